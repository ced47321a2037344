package com.talbero.orders.business;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.util.BizViolation;

/**
 * Facade for the Service order and work order related operations.
 */
public interface ServiceOrderFacade {

    /**
     * Name under which the implementation is registered as a bean and looked up.
     */
    public static final String BEAN_ID = "serviceOrderFacade";

    /**
	 * Inserts a new ServiceTypeUnit for the Service Order. 
	 * @param inBizRequest
	 * @param inBizResponse
	 * @throws BizViolation
	 */
	public void createServiceTypeUnit(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;	
    
	/**
	 * Records the events being done for the Service Orders ItemServiceType
	 * @param inBizRequest
	 * @param inBizResponse
	 * @throws BizViolation
	 */
	public void recordEventThroughServiceOrder(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;	
	
	/**
	 * Assigned records are cancelled
	 * @param inBizRequest
	 * @param inBizResponse
	 * @throws BizViolation
	 */
	public void cancelServiceOrder(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

	/**
	 * Groups ServiceTypes for the assigned Service Order 
	 * @param inBizRequest
	 * @param inBizResponse
	 * @throws BizViolation
	 */
	public void groupServiceTypeForServiceOrder(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;
	/**
	 * Groups the units for the assigned Service Order
	 * @param inBizRequest
	 * @param inBizResponse
	 * @throws BizViolation
	 */
	public void groupUnitsForServiceOrder(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;
	/**
	 * groups the units for the assigned ServiceType for the Service Order
	 * @param inBizRequest
	 * @param inBizResponse
	 * @throws BizViolation
	 */
	public void groupUnitsForServiceType(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;
	
	/**
	 * Obtains the ancillary services for an equipment. 
	 * @param inBizRequest  unitGkey, facilityGkey, shiftGkey, operatorGkey should be sent in inputDO
	 * @param inBizResponse
	 * @throws BizViolation
	 */
	public void groupServicesForUnit(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

	/**
	 * get all the services types for an facility and returns it in  List of Facility Value Object
	 * @param inBizRequest - must have the facilityGkey
	 * @param inBizResponse
	 * @throws BizViolation
	 */
	public void getServiceTypes(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;
	
	/** 
	 * Deletes units associated with a service order
	 * @param inBizRequest  Should have serviceOrderGkey and a list of unitGkeys in the inputDO region of the INDO.
	 * @param inBizResponse  
	 * @throws BizViolation  
	 */
	public void deleteUnitsForServiceOrder(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    /**
     * Each operation reads its inputs from the request and writes results into the response, and
     * reports business rule failures as a violation.
     */
    public void getTotalOrderedQtyForCargoLot(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    public void getTotalOrderedQtyForBlItem(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    public void getUnitGkeys(final BizRequest inBizRequest, final BizResponse inBizResponse) throws BizViolation;

    public void getTotalWorkOrderedQtyForBlItem(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    public void getTotalWorkOrderedQtyForCargoLot(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    public void assignLotToWrkOrdItem(final BizRequest inBizRequest, final BizResponse inBizResponse) throws BizViolation;

    public void recordEventThroughWorkOrder(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    public void getWorkOrderEventTypes(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    public void getWorkOrderBLList(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    public void workOrderHasOrderItem(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    public void createOrUpdateWorkOrderItem(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    public void checkAllOrderItemsCompleted(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    /**
     * Unlike the other operations, this one declares no violation, so it must report failure
     * through the response.
     */
    void validateDeleteServiceOrderItem(BizRequest inBizRequest, BizResponse inBizResponse);

    public void createWorkOrder(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;

    /**
     * Same grouping as for live service orders, applied to archived service orders.
     */
    public void groupServiceTypeForArchiveServiceOrder(BizRequest inBizRequest, BizResponse inBizResponse) throws BizViolation;
}
