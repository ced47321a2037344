package com.talbero.orders.business.eqorders;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.event.EventFieldChange;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.atoms.VesselTypeEnum;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.business.schedule.VesselVisitLine;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BookingSaTestSuite extends AbstractOrdersTestCase {

	private static final String  UNADVISED_CTR1  = "TESU1111111";
	private static final String  VES_ID          = "TESVSL";
	private static final String  LINE_ID         = "TESTLINE";
	private static final String  VESCLASS        = "JCLASS";
	private static final String  SHIPPER         = "BKGSHPER";
	private static final String  CONSIGNEE       = "BKGCONSIG";
	private static final String  ORIGIN          = "ADLD";
	private static final String  DESTINATION     = "SIND";
	private static final String  NEW_ORIGIN      = "HERE";
	private static final String  NEW_DESTINATION = "THERE";

	public BookingSaTestSuite(String inS) {
		super(inS);
	}

	public static Test suite() {
		return new TestSuite(BookingSaTestSuite.class);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		setupOrdersUserContext();
		setupOrganizations();
		setupRoutingPoints();
		setupVesselVisit();
		setupContainer();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Creating a booking with dray-in status must not yield a booking; the expected
	 * invalid dray status error is checked when an exception is thrown.
	 */

	public void testCreateInvalidBookingWithDrayInStatus() {
		// The booking is created inside one persistence callback, so whatever the creation fails
		// with stays inside that transaction.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {

				FieldChanges inChanges = getBkgFieldChanges();
				inChanges.setFieldChange(OrdersField.EQO_DRAY_OFF, DrayStatusEnum.DRAYIN);
				try {
					Booking bkg = Booking.createBooking(inChanges);
					// If creation returns instead of throwing, the result must be null; if it
					// throws, the exception must carry the invalid dray status key.
					TestCase.assertNull(bkg);
				} catch (Exception e) {
					assertException(e, OrdersPropertyKeys.ERRKEY__EQO_DARY_STATUS_INVALID);
				}
			}
		});
	}
	
	/*
    -- Unadvised unit with booking given
1.    Pre-advise a single container against one booking item. Rectify the unit from unadvised to yard and check whether tally in is updated correctly
    */
	public void testTallyInForDomesticBooking() {
		String ctrNbr = "TALL89012389";
		String bkgNbr = "TALLYBKG";
		String aplLineId = "APL";
		String cvId = "TLYCV1";

		// The unit, booking and carrier visit are purged in separate sessions before setup, so
		// data left by earlier runs cannot affect the tally count.
		startHibernateAtYard1111();
		this.purgeUnitsByEqId("TALL89012389");
		endHibernate();
		
		startHibernateAtYard1111();
		this.purgeBooking("TALLYBKG", "APL");
		this.purgeCarrierVisit("TLYCV1");

		endHibernate();
		
		startHibernateAtYard1111();
		LineOperator line = LineOperator.findOrCreateLineOperator("APL");
		Booking bkg = createBooking("TALLYBKG", "TLYCV1", "APL", UnitCategoryEnum.DOMESTIC);
		EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5L);
		Serializable eqoiGkey = eqoi.getEqboiGkey();
		endHibernate();

		startHibernateAtYard1111();
		// The item is reloaded in a new session so the tally is read from persisted state, not
		// from a cached object.
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		// The tally starts at 0 because pre-advising alone does not receive the unit.
		assertEquals("Wrong Tally In value for Order Item", new Long(0), eqoi.getEqoiTallyReceive());

		UnitFacilityVisit ufvAdvised = null;
		try {
			ufvAdvised = getMngr().findOrCreatePreadvisedUnit(getFcy111(),
					"TALL89012389", getBasic2200EquipType(), UnitCategoryEnum.DOMESTIC,
					FreightKindEnum.FCL, line,
					CarrierVisit.getGenericTruckVisit(getCpx11()),
					bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
			eqoi.preadviseUnit(ufvAdvised.getUfvUnit());
		} catch (BizViolation inBizViolation) {
			failOnException("could not pre-advise unit for bkg item; ",
					inBizViolation);
		}
		
		RectifyParms parms = new RectifyParms();
		// Rectifying the advised unit into yard state S40_YARD is the step that counts as
		// receiving it, so the tally must go from 0 to 1.
		parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
		parms.setPosition(LocPosition.createLocPosition(getYrd1111(), "1", "1"));
		
		try{
			getMngr().rectifyUfv(ufvAdvised, parms);
		} catch (BizViolation inBizViolation) {
			failOnException("no exception exptected when rectifying advised unit into yard: ",
					inBizViolation);
		}
		
		endHibernate();
		
		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		assertEquals("Wrong TallyIn value for Order Item", new Long(1), eqoi.getEqoiTallyReceive());
		endHibernate();
		
	}
	



	/**
	 * Pre-advises a unit against a booking item and reroutes the unit to a vessel visit with a new POD.
	 * Then changes the booking POD to a point that is not in the itinerary: the update succeeds with a
	 * warning, the booking reroute event is recorded and the unit roll event holds the field changes of
	 * the declared outbound carrier visit and POD1.
	 */
	public void testUnitRollEventRecordedWithFcWhenWarningOccurs() {
		
		// Pre-advises a unit on a booking item, routes it to a vessel visit with POD1 "LAX", then
		// moves the booking POD1 to "HJH". The booking change must warn, record the booking
		// reroute event and roll the unit, whose roll event must carry both changes.
		String ctrNbr = "DHIV89012389";
		String bkgNbr = "BKG_100";
		String aplLineId = "APL";
		String cvId = "DHICV";
		String eqType = "2200";
		
		// One-element arrays hold values that lambdas assign and later lambdas read, since
		// captured locals must be effectively final. Each invokeRunnable block runs its own
		// session, so the values carry over between blocks.
		Long[] eqoiGkey = new Long[1];
		UnitFacilityVisit[] ufvAdvised = new  UnitFacilityVisit[1];
		Serializable[] unitGkey = new Serializable[1];
		LineOperator[] line = new LineOperator[1];
		// Index 0 is the visit built here for the unit's routing, and index 1 is the booking's
		// "DHICV" visit looked up after the booking update.
		CarrierVisit[] vesselVisit = new CarrierVisit[2];
		Booking[] bkg = new Booking[1];
		EquipmentOrderItem[] eqoi = new EquipmentOrderItem[1];
		// The points are read as [0] "LAX" for the unit routing, [1] "HJH" for the new booking
		// POD1 and [2] "KHH" for the old booking POD1.
		RoutingPoint[] pod = new RoutingPoint[3];
		Serializable[] ufvGkey = new Serializable[1];
		Long[] vesselCvGkey = new Long[1];
		
		sessionForYard1111().invokeRunnable(() -> {
			// The units on the order item are purged first and the booking after them, so no unit
			// still points at a removed booking.
			this.purgeUnitsByOrderItem("BKG_100","2200");
			this.purgeUnitsByEqId("DHIV89012389");
			this.purgeBooking("BKG_100", "APL");
			this.purgeCarrierVisit("DHICV");

        }).throwIfError();
		
		sessionForYard1111().invokeRunnable(() -> {
			
			line[0] = LineOperator.findOrCreateLineOperator("APL");
			
			// With booking usage REQUIRED and roll ROLL, a change to the booking's routing is
			// expected to carry over to its pre-advised units as a roll.
			line[0].setFieldValue(ArgoRefField.LINEOP_BKG_USAGE,BookingUsageEnum.REQUIRED);
			line[0].setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
			
			final Vessel vesselVslA = Vessel.findOrCreateVessel("GUY", "DEMO2", null, "GUY",
	                VesselClass.findOrCreateVesselClass("DHI_VSL", "DHI_VSL", VesselTypeEnum.CELL),
	                line[0], StowageSchemeEnum.ISO);
	        final CarrierService service = findOrCreateVesselService("DHI_CS", "DHI_CS",
	                new String[]{"USLAX", "USOAK", "NZAKL", "NZLYT", "CNHKG","SGSIN"});
	        final CarrierItinerary ci = CarrierItinerary.findOrCreateCarrierItinerary("DHI_CS", null);
	        
	        final VesselVisitDetails vessetDetailsVslA = VesselVisitDetails.findOrCreateVesselVisitDetails
	        		(getFcy111(),"VSL_A",vesselVslA,service,ci,"20190501","20190501","1");
	        
	        VesselVisitLine.findOrCreate(vessetDetailsVslA,line[0]);
	        
	        vesselVisit[0] = vessetDetailsVslA.getCvdCv();
	        // The gkey is kept as a plain Long so that later sessions and the CRUD request can use
	        // it without the entity from this session.
	        vesselCvGkey[0]= vesselVisit[0].getCvGkey();
	        assertNotNull(vesselVisit[0]);
	        
	        pod[0] = RoutingPoint.findRoutingPoint("LAX");
	        pod[1] = RoutingPoint.findRoutingPoint("HJH");	       
	        pod[2] = RoutingPoint.findRoutingPoint("KHH");	
		
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {

			bkg[0] = createBooking("BKG_100", "DHICV", "APL",UnitCategoryEnum.EXPORT);
			eqoi[0] = createBookingItem(bkg[0], getBasic2200EquipType(), 5L);
			eqoiGkey[0] = eqoi[0].getEqboiGkey();
			
			// The item is reloaded by gkey in this same session before pre-advising, so the unit
			// is bound to the item this session holds.
			eqoi[0] = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class,eqoiGkey[0]);
			
			try {
				ufvAdvised[0] = getMngr().findOrCreatePreadvisedUnit(getFcy111(),"DHIV89012389",
						getBasic2200EquipType(), UnitCategoryEnum.EXPORT,
						FreightKindEnum.FCL, line[0],
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg[0].getEqoVesselVisit(), DataSourceEnum.TESTING, null);
				
				ufvGkey[0] = ufvAdvised[0].getUfvGkey();
				
				eqoi[0].preadviseUnit(ufvAdvised[0].getUfvUnit());
				
				// POD1 and POL are set here so the unit routing has a defined starting point
				// before the reroute that follows.
				Unit unit = ufvAdvised[0].getUfvUnit();
				
				unit.getUnitRouting().setRtgPOD1(getRoutingPoint4());
				unit.getUnitRouting().setRtgPOL(getRoutingPoint1());
				
			} catch (BizViolation inBizViolation) {
				failOnException("could not pre-advise unit for bkg it.em; ",inBizViolation);
			}
		}).throwIfError();
		
		
		// The reroute goes through the "invUpdateRouting" request path outside any test session,
		// using the yard user context and the stored gkeys.
		BizRequest request = new BizRequest( getTestUserContextAtYrd1111());
		
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange( UnitField.UFV_DECLARED_OB_CV, vesselCvGkey[0] );
		changes.setFieldChange(InventoryField.UFV_INTENDED_OB_CV, vesselCvGkey[0]);
		changes.setFieldChange( UnitField.UFV_POD, pod[0].getPointGkey() );
		
		// The ufvGkey array is passed as the key list, so the request names exactly one unit
		// facility visit.
		CrudOperation crud = new CrudOperation( null, 2, "UnitFacilityVisit", changes, ufvGkey );
		
		request.addCrudOperation( crud );
		
		BizResponse response = CrudDelegate.executeBizRequest( request, "invUpdateRouting" );
		assertTrueResponseSuccess( response );
       
	    sessionForYard1111().invokeRunnable(() -> {
	    	UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
	    	assertEquals("Cv is not successfully rerouted to a new cv", vesselVisit[0], ufv.getUfvUnit().getUnitRouting().getRtgDeclaredCv());
	        assertEquals("POD is not updated",pod[0],ufv.getUfvUnit().getUnitRouting().getRtgPOD1());
	        assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_REROUTE, ufv.getUfvUnit()));
	        
	        // This only checks that the reroute event holds field changes; their values are
	        // checked on the roll event further down.
	        Event event = getEventManager().getMostRecentEventByType(evnttyp(EventEnum.UNIT_REROUTE), ufv.getUfvUnit());
	        assertNotNull(event.getEvntFieldChanges());
	      	       
	    }).throwIfError();
	    	    	    
	    FieldChanges bookingChanges = new FieldChanges();
        bookingChanges.setFieldChange(OrdersField.EQO_POD1, pod[1].getPointGkey());
        EquipmentOrderManager equipmentOrderManager = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        // The booking update is expected to succeed but carry a warning, since "HJH" is not on the
        // itinerary of the "DHI_CS" service.
        BizResponse bizResponse =BaseOrdersTestCase.updateEqo(getTestUserContextAtYrd1111(), bookingChanges, bkg[0].getEqboGkey());
	    assertTrue(bizResponse.getMessageCollector().containsMessage(InventoryPropertyKeys.ROUTING__POINT_NOT_IN_ITINERARY));
	    
	    sessionForYard1111().invokeRunnable(() -> {
	    	vesselVisit[1] = findOrCreateVesselVisit("DHICV", "APL");
	    	// The booking is found again by number, line and visit because this is a new session
	    	// and the earlier bkg reference belongs to a closed one.
	    	bkg[0] = Booking.findBookingByUniquenessCriteria("BKG_100",line[0],vesselVisit[1]);
	    	assertEquals(RoutingPoint.findRoutingPoint("HJH"), bkg[0].getEqoPod1());
	    	assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.REROUTE_BKG, bkg[0]));
	    	
	    	 Event event = getEventManager().getMostRecentEventByType(evnttyp(EventEnum.REROUTE_BKG), bkg[0]);
		     assertNotNull(event.getEvntFieldChanges());

		     Set<EventFieldChange> evntFcs =  event.getEvntFieldChanges();
		     for( EventFieldChange efc : evntFcs )
		     {						  
			       // Only the POD1 change is checked; other field changes on the booking reroute
			       // event are skipped. Stored values are gkey strings, so they are parsed to Long
			       // before comparing.
			       if( OrdersField.EQO_POD1.getFieldId().equals(efc.getEvntfcMetafieldId()))
			       {
			    	    assertEquals("Old POD1", Long.valueOf(efc.getEvntfcPrevVal()), pod[2].getPointGkey() );
			    	    assertEquals("new POD1 is not updated", Long.valueOf(efc.getEvntfcNewVal()), pod[1].getPointGkey() );
			       }

		     }
	    }).throwIfError();
	    
	    sessionForYard1111().invokeRunnable(() -> {
	    	 // The roll event is the unit's own record of the booking change. The unit must go
	    	 // from visit[0] and POD1 "LAX" to the booking's visit and "HJH".
	    	 assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_ROLL, ufvAdvised[0].getUfvUnit()));
	    	 
	    	 Event event = getEventManager().getMostRecentEventByType(evnttyp(EventEnum.UNIT_ROLL), ufvAdvised[0].getUfvUnit());
		     assertNotNull(event.getEvntFieldChanges());
		     Set eventFieldChanges = event.getEvntFieldChanges();
		     Iterator iterator = eventFieldChanges.iterator();
		     while (iterator.hasNext()) {
				EventFieldChange eventFieldChange = (EventFieldChange) iterator.next();
				if(InventoryField.UNIT_DECLARED_OB_CV.getFieldId().equals(eventFieldChange.getEvntfcMetafieldId()))
				{
					assertEquals(" new value of declared ob cv" 
			                , Long.valueOf(eventFieldChange.getNewVal())
			                , bkg[0].getEqoVesselVisit().getCvGkey()
			         );
					assertEquals(" old value of declared ob cv" 
			                , Long.valueOf(eventFieldChange.getPrevVal())
			                , vesselVisit[0].getCvGkey()
			         );

				}
				else if(InventoryField.RTG_P_O_D1.getFieldId().equals(eventFieldChange.getEvntfcMetafieldId()))
				{
					assertEquals(" new value of pod1" 
			                , Long.valueOf(eventFieldChange.getNewVal())
			                , pod[1].getPointGkey()
			         );
					assertEquals(" old value of pod1" 
			                , Long.valueOf(eventFieldChange.getPrevVal())
			                , pod[0].getPointGkey()
			         );
				}
			}
	    }).throwIfError();
		
	}
	
	
	/** Test for cancel preadvised unit which is already rectified 
	 */
	
	public void testVerifyCancelPreadvisedYardUnitAtCpxAndFacility() {
		
		String ctrNbr = "SENR89012389";
		String bkgNbr = "BKG_100";
		String aplLineId = "APL";
		String cvId = "TLYCV";

		startHibernateAtYard1111();
		this.purgeUnitsByEqId("SENR89012389");
		endHibernate();
		startHibernateAtYard1111();
		this.purgeBooking("BKG_100", "APL");
		this.purgeCarrierVisit("TLYCV");

		endHibernate();
		
		startHibernateAtYard1111();
		LineOperator line = LineOperator.findOrCreateLineOperator("APL");
		Booking bkg = createBooking("BKG_100", "TLYCV", "APL", UnitCategoryEnum.EXPORT);
		EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5L);
		Serializable eqoiGkey = eqoi.getEqboiGkey();
		endHibernate();
		
		UnitFacilityVisit ufvAdvised = null;
		
		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		try {
			ufvAdvised = getMngr().findOrCreatePreadvisedUnit(getFcy111(),
					"SENR89012389", getBasic2200EquipType(), UnitCategoryEnum.EXPORT,
					FreightKindEnum.FCL, line,
					CarrierVisit.getGenericTruckVisit(getCpx11()),
					bkg.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
			eqoi.preadviseUnit(ufvAdvised.getUfvUnit());
		} catch (BizViolation inBizViolation) {
			failOnException("could not pre-advise unit for bkg item; ",
					inBizViolation);
		}
		
		RectifyParms parms = new RectifyParms();
		parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
		parms.setPosition(LocPosition.createLocPosition(getYrd1111(), "1", "1"));
		
		try{
			getMngr().rectifyUfv(ufvAdvised, parms);
		} catch (BizViolation inBizViolation) {
			failOnException("no exception exptected when rectifying advised unit into yard: ",
					inBizViolation);
		}
		endHibernate();
		
		// The unit gkey is read after the session ends. This works only because the key was
		// already assigned when the unit was persisted.
		Serializable unitGkey = ufvAdvised.getUfvUnit().getPrimaryKey();
		assertTrue(unitGkey != null);

		// test at cpx, should not be allowed since already yard
		BizResponse br = OrdersDelegate.cancelPreadvise(getTestUserContextAtCpx11(),unitGkey);
		assertResponseFailed(br, InventoryPropertyKeys.UNIT_NOT_PREADVISED_COMPLEX);

		//test at yard, should not be allowed
		br = OrdersDelegate.cancelPreadvise(getTestUserContextAtYrd1111(), unitGkey);
		assertResponseFailed(br,InventoryPropertyKeys.UNIT_NOT_PREADVISED);
		
	}
}
