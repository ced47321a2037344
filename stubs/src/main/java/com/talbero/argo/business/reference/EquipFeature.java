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

    /** The kept feature of the id, or null. */
    public static com.talbero.argo.business.reference.EquipFeature findEquipFeature(String inId) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(new com.talbero.framework.portal.query.DomainQuery("EquipFeature"))) {
            if (inId != null && inId.equals(((EquipFeature) o)._eqftrId)) {
                return (EquipFeature) o;
            }
        }
        return null;
    }


    /** The feature of the id, made and kept when there is none. */
    public static EquipFeature findOrEquipFeature(String inId) {
        EquipFeature feature = findEquipFeature(inId);
        if (feature == null) {
            feature = new EquipFeature();
            feature._eqftrId = inId;
            com.talbero.framework.persistence.HibernateApi.getInstance().save(feature);
        }
        return feature;
    }
}
