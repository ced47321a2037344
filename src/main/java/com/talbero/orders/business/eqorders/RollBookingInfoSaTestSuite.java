/*
 * Exercises booking updates that change a booking's vessel visit or destination, and checks how
 * each change is passed to, or held back from, the export units assigned to the booking. Each test
 * builds its data in short startHibernateAtYard1111/endHibernate brackets. It then calls updateEqo
 * outside any bracket with a FieldChanges set, asserts on the messages in the returned
 * BizResponse, and reloads the booking or unit in a new bracket to check the stored values. The
 * tests vary the departure phase of the old and new vessel visits, the line operator's roll
 * setting, cutoff dates that have passed, and whether the unit is loaded.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.ExportTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * JUnit 3 style suite. BaseOrdersTestCase provides the session helpers, the fixtures and the gkey
 * fields that are used here but not declared here, such as _vvGkey, _ctr3Gkey and _lineOper1Gkey.
 */
public class RollBookingInfoSaTestSuite extends BaseOrdersTestCase {

	/**
	 * JUnit 3 uses the given name to choose which test method this instance runs.
	 */
	public RollBookingInfoSaTestSuite(String inS) {
		super(inS);
	}

	/**
	 * Builds one TestSuite from every public void test method of this class, by JUnit 3
	 * reflection.
	 */
	public static Test suite() {
		return new TestSuite(RollBookingInfoSaTestSuite.class);
	}

	/*
	 * @see TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// Adds nothing beyond the base setup.
		super.setUp();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// The base teardown runs first, and the reset below opens its own bracket, so it works in
		// a session of its own. If no line operator is found for the inherited gkey, the reset is
		// skipped.
		super.tearDown();

		startHibernateAtYard1111();
		LineOperator line = (LineOperator) _hibernateApi.get(LineOperator.class, _lineOper1Gkey);
		if (line != null) {
			// Two tests set this roll-late-container flag on the booking's line, and it is the
			// only line setting put back here. LINEOP_BKG_ROLL keeps whatever value the last test
			// left.
			line.setFieldValue(ArgoRefField.LINEOP_ROLL_LATE_CTR, Boolean.FALSE);
			_hibernateApi.update(line);
		}
		endHibernate();
	}


	/**
	 * A booking with no items or units is moved from its original visit TESVSL to TESVS1, with its
	 * current POD1 and POL sent along. The update must not fail, and the new visit must be stored.
	 */
	public void testUpdateBookingNoContainers() {

		startHibernateAtYard1111();
		// Finds or creates the TESVS1 visit for TESTLINE. Its gkey is kept in _vv1Gkey so later
		// brackets can reload the visit.
		CarrierVisit vesselVisit = findOrCreateVesselVisit("TESVS1", "TESTLINE");
		_vv1Gkey = vesselVisit.getCvGkey();
		endHibernate();

		//init test data - create booking.
		startHibernateAtYard1111();
		_bkgGkey = createBookingAndReturnGkey(_rollBkgNbr);
		endHibernate();

		startHibernateAtYard1111();

		Booking bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		// Sets the baseline: a booking from createBookingAndReturnGkey sits on TESVSL, so the
		// TESVS1 check at the end proves that a real change took place.
		assertEquals("Booking created has unexpected vessel visit", "TESVSL", bkg.getEqoVesselVisit().getCvId());

		VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(vesselVisit);
		// The target visit is marked as a common carrier before the update. Every test here that
		// moves a booking onto a visit does the same.
		cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
		_hibernateApi.update(cvd);

		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		// Only the gkeys of this visit and of the booking's POD1 and POL go into the FieldChanges,
		// and they are read after the bracket closes.
		CarrierVisit cv = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, _vv1Gkey);
		endHibernate();

		//change vessel of booking
		FieldChanges bookAttributes = new FieldChanges();
		bookAttributes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cv.getCvGkey());
		//pass in the booking's current POD1 and POL as well
		bookAttributes.setFieldChange(OrdersField.EQO_POD1, bkg.getEqoPod1().getPointGkey());
		bookAttributes.setFieldChange(OrdersField.EQO_POL, bkg.getEqoPol().getPointGkey());

		BizResponse response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		// Only failure is checked here, since a warning alone does not count as a failed request.
		assertTrue("Booking Update Failed", !(response.hasRequestFailed()));

		startHibernateAtYard1111();
		// The reload in a fresh bracket checks the stored booking rather than any object left in
		// memory.
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertEquals("Booking vessel not updated", "TESVS1", bkg.getEqoVesselVisit().getCvId());
		endHibernate();
	}
	
	/**
	 * Walks the departed combinations for a booking with no units. Moving onto a departed TESVS1
	 * gives NEW_VESSEL_HAS_DEPARTED and still changes the vessel. Moving back off TESVS1 after it
	 * is archived gives OLD_VESSEL_HAS_DEPARTED without failing.
	 */
	public void testUpdateBookingDepartedVesselsNoContainers() {

		startHibernateAtYard1111();
		CarrierVisit vesselVisit = findOrCreateVesselVisit("TESVS1", "TESTLINE");
		_vv1Gkey = vesselVisit.getCvGkey();
		endHibernate();

		//init test data - create booking.
		startHibernateAtYard1111();
		_bkgGkey = createBookingAndReturnGkey(_rollBkgNbr);
		endHibernate();

		startHibernateAtYard1111();

		Booking bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertEquals("Booking created has unexpected vessel visit", "TESVSL", bkg.getEqoVesselVisit().getCvId());
		endHibernate();
		
		startHibernateAtYard1111();
		//depart new vessel
		vesselVisit = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, _vv1Gkey);
		// The visit is departed in a bracket that closes before updateEqo, so the update sees the
		// DEPARTED phase.
		vesselVisit.setCvVisitPhase(CarrierVisitPhaseEnum.DEPARTED);
		_hibernateApi.update(vesselVisit);
		VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(vesselVisit);
		cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, true);
		_hibernateApi.update(cvd);
		endHibernate();

		//change vessel of booking
		FieldChanges bookAttributes = new FieldChanges();
		// This one FieldChanges object is reused for the second update, and only its
		// EQO_VESSEL_VISIT entry is replaced in between.
		bookAttributes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, vesselVisit.getCvGkey());
		
		// walk through combinations of departed/not departed for old vs. new vessel
		// first, expect warning about new vessel, when old vessel isn't departed yet
		BizResponse response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		
		// The request's outcome is not asserted, only the warning. The check that follows expects
		// the vessel to have changed despite the warning.
		assertTrue("Booking update to departed vessel should create warning",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__NEW_VESSEL_HAS_DEPARTED));

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertEquals("Booking vessel not updated", "TESVS1", bkg.getEqoVesselVisit().getCvId());
		endHibernate();
		
		startHibernateAtYard1111();
		//set vessel of _vvGkey to arrived, change vessel back to _vvGkey
		vesselVisit = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, _vvGkey);
		// The target is set to ARRIVED so that the only departed-vessel condition left is on the
		// old side.
		vesselVisit.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
		_hibernateApi.update(vesselVisit);
		endHibernate();
		// Only the gkey is read from the visit, after its bracket has closed.
		bookAttributes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, vesselVisit.getCvGkey());
		
		// then archive the booking's current vessel
		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		CarrierVisit currentVessel = bkg.getEqoVesselVisit();
		// The current vessel is TESVS1 at this point. It is set to ARCHIVED rather than DEPARTED,
		// and the test still expects OLD_VESSEL_HAS_DEPARTED, so an archived visit must count as
		// departed for that check.
		currentVessel.setCvVisitPhase(CarrierVisitPhaseEnum.ARCHIVED);
		_hibernateApi.update(currentVessel);
		endHibernate();
		
		response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		// Both conditions must hold: the request succeeds, and the response carries the old-vessel
		// warning.
		assertTrue("Booking Update Failed", !(response.hasRequestFailed()));
		
		assertTrue("Booking update from departed vessel should create warning",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__OLD_VESSEL_HAS_DEPARTED));

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertEquals("Booking vessel not updated", "TESVSL", bkg.getEqoVesselVisit().getCvId());
		endHibernate();
	}


	/**
	 * A booking with one export unit whose declared carrier is TESVS2 is moved onto a departed
	 * TESVS1. The test first runs with the line's roll setting at NO, then at ROLL, then moves the
	 * booking back to TESVSL. It checks the departed and roll warnings, and whether the unit's
	 * declared carrier follows the booking.
	 */
	public void testUpdateBookingWithUnitsForDepartedVessels() {

		startHibernateAtYard1111();
		CarrierVisit vesselVisit = findOrCreateVesselVisit("TESVS1", "TESTLINE");
		VisitDetails newVesselDetails = VesselVisitDetails.resolveVvdFromCv(vesselVisit);
		// Clearing all three cutoffs leaves the departure phase as the only thing that can trigger
		// a warning on TESVS1.
		newVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, null);
		newVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, null);
		newVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, null);
		_hibernateApi.update(newVesselDetails);
		_vv1Gkey = vesselVisit.getCvGkey();
		endHibernate();

		//init test data - create booking.
		startHibernateAtYard1111();
		
		_bkgGkey = createBookingAndReturnGkey(_rollBkgNbr);
		endHibernate();

		startHibernateAtYard1111();

		Booking bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertEquals("Booking created has unexpected vessel visit", "TESVSL", bkg.getEqoVesselVisit().getCvId());
		endHibernate();
		
		//schedule line to not allow rolling
		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		// The line is found from the booking's scoped business unit, and its key is kept so later
		// brackets can fetch it again with get.
		LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(bkg.getEqoLine());
		Serializable lineGkey = line != null ? line.getPrimaryKey() : null;
		// adjust roll settings at line operator
		line = (LineOperator) _hibernateApi.get(LineOperator.class, lineGkey);
		// With NO, the line does not allow rolling, so the first update must not report
		// ROLL_NOT_POSSIBLE_FOR_DEPARTED_VESSEL.
		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
		_hibernateApi.update(line);
		endHibernate();

		startHibernateAtYard1111();
		// Create booking item
		EquipType equipType = getBasic2200EquipType();
		// Creates one booking item with quantity 1 of the basic equip type. The unit created next
		// is assigned to this item.
		_eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(1));
		EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);

		// Create in yard unit
		Container _ctr3 = loadContainer(_ctr3Gkey);
		Unit unit = createInYardUnit(_ctr3);
		// The unit is made an export before it is assigned. A BizViolation from assignToOrder
		// fails the test and carries its message.
		unit.updateCategory(UnitCategoryEnum.EXPORT);

		try {
			unit.assignToOrder(eqoi, _ctr3);
		} catch (BizViolation inBizViolation) {
			fail("exception when assigning unit to order is unexpected: " + inBizViolation.getMessage());
		}
		
		//change ob carrier in routing to a vessel without cutoffs
		Routing unitRtg = unit.getUnitRouting();
		// TESVS2 is arrived and has no cutoffs. It becomes the unit's declared carrier, so the
		// unit starts on a different visit from the booking's TESVSL.
		CarrierVisit oldUnitVessel = CarrierVisit.findOrCreateVesselVisit(getFcy111(), "TESVS2");
		oldUnitVessel.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
		_hibernateApi.update(oldUnitVessel);
		VisitDetails oldVesselDetails = VesselVisitDetails.resolveVvdFromCv(oldUnitVessel);
		oldVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, null);
		oldVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, null);
		oldVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, null);
		_hibernateApi.update(oldVesselDetails);
		unitRtg.setRtgDeclaredCv(oldUnitVessel);
		
		// Only the unit's key is kept; the unit itself is fetched again in later brackets.
		Serializable unitGkey = unit.getPrimaryKey();
		
		vesselVisit = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, _vv1Gkey);
		// TESVS1 is departed before the booking is moved onto it, so the update sees a departed
		// new vessel.
		vesselVisit.setCvVisitPhase(CarrierVisitPhaseEnum.DEPARTED);
		_hibernateApi.update(vesselVisit);
		endHibernate();
		//change vessel of booking - this vessel's departed
		FieldChanges bookAttributes = new FieldChanges();
		bookAttributes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, vesselVisit.getCvGkey());
		startHibernateAtYard1111();
		
		vesselVisit = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, _vv1Gkey);
		VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(vesselVisit);
		cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
		_hibernateApi.update(cvd);
		
		endHibernate();
		
		BizResponse response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		
		// With rolling turned off, only the departed warning is expected, not the roll warning.
		assertTrue("Booking update to departed vessel should create warning for departed vessel",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__NEW_VESSEL_HAS_DEPARTED));
		
		assertFalse("Booking update to departed vessel should not create warning for rolling if line does not allow rolling",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_DEPARTED_VESSEL));
		
		//now set line to allow rolling for departed vessels
		startHibernateAtYard1111();
		line = (LineOperator) _hibernateApi.get(LineOperator.class, lineGkey);
		// ROLL lets the line roll units, so the next update must now report that rolling onto a
		// departed vessel is not possible.
		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		_hibernateApi.update(line);
		endHibernate();
		
		//now change destination at booking, expect to raise warnings for departed vessels (no cutoffs check!)
		bookAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "Honolulu");
		response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		assertTrue("Booking update to departed vessel should create warning for departed vessel and no rolling",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_DEPARTED_VESSEL));

		// check changes to unit
		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		// Because rolling was refused, the unit must keep TESVS2 as its declared carrier.
		assertEquals("Ob carrier of unit should not have changed but did.", "TESVS2", unit.getUnitRouting().getRtgDeclaredCv().getCvId());
		endHibernate();

		startHibernateAtYard1111();
		// Looks up the booking's original visit by id so that its gkey can be sent back as the
		// booking's vessel.
		vesselVisit = CarrierVisit.findOrCreateVesselVisit(getFcy111(), "TESVSL");
		endHibernate();
		
		//change vessel back, so old is departed now
		bookAttributes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, vesselVisit.getCvGkey());
		
		// This update sends TESVSL with "Honolulu" still in place. The old vessel TESVS1 is now
		// the departed one.
		response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);

		assertTrue("Booking update from departed vessel should create warning for departed vessel",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__OLD_VESSEL_HAS_DEPARTED));
		
		// When only the old vessel is departed, no roll warning is expected, and the unit is
		// expected to follow the booking.
		assertFalse("Booking update to departed vessel should not create warning for rolling if line does not allow rolling",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_DEPARTED_VESSEL));

		// check changes to unit
		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		// The unit's declared carrier must now match the booking's new vessel, TESVSL.
		assertEquals("Ob carrier of unit should have changed but did not.", "TESVSL", unit.getUnitRouting().getRtgDeclaredCv().getCvId());
		endHibernate();

	}

	/**
	 * Only the destination is changed, and the booking keeps its vessel throughout. The unit's own
	 * visit TESVS2 is arrived and has all cutoffs 25 hours in the past, so the first update must
	 * warn PAST_CUTOFF_FOR_OLD_VESSEL and leave the unit's destination alone. Once TESVS2 is
	 * departed, a later destination change must produce no message at all and must reach the unit.
	 */
	public void testUpdateBookingWithUnitsForCutoffsOldVessel() {

		startHibernateAtYard1111();
		CarrierVisit vesselVisit = findOrCreateVesselVisit("TESVS1", "TESTLINE");
		_vv1Gkey = vesselVisit.getCvGkey();
		endHibernate();

		//init test data - create booking.
		startHibernateAtYard1111();
		_bkgGkey = createBookingAndReturnGkey(_rollBkgNbr);
		endHibernate();

		startHibernateAtYard1111();

		Booking bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertEquals("Booking created has unexpected vessel visit", "TESVSL", bkg.getEqoVesselVisit().getCvId());
		endHibernate();
		
		//schedule line to allow rolling for cutoffs
		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(bkg.getEqoLine());
		Serializable lineGkey = line != null ? line.getPrimaryKey() : null;
		// adjust roll settings at line operator
		line = (LineOperator) _hibernateApi.get(LineOperator.class, lineGkey);
		// Rolling is allowed, so the unit is held back only by the cutoffs that have passed.
		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		_hibernateApi.update(line);
		endHibernate();

		startHibernateAtYard1111();
		// Create booking item
		EquipType equipType = getBasic2200EquipType();
		_eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(1));
		EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);

		// Create in yard unit
		Container _ctr3 = loadContainer(_ctr3Gkey);
		Unit unit = createInYardUnit(_ctr3);
		unit.updateCategory(UnitCategoryEnum.EXPORT);

		try {
			unit.assignToOrder(eqoi, _ctr3);
		} catch (BizViolation inBizViolation) {
			fail("exception when assigning unit to order is unexpected: " + inBizViolation.getMessage());
		}
		
		//change ob carrier in routing
		CarrierVisit oldUnitVessel = findOrCreateVesselVisit("TESVS2", "TESTLINE");
		oldUnitVessel.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
		VesselVisitDetails cvd = VesselVisitDetails.resolveVvdFromCv(oldUnitVessel);
		cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
		_hibernateApi.update(cvd);
		Routing unitRtg = unit.getUnitRouting();
		unitRtg.setRtgDeclaredCv(oldUnitVessel);
			
		Serializable unitGkey = unit.getPrimaryKey();
		endHibernate();
		
		startHibernateAtYard1111();
		// The visit is fetched again in this bracket so that the cutoff writes act on an object
		// owned by the current session.
		oldUnitVessel = CarrierVisit.findOrCreateVesselVisit(getFcy111(), "TESVS2");
		VisitDetails oldUnitVesselDetails = oldUnitVessel.getCvCvd();
		// 25L*60L*60L*1000L is 90,000,000 ms, which is 25 hours. Every cutoff therefore lies just
		// over a day before the current time.
		Date olderDate = new Date(ArgoUtils.timeNowMillis() - 25L*60L*60L*1000L);
		oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
		oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, olderDate);
		oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, olderDate);
		_hibernateApi.update(oldUnitVesselDetails);

		// TESVS1 is made arrived and a common carrier, but the booking is never moved to it in
		// this test, because only EQO_DESTINATION is sent.
		vesselVisit = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, _vv1Gkey);
		vesselVisit.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
		_hibernateApi.update(vesselVisit);
		cvd = VesselVisitDetails.resolveVvdFromCv(vesselVisit);
		cvd.setFieldValue(VesselField.VVD_IS_COMMON_CARRIER, Boolean.TRUE);
		_hibernateApi.update(cvd);
	
		endHibernate();
		
		//changes valid dest.
		FieldChanges bookAttributes = new FieldChanges();
		String destination = "HERE OR THERE";
		bookAttributes.setFieldChange(OrdersField.EQO_DESTINATION, destination);
		
		BizResponse response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		// TESVS2 is past its cutoffs but not departed, which is the case where the old-vessel
		// cutoff warning must appear.
		assertTrue("Booking update for old vessel cutoffs passed but not departed should show message and no rolling",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_OLD_VESSEL));

		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		// The destinations are compared by content, so a copy of the new value on the unit is
		// caught.
		assertFalse("Destination of unit should not have changed but did.", destination.equals(((GoodsBase) unit.getGoods()).getGdsDestination()));
		oldUnitVessel = CarrierVisit.findOrCreateVesselVisit(getFcy111(), "TESVS2");
		// Departing TESVS2 changes the old-vessel case from past-cutoff to departed before the
		// next destination change.
		oldUnitVessel.setCvVisitPhase(CarrierVisitPhaseEnum.DEPARTED);
		_hibernateApi.update(oldUnitVessel);
		endHibernate();
		
		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		assertNotSame("Destination of unit should have changed but did not.", destination, ((GoodsBase) unit.getGoods()).getGdsDestination());
		endHibernate();
		
		//changes valid dest.
		destination = "or not?";
		bookAttributes.setFieldChange(OrdersField.EQO_DESTINATION, destination);
		
		response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		// containsMessage with no arguments is asserted false, so no message of any kind may come
		// back once the old vessel has departed.
		assertFalse("Booking update from departed vessel with cutoffs should not create warning for departed vessel",
				response.containsMessage());

		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		// The unit's destination must now equal the value sent, which shows that the change
		// reached the unit.
		assertEquals("Destination of unit should have changed but did not.", destination, ((GoodsBase) unit.getGoods()).getGdsDestination());
		endHibernate();

	}
	
	/**
	 * Three cases block a roll to the unit. In the first, the unit is loaded on its old visit. In
	 * the second, it is back in the yard and its old visit's cutoff has passed, first only for its
	 * export type and then for all cutoffs. In the third, the booking is moved to a visit whose
	 * cutoffs have passed. Each case must report its message and leave the unit's declared carrier
	 * different from the booking's.
	 */
	public void testUpdateBookingRollUnitValidation() {
		
		startHibernateAtYard1111();
		_bkgGkey = createBookingAndReturnGkey(_rollBkgNbr);

		Booking bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertEquals("Booking created has unexpected vessel visit", "TESVSL", bkg.getEqoVesselVisit().getCvId());
		
		// Here the line is taken by casting the booking's line directly, rather than by resolving
		// it from the scoped business unit as the earlier tests do.
		LineOperator line = (LineOperator) bkg.getEqoLine();
		Serializable lineGkey = line != null ? line.getPrimaryKey() : null;
		endHibernate();
		
		//schedule line to allow rolling
		startHibernateAtYard1111();
		line = (LineOperator) _hibernateApi.get(LineOperator.class, lineGkey);
		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		// Rolling is allowed, and the roll-late-container flag is off, for every case below. The
		// teardown sets the flag to false again.
		line.setFieldValue(ArgoRefField.LINEOP_ROLL_LATE_CTR, Boolean.FALSE);
		_hibernateApi.update(line);

		// Create booking item
		EquipType equipType = getBasic2200EquipType();
		_eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(1));
		EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);

		// Create in yard unit
		Container _ctr3 = loadContainer(_ctr3Gkey);
		Unit unit = createInYardUnit(_ctr3);
		unit.updateCategory(UnitCategoryEnum.EXPORT);

		try {
			unit.assignToOrder(eqoi, _ctr3);
		} catch (BizViolation inBizViolation) {
			fail("exception when assigning unit to order is unexpected: " + inBizViolation.getMessage());
		}
		
		Routing unitRtg = unit.getUnitRouting();

		// 1. Unit is loaded - expect warning to be raised that unit was not rolled
		// change ob carrier in unit
		line = (LineOperator) _hibernateApi.get(LineOperator.class, lineGkey);
		// The visit is created under the line's business unit id, so the unit's old vessel belongs
		// to the booking's own line.
		CarrierVisit oldUnitVessel = createTestVesselVisit("TESVS2", line.getBzuId());
		oldUnitVessel.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
		_hibernateApi.update(oldUnitVessel);

		
		unitRtg.setRtgDeclaredCv(oldUnitVessel);
		UnitFacilityVisit ufv = unit.getUnitActiveUfvNowActive();

		try {
			RectifyParms parms = new RectifyParms();
			// Rectifying to S60_LOADED, with TESVS2 as the outbound carrier, puts the unit into
			// the loaded state on its old vessel before the booking changes.
			parms.setUfvTransitState(UfvTransitStateEnum.S60_LOADED);
			parms.setTimeIn((ArgoUtils.timeNow()));
			parms.setTimeOut((ArgoUtils.timeNow()));
			parms.setTimeOfLoading((ArgoUtils.timeNow()));
			parms.setObCv(oldUnitVessel);
			parms.setSlot(null);
			_unitMgr.rectifyUfv(ufv, parms);
		}
		catch (BizViolation inBizViolation) {
			// A BizViolation here means the loaded state could not be set up, so the test stops
			// rather than asserting on wrong data.
			fail("could not rectify unit to be loaded");
		}
		
		Serializable unitGkey = unit.getPrimaryKey();
		endHibernate();
		
		//changes valid dest.
		FieldChanges bookAttributes = new FieldChanges();
		String destination = "Basel";
		bookAttributes.setFieldChange(OrdersField.EQO_DESTINATION, destination);
		BizResponse response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		// A loaded unit cannot be rolled, so the specific loaded-unit warning is expected.
		assertTrue("No rolling should be done for loaded unit - expected warning for loaded unit",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__UNIT_LOADED_NO_ROLLING_POSSIBLE));

		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		assertEquals("Ob carrier of unit should not have changed but did.", "TESVS2", unit.getUnitRouting().getRtgDeclaredCv().getCvId());
		
		
		// 2. unit is back in yard, cutoffs of old vessel passed
		//	--> expect warnings for cutoffs passed
		ufv = unit.getUnitActiveUfvNowActive();
		oldUnitVessel = CarrierVisit.findOrCreateVesselVisit(getFcy111(), "TESVS2");

		try {
			RectifyParms parms = new RectifyParms();
			// S40_YARD puts the unit back in the yard on the same outbound carrier, so that
			// cutoffs, not loading, decide the next case.
			parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
			parms.setTimeIn((ArgoUtils.timeNow()));
			parms.setTimeOut((ArgoUtils.timeNow()));
			parms.setTimeOfLoading((ArgoUtils.timeNow()));
			parms.setObCv(oldUnitVessel);
			parms.setSlot(null);
			_unitMgr.rectifyUfv(ufv, parms);
		}
		catch (BizViolation inBizViolation) {
			fail("could not rectify unit to yard");
		}
		//get export type for unit
		ExportTypeEnum[] exportTypes = unit.getExportFullType();
		// Only the first export type is used to choose which cutoff to move into the past.
		ExportTypeEnum exportType = exportTypes[0];
		//set up old vessel with cutoffs all in future except for unit's export type cutoff
		VisitDetails oldUnitVesselDetails = oldUnitVessel.getCvCvd();
		// The three cutoffs are first set 90,000,000 ms (25 hours) ahead, then the branch below
		// moves one of them 25 hours back. For example, for DRY only the cargo cutoff has passed.
		// For REEFER only the reefer cutoff has passed. Any other type gets a passed haz cutoff.
		Date futureDate = new Date(ArgoUtils.timeNowMillis() + 25L*60L*60L*1000L);
		oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, futureDate);
		oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, futureDate);
		oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, futureDate);
		// olderDate is computed once and reused below, when all cutoffs are set to the past.
		Date olderDate = new Date(ArgoUtils.timeNowMillis() - 25L*60L*60L*1000L);
		if (ExportTypeEnum.DRY.equals(exportType)) {
			
			oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
		}
		else if (ExportTypeEnum.REEFER.equals(exportType)) {
			oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, olderDate);
		}
		else {
			oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, olderDate);
		}
		_hibernateApi.update(oldUnitVesselDetails);
		
		endHibernate();
		
		//changes valid dest.
		bookAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "Zuerich");
		response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		assertTrue("No rolling should be done when cutoff of unit's export type has passed for unit's old vessel",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_OLD_VESSEL));
		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertNotSame("Ob carrier of unit should not have changed to booking carrier.", bkg.getEqoVesselVisit().getCvId(), unit.getUnitRouting().getRtgDeclaredCv().getCvId());
		
		//check with all cutoffs passed
		oldUnitVessel = CarrierVisit.findOrCreateVesselVisit(getFcy111(), "TESVS2");
		oldUnitVesselDetails = oldUnitVessel.getCvCvd();
		// With all three cutoffs in the past, the check no longer depends on the unit's export
		// type.
		oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, olderDate);
		oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, olderDate);
		oldUnitVesselDetails.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, olderDate);
		_hibernateApi.update(oldUnitVesselDetails);
		endHibernate();
		
		//changes valid dest.
		bookAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "Genf");
		response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		assertTrue("No rolling should be done when all cutoffs have passed for unit's old vessel",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_OLD_VESSEL));
		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertNotSame("Ob carrier of unit should not have changed to booking carrier.", bkg.getEqoVesselVisit().getCvId(), unit.getUnitRouting().getRtgDeclaredCv().getCvId());
		
		// The unit is put on the booking's current visit TESVSL, so that in the third case the
		// unit starts where the booking is, and only the new vessel's cutoffs can block the roll.
		unit.getUnitRouting().setRtgDeclaredCv(CarrierVisit.findOrCreateVesselVisit(getFcy111(), "TESVSL"));
		endHibernate();
		
		// 3. change vessel of booking to vessel with all cutoffs passed 
		bookAttributes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, oldUnitVessel.getPrimaryKey());
		response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		// The booking's new vessel has all cutoffs in the past, which is the case for the
		// new-vessel cutoff warning.
		assertTrue("No rolling should be done when all cutoffs have passed for bkg's vessel visit",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL));
		
		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertNotSame("Ob carrier of unit should not have changed to booking carrier.", bkg.getEqoVesselVisit().getCvId(), unit.getUnitRouting().getRtgDeclaredCv().getCvId());
		
		//only the cutoff for the unit's export type remains set for bkg visit
		line = (LineOperator) _hibernateApi.get(LineOperator.class, lineGkey);
		CarrierVisit allCutoffsPassedVessel = createTestVesselVisit("TESVS2", line.getBzuId());
		VisitDetails allCutoffsPassedVVD = allCutoffsPassedVessel.getCvCvd();
		if (ExportTypeEnum.DRY.equals(exportType)) {
			// Clearing the other two cutoffs leaves only the one that matches the unit's type, and
			// it is still 25 hours in the past. For DRY, only the cargo cutoff remains.
			allCutoffsPassedVVD.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, null);
			allCutoffsPassedVVD.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, null);
		}
		else if (ExportTypeEnum.REEFER.equals(exportType)) {
			allCutoffsPassedVVD.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, null);
			allCutoffsPassedVVD.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, null);
		}
		else {
			allCutoffsPassedVVD.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, null);
			allCutoffsPassedVVD.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, null);
		}
		_hibernateApi.update(allCutoffsPassedVVD);
		endHibernate();
		
		// Switching the destination back to "Basel" makes this update a real change while the
		// vessel entry stays on TESVS2.
		bookAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "Basel");
		response = updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		assertTrue("No rolling should be done when unit's export type cutoff has passed for bkg's vessel visit",
				response.containsMessage(OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL));
		
		startHibernateAtYard1111();
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertNotSame("Ob carrier of unit should not have changed to booking carrier.", bkg.getEqoVesselVisit().getCvId(), unit.getUnitRouting().getRtgDeclaredCv().getCvId());

		endHibernate();
	
	}
	
	/**
	 * Checks that a roll copies the booking's routing and goods data to its unit. After the unit
	 * is assigned, the booking's destination, origin, POL, POD1, POD2 and optional POD are
	 * updated. The unit's declared carrier, carrier service, ports, origin and destination must
	 * then match the booking.
	 */
	public void testUpdateBookingRollInfoToUnit() {

		startHibernateAtYard1111();
		_bkgGkey = createBookingAndReturnGkey(_rollBkgNbr);

		Booking bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		assertEquals("Booking created has unexpected vessel visit", "TESVSL", bkg.getEqoVesselVisit().getCvId());

		LineOperator line = (LineOperator) bkg.getEqoLine();
		Serializable lineGkey = line != null ? line.getPrimaryKey() : null;
		endHibernate();
		
		//schedule line to allow rolling
		startHibernateAtYard1111();
		line = (LineOperator) _hibernateApi.get(LineOperator.class, lineGkey);
		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		line.setFieldValue(ArgoRefField.LINEOP_ROLL_LATE_CTR, Boolean.FALSE);
		_hibernateApi.update(line);
		
		// purge all units using equipment
		Container _ctr3 = loadContainer(_ctr3Gkey);
		// Other tests here also create units on this container, so any unit left over on it is
		// purged before a new one is created.
		Collection units = getFndr().findAllUnitsUsingEq(getCpx11(), _ctr3);
		for (Iterator iterator = units.iterator(); iterator.hasNext();) {
			Unit unit = (Unit) iterator.next();
			unit.purge();
		}
		endHibernate();

		startHibernateAtYard1111();
		// Create booking item
		EquipType equipType = getBasic2200EquipType();
		_eqoiGkey1 = createBookingItemAndReturnGkey(_bkgGkey, equipType, new Long(1));
		EquipmentOrderItem eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey1);

		// Create in yard unit
		_ctr3 = loadContainer(_ctr3Gkey);
		Unit unit = createInYardUnit(_ctr3);
		// Set the Category to Export
		unit.updateCategory(UnitCategoryEnum.EXPORT);

		try {
			unit.assignToOrder(eqoi, _ctr3);
		} catch (BizViolation inBizViolation) {
			fail("exception when assigning unit to order is unexpected: " + inBizViolation.getMessage());
		}

		unit.modifyGoodsDetails(null, null, null, null);
		Serializable unitGkey = unit.getPrimaryKey();
		
		FieldChanges bookAttributes = new FieldChanges();
		bookAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "Basel");
		bookAttributes.setFieldChange(OrdersField.EQO_ORIGIN, "Zuerich");
		// POL is set to the facility's own routing point, and the three POD values come from
		// distinct fixture routing points. Each can therefore be checked against its own routing
		// field.
		bookAttributes.setFieldChange(OrdersField.EQO_POL, getFcy111().getFcyRoutingPoint());
		bookAttributes.setFieldChange(OrdersField.EQO_POD1, getRoutingPoint1());
		bookAttributes.setFieldChange(OrdersField.EQO_POD2, getRoutingPoint3());
		bookAttributes.setFieldChange(OrdersField.EQO_POD_OPTIONAL, getRoutingPoint4());
		endHibernate();
		// The response is not checked; the test relies only on the stored unit and booking.
		updateEqo((getTestUserContextAtYrd1111()), bookAttributes, _bkgGkey);
		
		startHibernateAtYard1111();
		// check changes to unit
		unit = (Unit) _hibernateApi.get(Unit.class, unitGkey);
		bkg = (Booking) _hibernateApi.load(Booking.class, _bkgGkey);
		Routing unitRouting = unit.getUnitRouting();
		GoodsBase unitGoods = unit.getUnitGoods();
		
		// The unit's declared carrier must match the booking's vessel, which this test never
		// changes.
		assertEquals("Ob carrier of unit should have changed to booking carrier.", bkg.getEqoVesselVisit().getCvId(), unitRouting.getRtgDeclaredCv().getCvId());
		assertNotNull("Routing service should not be null.", unitRouting.getRtgCarrierService());
		assertEquals("pol of unit should have changed to booking pol.", bkg.getEqoPol(), unitRouting.getRtgPOL());
		assertEquals("pod1 of unit should have changed to booking pod1.", bkg.getEqoPod1(), unitRouting.getRtgPOD1());
		assertEquals("pod2 of unit should have changed to booking pod2.", bkg.getEqoPod2(), unitRouting.getRtgPOD2());
		// The booking's optional POD is expected in the routing's OPT1 field.
		assertEquals("pod opt of unit should have changed to booking pod opt.", bkg.getEqoPodOptional(), unitRouting.getRtgOPT1());
		assertEquals("origin of unit should have changed to booking origin.", bkg.getEqoOrigin(), unitGoods.getGdsOrigin());
		assertEquals("destination of unit should have changed to booking destination.", bkg.getEqoDestination(), unitGoods.getGdsDestination());
		endHibernate();

	}

	/**
	 * Gkey of the TESVS1 visit. Each test that uses it sets it before reading it.
	 */
	private Serializable _vv1Gkey;
	
	/**
	 * Booking number passed to createBookingAndReturnGkey in every test here.
	 */
	private String _rollBkgNbr = "ROLLBOOKING";

}
