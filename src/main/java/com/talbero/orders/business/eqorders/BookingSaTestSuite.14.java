package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.atoms.EqUnitRoleEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.services.business.event.Event;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.atoms.VesselTypeEnum;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Booking tests that move a booking to a new vessel visit and check whether its preadvised units
 * follow. Each test sets the GMAT line operator's booking-roll setting first and puts back the
 * saved value in a finally block, so that later tests see the line as it was.
 */
public class BookingSaTestSuite extends AbstractOrdersTestCase {

	/**
	 * Preadvises one transship unit against the booking's visit, then changes the booking's vessel
	 * visit. The unit's declared carrier must move to the new visit and a UNIT_ROLL event must be
	 * recorded.
	 */
	public void testVerifyTranshipUnitRollWhenBkgVesselVisitIsChanged() {

		String ctrId = getUniqueId("TRPU", 7);
		String bkgNbr = getUniqueId("TBKG", 4);
		String eqTypeId = "4200";
		String cvId = getUniqueId("TOVV", 4);
		String newCvId = getUniqueId("TNVV", 4);
		String mat = "GMAT";

		// persistent values
		Booking bkg = null;
		EquipmentOrderItem eqoi = null;
		Serializable advisedUnitGkey = null;
		UnitFacilityVisit ufvAdvised = null;

		//set default value for Booking Rollover
		startHibernateAtYard1111();

		//Saved Booking Roll from LineOperator
		LineOperator line = LineOperator.findOrCreateLineOperator(mat);
		// The current setting is read before it is overwritten, so the finally block can restore
		// it even when an assertion fails.
		BookingRollEnum autoRoll = line.getLineopBkgRoll();

		// With the line set to ROLL, a change to the booking's vessel visit carries its preadvised
		// units along to the new visit.
		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		endHibernate();

		// Everything that changes data after the roll setting is inside this try, so the restore
		// in finally always runs.
		try {

			// keep the gkeys in a mutable, scoped in nested classes
			final Long[] eqoiGkey = new Long[1];
			final Long[] bkgGkey = new Long[1];

			// create the booking at the terminal
			startHibernateAtYard1111();

			EquipType eqtype = EquipType.findOrCreateEquipType("4200");
			bkg = getBooking(bkgNbr, cvId, mat);
			assertNotNull(bkg);

			bkgGkey[0] = bkg.getEqboGkey();
			bkg.setEqoCategory(UnitCategoryEnum.EXPORT);

			eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5L), eqtype);
			eqoiGkey[0] = eqoi.getEqboiGkey();

			// pre-advise a unit for the booking
			try {
				// The unit goes to the booking's current visit, so the declared carrier checked
				// later starts as cvId.
				ufvAdvised = getMngr().findOrCreatePreadvisedUnit(
						getFcy111(),
						ctrId,
						getBasic2200EquipType(),
						UnitCategoryEnum.TRANSSHIP,
						FreightKindEnum.FCL,
						line,
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg.getEqoVesselVisit(),
						DataSourceEnum.TESTING, null);
				eqoi.preadviseUnit(ufvAdvised.getUfvUnit());
				advisedUnitGkey = ufvAdvised.getUfvUnit().getUnitGkey();
			} catch (BizViolation inBizViolation) {
				failOnException("could not pre-advise unit for bkg item; ", inBizViolation);
			}

			// The transaction is ended here so the preadvised unit is committed before other
			// sessions and the delegate call read it.
			endHibernate();
			startHibernateAtYard1111();

			//Overrides the Container Equipment Operator with the Book Operator

			line = LineOperator.findLineOperatorById("GMAT");
			Container container = Container.findContainer(ctrId);
			// The container is given the booking's line as its operator. The gkey comes from a
			// fresh lookup because the earlier line object belongs to a closed session.
			container.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, (line.getBzuGkey()));
			endHibernate();

			// check preadvised unit -- raw from database (in order to test persistent field values)
			startHibernateAtYard1111();

			// The unit is loaded by gkey in a new session, so the assertions read persisted values
			// rather than the objects built above.
			Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			assertEquals(UnitCategoryEnum.TRANSSHIP, unit.getUnitCategory());
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);

			endHibernate();

			// create new vessel visit. then on some other session associated with the input yard defined at the beginning of
			// this test, create a new vessel visit

			final Serializable[] cvGkey = new Serializable[1];
			// The new visit is created and committed in its own transaction. The delegate call
			// below runs outside this test's sessions, so it can only see committed rows.
			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					CarrierVisit cv = createTestVesselVisit(newCvId, "GMAT");
					cvGkey[0] = cv.getCvGkey();
				}
			});

			// using the generic booking manager, update the vessel visit of the booking
			FieldChanges fcs = new FieldChanges();
			// The only field change is the vessel visit. That change is what sets off the roll of
			// the booking's units.
			fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);

			// Between here and the next startHibernateAtYard1111 no test session is open, because
			// the delegate manages its own transaction.
			BizResponse response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
			assertTrueResponseSuccess(response);

			// verify that the advised unit's vessel visit has changed
			startHibernateAtYard1111();
			// The unit is looked up again by container id after the roll, rather than reused from
			// the earlier load.
			unit = getUnitAfterRoll(ctrId);
			assertNotNull(unit);
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), newCvId);
			assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_ROLL, unit));
			// A recorded UNIT_ROLL event type is not enough on its own; a retrievable UNIT_ROLL
			// event is also required.
			Event rollEvent = getEventManager().getMostRecentEventByType(evnttyp(EventEnum.UNIT_ROLL), unit);
			assertNotNull(rollEvent);
			endHibernate();

		} finally {
			//Restore the default Booking Roll to previous value

			startHibernateAtYard1111();
			// The line is found again by id, because the line object from before belongs to an
			// ended session.
			line = LineOperator.findLineOperatorById("GMAT");
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
			endHibernate();
		}
	}


	/**
	 * Same flow as the transship roll, but the master unit carries a second unit's equipment as
	 * payload. Rolling the booking must record UNIT_ROLL on the master and UNIT_PAYLOAD_ROLL on
	 * the unit that supplied the payload.
	 */
	public void testBundleRollToNewBooking() {

		String ctrId = getUniqueId("BRPR", 7);
		String slaveId = getUniqueId("BRPL", 7);
		String bkgNbr = getUniqueId("TBKG", 4);
		String eqTypeId = "4200";
		String cvId = getUniqueId("BROV", 4);
		String newCvId = getUniqueId("BRNV", 4);
		String mat = "GMAT";

		// persistent values
		Booking bkg = null;
		EquipmentOrderItem eqoi = null;
		Serializable advisedUnitGkey = null;
		UnitFacilityVisit ufvAdvised = null;
		UnitFacilityVisit ufvAdvised2 = null;

		//set default value for Booking Rollover
		startHibernateAtYard1111();

		//Saved Booking Roll from LineOperator
		LineOperator line = LineOperator.findOrCreateLineOperator(mat);
		BookingRollEnum autoRoll = line.getLineopBkgRoll();

		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		endHibernate();

		try {

			// keep the gkeys in a mutable, scoped in nested classes
			final Long[] eqoiGkey = new Long[1];
			final Long[] bkgGkey = new Long[1];

			// create the booking at the terminal
			startHibernateAtYard1111();

			EquipType eqtype = EquipType.findOrCreateEquipType("4200");
			bkg = getBooking(bkgNbr, cvId, mat);
			assertNotNull(bkg);

			bkgGkey[0] = bkg.getEqboGkey();
			bkg.setEqoCategory(UnitCategoryEnum.EXPORT);

			eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5L), eqtype);
			eqoiGkey[0] = eqoi.getEqboiGkey();

			// pre-advise a unit for the booking
			try {
				ufvAdvised = getMngr().findOrCreatePreadvisedUnit(
						getFcy111(),
						ctrId,
						getBasic2200EquipType(),
						UnitCategoryEnum.TRANSSHIP,
						FreightKindEnum.FCL,
						line,
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg.getEqoVesselVisit(),
						DataSourceEnum.TESTING, null);
				// The second unit is preadvised to the same visit so that its equipment can be
				// attached to the master as payload.
				ufvAdvised2 = getMngr().findOrCreatePreadvisedUnit(
						getFcy111(),
						slaveId,
						getBasic2200EquipType(),
						UnitCategoryEnum.TRANSSHIP,
						FreightKindEnum.FCL,
						line,
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg.getEqoVesselVisit(),
						DataSourceEnum.TESTING, null);

				//Attach slave unit to master unit
				Unit unit = ufvAdvised.getUfvUnit();
				Equipment eq = ufvAdvised2.getUfvUnit().getUnitEquipment();
				// The slave unit's equipment is attached to the master in the PAYLOAD role. The
				// flush writes the attachment before the master is preadvised to the order item.
				unit.attachEquipment(eq, EqUnitRoleEnum.PAYLOAD, Boolean.TRUE);
				flushHibernate();
				// Only the master unit is preadvised to the booking item. The payload unit is
				// expected to be rolled along with it, not through the booking directly.
				eqoi.preadviseUnit(ufvAdvised.getUfvUnit());
				advisedUnitGkey = ufvAdvised.getUfvUnit().getUnitGkey();

			} catch (BizViolation inBizViolation) {
				failOnException("could not pre-advise unit for bkg item; ", inBizViolation);
			}
			endHibernate();
			startHibernateAtYard1111();

			//Overrides the Container Equipment Operator with the Book Operator

			line = LineOperator.findLineOperatorById("GMAT");
			Container container = Container.findContainer(ctrId);
			container.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, (line.getBzuGkey()));
			endHibernate();

			// check preadvised unit -- raw from database (in order to test persistent field values)
			startHibernateAtYard1111();

			Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			assertEquals(UnitCategoryEnum.TRANSSHIP, unit.getUnitCategory());
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);

			endHibernate();

			// create new vessel visit. then on some other session associated with the input yard defined at the beginning of
			// this test, create a new vessel visit

			final Serializable[] cvGkey = new Serializable[1];

			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					CarrierVisit cv = createTestVesselVisit(newCvId, "GMAT");
					cvGkey[0] = cv.getCvGkey();
				}
			});

			// using the generic booking manager, update the vessel visit of the booking
			FieldChanges fcs = new FieldChanges();
			fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);

			BizResponse response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
			assertTrueResponseSuccess(response);

			// verify that the advised unit's vessel visit has changed
			startHibernateAtYard1111();

			//Load unit
			unit = getUnitAfterRoll(ctrId);
			assertNotNull(unit);
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), newCvId);
			assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_ROLL, unit));

			//Verify payload unit
			Unit payloadUnit = reloadUnitById(slaveId);
			assertNotNull(payloadUnit);
			assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_PAYLOAD_ROLL, payloadUnit));
			endHibernate();

		} finally {
			//Restore the default Booking Roll to previous value
			startHibernateAtYard1111();
			line = LineOperator.findLineOperatorById("GMAT");
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
			endHibernate();
		}
	}

	/**
	 * Set callerfilename to EDI_LDLT for preadviseunit
	 * Set orders.automated_booking_rollover to ROLL, and lineop.stop_booking_rout_update to true
	 * Change booking rotation, expected no update to the unit
	 * Set lineop.stop_booking_rout_update to false, change booking rotation, check whether unit updated
	 */
	public void testVerifyStopBookingUpdateFlagOnAutoRoll() {

		String ctrId = getUniqueId("TRPU", 7);
		String bkgNbr = getUniqueId("TBKG", 4);
		String eqTypeId = "4200";
		String cvId = getUniqueId("TOVV", 4);
		String newCvId = getUniqueId("TNVV", 4);
		String mat = "GMAT";

		// persistent values
		Booking bkg = null;
		EquipmentOrderItem eqoi = null;
		Serializable advisedUnitGkey = null;
		UnitFacilityVisit ufvAdvised = null;

		//set default value for Booking Rollover
		startHibernateAtYard1111();
		boolean stopBkgRtgUpdateAfterLoadlist = true;

		//Saved Booking Roll from LineOperator
		LineOperator line = LineOperator.findOrCreateLineOperator(mat);
		BookingRollEnum autoRoll = line.getLineopBkgRoll();

		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		// With stop-routing-updates on, a roll must not change the declared carrier of a unit that
		// was loadlisted.
		line.setFieldValue(ArgoRefField.LINEOP_STOP_RTG_UPDATES, stopBkgRtgUpdateAfterLoadlist);

		endHibernate();

		try {

			// keep the gkeys in a mutable, scoped in nested classes
			final Long[] eqoiGkey = new Long[1];
			final Long[] bkgGkey = new Long[1];

			// create the booking at the terminal
			startHibernateAtYard1111();

			EquipType eqtype = EquipType.findOrCreateEquipType("4200");
			bkg = getBooking(bkgNbr, cvId, mat);
			assertNotNull(bkg);

			bkgGkey[0] = bkg.getEqboGkey();
			bkg.setEqoCategory(UnitCategoryEnum.EXPORT);

			eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5L), eqtype);
			eqoiGkey[0] = eqoi.getEqboiGkey();

			// pre-advise a unit for the booking
			try {
				ufvAdvised = getMngr().findOrCreatePreadvisedUnit(
						getFcy111(),
						ctrId,
						getBasic2200EquipType(),
						UnitCategoryEnum.EXPORT,
						FreightKindEnum.FCL,
						line,
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg.getEqoVesselVisit(),
						DataSourceEnum.EDI_LDLT, "Testing");
				// The thread data source is set to EDI_LDLT before the preadvise, so the unit is
				// marked as coming from a load list.
				ContextHelper.setThreadDataSource(DataSourceEnum.EDI_LDLT);
				eqoi.preadviseUnit(ufvAdvised.getUfvUnit());
				advisedUnitGkey = ufvAdvised.getUfvUnit().getUnitGkey();
			} catch (BizViolation inBizViolation) {
				failOnException("could not pre-advise unit for bkg item; ", inBizViolation);
			}
			endHibernate();

			startHibernateAtYard1111();

			//Overrides the Container Equipment Operator with the Book Operator


			line = LineOperator.findLineOperatorById("GMAT");
			Container container = Container.findContainer(ctrId);
			container.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, (line.getBzuGkey()));

			endHibernate();

			// check preadvised unit -- raw from database (in order to test persistent field values)
			startHibernateAtYard1111();

			Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			assertEquals(UnitCategoryEnum.EXPORT, unit.getUnitCategory());
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);

			endHibernate();

			// create new vessel visit. then on some other session associated with the input yard defined at the beginning of
			// this test, create a new vessel visit

			final Serializable[] cvGkey = new Serializable[1];
			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					CarrierVisit cv = createTestVesselVisit(newCvId, "GMAT");
					cvGkey[0] = cv.getCvGkey();
				}
			});

			// using the generic booking manager, update the vessel visit of the booking
			ContextHelper.setThreadDataSource(DataSourceEnum.EDI_BKG);
			FieldChanges fcs = new FieldChanges();
			fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);

			BizResponse response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
			assertTrueResponseSuccess(response);

			// verify that the advised unit's vessel visit has not changed
			startHibernateAtYard1111();

			Unit unitAfterRoll = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			assertNotNull(unitAfterRoll);
			// The declared carrier must still be the original visit, because stop-routing-updates
			// blocked the roll.
			assertEquals("Unit O/B Carrier should not have been updated", unitAfterRoll.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);


			endHibernate();
			// Set the Stop Booking Route Update - OFF - once unit is loadlisted.
			// update the booking again and check whether Booking Carrier Visit is updated

			startHibernateAtYard1111();
			LineOperator lineNew = LineOperator.findOrCreateLineOperator(mat);
			// The flag is cleared in its own committed transaction, so the next delegate call
			// reads it as false.
			lineNew.setFieldValue(ArgoRefField.LINEOP_STOP_RTG_UPDATES, false);

			endHibernate();

			// using the generic booking manager, update the vessel visit of the booking
			CarrierVisit oldCv = null;
			Serializable oldCvGkey = null;

			// The new value is the unit facility visit's actual outbound carrier, taken from the
			// object held since the preadvise. If that carrier is null, the change sets the
			// booking's vessel visit to null.
			oldCv = ufvAdvised.getUfvActualObCv();
			FieldChanges fcsNew = new FieldChanges();
			if (oldCv != null) {
				oldCvGkey = oldCv.getCvGkey();
			}
			fcsNew.setFieldChange(OrdersField.EQO_VESSEL_VISIT, oldCvGkey);

			BizResponse responseNew = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcsNew, bkgGkey[0]);
			assertTrueResponseSuccess(responseNew);
			//verify that the advised unit's vessel visit has changed
			startHibernateAtYard1111();

			Unit unitAfterRollNew = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			assertNotNull(unitAfterRollNew);
			// The expected carrier is cvId, because the booking is changed back toward the
			// original visit rather than to newCvId.
			assertEquals("Unit O/B Carrier should have been updated", unitAfterRollNew.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);
			endHibernate();

		} finally {
			//Restore the default Booking Roll to previous value

			startHibernateAtYard1111();
			// Only the booking-roll setting is restored here. Stop-routing-updates keeps the last
			// value this test wrote, which is false when the test reaches its end.
			line = LineOperator.findLineOperatorById("GMAT");
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
			endHibernate();
		}
	}


	/**
	 * Function to get yesterday's date
	 *
	 */
	private static Date getYesterdayDate() {
		// The user's time zone is used so that going back one day moves by a calendar day in that
		// zone, not by exactly 24 hours. This requires a thread user context and fails the test if
		// there is none.
		UserContext userContext = ContextHelper.getThreadUserContext();
		assertNotNull(userContext);
		TimeZone timeZone = userContext.getTimeZone();
		Calendar calendar = Calendar.getInstance(timeZone);
		calendar.setTimeInMillis(ArgoUtils.timeNowMillis());
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return calendar.getTime();
	}


	/**
	 * Function to return vessel visit.
	 *
	 * @param inVslId         Vessel Id.
	 * @param inLloydId       Lloyd Id.
	 * @param inCItineraryId  Carrier Itinerary Id
	 * @param inCServiceId    Carrier service Id
	 * @param inVesVisitId    Vessel visit Id
	 */
	private VesselVisitDetails
			createVesselVisit(String inVslId, String inLloydId,
							  String inCItineraryId, String inCServiceId, String inVesVisitId) {

		// Builds a vessel visit at the thread's facility. The itinerary has two calls: the
		// facility's own routing point as call "1" and LYT as call "2".
		CarrierItinerary ci = null;
		Yard yard = ContextHelper.getThreadYard();
		Facility facility = yard.getYrdFacility();
		// The vessel belongs to line MAT, not GMAT, regardless of which line the caller tests
		// with.
		ScopedBizUnit line = LineOperator.findOrCreateLineOperator("MAT");
		Vessel vessel = Vessel.findOrCreateVessel(inVslId,
				inLloydId, null,
				"Testing Vessel",
				VesselClass.findOrCreateVesselClass(
						"GCVCLS", "Testin Vessel Class",
						VesselTypeEnum.BULK), line, StowageSchemeEnum.UNKNOWN);
		ci = CarrierItinerary.findOrCreateCarrierItinerary(inCItineraryId, null);
		RoutingPoint rPoint = ContextHelper.getThreadFacility().getFcyRoutingPoint();
		// Both calls use the find-or-create itinerary. If that returns an existing itinerary,
		// these calls are added to the ones it already has.
		ci.addCarrierCall(rPoint.getPointId(), "1", new String[]{rPoint.getPointId()});
		ci.addCarrierCall("LYT", "2", new String[]{"LYT"});

		CarrierService cService = CarrierService.findOrCreateCarrierService(inCServiceId,
				"Testing Service", LocTypeEnum.VESSEL, ci);
		VesselVisitDetails vVisit = VesselVisitDetails.findOrCreateVesselVisitDetails(facility,
				inVesVisitId, vessel, cService, ci,
				"101", "101", "1");


		return vVisit;
	}


}
