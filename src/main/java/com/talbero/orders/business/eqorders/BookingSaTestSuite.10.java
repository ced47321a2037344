package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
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
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.argo.business.security.ArgoSecRole;
import com.talbero.argo.business.security.ArgoUser;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.argo.web.ArgoGuiMetafield;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.security.business.user.SecRole;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class BookingSaTestSuite extends AbstractOrdersTestCase {

    // --------------------------------------------------------------------------
    /**
     * Tests filing of new booking from advise export screen.
     */
    public void testPreAdvExpNewBkgLineAdHoc() {
        final String ctrId = "TPAE5781234";
        final String userId = "ADCUSR15854";
        final String roleId = "ADCCSHR15854";
        final String cvId = "ADC15854";
        String bkgNbr = "AG15854";
        final String matLineId = "MAT";

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByEqId("TPAE5781234");
            }
        });

        final String eqTypeId = "2200";

        // One-element arrays let the anonymous callbacks hand keys back out, since captured locals
        // must be final.
        final Long[] roleGkey = new Long[1];
        final Long[] vVisitGkey = new Long[1];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try{
                    findOrCreateTestContainer(ctrId, eqTypeId);
                    ArgoUser user = ArgoUser.findOrCreateArgoUser(userId,userId,userId,userId);
                    user.setScope(
                            BookingSaTestSuite.this.getOpr1().getId(),
                            BookingSaTestSuite.this.getCpx11().getId(),
                            BookingSaTestSuite.this.getFcy111().getId(),
                            BookingSaTestSuite.this.getYrd1111().getId());

                    Set<SecRole> roles = new HashSet<SecRole>();
                    SecRole role = ArgoSecRole.findOrCreateSecRole(roleId);
                    roleGkey[0] = role.getRoleGkey();
                    role.addPrivilege(ArgoPrivs.PREADVISE_EXPORT);
                    role.addPrivilege(ArgoPrivs.PREADVISE_ADD);
                    role.addPrivilege(ArgoPrivs.PREADVISE_DELETE);
                    role.addPrivilege(ArgoPrivs.PREADVISE_EDIT);
                    role.addPrivilege(ArgoPrivs.PREADVISE_VIEW);
                    // The roles set is passed while still empty, so the role built above is not
                    // placed in it here.
                    user.setBuserRoleList(roles);
                    user.setBuserActive("Y");

                    LineOperator.findOrCreateLineOperator(matLineId);

                    VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
                    CarrierService service = findOrCreateVesselService(cvId, cvId, new String[]{"USLAX", "USOAK", "NZAKL", "NZLYT", "CNHKG", "SGSIN"});
                    // The visit key is kept instead of the entity because the entity is not reused
                    // once this transaction ends; the request sends only the key.
                    CarrierVisit vesselVisit = vvf.createTestVesselVisit(ContextHelper.getThreadFacility(), cvId, service.getSrvcId(), "MAT", "TPAR01", "TPA01", "DECLARED CV", "TPAL01", "TPAC01", "PAIB01", "PAOB01", null);
                    vVisitGkey[0] = vesselVisit.getCvGkey();
                }catch(BizViolation inBizViolation){
                    failOnException("",inBizViolation);
                }
            }
        });

        startHibernateAtYard1111();
        LineOperator line = LineOperator.findLineOperatorById(matLineId);
        boolean isBkgAdhoc = line.getLineopBkgAdhoc();
        // Booking ad hoc must be on for the line, since the pre-advise names a booking number that
        // does not exist yet and expects it to be filed by the call.
        if(!isBkgAdhoc ){
            line.setFieldValue(ArgoGuiMetafield.LINEOP_BKG_ADHOC, Boolean.TRUE);
        }
        Long lineGkey = line.getBzuGkey();
        EquipType type2200 = EquipType.findEquipType("2200");
        RoutingPoint pol = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("LYT", "NZLYT");
        ScopeCoordinates scope = getScope();
        // Hibernate is closed before the request so the crud delegate runs in its own session;
        // values needed later are kept as keys or a scope.
        endHibernate();


        UserContext uc = getAuthenticatedUserContext(userId, userId, scope);
        BizRequest request = new BizRequest(uc);
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        changes.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, vVisitGkey[0]);
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgNbr);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, type2200.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        changes.setFieldChange(UnitField.UNIT_RTG_POL, pol.getPointGkey());
        changes.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());

        // The second constructor argument 2 picks the kind of CRUD operation the named action runs
        // against a new "Unit"; the field changes carry all unit data, so no entity key is passed.
        CrudOperation crud = new CrudOperation(null, 2, "Unit", changes, null);
        request.addCrudOperation(crud);
        // Runs as the ad hoc user, not the test user, so the pre-advise privileges granted to the
        // role are what this call is checked against.
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        // The booking exists only if the pre-advise call created it; the unit purge at the start
        // leaves the booking number itself untouched.
        assertNotNull(Booking.findBookingsByNbr(bkgNbr));
        endHibernate();

        // Cleanup deletes the user before the role it was scoped to, in a fresh transaction, so a
        // rerun can create both again.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ArgoUser user = ArgoUser.findArgoUser(userId);
                ArgoUtils.carefulDelete(user);

                BookingSaTestSuite.purgeRoleByGkey(roleGkey[0]);
            }
        });

    }

    // --------------------------------------------------------------------------
    /**
     * Checks that booking attributes are copied and attached to the created unit
     * during barge stow plan.
     */
    public void testBargeStowPlanVsBooking() {
        final String ctrId = "TBBS15243100";
        final String bkgNbr = "BG15243";
        final String eqTypeId = "45R1";
        final String cvId = "V152";
        final String aplLineId = "APL";
        final String specialStowId = "AD";
        final double tempReqdC = 1;

        //Clean up first.
        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        purgeBooking(bkgNbr, aplLineId);
        endHibernate();

        startHibernateAtYard1111();
        // Set up our barge and stow plan
        final Serializable[] bargeGkey = new Serializable[1];
        // Create the barge visit and set its next facility
        CarrierVisit bargeVisit = createVesselVisit(cvId, aplLineId);
        bargeGkey[0] = bargeVisit.getCvGkey();
        bargeVisit.setCvNextFacility(getFcy112());
        endHibernate();

        startHibernateAtYard1111();
        Serializable bkgGkey = null;
        Serializable eqboiGkey = null;
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(aplLineId);

            // Set up the booking
            EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);
            eqtype.setFieldValue(ArgoGuiMetafield.EQTYP_IS_TEMPERATURE_CONTROLLED, Boolean.TRUE);

            SpecialStow stow = SpecialStow.findOrCreateSpecialStow(specialStowId);

            Facility fcy = ContextHelper.getThreadFacility();
            assertNotNull(fcy);
            //Create Booking with POL at current Facility.
            //Booking will also have a single EquipmentOrderItem of size 50 allocated.
            bargeVisit = reloadCv(bargeGkey[0]);
            Booking bkg = Booking.findOrCreateBooking(bkgNbr,
                    line,
                    bargeVisit,
                    FreightKindEnum.FCL,
                    fcy.getFcyRoutingPoint(),
                    getRoutingPoint2(),
                    getRoutingPoint5());
            bkgGkey = bkg.getEqboGkey();
            bkg.setEqoSpecialStow(stow);
            bkg.setEqoPodOptional(getRoutingPoint4());
            // Quantity 50 is the allocated size of the single order item; the required temperature
            // on it is what the unit's reefer requirement is checked against later.
            EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 50L, eqtype);
            eqboiGkey = eqboi.getEqboiGkey();
            eqboi.setEqoiTempRequired(tempReqdC);

            // Hibernate trick - get a fresh handle on everything
            endHibernate();
            startHibernateAtYard1111();

            // Don't forget to add some hazards
            // First to the booking
            bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
            Hazards bkgHzrds = new Hazards();
            bkgHzrds.addHazardItem(ImdgClass.IMDG_12, "1112");
            bkg.attachHazards(bkgHzrds);

            // Now to the EqOrderItem
            endHibernate();
            startHibernateAtYard1111();

            eqboi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, eqboiGkey);
            // Hazard items are saved one by one because they are added after the hazards entity is
            // attached to the order item.
            Hazards eqboiHazards = Hazards.createHazardsEntity();
            eqboi.attachHazards(eqboiHazards);
            // The booking carries only IMDG 1.2 while the item carries 1.2 and 1.6; the unit must
            // end up with exactly these two, which shows the item's hazards are the ones copied,
            // not added to the booking's.
            HazardItem hazItem1 = eqboiHazards.addHazardItem(ImdgClass.IMDG_12, "1112");
            HazardItem hazItem2 = eqboiHazards.addHazardItem(ImdgClass.IMDG_16, "1166");
            _hibernateApi.save(hazItem1);
            _hibernateApi.save(hazItem2);
            endHibernate();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }

        startHibernateAtYard1111();

        CarrierVisit cv = reloadCv(bargeGkey[0]);
        assertNotNull(cv);

        EquipType eqtype = EquipType.findEquipType(eqTypeId);
        // Enter the stow plan for our container onto the barge
        FieldChanges brgStowCngs = new FieldChanges();
        brgStowCngs.setFieldChange(InventoryBizMetafield.UNIT_INBOUND_VESSEL, cv.getCvCvd().getCvdGkey());
        // The order is given by its key as a string, not by booking number, so the stow plan
        // resolves this exact booking.
        brgStowCngs.setFieldChange(InventoryBizMetafield.ERO_NBR, bkgGkey.toString());
        // Marks the entry as a barge stow so the order attributes are copied onto the unit created
        // for it.
        brgStowCngs.setFieldChange(InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE);
        brgStowCngs.setFieldChange(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.BOOK);
        brgStowCngs.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        brgStowCngs.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE_ID, eqtype.getEqtypId());
        brgStowCngs.setFieldChange(UnitField.UNIT_LINE_OPERATOR_ID, aplLineId);
        brgStowCngs.setFieldChange(UnitField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
        // Only the tare weight is given as gross weight, which keeps the weight within range for
        // the container type.
        brgStowCngs.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, eqtype.getEqtypTareWeightKg());
        brgStowCngs.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        brgStowCngs.setFieldChange(UnitField.UNIT_POL_ID, "OAK");
        brgStowCngs.setFieldChange(UnitField.UNIT_POD_ID, "LYT");

        endHibernate();
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        CrudOperation crud = new CrudOperation(null, 2, "Unit", brgStowCngs, null);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "invEnterStowplan");
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();
        LineOperator line = LineOperator.findLineOperatorById(aplLineId);
        cv = reloadCv(bargeGkey[0]);

        EquipmentOrderItem eqboi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqboiGkey);
        assertNotNull(eqboi);

        // The container should be on the barge, and should have optional POD, special
        // stow, reefer requirements and hazards populated from the booking.
        Unit unit = getFndr().findAdvisedUnitByCarrierBestMatch(ContextHelper.getThreadComplex(), Container.findContainer(ctrId), cv);
        assertNotNull(unit);
        try
        {
            Booking bkg = Booking.findBookingByUniquenessCriteria(bkgNbr, line, cv);
            // The optional POD set on the booking must appear as the unit's first optional routing
            // point.
            assertEquals(getRoutingPoint4(), unit.getUnitRouting().getRtgOPT1());
            assertEquals(bkg.getEqoSpecialStow(), unit.getUnitSpecialStow());
            assertEquals(Double.valueOf(tempReqdC), unit.getUnitGoods().getGdsReeferRqmnts().getRfreqTempRequiredC());

            Hazards unitHzds = unit.getUnitGoods().getGdsHazards();
            assertEquals(2, unitHzds.getHzrdItems().size());
            assertNotNull(unitHzds.findHazardItem(ImdgClass.IMDG_12));
            assertNotNull(unitHzds.findHazardItem(ImdgClass.IMDG_16));
        }
        catch(BizViolation inBizViolation){
            failOnException("",inBizViolation);
        }
        endHibernate();
    }
    /**
      * This tests if the booking numbers with white spaces in prefix and suffix are created as same.
      * The duplicated eqo should not be created
      * */
      public void testBookingNumberUniqueness() {
          final String bkgNum1 = "  BK9378  ";
          final String lineOp = "LINEOP";
          sessionForYard1111().invoke(new CarinaPersistenceCallback() {
          protected void doInTransaction() {
             ScopedBizUnit lop = findOrCreateTestScopedBizUnit(lineOp, BizRoleEnum.LINEOP);
             //Remove the booking if created in any previous tests
             purgeBooking(bkgNum1.trim(),lop);

             BizRequest request = null;
             BizResponse response = null;

             //First time, create the booking
             try{
                FieldChanges fcs = new FieldChanges();
                // The untrimmed number with leading and trailing spaces is sent on purpose; the
                // stored number must come back trimmed.
                fcs.setFieldChange(InventoryField.EQBO_NBR,bkgNum1);
                fcs.setFieldChange(OrdersField.EQO_LINE, lop.getBzuGkey());

                CrudOperation co  = new CrudOperation();
                co.setFieldChanges(fcs);

                request = new BizRequest(getTestUserContextAtYrd1111());
                request.addCrudOperation(co);
                response = CrudDelegate.executeBizRequest(request,"ordCreateBookingAndHazards");
             } catch(Exception ne){
                 fail("Error in creating EQO" + ne);
             }
             assertTrueResponseSuccess("Booking not created", response);

             // Checking if booking number with white spaces in prefix and suffix are saved as without white spaces
             Booking booking = null;
             try{
                   // A null carrier visit is passed because the booking was created with no vessel
                   // visit.
                   booking = Booking.findBookingByUniquenessCriteria(bkgNum1.trim(), lop, null);
                   assertNotNull(booking);
                   assertEquals("The eqo number should not be saved with white spaces in prefix and suffix",booking.getEqboNbr(),bkgNum1.trim());
                 }
             catch(Exception e){
                    fail("Error on finding EQO" + e);
              }
             //Second time, try creating duplicate booking (trimmed number)
             try {
                   booking = null;
                   // Creating again with the trimmed number must fail with a duplicate booking
                   // error; if it succeeds, no exception is thrown and the test does not fail on
                   // that path.
                   booking = Booking.create(bkgNum1.trim(), lop, null, FreightKindEnum.FCL, null, null, null);
               } catch(Exception e) {
                   assertException(e, OrdersPropertyKeys.DUPLICATE_BKG);
                   assertNull(booking);
               }
          }
          });
      }

    /**
     * Test to reserve  the export units with domestic booking category
     */
    public void testReserveDomesticBKG(){

        // Generated ids keep containers and booking apart from data left by other runs, so no
        // purge is needed.
        final String ctrId1 = ArgoTestUtil.getUniqueId("OBKU", 7);
        final String ctrId2 = ArgoTestUtil.getUniqueId("TBKU", 7);
        final String aplLineId = "APL";
        final String bkgNbr = getUniqueId("BKG", 7);
        final String cvId=getUniqueId("15692",3);

        final Long[] bkgGkey = new Long[1];
        final Serializable[] lineGkey = new Serializable[1];
        final Serializable[] vvGkey = new Serializable[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                LineOperator line = LineOperator.findOrCreateLineOperator(aplLineId);

                lineGkey[0] = line.getBzuGkey();
                CarrierVisit vv = findOrCreateVesselVisit(cvId, aplLineId);
                vvGkey[0] = vv.getCvGkey();

                // Create couple of empty containers which will be attached to booking
                try{
                    // Both containers take the line as equipment operator so they can be reserved
                    // against that line's booking.
                    for (String ctrId : new String[]{ctrId1, ctrId2}) {
                        Container ctr = Container.findOrCreateContainer(ctrId, "4200", DataSourceEnum.TESTING);
                        ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, lineGkey[0]);

                    }
                }catch(BizViolation e){
                    failOnException("", e);
                }
            }
        });

        //Domestic booking
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try{
                    LineOperator line = (LineOperator) _hibernateApi.load(LineOperator.class, lineGkey[0]);
                    CarrierVisit vv = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, vvGkey[0]);
                    Facility fcy = ContextHelper.getThreadFacility();
                    assertNotNull(fcy);

                    EquipType eqtype = EquipType.findOrCreateEquipType("4200");
                    Booking bkg =
                            Booking.findOrCreateBooking(bkgNbr, line, vv, FreightKindEnum.FCL, fcy.getFcyRoutingPoint(), getRoutingPoint1(), getRoutingPoint2());
                    assertNotNull(bkg);
                    // The booking is made domestic after creation; reserving a unit to it must
                    // change the unit category to match.
                    bkg.setEqoCategory(UnitCategoryEnum.DOMESTIC);
                    bkgGkey[0] = bkg.getEqboGkey();
                    EquipmentOrderItem.findOrCreateOrderItem(bkg, 50L, eqtype);



                } catch(BizViolation e){
                    failOnException("", e);
                }
            }
        });

        //Create yard units for the containers
        final Serializable[] ufvGkey=new Serializable[2];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Unit unit1, unit2;
                try{
                    //Make first container outside criteria (category)
                    UnitFacilityVisit ufv1 = InventoryTestUtils.makeUfv(ctrId1, "4200", UfvTransitStateEnum.S40_YARD);
                    ufvGkey[0]=ufv1.getUfvGkey();
                    unit1 = ufv1.getUfvUnit();
                    unit1.updateFreightKind(FreightKindEnum.MTY);
                    // Both units leave by the generic truck visit so neither is already tied to
                    // the booking's vessel.
                    ufv1.updateObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
                    assertEquals(UnitCategoryEnum.STORAGE, unit1.getUnitCategory());

                    //Make second container within booking criteria
                    UnitFacilityVisit ufv2 = InventoryTestUtils.makeUfv(ctrId2, "4200", UfvTransitStateEnum.S40_YARD);
                    ufvGkey[1]=ufv2.getUfvGkey();
                    unit2 = ufv2.getUfvUnit();
                    unit2.updateFreightKind(FreightKindEnum.MTY);
                    unit2.updateCategory(UnitCategoryEnum.EXPORT);
                    ufv2.updateObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));

                } catch(BizViolation e){
                    failOnException("", e);
                }
            }
        });


        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UFV_LINE_OPERATOR, lineGkey[0]);
        // The line operator is set on both visits after they are made, because reservation matches
        // units against the booking's line.
        updateDetails(ufvGkey,changes);
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), ufvGkey);
        // The order key goes as a string, while the unit visit keys go as the raw array.
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(bkgGkey[0]));
        BizResponse response2 = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
        assertTrueResponseSuccess(response2);

        //Now make sure few things.
        startHibernateAtYard1111();
		Unit unit1 = reloadUnitById(ctrId1);
        // Both units, including the one outside the export category, must come out domestic,
        // showing the booking category overrides the unit category on reservation.
        assertEquals(UnitCategoryEnum.DOMESTIC, unit1.getUnitCategory());

        Unit unit2 = reloadUnitById(ctrId2);
        assertEquals(UnitCategoryEnum.DOMESTIC, unit2.getUnitCategory());
		endHibernate();


    }

}
