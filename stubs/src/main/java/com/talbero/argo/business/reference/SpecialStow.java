/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

public class SpecialStow extends com.talbero.framework.persistence.HibernatingEntity {

    private String _stwId;

    public String getStwId() {
        return _stwId;
    }

    public void setStwId(String inStwId) {
        _stwId = inStwId;
    }

    /** The special stow of the id (made when new). */
    public static com.talbero.argo.business.reference.SpecialStow findOrCreateSpecialStow(String inId) {
        SpecialStow stow = findSpecialStow(inId);
        if (stow == null) {
            stow = new SpecialStow();
            stow.setStwId(inId);
            com.talbero.framework.persistence.HibernateApi.getInstance().save(stow);
        }
        return stow;
    }


    /** The special stow of the id, or null. */
    public static com.talbero.argo.business.reference.SpecialStow findSpecialStow(String inId) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(new com.talbero.framework.portal.query.DomainQuery("SpecialStow")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.framework.metafields.MetafieldIdFactory.valueOf("stwId"), inId)))) {
            return (SpecialStow) o;
        }
        return null;
    }

}
