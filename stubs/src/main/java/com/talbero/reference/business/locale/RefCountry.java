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


    public java.io.Serializable getPrimaryKey() {
        return _cntryGkey;
    }
}
