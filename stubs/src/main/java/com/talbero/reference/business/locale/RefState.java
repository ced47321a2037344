/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.reference.business.locale;

/**
 * A state (province) of a country, by its code.
 */
public class RefState extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _stateGkey;

    public Long getStateGkey() {
        return _stateGkey;
    }

    public void setStateGkey(Long inStateGkey) {
        _stateGkey = inStateGkey;
    }

    private String _stateCode;

    public String getStateCode() {
        return _stateCode;
    }

    public void setStateCode(String inStateCode) {
        _stateCode = inStateCode;
    }


    public java.io.Serializable getPrimaryKey() {
        return _stateGkey;
    }
}
