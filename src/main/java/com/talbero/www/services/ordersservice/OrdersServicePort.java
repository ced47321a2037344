/*
 * The remote orders SOAP contract that OrdersServiceLocator hands out as an axis proxy.
 */
package com.talbero.www.services.ordersservice;

/**
 * The orders SOAP port.
 */
public interface OrdersServicePort extends java.rmi.Remote {
    /**
     * Parameters keep the order of IOrdersHostServices.loadListUpdate, led by the scope ids; the
     * reply's common response carries status and messages, and transport failures surface as
     * RemoteException.
     */
    public com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType loadListUpdate(com.talbero.orders.webservice.types.v1_0.ScopeCoordinateIdsWsType scopeCoordinateIdsWsType, java.lang.String ctrId, java.lang.String ctrIsoCode, java.lang.String bkgNbr, java.lang.String vesselCode, java.lang.String vesselEncoding, java.lang.String voyageNbr, java.lang.String pod1Code, java.lang.String pod2Code, java.lang.String podEncoding, java.lang.String destination, java.lang.String sealNbr1, java.lang.Double tempRequiredC, java.lang.Long wtGrossKg, java.lang.String commodityId) throws java.rmi.RemoteException;
}
