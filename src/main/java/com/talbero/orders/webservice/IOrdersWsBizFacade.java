package com.talbero.orders.webservice;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType;

/**
 * Business side of the orders web service, registered as bean "ordersWsBizFacade".
 */
public interface IOrdersWsBizFacade {

    /**
     * Applies a load list update to the unit with the given container id: its equipment type,
     * booking, vessel visit, discharge ports, destination, seal, temperature, gross weight and
     * commodity.
     *
     * @return the messages of the update
     */
    public MessageCollector loadListUpdate(UserContext inUserContext, String inCtrId, String inCtrIsoCode, String inBkgNbr,
                                           String inVesselCode, String inVesselEncoding, String inVoyageNbr,
                                           String inPod1Code, String inPod2Code, String inPodEncoding, String inDestination,
                                           String inSealNbr1, Double inTempRequiredC, Long inWtGrossKg,
                                           String inCommodityId, LoadListUpdateResponseWsType inOutResponse) throws BizViolation;
}
