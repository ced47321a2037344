package com.talbero.orders.business.eqorders;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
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
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;

import java.io.Serializable;

/**
 * Tests whether a booking's goods details (origin, destination, shipper, consignee) are copied
 * onto its assigned units when the booking is updated. The copy depends on the line operator's
 * booking-roll setting. Each test uses fixed container and booking ids, so it purges them first
 * and can be rerun.
 */
public class BookingSaTestSuite extends AbstractOrdersTestCase {


    private static final String SHIPPER = "BKGSHPER";

    /**
     * With the line's booking roll set to NO, changing the booking's origin and destination must
     * leave all three assigned units unchanged. The three units cover the advised, inbound and
     * ECIN transit states.
     */
    public void testBkgAutoRollToNoUnits() {

        final String ctrId1 = "TEST04290112";
        final String ctrId2 = "TEST04290212";
        final String ctrId3 = "TEST04290312";
        // A unique carrier visit id is used for each run. The purge below also removes visits with
        // these ids.
        final String bkgCV = getUniqueId("BTCV", 3);
        final String unitCV = getUniqueId("UTCV", 3);

        final String bkgNumber = "TESTBKG04291201";
        final String lineId = "MAT";
        final String eqType = "4200";

        //cleanup pre actions
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeUnitsByOrderItem(bkgNumber, eqType);
                purgeUnitsByEqId(ctrId1);
                purgeUnitsByEqId(ctrId2);
                purgeUnitsByEqId(ctrId3);
                purgeBooking(bkgNumber, lineId);
                purgeCarrierVisit(bkgCV);
                purgeCarrierVisit(unitCV);

            }
        });
        startHibernateAtYard1111();

        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        // The line's current roll setting is kept so it can be put back at the end. The restore
        // sits inside the try, so it runs only if no BizViolation is thrown earlier.
        BookingRollEnum autoRoll = line.getLineopBkgRoll();
        // The setting is forced to NO and saved before any unit exists, so every step below runs
        // under it.
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
        _hibernateApi.save(line);
        CarrierVisit bkgVesselVisit = CarrierVisit.findOrCreateVesselVisit(getFcy111(), bkgCV);
        bkgVesselVisit.updateCvOperator(line);
        CarrierVisit unitVesselVisit = CarrierVisit.findOrCreateVesselVisit(getFcy111(), unitCV);
        unitVesselVisit.updateCvOperator(line);

        Unit unit = null, unit2 = null, unit3 = null;

        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        RoutingPoint bkgPol = fcy.getFcyRoutingPoint();
        RoutingPoint bkgPod1 = getRoutingPoint1();
        RoutingPoint bkgPod2 = getRoutingPoint2();

        try {
            Booking bkg = Booking.findOrCreateBooking(bkgNumber, line, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2);
            EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
            // The quantity is raised to 100 so that the item can hold all the units that are
            // linked to it below.
            EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
            eqboi.updateQty(100);

            // The gkey is captured while the session is open, so the booking can be loaded again
            // after endHibernate.
            Serializable bgkGkey = bkg.getEqboGkey();
            bkg.setEqoOrigin("ADLD");
            bkg.setEqoDestination("SIND");
            ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
            ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
            bkg.setEqoShipper(bkgShipper);
            bkg.setEqoConsignee(bkgConsignee);
            bkg.setEqoPodOptional(getRoutingPoint6());
            _hibernateApi.save(bkg);

            UnitFacilityVisit ufv = makeUfv(ctrId1, UfvTransitStateEnum.S10_ADVISED, UnitCategoryEnum.EXPORT);
            unit = ufv.getUfvUnit();
            // The unit's gkey is kept for Unit.hydrate in a later session.
            Serializable unitGkey = unit.getUnitGkey();
            unit.updateLineOperator(line);
            unit.getUnitRouting().setRtgPOL(bkgPol);
            unit.getUnitRouting().setRtgPOD1(bkgPod1);
            unit.getUnitRouting().setRtgPOD2(bkgPod2);
            // The unit starts with the same goods details as the booking. Only the later booking
            // change can then make them differ.
            unit.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
            unit.updateDeclaredIbCv(bkgVesselVisit);
            // Linking the primary equipment to the order item is what assigns the unit to this
            // booking. Units not linked this way are not part of the check.
            unit.getUnitPrimaryUe().setUeOrderItem(eqboi);
            _hibernateApi.save(unit);
            // The unit is committed before its visit is rectified, so rectification works on
            // persisted state.
            endHibernate();

            startHibernateAtYard1111();
            // Rectify moves the visit into the stated unit visit state and transit state. Here
            // that is ADVISED with S10, matching how the visit was made.
            RectifyParms parms = new RectifyParms();
            parms.setUnitVisitState(UnitVisitStateEnum.ADVISED);
            parms.setUfvTransitState(UfvTransitStateEnum.S10_ADVISED);
            try {
                getMngr().rectifyUfv(unit.getUfvForFacilityLiveOnly(fcy), parms);
            } catch (BizViolation e) {
                failOnException("no exception expected when rectifying ufv: " + e, e);
            }
            endHibernate();

            startHibernateAtYard1111();
            UnitFacilityVisit ufv2 = makeUfv(ctrId2, UfvTransitStateEnum.S20_INBOUND, UnitCategoryEnum.EXPORT);
            unit2 = ufv2.getUfvUnit();
            Serializable unitGkey2 = unit2.getUnitGkey();
            unit2.updateLineOperator(line);
            unit2.getUnitRouting().setRtgPOL(bkgPol);
            unit2.getUnitRouting().setRtgPOD1(bkgPod1);
            unit2.getUnitRouting().setRtgPOD2(bkgPod2);
            unit2.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
            unit2.updateDeclaredIbCv(bkgVesselVisit);
            unit2.getUnitPrimaryUe().setUeOrderItem(eqboi);
            _hibernateApi.save(unit2);
            endHibernate();

            startHibernateAtYard1111();
            // The unit visit is made ACTIVE while still inbound, giving a second unit state for
            // the booking update to cover.
            RectifyParms parms2 = new RectifyParms();
            parms2.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
            parms2.setUfvTransitState(UfvTransitStateEnum.S20_INBOUND);
            try {
                getMngr().rectifyUfv(unit2.getUfvForFacilityLiveOnly(fcy), parms2);
            } catch (BizViolation e) {
                failOnException("no exception expected when rectifying ufv: " + e, e);
            }
            endHibernate();

            startHibernateAtYard1111();
            UnitFacilityVisit ufv3 = makeUfv(ctrId3, UfvTransitStateEnum.S30_ECIN, UnitCategoryEnum.EXPORT);
            unit3 = ufv3.getUfvUnit();
            Serializable unitGkey3 = unit3.getUnitGkey();
            unit3.updateLineOperator(line);
            unit3.getUnitRouting().setRtgPOL(bkgPol);
            unit3.getUnitRouting().setRtgPOD1(bkgPod1);
            unit3.getUnitRouting().setRtgPOD2(bkgPod2);
            unit3.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
            unit3.updateDeclaredIbCv(bkgVesselVisit);
            unit3.getUnitPrimaryUe().setUeOrderItem(eqboi);
            _hibernateApi.save(unit3);

            // This confirms the line still carries NO after the units were built, so any later
            // difference comes from the booking update alone.
            assertTrue(BookingRollEnum.NO.equals(line.getLineopBkgRoll()));
            endHibernate();

            startHibernateAtYard1111();
            // The unit visit is made ACTIVE at ECIN, so an in-gate unit is also covered.
            RectifyParms parms3 = new RectifyParms();
            parms3.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
            parms3.setUfvTransitState(UfvTransitStateEnum.S30_ECIN);
            try {
                getMngr().rectifyUfv(unit3.getUfvForFacilityLiveOnly(fcy), parms3);
            } catch (BizViolation e) {
                failOnException("no exception expected when rectifying ufv: " + e, e);
            }
            endHibernate();

            // The booking is reloaded by gkey in a new session because the earlier session has
            // ended. The update is then committed by endHibernate, and the unit goods are compared
            // against it afterwards.
            startHibernateAtYard1111();
            bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
            bkg.setEqoOrigin("HERE");
            bkg.setEqoDestination("THERE");
            _hibernateApi.update(bkg);
            ContextHelper.getThreadMessageCollector();

            endHibernate();

            // The units are re-read by gkey in a fresh session, so the asserts see committed data
            // rather than cached objects. Under NO, the values set at creation (ADLD, SIND) must
            // remain even though the booking now says HERE and THERE.
            startHibernateAtYard1111();
            bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
            unit = Unit.hydrate(unitGkey);
            assertEquals("ADLD", unit.getUnitGoods().getGdsOrigin());
            assertEquals("SIND", unit.getUnitGoods().getGdsDestination());

            unit2 = Unit.hydrate(unitGkey2);
            assertEquals("ADLD", unit2.getUnitGoods().getGdsOrigin());
            assertEquals("SIND", unit2.getUnitGoods().getGdsDestination());

            unit3 = Unit.hydrate(unitGkey3);
            assertEquals("ADLD", unit3.getUnitGoods().getGdsOrigin());
            assertEquals("SIND", unit3.getUnitGoods().getGdsDestination());

            endHibernate();
            startHibernateAtYard1111();
            // The line is fetched again in a new session and its original roll setting is written
            // back, which keeps other tests unaffected.
            line = LineOperator.findOrCreateLineOperator(lineId);
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
            endHibernate();
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }

    }

    /**
     * With the line's booking roll set to ROLL, changing the booking must copy its goods details
     * onto every assigned unit. This holds for all four transit states: advised, inbound, ECIN and
     * yard.
     */
    public void testBkgAutoRollToAllAssignedUnits() {

        final String ctrId1 = "TEST04290412";
        final String ctrId2 = "TEST04290512";
        final String ctrId3 = "TEST04290612";
        final String ctrId4 = "TEST04290712";
        final String bkgCV = getUniqueId("BTCV", 3);
        final String unitCV = getUniqueId("UTCV", 3);

        final String bkgNumber = "TESTBKG04291202";
        final String lineId = "MAT";
        final String eqType = "4200";

        //cleanup pre actions
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeUnitsByOrderItem(bkgNumber, eqType);
                purgeUnitsByEqId(ctrId1);
                purgeUnitsByEqId(ctrId2);
                purgeUnitsByEqId(ctrId3);
                purgeUnitsByEqId(ctrId4);
                purgeBooking(bkgNumber, lineId);
                purgeCarrierVisit(bkgCV);
                purgeCarrierVisit(unitCV);

            }
        });
        startHibernateAtYard1111();

        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        // The line's current roll setting is kept so it can be put back at the end. The restore
        // sits inside the try, so it runs only if no BizViolation is thrown earlier.
        BookingRollEnum autoRoll = line.getLineopBkgRoll();
        // The setting is forced to ROLL and saved before any unit exists, so every step below runs
        // under it.
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        _hibernateApi.save(line);
        CarrierVisit bkgVesselVisit = CarrierVisit.findOrCreateVesselVisit(getFcy111(), bkgCV);
        bkgVesselVisit.updateCvOperator(line);
        CarrierVisit unitVesselVisit = CarrierVisit.findOrCreateVesselVisit(getFcy111(), unitCV);
        unitVesselVisit.updateCvOperator(line);

        Unit unit = null, unit2 = null, unit3 = null, unit4 = null;

        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        RoutingPoint bkgPol = fcy.getFcyRoutingPoint();
        RoutingPoint bkgPod1 = getRoutingPoint1();
        RoutingPoint bkgPod2 = getRoutingPoint2();

        try {
            Booking bkg = Booking.findOrCreateBooking(bkgNumber, line, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2);
            EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
            EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
            eqboi.updateQty(100);

            // The gkey is captured while the session is open, so the booking can be loaded again
            // after endHibernate.
            Serializable bkgGkey = bkg.getEqboGkey();
            bkg.setEqoOrigin("ADLD");
            bkg.setEqoDestination("SIND");
            ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
            ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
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
            unit.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
            unit.updateDeclaredIbCv(bkgVesselVisit);
            unit.getUnitPrimaryUe().setUeOrderItem(eqboi);
            _hibernateApi.save(unit);
            endHibernate();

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

            startHibernateAtYard1111();
            UnitFacilityVisit ufv2 = makeUfv(ctrId2, UfvTransitStateEnum.S20_INBOUND, UnitCategoryEnum.EXPORT);
            unit2 = ufv2.getUfvUnit();
            Serializable unitGkey2 = unit2.getUnitGkey();
            unit2.updateLineOperator(line);
            unit2.getUnitRouting().setRtgPOL(bkgPol);
            unit2.getUnitRouting().setRtgPOD1(bkgPod1);
            unit2.getUnitRouting().setRtgPOD2(bkgPod2);
            unit2.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
            unit2.updateDeclaredIbCv(bkgVesselVisit);
            unit2.getUnitPrimaryUe().setUeOrderItem(eqboi);
            _hibernateApi.save(unit2);
            endHibernate();

            startHibernateAtYard1111();
            RectifyParms parms2 = new RectifyParms();
            parms2.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
            parms2.setUfvTransitState(UfvTransitStateEnum.S20_INBOUND);
            try {
                getMngr().rectifyUfv(unit2.getUfvForFacilityLiveOnly(fcy), parms2);
            } catch (BizViolation e) {
                failOnException("no exception expected when rectifying ufv: " + e, e);
            }
            endHibernate();

            startHibernateAtYard1111();
            UnitFacilityVisit ufv3 = makeUfv(ctrId3, UfvTransitStateEnum.S30_ECIN, UnitCategoryEnum.EXPORT);
            unit3 = ufv3.getUfvUnit();
            Serializable unitGkey3 = unit3.getUnitGkey();
            unit3.updateLineOperator(line);
            unit3.getUnitRouting().setRtgPOL(bkgPol);
            unit3.getUnitRouting().setRtgPOD1(bkgPod1);
            unit3.getUnitRouting().setRtgPOD2(bkgPod2);
            unit3.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
            unit3.updateDeclaredIbCv(bkgVesselVisit);
            unit3.getUnitPrimaryUe().setUeOrderItem(eqboi);
            _hibernateApi.save(unit3);

            // This confirms the line still carries ROLL after the units were built.
            assertTrue(BookingRollEnum.ROLL.equals(line.getLineopBkgRoll()));
            endHibernate();

            startHibernateAtYard1111();
            RectifyParms parms3 = new RectifyParms();
            parms3.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
            parms3.setUfvTransitState(UfvTransitStateEnum.S30_ECIN);
            try {
                getMngr().rectifyUfv(unit3.getUfvForFacilityLiveOnly(fcy), parms3);
            } catch (BizViolation e) {
                failOnException("no exception expected when rectifying ufv: " + e, e);
            }
            endHibernate();

            startHibernateAtYard1111();
            UnitFacilityVisit ufv4 = makeUfv(ctrId4, UfvTransitStateEnum.S40_YARD, UnitCategoryEnum.EXPORT);
            unit4 = ufv4.getUfvUnit();
            Serializable unitGkey4 = unit4.getUnitGkey();
            unit4.updateLineOperator(line);
            unit4.getUnitRouting().setRtgPOL(bkgPol);
            unit4.getUnitRouting().setRtgPOD1(bkgPod1);
            unit4.getUnitRouting().setRtgPOD2(bkgPod2);
            unit4.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
            unit4.updateDeclaredIbCv(bkgVesselVisit);
            unit4.getUnitPrimaryUe().setUeOrderItem(eqboi);
            _hibernateApi.save(unit4);

            // This confirms the line still carries ROLL after the units were built.
            assertTrue(BookingRollEnum.ROLL.equals(line.getLineopBkgRoll()));
            endHibernate();

            startHibernateAtYard1111();
            // The unit visit is made ACTIVE in the yard state, the furthest transit state covered.
            RectifyParms parms4 = new RectifyParms();
            parms4.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
            parms4.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
            try {
                getMngr().rectifyUfv(unit4.getUfvForFacilityLiveOnly(fcy), parms4);
            } catch (BizViolation e) {
                failOnException("no exception expected when rectifying ufv: " + e, e);
            }
            endHibernate();
            
            startHibernateAtYard1111();
            // Committing this origin and destination change is what should roll the booking's
            // details onto the assigned units under the ROLL setting.
            bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
            bkg.setEqoOrigin("HERE");
            bkg.setEqoDestination("THERE");
            _hibernateApi.update(bkg);
            ContextHelper.getThreadMessageCollector();

            endHibernate();

            startHibernateAtYard1111();
            // The expected values are read from the reloaded booking (HERE, THERE and its shipper
            // and consignee). So the check passes only if every unit was updated, not just the one
            // matched by chance.
            bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
            unit = Unit.hydrate(unitGkey);
            assertEquals(bkg.getEqoShipper().getBzuId(), unit.getUnitGoods().getGdsShipperBzu().getBzuId());
            assertEquals(bkg.getEqoConsignee().getBzuId(), unit.getUnitGoods().getGdsConsigneeBzu().getBzuId());
            assertEquals(bkg.getEqoOrigin(), unit.getUnitGoods().getGdsOrigin());
            assertEquals(bkg.getEqoDestination(), unit.getUnitGoods().getGdsDestination());

            unit2 = Unit.hydrate(unitGkey2);
            assertEquals(bkg.getEqoShipper().getBzuId(), unit2.getUnitGoods().getGdsShipperBzu().getBzuId());
            assertEquals(bkg.getEqoConsignee().getBzuId(), unit2.getUnitGoods().getGdsConsigneeBzu().getBzuId());
            assertEquals(bkg.getEqoOrigin(), unit2.getUnitGoods().getGdsOrigin());
            assertEquals(bkg.getEqoDestination(), unit2.getUnitGoods().getGdsDestination());

            unit3 = Unit.hydrate(unitGkey3);
            assertEquals(bkg.getEqoShipper().getBzuId(), unit3.getUnitGoods().getGdsShipperBzu().getBzuId());
            assertEquals(bkg.getEqoConsignee().getBzuId(), unit3.getUnitGoods().getGdsConsigneeBzu().getBzuId());
            assertEquals(bkg.getEqoOrigin(), unit3.getUnitGoods().getGdsOrigin());
            assertEquals(bkg.getEqoDestination(), unit3.getUnitGoods().getGdsDestination());

            unit4 = Unit.hydrate(unitGkey4);
            assertEquals(bkg.getEqoShipper().getBzuId(), unit4.getUnitGoods().getGdsShipperBzu().getBzuId());
            assertEquals(bkg.getEqoConsignee().getBzuId(), unit4.getUnitGoods().getGdsConsigneeBzu().getBzuId());
            assertEquals(bkg.getEqoOrigin(), unit4.getUnitGoods().getGdsOrigin());
            assertEquals(bkg.getEqoDestination(), unit4.getUnitGoods().getGdsDestination());

            endHibernate();
            startHibernateAtYard1111();
            // The line is fetched again in a new session and its original roll setting is written
            // back, which keeps other tests unaffected.
            line = LineOperator.findOrCreateLineOperator(lineId);
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
            endHibernate();
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }

    }

}
