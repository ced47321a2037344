/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class EdiCarrierVisit {

    private com.talbero.argo.EdiVesselVisit _ediVesselVisit;
    public com.talbero.argo.EdiVesselVisit getEdiVesselVisit() {
        return _ediVesselVisit;
    }


    private com.talbero.argo.EdiRailCarVisit _ediRailCarVisit;
    public com.talbero.argo.EdiRailCarVisit getEdiRailCarVisit() {
        return _ediRailCarVisit;
    }


    private com.talbero.argo.EdiTrainVisit _ediTrainVisit;
    public com.talbero.argo.EdiTrainVisit getEdiTrainVisit() {
        return _ediTrainVisit;
    }


    private com.talbero.argo.EdiTruckVisit _ediTruckVisit;
    public com.talbero.argo.EdiTruckVisit getEdiTruckVisit() {
        return _ediTruckVisit;
    }

    public void setEdiVesselVisit(com.talbero.argo.EdiVesselVisit inValue) {
        _ediVesselVisit = inValue;
    }
}
