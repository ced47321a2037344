package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.security.ArgoSecRole;
import com.talbero.argo.business.security.ArgoUser;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.web.ArgoGuiMetafield;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.security.business.user.SecRole;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.web.VesselGuiMetafield;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tests for the stuff action (invStuffUnit), which assigns an empty yard unit to an export
 * booking, and for pre-advising an export without ad-hoc booking creation. Each test builds its
 * data in its own transactions and sends the business request outside them, so the request sees
 * committed state.
 */
public class BookingSaTestSuite extends AbstractOrdersTestCase {
    /**
     * A container already reserved against a booking item can be stuffed into that same booking.
     * The item tally must rise by exactly one and the unit must become an FCL export tied to the
     * item.
     */
    public void testAssignReservedUnitBookingInStuffAction() {
        final String ctrId = getUniqueId("DEQU", 7); // container ID
        final String bkgNbr = getUniqueId("DEQ", 5); //Booking Number
        final String eqTypeId = "2200";  // Equiptment type
        final String cvId = getUniqueId("DQV", 5); // call vessel ID
        final Map<String, Object> result = new HashMap<String, Object>();
        MessageCollector mc = null;

        // The first transaction creates the container, the export booking and an item of quantity
        // 5. Their keys and the starting tally go into the result map, because the later
        // transactions and the request can only find these rows again by key.
        mc = sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        try {
                            ScopedBizUnit line = getTestLineOp1();
                            assertNotNull(line);
                            EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);
                            Container ctr = Container.findOrCreateContainer(ctrId, "2200", DataSourceEnum.TESTING);
                            ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, line.getBzuGkey());
                            // Create Export Booking.
                            Booking bkg = getBooking(bkgNbr, cvId, "POPEYE");
                            assertNotNull(bkg);
                            bkg.setEqoCategory(UnitCategoryEnum.EXPORT);
                            // Create Equipment Order Item.
                            EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 5L, eqtype);
                            result.put("EQO_GKEY", bkg.getEqboGkey());
                            result.put("EQOI_GKEY", eqoi.getEqboiGkey());
                            // The tally is read before the reservation and the stuffing, so the
                            // last transaction can compare against it. For example, a starting
                            // tally of 0 must end as 1.
                            result.put("ORIGINAL_TALLY", eqoi.getEqoiTally());
                        } catch (BizViolation inBizViolation) {
                            failOnException("", inBizViolation);
                        }
                    }
                });
        assertTrueResponseSuccess(mc);
        // The container needs an active yard visit before it can be reserved or stuffed. The unit
        // is made empty because stuffing turns it to FCL. It gets a generic truck visit as its
        // outbound carrier, so its departure differs from the booking's vessel before the request
        // runs.
        mc = sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        try {
                            UnitFacilityVisit ufv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD);
                            Unit unit = ufv.getUfvUnit();
                            unit.updateFreightKind(FreightKindEnum.MTY);
                            CarrierVisit someTruck = CarrierVisit.getGenericTruckVisit(getCpx11());
                            ufv.updateObCv(someTruck);
                            result.put("UFV_GKEY", ufv.getUfvGkey());
                        } catch (BizViolation inBizViolation) {
                            failOnException("", inBizViolation);
                        }
                    }
                });

        assertTrueResponseSuccess(mc);
        // Reserve the container against the booking item before stuffing. That is the case this
        // test is named for.
        BizResponse response = reserveEquipment(ctrId, (Long) result.get("EQOI_GKEY"));
        assertTrueResponseSuccess(response);

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        FieldChanges changes = new FieldChanges();
        // The request edits the unit facility visit found by its primary key. The goods ID and
        // strip note are sent as null, so only the booking assignment drives the change.
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, (Serializable) result.get("UFV_GKEY"));
        changes.setFieldChange(InventoryGuiMetafield.STUFF_GOODS_ID, null);
        changes.setFieldChange(InventoryGuiMetafield.STRIP_NOTE, null);
        // The booking is sent by gkey as a string, while the item is sent as a Long. This mirrors
        // how the form passes the two fields.
        changes.setFieldChange(InventoryGuiMetafield.ASSIGNBKG_EXPORT_BOOKING, ((Long)result.get("EQO_GKEY")).toString());
        changes.setFieldChange(InventoryBizMetafield.EQO_ITEM, (Long) result.get("EQOI_GKEY"));

        // The values 2 and "UnitFacilityVisit" set the operation kind and entity. They match the
        // other stuff requests in this suite.
        CrudOperation crud = new CrudOperation(null, 2, "UnitFacilityVisit", changes, null);
        request.addCrudOperation(crud);
        response = CrudDelegate.executeBizRequest(request, "invStuffUnit");
        assertTrueResponseSuccess(response);

        // Read the results back in a new transaction, because entities loaded earlier belong to
        // sessions that are already closed.
        mc = sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(EqBaseOrderItem.class, (Long) result.get("EQOI_GKEY"));
                        Container ctr = Container.findContainer(ctrId);
                        Unit unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), ctr);
                        assertNotNull(unit);
                        assertEquals(UnitCategoryEnum.EXPORT, unit.getUnitCategory());
                        assertEquals(FreightKindEnum.FCL, unit.getUnitFreightKind());
                        assertEquals(eqboi, unit.getUnitPrimaryUe().getUeDepartureOrderItem());
                        // The tally increases by exactly one, so the reservation and the stuffing
                        // together count the unit once, not twice.
                        assertEquals(((Long)result.get("ORIGINAL_TALLY"))+1, eqboi.getEqoiTally().longValue());
                    }
                }
        );
        assertTrueResponseSuccess(mc);
    }

    /**
     * Stuffing must be refused while the booking's vessel visit is locked against client access.
     * Assigning an export booking by UFV is also tried under the same lock.
     */
    public void testAssignBookingInStuffWhenBkgVesselLocked() {
        final String ctrID = getUniqueId("DEQU", 7);
        final String bkgNbr = getUniqueId("DEQ", 5);
        final String lineId = "MAT";
        final String bkgCV = "MARCV";
        final String eqTypeId = "4200";
        Long originalTally = 0L;
        sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        // Remove any leftover units for this container ID first, so that makeUfv
                        // starts from a clean visit.
                        purgeUnitsByEqId(ctrID);
                    }
                });
        startHibernateAtYard1111();
        //Set Vessel visit lock.
        Serializable bkgGkey = null;
        Serializable bkgItemGKey = null;
        // One-element arrays let values set inside this block be read by the later steps.
        final Long[] ufvGkey = new Long[1];
        final Long[] finalUnitBkgGkey = new Long[1];
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
            CarrierVisit vv = createTestVesselVisit(bkgCV, lineId);
            Booking unitBkg = getBooking("BKG001", vv.getCvId(), lineId);
            assertNotNull(unitBkg);
            finalUnitBkgGkey[0] = unitBkg.getEqboGkey();
            VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(vv);
            assertNotNull(vvd);
            // The lock that causes both requests below to fail.
            vvd.setFieldValue(VesselGuiMetafield.VVD_IS_NO_CLIENT_ACCESS, true);
            UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrID, eqTypeId, UfvTransitStateEnum.S40_YARD);
            ufvGkey[0] = ufv.getUfvGkey();
            Unit unit = ufv.getUfvUnit();
            // A new yard unit starts as storage. The test relies on that, then makes it empty so
            // it can be stuffed.
            assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());
            unit.updateFreightKind(FreightKindEnum.MTY);

            Facility fcy = ContextHelper.getThreadFacility();
            assertNotNull(fcy);
            EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);
            // Bind the booking to the locked vessel visit, with the facility's routing point as
            // the first point and two test routing points after it.
            Booking bkg = Booking.findOrCreateBooking(bkgNbr, line, vv, FreightKindEnum.FCL, fcy.getFcyRoutingPoint(), getRoutingPoint1(), getRoutingPoint2());
            bkgGkey = bkg.getEqboGkey();
            bkgItemGKey = EquipmentOrderItem.findOrCreateOrderItem(bkg, 50L, eqtype).getEqboiGkey();
            EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(EqBaseOrderItem.class, bkgItemGKey);
            originalTally = eqboi.getEqoiTally();
            // Commit before the request. Otherwise the request would not see the lock or the new
            // rows.
            endHibernate();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        assertNotNull(bkgGkey);
        // Pause briefly between the commit and the request.
        sleep(2);

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufvGkey[0]);
        changes.setFieldChange(InventoryGuiMetafield.STUFF_GOODS_ID, null);
        changes.setFieldChange(InventoryGuiMetafield.STRIP_NOTE, null);
        changes.setFieldChange(InventoryGuiMetafield.ASSIGNBKG_EXPORT_BOOKING, bkgGkey.toString());
        changes.setFieldChange(InventoryBizMetafield.EQO_ITEM, bkgItemGKey);

        CrudOperation crud = new CrudOperation(null, 2, "UnitFacilityVisit", changes, null);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "invStuffUnit");
        // The stuff request must fail with the vessel-visit-locked error.
        assertResponseFailed(response, ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED);

        // The response of this call is not captured. The assertion after it checks the earlier
        // stuff response again.
        assignExportBookingByUfvs(ufvGkey, finalUnitBkgGkey[0]);
        assertResponseFailed(response, ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED);
    }

    /**
     * Stuffing into a booking succeeds even though every cutoff on its vessel visit has passed,
     * because the booking has override cutoff set.
     */
    public void testAssignBookingWithOverrideInStuffAction() {
        // Fixed IDs are used here instead of unique ones, so the purge below is needed to make
        // reruns repeatable.
        final String ctrID = "MGWS12345"; // container ID
        final String bkgNbr = "MGWBKG01"; //Booking Number
        final String lineId = "MAT";
        final String eqTypeId = "4200";  // Equiptment type
        sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        purgeUnitsByEqId("MGWS12345");
                    }
                });
        startHibernateAtYard1111();
        Serializable bkgGkey = null;
        Serializable bkgItemGKey = null;
        Serializable ufvGkey = null;
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
            // The line's booking-roll setting is part of this test's data. The test still expects
            // success after it is set.
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
            VesselVisitDetails bkgVV = createVesselVisit("MWVV3", "MWVLI3", "MWCII3", "MWSI3", "MWVVID3");
            // All three cutoffs are set in the past, so without the override the stuffing would be
            // past cutoff.
            bkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
            bkgVV.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, getYesterdayDate());
            bkgVV.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, getYesterdayDate());
            CarrierVisit bkgVesselVisit = bkgVV.getCvdCv();
            // The vessel visit must be operated by the booking's line.
            bkgVesselVisit.updateCvOperator(line);
            UnitFacilityVisit ufv = InventoryTestUtils.makeUfv("MGWS12345", eqTypeId, UfvTransitStateEnum.S40_YARD);
            ufvGkey = ufv.getUfvGkey();
            Unit unit = ufv.getUfvUnit();
            assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());
            unit.updateFreightKind(FreightKindEnum.MTY);

            Facility fcy = ContextHelper.getThreadFacility();
            assertNotNull(fcy);
            EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);
            Booking bkg = Booking.findOrCreateBooking(bkgNbr, line, bkgVesselVisit, FreightKindEnum.FCL, fcy.getFcyRoutingPoint(), getRoutingPoint1(), getRoutingPoint2());
            bkgGkey = bkg.getEqboGkey();

            bkgItemGKey = EquipmentOrderItem.findOrCreateOrderItem(bkg, 50L, eqtype).getEqboiGkey();
            // The override is set on the booking before commit, so the request reads it.
            bkg.setIsOverrideCutoff(Boolean.TRUE);
            endHibernate();

        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        assertNotNull(bkgGkey);

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufvGkey);
        changes.setFieldChange(InventoryGuiMetafield.STUFF_GOODS_ID, null);
        changes.setFieldChange(InventoryGuiMetafield.STRIP_NOTE, null);
        changes.setFieldChange(InventoryGuiMetafield.ASSIGNBKG_EXPORT_BOOKING, bkgGkey.toString());
        changes.setFieldChange(InventoryBizMetafield.EQO_ITEM, bkgItemGKey);
        CrudOperation crud = new CrudOperation(null, 2, "UnitFacilityVisit", changes, null);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "invStuffUnit");
        assertTrueResponseSuccess(response);
        // Check the result in a fresh session after the request commits.
        startHibernateAtYard1111();
        EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(EqBaseOrderItem.class, bkgItemGKey);
        Container ctr = Container.findContainer("MGWS12345");
        Unit unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), ctr);
        assertNotNull(unit);
        assertEquals(UnitCategoryEnum.EXPORT, unit.getUnitCategory());
        assertEquals(FreightKindEnum.FCL, unit.getUnitFreightKind());
        assertEquals(eqboi, unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        endHibernate();

    }

    /**
     * A user whose role has only pre-advise privileges cannot pre-advise an export against a
     * booking number that does not exist. This holds when the line disallows ad-hoc bookings.
     */
    public void testPreAdvExpNewBkgNoPriv() {
        String ctrId = getUniqueId("TAPU", 7);
        // The user and the role get separate unique IDs from the same prefix.
        String userId = getUniqueId("15854", 3);
        String roleId = getUniqueId("15854", 3);
        String cvId = getUniqueId("TPV", 3);
        String bkgNbr = getUniqueId("15854", 3);
        String matLineId = "MAT";

        sessionForYard1111().invoke(
            new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    purgeUnitsByEqId(ctrId);
                }
            }
        );

        String eqTypeId = "2200";

        final Long[] roleGkey = new Long[1];
        final Long[] vVisitGkey = new Long[1];

        sessionForYard1111().invoke(
            new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    try {
                        findOrCreateTestContainer(ctrId, eqTypeId);

                        ArgoUser user = ArgoUser.findOrCreateArgoUser(userId, userId, userId, userId);
                        user.setScope(getOpr1().getId(), getCpx11().getId(), getFcy111().getId(), getYrd1111().getId());

                        // The roles set stays empty, so the role created here is not added to the
                        // user's role list.
                        Set<SecRole> roles = new HashSet<SecRole>();
                        SecRole role;
                        role = ArgoSecRole.findOrCreateSecRole(roleId);
                        roleGkey[0] = role.getRoleGkey();

                        // Only pre-advise privileges are granted. No booking privilege is given,
                        // which matches the test's name.
                        role.addPrivilege(ArgoPrivs.PREADVISE_EXPORT);
                        role.addPrivilege(ArgoPrivs.PREADVISE_ADD);
                        role.addPrivilege(ArgoPrivs.PREADVISE_DELETE);
                        role.addPrivilege(ArgoPrivs.PREADVISE_EDIT);
                        role.addPrivilege(ArgoPrivs.PREADVISE_VIEW);
                        user.setBuserRoleList(roles);
                        user.setBuserActive("Y");

                        LineOperator.findOrCreateLineOperator(matLineId);

                        VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
                        // The service rotation includes USOAK and NZLYT, the POL and POD sent in
                        // the request.
                        CarrierService service = findOrCreateVesselService(cvId, cvId,
                            new String[]{"USLAX", "USOAK", "NZAKL", "NZLYT", "CNHKG", "SGSIN"});
                        CarrierVisit vesselVisit = vvf.createTestVesselVisit(ContextHelper.getThreadFacility(),
                            cvId, service.getSrvcId(), "MAT", "TPAR01",
                            "TPA01", "DECLARED CV", "TPAL01", "TPAC01",
                            "PAIB01", "PAOB01", null);
                        vVisitGkey[0] = vesselVisit.getCvGkey();
                    } catch (BizViolation inBizViolation) {
                        failOnException("", inBizViolation);
                    }
                }
            }
        );

        startHibernateAtYard1111();

        LineOperator line = LineOperator.findLineOperatorById(matLineId);
        // Turning off ad-hoc booking creation for the line is the condition that produces the
        // expected error.
        line.setFieldValue(ArgoGuiMetafield.LINEOP_BKG_ADHOC, Boolean.FALSE); // Disallow ad-hoc booking creation
        Long lineGkey = line.getBzuGkey();

        EquipType type2200 = EquipType.findEquipType("2200");

        RoutingPoint pol = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("LYT", "NZLYT");

        // Capture the scope while the session is open, then use it to build the test user's
        // authenticated context.
        ScopeCoordinates scope = getScope();
        endHibernate();

        UserContext uc = getAuthenticatedUserContext(userId, userId, scope);
        BizRequest request = new BizRequest(uc);

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        changes.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, vVisitGkey[0]);
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        // A booking number that was never created, so pre-advising it would need an ad-hoc
        // booking.
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgNbr);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, type2200.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        changes.setFieldChange(UnitField.UNIT_RTG_POL, pol.getPointGkey());
        changes.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());

        CrudOperation crud = new CrudOperation(null, 2, "Unit", changes, null);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");

        // The failure must be the no-ad-hoc-booking error, not some earlier validation.
        assertResponseFailed(response, OrdersPropertyKeys.ERRKEY__PREADVISE_NO_AD_HOC_BOOKING_CREATION_ALLOWED);

        //-----------------------------------------------------------------
        // Clean up before exiting
        sessionForYard1111().invoke(
            new CarinaPersistenceCallback() {
                // Delete the test user and role so that later tests do not inherit them.
                protected void doInTransaction() {
                    ArgoUser user = ArgoUser.findArgoUser(userId);
                    ArgoUtils.carefulDelete(user);

                    // remove the roles created for this test
                    purgeRoleByGkey(roleGkey[0]);
                }
            }
        );
    }
}
