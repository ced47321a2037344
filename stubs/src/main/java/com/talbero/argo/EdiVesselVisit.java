/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * Only the outbound voyage number can be set in this stub; every other getter always returns null,
 * unlike a visit read from a message.
 */
public class EdiVesselVisit {

    private Object _vesselVisitFlexFields;
    public Object getVesselVisitFlexFields() {
        return _vesselVisitFlexFields;
    }


    private com.talbero.argo.ShippingLine _shippingLine;
    public com.talbero.argo.ShippingLine getShippingLine() {
        return _shippingLine;
    }


    private String _outOperatorVoyageNbr;
    public String getOutOperatorVoyageNbr() {
        return _outOperatorVoyageNbr;
    }


    private String _vesselIdConvention;
    public String getVesselIdConvention() {
        return _vesselIdConvention;
    }


    private String _vesselId;
    public String getVesselId() {
        return _vesselId;
    }


    private String _vesselName;
    public String getVesselName() {
        return _vesselName;
    }


    private com.talbero.argo.Port _loadPort;
    public com.talbero.argo.Port getLoadPort() {
        return _loadPort;
    }


    private String _outVoyageNbr;
    public String getOutVoyageNbr() {
        return _outVoyageNbr;
    }

    private com.talbero.argo.Port _nextPortOfCall;
    public com.talbero.argo.Port getNextPortOfCall() {
        return _nextPortOfCall;
    }

    public void setOutVoyageNbr(String inValue) {
        _outVoyageNbr = inValue;
    }
}
