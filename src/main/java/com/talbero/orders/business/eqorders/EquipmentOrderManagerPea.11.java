package com.talbero.orders.business.eqorders;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipDamages;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.webservice.IOrdersWsBizFacade;

import java.io.Serializable;
import java.util.Date;

public class EquipmentOrderManagerPea extends BaseSessionPea implements EquipmentOrderManager, IOrdersWsBizFacade {
	

	private void assignBookingForUfv(Serializable inBookingGkey,
									 Unit inOldUnit,
									 ScopedBizUnit inLine,
									 UnitFacilityVisit inNewUfv,
									 Serializable inEqoiGkey) throws BizViolation {

		Unit newUnit = inNewUfv.getUfvUnit();

		if (inBookingGkey == null) {
			// If caller didn't supply a booking gkey, see if we have one on the old unit's departure order, and if it exists, make sure its a booking.
			EqBaseOrder departureOrder = inOldUnit.getDepartureOrder();
			if (departureOrder != null && EquipmentOrderSubTypeEnum.BOOK.equals(departureOrder.getEqboSubType())) {
				EquipmentOrder existingBooking = EquipmentOrder.resolveEqoFromEqbo(departureOrder);
				ScopedBizUnit eqoLine = existingBooking.getEqoLine();
				// The line passed in must equal the existing booking's line; a mismatch throws
				// with the unit id, booking number and both line ids, and no booking is assigned.
				if (!inLine.equals(eqoLine)) {
					// The given line must match the line of the existing booking.
					throw BizViolation.create(InventoryPropertyKeys.BKG_INVALID_UNIT_LINE, (Throwable) null, null, null,
							new String[]{newUnit.getUnitId(), existingBooking.getEqboNbr(), inLine.getBzuId(), eqoLine.getBzuId()});
				}
				// Only a departure order of subtype BOOK is reused; any other departure order
				// leaves the gkey null and falls through to the shared-line check below.
				inBookingGkey = departureOrder.getEqboGkey();
			}
		}

		// This also covers a gkey supplied by the caller, which skips the line-match check above
		// entirely.
		if (inBookingGkey != null) {
			// If we have a booking at this point, associate this new UFV to it.
			assignExportBookingByUfvs(Long.valueOf(inBookingGkey.toString()), inEqoiGkey, new Serializable[]{inNewUfv.getPrimaryKey()}, true,
							false, true);
		} else {
			// If we're not using a booking for this new UFV, then we should check to see if the line 
			// is allowed to ship on the CV that the unit is routed to.
			CarrierVisit cv = null;
			if (newUnit.getUnitRouting() != null) {
				cv = newUnit.getUnitRouting().getRtgDeclaredCv();
			}
			// The declared carrier visit from the routing takes precedence; the visit's outbound
			// carrier visit is used only when routing is absent or declares none.
			if (cv == null) {
				cv = inNewUfv.getUfvObCv();
			}

			// The shared-line check applies only to a specific vessel visit; generic visits and
			// non-vessel carriers pass without it, as does a unit with no carrier visit at all.
			if (cv != null && LocTypeEnum.VESSEL.equals(cv.getLocType()) && !(cv.isGenericCv())) {
				VesselVisitFinder vvFinder = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
				// Checks the new unit's own line operator, not the line passed in, so the two are
				// assumed to already agree here.
				if (!vvFinder.isLineAllowed(cv, newUnit.getUnitLineOperator())) {
					throw BizViolation.create(InventoryPropertyKeys.ROUTING__LINE_NOT_IN_SHARED_LINES, null, cv, newUnit.getUnitLineOperator().getBzuId());
				}
			}

		}
	}


	/*************************************************************************************
	 * Copy fields from unit facility visit segment to new one
	 *************************************************************************************/

	private void ufvCopyForOffHireOnHire(UnitFacilityVisit inOldUfv,
										 UnitFacilityVisit inNewUfv,
										 Date inAdjInDate) {

		// Mark the following updates as system-internal
		ArgoUtils.markSystemInternalUpdateInProgress();

		// Explicitly copy fields from the old UFV to the new one; create and in time use the adjusted in date.
		inNewUfv.setFieldValue(InventoryField.UFV_CREATE_TIME, inAdjInDate);
		// Every field below except the create and in times is taken verbatim from the old visit,
		// so the new visit continues the old one's yard and vessel state.
		inNewUfv.setFieldValue(InventoryField.UFV_ARRIVE_POSITION, inOldUfv.getUfvArrivePosition());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_OF_LAST_MOVE, inOldUfv.getUfvTimeOfLastMove());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_OF_LOADING, inOldUfv.getUfvTimeOfLoading());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_EC_IN, inOldUfv.getUfvTimeEcIn());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_EC_OUT, inOldUfv.getUfvTimeEcOut());
		// The in time is the adjusted date, the same value used for the create time above, rather
		// than the old visit's in time.
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_IN, inAdjInDate);
		inNewUfv.setFieldValue(InventoryField.UFV_DLV_TIME_APPNTMNT, inOldUfv.getUfvDlvTimeAppntmnt());
		inNewUfv.setFieldValue(InventoryField.UFV_TIME_INVENTORY, inOldUfv.getUfvTimeInventory());
		inNewUfv.setFieldValue(InventoryField.UFV_INTENDED_OB_CV, inOldUfv.getUfvIntendedObCv());
		inNewUfv.setFieldValue(InventoryField.UFV_RESTOW_TYPE, inOldUfv.getUfvRestowType());
		inNewUfv.setFieldValue(InventoryField.UFV_HANDLING_REASON, inOldUfv.getUfvHandlingReason());
		inNewUfv.setFieldValue(InventoryField.UFV_YARD_STOWAGE_TYPE, inOldUfv.getUfvYardStowageType());
		inNewUfv.setFieldValue(InventoryField.UFV_IS_SPARCS_STOPPED, inOldUfv.getUfvIsSparcsStopped());
		inNewUfv.setFieldValue(InventoryField.UFV_SPARCS_NOTE, inOldUfv.getUfvSparcsNote());
		inNewUfv.setFieldValue(InventoryField.UFV_HAS_CHANGED, inOldUfv.getUfvHasChanged());
		inNewUfv.setFieldValue(InventoryField.UFV_VERIFIED_FOR_LOAD, inOldUfv.getUfvVerifiedForLoad());
		inNewUfv.setFieldValue(InventoryField.UFV_VERIFIED_YARD_POSITION, inOldUfv.getUfvVerifiedYardPosition());
		inNewUfv.setFieldValue(InventoryField.UFV_ANOMALY_FOR_EXP_DKNG, inOldUfv.getUfvAnomalyForExpDkng());

		inNewUfv.setFieldValue(InventoryField.UFV_ACTUAL_IB_CV, inOldUfv.getUfvActualIbCv());
		inNewUfv.setFieldValue(InventoryField.UFV_VISIBLE_IN_SPARCS, inOldUfv.getUfvVisibleInSparcs());

		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING01, inOldUfv.getUfvFlexString01());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING02, inOldUfv.getUfvFlexString02());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING03, inOldUfv.getUfvFlexString03());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING04, inOldUfv.getUfvFlexString04());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING05, inOldUfv.getUfvFlexString05());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING06, inOldUfv.getUfvFlexString06());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING07, inOldUfv.getUfvFlexString07());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING08, inOldUfv.getUfvFlexString08());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING09, inOldUfv.getUfvFlexString09());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_STRING10, inOldUfv.getUfvFlexString10());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE01, inOldUfv.getUfvFlexDate01());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE02, inOldUfv.getUfvFlexDate02());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE03, inOldUfv.getUfvFlexDate03());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE04, inOldUfv.getUfvFlexDate04());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE05, inOldUfv.getUfvFlexDate05());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE06, inOldUfv.getUfvFlexDate06());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE07, inOldUfv.getUfvFlexDate07());
		inNewUfv.setFieldValue(InventoryField.UFV_FLEX_DATE08, inOldUfv.getUfvFlexDate08());

		// The actual outbound carrier visit goes through updateObCv instead of setFieldValue,
		// unlike the other fields.
		inNewUfv.updateObCv(inOldUfv.getUfvActualObCv());
	}


	/*************************************************************************************
	 * Copy fields from unit to new one
	 *************************************************************************************/
	private void unitCopyForOffHireOnHire(Unit inOldUnit,
										  Unit inNewUnit,
										  LineOperator inLine,
										  Hazards inOldHazards,
										  GoodsBase inGoods,
										  ReeferRqmnts inReeferRqmnts,
										  Date inAdjInDate) throws BizViolation {

		// Unit basic
		inNewUnit.setFieldValue(InventoryField.UNIT_ID, inOldUnit.getUnitId());
		// The create time is the adjusted in date, matching the new facility visit, so the unit
		// and its visit begin at the same moment.
		inNewUnit.setFieldValue(InventoryField.UNIT_CREATE_TIME, inAdjInDate);
		inNewUnit.setFieldValue(InventoryField.UNIT_DECLARED_IB_CV, inOldUnit.getUnitDeclaredIbCv());
		inNewUnit.setFieldValue(InventoryField.UNIT_CATEGORY, inOldUnit.getUnitCategory());
		inNewUnit.setFieldValue(InventoryField.UNIT_FREIGHT_KIND, inOldUnit.getUnitFreightKind());
		inNewUnit.setFieldValue(InventoryField.UNIT_DRAY_STATUS, inOldUnit.getUnitDrayStatus());

		// These are the flags we simply copy from the old unit.  There are no additional checks.
		inNewUnit.setFieldValue(InventoryField.UNIT_COMPLEX, inOldUnit.getUnitComplex());
		inNewUnit.setFieldValue(InventoryField.UNIT_SPECIAL_STOW, inOldUnit.getUnitSpecialStow());
		inNewUnit.setFieldValue(InventoryField.UNIT_SPECIAL_STOW2, inOldUnit.getUnitSpecialStow2());
		inNewUnit.setFieldValue(InventoryField.UNIT_SPECIAL_STOW3, inOldUnit.getUnitSpecialStow3());
		inNewUnit.setFieldValue(InventoryField.UNIT_DECK_RQMNT, inOldUnit.getUnitDeckRqmnt());
		inNewUnit.setFieldValue(InventoryField.UNIT_REQUIRES_POWER, inOldUnit.getUnitRequiresPower());

		inNewUnit.setFieldValue(InventoryField.UNIT_IS_POWERED, inOldUnit.getUnitIsPowered());

		inNewUnit.setFieldValue(InventoryField.UNIT_WANT_POWERED, inOldUnit.getUnitWantPowered());
		inNewUnit.setFieldValue(InventoryField.UNIT_POWER_RQST_TIME, inOldUnit.getUnitPowerRqstTime());

		// OOG sizes
		inNewUnit.setFieldValue(InventoryField.UNIT_IS_OOG, inOldUnit.getUnitIsOog());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_BACK_CM, inOldUnit.getUnitOogBackCm());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_FRONT_CM, inOldUnit.getUnitOogFrontCm());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_LEFT_CM, inOldUnit.getUnitOogLeftCm());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_RIGHT_CM, inOldUnit.getUnitOogRightCm());
		inNewUnit.setFieldValue(InventoryField.UNIT_OOG_TOP_CM, inOldUnit.getUnitOogTopCm());

		// Release group fields and the new line operator
		inNewUnit.setFieldValue(InventoryField.UNIT_VALIDATE_RELEASE_GROUP, inOldUnit.getUnitValidateReleaseGroup());
		inNewUnit.setFieldValue(InventoryField.UNIT_IS_TRANSFERABLE_RELEASE, inOldUnit.getUnitIsTransferableRelease());
		// The line operator is the given line, not the old unit's, which is what makes the copied
		// unit belong to the new hirer.
		inNewUnit.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, inLine);

		// Weights
		inNewUnit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG, inOldUnit.getUnitGoodsAndCtrWtKg());
		inNewUnit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG_ADVISED, inOldUnit.getUnitGoodsAndCtrWtKgAdvised());
		inNewUnit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG_GATE_MEASURED, inOldUnit.getUnitGoodsAndCtrWtKgGateMeasured());
		inNewUnit.setFieldValue(InventoryField.UNIT_GOODS_AND_CTR_WT_KG_YARD_MEASURED, inOldUnit.getUnitGoodsAndCtrWtKgYardMeasured());
		inNewUnit.setFieldValue(InventoryField.UNIT_IGNORE_PAYLOAD_WEIGHTS, inOldUnit.getUnitIgnorePayloadWeights());
		inNewUnit.setFieldValue(InventoryField.UNIT_IGNORE_PAYLOAD_HEIGHTS, inOldUnit.getUnitIgnorePayloadHeights());

		// Seals
		inNewUnit.setFieldValue(InventoryField.UNIT_SEAL_NBR1, inOldUnit.getUnitSealNbr1());
		inNewUnit.setFieldValue(InventoryField.UNIT_SEAL_NBR2, inOldUnit.getUnitSealNbr2());
		inNewUnit.setFieldValue(InventoryField.UNIT_SEAL_NBR3, inOldUnit.getUnitSealNbr3());
		inNewUnit.setFieldValue(InventoryField.UNIT_SEAL_NBR4, inOldUnit.getUnitSealNbr4());

		// The grade is read from the old unit's equipment, not from a unit field.
		inNewUnit.updateGradeID(inOldUnit.getUeGradeID());     // Grade comes from the old unit's equipment

		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING01, inOldUnit.getUnitFlexString01());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING02, inOldUnit.getUnitFlexString02());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING03, inOldUnit.getUnitFlexString03());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING04, inOldUnit.getUnitFlexString04());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING05, inOldUnit.getUnitFlexString05());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING06, inOldUnit.getUnitFlexString06());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING07, inOldUnit.getUnitFlexString07());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING08, inOldUnit.getUnitFlexString08());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING09, inOldUnit.getUnitFlexString09());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING10, inOldUnit.getUnitFlexString10());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING11, inOldUnit.getUnitFlexString11());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING12, inOldUnit.getUnitFlexString12());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING13, inOldUnit.getUnitFlexString13());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING14, inOldUnit.getUnitFlexString14());
		inNewUnit.setFieldValue(InventoryField.UNIT_FLEX_STRING15, inOldUnit.getUnitFlexString15());

		// Hazards are attached only when supplied; a null leaves the new unit without hazards.
		if (inOldHazards != null) {
			inNewUnit.attachHazards(inOldHazards);
		}

		// Copy common fields of the given goods to the new unit's goods
		GoodsBase newgoods = inNewUnit.ensureGoods();
		// The goods fields are copied from the goods passed in, which need not belong to the old
		// unit; inGoods must not be null.
		newgoods.setFieldValue(InventoryField.GDS_COMMODITY, inGoods.getGdsCommodity());
		newgoods.setFieldValue(InventoryField.GDS_SHIPPER_BZU, inGoods.getGdsShipperBzu());
		newgoods.setFieldValue(InventoryField.GDS_CONSIGNEE_BZU, inGoods.getGdsConsigneeBzu());
		newgoods.setFieldValue(InventoryField.GDS_DESTINATION, inGoods.getGdsDestination());
		newgoods.setFieldValue(InventoryField.GDS_IS_HAZARDOUS, inGoods.getGdsIsHazardous());
		newgoods.setFieldValue(InventoryField.GDS_ORIGIN, inGoods.getGdsOrigin());

		// Reefer requirements are set only when supplied, so a null keeps whatever the ensured
		// goods already hold.
		if (inReeferRqmnts != null) {
			newgoods.setGdsReeferRqmnts(inReeferRqmnts);
		}

		// Keep the old unit's routing
		inNewUnit.updateUnitRouting(inOldUnit.getUnitRouting());

		// Active flags are copied after all field values are set, so they are applied to a fully
		// populated unit.
		ServicesManager services = (ServicesManager) Roastery.getBean("servicesManager");
		services.copyActiveFlags(inOldUnit, inNewUnit);

		// Run last so that denormalized fields reflect the routing, goods and flags set above.
		inNewUnit.updateDenormalizedFields();
	}

	/*************************************************************************************
	 * Copy fields from unit equipment to new one
 	 *************************************************************************************/

	private void ueCopyForOffHireOnHire(UnitEquipment inOldEquipment, UnitEquipment inNewEquipment, UnitEquipDamages inOldDamages) {

		inNewEquipment.setFieldValue(InventoryField.UE_CONDITION_I_D, inOldEquipment.getUeConditionID());
		inNewEquipment.setFieldValue(InventoryField.UE_IS_FOLDED, inOldEquipment.getUeIsFolded());
		inNewEquipment.setFieldValue(InventoryField.UE_SPARCS_DAMAGE_CODE, inOldEquipment.getUeSparcsDamageCode());
		inNewEquipment.setFieldValue(InventoryField.UE_MNR_STATUS, inOldEquipment.getUeMnrStatus());

		inNewEquipment.setFieldValue(InventoryField.UE_PLACARDED, inOldEquipment.getUePlacarded());

		// Damages are attached only when supplied; a null leaves the new equipment without any
		// damages.
		if (inOldDamages != null)
			inNewEquipment.attachDamages(inOldDamages);
	}

	/*************************************************************************************
	 * Copy fields from equipstate to new one
	 *************************************************************************************/

	private void eqStateCopyForOffHireOnHire(EquipmentState inOldEquipmentState,
											 EquipmentState inNewEquipmentState,
											 LineOperator inLine,
											 Date inAdjDate) {

		inNewEquipmentState.setFieldValue(InventoryField.EQS_OPERATOR, inOldEquipmentState.getEqsOperator());
		// The equipment operator becomes the given line, while the plain operator above is carried
		// over unchanged from the old state.
		inNewEquipmentState.setFieldValue(InventoryField.EQS_EQ_OPERATOR, inLine);

		// Read the previous operator from the old state's equipment operator before the line
		// changes, so the new state records who held the equipment immediately before this hire.
		inNewEquipmentState.setFieldValue(InventoryField.EQS_EQ_PREVIOUS_OPERATOR, inOldEquipmentState.getEqsEqOperator());
		// Copy the grade only if it is persisted, otherwise clear it
		if (inOldEquipmentState.getEqsGradeID() != null) {
			boolean isPersited = inOldEquipmentState.getEqsGradeID().getGradeIDPersisted();
			if (isPersited) {
				inNewEquipmentState.setFieldValue(InventoryField.EQS_GRADE_I_D, inOldEquipmentState.getEqsGradeID());
			} else {
				inNewEquipmentState.updateGradeID(null);
			}
		}
		inNewEquipmentState.setFieldValue(InventoryField.EQS_OFFHIRE_LOCATION, inOldEquipmentState.getEqsOffhireLocation());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_LAST_POS_LOC_TYPE, inOldEquipmentState.getEqsLastPosLocType());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_LAST_POS_NAME, inOldEquipmentState.getEqsLastPosName());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_LAST_FACILITY, inOldEquipmentState.getEqsLastFacility());
		// Last-move time uses the adjusted date rather than the old value, keeping it consistent
		// with the create and in times set on the new unit and visit.
		inNewEquipmentState.setFieldValue(InventoryField.EQS_TIME_LAST_MOVE, inAdjDate);

		inNewEquipmentState.setFieldValue(InventoryField.EQS_FLEX_STRING01, inOldEquipmentState.getEqsFlexString01());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_FLEX_STRING02, inOldEquipmentState.getEqsFlexString02());
		inNewEquipmentState.setFieldValue(InventoryField.EQS_FLEX_STRING03, inOldEquipmentState.getEqsFlexString03());
	}
}
