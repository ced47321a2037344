package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingEquipment;
import com.talbero.argo.BookingTransactionDocument.BookingTransaction.EdiBookingItem;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.EdiOperator;
import com.talbero.argo.ReeferRqmnts;
import com.talbero.argo.Temperature;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EdiMessageAttributeEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.EquipCondition;
import com.talbero.argo.business.reference.EquipFeature;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import java.util.HashMap;
import java.util.List;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

    private static final Logger LOGGER = Logger.getLogger(BookingPosterPea.class);

    @Nullable
    private UnitFacilityVisit findUfv(EdiPostingContext inPostingContext, CarrierVisit inVesselVisit, Equipment inEquipment,
                                      Facility inFacility, UnitCategoryEnum inCategory, String inMsgFunction,
                                      boolean inOnlyLiveUnit, Unit inUnit) {
        UnitFacilityVisit ufv = null;
        if (inVesselVisit != null) {
            ufv = getUnitFinder().findLiveUfvByObCarrier(inFacility, inEquipment, inVesselVisit);
        }
        if (ufv == null) {
            if (inOnlyLiveUnit) {
                ufv = findLiveUnitFacilityVisit(inEquipment, inFacility, inCategory);
            } else {
                ufv = findLiveAndDepartedUfv(inEquipment, inFacility, inCategory, inUnit);
            }
            // Only message function "E" (any case) counts as a delete. A null or empty function is
            // treated as not a delete.
            Boolean isDelete = isNotEmpty(inMsgFunction) ?
                    inMsgFunction.equalsIgnoreCase("E") : Boolean.FALSE;
            // An export unit already past inbound is only matched when its outbound visit is generic
            if (!isDelete && UnitCategoryEnum.EXPORT.equals(inCategory) && ufv != null
                    && ufv.isTransitStateBeyond(UfvTransitStateEnum.S20_INBOUND)
                    && !isObCvGeneric(inVesselVisit, ufv)) {
                LOGGER.debug("BookingPosterPea.findUfv():Returned null for an export unit");
                return null;
            }
            boolean isImportToTrans = getIsImportToTranship(inPostingContext);
            // Fall back to an import unit when imports may become transhipments
            if (ufv == null && isImportToTrans) {
                if (inOnlyLiveUnit) {
                    ufv = findLiveUnitFacilityVisit(inEquipment, inFacility, UnitCategoryEnum.IMPORT);
                } else {
                    // The import lookup passes no unit, unlike the category lookup above.
                    ufv = findLiveAndDepartedUfv(inEquipment, inFacility, UnitCategoryEnum.IMPORT, null);
                }
            }
        }
        // Set the posting rule attributes on the posting context.
        if (ufv != null) {
            // Posting rule attributes are set only when a visit was found. On null the context
            // keeps whatever it already held.
            setPostingRuleAttributesToPostingContext(inPostingContext, ufv.getUfvUnit(), ufv);
        }
        return ufv;

    }

    /**
     * Counts per order item, starting at 1 on first sight. This depends on EquipmentOrderItem
     * equality for the map key.
     */
    private void incrementEqoiCancelReserveEqCount(EquipmentOrderItem inEqoi,
                                                   HashMap<EquipmentOrderItem, Long> inEqoiCancelReserveCount) {
        if (inEqoiCancelReserveCount.containsKey(inEqoi)) {
            inEqoiCancelReserveCount.put(inEqoi, (inEqoiCancelReserveCount.get(inEqoi) + 1));
        } else {
            inEqoiCancelReserveCount.put(inEqoi, 1L);
        }
    }

    /**
     * Returns true only when the reservation was cancelled. Loaded or departed units keep their
     * reservation and only add a warning.
     */
    private boolean cancelReservation(EdiPostingContext inEdiPostingContext,
                                      CarrierVisit inVesselVisit, Unit inUnit,
                                      EquipmentOrderItem inEqoi, Facility inFacility, String inMsgFunction)
            throws BizViolation {

        boolean isReservationCancel = false;
        // No category and departed units included, so a departed unit is still found and reported
        // rather than silently cancelled.
        UnitFacilityVisit ufv = findUfv(inEdiPostingContext, inVesselVisit, inUnit.getUnitEquipment(), inFacility, null, inMsgFunction, false, inUnit);
        UfvTransitStateEnum transitStateEnum = ufv != null ? ufv.getUfvTransitState() : null;
        if (UfvTransitStateEnum.S60_LOADED.equals(transitStateEnum)) {
            MessageCollectorUtils.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__UNIT_IS_ALREADY_LOADED, inUnit.getUnitId());
        } else if (UfvTransitStateEnum.S70_DEPARTED.equals(transitStateEnum)) {
            MessageCollectorUtils.appendMessage(MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__EQUIPMENT_ALREADY_DEPARTED, inUnit.getUnitId());
        } else {
            inEqoi.cancelReservation(inUnit);
            // Flushes the cancellation so later queries in the same session see it.
            _hibernateApi.flush();
            isReservationCancel = true;
        }
        return isReservationCancel;
    }

    protected void updateEqoiGrossWeight(EdiBookingItem inEdiBookingItem,
                                         EquipmentOrderItem inEqoi) {
        String grosswtSt = inEdiBookingItem.getGrossWeight();
        Double grosswt = safeGetDouble(grosswtSt, OrdersField.EQOI_GROSS_WEIGHT);
        if (grosswt != null) {
            inEqoi.updateGrossWeight(grosswt);
        }
    }

    protected void updateEqoiSafeWeightMin(EdiBookingItem inEdiBookingItem,
                                           EquipmentOrderItem inEqoi) {
        String safewtSt = inEdiBookingItem.getSafeWeight();
        Double safewt = safeGetDouble(safewtSt, OrdersField.EQOI_SAFE_WEIGHT_MIN);
        if (safewt != null) {
            inEqoi.updateSafeWeightMin(safewt);
        }
    }

    private void updateEqoiRequiredTemp(EdiBookingItem inEdiBookingItem,
                                        EquipmentOrderItem inEqoi, String inMsgFunction) throws BizViolation {
        String reqTemp = inEdiBookingItem.getTemperatureRequired();
        String reqTempUnit = inEdiBookingItem.getTemperatureRequiredUnit();
        Double tempReqC = null;
        Double tempReq = safeGetDoubleForTemp(reqTemp, OrdersField.EQOI_TEMP_REQUIRED);
        if (tempReq != null) {
            tempReqC = resolveReqTemp(tempReq.toString(), reqTempUnit, OrdersField.EQOI_TEMP_REQUIRED);
            if (tempReqC != null) {
                inEqoi.setFieldValue(OrdersField.EQOI_TEMP_REQUIRED, tempReqC);
            }
        } else if ("X".equals(inMsgFunction)) {
            inEqoi.setFieldValue(OrdersField.EQOI_TEMP_REQUIRED, tempReqC);
        }
        // Runs on every call, even when no temperature was given or the unit could not be
        // resolved. In both cases it receives null.
        EquipmentOrder order = EquipmentOrder.resolveEqoFromEqbo(inEqoi.getEqboiOrder());
        order.computeHasReefers(inEqoi.getEqboiGkey(), tempReqC);

    }

    protected void updateEqoiCscExpiryDate(EdiBookingItem inEdiBookingItem,
                                           EquipmentOrderItem inEqoi) {
        String cscExpiryDateSt = inEdiBookingItem.getCSCExpiry();
        // Only values of 4 or 5 characters are applied. Null or any other length is ignored
        // without error.
        if (cscExpiryDateSt != null && cscExpiryDateSt.length() < 6 && cscExpiryDateSt.length() > 3) {
            inEqoi.updateCscExpiryDate(cscExpiryDateSt);
        }
    }

    protected void updateEqoiRemarks(EdiBookingItem inEdiBookingItem,
                                     EquipmentOrderItem inEqoi) {
        String remarks = inEdiBookingItem.getRemarks();
        if (isNotEmpty(remarks)) {
            inEqoi.updateRemarks(remarks);
        }
    }

    protected void updateEqoiCommodity(EdiPostingContext inEdiPostingContext,
                                       EdiBookingItem inEdiBookingItem,
                                       EquipmentOrderItem inEqoi) throws BizViolation {
        // The commodity is validated even when the order item is null, so a validation violation
        // still propagates.
        Commodity cmdy = ArgoEdiUtils.validateCommodity(inEdiPostingContext, inEdiBookingItem.getEdiCommodity());
        if (inEqoi != null && inEdiBookingItem.getEdiCommodity() != null) {
            String cmdDescription = inEdiBookingItem.getEdiCommodity().getCommodityDescription();
            // Descriptions longer than 45 characters are cut. A 60-character description keeps its
            // first 45.
            if (cmdDescription != null && cmdDescription.length() > 45) {
                cmdDescription = cmdDescription.substring(0, 45);
            }
            inEqoi.updateCommodity(cmdy, cmdDescription);
        }
    }

    protected void updateEqoiGrade(EdiBookingItem inEdiBookingItem,
                                   EquipmentOrderItem inEqoi) throws BizViolation {
        // A null or empty grade leaves the item unchanged. An unknown grade id throws, and only
        // the grade gkey is stored.
        if ((inEdiBookingItem.getGradeId() != null)
                && isNotEmpty(inEdiBookingItem.getGradeId())) {
            String gradeId = inEdiBookingItem.getGradeId();
            EquipGrade grade = EquipGrade.findEquipGrade(gradeId);
            if (grade == null) {
                throw BizViolation.create(OrdersPropertyKeys.INVALID_GRADE_ID, null, gradeId);
            }
            inEqoi.setFieldValue(OrdersField.EQOI_EQ_GRADE, grade.getEqgrdGkey());
        }
    }

    protected void updateEqoiFeature(EdiBookingItem inEdiBookingItem,
                                     EquipmentOrderItem inEqoi) throws BizViolation {
        if ((inEdiBookingItem.getFeatureId() != null)
                && isNotEmpty(inEdiBookingItem.getFeatureId())) {
            String featureId = inEdiBookingItem.getFeatureId();
            EquipFeature feature = EquipFeature.findEquipFeature(featureId);
            if (feature == null) {
                // An unknown feature is raised as a BizWarning, unlike the grade and condition
                // lookups.
                throw BizWarning.create(OrdersPropertyKeys.INVALID_FEATURE_ID, null, featureId);
            }
            inEqoi.setEqoiFtr(feature);
        }
    }

    /**
     * A null booking item changes nothing, not even the temperature. Each reefer value overwrites
     * the item only when present, so absent values keep their existing settings.
     */
    protected void updateEqoiReeferRqmnts(EdiBookingItem inEdiBookingItem,
                                          EquipmentOrderItem inEqoi, String inMsgFunction) throws BizViolation {
        if (inEdiBookingItem != null) {
            Double ventreq = null;
            VentUnitEnum ventUnit = null;
            ReeferRqmnts reeferRqmnts = inEdiBookingItem.getEdiReeferRqmnts();
            if (reeferRqmnts != null) {

                if (isNotEmpty(reeferRqmnts.getRfVentRequired())) {
                    // A converted vent value that is not numeric makes new Double throw
                    // NumberFormatException.
                    String ventRequired = ArgoEdiUtils.ediRfrVentSettingCode2Value(reeferRqmnts.getRfVentRequired());
                    if (isNotEmpty(ventRequired)) {
                        ventreq = new Double(ventRequired);
                    }
                    // The vent unit defaults to PERCENTAGE when missing or unrecognised, but only
                    // when a vent requirement is given.
                    ventUnit = VentUnitEnum.getEnum(reeferRqmnts.getRfVentRequiredUnit());
                    if (ventUnit == null) {
                        ventUnit = VentUnitEnum.PERCENTAGE;
                    }
                }
                Double humdyrq = safeGetDouble(inEdiBookingItem.getEdiReeferRqmnts()
                        .getRfHumidityRequired(), OrdersField.EQOI_HUMIDITY_REQUIRED);
                Double co2rq = safeGetDouble(inEdiBookingItem.getEdiReeferRqmnts()
                        .getRfCo2Required(), OrdersField.EQOI_CO2_REQUIRED);
                Double o2rq = safeGetDouble(inEdiBookingItem.getEdiReeferRqmnts()
                        .getRfO2Required(), OrdersField.EQOI_O2_REQUIRED);


                if (co2rq != null) {
                    inEqoi.setEqoiCo2Required(co2rq);
                }
                if (o2rq != null) {
                    inEqoi.setEqoiO2Required(o2rq);
                }
                if (ventreq != null) {
                    inEqoi.setEqoiVentRequired(ventreq);
                }
                if (ventUnit != null) {
                    inEqoi.setEqoiVentUnit(ventUnit);
                }
                if (humdyrq != null) {
                    inEqoi.setEqoiHumidityRequired(humdyrq);
                }
            }
            // The temperature is updated even when the item has no reefer requirements block.
            updateEqoiRequiredTemp(inEdiBookingItem, inEqoi, inMsgFunction);
        }
    }

    private void updateEqoiCondition(EdiBookingItem inEdiBookingItem, EquipmentOrderItem inEqoi)
            throws BizViolation {
        if (isNotEmpty(inEdiBookingItem.getConditionId())) {
            String conditionId = inEdiBookingItem.getConditionId();
            EquipCondition eqCondition = EquipCondition.findEquipCondition(conditionId);
            if (eqCondition == null) {
                throw BizViolation.create(OrdersPropertyKeys.INVALID_CONDITION_ID, null, conditionId);
            }
            inEqoi.setEqoiEqCondition(eqCondition);
        }

    }

    // verify if this port is in the visit's itinerary
    private void verifyIfPortInItin(MetafieldId inField, RoutingPoint inPoint, CarrierVisit inVesselVisit) throws BizViolation {
        // Nothing to check without both a visit and a point.
        if (inVesselVisit == null || inPoint == null) {
            return;
        }
        VisitDetails cvd = inVesselVisit.getCvCvd();
        Facility fcy = inVesselVisit.getCvFacility();
        // Non-operational facilities and visits without details skip the check. A visit with
        // details but no itinerary counts as "not in itinerary" and throws.
        if (cvd != null && !fcy.isFcyNonOperational()) {
            if (cvd.getCvdItinerary() == null || !cvd.getCvdItinerary().isPointInItinerary(inPoint)) {
                throw BizViolation.createFieldViolation(InventoryPropertyKeys.ROUTING__POINT_NOT_IN_ITINERARY, null,
                        inField,
                        inPoint,
                        cvd.getCvdCv());
            }
        }
    }

    /**
     * Posts container data from a booking message onto the unit. Routing, OOG, reefer and hazard
     * updates are each skipped once the unit reports that a loadlist was received for it.
     */
    protected void postUnitDetails(EdiPostingContext inEdiPostingContext,
                                   Unit inUnit, Routing inRouting,
                                   EdiContainer inEdiContainer,
                                   EdiBookingEquipment inEdiBookingEquipment,
                                   EquipmentOrderItem inEqoi,
                                   FreightKindEnum inBookingStatus,
                                   EdiBooking inEdiBooking,
                                   boolean inPostLineOperator,
                                   EdiHazard[] inBookingHazard,
                                   String inMsgFunction) throws BizViolation {
        Equipment container = inUnit.getUnitEquipment();
        // Only booking EDI as the thread data source is passed on to the gross weight and verified
        // gross mass posting.
        boolean isEdiDataSource = DataSourceEnum.EDI_BKG.equals(ContextHelper.getThreadDataSource());
        // Attribute keys configured for nullifying. Passed on to OOG and reefer posting, and
        // checked below to allow clearing hazards.
        List ediEntityAttributes = getEntityPropertySetting(inEdiPostingContext, ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
        if (inPostLineOperator) {
            postOnlyLineOperator(inEdiPostingContext, inUnit, inEdiContainer.getContainerOperator());
        }
        // Tare and safe weight are posted only when the equipment allows updates to them.
        if (container.isTareWeightUpdateAllowed()) {
            postTareWeight(inEdiPostingContext, container, inEdiContainer);
        }

        if (container.isSafeWeightUpdateAllowed()) {
            postSafeWeight(inEdiPostingContext, container, inEdiContainer);
        }

        postEqMaterial(inEdiPostingContext, container, inEdiContainer);
        // The lock check applies only to booking orders, and only when the unit's actual outbound
        // visit and the routing's declared visit both exist and either is locked.
        if (EquipmentOrderSubTypeEnum.BOOK.equals(inEqoi.getEqboiOrder().getEqboSubType())) {
            UnitFacilityVisit ufv = inUnit.getUnitActiveUfvNowActive();
            CarrierVisit obCv = null;
            if (ufv != null) {
                obCv = ufv.getUfvActualObCv();
            }
            CarrierVisit rtgDeclaredCv = inRouting == null ? null : inRouting.getRtgDeclaredCv();
            if (obCv != null && rtgDeclaredCv != null &&
                    (obCv.isLocked() || rtgDeclaredCv.isLocked())) {
                if (validateRtgUpdateAllowed(ufv, obCv, inRouting)) {
                    obCv.validateCvLocked();
                    inRouting.getRtgDeclaredCv().validateCvLocked();
                }
            }

        }
        if (!inUnit.stopBookingRtgDetailsUpdate(inUnit.getUnitGkey())) {
            postRouting(inEdiPostingContext, inUnit, inRouting, inEdiContainer, inMsgFunction);
        } else {
            LOGGER.warn("Loadlist had been received for unit  " + inUnit.getUnitId() + ". Cannot update ROUTING information.");
        }
        postUnitFreightKind(inEdiPostingContext, inUnit, inEdiContainer, inBookingStatus);
        postGrossWeight(inEdiPostingContext, inUnit, inEdiContainer, isEdiDataSource);
        postVerifiedGrossMass(inEdiPostingContext, inUnit, inEdiContainer, isEdiDataSource);
        postSpecialStowInstructions(inEdiPostingContext, inUnit, inEdiContainer, inEdiBooking);
        postUnitSeals(inEdiPostingContext, inUnit, inEdiContainer);
        postExam(inEdiPostingContext, inUnit, inEdiContainer);
        if (!inUnit.stopBookingOOGDetailsUpdate(inUnit.getUnitGkey())) {
            postOog(inEdiPostingContext, inUnit, inEdiContainer.getDimension(), ediEntityAttributes);
        } else {
            LOGGER.warn("Loadlist had been received for unit :" + inUnit.getUnitId() + ". Cannot update OOG information.");
        }
        postDamage(inEdiPostingContext, inUnit.getUnitPrimaryUe(), inEdiContainer.getDamageArray());
        postRemark(inEdiPostingContext, inUnit, inEdiContainer);
        postGoodsBase(inEdiPostingContext, inUnit, inEdiBookingEquipment.getEdiCommodity());
        EquipmentState eqs = inUnit.getUnitPrimaryUe().getUeEquipmentState();
        EdiOperator ediOperator = inEdiContainer.getContainerOperator();
        ScopedBizUnit eqUserScopedBizUnit = null;
        // The line operator is resolved only when the message names one. The equipment operator is
        // posted only when that resolves and an equipment state exists.
        if (ediOperator != null) {
            String lineOperatorId = ediOperator.getOperator();
            String lineOperatorIdAgency = ediOperator.getOperatorCodeAgency();
            eqUserScopedBizUnit = resolveScopedBizUnitForLineOperator(inEdiPostingContext, lineOperatorId, lineOperatorIdAgency);
        }

        if (eqs != null) {
            postEqsOwner(inEdiPostingContext, eqs, inEdiContainer.getContainerOwner());
            if (eqUserScopedBizUnit != null) {
                postEquipmentOperator(inEdiPostingContext, ContextHelper.getThreadDataSource(), container, eqs, eqUserScopedBizUnit);
            }
            postEqsPrevOperator(inEdiPostingContext, eqs, inEdiContainer.getContainerPreviousOperator());
        }

        if (!inUnit.stopBookingReeferDetailsUpdate(inUnit.getUnitGkey())) {
            Temperature temperature = inEdiContainer.getTemperature();
            // For non-replace messages, a missing container temperature posts requirements from
            // the commodity and order item. A given temperature posts the details directly.
            // Replace messages ("X", any case) use their own path.
            if (!"X".equalsIgnoreCase(inMsgFunction)) {
                if (temperature == null) {
                    postReeferRequirements(inEdiPostingContext, inUnit, inEdiContainer,
                            inEdiBookingEquipment.getEdiCommodity(), inEqoi, ediEntityAttributes);
                } else {
                    postReeferRequirementDetails(inEdiPostingContext, inUnit, temperature, inEdiBookingEquipment.getEdiReeferRqmnts(), ediEntityAttributes);
                }
            } else {
                postReeferRequirementdForReplaceMessage(inEdiPostingContext, inUnit, inEdiContainer, temperature, inEqoi, inEdiBookingEquipment.getEdiReeferRqmnts(), ediEntityAttributes);
            }
        } else {
            LOGGER.warn("Loadlist had been received for unit " + inUnit.getUnitId() + ". Cannot update REEFER information.");
        }
        if (!inUnit.stopBookingHazardsDetailsUpdate(inUnit.getUnitGkey())) {
            EdiHazard[] ediHazards = inEdiBookingEquipment.getEdiHazardArray();
            boolean isPropagateBookingHazards = getIsPropagateBookingHazardsToUnit(inEdiPostingContext);
            // Hazard rules: container hazards, when present, are always posted. Without them,
            // booking-level hazards are used if propagation is enabled and they exist. Otherwise
            // hazards are posted, with null or empty input so existing hazards can be cleared,
            // only when UNIT_HAZARDS is in the nullify setting.
            boolean noEdiHazards = ediHazards == null || (ediHazards != null && ediHazards.length == 0);
            boolean allowHazUpdate = !noEdiHazards;
            if (noEdiHazards) {
                if (isPropagateBookingHazards && inBookingHazard != null) {
                    ediHazards = inBookingHazard;
                    allowHazUpdate = true;
                } else if (ediEntityAttributes != null
                        && ediEntityAttributes.contains(EdiMessageAttributeEnum.UNIT_HAZARDS.getKey())) {
                    allowHazUpdate = true;
                }
            }
            if (allowHazUpdate) {
                postHazards(inEdiPostingContext, inUnit, ediHazards);
            }
        } else {
            LOGGER.warn("Loadlist had been received for unit " + inUnit.getUnitId() + ". Cannot update HAZARD information.");
        }
    }
}
