/*
 * Declares 31 operations that share one shape: each takes a BizRequest that carries its inputs and
 * reports its outcome through the BizResponse it is given, returning nothing itself. Twenty-seven
 * of them may throw the checked BizViolation. The other four declare no checked exception, so
 * callers need not catch BizViolation from them. The interface holds no state of its own, and it
 * sets no order of calls.
 */
package com.talbero.orders.business;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.util.BizViolation;

public interface EquipmentOrderFacade {

    /**
     * String id for the implementing bean; the test suite in this document looks up a finder bean
     * in the same way, passing such an id to Roastery.getBean.
     */
    public static final String BEAN_ID = "equipmentOrderFacade";

    /**
     * The return type is void, so a caller reads any result from inResponse after the call
     * returns; a thrown BizViolation ends the call instead of filling the response.
     */
    void reserveEquipment(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void splitBooking(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void cancelReservation(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void createPreadvisedUnitThroughGate(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void createPreadvisedStorageEmptyUnit(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void cancelPreadvise(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void createBookingAndHazards(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void createEdo(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void updateBookingAndHazards(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void createRailOrderAndHazards(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void updateRailOrderAndHazards(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void attachPayloads(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void getEquipmentOrderItems(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void getEquipmentOrderAndItems(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void getEquipmentOrderByGkey(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void getEquipOrderItemByEquipTypeWithReceiveSubstitution(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Unlike most operations here, this lookup and the train-visit lookup below declare no
     * BizViolation, so a failure in them can only come back in the response or as an unchecked
     * exception.
     */
    void findAllVesselVisitsForBookingNbrAndLine(BizRequest inRequest, BizResponse inResponse);

    void findAllTrainVisitsForRailOrderNbrAndLine(BizRequest inRequest, BizResponse inResponse);

    void getEquipmentOrderByNbrAndLine(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void getEquipmentOrderItemByEquipType(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void getPreadvisedUnitVaoByEquipmentNbr(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void getBookingRoutingByNbrAndLine(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void getUnitLastUfvGkey(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void generateTbdUnits(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void createPreadvisedStorageEmptyUnitForEro(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void createEqoiAndHazards(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    void updateEqoiAndHazards(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * Declares BizViolation like its neighbours, so callers must handle the checked exception here
     * too.
     */
    void getOrderItemByGkey(BizRequest inRequest, BizResponse inResponse)throws BizViolation;

    void createServiceOrderThroughExportBooking(BizRequest inRequest, BizResponse inResponse) throws BizViolation;

    /**
     * This method and the next one also declare no checked exception, so a caller handles them the
     * same way as the two visit lookups above.
     */
    void getEquipTypeForEqoi(BizRequest inRequest, BizResponse inResponse);

    void getEquipmentOrderItemsQtyNotMet(BizRequest inRequest, BizResponse inResponse);

}
