package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersPropertyKeys;

import java.io.Serializable;
import java.util.List;

public class BookingSaTestSuite extends AbstractOrdersTestCase {

	private static final String SHIPPER = "BKGSHPER";

	public void testBookingEvents() {
		String bkgNbr = "EVNTBKG";
		String aplLineId = "APL";
		String cvId = "EVNTGV";
		Serializable eqoiGkey;

		// Each start/end pair below is its own session. Events from one step are checked in a
		// fresh session after the previous one has ended.
		startHibernateAtYard1111();

		//remove any existing booking wit this number
		purgeBooking(bkgNbr, aplLineId);
		// The booking and carrier visit are purged first, so rerunning the test starts from a
		// booking with no recorded events.
		purgeCarrierVisit(cvId);
		endHibernate();

		startHibernateAtYard1111();
		Booking bkg = createBooking(bkgNbr, cvId, aplLineId);
		Serializable bkgGkey = bkg.getPrimaryKey();
		EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5l);
		eqoiGkey = eqoi.getEqboiGkey();
		endHibernate();

		startHibernateAtYard1111();
		ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		assertTrue("Expected Booking Create Event", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_CREATE, bkg));
		//Update some properties so the Booking event gets raised!
		bkg.setEqoNotes("TEST");
		bkg.setEqoOverrideCutoff(Boolean.TRUE);
		bkg.setEqoHoldPartials(Boolean.TRUE);
		bkg.setEqoPreventTypeSubst(Boolean.TRUE);
		_hibernateApi.saveOrUpdate(bkg);
		endHibernate();

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		assertTrue("Expected Booking Property Update", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_PROPERTY_UPDATE, bkg));
		endHibernate();

		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		// An out-of-gauge dimension on the item counts as a commodity change and is recorded
		// against the booking.
		eqoi.setEqoiOogFrontCm(12l);
		_hibernateApi.saveOrUpdate(eqoi);
		endHibernate();

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		assertTrue("Expected Commodity Update for OOG", sm.hasEventTypeBeenRecorded(EventEnum.COMMODITY_UPDATE_BKG, bkg));
		endHibernate();

		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		// A sequence number change on the item is recorded as an equipment update on the booking.
		eqoi.setEqoiSeqNbr(12l);
		_hibernateApi.saveOrUpdate(eqoi);
		endHibernate();

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		assertTrue("Expected EQ Update BKG", sm.hasEventTypeBeenRecorded(EventEnum.EQ_UPDATE_BKG, bkg));
		endHibernate();
	}

	/*
	Start the test with a new booking and line item, attach two hazards of the same IMDG class to the booking.
	Expect that the insert hazard event is recorded and the delete event is not recorded.
	Next attach the same two UN numbers again, the first one now with quantity and package type.
	Expect the update event, and the delete event not to be recorded.
	*/
	public void testHazardTrackingWithSameImdgClassForExportBooking() {
		String bkgNbr = "IMDGBKG";
		String aplLineId = "APL";
		String cvId = "IMDGV";

		String unNumber1 = "123";
		String unNumber2 = "456";
		String packageType = "TYPE";


		startHibernateAtYard1111();

		purgeBooking(bkgNbr, aplLineId);
		purgeCarrierVisit(cvId);
		endHibernate();

		startHibernateAtYard1111();
		Booking bkg = createBooking(bkgNbr, cvId, aplLineId);
		Serializable bkgGkey = bkg.getPrimaryKey();
		createBookingItem(bkg, getBasic2200EquipType(), 5l);

		Hazards bkgHaz = new Hazards();
		bkgHaz.addHazardItem(ImdgClass.IMDG_12, unNumber1);
		bkgHaz.addHazardItem(ImdgClass.IMDG_12, unNumber2);
		attachBookingHazard(bkg, bkgHaz);
		endHibernate();

		startHibernateAtYard1111();

		ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		// Two different UN numbers of the same IMDG class count as two inserts. Neither item
		// replaces the other, so no delete is recorded.
		assertFalse("There Shouldn't be any Delete Hazard Event", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_DELETE, bkg));
		assertTrue("Expected Hazard Insert Event for Export Booking", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_INSERT, bkg));
		// Same UN numbers again, with changed details on the first one, so an update but no delete is expected
		bkgHaz = new Hazards();
		HazardItem hzrdi = bkgHaz.addHazardItem(ImdgClass.IMDG_12, unNumber1);
		hzrdi.setFieldValue(InventoryField.HZRDI_QUANTITY, 5l);
		hzrdi.setFieldValue(InventoryField.HZRDI_PACKAGE_TYPE, packageType);
		bkgHaz.addHazardItem(ImdgClass.IMDG_12, unNumber2);

		attachBookingHazard(bkg, bkgHaz);
		endHibernate();

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		// Both UN numbers are attached again and only the first one's details change. This gives
		// an update for that item and still no delete.
		assertFalse("There Shouldn't be any Delete Hazard Event", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_DELETE, bkg));
		assertTrue("Expected Hazard Update Event for Export Booking", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_UPDATE, bkg));

		endHibernate();
	}

	/*
	Start the test with a new booking and line item, attach a hazard to the booking.
	Expect that the insert hazard event is recorded.
	Next attach a hazard with the same UN number but a different quantity. Expect the update event to be recorded.
	Finally attach null. Expect the delete hazard event to be recorded.
	*/
	public void testHazardTrackingForExportBooking() {
		String bkgNbr = "HAZBKG";
		String aplLineId = "APL";
		String cvId = "HAZV";

		String unBumber1 = "123";
		String packageType = "TYPE";


		startHibernateAtYard1111();

		purgeBooking(bkgNbr, aplLineId);
		purgeCarrierVisit(cvId);
		endHibernate();

		startHibernateAtYard1111();
		Booking bkg = createBooking(bkgNbr, cvId, aplLineId);
		Serializable bkgGkey = bkg.getPrimaryKey();
		createBookingItem(bkg, getBasic2200EquipType(), 5l);

		Hazards bkgHaz = createHazard(ImdgClass.IMDG_12, unBumber1, 5l, packageType);
		attachBookingHazard(bkg, bkgHaz);
		endHibernate();

		startHibernateAtYard1111();

		ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);

		assertTrue("Expected Hazard Insert Event for Export Booking", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_INSERT, bkg));
		// Same UN number with a different quantity should generate an update event
		bkgHaz = createHazard(ImdgClass.IMDG_12, unBumber1, 3l, packageType);

		attachBookingHazard(bkg, bkgHaz);
		endHibernate();

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);

		assertTrue("Expected Hazard Update Event for Export Booking", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_UPDATE, bkg));

		// Set null to the hazards...the delete event should be fired as hazards are tracked while attaching
		attachBookingHazard(bkg, null);

		endHibernate();

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		assertTrue("Expected Hazard Delete Event for Export Booking", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_DELETE, bkg));
		// Tracking is turned off once more at the end, so the setting is left off for the
		// following tests.
		setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.FALSE);
		endHibernate();
	}


	/*
	Start the test with a new booking and line item, attach a hazard to the booking item.
	Expect that the insert hazard event is recorded.
	Next attach a hazard with the same UN number but a different quantity. Expect the update event to be recorded.
	Finally attach null to the booking item. Expect the delete hazard event to be recorded.
	*/
	public void testHazardTrackingForExportBookingItem() {
		String bkgNbr = "HAZIBKG";
		String aplLineId = "APL";
		String cvId = "HZIV";

		String unBumber1 = "123";
		String packageType = "TYPE";


		startHibernateAtYard1111();

		purgeBooking(bkgNbr, aplLineId);
		purgeCarrierVisit(cvId);
		endHibernate();

		startHibernateAtYard1111();
		Booking bkg = createBooking(bkgNbr, cvId, aplLineId);
		EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5l);
		Serializable eqoiGkey = eqoi.getPrimaryKey();

		Hazards bkgiHaz = createHazard(ImdgClass.IMDG_12, unBumber1, 5l, packageType);
		attachBookingItemHazard(eqoi, bkgiHaz);
		endHibernate();

		startHibernateAtYard1111();

		ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);

		assertTrue("Expected Hazard Insert Event for Export Booking Item", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_INSERT, bkg));
		// Same UN number with a different quantity should generate an update event
		bkgiHaz = createHazard(ImdgClass.IMDG_12, unBumber1, 3l, packageType);
		attachBookingItemHazard(eqoi, bkgiHaz);
		endHibernate();

		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		assertTrue("Expected Hazard Update Event for Export Booking Item", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_UPDATE, bkg));
		// Set null to the hazards...This time even delete event should be fired as we still are tracking hazards now
		attachBookingItemHazard(eqoi, null);
		endHibernate();

		startHibernateAtYard1111();

		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		assertNotNull(eqoi);

		assertTrue("Expected Hazard Delete Event for Export Booking Item ", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_DELETE, bkg));
		// Tracking is turned off once more at the end, so the setting is left off for the
		// following tests.
		setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.FALSE);
		endHibernate();
	}

	/**
	 * Hazard tracking is switched on only for the attach call, so insert, update and delete events
	 * come from this call alone. It is switched off again straight after, so other work in the
	 * same session is not tracked.
	 */
	private void attachBookingHazard(Booking inBkg, Hazards inHaz) {
		setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.TRUE);
		inBkg.attachHazards(inHaz);
		setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.FALSE);
	}

	/**
	 * This does the same as attachBookingHazard, but for a single order item. The events asserted
	 * in the callers are still looked up against the booking.
	 */
	private void attachBookingItemHazard(EquipmentOrderItem inEqoi, Hazards inHaz) {
		setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.TRUE);
		inEqoi.attachHazards(inHaz);
		setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.FALSE);
	}

	/**
	 * Two units are tied to a booking whose line op has autoroll = roll.  Changing the booking destination causes the units tied to it
	 * to get their destination changed too.  Then the first unit is loaded onto a vessel and the destination is changed again.  The loaded
	 * unit cannot be updated, and a warning goes out that it cannot be updated because it is loaded onto a vessel, while the second unit
	 * is updated.  Look at the value of the destination in DB using assertions.
	 */
	public void testAssignBkgToUnitWithAutorollRoll() {
		final String ctrID = "TABU123022";
		final String ctrID2 = "TABU123033";					// 2nd unit on the same booking
		String bkgCV = getUniqueId("TABB", 3);
		String unitCV = getUniqueId("TAUU", 3);
		final String bkgNumber = "TABKGU22";
		final String lineId = "MAT";
		final String eqType = "4200";


		// All leftovers are purged in one transaction: units found by order item, both container
		// ids, the booking and both visits. This lets the test rerun with the same ids.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeUnitsByOrderItem(bkgNumber, eqType);
				purgeUnitsByEqId(ctrID);
				purgeUnitsByEqId(ctrID2);
				purgeBooking(bkgNumber, lineId);
				purgeCarrierVisit(bkgCV);
				purgeCarrierVisit(unitCV);
			}
		});

		startHibernateAtYard1111();

		LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
		// The line's current roll setting is kept here and written back at the end of the test.
		// This stops ROLL from leaking into other tests that share the operator.
		BookingRollEnum autoRoll = line.getLineopBkgRoll();
		// With ROLL set, later booking destination changes are pushed down to the units tied to
		// the booking item.
		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		_hibernateApi.save(line);


		CarrierVisit bkgVesselVisit = CarrierVisit.findOrCreateVesselVisit(getFcy111(), bkgCV);
		bkgVesselVisit.updateCvOperator(line);
		CarrierVisit unitVesselVisit = CarrierVisit.findOrCreateVesselVisit(getFcy111(), unitCV);
		unitVesselVisit.updateCvOperator(line);

		Facility fcy = ContextHelper.getThreadFacility();
		assertNotNull(fcy);

		RoutingPoint bkgPol = fcy.getFcyRoutingPoint();

		RoutingPoint bkgPod1 = getRoutingPoint1();
		RoutingPoint bkgPod2 = getRoutingPoint2();
		try {
			Booking bkg = Booking.findOrCreateBooking(bkgNumber, line, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2);
			EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
			EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 5L, eqtype);
			// The quantity is raised to 100, so the item has room for both units assigned below.
			eqboi.updateQty(100L);
			Serializable bgkGkey = bkg.getEqboGkey();
			bkg.setEqoDestination("SIND");
			ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
			ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
			bkg.setEqoShipper(bkgShipper);
			bkg.setEqoConsignee(bkgConsignee);
			bkg.setEqoOrigin("ADLD");
			bkg.setEqoPodOptional(getRoutingPoint6());

			_hibernateApi.save(bkg);

			//create a unit and assign it to the booking
			UnitFacilityVisit ufv = makeUfv(ctrID, UfvTransitStateEnum.S40_YARD);
			Unit unit = ufv.getUfvUnit();
			Serializable unitGkey = unit.getUnitGkey();
			unit.updateCategory(UnitCategoryEnum.EXPORT);
			unit.updateLineOperator(line);
			unit.getUnitRouting().setRtgPOD1(getRoutingPoint3());
			unit.getUnitRouting().setRtgPOL(getRoutingPoint5());
			ScopedBizUnit unitShipper = findOrCreateTestScopedBizUnit("UNITSHPER", BizRoleEnum.SHIPPER);
			ScopedBizUnit unitConsignee = findOrCreateTestScopedBizUnit("UNITCONSIG", BizRoleEnum.SHIPPER);
			assert(unitShipper != null);
			assert(unitConsignee != null);
			unit.modifyGoodsDetails(unitShipper.getBzuId(), unitConsignee.getBzuId(), "OAKD", "HKGG");
			unit.updateDeclaredIbCv(unitVesselVisit);
			// Setting the order item on the primary equipment is what ties the unit to the
			// booking.
			unit.getUnitPrimaryUe().setUeOrderItem(eqboi);
			_hibernateApi.save(unit);

			//create a 2nd unit and assign it to the booking
			UnitFacilityVisit ufv2 = makeUfv(ctrID2, UfvTransitStateEnum.S40_YARD);
			Unit unit2 = ufv2.getUfvUnit();
			Serializable unitGkey2 = unit2.getUnitGkey();
			unit2.updateCategory(UnitCategoryEnum.EXPORT);
			unit2.updateLineOperator(line);
			unit2.getUnitRouting().setRtgPOD1(getRoutingPoint3());
			unit2.getUnitRouting().setRtgPOL(getRoutingPoint5());
			unit2.modifyGoodsDetails(unitShipper.getBzuId(), unitConsignee.getBzuId(), "OAKD", "HKGG");
			unit2.updateDeclaredIbCv(unitVesselVisit);
			unit2.getUnitPrimaryUe().setUeOrderItem(eqboi);
			_hibernateApi.save(unit2);

			assertTrue(BookingRollEnum.ROLL.equals(line.getLineopBkgRoll()));

			endHibernate();

			//roll the booking atoms and make sure it propagates
			startHibernateAtYard1111();
			bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
			// The destination is changed in a new session. On commit, the roll setting should copy
			// it to both units.
			bkg.setEqoDestination("HERE");
			_hibernateApi.update(bkg);

			endHibernate();

			startHibernateAtYard1111();

			unit = Unit.hydrate(unitGkey);
			bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
			// Both units must now carry the booking's destination "HERE", replacing the goods
			// destination set earlier with modifyGoodsDetails.
			assertEquals(bkg.getEqoDestination(), unit.getUnitGoods().getGdsDestination());

			unit2 = Unit.hydrate(unitGkey2);
			assertEquals(bkg.getEqoDestination(), unit2.getUnitGoods().getGdsDestination());

			//put the first unit on a vessel so the booking won't be rolled onto it.
			RectifyParms parms = new RectifyParms();
			parms.setUfvTransitState(UfvTransitStateEnum.S60_LOADED);
			parms.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
			bkgVesselVisit = CarrierVisit.findOrCreateVesselVisit(getFcy111(), bkgCV);
			parms.setObCv(bkgVesselVisit);
			parms.setPosition(LocPosition.createLocPosition(bkgVesselVisit, "1", "1"));

			try {
				// The move onto the vessel is expected to succeed. A violation here fails the
				// test, because the warning check below depends on it.
				getMngr().rectifyUfv(unit.getUnitActiveUfvNowActive(), parms);
			} catch (BizViolation e) {
				failOnException("no exception exptected when rectifying unit onto vessel: " + e, e);
			}
			endHibernate();

			startHibernateAtYard1111();
			bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
			bkg.setEqoDestination("THERE");
			_hibernateApi.update(bkg);
			// The thread's collector is taken before endHibernate, while it still holds the
			// warnings raised by the destination change. After the session ends, the test only
			// reads that object.
			MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
			endHibernate();

			assertNotNull(messageCollector);
			assertTrue("expected one warning message", messageCollector.containsMessageLevel(MessageLevel.WARNING));

			List<UserMessage> messages = messageCollector.getMessages(MessageLevel.WARNING);
			// Only the first warning is checked, and its key must say that a loaded unit cannot be
			// rolled.
			assertEquals("Wrong message", OrdersPropertyKeys.ERRKEY__UNIT_LOADED_NO_ROLLING_POSSIBLE, messages.get(0).getMessageKey());

			startHibernateAtYard1111();
			unit = Unit.hydrate(unitGkey);
			bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
			// The first unit was loaded onto the vessel before the second change, so it keeps
			// "HERE" rather than taking "THERE".
			assertEquals("HERE", unit.getUnitGoods().getGdsDestination());

			unit2 = Unit.hydrate(unitGkey2);
			// The second unit stayed in the yard, so it follows the booking to "THERE".
			assertEquals(bkg.getEqoDestination(), unit2.getUnitGoods().getGdsDestination());

			endHibernate();

			//Now set the booking roll atom back to what it was
			startHibernateAtYard1111();
			// The line is looked up again in this session before the saved roll value is put back.
			line = LineOperator.findOrCreateLineOperator(lineId);
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
			endHibernate();
		} catch (BizViolation inBizViolation) {
			failOnException("Failed........", inBizViolation);
		}
	}

}
