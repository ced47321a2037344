/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiBooking {

    private com.talbero.argo.EqoOrderPurpose _eqoOrderPurpose;
    public com.talbero.argo.EqoOrderPurpose getEqoOrderPurpose() {
        return _eqoOrderPurpose;
    }


    private String _bookingNbr;
    public String getBookingNbr() {
        return _bookingNbr;
    }


    private com.talbero.argo.BookingAgent _ediBookingAgent;
    public com.talbero.argo.BookingAgent getEdiBookingAgent() {
        return _ediBookingAgent;
    }


    private String _exportReferenceNbr;
    public String getExportReferenceNbr() {
        return _exportReferenceNbr;
    }


    private String _bookingHandlingInstructions;
    public String getBookingHandlingInstructions() {
        return _bookingHandlingInstructions;
    }


    private String _emptyPickupLocation;
    public String getEmptyPickupLocation() {
        return _emptyPickupLocation;
    }


    private String _stuffingLocation;
    public String getStuffingLocation() {
        return _stuffingLocation;
    }


    private String _fullReturnLocation;
    public String getFullReturnLocation() {
        return _fullReturnLocation;
    }


    private java.util.Date _latestDeliveryDate;
    public java.util.Date getLatestDeliveryDate() {
        return _latestDeliveryDate;
    }


    private java.util.Date _earliestDeliveryDate;
    public java.util.Date getEarliestDeliveryDate() {
        return _earliestDeliveryDate;
    }


    private java.util.List _specialStowInstructionsList;
    public java.util.List getSpecialStowInstructionsList() {
        return _specialStowInstructionsList;
    }


    private String _bookingCategory;
    public String getBookingCategory() {
        return _bookingCategory;
    }


    private Object _isHoldPartial;
    public Object getIsHoldPartial() {
        return _isHoldPartial;
    }


    private Object _isOverrideCutOff;
    public Object getIsOverrideCutOff() {
        return _isOverrideCutOff;
    }


    private Object _isPreventTypeSubst;
    public Object getIsPreventTypeSubst() {
        return _isPreventTypeSubst;
    }


    private String _source;
    public String getSource() {
        return _source;
    }


    private String _destination;
    public String getDestination() {
        return _destination;
    }

    private String _freightKind;
    public String getFreightKind() {
        return _freightKind;
    }

    private java.util.Date _estimatedDeliveryDate;
    public java.util.Date getEstimatedDeliveryDate() {
        return _estimatedDeliveryDate;
    }

    public void setBookingNbr(String inValue) {
        _bookingNbr = inValue;
    }

    public void setFreightKind(String inValue) {
        _freightKind = inValue;
    }
}
