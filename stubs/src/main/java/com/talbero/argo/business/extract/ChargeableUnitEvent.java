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
}
