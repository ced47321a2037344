/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.reference.business.locale;

public class RefCountry extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _cntryGkey;

    public Long getCntryGkey() {
        return _cntryGkey;
    }

    public void setCntryGkey(Long inCntryGkey) {
        _cntryGkey = inCntryGkey;
    }

    private String _cntryCode;

    public String getCntryCode() {
        return _cntryCode;
    }

    public void setCntryCode(String inCntryCode) {
        _cntryCode = inCntryCode;
    }


    private String _cntryName;

    public String getCntryName() {
        return _cntryName;
    }

    public void setCntryName(String inCntryName) {
        _cntryName = inCntryName;
    }

    public java.io.Serializable getPrimaryKey() {
        return _cntryGkey;
    }

    /** The country of the (two-letter) code, or null. */
    public static RefCountry findCountry(String inCode) {
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery("RefCountry"))) {
            if (inCode != null && inCode.equals(((RefCountry) o)._cntryCode)) {
                return (RefCountry) o;
            }
        }
        return null;
    }

    /** The country of the (two-letter) code, made and kept when there is none. */
    public static RefCountry findOrCreateCountry(String inCode) {
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        for (Object o : api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery("RefCountry"))) {
            if (inCode.equals(((RefCountry) o)._cntryCode)) {
                return (RefCountry) o;
            }
        }
        RefCountry country = new RefCountry();
        country._cntryCode = inCode;
        api.save(country);
        return country;
    }
}
