/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.reference.business.locale;

/**
 * A UN/LOCODE: five letters, the first two naming the country of the place.
 */
public class RefUnLocCode extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _unlocGkey;
    private String _unlocId;
    private RefCountry _unlocCntry;
    private String _unlocPlaceName;

    public java.io.Serializable getPrimaryKey() {
        return _unlocGkey;
    }

    public String getUnlocId() {
        return _unlocId;
    }

    public RefCountry getUnlocCntry() {
        return _unlocCntry;
    }

    public String getUnlocPlaceName() {
        return _unlocPlaceName;
    }

    public void setUnlocPlaceName(String inUnlocPlaceName) {
        _unlocPlaceName = inUnlocPlaceName;
    }

    /** The code of the id, made (with the country of its first two letters) and kept when there is none; null for none. */
    public static RefUnLocCode findOrCreateUnLocCode(String inUnLocId) {
        if (inUnLocId == null || inUnLocId.trim().length() == 0) {
            return null;
        }
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        for (Object o : api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("RefUnLocCode"))) {
            if (inUnLocId.equals(((RefUnLocCode) o)._unlocId)) {
                return (RefUnLocCode) o;
            }
        }
        RefUnLocCode unloc = new RefUnLocCode();
        unloc._unlocId = inUnLocId;
        unloc._unlocCntry = inUnLocId.length() >= 2 ? RefCountry.findOrCreateCountry(inUnLocId.substring(0, 2)) : null;
        api.save(unloc);
        return unloc;
    }
}
