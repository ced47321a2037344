package com.talbero.orders.business.eqorders;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersConfig;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.webservice.IOrdersWsBizFacade;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Session service for equipment orders. Preadvises an export unit that arrives by barge against a
 * booking. Most checks are collected on the BizResponse rather than thrown, so the caller can see
 * several problems at once.
 */
public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {

    /**
     * Preadvises an export unit arriving by barge against a booking.
     *
     * @param inUfvGkey gkey of the unit facility visit
     * @param inEqoGkey gkey of the booking
     * @param inEqoiGkey optional, gkey of the booking item
     * @param inCategory optional, must match the booking category when both are set
     * @return
     * BizResponse is returned to indicate success, values to populate the screen are attached as a ValueObject
     * Throws BizViolation in all other cases.
     */
    @Override
    public BizResponse preadviseExportFromBarge(Serializable inUfvGkey,
                                                Serializable inEqoGkey,
                                                Serializable inEqoiGkey,
                                                UnitCategoryEnum inCategory) throws BizViolation  {
        BizResponse bizResponse = new BizResponse();
        ValueObject resultVao = new ValueObject(null);
        bizResponse.setResult(resultVao);

        final UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, inUfvGkey);


        Booking booking = (Booking) _hibernateApi.get(Booking.class, inEqoGkey);
        if(booking == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no Booking - can not proceed.");
        }

        if(ufv == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no Unit Facility Visit - can not proceed.");
        }

        final Unit unit = ufv.getUfvUnit();

        // Early check for the equipment id.
        //
        String equipId = unit.getUnitPrimaryUe().getUeEquipment().getEqIdFull();
        if(equipId == null || StringUtils.isEmpty(equipId)) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no equipment id - can not proceed.");
        }

        final String ibCarrierId = unit.getUnitDeclaredIbCv().getCvId();
        final LocTypeEnum ibCarrierMode = unit.getUnitDeclaredIbCv().getCvCarrierMode();

        CarrierVisit eqoOBCarrier = booking.getEqoVesselVisit();
        if(eqoOBCarrier == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no ob carrier - can not proceed.");
        }

        validateCategory(booking, inCategory);

        if(eqoOBCarrier.hasDepartedFacility()){
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT, null,
                                      eqoOBCarrier.getCvId());
        }

        ScopedBizUnit bizUnit = unit.getUnitLineOperator();
        LineOperator unitLineOp = LineOperator.resolveLineOprFromScopedBizUnit(bizUnit);
        if(unitLineOp == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no line operator - can not proceed.");
        }

        boolean isBkgAdhoc = unitLineOp.getLineopBkgAdhoc();
        String eqoNbr = booking.getEqboNbr();

        // Validate the line op does not use bookings.  If so, register a violation
        if(BookingUsageEnum.NOTUSED.equals(unitLineOp.getLineopBkgUsage())) {
            if(eqoNbr != null) {
                BizViolation bv = BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_LINE_DOES_NOT_USE_BOOKING,
                                                      null, unitLineOp.getBzuId());
                bizResponse.registerExceptions(bv);
            }
        }

        // Look up the booking by booking nbr / line op / carrier.
        if(eqoNbr != null) {
             // The booking is looked up again by number, line operator and outbound carrier. The
             // result replaces the booking loaded by gkey, so a number that does not resolve for
             // this line and carrier leaves booking null.
             booking = Booking.findBookingByUniquenessCriteria(eqoNbr, unitLineOp, eqoOBCarrier);
            // A missing booking is only registered as a violation when the line does not allow ad
            // hoc bookings. Either way, the null check that follows aborts with a BizFailure.
            if(booking == null && !isBkgAdhoc) {
                BizViolation bv =
                        BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_NO_AD_HOC_BOOKING_CREATION_ALLOWED,
                                            null, eqoNbr, unitLineOp.getBzuId(),  eqoOBCarrier.getCvId());
                bizResponse.registerExceptions(bv);
            }
        }

        if(booking == null) {
            throw BizFailure.create("Method preadviseExportFromBarge called with no Booking - can not proceed.");
        }

        // This returns here after any registered error, such as a line that does not use bookings
        // or a disallowed ad hoc booking, before the unit or booking is touched.
        if(bizResponse.hasError()) {
            return bizResponse;
        }


        // Next, ensure either we have no preadvise, or we are preadvising the same.
        //
        UnitEquipment ue = unit.getUnitPrimaryUe();

        EquipType eqType = ue.getUeEquipment().getEqEquipType();


        EqBaseOrderItem depBaseItm = unit.getUnitPrimaryUe().getUeDepartureOrderItem();
        EquipmentOrderItem eqoi;
        // The unit already has a departure item. It must belong to this same booking, and to the
        // same item if one was passed in, otherwise preadvising is refused. When no item gkey is
        // given, the existing item is reused.
        if(depBaseItm != null) {
            EquipmentOrderItem depItm = EquipmentOrderItem.resolveEqoiFromEqboi(depBaseItm);
            if(!booking.equals(depItm.getEqboiOrder())) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_ALREADY_PREADVISED_AGAINST_ANOTHER_ORDER,
                                                                        null,
                                                                        ue.getUeEquipment().getEqIdFull(),
                                                                        depItm.getEqboiOrder().getEqboNbr());
            }
            if(inEqoiGkey != null) {
                eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
                if (!depItm.equals(eqoi)) {
                    throw BizViolation.create(InventoryPropertyKeys.UNIT_ALREADY_PREADVISED_TO_ANOTHER_BOOKING_ITEM,
                            null,
                            ue.getUeEquipment().getEqIdFull(),
                            depItm.getEqboiHeightWidthGrp());
                }
            }
            else {
                eqoi = depItm;
            }
        }
        // Not yet preadvised: validate the given item, or find a matching item on the booking.
        else {
            if(inEqoiGkey != null) {
                eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
                // The given item is checked against the unit's equipment type before use. The
                // receive lookup below may return null when nothing on the booking matches.
                booking.validateEqTypeForEqoiRcv(eqoi, eqType, true, true);
            }
            else {
                eqoi = booking.findMatchingItemRcv(eqType, true, true);
            }
        }
        // Default the unit's destination from the booking.
        //
        GoodsBase gdsBase = unit.getUnitGoods();
        if (gdsBase != null) {
            if (gdsBase.getGdsDestination() == null) {
                // The booking destination is used only when the goods have no destination, so a
                // destination already on the unit is kept.
                gdsBase.setDestination(booking.getEqoDestination());
            }
        }
        GoodsBase changesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, null, false);
        ReeferRqmnts reeferRqmnts = changesGoods.getGdsReeferRqmnts();

        ValueHolder[] hzds = booking.getHazardVaoConsolidated(eqoi);
        Hazards hazards = Hazards.createHazardsEntity();
        if(hzds != null) {
            hazards.setHazardsHazItemsVao(hzds);
        }

        FreightKindEnum freightKind = unit.getUnitFreightKind();
        Hazards gdsHazards = changesGoods.getGdsHazards();
        // A goods hazards entity with zero items counts as having no hazards.
        boolean gdsHasHazards = gdsHazards != null && gdsHazards.getHazardsHazItemsVao().length > 0;
        // Empty units may not carry a commodity. They may carry hazards only when the
        // PREADVISE_EMPTY_HAZARDOUS_CONTAINER setting is on.
        if(FreightKindEnum.MTY.equals(freightKind)) {
            if(changesGoods.getGdsCommodity() != null) {
                BizViolation bv =
                        BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_COMMODITY_NOT_ALLOWED_FOR_MTY_CONTAINER, null);
                bizResponse.registerExceptions(bv);
            }

            if(!OrdersConfig.PREADVISE_EMPTY_HAZARDOUS_CONTAINER.isOn(ContextHelper.getThreadUserContext())
               && gdsHasHazards) {
                BizViolation bv =
                        BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_EMPTY_CONTAINER_HAZARDS_NOT_NEEDED, null);
                bizResponse.registerExceptions(bv);
            }
        }

        // Subsume the hazards from goods entity
        //
        boolean isNewBooking = (booking == null);
        // The goods hazards are added to the booking hazards.
        Hazards bkgHazards = booking != null ? booking.getEqoHazards() : null;

        if(!isNewBooking) {
            if(gdsHasHazards) {
                if(bkgHazards == null) {
                    bkgHazards = Hazards.createHazardsEntity();
                }
                // The unit's goods hazards are appended to the booking's hazards. A booking
                // without hazards gets a new hazards entity first.
                bkgHazards.addHazardsHazItemsVao(gdsHazards.getHazardsHazItemsVao());
                booking.attachHazards(bkgHazards);
            }

            // No booking item matched. An item is created only for lines that allow ad hoc
            // bookings; otherwise a violation is registered. A failure to create the item is
            // registered rather than thrown.
            if(eqoi == null) {
                if(!isBkgAdhoc) {
                    BizViolation bv =
                            BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_NO_AD_HOC_BOOKING_ITEM_CREATION_ALLOWED,
                                                null, eqoNbr, unitLineOp.getBzuId());
                    bizResponse.registerExceptions(bv);
                }
                else {
                    // Create a new item and add it to the order
                    try {
                        eqoi = createOrderItem(booking, eqType, reeferRqmnts, changesGoods.getGdsCommodity());
                    }
                    catch(BizViolation bv) {
                        bizResponse.registerExceptions(bv);
                    }
                }
            }
        }
        // This stops on any SEVERE message, including the empty-container and item-creation
        // violations above. Those were collected but not yet checked. Everything after this point
        // changes the unit.
        if (bizResponse.getMessageCollector().getMessageCount(MessageLevel.SEVERE) > 0) {
           return bizResponse;
        }

        // We have an order and an order item.


        Facility facility = ContextHelper.getThreadFacility();
        Complex complex = facility.getFcyComplex();

        // Find or create an inbound carrier visit
        CarrierVisit ibCarrier = findOrCreateVisitByModeAndFacility(ibCarrierMode, ibCarrierId, facility, complex);


        UnitManager um = (UnitManager) Roastery.getBean("unitManager");

        // Each special stow is copied from the booking only when the unit has none, so a value
        // already set on the unit wins.
        if (booking.getEqoSpecialStow() != null && unit.getUnitSpecialStow() == null) {
            unit.updateSpecialStow(booking.getEqoSpecialStow());
        }

        if (booking.getEqoSpecialStow2() != null && unit.getUnitSpecialStow2() == null) {
            unit.updateSpecialStow2(booking.getEqoSpecialStow2());
        }

        if (booking.getEqoSpecialStow3() != null && unit.getUnitSpecialStow3() == null) {
            unit.updateSpecialStow3(booking.getEqoSpecialStow3());
        }

        if (booking.getAgentAsString() != null && unit.getUnitAgent1() == null) {
            Agent agent = Agent.findAgentById(booking.getAgentAsString());
            unit.setFieldValue(UnitField.UNIT_AGENT1, agent);
        }

        ufv.updateObCv(eqoOBCarrier);

        // Update category, freightKind
        //
        unit.updateCategory(booking.getEqoCategory());
        unit.updateFreightKind(freightKind);

       // Update the line op, declared visit
        //
        unit.updateLineOperator(unitLineOp);
        unit.updateDeclaredIbCv(ibCarrier);

        // OOG dimensions come from the order item and overwrite the unit's values. This call needs
        // eqoi to be non-null.
        unit.updateOog(eqoi.getEqoiOogBackCm(), eqoi.getEqoiOogFrontCm(),
                       eqoi.getEqoiOogLeftCm(), eqoi.getEqoiOogRightCm(),
                       eqoi.getEqoiOogTopCm());

        updatePosition(ibCarrier, ufv);


        if(eqoi != null) {
            // Check that the unit is not already preadvised against another order.
            EqBaseOrder order = null;
            EqBaseOrderItem orderItem = unit.getUnitPrimaryUe().getUeDepartureOrderItem();
            if (orderItem != null) {
                order = orderItem.getEqboiOrder();
            } if (order != null && !eqoi.getEqboiOrder().equals(order)) {
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__UNIT_ALREADY_PREADVISED_AGAINST_ANOTHER_ORDER,
                        null,
                        unit.getUnitPrimaryUe().getUeEquipment().getEqIdFull(),
                        order.getEqboNbr());
            }
            // This links the unit to the order item as its departure item.
            eqoi.preadviseUnit(unit);
        }
        else {
            // No order item matched; clear the unit's order assignment.
            unit.assignToOrder(null, unit.getPrimaryEq());
        }

        // Different logic for MTY vs FULL
        GoodsBase unitChangesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, changesGoods, false);
        Commodity commodity= unit.getGoods() == null ? null : unit.getGoods().getGdsCommodity();
        if(!FreightKindEnum.MTY.equals(freightKind)) {
            // For non-empty units a commodity may be required when the order item has none.
            if(OrdersConfig.PREADVISE_EXPORT_REQUIRES_COMMODITY.isOn(ContextHelper.getThreadUserContext())
               && eqoi != null && eqoi.getEqoiCommodity() == null) {
                if (commodity == null) {
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__PREADVISE_COMMODITY_NULL_FOR_NON_EMPTY_UNIT, null, null);
                }
            }
            // Fall back to the commodity from the extracted goods.
            if(unitChangesGoods.getGdsCommodity() != null) {
                // A commodity already on the unit takes precedence over the one from the extracted
                // goods.
                if(commodity == null) {
                    commodity = unitChangesGoods.getGdsCommodity();
                }
            }
            um.updateGoods(unit, unitChangesGoods.getConsigneeAsString(), unitChangesGoods.getShipperAsString(),
                           commodity, unitChangesGoods.getGdsOrigin(),
                           unitChangesGoods.getGdsDestination());
            //Save new reefer requirements.
            unit.getUnitGoods().setGdsReeferRqmnts(unitChangesGoods.getGdsReeferRqmnts());
        }

        // hazards is never null at this point. The booking's consolidated hazard items are always
        // applied to the unit, and a null or empty array clears the unit's hazards.
        if(hazards != null) {
            attachUnitHazards(unit, hzds);
        }

        // The routing is rebuilt from the unit's current routing, with booking values layered on
        // top.
        Routing rtg = extractRoutingInfoFromBooking(booking, unit.getUnitRouting());
        unit.setUnitRouting(rtg);

        // Reefer details are applied regardless of freight kind.
        GoodsBase goods = unit.ensureGoods();
        // ensureGoods guarantees that a goods entity exists before the reefer details are applied.
        // This also covers empty units, which skipped the goods update above.
        updatePreadvisedUnitReeferDetails(extractReeferInfoFromGoods(unit.getUnitGoods(), goods.getGdsReeferRqmnts()), unit);


        // Check the outbound vessel state and cutoffs when required.

        if(isVesselOverrideCutoff(ibCarrierMode, booking)) {
            checkVesselStateAndCutoffsForUnit(eqoOBCarrier, unit);
        }

        populatePreadviseResponse(resultVao, unit, facility, ibCarrier, ufv);

        ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
        // The UNIT_PREADVISE event is recorded only on success. Earlier returns and exceptions
        // skip it.
        srvcMgr.recordEvent(EventEnum.UNIT_PREADVISE, null, null, null, unit);

        return bizResponse;
    }

    /**
     * Compares the two categories only when both the booking and the caller supply one. A null on
     * either side passes.
     */
    private void validateCategory(Booking inBkg, UnitCategoryEnum inCategory) throws BizViolation {
        UnitCategoryEnum bkgCategory = inBkg.getEqoCategory();
        if(bkgCategory != null && inCategory != null && !bkgCategory.equals(inCategory)) {
            throw BizViolation.create(OrdersPropertyKeys.BOOKING_CATEGORY_DOES_NOT_MATCH_UNIT_CATEGORY, null, bkgCategory,
                                      inCategory);
        }        
    }

    private void populatePreadviseResponse(ValueObject inResultVao,
                                           Unit inUnit,
                                           Facility inFacility,
                                           CarrierVisit inIbCarrier,
                                           UnitFacilityVisit inUfv) {

        inResultVao.setFieldValue(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inUnit.getUnitId());
        inResultVao.setFieldValue(UnitField.UFV_FACILITY_ID, inFacility.getFcyId());
        inResultVao.setFieldValue(UnitField.UNIT_DECLARED_IB_CV, inIbCarrier.getCvId());
        // A facility visit without a gkey is saved first, so the response always carries a gkey
        // for it.
        if(inUfv.getUfvGkey() == null) {
            HibernateApi.getInstance().save(inUfv);
        }
        inResultVao.setFieldValue(UnitField.UFV_GKEY, inUfv.getUfvGkey());
    }

    /**
     * A null or empty item array detaches the unit's hazards. Otherwise the unit's hazards are
     * replaced by a new entity holding exactly these items.
     */
    private void attachUnitHazards(Unit inUnit, ValueHolder[] inHazardItemsVao) {
        if (inHazardItemsVao == null || inHazardItemsVao.length == 0) {
            inUnit.attachHazards(null);
        }
        else {
            Hazards hazards = Hazards.createHazardsEntity();
            hazards.setHazardsHazItemsVao(inHazardItemsVao);
            inUnit.attachHazards(hazards);
        }
    }

    /**
     * Train and vessel modes get their own visit types, and every other mode is treated as a truck
     * visit. A null carrier id falls back to the complex's generic visit for that mode.
     */
    private CarrierVisit findOrCreateVisitByModeAndFacility(LocTypeEnum inVisitMode,
                                                            String inCarrierid,
                                                            Facility inFacility,
                                                            Complex inComplex) {
        CarrierVisit carrier;
        if(LocTypeEnum.TRAIN.equals(inVisitMode)) {
            if(inCarrierid != null) {
                carrier = CarrierVisit.findOrCreateTrainVisit(inFacility, inCarrierid);
            }
            else {
                carrier = CarrierVisit.getGenericTrainVisit(inComplex);
            }
        }
        else if(LocTypeEnum.VESSEL.equals(inVisitMode)) {
            if(inCarrierid != null) {
                carrier = CarrierVisit.findOrCreateVesselVisit(inFacility, inCarrierid);
            }
            else {
                carrier = CarrierVisit.getGenericVesselVisit(inComplex);
            }
        }
        else {
            if(inCarrierid != null) {
                carrier = CarrierVisit.findOrCreateActiveTruckVisit(inFacility, inCarrierid);
            }
            else {
                carrier = CarrierVisit.getGenericTruckVisit(inComplex);
            }
        }
        return carrier;
    }

    /**
     * Builds a new Routing from the unit's current routing. The booking's POD2, optional POD,
     * trucking company and vessel visit override it only where the booking has a non-null value.
     * POD1, POL and the original port of load always come from the current routing. With no
     * current routing, those fields start as null.
     */
    public static Routing extractRoutingInfoFromBooking(Booking inBooking, Routing inCurrentUnitRouting) {
        boolean previousRoutingExists = inCurrentUnitRouting != null;

        RoutingPoint pod1 = previousRoutingExists ? inCurrentUnitRouting.getRtgPOD1() : null;
        RoutingPoint pod2 = previousRoutingExists ? inCurrentUnitRouting.getRtgPOD2() : null;
        RoutingPoint pol = previousRoutingExists ? inCurrentUnitRouting.getRtgPOL() : null;
        RoutingPoint originalPortOfLoad = previousRoutingExists ? inCurrentUnitRouting.getRtgOPL() : null;
        RoutingPoint optionalPod = previousRoutingExists ? inCurrentUnitRouting.getRtgOPT1() : null;
        ScopedBizUnit truckCo = previousRoutingExists ? inCurrentUnitRouting.getRtgTruckingCompany() : null;

        if (inBooking.getEqoPod2() != null) {
            pod2 = inBooking.getEqoPod2();
        }

        if (inBooking.getEqoPodOptional() != null) {
            optionalPod = inBooking.getEqoPodOptional();
        }

        if (inBooking.getEqoTruckCo() != null) {
            truckCo = inBooking.getEqoTruckCo();
        }

        Routing rtng = new Routing();
        rtng.setRtgPOD1(pod1);
        rtng.setRtgPOD2(pod2);
        rtng.setRtgPOL(pol);
        rtng.setRtgOPL(originalPortOfLoad);
        rtng.setRtgOPT1(optionalPod);
        rtng.setRtgTruckingCompany(truckCo);
        CarrierVisit cv = previousRoutingExists ? inCurrentUnitRouting.getRtgDeclaredCv() : null;
        // The declared visit and carrier service are set only when the booking has a vessel visit.
        // Otherwise the new routing leaves them unset, and the declared visit read from the
        // current routing is not copied over.
        if(inBooking.getEqoVesselVisit() != null) {
            cv = inBooking.getEqoVesselVisit();
            rtng.setRtgDeclaredCv(cv);
            // The carrier service comes from the visit's details. A visit without details clears
            // the service.
            if(cv.getCvCvd() != null) {
                rtng.setRtgCarrierService(cv.getCvCvd().getCvdService());
            }   
            else {
                rtng.setRtgCarrierService(null);
            }
        }
        
        return rtng;
    }
}
