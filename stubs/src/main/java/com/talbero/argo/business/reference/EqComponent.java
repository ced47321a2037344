/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class EqComponent extends com.talbero.framework.persistence.HibernatingEntity {

    private String _eqcmpId;
    private Object _eqcmpEqClass;

    public String getEqcmpId() {
        return _eqcmpId;
    }

    public Object getEqcmpEqClass() {
        return _eqcmpEqClass;
    }

    /** The kept component (damage area) of the id for the equipment class, or null. */
    public static com.talbero.argo.business.reference.EqComponent findEqComponent(String inId, Object inEqClass) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(new com.talbero.framework.portal.query.DomainQuery("EqComponent"))) {
            EqComponent c = (EqComponent) o;
            if (c._eqcmpId != null && c._eqcmpId.equals(inId) && (c._eqcmpEqClass == null || c._eqcmpEqClass.equals(inEqClass))) {
                return c;
            }
        }
        return null;
    }
}
