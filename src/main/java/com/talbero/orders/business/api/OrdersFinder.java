/*
 * Declares lookups for equipment orders, bookings, rail orders and order items, along with checks
 * on equipment-type substitution groups and filters over a caller's collection of orders. Order
 * lookups start from an order number and can be narrowed by line, complex or carrier visit. Items
 * are looked up within one order, either by an EquipType or by the nominal length, ISO group and
 * height of the equipment. Five filters return void, so their narrowing can reach the caller only
 * through the collection that is passed in.
 */
package com.talbero.orders.business.api;

import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.util.BizViolation;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Queries for equipment orders, their items and the equipment-type groups, registered as bean
 * "ordersFinder".
 */
public interface OrdersFinder {

    /**
     * These three overloads take the same number and line and return a raw List, so callers must
     * cast each element. This one adds a complex, the next has no complex, and the third carries
     * the NoFacilityFilter suffix.
     */
    public List findEquipmentOrderByNbrAndLine(String inNbr, ScopedBizUnit inLine, Complex inComplex);

    public List findEquipmentOrderByNbrAndLine(String inNbr, ScopedBizUnit inLine);

    public List findEquipmentOrderByNbrAndLineNoFacilityFilter(String inNbr, ScopedBizUnit inLine);

    /**
     * Unlike the line-scoped overloads, these return a typed list. The result is a list, so a
     * caller that needs exactly one order must check its size.
     */
    public List<EquipmentOrder> findEquipmentOrderByNbr(String inNbr);

    public List<EquipmentOrder> findEquipmentOrderByNbrNoFacilityFilter(String inNbr);

    /**
     * The result is nullable, so callers must test it before use. The line here is a LineOperator,
     * which is narrower than the ScopedBizUnit taken by the equipment-order lookups.
     */
    @Nullable
    public Booking findBooking(String inOrderNbr, LineOperator inLine, CarrierVisit inOutboundCv);

    public List findBookingByNbrAndLine(String inNbr, LineOperator inLine);

    public List findRailOrderByNbrAndLine(String inNbr, LineOperator inLine);

    public List findRailOrderByNbr(String inNbr);

    public List findBookingByNbr(String inNbr);

    /**
     * A caller must handle two separate outcomes: a null result and the checked BizViolation.
     */
    @Nullable
    public EquipmentOrder findUniqueEquipmentOrder(String inOrderNbr, LineOperator inLine, CarrierVisit inVesselVisit) throws BizViolation;

    public EquipmentOrder findEquipmentOrderByGkey(Long inEqoGkey);

    public EquipmentOrderItem findEquipmentOrderItemByGkey(Long inEqoiGkey);

    public List findReeferItems(EquipmentOrder inEqo);

    /**
     * All four findEqoItemByEqType overloads return one nullable item. This overload and the next
     * match on an EquipType, and the next one also takes an untyped Set.
     */
    @Nullable
    public EquipmentOrderItem findEqoItemByEqType(EquipmentOrder inEqo, EquipType inEqType);

    @Nullable
    public EquipmentOrderItem findEqoItemByEqType(EquipmentOrder inEqo, EquipType inEqType, Set inReplaceEqoiSet);

    @Nullable
    public EquipmentOrderItem findEqoItemByEqType(EquipmentOrder inEqo, EquipNominalLengthEnum inNominalLength, EquipIsoGroupEnum inIsoGroup,
                                                  EquipNominalHeightEnum inNominalHeight, @Nullable DataSourceEnum inDataSourceEnum);

    @Nullable
    public EquipmentOrderItem findEqoItemByEqType(EquipmentOrder inEqo, EquipNominalLengthEnum inNominalLength, EquipIsoGroupEnum inIsoGroup,
                                                  EquipNominalHeightEnum inNominalHeight);

    /**
     * These plural forms return typed lists rather than a single nullable item.
     */
    public List<EquipmentOrderItem> findEqoItemsByEqType(EquipmentOrder inEqo, EquipType inEquipType);

    public List<EquipmentOrderItem> findEqoItemsByEqType(EquipmentOrder inEqo, EquipNominalLengthEnum inNominalLength, EquipIsoGroupEnum inIsoGroup,
                                                         EquipNominalHeightEnum inNominalHeight);

    @Nullable
    public EquipmentOrderItem findEqoItemBySequenceNbr(EquipmentOrder inEqo, Long inSequenceNbr);

    public List findSubstGroupByLineEqTypeRcv(ScopedBizUnit inLine, @NotNull EquipType inEqType);

    public boolean hasSubstitutions(ScopedBizUnit inLine, EquipType inEquipType, EquipType inSubsEquipType, EqTypeGroupKindEnum inGroupKindEnum);

    public List findSubstGroupByLineEqTypeDsp(ScopedBizUnit inLine, @NotNull EquipType inEqType);

    public List findEquivalentEquipTypeTriplets(ScopedBizUnit inLine, EquipmentOrderItem inEqoItem, EqTypeGroupKindEnum inKind);

    /**
     * Both truck-company lookups are nullable, so a caller must treat null separately from an
     * empty list.
     */
    @Nullable
    public List findEqoItemsByTrkcAndEqSizeForDelivery(String inTrkc, String inEqSize, boolean inRemoveFullBookings);

    @Nullable
    public List findEqosByTrkc(String inTrkc);

    /**
     * Each filter here returns void and takes a Collection, so a caller that passes an
     * unmodifiable collection cannot see any narrowing.
     */
    public void filterOrdersForPurpose(Collection<EquipmentOrder> inOrders, String inOrderPurposeId);

    public void filterOrdersByOrderType(Collection<EquipmentOrder> inOrders, String inOrderType);

    public void filterOrdersByCarrierVisit(Collection<EquipmentOrder> inOrders, CarrierVisit inCv);

    public void filterOrdersByLine(Collection<EquipmentOrder> inOrders, LineOperator inLineOperator);

    public void filterOrdersByPhase(Collection<EquipmentOrder> inOrders);

    /**
     * Unlike the void filters, this one returns a list, and that list may be null.
     */
    @Nullable
    public List<EquipmentOrder> filterCurrentFcyEDO(Collection<EquipmentOrder> inOrders);
}
