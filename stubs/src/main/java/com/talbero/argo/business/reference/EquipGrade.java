/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class EquipGrade extends com.talbero.framework.persistence.HibernatingEntity {

    private String _eqgrdId;

    public String getEqgrdId() {
        return _eqgrdId;
    }

    public void setEqgrdId(String inEqgrdId) {
        _eqgrdId = inEqgrdId;
    }

    public static com.talbero.argo.business.reference.EquipGrade findEquipGrade(String inString) {
        return null;
    }


    private Long _eqgrdGkey;
    public Long getEqgrdGkey() {
        return _eqgrdGkey;
    }

    /** Whether the grade is a kept (persisted) one. */
    public boolean getGradeIDPersisted() {
        return com.talbero.framework.persistence.HibernateApi.getInstance().isStored(this);
    }
}
