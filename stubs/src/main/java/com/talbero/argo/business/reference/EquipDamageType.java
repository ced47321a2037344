/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class EquipDamageType extends com.talbero.framework.persistence.HibernatingEntity {

    private String _eqdmgtypId;
    private String _eqdmgtypComponentId;
    private Object _eqdmgtypEqClass;

    public String getEqdmgtypId() {
        return _eqdmgtypId;
    }

    /** The kept damage type of the id for the equipment class; one is made (for the component) when there is none. */
    public static com.talbero.argo.business.reference.EquipDamageType findOrCreateEquipDamageType(String inId, String inComponentId, Object inEqClass) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(new com.talbero.framework.portal.query.DomainQuery("EquipDamageType"))) {
            EquipDamageType t = (EquipDamageType) o;
            if (t._eqdmgtypId.equals(inId) && (t._eqdmgtypEqClass == null ? inEqClass == null : t._eqdmgtypEqClass.equals(inEqClass))) {
                return t;
            }
        }
        EquipDamageType t = new EquipDamageType();
        t._eqdmgtypId = inId;
        t._eqdmgtypComponentId = inComponentId;
        t._eqdmgtypEqClass = inEqClass;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(t);
        return t;
    }
}
