package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollCutoffEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.List;

/**
 * These tests cover booking auto-roll to a new vessel visit. They check, for each line roll cutoff
 * setting, the cutoff warnings and whether units take the booking's new goods details.
 */
public class BookingSaTestSuite extends AbstractOrdersTestCase {

	/**
	 * Shared shipper id used for both tests' bookings and units.
	 */
	private static final String SHIPPER = "BKGSHPER";
	
	public void testBkgAutoRollNoVesselCutoffCheck() {
		
		final String ctrId1 = "TEST04291112";
		final String ctrId2 = "TEST04291212";
		final String ctrId3 = "TEST04291312";
		final String bkgCvId = "BRVV1";
		final String newBkgCvId = "BRVV2";
		final String bkgNumber = "TESTBKG04291204";
		final String lineId = "MAT";
		final String eqType = "4200";
		
		// CLEANUP units & orders
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				// Units are purged before the booking, and the booking before its carrier visits,
				// so the test can be rerun on the same ids without leftovers from an earlier run.
				purgeUnitsByOrderItem("TESTBKG04291204", "4200");
				purgeUnitsByEqId("TEST04291112");				
				purgeUnitsByEqId("TEST04291212");				
				purgeUnitsByEqId("TEST04291312");				
				purgeBooking("TESTBKG04291204", "MAT");
				purgeCarrierVisit("BRVV1");				
				purgeCarrierVisit("BRVV2");				
			}
		});
		
		// Prepare test
		startHibernateAtYard1111();
		// prep line operator
			LineOperator line = LineOperator.findOrCreateLineOperator("MAT");
			// The line's current roll settings are saved here and written back at the end, because
			// the line "MAT" is shared with other tests.
			BookingRollEnum autoRoll = line.getLineopBkgRoll();
			BookingRollCutoffEnum autoRollCutoff = line.ensureLineopBkgRollCutoff();
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.NO);
			_hibernateApi.save(line);
		// prep vessel & vessel visit
			VesselVisitDetails bkgVV = createVesselVisit("BRVV1", "BRVLI1", "BRCII1", "BRSI1", "BRVVID1");
			// Cargo cutoff is set to yesterday on both visits, so every cutoff check sees them as
			// already closed. The outcome then depends only on the line's roll cutoff setting.
			bkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
			CarrierVisit bkgVesselVisit = bkgVV.getCvdCv();
			bkgVesselVisit.updateCvOperator(line);
			VesselVisitDetails newBkgVV = createVesselVisit("BRVV2", "BRVLI2", "BRCII2", "BRSI2", "BRVVID2");
			newBkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
			CarrierVisit newBkgVesselVisit = newBkgVV.getCvdCv();
			newBkgVesselVisit.updateCvOperator(line);
		// prep booking & units
			Facility fcy = ContextHelper.getThreadFacility();
			assertNotNull(fcy);
			RoutingPoint bkgPol = fcy.getFcyRoutingPoint();
			RoutingPoint bkgPod1 = getRoutingPoint1();
			RoutingPoint bkgPod2 = getRoutingPoint2();
			ScopedBizUnit bkgShipper;
			ScopedBizUnit bkgConsignee;
			Unit unit = null;
			Unit unit2 = null;
			Unit unit3 = null;
			try {
				Booking bkg = Booking.findOrCreateBooking("TESTBKG04291204", line, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1 , bkgPod2);
				EquipType eqtype = EquipType.findOrCreateEquipType("4200");
				// The item is created with quantity 5 and then raised to 100, which leaves room
				// for the three units tied to it below.
				EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
				eqboi.updateQty(100L);
				Serializable bkgGkey = bkg.getEqboGkey();
				bkg.setEqoOrigin("ADLD");
				bkg.setEqoDestination("SIND");
				bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
				bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
				bkg.setEqoShipper(bkgShipper);
				bkg.setEqoConsignee(bkgConsignee);
				bkg.setEqoPodOptional(getRoutingPoint6());
				_hibernateApi.save(bkg);
				// Three units cover three transit states: S10_ADVISED here, then S20_INBOUND and
				// S30_ECIN. The booking update is checked against each of them.
				UnitFacilityVisit ufv = makeUfv(ctrId1, UfvTransitStateEnum.S10_ADVISED, UnitCategoryEnum.EXPORT);
				unit = ufv.getUfvUnit();
				Serializable unitGkey = unit.getUnitGkey();
				unit.updateLineOperator(line);
				unit.getUnitRouting().setRtgPOL(bkgPol);
				unit.getUnitRouting().setRtgPOD1(bkgPod1);
				unit.getUnitRouting().setRtgPOD2(bkgPod2);
				unit.getUnitRouting().setRtgDeclaredCv(bkgVesselVisit);
				unit.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
				// Linking the primary equipment to the order item is what ties this unit to the
				// booking for the later update.
				unit.getUnitPrimaryUe().setUeOrderItem(eqboi);
				_hibernateApi.save(unit);
				// Each unit is saved in its own session and rectified in a later one, so the
				// rectify step works on committed data.
				endHibernate();
				// rectify unit1 to force update booking info
				startHibernateAtYard1111();
				RectifyParms parms = new RectifyParms();
				// The rectify parameters repeat the unit's current states. The call is made only
				// to run the booking-related update on the unit.
				parms.setUnitVisitState(UnitVisitStateEnum.ADVISED);
				parms.setUfvTransitState(UfvTransitStateEnum.S10_ADVISED);
				try {
					getMngr().rectifyUfv(unit.getUfvForFacilityLiveOnly(fcy), parms);
				} catch (BizViolation e) {
					failOnException("no exception expected when rectifying ufv: " + e, e);
				}
				endHibernate();
				// prep unit2 in ufv inbound state
				startHibernateAtYard1111();
				ufv = makeUfv(ctrId2, UfvTransitStateEnum.S20_INBOUND, UnitCategoryEnum.EXPORT);
				unit2 = ufv.getUfvUnit();
				Serializable unitGkey2 = unit2.getUnitGkey();
				unit2.updateLineOperator(line);
				unit2.getUnitRouting().setRtgPOL(bkgPol);
				unit2.getUnitRouting().setRtgPOD1(bkgPod1);
				unit2.getUnitRouting().setRtgPOD2(bkgPod2);
				unit2.getUnitRouting().setRtgDeclaredCv(bkgVesselVisit);
				unit2.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
				unit2.getUnitPrimaryUe().setUeOrderItem(eqboi);
				_hibernateApi.save(unit2);
				endHibernate();
				// rectify unit2 to force update order booking info
				startHibernateAtYard1111();
				parms = new RectifyParms();
				// An inbound unit is rectified as ACTIVE, not ADVISED.
				parms.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
				parms.setUfvTransitState(UfvTransitStateEnum.S20_INBOUND);
				try {
					getMngr().rectifyUfv(unit2.getUfvForFacilityLiveOnly(fcy), parms);
				} catch (BizViolation e) {
					failOnException("no exception expected when rectifying ufv: " + e, e);
				}
				endHibernate();
				// prep unit3 in ufv active state
				startHibernateAtYard1111();
				ufv = makeUfv(ctrId3, UfvTransitStateEnum.S30_ECIN, UnitCategoryEnum.EXPORT);
				unit3 = ufv.getUfvUnit();
				Serializable unitGkey3 = unit3.getUnitGkey();
				unit3.updateLineOperator(line);
				unit3.getUnitRouting().setRtgPOL(bkgPol);
				unit3.getUnitRouting().setRtgPOD1(bkgPod1);
				unit3.getUnitRouting().setRtgPOD2(bkgPod2);
				unit3.getUnitRouting().setRtgDeclaredCv(bkgVesselVisit);
				unit3.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
				unit3.getUnitPrimaryUe().setUeOrderItem(eqboi);
				_hibernateApi.save(unit3);
				// rectify unit3 to force update order booking info
				assertTrue(BookingRollEnum.ROLL.equals(line.getLineopBkgRoll()));
				assertTrue(BookingRollCutoffEnum.NO.equals(line.ensureLineopBkgRollCutoff()));
				endHibernate();
				startHibernateAtYard1111();
				parms = new RectifyParms();
				parms.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
				parms.setUfvTransitState(UfvTransitStateEnum.S30_ECIN);
				try {
					getMngr().rectifyUfv(unit3.getUfvForFacilityLiveOnly(fcy), parms);
				} catch (BizViolation e) {
					failOnException("no exception expected when rectifying ufv: " + e, e);
				}
				endHibernate();
				// reassign booking's vessel visit
				startHibernateAtYard1111();
				// The booking is reloaded by gkey because the instance from the first session
				// belongs to a closed session.
				bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
				bkg.setEqoOrigin("HERE");
				bkg.setEqoDestination("THERE");
				// Origin and destination are changed in the same update as the vessel visit, so
				// the later asserts show whether that change reached the units.
				bkg.setEqoVesselVisit(newBkgVesselVisit);
				_hibernateApi.update(bkg);
				// The thread collector is taken inside the session that updates the booking and is
				// checked only after that session ends.
				MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();	
				endHibernate();
				assertNotNull(messageCollector);
				// With the roll cutoff set to NO, moving the booking gives no warning, even though
				// both vessel visits are past cargo cutoff.
				assertFalse(messageCollector.containsMessageLevel(MessageLevel.WARNING));
				startHibernateAtYard1111();
				// Units are hydrated fresh in a new session so the asserts read stored values, not
				// values cached in memory.
				bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
				unit = Unit.hydrate(unitGkey);
				// The units attached to the booking item must now carry the booking's new origin
				// and destination (HERE/THERE). This holds for all three transit states.
				assertEquals(bkg.getEqoOrigin(), unit.getUnitGoods().getGdsOrigin()); 
				assertEquals(bkg.getEqoDestination(), unit.getUnitGoods().getGdsDestination()); 
				unit2 = Unit.hydrate(unitGkey2);
				assertEquals(bkg.getEqoOrigin(), unit2.getUnitGoods().getGdsOrigin()); 
				assertEquals(bkg.getEqoDestination(), unit2.getUnitGoods().getGdsDestination()); 
				unit3 = Unit.hydrate(unitGkey3);
				assertEquals(bkg.getEqoOrigin(), unit3.getUnitGoods().getGdsOrigin()); 
				assertEquals(bkg.getEqoDestination(), unit3.getUnitGoods().getGdsDestination()); 
				endHibernate();
				// restore line operator roll settings
				startHibernateAtYard1111();
				// The line is looked up again in this session before its saved roll settings are
				// put back.
				line = LineOperator.findOrCreateLineOperator("MAT");
				line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
				line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, autoRollCutoff);
				endHibernate();
				
			}
			catch (BizViolation inBizViolation) {				
				failOnException("Failed........", inBizViolation);
			}
	}
	
	
	// same as the previous test, except the line's roll cutoff is ALL
	public void testBkgAutoRollUnitOldVesselBkgNewVesselCutoffCheck() {
		
		final String ctrId1 = "TEST04291412";
		final String ctrId2 = "TEST04291512";
		final String ctrId3 = "TEST04291612";
		final String bkgCvId = "BRVV3";
		final String newBkgCvId = "BRVV4";
		final String bkgNumber = "TESTBKG04291205";
		final String lineId = "MAT";
		final String eqType = "4200";
		
		// CLEANUP units & orders
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				purgeUnitsByOrderItem("TESTBKG04291205", "4200");
				purgeUnitsByEqId("TEST04291412");				
				purgeUnitsByEqId("TEST04291512");				
				purgeUnitsByEqId("TEST04291612");				
				purgeBooking("TESTBKG04291205", "MAT");
				purgeCarrierVisit("BRVV3");				
				purgeCarrierVisit("BRVV4");				
			}
		});
		
		// Prepare test
		startHibernateAtYard1111();
		// prep line operator
			LineOperator line = LineOperator.findOrCreateLineOperator("MAT");
			BookingRollEnum autoRoll = line.getLineopBkgRoll();
			BookingRollCutoffEnum autoRollCutoff = line.ensureLineopBkgRollCutoff();
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.ALL);
			_hibernateApi.save(line);
		// prep vessel & vessel visit
			VesselVisitDetails bkgVV = createVesselVisit("BRVV3", "BRVLI3", "BRCII3", "BRSI3", "BRVVID3");
			// Both visits are past cutoff, as in the previous test, so the only difference between
			// the tests is the ALL roll cutoff.
			bkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
			CarrierVisit bkgVesselVisit = bkgVV.getCvdCv();
			// The visit ids are kept so the warning text can be checked to name the right visit.
			String oldCvId = bkgVesselVisit.getCvId();
			bkgVesselVisit.updateCvOperator(line);
			VesselVisitDetails newBkgVV = createVesselVisit("BRVV4", "BRVLI4", "BRCII4", "BRSI4", "BRVVID4");
			newBkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
			CarrierVisit newBkgVesselVisit = newBkgVV.getCvdCv();
			String newCvId = newBkgVesselVisit.getCvId();
			newBkgVesselVisit.updateCvOperator(line);
		// prep booking & units
			Facility fcy = ContextHelper.getThreadFacility();
			assertNotNull(fcy);
			RoutingPoint bkgPol = fcy.getFcyRoutingPoint();
			RoutingPoint bkgPod1 = getRoutingPoint1();
			RoutingPoint bkgPod2 = getRoutingPoint2();
			ScopedBizUnit bkgShipper;
			ScopedBizUnit bkgConsignee;
			Unit unit = null;
			Unit unit2 = null;
			Unit unit3 = null;
			try {
				// The booking starts on the old visit, and all units declare that same visit as
				// their carrier.
				Booking bkg = Booking.findOrCreateBooking("TESTBKG04291205", line, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1 , bkgPod2);
				EquipType eqtype = EquipType.findOrCreateEquipType("4200");
				EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
				eqboi.updateQty(100L);
				Serializable bkgGkey = bkg.getEqboGkey();
				bkg.setEqoOrigin("ADLD");
				bkg.setEqoDestination("SIND");
				bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
				bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
				bkg.setEqoShipper(bkgShipper);
				bkg.setEqoConsignee(bkgConsignee);
				bkg.setEqoPodOptional(getRoutingPoint6());
				_hibernateApi.save(bkg);
				UnitFacilityVisit ufv = makeUfv(ctrId1, UfvTransitStateEnum.S10_ADVISED, UnitCategoryEnum.EXPORT);
				unit = ufv.getUfvUnit();
				Serializable unitGkey = unit.getUnitGkey();
				unit.updateLineOperator(line);
				unit.getUnitRouting().setRtgPOL(bkgPol);
				unit.getUnitRouting().setRtgPOD1(bkgPod1);
				unit.getUnitRouting().setRtgPOD2(bkgPod2);
				// Units stay declared on the old visit, which is why the old-vessel cutoff warning
				// is expected.
				unit.getUnitRouting().setRtgDeclaredCv(bkgVesselVisit);
				unit.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
				unit.getUnitPrimaryUe().setUeOrderItem(eqboi);
				_hibernateApi.save(unit);
				endHibernate();
				// rectify unit1 to force update booking info
				startHibernateAtYard1111();
				RectifyParms parms = new RectifyParms();
				parms.setUnitVisitState(UnitVisitStateEnum.ADVISED);
				parms.setUfvTransitState(UfvTransitStateEnum.S10_ADVISED);
				try {
					getMngr().rectifyUfv(unit.getUfvForFacilityLiveOnly(fcy), parms);
				} catch (BizViolation e) {
					failOnException("no exception expected when rectifying ufv: " + e, e);
				}
				endHibernate();
				// prep unit2 in ufv inbound state
				startHibernateAtYard1111();
				ufv = makeUfv(ctrId2, UfvTransitStateEnum.S20_INBOUND, UnitCategoryEnum.EXPORT);
				unit2 = ufv.getUfvUnit();
				Serializable unitGkey2 = unit2.getUnitGkey();
				unit2.updateLineOperator(line);
				unit2.getUnitRouting().setRtgPOL(bkgPol);
				unit2.getUnitRouting().setRtgPOD1(bkgPod1);
				unit2.getUnitRouting().setRtgPOD2(bkgPod2);
				unit2.getUnitRouting().setRtgDeclaredCv(bkgVesselVisit);
				unit2.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
				unit2.getUnitPrimaryUe().setUeOrderItem(eqboi);
				_hibernateApi.save(unit2);
				endHibernate();
				// rectify unit2 to force update order booking info
				startHibernateAtYard1111();
				parms = new RectifyParms();
				parms.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
				parms.setUfvTransitState(UfvTransitStateEnum.S20_INBOUND);
				try {
					getMngr().rectifyUfv(unit2.getUfvForFacilityLiveOnly(fcy), parms);
				} catch (BizViolation e) {
					failOnException("no exception expected when rectifying ufv: " + e, e);
				}
				endHibernate();
				// prep unit3 in ufv active state
				startHibernateAtYard1111();
				ufv = makeUfv(ctrId3, UfvTransitStateEnum.S30_ECIN, UnitCategoryEnum.EXPORT);
				unit3 = ufv.getUfvUnit();
				Serializable unitGkey3 = unit3.getUnitGkey();
				unit3.updateLineOperator(line);
				unit3.getUnitRouting().setRtgPOL(bkgPol);
				unit3.getUnitRouting().setRtgPOD1(bkgPod1);
				unit3.getUnitRouting().setRtgPOD2(bkgPod2);
				unit3.getUnitRouting().setRtgDeclaredCv(bkgVesselVisit);
				unit3.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
				unit3.getUnitPrimaryUe().setUeOrderItem(eqboi);
				_hibernateApi.save(unit3);
				// rectify unit3 to force update order booking info
				assertTrue(BookingRollEnum.ROLL.equals(line.getLineopBkgRoll()));
				assertTrue(BookingRollCutoffEnum.ALL.equals(line.ensureLineopBkgRollCutoff()));
				endHibernate();
				startHibernateAtYard1111();
				parms = new RectifyParms();
				parms.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
				parms.setUfvTransitState(UfvTransitStateEnum.S30_ECIN);
				try {
					getMngr().rectifyUfv(unit3.getUfvForFacilityLiveOnly(fcy), parms);
				} catch (BizViolation e) {
					failOnException("no exception expected when rectifying ufv: " + e, e);
				}
				endHibernate();
				// reassign booking's vessel visit
				startHibernateAtYard1111();
				bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
				// The vessel visit is set here before origin and destination. The expected
				// warnings and the unchanged goods details do not depend on that order.
				bkg.setEqoVesselVisit(newBkgVesselVisit);
				bkg.setEqoOrigin("HERE");
				bkg.setEqoDestination("THERE");
				_hibernateApi.update(bkg);
				MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();				
				endHibernate();
				assertNotNull(messageCollector);
				// Unlike the NO-cutoff test, moving the booking to a visit past cutoff must raise
				// warnings, and the move must not be rejected.
				assertTrue(messageCollector.containsMessageLevel(MessageLevel.WARNING));
				List<UserMessage> messages = messageCollector.getMessages(MessageLevel.WARNING);				
				// Warnings are read by position: the old-vessel cutoff warning must come first
				// (index 0) and the new-vessel one second (index 1). Changing the order in which
				// the booking checks the two visits breaks these asserts.
				assertEquals("Unit's old Vessel Cutoff Check", OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_OLD_VESSEL, messages.get(0).getMessageKey());
				assertTrue(messages.get(0).toString().contains(oldCvId));
				assertEquals("Booking's new Vessel Cutoff Check", OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL, messages.get(1).getMessageKey());
				assertTrue(messages.get(1).toString().contains(newCvId));
				// A new session is opened after the warnings are read, so the unit checks see what
				// was committed.
				startHibernateAtYard1111();
				bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
				unit = Unit.hydrate(unitGkey);
				// With the roll cutoff set to ALL and both visits past cutoff, the units must keep
				// the booking's first origin and destination (ADLD/SIND), not the HERE/THERE
				// values set on the booking.
				assertEquals("ADLD", unit.getUnitGoods().getGdsOrigin()); 
				assertEquals("SIND", unit.getUnitGoods().getGdsDestination()); 
				unit2 = Unit.hydrate(unitGkey2);
				assertEquals("ADLD", unit2.getUnitGoods().getGdsOrigin()); 
				assertEquals("SIND", unit2.getUnitGoods().getGdsDestination()); 
				unit3 = Unit.hydrate(unitGkey3);
				assertEquals("ADLD", unit3.getUnitGoods().getGdsOrigin()); 
				assertEquals("SIND", unit3.getUnitGoods().getGdsDestination()); 
				endHibernate();
				// restore line operator roll settings
				startHibernateAtYard1111();
				// The line's roll settings are put back so the ALL cutoff does not carry over into
				// other tests.
				line = LineOperator.findOrCreateLineOperator("MAT");
				line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
				line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, autoRollCutoff);
				endHibernate();
				
			}
			catch (BizViolation inBizViolation) {				
				failOnException("Failed........", inBizViolation);
			}
	}
		
}
