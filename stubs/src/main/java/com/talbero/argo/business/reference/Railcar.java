/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

/** A rail car: its id, its type and the rail road that owns it. */
public class Railcar extends com.talbero.framework.persistence.HibernatingEntity {

    private String _rcarId;
    private String _rcarType;
    private ScopedBizUnit _rcarOwner;

    public String getRcarId() {
        return _rcarId;
    }

    public String getRcarType() {
        return _rcarType;
    }

    public ScopedBizUnit getRcarOwner() {
        return _rcarOwner;
    }

    /** The kept rail car of the id; one of the type and owner is made when there is none. */
    public static Railcar findOrCreateRailcar(String inId, String inType, ScopedBizUnit inOwner) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("Railcar"))) {
            if (inId.equals(((Railcar) o)._rcarId)) {
                return (Railcar) o;
            }
        }
        Railcar rc = new Railcar();
        rc._rcarId = inId;
        rc._rcarType = inType;
        rc._rcarOwner = inOwner;
        com.talbero.framework.persistence.HibernateApi.getInstance().save(rc);
        return rc;
    }
}
