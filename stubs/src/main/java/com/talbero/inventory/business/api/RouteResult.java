/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class RouteResult {

    public RouteResult(com.talbero.argo.business.model.CarrierVisit inCarrierVisit, com.talbero.argo.business.reference.RoutingPoint inPod) {
        _carrierVisit = inCarrierVisit;
        _pod = inPod;
    }

    private com.talbero.argo.business.model.CarrierVisit _carrierVisit;
    public com.talbero.argo.business.model.CarrierVisit getCarrierVisit() {
        return _carrierVisit;
    }


    private com.talbero.argo.business.reference.RoutingPoint _pod;
    public com.talbero.argo.business.reference.RoutingPoint getPod() {
        return _pod;
    }

}
