/*
 * Exercises the off-hire/on-hire operation on an EXPORT yard unit, moving it from line "RLM" to
 * lease line "PLM" under different combinations of the ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT setting,
 * a reserved booking, a shared line on the vessel visit and a replacement booking. Each test
 * builds its data in a chain of sessionForYard1111 runnables: line operators, one or two vessel
 * visits, optional bookings, then a container placed in the yard. It then calls
 * offHireOnHireByUfvs and checks the response for success or for one specific error key. Gkeys
 * pass between runnables through one-element arrays, and each runnable reloads entities by key
 * rather than reusing objects from an earlier one.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.test.TestUtils;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Helpers called here without qualification, such as sessionForYard1111, createYardUnit,
 * assignExportBookingByUfvs and offHireOnHireByUfvs, are not declared in this class and come
 * through AbstractOrdersTestCase.
 */
public class OnHireOffHireSaTestSuite extends AbstractOrdersTestCase {

	/**
	 * JUnit 3 entry point: TestSuite built from the class picks up every public void method whose
	 * name starts with "test".
	 */
	public static Test suite() {
		return new TestSuite(OnHireOffHireSaTestSuite.class);
	}

	public OnHireOffHireSaTestSuite(final String inS) {
		super(inS);
	}

	/**
	 * With the setting on, a booking under RLM on a visit that also has PLM as a shared line, and
	 * the unit reserved to that booking, off-hire/on-hire to PLM with null as the last argument
	 * (no replacement booking) must fail with BKG_INVALID_UNIT_LINE.
	 */
	public void testOnHireOffHireExportWithBooking() {

		final String lineId = "RLM";
		final String leaseLineId = "PLM";
		final String ctrId = "RLMU7786612";
		final String carrierVisitId = "RLMCV";
		final String bkgId = "RLMBKG";

		// One-element arrays because a lambda may only capture effectively final locals; writing
		// element 0 inside one runnable lets later runnables and the calls outside them read the
		// generated key.
		final Serializable[] cvGkey = new Serializable[1];
		final Serializable[] bkgGkey = new Serializable[1];
		final Serializable[] ufvGkey = new Serializable[1];
		final Serializable[] leasedLineGkey = new Serializable[1];

		//Enable allow onHire/OffHire for Export containers

		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT, Boolean.TRUE)).throwIfError();

		// Does inline what findOrCreateLineOperators does. Only the lease line's key is kept,
		// since it is the new line passed to offHireOnHireByUfvs.
		sessionForYard1111().invokeRunnable(() -> {
			LineOperator.findOrCreateLineOperator(lineId);
			LineOperator leaseLine = LineOperator.findOrCreateLineOperator(leaseLineId);
			leasedLineGkey[0] = leaseLine.getPrimaryKey();

			CarrierVisit cv = createTestVesselVisit(carrierVisitId, lineId);
			cvGkey[0] = cv.getCvGkey();
		}).throwIfError();

		// Needs cvGkey[0] filled by the runnable above and both operators already present, because
		// the helper looks them up with findLineOperatorById.
		findOrCreateBookingWithSharedLine(lineId, leaseLineId, cvGkey, bkgId, bkgGkey);

		sessionForYard1111().invokeRunnable(() -> {
			Container ctr = createContainer(ctrId, getBasic2200EquipType().getEqtypId());
			CarrierVisit cv = CarrierVisit.hydrate(cvGkey[0]);
			try {
				// Creates the unit with the generic truck visit of getCpx11() and the vessel visit
				// cv. A BizViolation becomes a test failure through failOnException instead of
				// escaping the runnable.
				Unit yardUnit = createYardUnit(ctr, ContextHelper.getThreadYard(), "Y50.1", CarrierVisit.getGenericTruckVisit(getCpx11()), cv);
				UnitFacilityVisit ufv = yardUnit.getUnitActiveUfvNowActive();
				assertNotNull(ufv);
				ufvGkey[0] = ufv.getUfvGkey();
				// Moves the visit's time-in two minutes back, e.g. now 10:00 gives 09:58, so it is
				// earlier than the ArgoUtils.timeNow() value later passed to offHireOnHireByUfvs.
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MINUTE, -2);
				Date ufvTimeIn = calendar.getTime();
				ufv.updateUfvTimeIn(ufvTimeIn);
				// EXPORT is the category the ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT setting is tested
				// against; testValidateExportOnHireOffHire shows this unit rejected with
				// CATEGORY_NOT_VALID_FOR_ON_HIRE when the setting is off.
				yardUnit.updateCategory(UnitCategoryEnum.EXPORT);
			} catch (BizViolation inBizViolation) {
				failOnException("Failed to create Yard unit", inBizViolation);
			}
		}).throwIfError();

		//Reserve Booking

		BizResponse response = assignExportBookingByUfvs(ufvGkey, bkgGkey[0]);
		// The response messages are appended to the failure text so a rejected reservation shows
		// its reason.
		assertTrueResponseSuccess("Cannot reserve Booking to Unit" + response.getMessages().toString(), response);

		// onHire OffHire
		BizResponse onHireOffHireResponse = offHireOnHireByUfvs(ufvGkey, leasedLineGkey[0], ArgoUtils.timeNow(), null, null, null);

		//Validate SnX with Error
		TestUtils.assertResponseFailed(onHireOffHireResponse, InventoryPropertyKeys.BKG_INVALID_UNIT_LINE);

		//Disable allow onHire/OffHire for Export containers
		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT, Boolean.FALSE)).throwIfError();
	}

	/**
	 * With the setting on, the unit is reserved to a booking under RLM on visit RLMCV1, then moved
	 * to PLM with the gkey of a second booking, held by PLM on RLMCV2, as the last argument. The
	 * call must succeed, the unit's visit state must become RETIRED, and the second booking must
	 * report reserved units. No shared line is created in this test.
	 */
	public void testOnHireOffHireExportWithNewBooking() {

		final String lineId = "RLM";
		final String leaseLineId = "PLM";
		final String ctrId = "RLMU6686612";
		final String firstBookingCvId = "RLMCV1";
		final String secondBookingCvId = "RLMCV2";
		final String firstBookingId = "RLMBKG1";
		final String secondBookingId = "RLMBKG2";

		final Serializable[] firstCvGkey = new Serializable[1];
		final Serializable[] secondCvGkey = new Serializable[1];
		final Serializable[] firstBkgGkey = new Serializable[1];
		final Serializable[] secondBkgGkey = new Serializable[1];
		final Serializable[] ufvGkey = new Serializable[1];
		final Serializable[] leasedLineGkey = new Serializable[1];

		//Enable allow onHire/OffHire for Export containers

		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT, Boolean.TRUE)).throwIfError();

		// Fills leasedLineGkey[0] with PLM's key; RLM is only ensured to exist.
		findOrCreateLineOperators(lineId, leaseLineId, leasedLineGkey);

		sessionForYard1111().invokeRunnable(() -> {
			CarrierVisit firstCv = createTestVesselVisit(firstBookingCvId, lineId);
			firstCvGkey[0] = firstCv.getCvGkey();
			// The second visit belongs to the lease line. The second booking below is created
			// under the lease line operator.
			CarrierVisit secondCv = createTestVesselVisit(secondBookingCvId, leaseLineId);
			secondCvGkey[0] = secondCv.getCvGkey();
		}).throwIfError();

		// Both operators must already exist here, since they are looked up by id and not created.
		sessionForYard1111().invokeRunnable(() -> {
			LineOperator lineOp = LineOperator.findLineOperatorById(lineId);
			LineOperator leaseLineOp = LineOperator.findLineOperatorById(leaseLineId);

			CarrierVisit firstCv = CarrierVisit.hydrate(firstCvGkey[0]);
			VesselVisitDetails firstVvd = VesselVisitDetails.resolveVvdFromCv(firstCv);
			// Fails the test if no vessel visit details resolve for a visit made by
			// createTestVesselVisit.
			assertNotNull(firstVvd);

			CarrierVisit secondCv = CarrierVisit.hydrate(secondCvGkey[0]);
			VesselVisitDetails secondVvd = VesselVisitDetails.resolveVvdFromCv(secondCv);
			assertNotNull(secondVvd);

			// Both bookings use the same FCL freight kind, facility routing point, routing points
			// and EXPORT category, and each gets a booking item of the basic 2200 type; they
			// differ only in line operator and vessel visit.
			Booking firstBooking = Booking.findOrCreateBooking(firstBookingId, lineOp, firstCv, FreightKindEnum.FCL, getFcy111().getFcyRoutingPoint(), getRoutingPoint1(), getRoutingPoint2(), UnitCategoryEnum.EXPORT);
			firstBkgGkey[0] = firstBooking.getPrimaryKey();
			createBookingItem(firstBooking, getBasic2200EquipType(), 2L);

			Booking secondBooking = Booking.findOrCreateBooking(secondBookingId, leaseLineOp, secondCv, FreightKindEnum.FCL, getFcy111().getFcyRoutingPoint(), getRoutingPoint1(), getRoutingPoint2(), UnitCategoryEnum.EXPORT);
			secondBkgGkey[0] = secondBooking.getPrimaryKey();
			createBookingItem(secondBooking, getBasic2200EquipType(), 2L);

		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			Container ctr = createContainer(ctrId, getBasic2200EquipType().getEqtypId());
			CarrierVisit cv = CarrierVisit.hydrate(firstCvGkey[0]);
			try {
				Unit yardUnit = createYardUnit(ctr, ContextHelper.getThreadYard(), "Y30.1", CarrierVisit.getGenericTruckVisit(getCpx11()), cv);
				UnitFacilityVisit ufv = yardUnit.getUnitActiveUfvNowActive();
				assertNotNull(ufv);
				ufvGkey[0] = ufv.getUfvGkey();
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MINUTE, -2);
				Date ufvTimeIn = calendar.getTime();
				ufv.updateUfvTimeIn(ufvTimeIn);
				yardUnit.updateCategory(UnitCategoryEnum.EXPORT);
			} catch (BizViolation inBizViolation) {
				failOnException("Failed to create Yard unit", inBizViolation);
			}
		}).throwIfError();

		//Reserve Booking

		BizResponse response = assignExportBookingByUfvs(ufvGkey, firstBkgGkey[0]);
		assertTrueResponseSuccess("Cannot reserve Booking to Unit" + response.getMessages().toString(), response);

		// onHire OffHire
		BizResponse onHireOffHireResponse = offHireOnHireByUfvs(ufvGkey, leasedLineGkey[0], ArgoUtils.timeNow(), null, null, secondBkgGkey[0]);

		//Validate success
		TestUtils.assertTrueResponseSuccess(onHireOffHireResponse);
		// Reloads the facility visit and the second booking in a new runnable, after
		// offHireOnHireByUfvs has returned.
		sessionForYard1111().invokeRunnable(() -> {
			//Validate Unit Visit State
			UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
			// The check goes through the facility visit's unit, read after the operation.
			assertTrue(UnitVisitStateEnum.RETIRED.equals(ufv.getUfvUnit().getUnitVisitState()));

			//Validate New Booking Lines
			Booking bkg = Booking.hydrate(secondBkgGkey[0]);
			// Reloaded from secondBkgGkey, the booking passed to offHireOnHireByUfvs, not the
			// booking the unit was first reserved to.
			assertTrue(bkg.isUnitsReservedForBooking());

		}).throwIfError();
		//Disable allow onHire/OffHire for Export containers
		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT, Boolean.FALSE)).throwIfError();
	}


	/**
	 * Same data as testOnHireOffHireExportWithBooking, but with the setting off. The same call
	 * then fails with CATEGORY_NOT_VALID_FOR_ON_HIRE rather than BKG_INVALID_UNIT_LINE. The
	 * setting is already FALSE at the end, so this test does not reset it.
	 */
	public void testValidateExportOnHireOffHire() {
		final String lineId = "RLM";
		final String leaseLineId = "PLM";
		final String ctrId = "RLMU5556612";
		final String carrierVisitId = "RLMCV3";
		final String bkgId = "RLMBKG";

		final Serializable[] cvGkey = new Serializable[1];
		final Serializable[] bkgGkey = new Serializable[1];
		final Serializable[] ufvGkey = new Serializable[1];
		final Serializable[] leasedLineGkey = new Serializable[1];

		//Disable allow onHire/OffHire for Export containers

		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT, Boolean.FALSE)).throwIfError();

		findOrCreateLineOperators(lineId, leaseLineId, leasedLineGkey);

		sessionForYard1111().invokeRunnable(() -> {
			CarrierVisit cv = createTestVesselVisit(carrierVisitId, lineId);
			cvGkey[0] = cv.getCvGkey();
		}).throwIfError();

		findOrCreateBookingWithSharedLine(lineId, leaseLineId, cvGkey, bkgId, bkgGkey);

		sessionForYard1111().invokeRunnable(() -> {
			Container ctr = createContainer(ctrId, getBasic2200EquipType().getEqtypId());
			CarrierVisit cv = CarrierVisit.hydrate(cvGkey[0]);
			try {
				Unit yardUnit = createYardUnit(ctr, ContextHelper.getThreadYard(), "Y22.1", CarrierVisit.getGenericTruckVisit(getCpx11()), cv);
				UnitFacilityVisit ufv = yardUnit.getUnitActiveUfvNowActive();
				assertNotNull(ufv);
				ufvGkey[0] = ufv.getUfvGkey();
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MINUTE, -2);
				Date ufvTimeIn = calendar.getTime();
				ufv.updateUfvTimeIn(ufvTimeIn);
				yardUnit.updateCategory(UnitCategoryEnum.EXPORT);
			} catch (BizViolation inBizViolation) {
				failOnException("Failed to create Yard unit", inBizViolation);
			}
		}).throwIfError();

		//Reserve Booking

		BizResponse response = assignExportBookingByUfvs(ufvGkey, bkgGkey[0]);
		assertTrueResponseSuccess("Cannot reserve Booking to Unit" + response.getMessages().toString(), response);

		// onHire OffHire
		BizResponse onHireOffHireResponse = offHireOnHireByUfvs(ufvGkey, leasedLineGkey[0], ArgoUtils.timeNow(), null, null, null);

		// Only this error key is checked; the booking reservation above must still succeed for the
		// test to reach this point.
		TestUtils.assertResponseFailed(onHireOffHireResponse, InventoryPropertyKeys.CATEGORY_NOT_VALID_FOR_ON_HIRE);

	}


	/**
	 * With the setting on, but with no booking and no shared line on the vessel visit,
	 * off-hire/on-hire to PLM must fail with ROUTING__LINE_NOT_IN_SHARED_LINES.
	 */
	public void testExportOnHireOffHireWithOutBoundCv() {
		final String lineId = "RLM";
		final String leaseLineId = "PLM";
		final String ctrId = "RLMU6666612";
		final String carrierVisitId = "RLMCV4";

		final Serializable[] cvGkey = new Serializable[1];
		final Serializable[] ufvGkey = new Serializable[1];
		final Serializable[] leasedLineGkey = new Serializable[1];

		//Enable allow onHire/OffHire for Export containers

		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT, Boolean.TRUE)).throwIfError();

		findOrCreateLineOperators(lineId, leaseLineId, leasedLineGkey);

		sessionForYard1111().invokeRunnable(() -> {
			CarrierVisit cv = createTestVesselVisit(carrierVisitId, lineId);
			cvGkey[0] = cv.getCvGkey();
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			Container ctr = createContainer(ctrId, getBasic2200EquipType().getEqtypId());
			CarrierVisit cv = CarrierVisit.hydrate(cvGkey[0]);
			try {
				Unit yardUnit = createYardUnit(ctr, ContextHelper.getThreadYard(), "Y23.1", CarrierVisit.getGenericTruckVisit(getCpx11()), cv);
				UnitFacilityVisit ufv = yardUnit.getUnitActiveUfvNowActive();
				assertNotNull(ufv);
				ufvGkey[0] = ufv.getUfvGkey();
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MINUTE, -2);
				Date ufvTimeIn = calendar.getTime();
				ufv.updateUfvTimeIn(ufvTimeIn);
				yardUnit.updateCategory(UnitCategoryEnum.EXPORT);
			} catch (BizViolation inBizViolation) {
				failOnException("Failed to create Yard unit", inBizViolation);
			}
		}).throwIfError();

		// onHire OffHire
		BizResponse onHireOffHireResponse = offHireOnHireByUfvs(ufvGkey, leasedLineGkey[0], ArgoUtils.timeNow(), null, null, null);

		//Validate SnX with Error
		TestUtils.assertResponseFailed(onHireOffHireResponse, InventoryPropertyKeys.ROUTING__LINE_NOT_IN_SHARED_LINES);
		// Puts the setting back to FALSE, the value the other tests leave it at.
		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT, Boolean.FALSE)).throwIfError();

	}

	/**
	 * Same data as testExportOnHireOffHireWithOutBoundCv plus a shared PLM line on the visit,
	 * which turns the expected result from ROUTING__LINE_NOT_IN_SHARED_LINES into success.
	 */
	public void testAllowOnHireOffHireWithOutBoundCv() {
		final String lineId = "RLM";
		final String leaseLineId = "PLM";
		final String ctrId = "RLMU111612";
		final String carrierVisitId = "RLMCV5";

		final Serializable[] cvGkey = new Serializable[1];
		final Serializable[] ufvGkey = new Serializable[1];
		final Serializable[] leasedLineGkey = new Serializable[1];

		//Enable allow onHire/OffHire for Export containers

		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT, Boolean.TRUE)).throwIfError();

		findOrCreateLineOperators(lineId, leaseLineId, leasedLineGkey);

		sessionForYard1111().invokeRunnable(() -> {
			CarrierVisit cv = createTestVesselVisit(carrierVisitId, lineId);
			cvGkey[0] = cv.getCvGkey();
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			Container ctr = createContainer(ctrId, getBasic2200EquipType().getEqtypId());
			CarrierVisit cv = CarrierVisit.hydrate(cvGkey[0]);
			try {
				Unit yardUnit = createYardUnit(ctr, ContextHelper.getThreadYard(), "Y25.1", CarrierVisit.getGenericTruckVisit(getCpx11()), cv);
				UnitFacilityVisit ufv = yardUnit.getUnitActiveUfvNowActive();
				assertNotNull(ufv);
				ufvGkey[0] = ufv.getUfvGkey();
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MINUTE, -2);
				Date ufvTimeIn = calendar.getTime();
				ufv.updateUfvTimeIn(ufvTimeIn);
				yardUnit.updateCategory(UnitCategoryEnum.EXPORT);
			} catch (BizViolation inBizViolation) {
				failOnException("Failed to create Yard unit", inBizViolation);
			}
		}).throwIfError();

		// This runnable is the only step that differs from testExportOnHireOffHireWithOutBoundCv.
		// It runs after the unit is created and before the operation.
		sessionForYard1111().invokeRunnable(() -> {
			LineOperator leaseLineOp = LineOperator.findLineOperatorById(leaseLineId);

			CarrierVisit cv = CarrierVisit.hydrate(cvGkey[0]);
			VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
			assertNotNull(vvd);
			vvd.createSharedVvline(leaseLineOp);
		}).throwIfError();

		// onHire OffHire
		BizResponse onHireOffHireResponse = offHireOnHireByUfvs(ufvGkey, leasedLineGkey[0], ArgoUtils.timeNow(), null, null, null);

		TestUtils.assertTrueResponseSuccess(onHireOffHireResponse);

		//Disable allow onHire/OffHire for Export containers
		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT, Boolean.FALSE)).throwIfError();
	}


	/**
	 * Creates or finds both operators in one runnable and writes the lease line's primary key into
	 * element 0 of the caller's array, which must have at least one slot. The first line's key is
	 * not returned.
	 */
	private void findOrCreateLineOperators(String inLineId, String inLeaseLineId, Serializable[] inLeasedLineGkey) {
		sessionForYard1111().invokeRunnable(() -> {
			LineOperator.findOrCreateLineOperator(inLineId);
			LineOperator leaseLine = LineOperator.findOrCreateLineOperator(inLeaseLineId);
			inLeasedLineGkey[0] = leaseLine.getPrimaryKey();
		}).throwIfError();
	}

	/**
	 * Preconditions: inCvGkey[0] holds a vessel visit key and both operators exist, because they
	 * are fetched with findLineOperatorById. Adds the lease line as a shared line on the visit's
	 * details, then finds or creates an FCL EXPORT booking under the first line on that visit.
	 * Writes the booking key into inBkgGkey[0].
	 */
	private void findOrCreateBookingWithSharedLine(final String inLineId, final String inLeaseLineId, final Serializable[] inCvGkey, final String inBookingId, final Serializable[] inBkgGkey) {
		sessionForYard1111().invokeRunnable(() -> {

			LineOperator lineOp = LineOperator.findLineOperatorById(inLineId);
			LineOperator leaseLineOp = LineOperator.findLineOperatorById(inLeaseLineId);

			CarrierVisit cv = CarrierVisit.hydrate(inCvGkey[0]);
			VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
			assertNotNull(vvd);
			vvd.createSharedVvline(leaseLineOp);

			Booking bkg = Booking.findOrCreateBooking(inBookingId, lineOp, cv, FreightKindEnum.FCL, getFcy111().getFcyRoutingPoint(), getRoutingPoint1(), getRoutingPoint2(),UnitCategoryEnum.EXPORT );
			inBkgGkey[0] = bkg.getPrimaryKey();
			createBookingItem(bkg, getBasic2200EquipType(), 2L);
		}).throwIfError();
	}

}
