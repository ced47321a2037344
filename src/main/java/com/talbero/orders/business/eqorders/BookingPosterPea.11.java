package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiBooking;
import com.talbero.argo.EdiContainer;
import com.talbero.argo.EdiHazard;
import com.talbero.argo.Port;
import com.talbero.argo.ReeferRqmnts;
import com.talbero.argo.SpecialStowInstruction;
import com.talbero.argo.Temperature;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.EdiMessageAttributeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.ICallBack;
import com.talbero.argo.business.reference.Group;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.BaseUnitEdiPosterPea;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import java.util.List;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class BookingPosterPea extends BaseUnitEdiPosterPea implements EdiPoster {

	private static final Logger LOGGER = Logger.getLogger(BookingPosterPea.class);

	/**
	 * Returns true when the incoming routing differs from the unit's in POL, POD1 or declared
	 * visit. A null on either side skips that port comparison. Each port must first pass the
	 * itinerary check, which may throw.
	 */
	private boolean validateRtgUpdateAllowed(UnitFacilityVisit inUfv, CarrierVisit inCv, Routing inRouting) throws BizViolation {
		RoutingPoint rpPol = inRouting.getRtgPOL();
		verifyIfPortInItin(OrdersField.EQO_POL, rpPol, inCv);
		RoutingPoint unitPol = inUfv.getUfvUnit().getUnitRouting().getRtgPOL();
		if (rpPol != null && unitPol != null && !unitPol.equals(rpPol)) {
			return true;
		}

		RoutingPoint rpPod1 = inRouting.getRtgPOD1();
		verifyIfPortInItin(OrdersField.EQO_POD1, rpPod1, inCv);
		RoutingPoint unitPod = inUfv.getUfvUnit().getUnitRouting().getRtgPOD1();
		if (rpPod1 != null && unitPod != null && !unitPod.equals(rpPod1)) {
			return true;
		}

		// The routing's declared visit is dereferenced, so it must be set.
		if (!inRouting.getRtgDeclaredCv().equals(inUfv.getUfvActualObCv())) {
			return true;
		}

		return false;
	}

	private void postReeferRequirementdForReplaceMessage(final EdiPostingContext inEdiPostingContext, final Unit inUnit, final EdiContainer inEdiContainer, final Temperature inTemperature, final EquipmentOrderItem inEqoi, final ReeferRqmnts inEdiReeferRqmnts, final List inEdiEntityAttributes) {
		try {
			String minTemp = null;
			String maxTemp = null;
			String prefTemp = null;
			// When the message lists the unit-reefer attribute, a value the EDI leaves out clears
			// the stored one. Without the attribute, the stored value is kept.
			boolean isToNullifyUnitReefer = inEdiEntityAttributes != null && inEdiEntityAttributes.contains(EdiMessageAttributeEnum.UNIT_REEFER.getKey());

			Temperature temperature = inEdiContainer.getTemperature();
			// The container temperature supplies min, max and preferred values. The order-item
			// fallback supplies only the preferred value, so min and max stay null and are cleared
			// only under the nullify flag.
			if (temperature != null) {
				minTemp = temperature.getMinTemperature();
				maxTemp = temperature.getMaxTemperature();
				prefTemp = temperature.getPreferredTemperature();
			} else {
				Double tempRequired = inEqoi.getEqoiTempRequired();
				prefTemp = tempRequired != null ? tempRequired.toString() : null;
			}

			final GoodsBase goods = inUnit.ensureGoods();
			// The old requirements are captured before copying so the traced change below can
			// compare the before and after temperature. All edits go to the copy, and goods only
			// see them when the callback runs.
			final com.talbero.inventory.business.units.ReeferRqmnts oldReeferRqmnts = goods.getGdsReeferRqmnts();
			final com.talbero.inventory.business.units.ReeferRqmnts reeferRqmnts = goods.getGdsReeferRqmnts() == null ? new com.talbero.inventory.business.units.ReeferRqmnts() : goods.getGdsReeferRqmnts().makeCopy();

			// EDI reefer requirements take precedence, and the order item is consulted only when
			// the EDI carries none.
			if (inEdiReeferRqmnts != null) {
				resolveReeferRqmnts(inEdiPostingContext, inEdiReeferRqmnts, reeferRqmnts, isToNullifyUnitReefer);
			} else
				resolveOrderItemReeferDetails(inEdiPostingContext, inEqoi, reeferRqmnts, isToNullifyUnitReefer);

			setTempInfo(minTemp, reeferRqmnts, UnitField.RFREQ_TEMP_LIMIT_MIN_C, isToNullifyUnitReefer);
			setTempInfo(maxTemp, reeferRqmnts, UnitField.RFREQ_TEMP_LIMIT_MAX_C, isToNullifyUnitReefer);
			setTempInfo(prefTemp, reeferRqmnts, UnitField.RFREQ_TEMP_REQUIRED_C, isToNullifyUnitReefer);

			inEdiPostingContext.updateField(goods, InventoryField.GDS_REEFER_RQMNTS, reeferRqmnts, true,
					new ICallBack() {
						public void execute() {
							goods.setGdsReeferRqmnts(reeferRqmnts);
							// Power is required exactly when a required temperature remains after
							// the update.
							inUnit.setFieldValue(UnitField.UNIT_REQUIRES_POWER, reeferRqmnts.getRfreqTempRequiredC() != null);
						}
					});

			if (inUnit.getUnitGoods() != null) {
				Double tempReq = inUnit.getUnitGoods().getGdsReeferRqmnts() != null ? inUnit.getUnitGoods().getGdsReeferRqmnts().getRfreqTempRequiredC() : null;
				// A trace is recorded only if the goods already had reefer requirements.
				if (oldReeferRqmnts != null) {
					inEdiPostingContext.registerTracedFieldChange(UnitField.UNIT_TEMP_REQUIRED_C, oldReeferRqmnts.getRfreqTempRequiredC(), tempReq);
				}
			}

		} catch (BizViolation inBv) {
			// A violation is recorded on the context rather than thrown, so the rest of the
			// posting continues.
			inEdiPostingContext.addViolation(inBv);
		}

	}

	private void resolveOrderItemReeferDetails(EdiPostingContext inEdiPostingContext, EquipmentOrderItem inEqoi, com.talbero.inventory.business.units.ReeferRqmnts inReeferRqmnts, boolean inIsToNullifyUnitReefer) {
		Double eqoiVentRequired = inEqoi.getEqoiVentRequired();
		Double eqoiCo2Required = inEqoi.getEqoiCo2Required();
		Double eqoiO2Required = inEqoi.getEqoiO2Required();
		Double eqoiHumidityRequired = inEqoi.getEqoiHumidityRequired();

		if (eqoiVentRequired != null) {
			VentUnitEnum ventUnit = inEqoi.getEqoiVentUnit();
			// No vent unit on the order item: fall back to PERCENTAGE
			if(ventUnit == null) {
				ventUnit = VentUnitEnum.PERCENTAGE;
			}
			inReeferRqmnts.setRfreqVentUnit(ventUnit);
			inReeferRqmnts.setRfreqVentRequired(eqoiVentRequired);
		} else if (inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqVentUnit(null);
			inReeferRqmnts.setRfreqVentRequired(null);
		}

		if (eqoiCo2Required != null) {
			inReeferRqmnts.setRfreqCO2Pct(eqoiCo2Required);
		} else if (inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqCO2Pct(null);
		}

		if (eqoiO2Required != null) {
			inReeferRqmnts.setRfreqO2Pct(eqoiO2Required);
		} else if (inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqO2Pct(null);
		}

		if (eqoiHumidityRequired != null) {
			inReeferRqmnts.setRfreqHumidityPct(eqoiHumidityRequired);
		} else if (inIsToNullifyUnitReefer) {
			inReeferRqmnts.setRfreqHumidityPct(null);
		}
	}

	@Nullable
	protected CarrierVisit resolveInboundCv(EdiPostingContext inEdiPostingContext, Facility inFacility, EdiContainer inEdiContainer) {

		String cvId = inEdiContainer.getContainerDeclaredInboundId();
		String cvMode = inEdiContainer.getContainerDeclaredInboundMode();
		CarrierVisit cv = null;

		// With no mode, no visit is resolved.
		if (isNotEmpty(cvMode)) {
			LocTypeEnum locType = LocTypeEnum.getEnum(cvMode);
			Complex complex = ContextHelper.getThreadComplex();

			// An unknown mode gives a warning and null, with no generic fallback.
			if (locType == null) {
				inEdiPostingContext.addWarning(BizWarning.create(ArgoPropertyKeys.INFO, null, "carrier mode not supported: " + cvMode));
				return null;
			}

			// Generic ids skip the lookup and go straight to the generic visit below.
			if (isNotEmpty(cvId) && !CarrierVisit.isGenericId(cvId)) {


				if (LocTypeEnum.TRAIN.equals(locType)) {
					cv = CarrierVisit.findTrainVisit(complex, inFacility, cvId);

				} else if (LocTypeEnum.VESSEL.equals(locType)) {
					cv = CarrierVisit.findVesselVisit(inFacility, cvId);
				} else if (LocTypeEnum.TRUCK.equals(locType)) {
					cv = CarrierVisit.findOrCreateTruckVisitForEdi(inFacility, cvId);
				}

			}

			if (cv == null) { // Default to generic CVs
				if (LocTypeEnum.TRAIN.equals(locType)) {
					cv = CarrierVisit.getGenericTrainVisit(complex);
				} else if (LocTypeEnum.TRUCK.equals(locType)) {
					cv = CarrierVisit.getGenericTruckVisit(complex);
				} else if (LocTypeEnum.VESSEL.equals(locType)) {
					cv = CarrierVisit.getGenericVesselVisit(complex);
				}
			}
		}
		return cv;
	}

	protected void updateDeclaredIbCv(Unit inUnit, CarrierVisit inIbCv) {

		CarrierVisit unitIbCv = inUnit.getUnitDeclaredIbCv();
		// Only a missing or generic declared inbound visit is replaced. A specific one is never
		// overwritten.
		if (inIbCv != null && (unitIbCv == null || unitIbCv.isGenericCv())) {
			inUnit.updateDeclaredIbCv(inIbCv);
		}
	}

	private void postUnitFreightKind(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer, final FreightKindEnum inBookingStatus) {
		String containerStatus = inEdiContainer.getContainerStatus();
		// The container's own status wins. The booking's freight kind is the fallback, and with
		// neither a missing-field violation is registered.
		if (isEmpty(containerStatus)) {
			if (inBookingStatus != null) {
				inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_FREIGHT_KIND, inBookingStatus);
			} else {
				registerMissingFieldViolation(inEdiPostingContext, InventoryField.UNIT_FREIGHT_KIND);
			}

		} else {
			postFreightKind(inEdiPostingContext, inUnit, containerStatus);
		}
	}

	private void postSpecialStowInstructions(EdiPostingContext inEdiPostingContext, Unit inUnit, EdiContainer inEdiContainer, EdiBooking inEdiBooking) {

		List<SpecialStowInstruction> containerSpecialStowList = inEdiContainer.getSpecialStowInstructionsList();

		if (containerSpecialStowList != null && !containerSpecialStowList.isEmpty()) {
			for (int i = 0; i < containerSpecialStowList.size(); i++) {
				SpecialStowInstruction specialStowIntruction = containerSpecialStowList.get(i);
				SpecialStow stow = getSpecialStow(specialStowIntruction.getId());
				if (stow != null) {
					if (isNotEmpty(specialStowIntruction.getDescription())) {
						// This updates the shared special-stow reference entity itself, not just
						// this unit.
						stow.setFieldValue(ArgoRefField.STW_DESCRIPTION, specialStowIntruction.getDescription());
					}
					// Only the first three instructions map to the three stow slots. An unknown id
					// leaves its slot untouched but still uses up its position.
					if (i == 0) {
						inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW, stow);
					}
					if (i == 1) {
						inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW2, stow);
					}
					if (i == 2) {
						inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW3, stow);
					}
				}
			}

			if (containerSpecialStowList.size() > 3) {
				BizViolation warning = BizWarning.create(ArgoPropertyKeys.ONLY_THREE_STOW_INSTRUCTIONS_ARE_SUPPORTED, null);
				inEdiPostingContext.addWarning(warning);
			}
		} else if (inEdiBooking != null) {

			List<SpecialStowInstruction> specialStowList = inEdiBooking.getSpecialStowInstructionsList();
			if (specialStowList != null && !specialStowList.isEmpty()) {
				for (int i = 0; i < specialStowList.size(); i++) {
					SpecialStowInstruction specialStowIntruction = specialStowList.get(i);
					SpecialStow stow = getSpecialStow(specialStowIntruction.getId());
					if (stow != null) {
						if (isNotEmpty(specialStowIntruction.getDescription())) {
							stow.setFieldValue(ArgoRefField.STW_DESCRIPTION, specialStowIntruction.getDescription());
						}
						if (i == 0) {
							inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW, stow);
						}
						if (i == 1) {
							inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW2, stow);
						}
						if (i == 2) {
							inEdiPostingContext.updateField(inUnit, InventoryField.UNIT_SPECIAL_STOW3, stow);
						}
					}
				}
			}
		}
	}

	protected void postHazards(final EdiPostingContext inEdiPostingContext, final Unit inUnit, final EdiHazard[] inEdiHazards) {
		final GoodsBase goods = inUnit.ensureGoods();
		ValueObject[] hazValueObjects = new ValueObject[inEdiHazards.length];
		for (int haziCount = 0; haziCount < inEdiHazards.length; haziCount++) {
			hazValueObjects[haziCount] = ediHazard2ValueObject(inEdiPostingContext, inEdiHazards[haziCount]);
		}
		final ValueObject[] hazValueObjectsPersisit = hazValueObjects;

		inEdiPostingContext.updatePropertyGroup(goods, PropertyGroupEnum.HAZARDS,
												new ICallBack() {
													public void execute() {
														goods.getGdsHazards();
														// An empty hazard array detaches all hazards from
														// the goods.
														if (inEdiHazards == null || inEdiHazards.length == 0) {
															goods.attachHazards(null);
														} else {
															// If the first hazard's IMDG class cannot be
															// resolved, the whole update is abandoned and the
															// existing hazards stay.
															if (!isImdgClassResolvable(inEdiHazards[0])) {
																return;
															}
															Hazards newHazards = Hazards.createHazardsEntity();
															if (newHazards != null) {
																newHazards.setHazardsHazItemsVao(hazValueObjectsPersisit);
															}
															goods.attachHazards(newHazards, inEdiPostingContext.getTracedFieldChanges());
														}
													}
												}
		);
	}

	private void postRouting(final EdiPostingContext inEdiPostingContext, final Unit inUnit, final Routing inRouting, final EdiContainer inEdiContainer, String inMsgFunction) {
		if (inRouting == null) {
			return;
		}

		if (inEdiContainer == null) {
			throw BizFailure.create(OrdersPropertyKeys.ERRKEY__NULL_CONTAINER, null);
		}

		// Override certain Routing info from the POSTED values
		String grpId = inEdiContainer.getContainerGroupCode();
		Group group = null;
		if (isNotEmpty(grpId)) {
			group = Group.findOrCreateGroup(inEdiContainer.getContainerGroupCode());
		}
		LOGGER.info("updateGroup: set Group to " + group);

		// A posted group code wins, otherwise the unit's current group is kept, so a blank code
		// never clears the group.
		group = group != null ? group : (inUnit.getUnitRouting() != null ? inUnit.getUnitRouting().getRtgGroup() : null);
		inRouting.setRtgGroup(group);
		// The carrier service is copied from the unit only when the incoming routing has none.
		if (inRouting.getRtgCarrierService() == null && inUnit.getUnitRouting() != null && inUnit.getUnitRouting().getRtgCarrierService() != null) {
			inRouting.setRtgCarrierService(inUnit.getUnitRouting().getRtgCarrierService());
		}

		LOGGER.info("updateRouting: set Routing to the unit");
		// For a "U" message the routing is applied only when the unit's line operator rolls
		// bookings (ROLL), and then the intended outbound visit follows it. For any other
		// line-operator setting the incoming routing is dropped. Every other message function sets
		// the routing directly without touching the outbound visit.
		if (inMsgFunction != null && ("U".equals(inMsgFunction))) {
			ScopedBizUnit line = inUnit.getUnitLineOperator();
			// The unit's line operator is dereferenced here, so a "U" message needs a unit that
			// has one.
			LineOperator lineOp = (LineOperator) Roastery.getHibernateApi().load(LineOperator.class, line.getPrimaryKey());
			if (BookingRollEnum.ROLL.equals(lineOp.getLineopBkgRoll())) {
				updateUnitRoutingDetails(inEdiPostingContext, inUnit, inRouting);
			}
		} else {
			inEdiPostingContext.updateField(inUnit, inUnit.getUnitActiveUfvNowActive(), InventoryField.UNIT_ROUTING, inRouting, true, null);
		}
	}

	private void updateUnitRoutingDetails(final EdiPostingContext inEdiPostingContext, final Unit inUnit, final Routing inRouting) {
		final UnitFacilityVisit ufv = inUnit.getUnitActiveUfvNowActive();
		// The outbound visit update is nested so it runs only when the routing change is applied,
		// and it is skipped when there is no active facility visit.
		inEdiPostingContext.updateField(inUnit, ufv, InventoryField.UNIT_ROUTING, inRouting, true, new ICallBack() {
			public void execute() {
				inUnit.setUnitRouting(inRouting);
				if (ufv != null) {
					final CarrierVisit rtgDeclaredCv = inUnit.getUnitRouting().getRtgDeclaredCv();
					inEdiPostingContext.updateField(ufv, inUnit, InventoryField.UFV_INTENDED_OB_CV, rtgDeclaredCv, true, new ICallBack() {
						public void execute() {
							ufv.updateObCv(rtgDeclaredCv);
						}
					});
				}
			}
		});
	}

	@Nullable
	private RoutingPoint getRoutingPoint(final Port inPort, final MetafieldId inPointField) throws BizViolation {
		RoutingPoint rp = null;
		String portId = inPort.getPortId();
		String portIdConvention = inPort.getPortIdConvention();

		// Without both an id and a convention this returns null rather than a violation. A trimmed
		// id that does not resolve raises a violation on the given field.
		if (isNotEmpty(portId) && isNotEmpty(portIdConvention)) {
			portId = portId.trim();
			rp = RoutingPoint.resolveRoutingPointFromEncoding(portIdConvention, portId);
			if (rp == null) {
				throw BizViolation.createFieldViolation(OrdersPropertyKeys.UNRECOGNIZED_ROUTING_POINT, null, inPointField, portId);
			}
		}
		return rp;
	}

}
