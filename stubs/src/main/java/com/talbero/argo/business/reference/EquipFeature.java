/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class EquipFeature extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _eqftrGkey;
    private String _eqftrId;

    public Long getEqftrGkey() {
        return _eqftrGkey;
    }

    public java.io.Serializable getPrimaryKey() {
        return _eqftrGkey;
    }

    public String getEqftrId() {
        return _eqftrId;
    }

    public void setEqftrId(String inEqftrId) {
        _eqftrId = inEqftrId;
    }

    public static com.talbero.argo.business.reference.EquipFeature findEquipFeature(String inString) {
        return null;
    }

}
