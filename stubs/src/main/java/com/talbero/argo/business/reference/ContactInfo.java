/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.reference;

/**
 * Holds a contact's name, three address lines, city, mail code, state, country, phone, fax, SMS,
 * email and web site as plain fields; the primary key is the gkey, which only setCtctGkey assigns.
 */
public class ContactInfo extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _ctctGkey;

    public Long getCtctGkey() {
        return _ctctGkey;
    }

    public void setCtctGkey(Long inCtctGkey) {
        _ctctGkey = inCtctGkey;
    }

    private String _ctctName;

    public String getCtctName() {
        return _ctctName;
    }

    public void setCtctName(String inCtctName) {
        _ctctName = inCtctName;
    }

    private String _ctctAddressLine1;

    public String getCtctAddressLine1() {
        return _ctctAddressLine1;
    }

    public void setCtctAddressLine1(String inCtctAddressLine1) {
        _ctctAddressLine1 = inCtctAddressLine1;
    }

    private String _ctctAddressLine2;

    public String getCtctAddressLine2() {
        return _ctctAddressLine2;
    }

    public void setCtctAddressLine2(String inCtctAddressLine2) {
        _ctctAddressLine2 = inCtctAddressLine2;
    }

    private String _ctctAddressLine3;

    public String getCtctAddressLine3() {
        return _ctctAddressLine3;
    }

    public void setCtctAddressLine3(String inCtctAddressLine3) {
        _ctctAddressLine3 = inCtctAddressLine3;
    }

    private String _ctctCity;

    public String getCtctCity() {
        return _ctctCity;
    }

    public void setCtctCity(String inCtctCity) {
        _ctctCity = inCtctCity;
    }

    private String _ctctMailCode;

    public String getCtctMailCode() {
        return _ctctMailCode;
    }

    public void setCtctMailCode(String inCtctMailCode) {
        _ctctMailCode = inCtctMailCode;
    }

    private String _ctctEmailAddress;

    public String getCtctEmailAddress() {
        return _ctctEmailAddress;
    }

    public void setCtctEmailAddress(String inCtctEmailAddress) {
        _ctctEmailAddress = inCtctEmailAddress;
    }

    private String _ctctFax;

    public String getCtctFax() {
        return _ctctFax;
    }

    public void setCtctFax(String inCtctFax) {
        _ctctFax = inCtctFax;
    }

    private String _ctctTel;

    public String getCtctTel() {
        return _ctctTel;
    }

    public void setCtctTel(String inCtctTel) {
        _ctctTel = inCtctTel;
    }

    private String _ctctSms;

    public String getCtctSms() {
        return _ctctSms;
    }

    public void setCtctSms(String inCtctSms) {
        _ctctSms = inCtctSms;
    }

    private String _ctctWebSiteURL;

    public String getCtctWebSiteURL() {
        return _ctctWebSiteURL;
    }

    public void setCtctWebSiteURL(String inCtctWebSiteURL) {
        _ctctWebSiteURL = inCtctWebSiteURL;
    }

    private com.talbero.reference.business.locale.RefState _ctctState;

    public com.talbero.reference.business.locale.RefState getCtctState() {
        return _ctctState;
    }

    public void setCtctState(com.talbero.reference.business.locale.RefState inCtctState) {
        _ctctState = inCtctState;
    }

    private com.talbero.reference.business.locale.RefCountry _ctctCountry;

    public com.talbero.reference.business.locale.RefCountry getCtctCountry() {
        return _ctctCountry;
    }

    public void setCtctCountry(com.talbero.reference.business.locale.RefCountry inCtctCountry) {
        _ctctCountry = inCtctCountry;
    }


    public java.io.Serializable getPrimaryKey() {
        return _ctctGkey;
    }
}
