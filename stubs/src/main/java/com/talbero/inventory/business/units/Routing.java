/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public class Routing {

    /** A routing with no ports or visit set. */
    public static com.talbero.inventory.business.units.Routing createEmptyRouting() {
        return new Routing();
    }


    private com.talbero.argo.business.model.CarrierVisit _rtgDeclaredCv;
    public void setRtgDeclaredCv(com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        _rtgDeclaredCv = inCarrierVisit;
    }


    private com.talbero.argo.business.reference.RoutingPoint _rtgPOL;
    public void setRtgPOL(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        _rtgPOL = inRoutingPoint;
    }


    private com.talbero.argo.business.reference.RoutingPoint _rtgPOD1;
    public void setRtgPOD1(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        _rtgPOD1 = inRoutingPoint;
    }


    private com.talbero.argo.business.reference.RoutingPoint _rtgPOD2;
    public void setRtgPOD2(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        _rtgPOD2 = inRoutingPoint;
    }


    private com.talbero.argo.business.reference.RoutingPoint _rtgOPT1;
    public void setRtgOPT1(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        _rtgOPT1 = inRoutingPoint;
    }


    public com.talbero.argo.business.reference.RoutingPoint getRtgPOL() {
        return _rtgPOL;
    }


    public com.talbero.argo.business.reference.RoutingPoint getRtgPOD1() {
        return _rtgPOD1;
    }


    public com.talbero.argo.business.reference.RoutingPoint getRtgPOD2() {
        return _rtgPOD2;
    }


    public com.talbero.argo.business.reference.RoutingPoint getRtgOPT1() {
        return _rtgOPT1;
    }


    /** A copy of the routing (its ports, visit, group, service and trucking company). */
    public com.talbero.inventory.business.units.Routing getDefensiveCopy() {
        Routing copy = new Routing();
        copy._rtgDeclaredCv = _rtgDeclaredCv;
        copy._rtgPOL = _rtgPOL;
        copy._rtgPOD1 = _rtgPOD1;
        copy._rtgPOD2 = _rtgPOD2;
        copy._rtgOPT1 = _rtgOPT1;
        copy._rtgOPT2 = _rtgOPT2;
        copy._rtgOPT3 = _rtgOPT3;
        copy._rtgOPL = _rtgOPL;
        copy._rtgGroup = _rtgGroup;
        copy._rtgCarrierService = _rtgCarrierService;
        copy._rtgTruckingCompany = _rtgTruckingCompany;
        return copy;
    }


    public com.talbero.argo.business.model.CarrierVisit getRtgDeclaredCv() {
        return _rtgDeclaredCv;
    }


    private com.talbero.argo.business.reference.Group _rtgGroup;
    public void setRtgGroup(com.talbero.argo.business.reference.Group inGroup) {
        _rtgGroup = inGroup;
    }


    private com.talbero.argo.business.reference.CarrierService _rtgCarrierService;
    public com.talbero.argo.business.reference.CarrierService getRtgCarrierService() {
        return _rtgCarrierService;
    }


    public void setRtgCarrierService(com.talbero.argo.business.reference.CarrierService inCarrierService) {
        _rtgCarrierService = inCarrierService;
    }


    private com.talbero.argo.business.reference.ScopedBizUnit _rtgTruckingCompany;
    public void setRtgTruckingCompany(com.talbero.argo.business.reference.ScopedBizUnit inScopedBizUnit) {
        _rtgTruckingCompany = inScopedBizUnit;
    }


    private com.talbero.argo.business.reference.RoutingPoint _rtgOPL;
    public com.talbero.argo.business.reference.RoutingPoint getRtgOPL() {
        return _rtgOPL;
    }


    public com.talbero.argo.business.reference.Group getRtgGroup() {
        return _rtgGroup;
    }


    public com.talbero.argo.business.reference.ScopedBizUnit getRtgTruckingCompany() {
        return _rtgTruckingCompany;
    }


    public void setRtgOPL(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        _rtgOPL = inRoutingPoint;
    }


    private com.talbero.argo.business.reference.RoutingPoint _rtgOPT2;
    private com.talbero.argo.business.reference.RoutingPoint _rtgOPT3;

    public com.talbero.argo.business.reference.RoutingPoint getRtgOPT2() {
        return _rtgOPT2;
    }

    public void setRtgOPT2(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        _rtgOPT2 = inRoutingPoint;
    }

    public com.talbero.argo.business.reference.RoutingPoint getRtgOPT3() {
        return _rtgOPT3;
    }

    public void setRtgOPT3(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        _rtgOPT3 = inRoutingPoint;
    }

    private String _rtgPinNbr;

    /** The PIN the unit is to be released against, or null. */
    public String getRtgPinNbr() {
        return _rtgPinNbr;
    }

    public void setRtgPinNbr(String inPinNbr) {
        _rtgPinNbr = inPinNbr;
    }
}
