package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollCutoffEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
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
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.bento.AbstractEcMessageHandler;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.atoms.VesselClassificationEnum;
import com.talbero.vessel.business.atoms.VesselTypeEnum;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.Date;

public class BookingSaTestSuite extends AbstractOrdersTestCase
{
	private static final String SHIPPER = "BKGSHPER";

	/**
	 * Test for a booking whose line operator rolls bookings to advised units.
	 */
	public void testBkgAutoRollToAdvisedUnits()
	{
		final String ctrId1 = "TEST04290812";
		final String ctrId2 = "TEST04290912";
		final String ctrId3 = "TEST04291012";

		// The visit ids are unique on every run, while the container, booking and line ids are
		// fixed, which is why those are purged by value.
		final String bkgCV = getUniqueId( "BTCV", 3 );
		final String unitCV = getUniqueId( "UTCV", 3 );
		final String bkgNumber = "TESTBKG04291203";
		final String lineId = "MAT";
		final String eqType = "4200";

		sessionForYard1111().invoke( new CarinaPersistenceCallback()
		{
			@Override
			protected void doInTransaction()
			{
				// Leftover data from earlier runs is purged in its own transaction: units by order
				// item and equipment id, the booking, then both visits, so the find-or-create
				// calls below start from nothing.
				purgeUnitsByOrderItem( "TESTBKG04291203", "4200" );
				purgeUnitsByEqId( "TEST04290812" );
				purgeUnitsByEqId( "TEST04290912" );
				purgeUnitsByEqId( "TEST04291012" );
				purgeBooking( "TESTBKG04291203", "MAT" );
				purgeCarrierVisit( bkgCV );
				purgeCarrierVisit( unitCV );
			}
		} );

		startHibernateAtYard1111();
		LineOperator line = LineOperator.findOrCreateLineOperator( "MAT" );
		BookingRollEnum autoRoll = line.getLineopBkgRoll();
		// Turn auto roll on for advised units; the original setting is restored at the end.
		line.setFieldValue( ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ADVISED );
		_hibernateApi.save( line );

		CarrierVisit bkgVesselVisit = CarrierVisit.findOrCreateVesselVisit( getFcy111(), bkgCV );
		bkgVesselVisit.updateCvOperator( line );

		CarrierVisit unitVesselVisit = CarrierVisit.findOrCreateVesselVisit( getFcy111(), unitCV );
		unitVesselVisit.updateCvOperator( line );

		Facility fcy = ContextHelper.getThreadFacility();
		assertNotNull( fcy );

		RoutingPoint bkgPol = fcy.getFcyRoutingPoint();
		RoutingPoint bkgPod1 = getRoutingPoint1();
		RoutingPoint bkgPod2 = getRoutingPoint2();

		Unit unit3 = null;

		try {
			//Create a new Booking
			Booking bkg = Booking.findOrCreateBooking( bkgNumber,
					line,
					bkgVesselVisit,
					FreightKindEnum.FCL,
					bkgPol,
					bkgPod1,
					bkgPod2 );


			EquipType eqtype = EquipType.findOrCreateEquipType( eqType );
			EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem( bkg, 5L, eqtype );
			eqboi.updateQty( 100L );
			Serializable bkgGkey = bkg.getEqboGkey();

			bkg.setEqoOrigin( "ADLD" );
			bkg.setEqoDestination( "SIND" );
			// The consignee is also created with the SHIPPER role.
			ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit( SHIPPER, BizRoleEnum.SHIPPER );
			ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit( "BKGCONSIG", BizRoleEnum.SHIPPER );
			bkg.setEqoShipper( bkgShipper );
			bkg.setEqoConsignee( bkgConsignee );
			bkg.setEqoPodOptional( getRoutingPoint6() );
			_hibernateApi.save( bkg );


			//create first unit as an ADVISED UFV and Unit
			UnitFacilityVisit ufv = makeUfv( ctrId1, UfvTransitStateEnum.S10_ADVISED, UnitCategoryEnum.EXPORT );
			Unit unit = ufv.getUfvUnit();
			Serializable unitGkey = unit.getUnitGkey();
			unit.updateLineOperator( line );
			unit.getUnitRouting().setRtgPOL( bkgPol );
			unit.getUnitRouting().setRtgPOD1( bkgPod1 );
			unit.getUnitRouting().setRtgPOD2( bkgPod2 );
			// Goods start as "ADLD"/"SIND", the same values as the booking, so any later
			// difference can only come from the booking update.
			unit.modifyGoodsDetails( bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND" );
			unit.updateDeclaredIbCv( bkgVesselVisit );
			// Linking the primary equipment to the booking item ties the unit to the booking, so
			// booking updates can apply to it.
			unit.getUnitPrimaryUe().setUeOrderItem( eqboi );
			_hibernateApi.save( unit );

			// The session is ended and a new one started so the saved unit is committed before
			// rectifyUfv runs. Each of the three units follows the same order: create, save,
			// commit, then rectify.
			endHibernate();
			startHibernateAtYard1111();

			// Rectifying forces the unit and visit into an exact state pair, here
			// ADVISED/S10_ADVISED. The second unit uses ACTIVE/S20_INBOUND and the third
			// ACTIVE/S30_ECIN, so each unit covers a different transit state.
			RectifyParms parms = new RectifyParms();
			parms.setUnitVisitState( UnitVisitStateEnum.ADVISED );
			parms.setUfvTransitState( UfvTransitStateEnum.S10_ADVISED );
			try {
				getMngr().rectifyUfv( unit.getUfvForFacilityLiveOnly( fcy ), parms );
			} catch( BizViolation e ) {
				failOnException( "no exception expected when rectifying ufv: " + e, e );
			}
			//create 2nd unit as an INBOUND UFV and active Unit
			endHibernate();
			startHibernateAtYard1111();

			UnitFacilityVisit ufv2 = makeUfv( ctrId2, UfvTransitStateEnum.S20_INBOUND, UnitCategoryEnum.EXPORT );
			Unit unit2 = ufv2.getUfvUnit();
			Serializable unitGkey2 = unit2.getUnitGkey();
			unit2.updateLineOperator( line );
			unit2.getUnitRouting().setRtgPOL( bkgPol );
			unit2.getUnitRouting().setRtgPOD1( bkgPod1 );
			unit2.getUnitRouting().setRtgPOD2( bkgPod2 );
			unit2.modifyGoodsDetails( bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND" );
			unit2.updateDeclaredIbCv( bkgVesselVisit );
			unit2.getUnitPrimaryUe().setUeOrderItem( eqboi );
			_hibernateApi.save( unit2 );


			endHibernate();
			startHibernateAtYard1111();
			RectifyParms parms2 = new RectifyParms();
			parms2.setUnitVisitState( UnitVisitStateEnum.ACTIVE );
			parms2.setUfvTransitState( UfvTransitStateEnum.S20_INBOUND );
			try {
				getMngr().rectifyUfv( unit2.getUfvForFacilityLiveOnly( fcy ), parms2 );
			} catch( BizViolation e ) {
				failOnException( "no exception expected when rectifying ufv: " + e, e );
			}


			//create 3rd unit as an EC-in UFV and active Unit
			endHibernate();
			startHibernateAtYard1111();

			UnitFacilityVisit ufv3 = makeUfv( ctrId3, UfvTransitStateEnum.S30_ECIN, UnitCategoryEnum.EXPORT );
			unit3 = ufv3.getUfvUnit();
			Serializable unitGkey3 = unit3.getUnitGkey();
			unit3.updateLineOperator( line );
			unit3.getUnitRouting().setRtgPOL( bkgPol );
			unit3.getUnitRouting().setRtgPOD1( bkgPod1 );
			unit3.getUnitRouting().setRtgPOD2( bkgPod2 );
			unit3.modifyGoodsDetails( bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND" );
			unit3.updateDeclaredIbCv( bkgVesselVisit );
			unit3.getUnitPrimaryUe().setUeOrderItem( eqboi );
			_hibernateApi.save( unit3 );

			// This checks that the ADVISED roll setting still holds after the units were created,
			// before the behaviour that depends on it runs.
			assertTrue( BookingRollEnum.ADVISED.equals( line.getLineopBkgRoll() ) );

			endHibernate();
			startHibernateAtYard1111();
			RectifyParms parms3 = new RectifyParms();
			parms3.setUnitVisitState( UnitVisitStateEnum.ACTIVE );
			parms3.setUfvTransitState( UfvTransitStateEnum.S30_ECIN );
			try {
				getMngr().rectifyUfv( unit3.getUfvForFacilityLiveOnly( fcy ), parms3 );
			} catch( BizViolation e ) {
				failOnException( "no exception expected when rectifying ufv: " + e, e );
			}

			endHibernate();
			startHibernateAtYard1111();
			// The booking is reloaded by gkey because the earlier reference belongs to a session
			// that has already ended; changing origin and destination here is the event that the
			// assertions below check.
			bkg = (Booking)_hibernateApi.load( Booking.class, bkgGkey );
			bkg.setEqoOrigin( "HERE" );
			bkg.setEqoDestination( "THERE" );
			_hibernateApi.update( bkg );
			ContextHelper.getThreadMessageCollector();

			endHibernate();
			startHibernateAtYard1111();
			bkg = (Booking)_hibernateApi.load( Booking.class, bkgGkey );
			unit = Unit.hydrate( unitGkey );
			// The advised unit must now carry the origin and destination that were just set on the
			// booking, so the booking update has to reach units linked to its order item.
			assertEquals( bkg.getEqoOrigin(), unit.getUnitGoods().getGdsOrigin() );
			assertEquals( bkg.getEqoDestination(), unit.getUnitGoods().getGdsDestination() );

			unit2 = Unit.hydrate( unitGkey2 );
			assertEquals( bkg.getEqoOrigin(), unit2.getUnitGoods().getGdsOrigin() );
			assertEquals( bkg.getEqoDestination(), unit2.getUnitGoods().getGdsDestination() );

			unit3 = Unit.hydrate( unitGkey3 );
			// Unit 3 keeps its original origin and destination: of the three units, only this one
			// is in the EC-in transit state, and the booking change is expected to reach only the
			// advised and inbound units.
			assertEquals( "ADLD", unit3.getUnitGoods().getGdsOrigin() );
			assertEquals( "SIND", unit3.getUnitGoods().getGdsDestination() );
			endHibernate();


			startHibernateAtYard1111();

			// The line operator's original roll setting is put back so later tests start from it.
			// This happens only when no BizViolation was thrown earlier.
			line = LineOperator.findOrCreateLineOperator( "MAT" );
			line.setFieldValue( ArgoRefField.LINEOP_BKG_ROLL, autoRoll );
			endHibernate();

		} catch( BizViolation inBizViolation ) {
			failOnException( "Failed........", inBizViolation );
		}
	}


	public void testRollBkgInbBargeToVessel() throws BizViolation
	{
		final String lineId = "DEM";
		final String bkgNumber = "BKGDEM123";
		final String ctrId = "DEMU15243100";
		final String eqTypeId = "2200";

		Date cvAtFcy1ETA = getDate( 3, 2, 30, 0, 0 ).getTime();
		Date cvAtFcy1ETD = getDate( 3, 18, 30, 0, 0 ).getTime();

		// The arrays carry values out of the lambda, since the lambda can only capture effectively
		// final variables.
		final Serializable[] bargeGkey = new Serializable[1];
		final Serializable[] bkgGkey = new Serializable[1];
		final Serializable[] eqType = new Serializable[1];
		final Serializable[] eqoiGkey = new Serializable[1];
		final Serializable[] cvGkey = new Serializable[1];
		final Serializable[] vesselDetailsBarge = new Serializable[1];
		final Serializable[] outBoundCV = new Serializable[1];

		sessionForYard1111().invoke( new CarinaPersistenceCallback()
		{
			@Override
			protected void doInTransaction()
			{
				purgeUnitsByOrderItem( "BKGDEM123", "2200" );
				purgeBooking( "BKGDEM123", "DEM" );
			}
		} );

		sessionForYard1111().invokeRunnable( () -> {

			Facility fcy = getFcy111();

			LineOperator line = LineOperator.findOrCreateLineOperator( "DEM" );
			// Bookings are made required for "DEM" and set to ROLL with cutoff ALL, so that
			// changing the booking's vessel visit rolls units that are already reserved.
			line.setFieldValue( ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.REQUIRED );
			line.setFieldValue( ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL );
			line.setFieldValue( ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.ALL );

			Vessel vesselInbBarge = Vessel.findOrCreateVessel( "BAYO", "DEMO1", null, "BAYO",
					VesselClass.findOrCreateVesselClass( "DHI_VSL", "DHI_VSL", VesselTypeEnum.CELL ),
					line, StowageSchemeEnum.ISO );

			Vessel vesselVslA = Vessel.findOrCreateVessel( "GUY", "DEMO2", null, "GUY",
					VesselClass.findOrCreateVesselClass( "DHI_VSL", "DHI_VSL", VesselTypeEnum.CELL ),
					line, StowageSchemeEnum.ISO );

			Vessel vesselVslB = Vessel.findOrCreateVessel( "DONOVAN", "DEM03", null, "DONOVAN",
					VesselClass.findOrCreateVesselClass( "DHI_VSL", "DHI_VSL", VesselTypeEnum.CELL ),
					line, StowageSchemeEnum.ISO );


			CarrierService service = findOrCreateVesselService( "DHI_CS", "DHI_CS",
					new String[]{"USLAX", "USOAK", "NZAKL", "NZLYT", "CNHKG", "SGSIN"} );
			CarrierItinerary ci = CarrierItinerary.findOrCreateCarrierItinerary( "DHI_CS", null );

			VesselVisitDetails vessetDetailsBarge =
					VesselVisitDetails.findOrCreateVesselVisitDetails( fcy, "INBOUND_BARGE", vesselInbBarge, service, ci,
							"20190430", "20190430", "1" );

			vesselDetailsBarge[0] = vessetDetailsBarge.getPrimaryKey();

			VesselVisitDetails vessetDetailsVslA =
					VesselVisitDetails.findOrCreateVesselVisitDetails( fcy, "VSL_A", vesselVslA, service, ci,
							"20190501", "20190501", "1" );

			// The classification sets the barge visit apart from the two deep-sea visits, and the
			// barge stow below refers to this barge visit.
			vessetDetailsBarge.setFieldValue( VesselField.VVD_CLASSIFICATION, VesselClassificationEnum.BARGE );
			vessetDetailsVslA.setFieldValue( VesselField.VVD_CLASSIFICATION, VesselClassificationEnum.DEEPSEA );

			VesselVisitDetails vessetDetailsVslB =
					VesselVisitDetails.findOrCreateVesselVisitDetails( fcy, "VSL_B", vesselVslB, service, ci,
							"20190430", "20190430", "1" );

			vessetDetailsVslB.setFieldValue( VesselField.VVD_CLASSIFICATION, VesselClassificationEnum.DEEPSEA );


			CarrierVisit bkgVesselVisit = vessetDetailsVslA.getCvdCv();
			// The gkey of VSL_B is kept because the booking is moved to this visit later, and the
			// unit's outbound visit must match it.
			cvGkey[0] = vessetDetailsVslB.getCvdCv().getCvGkey();

			CarrierVisit bargeVesselVisit = vessetDetailsBarge.getCvdCv();
			// The barge visit is put in the INBOUND phase, and its ETA and ETD are set.
			bargeVesselVisit.setCvVisitPhase( CarrierVisitPhaseEnum.INBOUND );

			vessetDetailsBarge.setFieldValue( ArgoField.CVD_E_T_A, cvAtFcy1ETA );
			vessetDetailsBarge.setFieldValue( ArgoField.CVD_E_T_D, cvAtFcy1ETD );

			bargeGkey[0] = bargeVesselVisit.getCvGkey();

			RoutingPoint bkgPol = fcy.getFcyRoutingPoint();
			RoutingPoint bkgPod1 = getRoutingPoint2();
			RoutingPoint bkgPod2 = getRoutingPoint4();

			EquipType eqtype =
					EquipType.findOrCreateEquipType( eqTypeId );
			eqType[0] = eqtype.getPrimaryKey();

			Booking bkg = Booking.findOrCreateBooking( bkgNumber, line, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2 );
			bkg.setEqoCategory( UnitCategoryEnum.EXPORT );
			bkgGkey[0] = bkg.getEqboGkey();
			EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem( bkg, 10L, eqtype );
			eqoiGkey[0] = eqoi.getEqboiGkey();

		} ).throwIfError();

		// A barge stowplan entry creates the container as an export unit on the inbound barge,
		// against this booking, before any reservation is made.
		FieldChanges brgStowCngs = new FieldChanges();
		brgStowCngs.setFieldChange( InventoryBizMetafield.UNIT_INBOUND_VESSEL, vesselDetailsBarge[0] );
		// ERO_NBR is given the booking gkey as a string, not the booking number.
		brgStowCngs.setFieldChange( InventoryBizMetafield.ERO_NBR, bkgGkey[0].toString() );
		brgStowCngs.setFieldChange( InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE );
		brgStowCngs.setFieldChange( InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.BOOK );
		brgStowCngs.setFieldChange( UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId );
		brgStowCngs.setFieldChange( UnitField.UNIT_PRIMARY_EQTYPE_ID, eqTypeId );
		brgStowCngs.setFieldChange( UnitField.UNIT_LINE_OPERATOR_ID, lineId );
		brgStowCngs.setFieldChange( UnitField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT );
		// 34001.0 kg is the combined weight of goods and container.
		brgStowCngs.setFieldChange( UnitField.UNIT_GOODS_AND_CTR_WT_KG, new Double( "34001.0" ) );
		brgStowCngs.setFieldChange( UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL );
		brgStowCngs.setFieldChange( UnitField.UNIT_POL_ID, "LYT" );
		brgStowCngs.setFieldChange( UnitField.UNIT_POD_ID, "OAK" );

		BizRequest stowRequest = new BizRequest( getTestUserContextAtYrd1111() );

		CrudOperation crud = new CrudOperation( null, 1, "Unit", brgStowCngs, null );
		stowRequest.addCrudOperation( crud );
		BizResponse stowResponse = CrudDelegate.executeBizRequest( stowRequest, "invEnterStowplan" );
		assertTrueResponseSuccess( stowResponse );


		// The reservation links the stowed container to the booking item; its response is replaced
		// by the booking update and is not checked.
		BizResponse response = reserveEquipment( ctrId, (Long)eqoiGkey[0] );

		FieldChanges fcs = new FieldChanges();
		// Only the vessel visit changes, from VSL_A to VSL_B, so the booking is rolled to another
		// visit.
		fcs.setFieldChange( OrdersField.EQO_VESSEL_VISIT, cvGkey[0] );
		response = OrdersDelegate.updateBookingAndHazards( getTestUserContextAtYrd1111(), fcs, bkgGkey[0] );

		assertTrueResponseSuccess( response );


		sessionForYard1111().invokeRunnable( () -> {

			Container ctr = Container.findContainer( ctrId );
			// With roll set to ROLL and cutoff ALL, the reserved unit's outbound visit is expected
			// to follow the booking to VSL_B.
			Unit unit = AbstractEcMessageHandler.getUnitFinder().findActiveUnit( ContextHelper.getThreadComplex(), ctr );
			outBoundCV[0] = unit.getOutboundCv().getCvGkey();
			assertTrue( outBoundCV[0].equals( cvGkey[0] ) );
		} );
	}

}
