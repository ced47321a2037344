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

    /** The kept grade of the id, or null. */
    public static com.talbero.argo.business.reference.EquipGrade findEquipGrade(String inString) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("EquipGrade"))) {
            if (inString != null && inString.equals(((EquipGrade) o).getEqgrdId())) {
                return (EquipGrade) o;
            }
        }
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

    /** The grade of the id, made and kept when there is none. */
    public static EquipGrade findOrCreateEquipGrade(String inId) {
        EquipGrade grade = findEquipGrade(inId);
        if (grade == null) {
            grade = new EquipGrade();
            grade.setEqgrdId(inId);
            com.talbero.framework.persistence.HibernateApi.getInstance().save(grade);
        }
        return grade;
    }
}
