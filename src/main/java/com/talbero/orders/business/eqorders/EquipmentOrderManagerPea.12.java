package com.talbero.orders.business.eqorders;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.util.OrderManagerUtils;
import com.talbero.orders.webservice.IOrdersWsBizFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade{
    private static final Logger LOGGER = Logger.getLogger(EquipmentOrderManagerPea.class);

    @Nullable
    public Serializable[] findEqOrderItemsByEqType(Serializable inEqoGkey, EquipType inEqType) {
        // Returns null, not an empty array, when either argument is null, so callers must check
        // for it.
        if(inEqoGkey != null && inEqType != null) {
            DomainQuery dq = QueryUtils.createDomainQuery("EquipmentOrderItem");
            // An item matches on nominal length, ISO group and nominal height together. Any other
            // equipment type attribute is ignored.
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_SIZE, inEqType.getEqtypNominalLength()));
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_ISO_GROUP, inEqType.getEqtypIsoGroup()));
            dq.addDqPredicate(PredicateFactory.eq(OrdersField.EQOI_EQ_HEIGHT, inEqType.getEqtypNominalHeight()));            dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inEqoGkey));
            return _hibernateApi.findPrimaryKeysByDomainQuery(dq);
        }
        return null;
    }

    public boolean isEqTypeConformToSubstitution(ScopedBizUnit inLine, EquipType inEqType1, EquipType inEqType2) {
        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
        return ordersFinder.hasSubstitutions(inLine, inEqType1, inEqType2, EqTypeGroupKindEnum.RECEIVE);
    }
    @Override
    public List getEqOrderItemsQtyNotMet(Long inOrdergkey) {

        DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrderItem").addDqField(InventoryField.EQBOI_GKEY).addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, inOrdergkey));
        List eqois = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        List eqoivaolst = new ArrayList();
        for (Object eqoiobj : eqois) {
            EquipmentOrderItem eqoi = (EquipmentOrderItem) eqoiobj;
            // An item counts as not met while its ordered quantity is above its received tally.
            // For example, a quantity of 5 with 3 received is included.
            if (eqoi.getEqoiQty() > eqoi.getEqoiTallyReceive()) {
                eqoivaolst.add(eqoi.getValueObject());

            }
        }
        return eqoivaolst;
    }

    public Double getGrossWtOfSelectedEqoItem(Long inEqoiGkey){
        EquipmentOrderItem eqoi = EquipmentOrderItem.hydrate(inEqoiGkey);
        return eqoi.getEqoiGrossWeight();
    }


    public boolean isEqTypeConformToSubstitutionForDsp(ScopedBizUnit inLine, EquipType inEqType1, EquipType inEqType2) {
        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
        // The line's dispatch substitution groups for the first type are checked for one that
        // holds the second type's size, ISO group and height. The result is false when no group
        // matches.
        List<EqTypeGroup> substitutionGroups = ordersFinder.findSubstGroupByLineEqTypeDsp(inLine, inEqType1);
        for (EqTypeGroup substitutionGroup : substitutionGroups) {
            boolean grpFound = substitutionGroup.containsSzTpHt(inEqType2.getEqtypNominalLength(), inEqType2.getEqtypIsoGroup(), inEqType2.getEqtypNominalHeight());
            if(grpFound){
                return true;
            }
        }
        return false;
    }

    public void preadvisedStorageEmptyUnitForEro(Serializable inEqoiGkey, Equipment inEq) throws BizViolation {
        EquipmentOrderItem orderItem = EquipmentOrderItem.hydrate(inEqoiGkey);
        createPreadvisedStorageEmptyUnitForEro(orderItem, inEq);
    }

    /**
     * To update Units information when an order changes.
     */
    @Override
    public Map<Long, FieldChanges> rollChangesToUnits(EquipmentOrder inEqOrder, FieldChanges inOrderFieldChanges, Serializable inCurrentCarrierVisitGkey)
            throws BizViolation {
        // At most one of these flags is set. An order of none of the three types can still reach
        // the line-operator branch, but no unit passes its per-unit check there.
        boolean isBooking = false;
        boolean isRailOrder = false;
        boolean isELO = false;
        Collection allAssignedUnits = null;
        if (inEqOrder instanceof Booking) {
            isBooking = true;
        } else if(inEqOrder instanceof RailOrder){
            isRailOrder = true;
        } else if (inEqOrder instanceof EquipmentLoadoutOrder) {
            isELO = true;
        }

        boolean isEdiIgnoreRouting = false;
        EdiPostingContext postingContext = null;
        // The EDI posting context is read only for booking or rail-order EDI; with any other data
        // source it stays null and isEdiIgnore always returns false.
        if(isEdiDataSource())
        {
            postingContext = ContextHelper.getThreadEdiPostingContext();
        }

        Map<Long, FieldChanges> unitChanges = new HashMap<Long, FieldChanges>();

        ScopedBizUnit eqoLine = inEqOrder.getEqoLine();
        LineOperator lineOp = (LineOperator)Roastery.getHibernateApi().load(LineOperator.class, eqoLine.getPrimaryKey());
        // Nothing is rolled unless a routing-relevant order field changed; otherwise the returned
        // map is empty.
        if (hasRoutingChanges(inEqOrder, inOrderFieldChanges)) {
            // Loadout orders roll all units on the order and skip the line operator's roll
            // setting; other orders depend on that setting.
            if(isELO)
            {
                CarrierVisit vesselVisit = (CarrierVisit) Roastery.getHibernateApi().load(CarrierVisit.class, inCurrentCarrierVisitGkey);
                // A departed visit stops the whole roll before any unit is touched. A missing
                // visit is not an error here.
                if(vesselVisit != null && vesselVisit.hasDepartedFacility()) {
                    throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_DEPARTED_VESSEL, null, vesselVisit.getCvId());
                }
                Collection<Unit> eloUnits = getUnitFinder().findUnitsForOrder(inEqOrder);
                MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
                for (Unit unit : eloUnits) {
                    unit.startTrackingFieldChanges();
                    if(!isEdiIgnore(postingContext, unit) && isUnitValidToBeRolled(inEqOrder, unit, vesselVisit)) {
                        try {
                            FieldChanges updatedFields = updateUnitRoutingWithEqOrderRouting(inEqOrder, unit);
                            Roastery.getHibernateApi().update(unit);
                            unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, updatedFields, null);
                            EquipmentOrderItem eqoi = findEqoItem(inEqOrder, unit.getUnitEquipment().getEqEquipType());
                            if(eqoi != null) {
                                unit.applyDepartureOrderOnPayload(eqoi);
                            }
                        } catch (BizViolation inBizViolation) {
                            // A failure on one unit is downgraded to a warning so the remaining
                            // units still roll; the violation reaches the caller only through the
                            // thread message collector.
                            inBizViolation.setSeverity(MessageLevel.WARNING);
                            messageCollector.appendMessage(inBizViolation);
                        }
                    }
                    // Tracking ends for every unit, including those skipped by the EDI or roll
                    // checks, so each unit found gets an entry in the result map, possibly with no
                    // changes.
                    FieldChanges changes = unit.endTrackingFieldChanges();
                    unitChanges.put(unit.getUnitGkey(), changes);
                }
            } else if (rollAllowed(lineOp)) {
                // ROLL covers units advised or received, ADVISED only advised units. Any other
                // value leaves the collection null, and no unit is rolled.
                if (BookingRollEnum.ROLL.equals(lineOp.getLineopBkgRoll())) {
                    allAssignedUnits = getUnitFinder().findUnitsAdvisedOrReceivedForOrder(inEqOrder);
                } else if (BookingRollEnum.ADVISED.equals(lineOp.getLineopBkgRoll())) {
                    allAssignedUnits = getUnitFinder().findUnitsAdvisedForOrder(inEqOrder);
                }
                if (allAssignedUnits != null && !allAssignedUnits.isEmpty()){
                    CarrierVisit newCarrierVisit = (CarrierVisit) Roastery.getHibernateApi().load(CarrierVisit.class, inCurrentCarrierVisitGkey);
                    // Only the BOOK and ERO subtypes are rejected for a departed visit; other
                    // subtypes carry on to the per-unit checks.
                    if(newCarrierVisit != null && newCarrierVisit.hasDepartedFacility()) {
                        if(EquipmentOrderSubTypeEnum.BOOK.equals(inEqOrder.getEqboSubType())) {
                            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_DEPARTED_VESSEL, null, newCarrierVisit.getCvId());
                        } else if(EquipmentOrderSubTypeEnum.ERO.equals(inEqOrder.getEqboSubType()))  {
                            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_DEPARTED_TRAIN, null, newCarrierVisit.getCvId());
                        }
                    }
                    MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
                    Iterator unitItr = allAssignedUnits.iterator();
                    while (unitItr.hasNext()) {
                        Unit unit = (Unit) unitItr.next();
                        unit.startTrackingFieldChanges();

                        // Operator grouping: the EDI check and the roll check apply to both kinds,
                        // but the stop-routing check applies only to bookings; a rail order passes
                        // the middle clause whatever the unit's stop-routing flag says.
                        if(!isEdiIgnore(postingContext, unit) && (isBooking && (!unit.stopRoutingUpdate(unit.getUnitGkey())) || isRailOrder) && isUnitValidToBeRolled(inEqOrder, unit, newCarrierVisit)) {
                            FieldChanges updatedFields = null;
                            // remember the current ie. original routing in order to pass on the proper delta as part of the change event
                            Routing oldRtg = (unit.getUnitRouting() == null) ? null : unit.getUnitRouting().getDefensiveCopy();
                            try {
                                updatedFields = updateUnitRoutingWithEqOrderRouting(inEqOrder, unit);
                                updateSpecialStowToUnit(inOrderFieldChanges, inEqOrder, unit);
                                Roastery.getHibernateApi().update(unit);
                            } catch (BizViolation inBizViolation) {
                                inBizViolation.setSeverity(MessageLevel.WARNING);
                                messageCollector.appendMessage(inBizViolation);
                                // The routing may be partly changed before the violation is
                                // thrown, so the delta for the roll event is rebuilt from the copy
                                // taken before the update rather than left empty.
                                updatedFields = new FieldChanges();
                                OrderManagerUtils.updateRoutingFieldChanges(updatedFields, oldRtg, unit.getUnitRouting());
                            }
                            // Field change in unit will be included on combo unit event as well.
                            // Details on this event will be recorded when saving the unit
                            unit.recordUnitEventOnComboUnits(EventEnum.UNIT_ROLL, updatedFields, null);
                            EquipmentOrderItem eqoi = findEqoItem(inEqOrder, unit.getUnitEquipment().getEqEquipType());
                            if(eqoi != null) {
                                unit.applyDepartureOrderOnPayload(eqoi);
                            }
                        }
                        // As in the loadout branch, every assigned unit is recorded in the result,
                        // whether or not it was rolled.
                        FieldChanges changes = unit.endTrackingFieldChanges();
                        unitChanges.put(unit.getUnitGkey(), changes);
                    }
                }
            }
        }
        return unitChanges;
    }

    /**
     * True when EDI posting rules exclude this unit from the routing update. It applies only when
     * a posting context with a facility exists.
     */
    private boolean isEdiIgnore(EdiPostingContext inEdiPostingContext, Unit inUnit)
    {
        if(inEdiPostingContext != null && inEdiPostingContext.getFacility() != null)
        {
            // Only booking EDI checks the general posting rule; rail-order EDI goes straight to
            // the ignore-routing test.
            if(DataSourceEnum.EDI_BKG.equals(ContextHelper.getThreadDataSource()))
            {
                // The unit's live visit at the posting facility is used, so a unit with no live
                // visit there only sets the unit-level attributes.
                setPostingRuleAttributesToPostingContext(inEdiPostingContext, inUnit, inUnit.getUfvForFacilityLiveOnly(inEdiPostingContext.getFacility()));
                if(!inEdiPostingContext.isOkToPostPerGeneralRule(inUnit)) return true;
            }
            return inEdiPostingContext.isIgnoreRouting(inUnit);
        }
        return false;
    }

    /**
     * Sets posting rule attributes to posting context
     */
    protected void setPostingRuleAttributesToPostingContext(EdiPostingContext inEdiPostingContext, Unit inUnit, UnitFacilityVisit inUfv) {
        //PRE-CONDITION : inEdiPostingContext should have facility  set to it.
        if (inUfv != null) {
            //If an UFV has been created or updated in the same thread as that of EDI posting, set posting newly creation attributes at UFV level
            inEdiPostingContext.setPostingToNewlyCreatedUnit(inUfv.getUfvUnit().isNewlyCreatedUnit());
            //If an UFV has been created or updated in the same thread as that of EDI posting, set posting newly creation UFV setting
            inEdiPostingContext.setPostingToNewlyCreatedUfv(inUfv.isNewlyCreated());
            //If an UFV exists then set posting rule attribute at UFV level
            inEdiPostingContext.setUfvTransitState(inUfv.getUfvTransitState());
        }
        // Runs after the visit block, so the unit's own newly-created flag overwrites the one
        // taken from the visit's unit.
        if (inUnit != null) {
            //If a UNIT has been created in the same thread as that of EDI posting, set posting newly creation attributes at unit level
            inEdiPostingContext.setPostingToNewlyCreatedUnit(inUnit.isNewlyCreatedUnit());
            //Set attributes
            inEdiPostingContext.setUnitCategory(inUnit.getUnitCategory());
            inEdiPostingContext.setUnitFreightKind(inUnit.getUnitFreightKind());
            inEdiPostingContext.setUnitGrossWeightSource(inUnit.getUnitGrossWeightSource());
            inEdiPostingContext.setInBoundCvPostingContext(inUnit.getInboundCv());
            inEdiPostingContext.setOutBoundCvPostingContext(inUnit.getOutboundCv());
            inEdiPostingContext.setUnitVisitState(inUnit.getUnitVisitState());
        }
    }

    public boolean isBookingPartialHoldQtyReceived(Serializable inEqoGkey){
        AbstractBooking eqo = (AbstractBooking)_persister.loadEntity("AbstractBooking", inEqoGkey);
        // Returns false only when hold-partials is on and fewer units have been received than
        // ordered. For example, a quantity of 10 with 8 received holds; 10 of 10 does not.
        if(eqo.getEqoHoldPartials() != null && eqo.getEqoHoldPartials() && (eqo.getEqoQuantity() > eqo.getEqoTallyReceive())) {
            return false;
        }
        return true;
    }

    /**
     * The order and item are loaded before the unit argument is checked, so a bad unit is reported
     * only after those loads.
     */
    public void updateOrderDetailsToUnit(Serializable inUnit, Serializable inEqoGkey, Serializable inEqoiGkey) throws BizViolation {
        //Load the Equipment Order
        EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.get(EquipmentOrder.class, inEqoGkey);
        EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.get(EquipmentOrderItem.class, inEqoiGkey);
        EquipmentOrderSubTypeEnum inSubType = eqOrder.getEqboSubType();
        Booking booking = null;
        RailOrder ro = null;
        ValueHolder[] hzds = null;
        UnitCategoryEnum category = null;
        // Hazards and category are collected only for BOOK and RAIL orders; for any other subtype
        // they stay null and no hazards are copied.
        if (EquipmentOrderSubTypeEnum.BOOK.equals(inSubType)) {
            booking = (Booking) _hibernateApi.get(Booking.class, inEqoGkey);
            if (booking != null && eqoi != null) {
                hzds = booking.getHazardVaoConsolidated(eqoi);
                category = booking.getEqoCategory();
            }
        } else if (EquipmentOrderSubTypeEnum.RAIL.equals(inSubType)) {
            ro = (RailOrder) _hibernateApi.get(RailOrder.class, inEqoGkey);
            if (ro != null && eqoi != null) {
                hzds = ro.getHazardVaoConsolidated(eqoi);
                category = ro.getEqoCategory();
            }
        } else {
            LOGGER.warn("updateEqo: Unknown Equipment order type <" + inSubType + ">");
        }
        if (inUnit instanceof Unit) {
            Unit unit = (Unit) inUnit;
            FreightKindEnum freightKind = unit.getUnitFreightKind();
            //Freight kind should not be MTY
            //Hazard information from the selected equipment order items should be added to the unit
            if (!FreightKindEnum.MTY.equals(freightKind) && (hzds !=null)) {
                if (unit.getUnitCategory().equals(category)) {
                    Hazards unitHzds = unit.getGoods().getGdsHazards();
                    if (unitHzds != null) {
                        //Add new Hazard Items if any to the existing hazards
                        unitHzds.addHazardsHazItemsVao(hzds);
                    } else {
                        //Create a hazards entity and add the hazard items as a new record
                        attachUnitHazards(unit, hzds);
                    }
                }
            }
            //Get only selected equipment order item information
            GoodsBase changesGoods = extractGoodsInfoFromOrderItem(unit, eqoi, null, true);
            if (changesGoods != null) {
                ReeferRqmnts reeferRqmnts = changesGoods.getGdsReeferRqmnts();
                if (reeferRqmnts != null) {
                    unit.getUnitGoods().setGdsReeferRqmnts(reeferRqmnts);
                    // Power is required exactly when the order item gives a required temperature.
                    unit.updateRequiresPower((reeferRqmnts.getRfreqTempRequiredC() != null));
                }
            }
            if (eqoi != null) {
                unit.updateOog(eqoi.getEqoiOogBackCm(), eqoi.getEqoiOogFrontCm(), eqoi.getEqoiOogLeftCm(), eqoi.getEqoiOogRightCm(), eqoi.getEqoiOogTopCm());
            }
            if(booking != null) {
                // Each booking special stow fills the unit's slot only when that slot is empty, so
                // a value already on the unit is kept.
                if(booking.getEqoSpecialStow() != null && unit.getUnitSpecialStow() == null) {
                    unit.updateSpecialStow(booking.getEqoSpecialStow());
                }
                if(booking.getEqoSpecialStow2() != null && unit.getUnitSpecialStow2() == null) {
                    unit.updateSpecialStow2(booking.getEqoSpecialStow2());
                } 
                if(booking.getEqoSpecialStow3() != null && unit.getUnitSpecialStow3() == null) {
                    unit.updateSpecialStow3(booking.getEqoSpecialStow3());
                }
            }
        } else {
            // Reached for null as well as for any other type, because instanceof is false for
            // null.
            throw new IllegalArgumentException("inUnit is null or not a Unit");
        }
    }

    private boolean isEdiDataSource()
    {
        return DataSourceEnum.EDI_BKG.equals(ContextHelper.getThreadDataSource())
                || (DataSourceEnum.EDI_RLORD.equals(ContextHelper.getThreadDataSource()));
    }



    /**
     * Static check for whether an order change affects unit routing. Bookings compare the vessel
     * visit and rail orders compare the train visit; the port, party and special stow fields count
     * for every order kind.
     */
    private static boolean hasRoutingChanges(EquipmentOrder inEqOrder, FieldChanges inOrderChanges) {
        boolean hasVesselOrTrainVisitFieldChange = false;
        if (inEqOrder.isCorrectEntityType(LogicalEntityEnum.BKG)) {
            hasVesselOrTrainVisitFieldChange = inOrderChanges.hasFieldChange(OrdersField.EQO_VESSEL_VISIT);
        } else if (inEqOrder.isCorrectEntityType(LogicalEntityEnum.ERO) || inEqOrder.isCorrectEntityType(LogicalEntityEnum.RO)) {
            hasVesselOrTrainVisitFieldChange = inOrderChanges.hasFieldChange(OrdersField.EQO_TRAIN_VISIT);
        }
        return hasVesselOrTrainVisitFieldChange || inOrderChanges.hasFieldChange(OrdersField.EQO_POL) || inOrderChanges.hasFieldChange(OrdersField.EQO_POD1)
                || inOrderChanges.hasFieldChange(OrdersField.EQO_POD2) || inOrderChanges.hasFieldChange(OrdersField.EQO_POD_OPTIONAL) ||
                inOrderChanges.hasFieldChange(OrdersField.EQO_ORIGIN) || inOrderChanges.hasFieldChange(OrdersField.EQO_DESTINATION) ||
                inOrderChanges.hasFieldChange(OrdersField.EQO_SHIPPER) || inOrderChanges.hasFieldChange(OrdersField.EQO_CONSIGNEE) ||
                inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW) || inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW2)
                || inOrderChanges.hasFieldChange(OrdersField.EQO_SPECIAL_STOW3);

    }



    /**
     * A null line operator counts as not allowed, and so does a NO roll setting.
     */
    private boolean rollAllowed(LineOperator inLineOp) {
        return (inLineOp != null) && (!BookingRollEnum.NO.equals(inLineOp.getLineopBkgRoll()));

    }

    private static UnitFinder getUnitFinder() {
        return (UnitFinder) Roastery.getBean("unitFinder");
    }


}
