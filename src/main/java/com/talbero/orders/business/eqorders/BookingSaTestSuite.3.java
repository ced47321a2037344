package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.CarrierManager;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersPropertyKeys;

import java.io.Serializable;
import java.util.List;

/**
 * Booking tests that pre-advise export units and assign bookings to units, then check what the
 * booking copied onto the unit.
 */
public class BookingSaTestSuite extends AbstractOrdersTestCase {

    private static final String SHIPPER         = "BKGSHPER";

    private CarrierVisit _vv;

    private UserContext _testOrdersUser1;

    /**
     * Pre-advises two containers by truck, one against a declared vessel visit and one against a
     * visit with a next facility. Both must end with the intended, actual and declared outbound
     * carrier equal to the visit of their booking.
     */
    public void testPreadviseForIntraFacilityMoves() {

        final String ctrNbr1 = "TPFI1234001";
        final String ctrNbr2 = "TPFI1234002";

          // Purges both containers in their own transaction so a rerun finds no leftover units
          // with these ids.
          sessionForYard1111()
                .invoke(new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        purgeUnitsByEqId(ctrNbr1);
                        purgeUnitsByEqId(ctrNbr2);
                    }
                });

        startHibernateAtYard1111();

        VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
        // Creates the service for the vessel-visit.
        CarrierService service = findOrCreateVesselService("TPFI", "TPFI", new String[]{"USLAX", "USOAK", "NZAKL"
                , "NZLYT", "CNHKG", "SGSIN"});

        // Creates the declared vessel visit.
        CarrierVisit vesselVisit = vvf.createTestVesselVisit(ContextHelper.getThreadFacility()
                , "TPFI", service.getSrvcId(), "MAT", "TPFI01",
                "TPF01", "DECLARED CV", "TPFL01", "TPFC01", "TPIB01", "TPOB01", null);

        CarrierVisit bargeVisit = vvf.createTestVesselVisit(ContextHelper.getThreadFacility()
                , "TPFI", service.getSrvcId(), "MAT", "TPFI02",
                "TPF02", "INTRA-FCY CV", "TPFL02", "TPFC02", "TPIB02", "TPOB02", null);
        // Giving this visit a next facility is what makes it the intra-facility case.
        bargeVisit.setCvNextFacility(getFcy112());

        ScopedBizUnit line = findOrCreateTestScopedBizUnit("MAT", BizRoleEnum.LINEOP);
        assert (line != null);
        Long lineGkey = line.getBzuGkey();

        RoutingPoint pod1 = RoutingPoint.findRoutingPoint("HJH");

        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        RoutingPoint pol = fcy.getFcyRoutingPoint();

        String bkgNbr1 = "TPFB01";
        String bkgNbr2 = "TPFB02";

        EquipType type2200 = EquipType.findEquipType("2200");

        //Create a booking eq order items for cvd1
        CarrierItinerary cvdItinerary = vesselVisit.getCvCvd().getCvdItinerary();
        // Puts the facility's POL, LYT and the POD on the visit's itinerary, in that order, before
        // the booking that routes from POL to that POD is created.
        cvdItinerary.addCarrierCall(pol.getPointId(), "1", "O");
        cvdItinerary.addCarrierCall("LYT", "1", "L");
        cvdItinerary.addCarrierCall(pod1.getPointId(), "1", "A");

        try {
            Booking bkg = Booking.findOrCreateBooking(bkgNbr1, line, vesselVisit, FreightKindEnum.FCL, pol, pod1, null);
            // Creates 25 slots of type 2200 so the single pre-advised unit has room on the
            // booking.
            EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(25L), type2200);
        } catch (BizViolation inBizViolation) {
            failOnException("Booking creation failed!", inBizViolation);
        }

        //Create another booking eq order items for cvd2
        CarrierItinerary cvdItinerary1 = bargeVisit.getCvCvd().getCvdItinerary();
        // Same itinerary as the declared visit, so the only difference between the two cases is
        // the next facility.
        cvdItinerary1.addCarrierCall(pol.getPointId(), "1", "O");
        cvdItinerary1.addCarrierCall("LYT", "1", "L");
        cvdItinerary1.addCarrierCall(pod1.getPointId(), "1", "A");

        try {
            Booking bkg = Booking.findOrCreateBooking(bkgNbr2, line, bargeVisit, FreightKindEnum.FCL, pol, pod1, null);
            EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(25L), type2200);
        } catch (BizViolation inBizViolation) {
            failOnException("Booking creation failed!", inBizViolation);
        }

        // Closes the session so the setup is committed before the request runs on its own session.
        endHibernate();

        // Pre-advise against the declared vessel visit
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());

        final FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "TPFI1234001");
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        changes.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, vesselVisit.getCvGkey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgNbr1);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, type2200.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        changes.setFieldChange(UnitField.UNIT_RTG_POL, pol.getPointGkey());
        changes.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());

        CrudOperation crud = new CrudOperation(null, 2, "Unit", changes, null);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");
        assertTrueResponseSuccess(response);

        // Reopens a session to read back what the request stored.
        startHibernateAtYard1111();

        Container ctr = Container.findContainer(ctrNbr1);
        UnitFacilityVisit ufv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), ctr);
        // Reloads the visit by gkey because the instance held from setup belongs to a closed
        // session.
        vesselVisit = CarrierVisit.loadByGkey(vesselVisit.getCvGkey());
        assertEquals(vesselVisit, ufv.getUfvIntendedObCv());
        assertEquals(vesselVisit, ufv.getUfvActualObCv());
        assertEquals(vesselVisit, ufv.getUfvUnit().getUnitRouting().getRtgDeclaredCv());
        endHibernate();

        // Pre-advise against the intra-facility visit
        BizRequest request1 = new BizRequest(getTestUserContextAtYrd1111());

        final FieldChanges changes1 = new FieldChanges();
        changes1.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "TPFI1234002");
        changes1.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        changes1.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, bargeVisit.getCvGkey());
        changes1.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getBzuGkey());
        changes1.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgNbr2);
        changes1.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, type2200.getEqtypGkey());
        changes1.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        changes1.setFieldChange(UnitField.UNIT_RTG_POL, pol.getPointGkey());
        changes1.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());

        CrudOperation crud1 = new CrudOperation(null, 2, "Unit", changes1, null);
        request1.addCrudOperation(crud1);
        BizResponse response1 = CrudDelegate.executeBizRequest(request1, "ordPreadviseExport");
        assertTrueResponseSuccess(response1);

        startHibernateAtYard1111();

        Container ctr1 = Container.findContainer(ctrNbr2);
        UnitFacilityVisit ufv3 = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), ctr1);
        // Reloads by gkey for the same reason as the declared visit above.
        bargeVisit = CarrierVisit.loadByGkey(bargeVisit.getCvGkey());
        assertEquals(bargeVisit, ufv3.getUfvIntendedObCv());
        assertEquals(bargeVisit, ufv3.getUfvActualObCv());
        assertEquals(bargeVisit, ufv3.getUfvUnit().getUnitRouting().getRtgDeclaredCv());
        endHibernate();

    }

    /**
     * This method tests that an error is produced when a booking is created with line operator
     * for which the vessel has already left.
     */
    public void commentedtestCreateBookingWithDepartedVesselVisit() {
        // Closes the visit and its units, then expects booking creation either to return null or
        // to fail with the vessel-already-left error.
        startHibernateWithUser(_testOrdersUser1);
        try {
            CarrierManager cm = (CarrierManager) Roastery.getBean("carrierManager");
            cm.transitionCarrierAndUnitsOnboard(CarrierVisitPhaseEnum.CLOSED, _vv, null, false);

            // Calling the createBooking method that has the vessel visit right phase check
            Booking bkg = Booking.createBooking(getBkgFieldChanges());
            assertNull(bkg);
        } catch (Exception e) {
            assertException(e, OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT);
        }
        endHibernate();
    }

    /**
     * Checks that pre-advise never drops a hazard already on the booking item. A second pre-advise
     * adds class 33 with the same UN number 123, and the item must then hold that hazard as well.
     */
    public void testHazardDuringPreAdvise() {

        String ctrId = "HAZJ900231";
        String ctrId2 = "HAZJ900399";
        String cvId = "HST";
        String bkgNbr = "PREADV12";
        String apl = "APL";
        String unNumber1 = "123";
        String packageType = "TYPE";
        Long eqoiGkey;
        Hazards bkgiHaz;
        Hazards additionalhzrds;
        // Units, then booking and visit, are purged in separate sessions so each purge is
        // committed before the next step.
        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeUnitsByEqId(ctrId2);
        endHibernate();
        startHibernateAtYard1111();
        purgeBooking(bkgNbr, apl);
        purgeCarrierVisit(cvId);
        endHibernate();
        startHibernateAtYard1111();
        // Bookings of this line are not validated.
        LineOperator lineOperator = LineOperator.findOrCreateLineOperator(apl);
        lineOperator.setFieldValue(ArgoRefField.LINEOP_BKG_IS_NOT_VALIDATED, Boolean.TRUE);
        _hibernateApi.saveOrUpdate(lineOperator);

        Booking bkg = createBooking(bkgNbr, cvId, apl);
        assertNotNull("Unable to create booking with Bkg nbr " + bkgNbr, bkg);
        EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5L);
        // Kept as a gkey so the item can be reloaded in a later session.
        eqoiGkey = eqoi.getEqboiGkey();
        assertNotNull("Unable to order item for the bkg " + bkgNbr, eqoi);
        bkgiHaz = createHazard(ImdgClass.IMDG_12, unNumber1, 5L, packageType);
        assertNotNull("Hazard is not created", bkgiHaz);
        assertNotNull("Hazard items are not created", bkgiHaz.getHzrdItems());
        // The first hazard item is kept so its presence on the booking item can be checked after
        // pre-advise.
        HazardItem hzrdi = (HazardItem) bkgiHaz.getHzrdItems().get(0);
        attachBookingItemHazard(eqoi, bkgiHaz);

        FieldChanges fcs = getBaseUserInputForExportPreadvise(ctrId, "2200", apl, LocTypeEnum.TRUCK, bkg.getEqoVesselVisit(),
                bkg.getEqoPol(), bkg.getEqoPod1(), new Double("5555"));
        fcs.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgNbr);
        // No extra hazards here, so the unit's hazards come only from the booking item.
        ValueHolder[] hzrds = attachAdditonalHazardsToPreadvUnit(null, eqoi);
        fcs.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hzrds);

        // Closes the session so the booking and its hazard are committed before the request reads
        // them.
        endHibernate();

        CrudOperation co = new CrudOperation();
        co.setFieldChanges(fcs);
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(co);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");
        assertFalse(response.hasRequestFailed());
        startHibernateAtYard1111();
        assertTrue("Hazard got deleted in the bkg item after pre-advise", eqoi.isHazardAlreadyExist(hzrdi.getValueObject()));
        // The second container is built on the same booking, so both units share the one booking
        // item.
        FieldChanges changes = getBaseUserInputForExportPreadvise(ctrId2, "2200", apl, LocTypeEnum.TRUCK, bkg.getEqoVesselVisit(),
                bkg.getEqoPol(), bkg.getEqoPod1(), new Double("5555"));
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgNbr);
        endHibernate();

        startHibernateAtYard1111();
        //Creating a different hazard  33 , 123  and trying to behold in the bkg item.
        additionalhzrds = createHazard(ImdgClass.IMDG_33, unNumber1, 5L, packageType);
        assertNotNull("Additional Hazard is not created", additionalhzrds);
        assertNotNull("Additional Hazard items are not created", additionalhzrds.getHzrdItems());
        HazardItem addnlHzrdi = (HazardItem) additionalhzrds.getHzrdItems().get(0);

        // The new class 33 hazard is sent together with those of the booking item, so pre-advise
        // must add it to the item.
        hzrds = attachAdditonalHazardsToPreadvUnit(additionalhzrds.getHazardsHazItemsVao(), eqoi);
        changes.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hzrds);


        endHibernate();

        CrudOperation operation = new CrudOperation();
        operation.setFieldChanges(changes);
        request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(operation);
        response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");

        assertFalse(response.hasRequestFailed());

        startHibernateAtYard1111();

        // Reloaded by gkey so the check sees the hazards the second request committed.
        EquipmentOrderItem item = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
        assertTrue("Hazard not added to bkg item ", item.isHazardAlreadyExist(addnlHzrdi.getValueObject()));

        endHibernate();

    }

    /**
     * With booking roll set to NO on the line, assigning the booking to a yard unit must copy the
     * booking's goods, routing and visit onto the unit. The unit starts with different values for
     * each, so the final asserts show the copy took place.
     */
    public void testAssignBkgToUnitWithAutorollNo() {
        final String ctrID = "TABU123001";
        final String bkgCV = "TABUBGVV01";
        final String unitCV = "TABUNTVV01";
        final String bkgNumber = "TABKGU01";
        final String lineId = "MAT";
        final String eqType = "4200";

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByOrderItem(bkgNumber, eqType);
                purgeUnitsByEqId(ctrID);
                purgeBooking(bkgNumber, lineId);
                purgeCarrierVisit(bkgCV);
                purgeCarrierVisit(unitCV);
            }
        });

        startHibernateAtYard1111();
        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        // The line's roll setting is saved first so it can be put back at the end.
        BookingRollEnum autoRoll = line.getLineopBkgRoll();
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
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

        Serializable lineGkey = line.getBzuGkey();
        try {
            Booking bkg = Booking.findOrCreateBooking(bkgNumber, line, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2);
            EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
            final EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5L), eqtype);
            // Raises the quantity from 5 to 100 so the item has room for the assignment.
            eqboi.updateQty(100L);
            Long bkgGkey = bkg.getEqboGkey();

            //Set goods and container details

            String gdsOrigin = "ADLD";
            String origin = gdsOrigin;
            String gdsDest = "SIND";
            String destination = gdsDest;
            String bkgDestination = destination;
            bkg.setEqoDestination(bkgDestination);
            ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
            ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
            bkg.setEqoShipper(bkgShipper);
            bkg.setEqoConsignee(bkgConsignee);
            bkg.setEqoOrigin(origin);
            // An optional POD is set so the copy of RtgOPT1 can be checked as well.
            bkg.setEqoPodOptional(getRoutingPoint6());
            _hibernateApi.save(bkg);

            UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrID, eqType, UfvTransitStateEnum.S40_YARD);
            Long ufvGkey = ufv.getUfvGkey();
            Unit unit = ufv.getUfvUnit();
            Serializable unitGkey = unit.getUnitGkey();
            unit.updateCategory(UnitCategoryEnum.EXPORT);
            unit.updateLineOperator(line);
            // POD1, POD2, POL and OPL differ from the booking's routing points on purpose.
            unit.getUnitRouting().setRtgPOD1(getRoutingPoint3());
            unit.getUnitRouting().setRtgPOD2(getRoutingPoint4());
            unit.getUnitRouting().setRtgPOL(getRoutingPoint5());
            unit.getUnitRouting().setRtgOPL(getRoutingPoint5());

            //Set goods and container details
            String unitShipperId = "UNITSHPER";
            String unitConsigneeId = "UNITCONSIG";
            String gdsOriginU = "OAKD";
            String gdsDestU = "HKGG";
            String originU = gdsOriginU;
            String destinationU = gdsDestU;
            ScopedBizUnit unitShipper = findOrCreateTestScopedBizUnit(unitShipperId, BizRoleEnum.SHIPPER);
            ScopedBizUnit unitConsignee = findOrCreateTestScopedBizUnit(unitConsigneeId, BizRoleEnum.SHIPPER);
            assert (unitShipper != null);
            assert (unitConsignee != null);
            // Shipper, consignee, origin and destination differ from the booking's.
            unit.modifyGoodsDetails(unitShipper.getBzuId(), unitConsignee.getBzuId(), originU, destinationU);

            // The unit is declared on a visit other than the booking's, so the declared visit must
            // change on assignment.
            unit.updateDeclaredIbCv(unitVesselVisit);
            _hibernateApi.save(unit);

            // Guards that the NO setting saved above is in force before the assignment runs.
            assertTrue(BookingRollEnum.NO.equals(line.getLineopBkgRoll()));
            endHibernate();

            // get available bookings
            BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
            FieldChanges changes = new FieldChanges();
            // The line gkey is passed as a parameter so only bookings of this line are offered.
            request.setParameter(InventoryBizMetafield.LINE_OPERATOR_KEY.getFieldId(), lineGkey);
            changes.setFieldChange(InventoryBizMetafield.RESERVE_ASSIGN_ORDER_TYPE, eqboi.getEqboiOrder().getEqboNbr());
            CrudOperation crud = new CrudOperation(null, 5, "Unit", changes, null);
            request.addCrudOperation(crud);
            BizResponse response = CrudDelegate.executeBizRequest(request, "invGetEquipmentOrdersQueryForLine");

            assertTrueResponseSuccess(response);

            startHibernateAtYard1111();

            // The response holds a query rather than rows, so it is run here to get the bookings.
            DomainQuery dq = (DomainQuery) response.getQueryResult().getValue(0, InventoryBizMetafield.ORDER_IDS_QUERY);
            List lst = _hibernateApi.findEntitiesByDomainQuery(dq);
            // The booking must be among those offered before it is assigned.
            assertTrue(lst.contains(bkg));
            endHibernate();
            // assign
            BizResponse res = assignExportBookingByUfvs(new Serializable[]{ufvGkey}, bkgGkey);
            assertTrueResponseSuccess(res);

            startHibernateAtYard1111();

            // Both are reloaded so the compare uses what the assignment committed.
            unit = Unit.hydrate(unitGkey);
            bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);

            assertEquals(unit.getUnitGoods().getGdsOrigin(), bkg.getEqoOrigin());
            assertEquals(unit.getUnitGoods().getGdsDestination(), bkg.getEqoDestination());
            assertEquals(unit.getUnitGoods().getGdsShipperBzu(), bkg.getEqoShipper());
            assertEquals(unit.getUnitGoods().getGdsConsigneeBzu(), bkg.getEqoConsignee());
            assertEquals(unit.getUnitRouting().getRtgPOD1(), bkg.getEqoPod1());
            assertEquals(unit.getUnitRouting().getRtgPOD2(), bkg.getEqoPod2());
            assertEquals(unit.getUnitRouting().getRtgPOL(), bkg.getEqoPol());
            // The booking's optional POD is compared with the unit's RtgOPT1.
            assertEquals(unit.getUnitRouting().getRtgOPT1(), bkg.getEqoPodOptional());
            assertEquals(unit.getUnitRouting().getRtgDeclaredCv(), bkg.getEqoVesselVisit());
            // Puts back the roll setting saved at the start.
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
            endHibernate();

        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }
    }
}
