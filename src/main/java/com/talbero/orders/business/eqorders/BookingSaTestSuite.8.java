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
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.List;

/**
 * Booking tests that drive units through rectify and stuff requests, each starting in its own
 * session and purging its fixed ids first so a failed earlier run cannot leave clashing data.
 */
public class BookingSaTestSuite extends AbstractOrdersTestCase {

    private static final String     SHIPPER     = "BKGSHPER";

    
    public void testBkgAutoRollBkgNewVesselCutoffCheck() {
        final String ctrId1 = "TEST04291712";
        final String ctrId2 = "TEST04291812";
        final String ctrId3 = "TEST04291912";
        final String bkgCvId = "BRVV5";
        final String newBkgCvId = "BRVV6";

        final String bkgNumber = "TESTBKG04291206";

        final String lineId = "MAT";
        final String eqType = "4200";
       
       // purge any of the above before the test - just in case of data left over from a failed instance of the test case
       sessionForYard1111().invoke(new CarinaPersistenceCallback() {

		
         protected void doInTransaction() {
            purgeUnitsByOrderItem(bkgNumber, eqType);
            purgeUnitsByEqId(ctrId1);
            purgeUnitsByEqId(ctrId2);
            purgeUnitsByEqId(ctrId3);
            purgeBooking(bkgNumber, lineId);
            purgeCarrierVisit(bkgCvId);
            purgeCarrierVisit(newBkgCvId);
         }
      });
   //Do the test
        startHibernateAtYard1111();
        LineOperator línea = LineOperator.findOrCreateLineOperator(lineId);
        // Saved before the line settings are overwritten so the last block can put them back for
        // later tests.
        BookingRollEnum autoRoll = línea.getLineopBkgRoll();
        BookingRollCutoffEnum autoRollCutoff = línea.ensureLineopBkgRollCutoff();
        línea.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        // ROLL with NEWVESSEL cutoff makes the booking update judge cutoff against the vessel
        // being rolled to; the original values are captured above and written back at the end of
        // the test.
        línea.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.NEWVESSEL);
        _hibernateApi.save(línea);
        
        VesselVisitDetails bkgVV = createVesselVisit( bkgCvId,  "BRVLI5",  "BRCII5",  "BRSI5",  "BRVVID5");
        bkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
        final CarrierVisit bkgVesselVisit = bkgVV.getCvdCv();
        String bkgCarrerVisitId = bkgVesselVisit.getCvId();
        bkgVesselVisit.updateCvOperator(línea);
      
        // The second visit is created with bkgCvId, not newBkgCvId, so the purge of newBkgCvId
        // above covers nothing this test creates; the roll target is taken from newCvId whatever
        // id it ends up with.
        VesselVisitDetails newBkgVV = createVesselVisit( bkgCvId,  "BRVLI5",  "BRCII5",  "BRSI5",  "BRVVID5");
        // A past cargo cutoff on the target visit is what the NEWVESSEL roll cutoff checks, so the
        // booking update below must raise the past-cutoff warning.
        newBkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
        final CarrierVisit newBkgVesselVisit = newBkgVV.getCvdCv();
        final String newCvId = newBkgVesselVisit.getCvId();
        newBkgVesselVisit.updateCvOperator(línea);
      
        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        final RoutingPoint bkgPol  = fcy.getFcyRoutingPoint();
        final RoutingPoint bkgPod1 = getRoutingPoint1();
        final RoutingPoint bkgPod2 = getRoutingPoint2();
      
        Unit unit3 = null;
        try {
            Booking bkg = Booking.findOrCreateBooking(bkgNumber, línea, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2);

            EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
            EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 5L, eqtype);
            // Quantity 100 leaves room for all three units attached below to the same order item.
            eqboi.updateQty(100L);

            Serializable bkgGkey = bkg.getEqboGkey();
            bkg.setEqoOrigin("ADLD");
            bkg.setEqoDestination("SIND");
            final ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
            final ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
            bkg.setEqoShipper(bkgShipper);
            bkg.setEqoConsignee(bkgConsignee);

            bkg.setEqoPodOptional(getRoutingPoint6());
            _hibernateApi.save(bkg);
       
         UnitFacilityVisit ufv = makeUfv(ctrId1, UfvTransitStateEnum.S10_ADVISED, UnitCategoryEnum.EXPORT);

            Unit unit = ufv.getUfvUnit();
            Serializable unitGkey = unit.getUnitGkey();
            unit.updateLineOperator(línea);

          unit.getUnitRouting().setRtgPOL(bkgPol);
          unit.getUnitRouting().setRtgPOD1(bkgPod1);
          unit.getUnitRouting().setRtgPOD2(bkgPod2);
          unit.getUnitRouting().setRtgDeclaredCv(bkgVesselVisit);
          unit.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
          unit.getUnitPrimaryUe().setUeOrderItem(eqboi);           
            _hibernateApi.save(unit);
           
            // Each unit is committed and rectified in a separate session so the rectify sees
            // persisted state.
            endHibernate();
      
      //rectify the first UFV as advised

            startHibernateAtYard1111();
            RectifyParms parms = new RectifyParms();
            // Units are placed at three transit states (S10 advised, S20 inbound, S30 EC-in) so
            // the roll is exercised across pre-yard stages of one booking.
            parms.setUnitVisitState(UnitVisitStateEnum.ADVISED);
            parms.setUfvTransitState(UfvTransitStateEnum.S10_ADVISED);
            try
            {
               getMngr().rectifyUfv(unit.getUfvForFacilityLiveOnly(fcy), parms);
            }
            catch (BizViolation e)
            {        	  
              failOnException("no exception expected when rectifying ufv: " + e, e);
            }
            endHibernate();

      // set up another export unit in S20
          
            startHibernateAtYard1111();
      
               UnitFacilityVisit ufv2 = makeUfv(ctrId2, UfvTransitStateEnum.S20_INBOUND, UnitCategoryEnum.EXPORT);

               Unit unit2 = ufv2.getUfvUnit();
               Serializable unitGkey2 = unit2.getUnitGkey();
               unit2.updateLineOperator(línea);
 
             unit2.getUnitRouting().setRtgPOL(bkgPol);
             unit2.getUnitRouting().setRtgPOD1(bkgPod1);
             unit2.getUnitRouting().setRtgPOD2(bkgPod2);
             unit2.getUnitRouting().setRtgDeclaredCv(bkgVesselVisit);
             unit2.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
             unit2.getUnitPrimaryUe().setUeOrderItem(eqboi);   
               _hibernateApi.save(unit2);
               endHibernate();

               startHibernateAtYard1111();
               RectifyParms parms2 = new RectifyParms();
               parms2.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
               parms2.setUfvTransitState(UfvTransitStateEnum.S20_INBOUND);
               try
               {
                  getMngr().rectifyUfv(unit2.getUfvForFacilityLiveOnly(fcy), parms2);
               }
               catch (BizViolation e)
               {        	  
                 failOnException("no exception expected when rectifying ufv: " + e, e);
               }
               endHibernate();
 // set up another EX in S30
               
               startHibernateAtYard1111();
         
                  UnitFacilityVisit ufv3 = makeUfv(ctrId3, UfvTransitStateEnum.S30_ECIN, UnitCategoryEnum.EXPORT);

                  unit3 = ufv3.getUfvUnit();
                  Serializable unitGkey3 = unit3.getUnitGkey();
                  unit3.updateLineOperator(línea);
    
                unit3.getUnitRouting().setRtgPOL(bkgPol);
                unit3.getUnitRouting().setRtgPOD1(bkgPod1);
                unit3.getUnitRouting().setRtgPOD2(bkgPod2);
                unit3.getUnitRouting().setRtgDeclaredCv(bkgVesselVisit);
                unit3.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
                unit3.getUnitPrimaryUe().setUeOrderItem(eqboi);   
                  _hibernateApi.save(unit3);
                  // Confirms the line still carries the roll settings just before the booking
                  // update, since the warning depends on them.
                  assertTrue(BookingRollEnum.ROLL.equals(línea.getLineopBkgRoll()));
                  assertTrue(BookingRollCutoffEnum.NEWVESSEL.equals(línea.ensureLineopBkgRollCutoff()));
                  endHibernate();
                   
                   startHibernateAtYard1111();
                   RectifyParms parms3 = new RectifyParms();
                   parms3.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
                   parms3.setUfvTransitState(UfvTransitStateEnum.S30_ECIN);
                   try
                   {
                      getMngr().rectifyUfv(unit3.getUfvForFacilityLiveOnly(fcy), parms3);
                   }
                   catch (BizViolation e)
                   {        	  
                     failOnException("no exception expected when rectifying ufv: " + e, e);
                   }
                   endHibernate();
       // now let's try update the booking with the new vessel                
                   
       startHibernateAtYard1111(); 
       // Reloaded because the earlier session has ended and the detached instance cannot be
       // updated.
       bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
       
       bkg.setEqoVesselVisit(newBkgVesselVisit);
       // Origin and destination change together with the vessel; the checks below expect the units
       // to keep ADLD and SIND, so this change must not reach them.
       bkg.setEqoOrigin("HERE");
       bkg.setEqoDestination("THERE");
       _hibernateApi.update(bkg);
       
       // Fetched before endHibernate so the warnings raised during the update are still held in
       // the thread collector.
       MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
       endHibernate();

       assertNotNull(messageCollector);
       assertTrue( messageCollector.containsMessageLevel(MessageLevel.WARNING));

       List<UserMessage> messages =  messageCollector.getMessages(MessageLevel.WARNING);
 		// Only the first warning is checked; any other warning raised earlier would shift this
 		// position.
 		assertEquals( "Booking new Vessel Cutoff Check", OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL, messages.get(0).getMessageKey());
       // The warning text must name the visit the booking was rolled to.
       assertTrue(messages.get(0).toString().contains(newCvId));

// Now check that the units kept their original goods origin and destination
       
       startHibernateAtYard1111();
       bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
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
       //Set system back to original setting
       startHibernateAtYard1111();
       // Restore is reached only on success; a BizViolation skips it and leaves the line with ROLL
       // and NEWVESSEL set.
       línea = LineOperator.findOrCreateLineOperator(lineId);
       línea.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
       línea.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, autoRollCutoff);
       endHibernate();

           
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }

    }
    
    public void testAssignBookingInStuffAction() {

		final String ctrID = "TABS12345";
		final String bkgNbr = "TABBKG01";
		final String lineId = "MAT";
		final String bkgCV = "TABSCV";
		final String eqTypeId = "4200";

		// Captured inside the session so the stuff action's increment can be checked as exactly
		// one, e.g. 0 becomes 1.
		Long originalTally = 0L;
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {

			protected void doInTransaction() {

				purgeUnitsByEqId(ctrID);
			}
		});

		startHibernateAtYard1111();
		Serializable bkgGkey = null;
		Serializable bkgItemGKey = null;
		Serializable ufvGkey = null;

		try {
			LineOperator línea = LineOperator.findOrCreateLineOperator(lineId);
			CarrierVisit vv = CarrierVisit.findOrCreateVesselVisit(getFcy111(),
					bkgCV);

			UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrID,
					eqTypeId, UfvTransitStateEnum.S40_YARD);
			ufvGkey=  ufv.getUfvGkey();

			Unit unit = ufv.getUfvUnit();
			// A fresh yard unit is storage; it is set empty so the stuff action can turn it into a
			// full export.
			assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());
			unit.updateFreightKind(FreightKindEnum.MTY);

			Facility fcy = ContextHelper.getThreadFacility();
			assertNotNull(fcy);

			final EquipType eqtype = EquipType
					.findOrCreateEquipType(eqTypeId);


			Booking bkg = Booking.findOrCreateBooking(bkgNbr, línea, vv,
					FreightKindEnum.FCL, fcy.getFcyRoutingPoint(),
					getRoutingPoint1(), getRoutingPoint2());
			bkgGkey = bkg.getEqboGkey();

			bkgItemGKey = EquipmentOrderItem
					.findOrCreateOrderItem(bkg, 50L, eqtype).getEqboiGkey();

			
			EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(
					EqBaseOrderItem.class, bkgItemGKey);
			originalTally = eqboi.getEqoiTally();

			endHibernate();
		} catch (BizViolation inBizViolation) {
			failOnException("",inBizViolation);
		}

		assertNotNull(bkgGkey);
		// Pause between the setup commit and the request.
		sleep(2);

		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufvGkey);
		changes.setFieldChange(InventoryGuiMetafield.STUFF_GOODS_ID, null);
		changes.setFieldChange(InventoryGuiMetafield.STRIP_NOTE, null);
		changes.setFieldChange(InventoryGuiMetafield.ASSIGNBKG_EXPORT_BOOKING,
				bkgGkey.toString());
		changes.setFieldChange(InventoryBizMetafield.EQO_ITEM, bkgItemGKey);

		// The request targets the UFV by primary key in FieldChanges; the booking is passed as its
		// gkey string and the item as its gkey.
		CrudOperation crud = new CrudOperation(null, 2,
				"UnitFacilityVisit", changes, null);

		request.addCrudOperation(crud);

		// Runs through the invStuffUnit request path, as a client would.
		BizResponse response = CrudDelegate.executeBizRequest(request,
				"invStuffUnit");
		assertTrueResponseSuccess(response);

		startHibernateAtYard1111();
		EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(
				EqBaseOrderItem.class, bkgItemGKey);
		Container ctr = Container.findContainer(ctrID);
		Unit unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(),
				ctr);
		assertNotNull(unit);
		assertEquals(UnitCategoryEnum.EXPORT, unit.getUnitCategory());
		assertEquals(FreightKindEnum.FCL, unit.getUnitFreightKind());
		assertEquals(eqboi, unit.getUnitPrimaryUe().getUeDepartureOrderItem());
		// Stuffing must both link the unit to the item as its departure order item and raise the
		// tally by one.
		assertEquals(originalTally + 1, eqboi.getEqoiTally().longValue());

		endHibernate();

	}

	public void testStuff2200EqTypeUnitWith2400EqTypeBooking() {

		final String ctrID = "TABS16305";
		final String bkgNbr = "TABS16148";
		final String lineId = "MAT";
		final String bkgCV = "TABVEN";
		final String eqTypeId = "4200";
		// The unit is built with type 4200 while the booking item uses 2200, so no item matches
		// the unit and the stuff must fail.
		final String unitEqTypeId = "2200";

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {

			protected void doInTransaction() {

				purgeUnitsByEqId(ctrID);
			}
		});

		// One-element arrays carry the keys out of the anonymous callback, whose captured locals
		// must be final.
		final Serializable bkgGkey[] = new Serializable[1];
		final Serializable bkgItemGKey[] = new Serializable[1];
		final Serializable ufvGkey[] = new Serializable[1];

		final PersistenceTemplate pt = new PersistenceTemplate(
				getTestUserContextAtYrd1111());
		pt.invoke(new CarinaPersistenceCallback() {

			protected void doInTransaction() {

				Long originalTally = 0L;
				Serializable bkgGkeyp = null;
				Serializable bkgItemGKeyp = null;
				Serializable ufvGkeyp = null;

				try {
					LineOperator línea = LineOperator
							.findOrCreateLineOperator(lineId);
					CarrierVisit vv = CarrierVisit.findOrCreateVesselVisit(
							getFcy111(), bkgCV);

					UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrID,
							eqTypeId, UfvTransitStateEnum.S40_YARD);
					ufvGkeyp = ufv.getUfvGkey();

					Unit unit = ufv.getUfvUnit();
					assertEquals(UnitCategoryEnum.STORAGE,
							unit.getUnitCategory());
					unit.updateFreightKind(FreightKindEnum.MTY);

					Facility fcy = ContextHelper.getThreadFacility();
					assertNotNull(fcy);

					final EquipType unitEqtype = EquipType
							.findOrCreateEquipType(unitEqTypeId);

					Booking bkg = Booking.findOrCreateBooking(bkgNbr, línea,
							vv, FreightKindEnum.FCL, fcy.getFcyRoutingPoint(),
							getRoutingPoint1(), getRoutingPoint2());
					bkgGkeyp = bkg.getEqboGkey();

					bkgItemGKeyp = EquipmentOrderItem
							.findOrCreateOrderItem(bkg, 50L, unitEqtype)
							.getEqboiGkey();

					EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(
							EqBaseOrderItem.class, bkgItemGKeyp);
					originalTally = eqboi.getEqoiTally();
				} catch (BizViolation inBizViolation) {
					failOnException("", inBizViolation);
				}
				bkgGkey[0] = bkgGkeyp;
				ufvGkey[0] = ufvGkeyp;
				bkgItemGKey[0] = bkgItemGKeyp;
			}
		});

		assertNotNull(bkgGkey[0]);

		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufvGkey[0]);
		changes.setFieldChange(InventoryGuiMetafield.STUFF_GOODS_ID, null);
		changes.setFieldChange(InventoryGuiMetafield.STRIP_NOTE, null);
		changes.setFieldChange(InventoryGuiMetafield.ASSIGNBKG_EXPORT_BOOKING,
				bkgGkey[0].toString());
		changes.setFieldChange(InventoryBizMetafield.EQO_ITEM, bkgItemGKey[0]);

		CrudOperation crud = new CrudOperation(null, 2,
				"UnitFacilityVisit", changes, null);

		request.addCrudOperation(crud);

		BizResponse response = CrudDelegate.executeBizRequest(request,
				"invStuffUnit");
		// Failure must come from the item-matching check, not another error.
		assertResponseFailed(response,
				OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND);

	}

}
