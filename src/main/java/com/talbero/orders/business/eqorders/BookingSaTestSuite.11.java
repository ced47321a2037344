package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EdiActionCodeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.vessel.api.VesselVisitField;
import com.talbero.vessel.business.operation.LoadListDiscrepancy;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.web.VesselGuiMetafield;

import java.io.Serializable;
import junit.framework.TestCase;

public class BookingSaTestSuite extends AbstractOrdersTestCase {

    /**
     * Reserving an empty storage unit against a DOMESTIC booking item must change the unit's
     * category from STORAGE to DOMESTIC.
     */
    public void testReserveDomesticBkgFromEqoi() {
        // create ufv in the yard.
        final String ctrId = getUniqueId("DEQU", 7);
        final String bkgNbr = getUniqueId("DEQ", 5);
        final String eqTypeId = "4200";
        final String cvId = getUniqueId("DQV", 5);
        // Single-element arrays carry gkeys out of the anonymous callbacks, because inner classes
        // can only capture final locals.
        final Long[] eqoiGkey = new Long[1];
        // The booking and its item are committed in one transaction and the unit is made in a
        // second one, so the reservation sees both as saved data.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    ScopedBizUnit line = getTestLineOp1();
                    assertNotNull(line);
                    EquipType eqtype = EquipType.findOrCreateEquipType("4200");
                    Container ctr = Container.findOrCreateContainer(ctrId, "4200", DataSourceEnum.TESTING);
                    // The container operator is set to the booking's line so the reservation finds
                    // a matching operator.
                    ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, line.getBzuGkey());
                    Booking bkg = getBooking(bkgNbr, cvId, "POPEYE");
                    assertNotNull(bkg);
                    bkg.setEqoCategory(UnitCategoryEnum.DOMESTIC);
                    // The quantity of 5 leaves room for this one reservation.
                    EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
                    eqoiGkey[0] = eqoi.getEqboiGkey();
                } catch (BizViolation inBizViolation)                {
                    failOnException("", inBizViolation);
                }
            }
        });
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
                    Unit unit = ufv.getUfvUnit();
                    // An empty unit with a generic truck as its outbound carrier starts out as
                    // STORAGE, which the assertion below checks before the reservation.
                    unit.updateFreightKind(FreightKindEnum.MTY);
                    CarrierVisit someTruck = CarrierVisit.getGenericTruckVisit(getCpx11());
                    ufv.updateObCv(someTruck);
                    assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());
                } catch (BizViolation inBizViolation)               {
                    failOnException("", inBizViolation);
                }
            }
        });

        BizResponse response =  reserveEquipment(ctrId, eqoiGkey[0]);
        assertTrueResponseSuccess(response);

        // The unit is reloaded in a new session so the category is read from the saved state, not
        // from an entity cached by an earlier session.
        startHibernateAtYard1111();
        Unit unit =  reloadUnitById(ctrId);
        assertEquals(UnitCategoryEnum.DOMESTIC, unit.getUnitCategory());
        endHibernate();

    }

    /**
     * A change to a booking's category must carry over to every unit already reserved against it,
     * here two units going from DOMESTIC to EXPORT.
     */
    public void testVerifyUnitCategoryWhenBkgCategoryChanged() {

        // create ufv in the yard.
        final String ctrId1 = getUniqueId("DQEU", 7);
        final String ctrId2 = getUniqueId("EQDU", 7);
        final String bkgNbr = getUniqueId("ED", 6);
        final String eqTypeId = "4200";
        final String cvId = getUniqueId("EDV", 5);
        final Long[] eqoiGkey = new Long[1];
        final Long[] bkgGkey = new Long[1];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                    EquipType eqtype = EquipType.findOrCreateEquipType("4200");
                    Booking bkg = getBooking(bkgNbr, cvId, "POPEYE");
                    assertNotNull(bkg);
                    bkgGkey[0] = bkg.getEqboGkey();
                    bkg.setEqoCategory(UnitCategoryEnum.DOMESTIC);
                    // The quantity of 50 leaves room for both reservations against the one item.
                    EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(50), eqtype);
                    eqoiGkey[0] = eqoi.getEqboiGkey();
            }
        });
         sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    UnitFacilityVisit ufv1 = InventoryTestUtils.makeUfv(ctrId1, "4200", UfvTransitStateEnum.S40_YARD);
                    Unit unit1 = ufv1.getUfvUnit();
                    unit1.updateFreightKind(FreightKindEnum.MTY);
                    ufv1.updateObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
                    assertEquals(UnitCategoryEnum.STORAGE, unit1.getUnitCategory());
                    UnitFacilityVisit ufv2 = InventoryTestUtils.makeUfv(ctrId2, "4200", UfvTransitStateEnum.S40_YARD);
                    Unit unit2 = ufv2.getUfvUnit();
                    unit2.updateFreightKind(FreightKindEnum.MTY);
                    ufv2.updateObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
                    assertEquals(UnitCategoryEnum.STORAGE, unit2.getUnitCategory());
                } catch (BizViolation inBizViolation)               {
                    failOnException("", inBizViolation);
                }
            }
        });


        startHibernateAtYard1111();
        Container ctr = Container.findContainer(ctrId1);
        // The operator is set after both units exist and before either reservation, so both
        // containers match the booking line.
        setEqOperator(ctr, getTestLineOp1(), DataSourceEnum.TESTING);
        ctr = Container.findContainer(ctrId2);
        setEqOperator(ctr, getTestLineOp1(), DataSourceEnum.TESTING);
        endHibernate();

        BizResponse response =  reserveEquipment(ctrId1, eqoiGkey[0]);
        assertTrueResponseSuccess(response); 

        // The second reservation uses the same item, so the category change below must reach more
        // than one unit.
        response =  reserveEquipment(ctrId2, eqoiGkey[0]);
        assertTrueResponseSuccess(response); 

        startHibernateAtYard1111();
        Unit unit1 =  reloadUnitById(ctrId1);
        assertEquals(UnitCategoryEnum.DOMESTIC, unit1.getUnitCategory());
        Unit unit2 =  reloadUnitById(ctrId2);
        assertEquals(UnitCategoryEnum.DOMESTIC, unit2.getUnitCategory());
        endHibernate();

        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.EQO_CATEGORY, UnitCategoryEnum.EXPORT);
        // Only the category field is changed, which isolates its effect on the units that are
        // already reserved.
        OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);

        startHibernateAtYard1111();
        unit1 =  reloadUnitById(ctrId1);
        assertEquals(UnitCategoryEnum.EXPORT, unit1.getUnitCategory());
        unit2 =  reloadUnitById(ctrId2);
        assertEquals(UnitCategoryEnum.EXPORT, unit2.getUnitCategory());
        endHibernate();

    }

    /**
     * Raises a domestic booking's unit to DOMESTIC, then moves the booking to a new vessel visit
     * under a line set to ROLL, and checks that moving it to a locked visit fails.
     */
    public void testVerifyUnitRollWhenBkgIsChanged() {

        // create ufv in the yard.
        final String ctrId = getUniqueId("DBRU", 7);
        final String bkgNbr = getUniqueId("DBKG", 4);
        final String eqTypeId = "4200";
        final String cvId = getUniqueId("DBVV", 4);
        final String newCvId = getUniqueId("DNVV", 4);

        final String mat = "GMAT";

        startHibernateAtYard1111();
        LineOperator line = LineOperator.findOrCreateLineOperator(mat);
        // The line's current roll setting is kept here so the finally block can put it back,
        // because the line operator is shared by other tests.
        BookingRollEnum autoRoll = line.getLineopBkgRoll();
        // ROLL is forced so that changing the booking's vessel visit below takes the roll path for
        // its reserved units.
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        endHibernate();

        // Everything after the roll setting is changed sits in this try, so the setting is
        // restored even when an assertion fails.
        try {

            final Long[] eqoiGkey = new Long[1];
            final Long[] bkgGkey = new Long[1];
            sessionForYard1111().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    EquipType eqtype = EquipType.findOrCreateEquipType("4200");
                    Booking bkg = getBooking(bkgNbr, cvId, mat);
                    assertNotNull(bkg);
                    bkgGkey[0] = bkg.getEqboGkey();
                    bkg.setEqoCategory(UnitCategoryEnum.DOMESTIC);
                    EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
                    eqoiGkey[0] = eqoi.getEqboiGkey();
                }
            });

            final Serializable[] unitGkey = new Serializable[1];
            sessionForYard1111().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    try {

                        LineOperator line = LineOperator.findLineOperatorById(mat);

                        UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
                        Unit unit = ufv.getUfvUnit();
                        unit.updateFreightKind(FreightKindEnum.MTY);
                        CarrierVisit someTruck = CarrierVisit.getGenericTruckVisit(getCpx11());
                        ufv.updateObCv(someTruck);

                        unitGkey[0] = unit.getUnitGkey();
                        assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());

                        // The unit gets the same line as the booking and the container operator,
                        // so the reservation below matches on line.
                        unit.updateLineOperator(line);
                    } catch (BizViolation inBizViolation)               {
                        failOnException("", inBizViolation);
                    }
                }
            });

            startHibernateAtYard1111();
            line = LineOperator.findLineOperatorById(mat);
            Container container = Container.findContainer(ctrId);
            // The equipment operator is set in its own session, after the unit exists, and uses
            // the line found by id rather than the instance from the earlier session.
            container.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, line.getBzuGkey());
            endHibernate();


            BizResponse response = reserveEquipment(ctrId, eqoiGkey[0]);
            assertTrueResponseSuccess(response);

            startHibernateAtYard1111();
            Unit unit = Unit.hydrate(unitGkey[0]);
            assertEquals(UnitCategoryEnum.DOMESTIC, unit.getUnitCategory());
            endHibernate();

            final Serializable[] cvGkey = new Serializable[1];
            sessionForYard1111().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                     // The new visit belongs to the same line as the booking, so the booking can
                     // be moved onto it.
                     CarrierVisit cv = createTestVesselVisit(newCvId, mat);
                     cvGkey[0] = cv.getCvGkey();
                }
            });

            FieldChanges fcs = new FieldChanges();
            fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);
            response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
            assertTrueResponseSuccess(response);

            startHibernateAtYard1111();
            // The unit is looked up by container id again because the roll can leave it under a
            // different record than unitGkey.
            unit = getUnitAfterRoll(ctrId);
            assertNotNull(unit);
            endHibernate();

            startHibernateAtYard1111();
            CarrierVisit cv = CarrierVisit.hydrate(cvGkey[0]);
            VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
            assertNotNull(vvd);
            // Locking the visit to client access turns the next identical update into the failure
            // this test expects.
            vvd.setFieldValue(VesselGuiMetafield.VVD_IS_NO_CLIENT_ACCESS, true);
            endHibernate();

            fcs = new FieldChanges();
            fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);
            // The same vessel visit change is sent again, this time against the locked visit, and
            // must be refused with the vessel-visit-locked error.
            response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
            assertResponseFailed(response, ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED);
        } finally {

            // This runs in a fresh session so the saved roll setting is written back even if an
            // earlier session ended by an exception.
            startHibernateAtYard1111();
            line = LineOperator.findLineOperatorById(mat);
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
            endHibernate();
        }
    }

    /**
     * A load list that names a different booking for a unit raises a booking discrepancy, and
     * resolving it must move the unit to the load list's booking.
     */
    public void testLoadlistBookingDiscrepancyAction() {
        final String ctrId = getUniqueId("PSKU", 7);
        final String unitBkgNbr = getUniqueId("SKB", 5);
        final String llBkgNbr = getUniqueId("LLB", 5);
        final String cvId = getUniqueId("SKVV", 4);
        final String discLineId = getUniqueId("PSK", 3);

        final Long[] unitBkgGkey = new Long[1];
        final Long[] llBkgGkey = new Long[1];
        final Long[] ufvGkey = new Long[1];
        final Long[] cvGkey = new Long[1];

        CarrierVisit cv = null;
        Serializable cvInGkey = null;

        final Serializable[] lineGkey = new Serializable[1];

        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                    findOrCreateTestScopedBizUnit(discLineId, BizRoleEnum.LINEOP);

                    // The line has to exist before the vessel visit is made for it and before the
                    // bookings that use both.
                    createTestVesselVisit(cvId, discLineId);
            }
        });
        assertTrueResponseSuccess(mc);

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                    EquipType eqtype = EquipType.findOrCreateEquipType("4200");
                    // Two bookings are made on the same line and visit: one is assigned to the
                    // unit, and the other arrives on the load list, which gives the mismatch.
                    Booking lineBkg = getBooking(llBkgNbr, cvId, discLineId);
                    assertNotNull(lineBkg);
                    EquipmentOrderItem.findOrCreateOrderItem(lineBkg, Long.valueOf(5), eqtype);
                    llBkgGkey[0]= lineBkg.getEqboGkey();

                    Booking unitBkg = getBooking(unitBkgNbr, cvId, discLineId);
                    assertNotNull(unitBkg);
                    EquipmentOrderItem.findOrCreateOrderItem(unitBkg, Long.valueOf(5), eqtype);
                    unitBkgGkey[0] = unitBkg.getEqboGkey();

                    ScopedBizUnit line = unitBkg.getEqoLine();
                    lineGkey[0] = line.getBzuGkey();

                    CarrierVisit cv = unitBkg.getEqoVesselVisit();
                    cvGkey[0] = cv.getCvGkey();
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {

                    Container ctr = Container.findOrCreateContainer(ctrId, "4200", DataSourceEnum.TESTING);
                    ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, lineGkey[0]);

                    UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
                    ufvGkey[0] = ufv.getUfvGkey();
                    Unit unit = ufv.getUfvUnit();
                    // The unit is set to EXPORT and FCL, which are the same category and freight
                    // kind the load list sends, so only the booking number differs.
                    unit.updateCategory(UnitCategoryEnum.EXPORT);
                    unit.updateFreightKind(FreightKindEnum.FCL);

                    ScopedBizUnit line = ScopedBizUnit.hydrate(lineGkey[0]);
                    unit.updateLineOperator(line);

                    CarrierVisit cv =  CarrierVisit.loadByGkey(cvGkey[0]);
                    ufv.updateObCv(cv);

                } catch (BizViolation inBizViolation)               {
                    failOnException("", inBizViolation);
                }
            }
        });

        // Assign Export Booking to Unit
        BizResponse assignBkgResponse = assignExportBookingByUfvs(ufvGkey, unitBkgGkey[0]);
        assertTrueResponseSuccess(assignBkgResponse);

        startHibernateAtYard1111();
        UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
        Booking unitBkg = Booking.hydrate(unitBkgGkey[0]);
        assertEquals("Unit is not assigned to Booking.", ufv.getUfvUnit().getDepartureOrder(), unitBkg);
        endHibernate();

        // create Line Load list with a Booking
        BizResponse lineLoadListResponse = createLineLoadList(cvGkey[0], lineGkey[0], ctrId, llBkgNbr, EdiActionCodeEnum.O, UnitCategoryEnum.EXPORT, FreightKindEnum.FCL);
        assertTrueResponseSuccess(lineLoadListResponse);

        startHibernateAtYard1111();
        // The discrepancy is looked up by booking field, load list booking number, container,
        // visit and line, so it cannot be confused with rows left by other tests.
        LoadListDiscrepancy bkgDiscrepancy = findLoadListDiscrepancy(VesselVisitField.LOADDISC_LINE_BOOKING_NBR,llBkgNbr,ctrId,"Booking",cvGkey[0],lineGkey[0]);
        assertNotNull("No discrepancy found when Booking received in Loadlist is different from existing Unit's Booking ",bkgDiscrepancy);

        Serializable bkgDiscrepancyGkey = bkgDiscrepancy.getPrimaryKey();

        cv = CarrierVisit.loadByGkey(cvGkey[0]);
        cvInGkey = cv.getCvGkey();
        endHibernate();

        // Resolving takes the discrepancy key and the visit gkey, which were both read inside the
        // session that just ended.
        BizResponse discrepancyResponse = resolveDiscrepancy(bkgDiscrepancyGkey, cvInGkey);
        assertTrueResponseSuccess("Error while resolving Load list discrepancies - ", discrepancyResponse);

        startHibernateAtYard1111();
        // After resolving, no discrepancy may remain for the same key fields.
        assertFalse("System reports discrepancy though Booking from LoadList has been updated to Unit",loadListDiscrepancyExists(VesselVisitField.LOADDISC_LINE_BOOKING_NBR,llBkgNbr,ctrId,"Booking",cvGkey[0],lineGkey[0]));

        ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
        Booking lineBkg = Booking.hydrate(llBkgGkey[0]);
        assertEquals("Units booking is NOT updated though the user chose to update.", ufv.getUfvUnit().getDepartureOrder(), lineBkg);

        endHibernate();
    }
}
