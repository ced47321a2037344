/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.extract;

public class ChargeableUnitEvent extends com.talbero.framework.persistence.HibernatingEntity {

    private java.util.Date _bexuEventEndTime;
    public void setBexuEventEndTime(java.util.Date inDate) {
        _bexuEventEndTime = inDate;
    }


    private java.util.Date _bexuUfvTimeOut;
    public void setBexuUfvTimeOut(java.util.Date inDate) {
        _bexuUfvTimeOut = inDate;
    }


    private java.util.Date _bexuEventStartTime;
    public java.util.Date getBexuEventStartTime() {
        return _bexuEventStartTime;
    }


    public void setBexuEventStartTime(java.util.Date inDate) {
        _bexuEventStartTime = inDate;
    }


    private java.util.Date _bexuUfvTimeIn;
    public void setBexuUfvTimeIn(java.util.Date inDate) {
        _bexuUfvTimeIn = inDate;
    }


    private java.util.Date _bexuRuleEndDay;
    public void setBexuRuleEndDay(java.util.Date inDate) {
        _bexuRuleEndDay = inDate;
    }

    private java.util.Date _bexuRuleStartDay;
    public void setBexuRuleStartDay(java.util.Date inDate) {
        _bexuRuleStartDay = inDate;
    }

    private boolean _bexuIsRefrigerated;
    public void setBexuIsRefrigerated(boolean inBoolean) {
        _bexuIsRefrigerated = inBoolean;
    }

    private Long _bexuGkey;
    private String _bexuBookingNbr;

    public java.io.Serializable getPrimaryKey() {
        return _bexuGkey;
    }

    public Long getBexuGkey() {
        return _bexuGkey;
    }

    /** The number of the booking the unit left against, as the event was extracted (kept up to date on a split). */
    public String getBexuBookingNbr() {
        return _bexuBookingNbr;
    }

    public void setBexuBookingNbr(String inBookingNbr) {
        _bexuBookingNbr = inBookingNbr;
    }

    private com.talbero.argo.business.model.Facility _bexuFacility;
    private java.io.Serializable _bexuUfvGkey;
    private com.talbero.argo.business.atoms.ChargeableUnitEventTypeEnum _bexuEventType;

    public com.talbero.argo.business.model.Facility getBexuFacility() {
        return _bexuFacility;
    }

    public void setBexuFacility(com.talbero.argo.business.model.Facility inFacility) {
        _bexuFacility = inFacility;
    }

    /** The gkey of the unit facility visit the charge is for. */
    public java.io.Serializable getBexuUfvGkey() {
        return _bexuUfvGkey;
    }

    public void setBexuUfvGkey(java.io.Serializable inUfvGkey) {
        _bexuUfvGkey = inUfvGkey;
    }

    public com.talbero.argo.business.atoms.ChargeableUnitEventTypeEnum getBexuEventType() {
        return _bexuEventType;
    }

    public void setBexuEventType(com.talbero.argo.business.atoms.ChargeableUnitEventTypeEnum inEventType) {
        _bexuEventType = inEventType;
    }

    public static ChargeableUnitEvent hydrate(java.io.Serializable inPrimaryKey) {
        return (ChargeableUnitEvent) com.talbero.framework.persistence.HibernateApi.getInstance().get(ChargeableUnitEvent.class, inPrimaryKey);
    }

    private String _bexuObId;

    /** The id of the carrier visit the unit left on. */
    public String getBexuObId() {
        return _bexuObId;
    }

    public void setBexuObId(String inObId) {
        _bexuObId = inObId;
    }
}
