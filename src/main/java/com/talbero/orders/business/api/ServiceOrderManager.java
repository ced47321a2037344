/*
 * Declares operations on service orders and cargo work orders. It attaches and removes units and
 * service types, moves order status in response to events, groups service types and units into
 * ValueObject maps keyed by String, and sums ordered quantities per bill-of-lading item or cargo
 * lot. Because it extends IArgoServiceOrderManager, an implementation also answers that interface.
 * Most mutating methods throw the checked BizViolation. purgeItemServiceTypeUnit,
 * updateWorkOrderItemQty and updateOrderStatus declare no BizViolation.
 */
package com.talbero.orders.business.api;

import com.talbero.argo.business.api.IArgoServiceOrderManager;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.business.serviceorders.ArchiveServiceOrder;
import com.talbero.orders.business.serviceorders.CargoWorkOrder;
import com.talbero.orders.business.serviceorders.CargoWorkOrderItem;
import com.talbero.orders.business.serviceorders.CarrierVisitServiceOrder;
import com.talbero.orders.business.serviceorders.ItemServiceType;
import com.talbero.orders.business.serviceorders.ItemServiceTypeUnit;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Service orders, cargo work orders and their items, service types and units, registered as bean
 * "serviceOrderManager". The same bean serves the platform as its IArgoServiceOrderManager.
 */
public interface ServiceOrderManager extends IArgoServiceOrderManager {

    /**
     * Both overloads link a unit to a service order under one service type. One takes the unit by
     * its id string, and the other takes the unit's facility visit.
     */
    public void createServiceTypeUnit(ServiceOrder inServiceOrder, String inUnitId, ItemServiceType inItemSrvTyp) throws BizViolation;

    public void createServiceTypeUnit(ServiceOrder inServiceOrder, UnitFacilityVisit inUfv, ItemServiceType inItemSrvTyp) throws BizViolation;

    /**
     * Keys are typed only as Serializable, so the compiler accepts any key type and a wrong kind
     * of key surfaces only at runtime.
     */
    public void updateServiceOrderStatus(IEvent inEvent, Serializable inServiceOrderGkey, Serviceable inServicedEntity) throws BizViolation;

    /**
     * The result maps Long keys to String values for the given serviceable entity.
     */
    public Map<Long, String> getServiceOrderForServiceable(Serviceable inServicedEntity);

    /**
     * The result is nullable, so callers must check it before use.
     */
    @Nullable
    public String getServiceOrderNbr(Serializable inEvntGkey);

    /**
     * The keys arrive as a single Serializable, with the cancellation notes passed alongside.
     */
    public void cancelServiceOrder(Serializable inServiceOrderKeys, String inCancelNotes) throws BizViolation;

    public Map<String, ValueObject> groupServiceTypesForServiceOrder(ServiceOrder inSrvo);

    public Map<String, ValueObject> groupUnitsForServiceOrder(ServiceOrder inSrvo);

    public Map<String, ValueObject> groupUnitsForServiceTypes(ServiceOrder inServiceOrder, EventType inEventType);

    public List<ValueObject> getServiceTypeUnits(Unit inUnit, ServiceOrder inSrvo);

    /**
     * Unlike deleteItemServiceTypeUnit, which takes a single ItemServiceTypeUnit and may throw
     * BizViolation, this purge is keyed by unit and declares no checked exception.
     */
    public void purgeItemServiceTypeUnit(Unit inUnit);

    /**
     * This creation path and the next share every argument except their source: one bill-of-lading
     * gkey here, an array of order-item gkeys there. Event types are passed as a Serializable
     * array, and each path returns a ValueObject.
     */
    public ValueObject createServiceOrderThroughBillOfLading(Serializable inBlGKey, String inSrvoNbr, ScopedBizUnit inSrvoBillingParty,
                                                            ScopedBizUnit inSrvoLine, Date inSrvoCompletionDate, String inSrvoNotes,
                                                            Serializable[] inSrvoEvntTypes) throws BizViolation;

    public ValueObject createServiceOrderThroughExportBooking(Serializable[] inOrdItmGKey, String inSrvoNbr, ScopedBizUnit inSrvoBillingParty,
                                                             ScopedBizUnit inSrvoLine, Date inSrvoCompletionDate, String inSrvoNotes,
                                                             Serializable[] inSrvoEvntTypes) throws BizViolation;

    public void deleteUnitsForServiceOrder(ServiceOrder inSrvo, Unit inUnit) throws BizViolation;

    public void deleteItemServiceTypeUnit(ItemServiceTypeUnit inItmSrvTypUnit) throws BizViolation;

    public List<ValueObject> getServiceTypes(ServiceOrder inSrvo);

    public List<ValueObject> getCarrierVisitServiceTypes(CarrierVisitServiceOrder inCvSrvo);

    /**
     * These totals and the work-ordered totals below return boxed Double, so unboxing a null
     * result would throw NullPointerException.
     */
    public Double getTotalOrderedQtyForBlItem(BlItem inBlItem);

    public Double getTotalOrderedQtyForCargoLot(CargoLot inCargoLot);

    public void updateRelatedEntity(@NotNull IEvent inEvent, @NotNull Serializable inWorkOrderGkey) throws BizViolation;

    /**
     * This takes an IEventType rather than the IEvent used by updateServiceOrderStatus, and it
     * adds a quantity.
     */
    public void updateWorkOrderStatus(@NotNull IEventType inEvent, Serializable inOrderGkey, Serviceable inServicedEntity, Double inQty) throws BizViolation;

    public void updateWorkOrderItemQty(Double inQty, CargoWorkOrderItem inOrderItem);

    public void updateOrderStatus(IEventType inEventType, Serviceable inServicedEntity, Double inQty);

    public void assignServiceOrderToUnit(ServiceOrder inServiceOrder, UnitFacilityVisit inUfv) throws BizViolation;

    /**
     * These are the work-order counterparts of getTotalOrderedQtyForBlItem and
     * getTotalOrderedQtyForCargoLot, keyed the same way.
     */
    public Double getTotalWorkOrderedQtyForBlItem(BlItem inBlItem);

    public Double getTotalWorkOrderedQtyForCargoLot(CargoLot inCargoLot);

    public void assignLotToWrkOrdItem(CargoWorkOrder inWrkOrd, CargoLot inCargoLot, EventType inEventType) throws BizViolation;

    /**
     * This is the archive counterpart of groupServiceTypesForServiceOrder, with the same
     * String-keyed ValueObject map as its result.
     */
    public Map<String, ValueObject> groupServiceTypesForArchiveServiceOrder(ArchiveServiceOrder inSrvo);
}
