package com.talbero.orders.webservice;

import com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType;
import com.talbero.orders.webservice.types.v1_0.ScopeCoordinateIdsWsType;

/**
 * Entry point of the orders web service: each call runs within the scope named by its scope
 * coordinate ids.
 */
public interface IOrdersHostServices {

    /**
     * The temperature and weight are boxed types, so null is a legal value for them as it is for
     * every string argument; the scope coordinates choose where the update runs.
     */
    public LoadListUpdateResponseWsType loadListUpdate(ScopeCoordinateIdsWsType inScopeCoordinateIds, String inCtrId,
                                                       String inCtrIsoCode, String inBkgNbr, String inVesselCode, String inVesselEncoding,
                                                       String inVoyageNbr, String inPod1Code, String inPod2Code, String inPodEncoding, String inDestination, String inSealNbr1,
                                                       Double inTempRequiredC, Long inWtGrossKg, String inCommodityId);
}
