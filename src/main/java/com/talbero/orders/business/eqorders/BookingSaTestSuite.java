/*
 * Integration tests for bookings (export, domestic and transship orders) and their items, run as a
 * JUnit 3 suite against a live persistence layer. Each test builds its own line operators, vessel
 * visits, bookings and units, runs a business step, and then checks the stored result in a fresh
 * Hibernate session. A business step is an entity call, a CrudDelegate request or an
 * OrdersDelegate update. setUp fills shared fields (user context, yard, facility, complex, biz
 * units, routing points, vessel visit TESVSL, container), and getBkgFieldChanges and
 * getTestUserContext read them. Private helpers at the end attach hazards with tracking switched
 * on, build load lists and discrepancy queries, create constrained roles and poll for unit roll
 * events. Many tests change line-operator roll settings and write the saved values back at the
 * end.
 */
package com.talbero.orders.business.eqorders;
import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoExtractField;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoSecurityBizFacade;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IArgoEquipmentOrderManager;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollCutoffEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.EdiActionCodeEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.extract.ChargeableUnitEvent;
import com.talbero.argo.business.model.ArgoBizRolePrivilege;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.argo.business.security.ArgoSecRole;
import com.talbero.argo.business.security.ArgoUser;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.argo.web.ArgoGuiMetafield;
import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.CarrierManager;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.EqUnitRoleEnum;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.bento.AbstractEcMessageHandler;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.security.authorization.IPrivilege;
import com.talbero.security.business.SecurityDAO;
import com.talbero.security.business.organization.Organization;
import com.talbero.security.business.user.SecRole;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.event.EventFieldChange;
import com.talbero.services.business.rules.EventType;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.api.VesselVisitField;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.atoms.VesselClassificationEnum;
import com.talbero.vessel.business.atoms.VesselTypeEnum;
import com.talbero.vessel.business.operation.LineLoadList;
import com.talbero.vessel.business.operation.LoadListDiscrepancy;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.business.schedule.VesselVisitLine;
import com.talbero.vessel.presentation.VesselDelegate;
import com.talbero.vessel.web.VesselGuiMetafield;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;
import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.jetbrains.annotations.Nullable;

/**
 * Inherits its session helpers (startHibernateAtYard1111, endHibernate, sessionForYard1111,
 * flushHibernate) from AbstractOrdersTestCase, along with its data builders (createBooking,
 * createBookingItem, makeUfv, purge methods) and its finders and managers (getFndr, getMngr). The
 * pattern used throughout is to end a session so its changes are committed, keep only gkeys, and
 * reload entities by gkey in the next session before asserting.
 */
public class BookingSaTestSuite extends AbstractOrdersTestCase {

	/**
	 * Container id that setupContainer looks up and creates when it is missing; setupContainer
	 * writes the same literal inline.
	 */
	private static final String  UNADVISED_CTR1  = "TESU1111111";
	private static final String  VES_ID          = "TESVSL";
	private static final String  LINE_ID         = "TESTLINE";
	private static final String  VESCLASS        = "JCLASS";
	/**
	 * SHIPPER is read by the autoroll and assign tests as the id of the booking's shipper biz
	 * unit. The consignee literal BKGCONSIG is written inline there.
	 */
	private static final String  SHIPPER         = "BKGSHPER";
	private static final String  CONSIGNEE       = "BKGCONSIG";
	/**
	 * ADLD and SIND are the origin and destination the autoroll tests give bookings and units at
	 * the start. HERE and THERE are the values later written to the booking to see whether they
	 * roll onto the units.
	 */
	private static final String  ORIGIN          = "ADLD";
	private static final String  DESTINATION     = "SIND";
	private static final String  NEW_ORIGIN      = "HERE";
	private static final String  NEW_DESTINATION = "THERE";

	/**
	 * JUnit 3 constructor; the name given selects which test method the instance runs.
	 */
	public BookingSaTestSuite(String inS) {
		super(inS);
	}

	/**
	 * JUnit 3 reflection adds every public void method whose name begins with test, and each one
	 * runs with its own setUp and tearDown.
	 */
	public static Test suite() {
		return new TestSuite(BookingSaTestSuite.class);
	}

	@Override
	protected void setUp() throws Exception {
		// The steps below run in a fixed order. Each one opens and ends its own session, and
		// setupVesselVisit makes visit TESVSL operated by TESTLINE, which setupOrganizations has
		// already found or created.
		super.setUp();
		setupOrdersUserContext();
		setupOrganizations();
		setupRoutingPoints();
		setupVesselVisit();
		setupContainer();
	}

	@Override
	protected void tearDown() throws Exception {
		// Adds nothing to the parent teardown; the data each test creates is purged at the start
		// of the next run rather than here.
		super.tearDown();
	}

	/**
	 * Creating a booking with dray-in status must not yield a booking; the expected
	 * invalid dray status error is checked when an exception is thrown.
	 */

	public void testCreateInvalidBookingWithDrayInStatus() {
		// Runs the body in one transaction scoped to yard 1111, so Booking.createBooking sees the
		// thread facility and complex.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {

				FieldChanges inChanges = getBkgFieldChanges();
				// getBkgFieldChanges supplies a complete, otherwise valid set of booking fields
				// built from setUp data; only the dray-off status is changed, so DRAYIN is the one
				// reason createBooking can reject it.
				inChanges.setFieldChange(OrdersField.EQO_DRAY_OFF, DrayStatusEnum.DRAYIN);
				try {
					// A failing assertNull throws AssertionFailedError, an Error, which the
					// Exception handler below does not catch; so a booking that is created fails
					// the test, while a thrown BizViolation must carry the invalid dray status
					// key.
					Booking bkg = Booking.createBooking(inChanges);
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

		// Each purge gets its own session. The unit is removed and committed first, so the booking
		// and carrier visit are purged with no unit still pointing at them.
		startHibernateAtYard1111();
		this.purgeUnitsByEqId("TALL89012389");
		endHibernate();
		
		startHibernateAtYard1111();
		this.purgeBooking("TALLYBKG", "APL");
		this.purgeCarrierVisit("TLYCV1");

		endHibernate();
		
		startHibernateAtYard1111();
		// findOrCreate makes reruns reuse the APL line operator instead of failing on a duplicate.
		LineOperator line = LineOperator.findOrCreateLineOperator("APL");
		// Domestic booking TALLYBKG on carrier visit TLYCV1 with a single 2200 item for 5 units;
		// its tally receive starts at 0.
		Booking bkg = createBooking("TALLYBKG", "TLYCV1", "APL", UnitCategoryEnum.DOMESTIC);
		EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5L);
		// Only the gkey crosses the session boundary; the item is loaded again in the next
		// session.
		Serializable eqoiGkey = eqoi.getEqboiGkey();
		endHibernate();

		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		// Baseline before any unit exists: tally receive is 0.
		assertEquals("Wrong Tally In value for Order Item", new Long(0), eqoi.getEqoiTallyReceive());

		UnitFacilityVisit ufvAdvised = null;
		try {
			// Creates an advised unit visit at facility 111, arriving by the complex's generic
			// truck visit and leaving on the booking's vessel visit, and then links the unit to
			// the booking item as pre-advised.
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
		
		// S40_YARD at a yard 1111 position simulates receiving the advised unit into the yard, the
		// step expected to move the tally.
		RectifyParms parms = new RectifyParms();
		parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
		parms.setPosition(LocPosition.createLocPosition(getYrd1111(), "1", "1"));
		
		try{
			getMngr().rectifyUfv(ufvAdvised, parms);
		} catch (BizViolation inBizViolation) {
			failOnException("no exception exptected when rectifying advised unit into yard: ",
					inBizViolation);
		}
		
		// Ending the session commits the rectify, so the reload below reads the stored tally
		// rather than the in-memory item.
		endHibernate();
		
		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		// One unit pre-advised and received gives tally receive 1 (0 before, plus 1).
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
		
		String ctrNbr = "DHIV89012389";
		String bkgNbr = "BKG_100";
		String aplLineId = "APL";
		String cvId = "DHICV";
		String eqType = "2200";
		
		// Locals captured by a lambda must be effectively final, so each value shared between the
		// sessions below sits in a one-element array that the lambdas write and later steps read.
		Long[] eqoiGkey = new Long[1];
		UnitFacilityVisit[] ufvAdvised = new  UnitFacilityVisit[1];
		Serializable[] unitGkey = new Serializable[1];
		LineOperator[] line = new LineOperator[1];
		// Index 0 is visit VSL_A, created below as the unit's reroute target. Index 1 is the
		// booking's own visit DHICV, looked up again near the end.
		CarrierVisit[] vesselVisit = new CarrierVisit[2];
		Booking[] bkg = new Booking[1];
		EquipmentOrderItem[] eqoi = new EquipmentOrderItem[1];
		// Three routing points: LAX is the unit's new POD, HJH the booking's new POD1, and KHH the
		// POD1 the booking reroute event is expected to show as its previous value.
		RoutingPoint[] pod = new RoutingPoint[3];
		Serializable[] ufvGkey = new Serializable[1];
		Long[] vesselCvGkey = new Long[1];
		
		// throwIfError rethrows any error captured inside the session, so a failed purge stops the
		// test instead of leaving stale data behind.
		sessionForYard1111().invokeRunnable(() -> {
			// Units on the 2200 item of BKG_100 go first, then any unit with the container id,
			// then the booking and its visit, so no unit still points at a purged booking.
			this.purgeUnitsByOrderItem("BKG_100","2200");
			this.purgeUnitsByEqId("DHIV89012389");
			this.purgeBooking("BKG_100", "APL");
			this.purgeCarrierVisit("DHICV");

        }).throwIfError();
		
		sessionForYard1111().invokeRunnable(() -> {
			
			// Usage REQUIRED and roll ROLL on APL make later booking changes roll onto the
			// booking's units, which produces the UNIT_ROLL event this test inspects.
			line[0] = LineOperator.findOrCreateLineOperator("APL");
			
			line[0].setFieldValue(ArgoRefField.LINEOP_BKG_USAGE,BookingUsageEnum.REQUIRED);
			line[0].setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
			
			// Vessel GUY with class DHI_VSL and operator APL; findOrCreate keeps reruns from
			// creating duplicates.
			final Vessel vesselVslA = Vessel.findOrCreateVessel("GUY", "DEMO2", null, "GUY",
	                VesselClass.findOrCreateVesselClass("DHI_VSL", "DHI_VSL", VesselTypeEnum.CELL),
	                line[0], StowageSchemeEnum.ISO);
	        // Service DHI_CS with six calls; the itinerary is then found by the same id, so the
	        // visit details below share that route.
	        final CarrierService service = findOrCreateVesselService("DHI_CS", "DHI_CS",
	                new String[]{"USLAX", "USOAK", "NZAKL", "NZLYT", "CNHKG","SGSIN"});
	        final CarrierItinerary ci = CarrierItinerary.findOrCreateCarrierItinerary("DHI_CS", null);
	        
	        // Visit details VSL_A at facility 111; the carrier visit taken from them is where the
	        // unit is rerouted.
	        final VesselVisitDetails vessetDetailsVslA = VesselVisitDetails.findOrCreateVesselVisitDetails
	        		(getFcy111(),"VSL_A",vesselVslA,service,ci,"20190501","20190501","1");
	        
	        // Registers APL as a line on VSL_A.
	        VesselVisitLine.findOrCreate(vessetDetailsVslA,line[0]);
	        
	        vesselVisit[0] = vessetDetailsVslA.getCvdCv();
	        // The gkey is kept apart from the entity because the CRUD field changes below need the
	        // raw key after this session closes.
	        vesselCvGkey[0]= vesselVisit[0].getCvGkey();
	        assertNotNull(vesselVisit[0]);
	        
	        // findRoutingPoint only looks up; these points are expected to exist already.
	        pod[0] = RoutingPoint.findRoutingPoint("LAX");
	        pod[1] = RoutingPoint.findRoutingPoint("HJH");	       
	        pod[2] = RoutingPoint.findRoutingPoint("KHH");	
		
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {

			// Export booking BKG_100 on visit DHICV for APL, with one 2200 item for 5 units.
			bkg[0] = createBooking("BKG_100", "DHICV", "APL",UnitCategoryEnum.EXPORT);
			eqoi[0] = createBookingItem(bkg[0], getBasic2200EquipType(), 5L);
			eqoiGkey[0] = eqoi[0].getEqboiGkey();
			
			// Reloads the item by gkey in the same session, so the item used below is the
			// persistent instance.
			eqoi[0] = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class,eqoiGkey[0]);
			
			try {
				// Advised unit for DHIV89012389, arriving by the generic truck visit and leaving
				// on the booking's vessel visit, created at facility 111.
				ufvAdvised[0] = getMngr().findOrCreatePreadvisedUnit(getFcy111(),"DHIV89012389",
						getBasic2200EquipType(), UnitCategoryEnum.EXPORT,
						FreightKindEnum.FCL, line[0],
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg[0].getEqoVesselVisit(), DataSourceEnum.TESTING, null);
				
				// Kept for the routing update request and for hydrating the visit later.
				ufvGkey[0] = ufvAdvised[0].getUfvGkey();
				
				eqoi[0].preadviseUnit(ufvAdvised[0].getUfvUnit());
				
				Unit unit = ufvAdvised[0].getUfvUnit();
				
				// Gives the unit a POD1 and POL of its own before the routing update, so the
				// update has a POD1 to change.
				unit.getUnitRouting().setRtgPOD1(getRoutingPoint4());
				unit.getUnitRouting().setRtgPOL(getRoutingPoint1());
				
			} catch (BizViolation inBizViolation) {
				failOnException("could not pre-advise unit for bkg it.em; ",inBizViolation);
			}
		}).throwIfError();
		
		
		// The routing update runs through the business request layer as the yard user, outside any
		// open session.
		BizRequest request = new BizRequest( getTestUserContextAtYrd1111());
		
		FieldChanges changes = new FieldChanges();
		// Declared and intended outbound carrier visits are both set to VSL_A, and POD to LAX;
		// invUpdateRouting applies them to the unit visit keyed by ufvGkey.
		changes.setFieldChange( UnitField.UFV_DECLARED_OB_CV, vesselCvGkey[0] );
		changes.setFieldChange(InventoryField.UFV_INTENDED_OB_CV, vesselCvGkey[0]);
		changes.setFieldChange( UnitField.UFV_POD, pod[0].getPointGkey() );
		
		// The ufvGkey array is passed as the primary keys of the update on UnitFacilityVisit.
		CrudOperation crud = new CrudOperation( null, 2, "UnitFacilityVisit", changes, ufvGkey );
		
		request.addCrudOperation( crud );
		
		BizResponse response = CrudDelegate.executeBizRequest( request, "invUpdateRouting" );
		assertTrueResponseSuccess( response );
       
	    // After the reroute the unit's declared CV is VSL_A and its POD1 is LAX, and a
	    // UNIT_REROUTE event carrying field changes has been recorded.
	    sessionForYard1111().invokeRunnable(() -> {
	    	UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
	    	assertEquals("Cv is not successfully rerouted to a new cv", vesselVisit[0], ufv.getUfvUnit().getUnitRouting().getRtgDeclaredCv());
	        assertEquals("POD is not updated",pod[0],ufv.getUfvUnit().getUnitRouting().getRtgPOD1());
	        assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_REROUTE, ufv.getUfvUnit()));
	        
	        // The event must carry field changes, not just be recorded; the roll check at the end
	        // relies on the same kind of field change data.
	        Event event = getEventManager().getMostRecentEventByType(evnttyp(EventEnum.UNIT_REROUTE), ufv.getUfvUnit());
	        assertNotNull(event.getEvntFieldChanges());
	      	       
	    }).throwIfError();
	    	    	    
	    // The booking's POD1 moves to HJH. The update is expected to succeed but return
	    // ROUTING__POINT_NOT_IN_ITINERARY among its messages.
	    FieldChanges bookingChanges = new FieldChanges();
        bookingChanges.setFieldChange(OrdersField.EQO_POD1, pod[1].getPointGkey());
        EquipmentOrderManager equipmentOrderManager = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        // updateEqo runs the booking update as the yard user against the booking gkey and returns
        // the response with its message collector.
        BizResponse bizResponse =BaseOrdersTestCase.updateEqo(getTestUserContextAtYrd1111(), bookingChanges, bkg[0].getEqboGkey());
	    assertTrue(bizResponse.getMessageCollector().containsMessage(InventoryPropertyKeys.ROUTING__POINT_NOT_IN_ITINERARY));
	    
	    sessionForYard1111().invokeRunnable(() -> {
	    	// findOrCreateVesselVisit with DHICV and APL yields the booking's visit, the third key
	    	// findBookingByUniquenessCriteria needs besides number and line.
	    	vesselVisit[1] = findOrCreateVesselVisit("DHICV", "APL");
	    	bkg[0] = Booking.findBookingByUniquenessCriteria("BKG_100",line[0],vesselVisit[1]);
	    	// POD1 is HJH after the update even though a warning was raised.
	    	assertEquals(RoutingPoint.findRoutingPoint("HJH"), bkg[0].getEqoPod1());
	    	assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.REROUTE_BKG, bkg[0]));
	    	
	    	 Event event = getEventManager().getMostRecentEventByType(evnttyp(EventEnum.REROUTE_BKG), bkg[0]);
		     assertNotNull(event.getEvntFieldChanges());

		     Set<EventFieldChange> evntFcs =  event.getEvntFieldChanges();
		     // Only the POD1 field change is checked, from KHH (previous) to HJH (new); other
		     // field changes in the event are ignored.
		     for( EventFieldChange efc : evntFcs )
		     {						  
			       if( OrdersField.EQO_POD1.getFieldId().equals(efc.getEvntfcMetafieldId()))
			       {
			    	    // Field change values are stored as strings, so they are parsed to Long
			    	    // before being compared with point gkeys.
			    	    assertEquals("Old POD1", Long.valueOf(efc.getEvntfcPrevVal()), pod[2].getPointGkey() );
			    	    assertEquals("new POD1 is not updated", Long.valueOf(efc.getEvntfcNewVal()), pod[1].getPointGkey() );
			       }

		     }
	    }).throwIfError();
	    
	    sessionForYard1111().invokeRunnable(() -> {
	    	 // Rolling the booking also records UNIT_ROLL on the pre-advised unit.
	    	 assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_ROLL, ufvAdvised[0].getUfvUnit()));
	    	 
	    	 Event event = getEventManager().getMostRecentEventByType(evnttyp(EventEnum.UNIT_ROLL), ufvAdvised[0].getUfvUnit());
		     assertNotNull(event.getEvntFieldChanges());
		     Set eventFieldChanges = event.getEvntFieldChanges();
		     Iterator iterator = eventFieldChanges.iterator();
		     // The roll event should hold two changes: declared outbound CV from VSL_A to the
		     // booking's visit, and POD1 from LAX to HJH. Other field changes are passed over.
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

		// Units are purged and committed before the booking and visit they may reference.
		startHibernateAtYard1111();
		this.purgeUnitsByEqId("SENR89012389");
		endHibernate();
		startHibernateAtYard1111();
		this.purgeBooking("BKG_100", "APL");
		this.purgeCarrierVisit("TLYCV");

		endHibernate();
		
		startHibernateAtYard1111();
		LineOperator line = LineOperator.findOrCreateLineOperator("APL");
		// Export booking BKG_100 on TLYCV with a 2200 item for 5 units.
		Booking bkg = createBooking("BKG_100", "TLYCV", "APL", UnitCategoryEnum.EXPORT);
		EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5L);
		Serializable eqoiGkey = eqoi.getEqboiGkey();
		endHibernate();
		
		UnitFacilityVisit ufvAdvised = null;
		
		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		try {
			// Creates the advised visit and pre-advises it on the booking item, as in the tally
			// test above.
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
		
		// Moving the advised unit into the yard leaves it in the yard rather than merely
		// pre-advised, which is the state cancel is expected to refuse.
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
		
		// The primary key was assigned when the unit was saved, so it can still be read after the
		// session has ended.
		Serializable unitGkey = ufvAdvised.getUfvUnit().getPrimaryKey();
		assertTrue(unitGkey != null);

		// test at cpx, should not be allowed since already yard
		BizResponse br = OrdersDelegate.cancelPreadvise(getTestUserContextAtCpx11(),unitGkey);
		assertResponseFailed(br, InventoryPropertyKeys.UNIT_NOT_PREADVISED_COMPLEX);

		//test at yard, should not be allowed
		br = OrdersDelegate.cancelPreadvise(getTestUserContextAtYrd1111(), unitGkey);
		assertResponseFailed(br,InventoryPropertyKeys.UNIT_NOT_PREADVISED);
		
	}

    /**
     * Walks a unit through reserve, deliver, preadvise, receive, return and forward steps and
     * checks the booking tally and the finder counts after each step.
     */
    public void testTallyCountFormula() {
        // Unique ids let reruns of the scenario avoid clashing with earlier data; the container is
        // made with operator POPEYE.
        String ctrId = getUniqueId("11166", 4);
        String bkgId = getUniqueId("BKG", 7);
        String vesId = getUniqueId("BKG", 3);

        startHibernateAtYard1111();

        // create test ctr if necessary
        Container ctr = findOrCreateTestCtr(ctrId, "2200", "POPEYE");
        // A Java assert only runs when assertions are enabled (-ea); assertNotNull is what checks
        // a unit further down.
        assert ctr != null;

		Serializable ctrGkey = ctr.getEqGkey();

        // clean up to start a new scenario
		Collection<Unit> units = getFndr().findAllUnitsUsingEq(getCpx11(), ctr);
		for (Unit unit : units) {
			unit.purge();
		}
        endHibernate();

        startHibernateAtYard1111();
        // The container is reloaded by gkey because the instance from the closed session is no
        // longer attached.
        ctr = (Container) HibernateApi.getInstance().load(Container.class, ctrGkey);
        // An in-yard unit made reservable for 2200, which the first step below reserves against
        // the booking item.
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        makeUnitReservable(unit, equipType);
        assertNotNull(unit);
        // A fresh unit has no departure order item; the reserve below sets it.
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        Serializable unitGkey = unit.getUnitGkey();

        // Booking with a single 2200 item for quantity 2, made by the base createBooking helper.
        Booking bkg = createBooking(bkgId, vesId, "POPEYE");
        Serializable bkgGkey = bkg.getEqboGkey();
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), new Long(2));
        Serializable bkgItemGkey = bkgItem.getEqboiGkey();
        endHibernate();

        //
        // RESERVE AFTER IN(INVENTORY)
        //
        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // Baseline: tally receive 0 on booking and item.
        assertEquals("should begin with no tally in", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("should begin with no tally in", 0, bkgItem.getEqoiTallyReceive().intValue());

        // Nine finder counts are checked after every step; read together they show whether the
        // finders see the unit as reserved, delivered, advised or received. Here they are all 0.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 0, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 0, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 0, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 0, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());

        unit = (Unit) HibernateApi.getInstance().load(Unit.class, unitGkey);


        assertFalse("Unit should not be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        try {
            // Reserving against the item uses the unit's primary equipment; failure ends the test
            // through failOnException.
            unit.reserveForOrder(bkgItem, unit.getUnitPrimaryUe());
        } catch (BizViolation e) {
            failOnException("no exception expected when reserving unit; " + e.getMessage(), e);
        }

        // The departure order item now points at the booking item, and the unit counts as reserved
        // but not assigned.
        assertEquals("unit not associated with bkg", unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey(), bkgItemGkey);
        assertFalse("Unit should not be assigned for booking", unit.isAssignedForBooking());
        assertTrue("Unit should be reserved for booking", unit.isReservedForBooking());


        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // Reservation alone leaves tally receive at 0.
        assertEquals("reserved unit - wrong tally", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("reserved unit - wrong tally", 0, bkgItem.getEqoiTallyReceive().intValue());

        // After reserving: reserved 1, reserved-or-delivered 1 for booking and item, all others 0.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 1, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 0, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 0, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        unit = (Unit) HibernateApi.getInstance().load(Unit.class, unitGkey);

        //
        // DELIVER BEFORE V-OUT
        //
        RectifyParms parms2 = new RectifyParms();
        // Rectifying to S70_DEPARTED on the generic truck visit takes the reserved unit out of the
        // facility, the "deliver" step.
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        parms2.setObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericTruckVisit(getCpx11()), "1", "1"));

        // Live-only lookup, since the unit has not left yet.
        UnitFacilityVisit ufv = unit.getUfvForFacilityLiveOnly(getFcy111());
        try {
            getMngr().rectifyUfv(ufv, parms2);
        } catch (BizViolation e) {
            failOnException("no exception exptected when rectifying unit out of facility: ", e);
        }

        // unit stays reserved after delivery
        assertFalse("Unit should not be assigned for booking", unit.isAssignedForBooking());
        assertTrue("Unit should be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // Delivery does not move tally receive either.
        assertEquals("deliver unit - wrong tally in", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("deliver unit - wrong tally in", 0, bkgItem.getEqoiTallyReceive().intValue());

        // The reservation now counts as delivered: reserved 0, delivered 1 for booking and item,
        // reserved-or-delivered still 1, advised and received 0.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());

        //
        // PREADVISE
        //
        UnitFacilityVisit ufvAdvised = null;
        try {
            // Pre-advises the same container again as a new export unit, arriving by generic truck
            // and leaving on the generic vessel visit; at this point it is not yet tied to the
            // booking.
            ufvAdvised = getMngr().findOrCreatePreadvisedUnit(getFcy111(), ctrId, getBasic2200EquipType(),
                    UnitCategoryEnum.EXPORT, FreightKindEnum.FCL,
                    getTestLineOp1(), CarrierVisit.getGenericTruckVisit(getCpx11()),
                    CarrierVisit.getGenericVesselVisit(getCpx11()), DataSourceEnum.TESTING, null);
        } catch (BizViolation e) {
            failOnException("could not create preadvised unit! " + e, e);
        }


        assertFalse("Unit should not be assigned for booking", ufvAdvised.getUfvUnit().isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", ufvAdvised.getUfvUnit().isReservedForBooking());


        // Both gkeys of the new unit are kept for reloads in later sessions; the first unit's gkey
        // is no longer used.
        Serializable advisedUfvGkey = ufvAdvised.getUfvGkey();
        Serializable advisedUnitGkey = ufvAdvised.getUfvUnit().getUnitGkey();

        try {
            // preadviseUnit links the new unit to the booking item.
            bkgItem.preadviseUnit(ufvAdvised.getUfvUnit());
        } catch (BizViolation e) {
            failOnException("could not pradvise unit for bkg item; " + e, e);
        }

        // Pre-advise makes the unit assigned, not reserved.
        assertTrue("Unit should be assigned for booking", ufvAdvised.getUfvUnit().isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", ufvAdvised.getUfvUnit().isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // Tally receive is still 0; pre-advise alone doesn't count as received.
        assertEquals("preadvised unit - wrong tally in", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("preadvised unit - wrong tally in", 0, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        // Advised 1 and advised-or-received 1 for booking and item. The delivered counts stay 1
        // because of the first unit, which left earlier.
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 1, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        // The unit and its visit are reloaded by gkey before rectify, since the instances from the
        // previous session were detached.
        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
        ufvAdvised = (UnitFacilityVisit) HibernateApi.getInstance().load(UnitFacilityVisit.class, advisedUfvGkey);

        //
        // INVENTORY
        //
        parms2 = new RectifyParms();
        // Rectifying into the yard is the receive step.
        parms2.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms2.setPosition(LocPosition.createLocPosition(getYrd1111(), "1", "1"));

        try {
            getMngr().rectifyUfv(ufvAdvised, parms2);
        } catch (BizViolation e) {
            failOnException("no exception exptected when rectifying advised unit into yard: ", e);
        }

        // A received unit stays assigned.
        assertTrue("Unit should be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // Receiving sets tally receive to 1 on both booking and item. Advised drops to 0, received
        // goes to 1, and advised-or-received stays 1.
        assertEquals("received unit - wrong tally in", 1, bkg.getEqoTallyReceive().intValue());
        assertEquals("received unit - wrong tally in", 1, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());

        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);

        //
        // RETURN TO SHPR (W/ V-OUT)
        //
        parms2 = new RectifyParms();
        // Return to shipper takes two steps: depart by truck, then set dray status RETURN.
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        parms2.setObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericTruckVisit(getCpx11()), "1", "1"));

        // Live-only lookup again, because the unit is still in the facility before this rectify.
        ufv = unit.getUfvForFacilityLiveOnly(getFcy111());
        try {
            getMngr().rectifyUfv(ufv, parms2);
        } catch (BizViolation e) {
            failOnException("no exception exptected when rectifying unit out of facility: " + e, e);
        }

        try {
            unit.updateDrayStatus(DrayStatusEnum.RETURN);
        } catch (BizViolation e) {
            failOnException("could not update unit dray status; " + e, e);
        }

        // A returned unit is neither assigned nor reserved.
        assertFalse("Unit should not be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // The return undoes the receipt: tally receive goes back to 0, and advised-or-received and
        // received drop to 0. The delivered counts from the first unit stay at 1.
        assertEquals("return to shipper unit - wrong tally in", 0, bkg.getEqoTallyReceive().intValue());
        assertEquals("return to shipper unit - wrong tally in", 0, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
        //
        // FORWARD
        //
        try {
            // Setting dray status FORWARD on the same departed unit makes it assigned again.
            unit.updateDrayStatus(DrayStatusEnum.FORWARD);
        } catch (BizViolation e) {
            fail("could not update unit dray status; " + e);
        }

        assertTrue("Unit should be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // Forward restores tally receive to 1, and received and advised-or-received are 1 again.
        assertEquals("forward unit - wrong tally in", 1, bkg.getEqoTallyReceive().intValue());
        assertEquals("forward unit - wrong tally in", 1, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);

        //
        // V-OUT
        //
        parms2 = new RectifyParms();
        // V-OUT: the unit goes out on the generic vessel visit.
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        parms2.setObCv(CarrierVisit.getGenericVesselVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericVesselVisit(getCpx11()), "1", "1"));

        // Completed-only lookup, because the visit already ended when the unit left by truck.
        ufv = unit.getUfvForFacilityCompletedOnly(getFcy111());
        try {
            getMngr().rectifyUfv(ufv, parms2);
        } catch (BizViolation e) {
            // CarinaUtils.unwrap gives the underlying cause for the failure message.
            fail("no exception exptected when rectifying unit out of facility: " + CarinaUtils.unwrap(e));
        }


        assertTrue("Unit should be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        // Leaving on a vessel leaves every count unchanged: tally receive 1, received 1.
        assertEquals("forward unit - wrong tally in", 1, bkg.getEqoTallyReceive().intValue());
        assertEquals("forward unit - wrong tally in", 1, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());


        unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);

        //
        // RETURN TO SHPR
        //
        try {
            // Unlike the earlier return, RETURN after the vessel departure keeps the unit assigned
            // and the tally at 1.
            unit.updateDrayStatus(DrayStatusEnum.RETURN);
        } catch (BizViolation e) {
            fail("could not update unit dray status; " + CarinaUtils.unwrap(e));
        }

        assertTrue("Unit should be assigned for booking", unit.isAssignedForBooking());
        assertFalse("Unit should not be reserved for booking", unit.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkgItem = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, bkgItemGkey);
        assertEquals("forward unit - wrong tally in", 1, bkg.getEqoTallyReceive().intValue());
        assertEquals("forward unit - wrong tally in", 1, bkgItem.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0, getFndr().findUnitsReservedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1, getFndr().findUnitsReservedOrDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1, getFndr().findUnitsReservedOrDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1, getFndr().findUnitsDeliveredForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1, getFndr().findUnitsDeliveredForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0, getFndr().findUnitsAdvisedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1, getFndr().findUnitsAdvisedOrReceivedForOrder(bkg).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1, getFndr().findUnitsAdvisedOrReceivedForOrderItem(bkgItem).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1, getFndr().findUnitsReceivedForOrderItem(bkgItem).size());

        endHibernate();
    }


    /**
     * Vessel visit TESVSL built in setupVesselVisit; getBkgFieldChanges sends its gkey as the
     * booking's vessel visit.
     */
    private CarrierVisit _vv;

    /**
     * Yard 1111 user context captured in setupOrdersUserContext and returned by the
     * getTestUserContext override.
     */
    private UserContext _testOrdersUser1;

    /**
     * Pre-advises two containers through ordPreadviseExport. One goes against a declared vessel
     * visit and the other against a barge visit whose next facility is 112. Both keep their own
     * visit as intended, actual outbound and declared carrier visit.
     */
    public void testPreadviseForIntraFacilityMoves() {

        final String ctrNbr1 = "TPFI1234001";
        final String ctrNbr2 = "TPFI1234002";

          // Purges any units left from a previous run for both containers, in one committed
          // transaction.
          sessionForYard1111()
                .invoke(new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        purgeUnitsByEqId(ctrNbr1);
                        purgeUnitsByEqId(ctrNbr2);
                    }
                });

        startHibernateAtYard1111();

        // The vessel visit finder bean is used to build test vessel visits with full details.
        VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
        // Creates the service for the vessel-visit.
        CarrierService service = findOrCreateVesselService("TPFI", "TPFI", new String[]{"USLAX", "USOAK", "NZAKL"
                , "NZLYT", "CNHKG", "SGSIN"});

        // Creates the declared vessel visit.
        CarrierVisit vesselVisit = vvf.createTestVesselVisit(ContextHelper.getThreadFacility()
                , "TPFI", service.getSrvcId(), "MAT", "TPFI01",
                "TPF01", "DECLARED CV", "TPFL01", "TPFC01", "TPIB01", "TPOB01", null);

        // A second visit under the same service; the caption INTRA-FCY CV marks it as the
        // intra-facility move.
        CarrierVisit bargeVisit = vvf.createTestVesselVisit(ContextHelper.getThreadFacility()
                , "TPFI", service.getSrvcId(), "MAT", "TPFI02",
                "TPF02", "INTRA-FCY CV", "TPFL02", "TPFC02", "TPIB02", "TPOB02", null);
        // A next facility on the visit is what sets it apart from the declared vessel visit.
        bargeVisit.setCvNextFacility(getFcy112());

        // Line MAT as a scoped biz unit; its gkey goes into the pre-advise field changes.
        ScopedBizUnit line = findOrCreateTestScopedBizUnit("MAT", BizRoleEnum.LINEOP);
        assert (line != null);
        Long lineGkey = line.getBzuGkey();

        RoutingPoint pod1 = RoutingPoint.findRoutingPoint("HJH");

        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        // POL is the routing point of the thread facility, so the bookings load at the facility
        // where the test runs.
        RoutingPoint pol = fcy.getFcyRoutingPoint();

        String bkgNbr1 = "TPFB01";
        String bkgNbr2 = "TPFB02";

        EquipType type2200 = EquipType.findEquipType("2200");

        //Create a booking eq order items for cvd1
        CarrierItinerary cvdItinerary = vesselVisit.getCvCvd().getCvdItinerary();
        // Adds the POL, LYT and HJH calls to the declared visit's itinerary, so the booking's POL
        // and POD1 are on its route.
        cvdItinerary.addCarrierCall(pol.getPointId(), "1", "O");
        cvdItinerary.addCarrierCall("LYT", "1", "L");
        cvdItinerary.addCarrierCall(pod1.getPointId(), "1", "A");

        try {
            // Booking TPFB01 on the declared visit with one 2200 item for 25 units.
            Booking bkg = Booking.findOrCreateBooking(bkgNbr1, line, vesselVisit, FreightKindEnum.FCL, pol, pod1, null);
            EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(25L), type2200);
        } catch (BizViolation inBizViolation) {
            failOnException("Booking creation failed!", inBizViolation);
        }

        //Create another booking eq order items for cvd2
        CarrierItinerary cvdItinerary1 = bargeVisit.getCvCvd().getCvdItinerary();
        // The barge visit's itinerary gets the same three calls, so its booking passes the same
        // route checks.
        cvdItinerary1.addCarrierCall(pol.getPointId(), "1", "O");
        cvdItinerary1.addCarrierCall("LYT", "1", "L");
        cvdItinerary1.addCarrierCall(pod1.getPointId(), "1", "A");

        try {
            // Booking TPFB02 on the barge visit, again with 25 units of 2200.
            Booking bkg = Booking.findOrCreateBooking(bkgNbr2, line, bargeVisit, FreightKindEnum.FCL, pol, pod1, null);
            EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(25L), type2200);
        } catch (BizViolation inBizViolation) {
            failOnException("Booking creation failed!", inBizViolation);
        }

        // Commits the visits and bookings before the requests below, which run outside this
        // session.
        endHibernate();

        // Pre-advise against the declared vessel visit
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());

        final FieldChanges changes = new FieldChanges();
        // Field changes for a truck pre-advise of TPFI1234001: booking TPFB01, its visit, line
        // MAT, type 2200, FCL, and the same POL and POD1 as the booking.
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "TPFI1234001");
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
        changes.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, vesselVisit.getCvGkey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineGkey);
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgNbr1);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, type2200.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        changes.setFieldChange(UnitField.UNIT_RTG_POL, pol.getPointGkey());
        changes.setFieldChange(UnitField.UNIT_RTG_POD1, pod1.getPointGkey());

        // No primary keys are given, so the operation on Unit creates a new pre-advised unit.
        CrudOperation crud = new CrudOperation(null, 2, "Unit", changes, null);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();

        Container ctr = Container.findContainer(ctrNbr1);
        // findPreadvisedUnit returns the advised visit of the container at the facility.
        UnitFacilityVisit ufv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), ctr);
        vesselVisit = CarrierVisit.loadByGkey(vesselVisit.getCvGkey());
        // Intended outbound, actual outbound and declared CV all equal the declared vessel visit.
        assertEquals(vesselVisit, ufv.getUfvIntendedObCv());
        assertEquals(vesselVisit, ufv.getUfvActualObCv());
        assertEquals(vesselVisit, ufv.getUfvUnit().getUnitRouting().getRtgDeclaredCv());
        endHibernate();

        // Pre-advise against the intra-facility visit
        BizRequest request1 = new BizRequest(getTestUserContextAtYrd1111());

        final FieldChanges changes1 = new FieldChanges();
        // The second request is the same shape, for TPFI1234002 with booking TPFB02 on the barge
        // visit.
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
        bargeVisit = CarrierVisit.loadByGkey(bargeVisit.getCvGkey());
        // For the barge visit the three values equal the barge visit too, so a visit with a next
        // facility is accepted as the unit's outbound carrier.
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
        // Runs as the orders user with vessel visit _vv from setUp.
        startHibernateWithUser(_testOrdersUser1);
        try {
            CarrierManager cm = (CarrierManager) Roastery.getBean("carrierManager");
            // Moves _vv and its units to phase CLOSED, so the booking built from
            // getBkgFieldChanges refers to a visit that has already left.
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
     * Pre-advises two units against one booking item that carries an IMDG_12 hazard. After the
     * first, the item must still hold its hazard. The second adds an IMDG_33 hazard with the same
     * UN number, which must then appear on the item.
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
        // Units are purged before the booking and visit, each step in its own committed session.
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
        // The flag is set and saved on line APL before the booking is created, so both pre-advise
        // requests run with it in effect.
        lineOperator.setFieldValue(ArgoRefField.LINEOP_BKG_IS_NOT_VALIDATED, Boolean.TRUE);
        _hibernateApi.saveOrUpdate(lineOperator);

        // Booking PREADV12 on visit HST with one 2200 item for 5 units.
        Booking bkg = createBooking(bkgNbr, cvId, apl);
        assertNotNull("Unable to create booking with Bkg nbr " + bkgNbr, bkg);
        EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5L);
        eqoiGkey = eqoi.getEqboiGkey();
        assertNotNull("Unable to order item for the bkg " + bkgNbr, eqoi);
        // One IMDG_12 hazard with UN 123, quantity 5 and package TYPE, attached to the item with
        // hazard tracking on.
        bkgiHaz = createHazard(ImdgClass.IMDG_12, unNumber1, 5L, packageType);
        assertNotNull("Hazard is not created", bkgiHaz);
        assertNotNull("Hazard items are not created", bkgiHaz.getHzrdItems());
        // The first hazard item is kept so that its value object can be looked for on the order
        // item after each pre-advise.
        HazardItem hzrdi = (HazardItem) bkgiHaz.getHzrdItems().get(0);
        attachBookingItemHazard(eqoi, bkgiHaz);

        // Base export pre-advise input for the first container on the booking's visit, POL and
        // POD1, sent by truck.
        FieldChanges fcs = getBaseUserInputForExportPreadvise(ctrId, "2200", apl, LocTypeEnum.TRUCK, bkg.getEqoVesselVisit(),
                bkg.getEqoPol(), bkg.getEqoPod1(), new Double("5555"));
        fcs.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgNbr);
        // With no extra hazards, the array holds only the hazards of the booking and of the item.
        ValueHolder[] hzrds = attachAdditionalHazardsToPreadvUnit(null, eqoi);
        fcs.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hzrds);

        // Commits the booking, item and hazard before the request is executed.
        endHibernate();

        CrudOperation co = new CrudOperation();
        co.setFieldChanges(fcs);
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(co);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");
        // hasRequestFailed is false for a successful pre-advise.
        assertFalse(response.hasRequestFailed());
        startHibernateAtYard1111();
        assertTrue("Hazard got deleted in the bkg item after pre-advise", eqoi.isHazardAlreadyExist(hzrdi.getValueObject()));
        // Input for the second container, sharing booking number and route; its hazards are set in
        // the next session.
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

        // The array sent with the second pre-advise is the item's existing hazard plus the new
        // IMDG_33 entry.
        hzrds = attachAdditionalHazardsToPreadvUnit(additionalhzrds.getHazardsHazItemsVao(), eqoi);
        changes.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hzrds);


        endHibernate();

        CrudOperation operation = new CrudOperation();
        operation.setFieldChanges(changes);
        request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(operation);
        response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");

        assertFalse(response.hasRequestFailed());

        startHibernateAtYard1111();

        // The item is reloaded so the check reads the stored hazards after the second request.
        EquipmentOrderItem item = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
        assertTrue("Hazard not added to bkg item ", item.isHazardAlreadyExist(addnlHzrdi.getValueObject()));

        endHibernate();

    }

    /**
     * With line autoroll NO, assigning the booking to a yard unit copies the booking's values onto
     * the unit. These are goods (origin, destination, shipper, consignee), routing (POL, POD1,
     * POD2, optional POD) and the declared CV. The unit starts with different values for each of
     * them.
     */
    public void testAssignBkgToUnitWithAutorollNo() {
        final String ctrID = "TABU123001";
        final String bkgCV = "TABUBGVV01";
        final String unitCV = "TABUNTVV01";
        final String bkgNumber = "TABKGU01";
        final String lineId = "MAT";
        final String eqType = "4200";

        // Purges units on the 4200 item, units using the container, the booking and both visits,
        // in one committed transaction.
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
        // The current roll setting is saved so it can be written back at the end.
        BookingRollEnum autoRoll = line.getLineopBkgRoll();
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.NO);
        _hibernateApi.save(line);
        // Two visits for line MAT: one for the booking and a different one declared on the unit's
        // inbound side.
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
            // The booking loads at the facility's routing point, with POD1 and POD2 from base
            // routing points 1 and 2.
            Booking bkg = Booking.findOrCreateBooking(bkgNumber, line, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2);
            EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
            final EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5L), eqtype);
            // Raises the item quantity to 100 after it was created with 5.
            eqboi.updateQty(100L);
            Long bkgGkey = bkg.getEqboGkey();

            //Set goods and container details

            String gdsOrigin = "ADLD";
            String origin = gdsOrigin;
            String gdsDest = "SIND";
            String destination = gdsDest;
            String bkgDestination = destination;
            // Booking goods: origin ADLD, destination SIND, shipper BKGSHPER, consignee BKGCONSIG,
            // optional POD routing point 6.
            bkg.setEqoDestination(bkgDestination);
            ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
            ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
            bkg.setEqoShipper(bkgShipper);
            bkg.setEqoConsignee(bkgConsignee);
            bkg.setEqoOrigin(origin);
            bkg.setEqoPodOptional(getRoutingPoint6());
            _hibernateApi.save(bkg);

            // A yard unit of type 4200. Its routing (points 3, 4 and 5) and goods (UNITSHPER,
            // UNITCONSIG, OAKD, HKGG) all differ from the booking, so the later asserts show which
            // values were copied.
            UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrID, eqType, UfvTransitStateEnum.S40_YARD);
            Long ufvGkey = ufv.getUfvGkey();
            Unit unit = ufv.getUfvUnit();
            Serializable unitGkey = unit.getUnitGkey();
            unit.updateCategory(UnitCategoryEnum.EXPORT);
            unit.updateLineOperator(line);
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
            unit.modifyGoodsDetails(unitShipper.getBzuId(), unitConsignee.getBzuId(), originU, destinationU);

            unit.updateDeclaredIbCv(unitVesselVisit);
            _hibernateApi.save(unit);

            // Confirms the line still has roll NO before the session ends.
            assertTrue(BookingRollEnum.NO.equals(line.getLineopBkgRoll()));
            endHibernate();

            // get available bookings
            BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
            FieldChanges changes = new FieldChanges();
            // The line operator gkey goes in as a request parameter, and the booking number as the
            // reserve/assign order type field.
            request.setParameter(InventoryBizMetafield.LINE_OPERATOR_KEY.getFieldId(), lineGkey);
            changes.setFieldChange(InventoryBizMetafield.RESERVE_ASSIGN_ORDER_TYPE, eqboi.getEqboiOrder().getEqboNbr());
            CrudOperation crud = new CrudOperation(null, 5, "Unit", changes, null);
            request.addCrudOperation(crud);
            // Asks for the equipment orders available to the line for this unit.
            BizResponse response = CrudDelegate.executeBizRequest(request, "invGetEquipmentOrdersQueryForLine");

            assertTrueResponseSuccess(response);

            startHibernateAtYard1111();

            // Row 0 of the query result holds a DomainQuery under ORDER_IDS_QUERY; running it must
            // return the booking.
            DomainQuery dq = (DomainQuery) response.getQueryResult().getValue(0, InventoryBizMetafield.ORDER_IDS_QUERY);
            List lst = _hibernateApi.findEntitiesByDomainQuery(dq);
            assertTrue(lst.contains(bkg));
            endHibernate();
            // assign
            BizResponse res = assignExportBookingByUfvs(new Serializable[]{ufvGkey}, bkgGkey);
            assertTrueResponseSuccess(res);

            startHibernateAtYard1111();

            unit = Unit.hydrate(unitGkey);
            bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);

            // After assignment every goods and routing field of the unit matches the booking,
            // including optional POD and declared CV.
            assertEquals(unit.getUnitGoods().getGdsOrigin(), bkg.getEqoOrigin());
            assertEquals(unit.getUnitGoods().getGdsDestination(), bkg.getEqoDestination());
            assertEquals(unit.getUnitGoods().getGdsShipperBzu(), bkg.getEqoShipper());
            assertEquals(unit.getUnitGoods().getGdsConsigneeBzu(), bkg.getEqoConsignee());
            assertEquals(unit.getUnitRouting().getRtgPOD1(), bkg.getEqoPod1());
            assertEquals(unit.getUnitRouting().getRtgPOD2(), bkg.getEqoPod2());
            assertEquals(unit.getUnitRouting().getRtgPOL(), bkg.getEqoPol());
            assertEquals(unit.getUnitRouting().getRtgOPT1(), bkg.getEqoPodOptional());
            assertEquals(unit.getUnitRouting().getRtgDeclaredCv(), bkg.getEqoVesselVisit());
            // Writes back the roll setting saved at the start.
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
            endHibernate();

        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }
    }

	/**
	 * Checks that booking creation records BOOKING_CREATE. It then checks that booking property
	 * changes record BOOKING_PROPERTY_UPDATE, an out-of-gauge change on the item records
	 * COMMODITY_UPDATE_BKG, and an item sequence change records EQ_UPDATE_BKG.
	 */
	public void testBookingEvents() {
		String bkgNbr = "EVNTBKG";
		String aplLineId = "APL";
		String cvId = "EVNTGV";
		Serializable eqoiGkey;

		startHibernateAtYard1111();

		//remove any existing booking wit this number
		purgeBooking(bkgNbr, aplLineId);
		purgeCarrierVisit(cvId);
		endHibernate();

		startHibernateAtYard1111();
		Booking bkg = createBooking(bkgNbr, cvId, aplLineId);
		// Only the gkey is kept; each later step reloads the booking or item in a new session.
		Serializable bkgGkey = bkg.getPrimaryKey();
		EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5l);
		eqoiGkey = eqoi.getEqboiGkey();
		endHibernate();

		startHibernateAtYard1111();
		// The services manager bean is fetched once and reused across the later sessions.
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
		// An out-of-gauge front value on the item is expected to be recorded against the booking
		// as a commodity update.
		eqoi.setEqoiOogFrontCm(12l);
		_hibernateApi.saveOrUpdate(eqoi);
		endHibernate();

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		assertTrue("Expected Commodity Update for OOG", sm.hasEventTypeBeenRecorded(EventEnum.COMMODITY_UPDATE_BKG, bkg));
		endHibernate();

		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		// A sequence number change on the item is expected to be recorded against the booking as
		// an equipment update.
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

		// Two hazard items of the same class IMDG_12 with different UN numbers, 123 and 456.
		Hazards bkgHaz = new Hazards();
		bkgHaz.addHazardItem(ImdgClass.IMDG_12, unNumber1);
		bkgHaz.addHazardItem(ImdgClass.IMDG_12, unNumber2);
		attachBookingHazard(bkg, bkgHaz);
		endHibernate();

		startHibernateAtYard1111();

		ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		// The first attach only inserts: BOOKING_HAZARDS_INSERT is recorded, and no delete.
		assertFalse("There Shouldn't be any Delete Hazard Event", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_DELETE, bkg));
		assertTrue("Expected Hazard Insert Event for Export Booking", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_INSERT, bkg));
		// Same UN numbers again, with changed details on the first one, so an update but no delete is expected
		bkgHaz = new Hazards();
		// Rebuilt with the same two UN numbers, the first now with quantity 5 and package TYPE.
		HazardItem hzrdi = bkgHaz.addHazardItem(ImdgClass.IMDG_12, unNumber1);
		hzrdi.setFieldValue(InventoryField.HZRDI_QUANTITY, 5l);
		hzrdi.setFieldValue(InventoryField.HZRDI_PACKAGE_TYPE, packageType);
		bkgHaz.addHazardItem(ImdgClass.IMDG_12, unNumber2);

		attachBookingHazard(bkg, bkgHaz);
		endHibernate();

		startHibernateAtYard1111();
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
		assertFalse("There Shouldn't be any Delete Hazard Event", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_DELETE, bkg));
		// Reattaching an equal set with changed details records an update and still no delete.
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

		String unNumber1 = "123";
		String packageType = "TYPE";


		startHibernateAtYard1111();

		purgeBooking(bkgNbr, aplLineId);
		purgeCarrierVisit(cvId);
		endHibernate();

		startHibernateAtYard1111();
		Booking bkg = createBooking(bkgNbr, cvId, aplLineId);
		Serializable bkgGkey = bkg.getPrimaryKey();
		createBookingItem(bkg, getBasic2200EquipType(), 5l);

		// Hazard IMDG_12, UN 123, quantity 5, package TYPE.
		Hazards bkgHaz = createHazard(ImdgClass.IMDG_12, unNumber1, 5l, packageType);
		attachBookingHazard(bkg, bkgHaz);
		endHibernate();

		startHibernateAtYard1111();

		ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
		bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);

		assertTrue("Expected Hazard Insert Event for Export Booking", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_INSERT, bkg));
		// Same UN number with a different quantity should generate an update event
		bkgHaz = createHazard(ImdgClass.IMDG_12, unNumber1, 3l, packageType);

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
		// Tracking is set off again here as well, though attachBookingHazard already turns it off
		// after each attach.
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

		String unNumber1 = "123";
		String packageType = "TYPE";


		startHibernateAtYard1111();

		purgeBooking(bkgNbr, aplLineId);
		purgeCarrierVisit(cvId);
		endHibernate();

		startHibernateAtYard1111();
		Booking bkg = createBooking(bkgNbr, cvId, aplLineId);
		EquipmentOrderItem eqoi = createBookingItem(bkg, getBasic2200EquipType(), 5l);
		Serializable eqoiGkey = eqoi.getPrimaryKey();

		// The hazard is attached to the item, not to the booking.
		Hazards bkgiHaz = createHazard(ImdgClass.IMDG_12, unNumber1, 5l, packageType);
		attachBookingItemHazard(eqoi, bkgiHaz);
		endHibernate();

		startHibernateAtYard1111();

		ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);

		// Item hazard changes are recorded as events on the booking, so every check here passes
		// bkg rather than the item.
		assertTrue("Expected Hazard Insert Event for Export Booking Item", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_INSERT, bkg));
		// Same UN number with a different quantity should generate an update event
		bkgiHaz = createHazard(ImdgClass.IMDG_12, unNumber1, 3l, packageType);
		attachBookingItemHazard(eqoi, bkgiHaz);
		endHibernate();

		startHibernateAtYard1111();
		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		// Quantity 5 becomes 3 on the same UN number, which records an update.
		assertTrue("Expected Hazard Update Event for Export Booking Item", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_UPDATE, bkg));
		// Set null to the hazards...This time even delete event should be fired as we still are tracking hazards now
		attachBookingItemHazard(eqoi, null);
		endHibernate();

		startHibernateAtYard1111();

		eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
		assertNotNull(eqoi);

		// Attaching null to the item records the delete against the booking.
		assertTrue("Expected Hazard Delete Event for Export Booking Item ", sm.hasEventTypeBeenRecorded(EventEnum.BOOKING_HAZARDS_DELETE, bkg));
		setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.FALSE);
		endHibernate();
	}

	/**
	 * Turns HAZARD_TRACKING on only around attachHazards, so exactly this change is recorded as
	 * insert, update or delete events, and then turns it off. A null inHaz is passed through as
	 * is, which the tracking tests use to remove all hazards.
	 */
	private void attachBookingHazard(Booking inBkg, Hazards inHaz) {
		setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.TRUE);
		inBkg.attachHazards(inHaz);
		setSetting(ArgoConfig.HAZARD_TRACKING, Boolean.FALSE);
	}

	/**
	 * Same on/off bracket as attachBookingHazard, but for the hazards of one order item.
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
		// Unique visit ids keep this test from reusing visits created in earlier runs.
		String bkgCV = getUniqueId("TABB", 3);
		String unitCV = getUniqueId("TAUU", 3);
		final String bkgNumber = "TABKGU22";
		final String lineId = "MAT";
		final String eqType = "4200";


		// Purges both containers' units, the booking's units, the booking and both visits before
		// building new ones.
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
		// The current roll setting is saved and written back once the scenario is done.
		BookingRollEnum autoRoll = line.getLineopBkgRoll();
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
			// setUeOrderItem ties the unit to the item directly, without an assign request, so the
			// booking change later finds it among the booking's units.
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
			// The second unit is tied to the same item in the same way.
			unit2.getUnitPrimaryUe().setUeOrderItem(eqboi);
			_hibernateApi.save(unit2);

			// Confirms the roll setting before the scenario starts.
			assertTrue(BookingRollEnum.ROLL.equals(line.getLineopBkgRoll()));

			endHibernate();

			//roll the booking atoms and make sure it propagates
			startHibernateAtYard1111();
			bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
			// Changing the booking destination to HERE under ROLL is expected to roll HERE onto
			// both yard units.
			bkg.setEqoDestination("HERE");
			_hibernateApi.update(bkg);

			endHibernate();

			startHibernateAtYard1111();

			unit = Unit.hydrate(unitGkey);
			bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
			assertEquals(bkg.getEqoDestination(), unit.getUnitGoods().getGdsDestination());

			unit2 = Unit.hydrate(unitGkey2);
			assertEquals(bkg.getEqoDestination(), unit2.getUnitGoods().getGdsDestination());

			//put the first unit on a vessel so the booking won't be rolled onto it.
			RectifyParms parms = new RectifyParms();
			// The first unit is moved to S60_LOADED on the booking's visit, so later rolls are
			// refused for it.
			parms.setUfvTransitState(UfvTransitStateEnum.S60_LOADED);
			parms.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
			bkgVesselVisit = CarrierVisit.findOrCreateVesselVisit(getFcy111(), bkgCV);
			parms.setObCv(bkgVesselVisit);
			parms.setPosition(LocPosition.createLocPosition(bkgVesselVisit, "1", "1"));

			try {
				// getUnitActiveUfvNowActive gives the visit that is currently active for the
				// rectify.
				getMngr().rectifyUfv(unit.getUnitActiveUfvNowActive(), parms);
			} catch (BizViolation e) {
				failOnException("no exception exptected when rectifying unit onto vessel: " + e, e);
			}
			endHibernate();

			startHibernateAtYard1111();
			bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
			bkg.setEqoDestination("THERE");
			_hibernateApi.update(bkg);
			// The thread's message collector is read before endHibernate, while it still holds the
			// warnings from this update.
			MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
			endHibernate();

			assertNotNull(messageCollector);
			assertTrue("expected one warning message", messageCollector.containsMessageLevel(MessageLevel.WARNING));

			List<UserMessage> messages = messageCollector.getMessages(MessageLevel.WARNING);
			// The first warning is UNIT_LOADED_NO_ROLLING_POSSIBLE for the loaded unit.
			assertEquals("Wrong message", OrdersPropertyKeys.ERRKEY__UNIT_LOADED_NO_ROLLING_POSSIBLE, messages.get(0).getMessageKey());

			startHibernateAtYard1111();
			unit = Unit.hydrate(unitGkey);
			bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
			// The loaded unit keeps HERE from the first roll, while the second unit takes THERE.
			assertEquals("HERE", unit.getUnitGoods().getGdsDestination());

			unit2 = Unit.hydrate(unitGkey2);
			assertEquals(bkg.getEqoDestination(), unit2.getUnitGoods().getGdsDestination());

			endHibernate();

			//Now set the booking roll atom back to what it was
			startHibernateAtYard1111();
			// The line is reloaded in a new session so the roll setting can be written back.
			line = LineOperator.findOrCreateLineOperator(lineId);
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
			endHibernate();
		} catch (BizViolation inBizViolation) {
			failOnException("Failed........", inBizViolation);
		}
	}


    /**
     * With line roll NO, three export units tied to the booking keep origin ADLD and destination
     * SIND when the booking changes to HERE and THERE. The units are in states S10_ADVISED,
     * S20_INBOUND and S30_ECIN.
     */
    public void testBkgAutoRollToNoUnits() {

        final String ctrId1 = "TEST04290112";
        final String ctrId2 = "TEST04290212";
        final String ctrId3 = "TEST04290312";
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
        // Saved roll setting, written back at the end.
        BookingRollEnum autoRoll = line.getLineopBkgRoll();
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
            EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
            eqboi.updateQty(100L);

            Serializable bgkGkey = bkg.getEqboGkey();
            bkg.setEqoOrigin("ADLD");
            bkg.setEqoDestination("SIND");
            ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
            ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
            bkg.setEqoShipper(bkgShipper);
            bkg.setEqoConsignee(bkgConsignee);
            bkg.setEqoPodOptional(getRoutingPoint6());
            _hibernateApi.save(bkg);

            // The first unit is made in S10_ADVISED with category EXPORT, and its routing and
            // goods are set to match the booking.
            UnitFacilityVisit ufv = makeUfv(ctrId1, UfvTransitStateEnum.S10_ADVISED, UnitCategoryEnum.EXPORT);
            unit = ufv.getUfvUnit();
            Serializable unitGkey = unit.getUnitGkey();
            unit.updateLineOperator(line);
            unit.getUnitRouting().setRtgPOL(bkgPol);
            unit.getUnitRouting().setRtgPOD1(bkgPod1);
            unit.getUnitRouting().setRtgPOD2(bkgPod2);
            unit.modifyGoodsDetails(bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND");
            unit.updateDeclaredIbCv(bkgVesselVisit);
            // Tied to the booking item directly, as in the other autoroll tests.
            unit.getUnitPrimaryUe().setUeOrderItem(eqboi);
            _hibernateApi.save(unit);
            endHibernate();

            startHibernateAtYard1111();
            RectifyParms parms = new RectifyParms();
            // Rectifies the visit to the state it was made in. The comments in the cutoff tests
            // below describe this as forcing the booking info onto the unit.
            parms.setUnitVisitState(UnitVisitStateEnum.ADVISED);
            parms.setUfvTransitState(UfvTransitStateEnum.S10_ADVISED);
            try {
                getMngr().rectifyUfv(unit.getUfvForFacilityLiveOnly(fcy), parms);
            } catch (BizViolation e) {
                failOnException("no exception expected when rectifying ufv: " + e, e);
            }
            endHibernate();

            startHibernateAtYard1111();
            // The second unit is made in S20_INBOUND with the same routing and goods and tied to
            // the same item.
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
            // An inbound unit's visit state is ACTIVE, unlike the ADVISED state used for the first
            // unit.
            parms2.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
            parms2.setUfvTransitState(UfvTransitStateEnum.S20_INBOUND);
            try {
                getMngr().rectifyUfv(unit2.getUfvForFacilityLiveOnly(fcy), parms2);
            } catch (BizViolation e) {
                failOnException("no exception expected when rectifying ufv: " + e, e);
            }
            endHibernate();

            startHibernateAtYard1111();
            // The third unit is made in S30_ECIN and tied to the same item.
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

            assertTrue(BookingRollEnum.NO.equals(line.getLineopBkgRoll()));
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
            bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
            // Origin and destination change together in one committed update of the booking.
            bkg.setEqoOrigin("HERE");
            bkg.setEqoDestination("THERE");
            _hibernateApi.update(bkg);
            ContextHelper.getThreadMessageCollector();

            endHibernate();

            startHibernateAtYard1111();
            bkg = (Booking) _hibernateApi.load(Booking.class, bgkGkey);
            unit = Unit.hydrate(unitGkey);
            // With roll NO none of the three units changes: all still ADLD and SIND.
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
            // Writes back the saved roll setting in a new session.
            line = LineOperator.findOrCreateLineOperator(lineId);
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
            endHibernate();
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }

    }

    /**
     * With line roll ROLL, four export units tied to the booking all take its new values when the
     * booking changes to HERE and THERE. The units are in S10_ADVISED, S20_INBOUND, S30_ECIN and
     * S40_YARD, and the values are shipper, consignee, origin and destination.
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
        // Saved roll setting, written back at the end.
        BookingRollEnum autoRoll = line.getLineopBkgRoll();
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
            eqboi.updateQty(100L);

            Serializable bkgGkey = bkg.getEqboGkey();
            bkg.setEqoOrigin("ADLD");
            bkg.setEqoDestination("SIND");
            ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit(SHIPPER, BizRoleEnum.SHIPPER);
            ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
            bkg.setEqoShipper(bkgShipper);
            bkg.setEqoConsignee(bkgConsignee);
            bkg.setEqoPodOptional(getRoutingPoint6());
            _hibernateApi.save(bkg);

            // The first unit is advised, and its routing and goods match the booking before the
            // change.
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
            // Inbound unit, the second of the four states checked.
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
            // EC-in unit, the third state.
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
            // Yard unit, the fourth state; it shows ROLL reaches units already in the yard.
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

            assertTrue(BookingRollEnum.ROLL.equals(line.getLineopBkgRoll()));
            endHibernate();

            startHibernateAtYard1111();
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
            bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
            // Booking origin and destination change in one committed update; the roll runs during
            // that update.
            bkg.setEqoOrigin("HERE");
            bkg.setEqoDestination("THERE");
            _hibernateApi.update(bkg);
            ContextHelper.getThreadMessageCollector();

            endHibernate();

            startHibernateAtYard1111();
            bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
            unit = Unit.hydrate(unitGkey);
            // Each unit is compared field by field with the reloaded booking: shipper and
            // consignee by biz unit id, then origin and destination.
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
            line = LineOperator.findOrCreateLineOperator(lineId);
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
            endHibernate();
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }

    }

	/**
	 * Test for a booking whose line operator rolls bookings to advised units.
	 */
	public void testBkgAutoRollToAdvisedUnits()
	{
		final String ctrId1 = "TEST04290812";
		final String ctrId2 = "TEST04290912";
		final String ctrId3 = "TEST04291012";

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
				// Purges use the same literals as the final locals above: units on the 4200 item
				// of TESTBKG04291203, the three containers, the booking and both visits.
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

		// The booking visit and the unit visit both get line MAT as operator.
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
			// Item of 4200 for 5 units, raised to 100 below.
			EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem( bkg, 5L, eqtype );
			eqboi.updateQty( 100L );
			Serializable bkgGkey = bkg.getEqboGkey();

			bkg.setEqoOrigin( "ADLD" );
			bkg.setEqoDestination( "SIND" );
			ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit( SHIPPER, BizRoleEnum.SHIPPER );
			ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit( "BKGCONSIG", BizRoleEnum.SHIPPER );
			bkg.setEqoShipper( bkgShipper );
			bkg.setEqoConsignee( bkgConsignee );
			bkg.setEqoPodOptional( getRoutingPoint6() );
			_hibernateApi.save( bkg );


			//create first unit as an ADVISED UFV and Unit
			UnitFacilityVisit ufv = makeUfv( ctrId1, UfvTransitStateEnum.S10_ADVISED, UnitCategoryEnum.EXPORT );
			// The first unit is advised (S10_ADVISED) with goods ADLD and SIND and shipper and
			// consignee matching the booking.
			Unit unit = ufv.getUfvUnit();
			Serializable unitGkey = unit.getUnitGkey();
			unit.updateLineOperator( line );
			unit.getUnitRouting().setRtgPOL( bkgPol );
			unit.getUnitRouting().setRtgPOD1( bkgPod1 );
			unit.getUnitRouting().setRtgPOD2( bkgPod2 );
			unit.modifyGoodsDetails( bkgShipper.getBzuId(), bkgConsignee.getBzuId(), "ADLD", "SIND" );
			unit.updateDeclaredIbCv( bkgVesselVisit );
			unit.getUnitPrimaryUe().setUeOrderItem( eqboi );
			_hibernateApi.save( unit );

			endHibernate();
			startHibernateAtYard1111();

			RectifyParms parms = new RectifyParms();
			parms.setUnitVisitState( UnitVisitStateEnum.ADVISED );
			parms.setUfvTransitState( UfvTransitStateEnum.S10_ADVISED );
			try {
				// Rectify to ADVISED and S10_ADVISED, the state the unit was made in.
				getMngr().rectifyUfv( unit.getUfvForFacilityLiveOnly( fcy ), parms );
			} catch( BizViolation e ) {
				failOnException( "no exception expected when rectifying ufv: " + e, e );
			}
			//create 2nd unit as an INBOUND UFV and active Unit
			endHibernate();
			startHibernateAtYard1111();

			// The second unit is inbound with an active unit visit.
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

			// The third unit is in EC-in with an active unit visit; it is the one expected not to
			// roll under ADVISED.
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

			// Confirms ADVISED is in effect before the booking change.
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
			bkg = (Booking)_hibernateApi.load( Booking.class, bkgGkey );
			bkg.setEqoOrigin( "HERE" );
			bkg.setEqoDestination( "THERE" );
			// The booking change to HERE and THERE is committed here, and any roll runs during it.
			_hibernateApi.update( bkg );
			ContextHelper.getThreadMessageCollector();

			endHibernate();
			startHibernateAtYard1111();
			bkg = (Booking)_hibernateApi.load( Booking.class, bkgGkey );
			unit = Unit.hydrate( unitGkey );
			// Under ADVISED, unit 1 (advised) and unit 2 (inbound) take HERE and THERE.
			assertEquals( bkg.getEqoOrigin(), unit.getUnitGoods().getGdsOrigin() );
			assertEquals( bkg.getEqoDestination(), unit.getUnitGoods().getGdsDestination() );

			unit2 = Unit.hydrate( unitGkey2 );
			assertEquals( bkg.getEqoOrigin(), unit2.getUnitGoods().getGdsOrigin() );
			assertEquals( bkg.getEqoDestination(), unit2.getUnitGoods().getGdsDestination() );

			unit3 = Unit.hydrate( unitGkey3 );
			// Unit 3 in EC-in keeps ADLD and SIND, so ADVISED stops short of units in that state.
			assertEquals( "ADLD", unit3.getUnitGoods().getGdsOrigin() );
			assertEquals( "SIND", unit3.getUnitGoods().getGdsDestination() );
			endHibernate();


			startHibernateAtYard1111();

			// Writes back the saved roll setting.
			line = LineOperator.findOrCreateLineOperator( "MAT" );
			line.setFieldValue( ArgoRefField.LINEOP_BKG_ROLL, autoRoll );
			endHibernate();

		} catch( BizViolation inBizViolation ) {
			failOnException( "Failed........", inBizViolation );
		}
	}


	/**
	 * A container stowed on an inbound barge against a booking on vessel A, and reserved to it,
	 * moves to vessel B's visit as its outbound carrier once the booking's vessel visit changes to
	 * vessel B.
	 */
	public void testRollBkgInbBargeToVessel() throws BizViolation
	{
		final String lineId = "DEM";
		final String bkgNumber = "BKGDEM123";
		final String ctrId = "DEMU15243100";
		final String eqTypeId = "2200";

		Date cvAtFcy1ETA = getDate( 3, 2, 30, 0, 0 ).getTime();
		Date cvAtFcy1ETD = getDate( 3, 18, 30, 0, 0 ).getTime();

		// One-element arrays carry gkeys from the lambda session to the later requests.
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
				// Purges units on the 2200 item of BKGDEM123 and then the booking; the visits are
				// reused through findOrCreate.
				purgeUnitsByOrderItem( "BKGDEM123", "2200" );
				purgeBooking( "BKGDEM123", "DEM" );
			}
		} );

		sessionForYard1111().invokeRunnable( () -> {

			Facility fcy = getFcy111();

			LineOperator line = LineOperator.findOrCreateLineOperator( "DEM" );
			// Usage REQUIRED, roll ROLL and roll cutoff ALL on line DEM.
			line.setFieldValue( ArgoRefField.LINEOP_BKG_USAGE, BookingUsageEnum.REQUIRED );
			line.setFieldValue( ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL );
			line.setFieldValue( ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.ALL );

			// Three vessels of class DHI_VSL for line DEM: the inbound barge BAYO and the deep-sea
			// vessels GUY and DONOVAN.
			Vessel vesselInbBarge = Vessel.findOrCreateVessel( "BAYO", "DEMO1", null, "BAYO",
					VesselClass.findOrCreateVesselClass( "DHI_VSL", "DHI_VSL", VesselTypeEnum.CELL ),
					line, StowageSchemeEnum.ISO );

			Vessel vesselVslA = Vessel.findOrCreateVessel( "GUY", "DEMO2", null, "GUY",
					VesselClass.findOrCreateVesselClass( "DHI_VSL", "DHI_VSL", VesselTypeEnum.CELL ),
					line, StowageSchemeEnum.ISO );

			Vessel vesselVslB = Vessel.findOrCreateVessel( "DONOVAN", "DEM03", null, "DONOVAN",
					VesselClass.findOrCreateVesselClass( "DHI_VSL", "DHI_VSL", VesselTypeEnum.CELL ),
					line, StowageSchemeEnum.ISO );


			// All three visit details share service and itinerary DHI_CS.
			CarrierService service = findOrCreateVesselService( "DHI_CS", "DHI_CS",
					new String[]{"USLAX", "USOAK", "NZAKL", "NZLYT", "CNHKG", "SGSIN"} );
			CarrierItinerary ci = CarrierItinerary.findOrCreateCarrierItinerary( "DHI_CS", null );

			VesselVisitDetails vessetDetailsBarge =
					VesselVisitDetails.findOrCreateVesselVisitDetails( fcy, "INBOUND_BARGE", vesselInbBarge, service, ci,
							"20190430", "20190430", "1" );

			// The stow plan request names the inbound vessel by its visit details key, so that key
			// is kept here.
			vesselDetailsBarge[0] = vessetDetailsBarge.getPrimaryKey();

			VesselVisitDetails vessetDetailsVslA =
					VesselVisitDetails.findOrCreateVesselVisitDetails( fcy, "VSL_A", vesselVslA, service, ci,
							"20190501", "20190501", "1" );

			// Classifies the barge visit as BARGE and vessel A as DEEPSEA; vessel B is set to
			// DEEPSEA below.
			vessetDetailsBarge.setFieldValue( VesselField.VVD_CLASSIFICATION, VesselClassificationEnum.BARGE );
			vessetDetailsVslA.setFieldValue( VesselField.VVD_CLASSIFICATION, VesselClassificationEnum.DEEPSEA );

			VesselVisitDetails vessetDetailsVslB =
					VesselVisitDetails.findOrCreateVesselVisitDetails( fcy, "VSL_B", vesselVslB, service, ci,
							"20190430", "20190430", "1" );

			vessetDetailsVslB.setFieldValue( VesselField.VVD_CLASSIFICATION, VesselClassificationEnum.DEEPSEA );


			// The booking goes on vessel A's visit. Vessel B's visit gkey is kept as the target of
			// the later booking update.
			CarrierVisit bkgVesselVisit = vessetDetailsVslA.getCvdCv();
			cvGkey[0] = vessetDetailsVslB.getCvdCv().getCvGkey();

			CarrierVisit bargeVesselVisit = vessetDetailsBarge.getCvdCv();
			// The barge visit is set to phase INBOUND, with ETA and ETD values from the base
			// getDate helper.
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

			// Booking BKGDEM123 on vessel A, loading at the facility, with POD1 and POD2 from
			// routing points 2 and 4.
			Booking bkg = Booking.findOrCreateBooking( bkgNumber, line, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2 );
			// The booking is made EXPORT to match the unit category given in the stow plan.
			bkg.setEqoCategory( UnitCategoryEnum.EXPORT );
			bkgGkey[0] = bkg.getEqboGkey();
			// A 2200 item for 10 units; its gkey is used for the reservation.
			EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem( bkg, 10L, eqtype );
			eqoiGkey[0] = eqoi.getEqboiGkey();

		} ).throwIfError();

		// Stows the container on the inbound barge visit details as a barge stow. The booking is
		// given by gkey in ERO_NBR with sub type BOOK. The unit is export, FCL, weight 34001 kg,
		// POL LYT and POD OAK.
		FieldChanges brgStowCngs = new FieldChanges();
		brgStowCngs.setFieldChange( InventoryBizMetafield.UNIT_INBOUND_VESSEL, vesselDetailsBarge[0] );
		brgStowCngs.setFieldChange( InventoryBizMetafield.ERO_NBR, bkgGkey[0].toString() );
		brgStowCngs.setFieldChange( InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE );
		brgStowCngs.setFieldChange( InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.BOOK );
		brgStowCngs.setFieldChange( UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId );
		brgStowCngs.setFieldChange( UnitField.UNIT_PRIMARY_EQTYPE_ID, eqTypeId );
		brgStowCngs.setFieldChange( UnitField.UNIT_LINE_OPERATOR_ID, lineId );
		brgStowCngs.setFieldChange( UnitField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT );
		brgStowCngs.setFieldChange( UnitField.UNIT_GOODS_AND_CTR_WT_KG, new Double( "34001.0" ) );
		brgStowCngs.setFieldChange( UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL );
		brgStowCngs.setFieldChange( UnitField.UNIT_POL_ID, "LYT" );
		brgStowCngs.setFieldChange( UnitField.UNIT_POD_ID, "OAK" );

		BizRequest stowRequest = new BizRequest( getTestUserContextAtYrd1111() );

		CrudOperation crud = new CrudOperation( null, 1, "Unit", brgStowCngs, null );
		stowRequest.addCrudOperation( crud );
		// invEnterStowplan creates the inbound unit for the container.
		BizResponse stowResponse = CrudDelegate.executeBizRequest( stowRequest, "invEnterStowplan" );
		assertTrueResponseSuccess( stowResponse );


		// Reserves the stowed container against the booking item.
		BizResponse response = reserveEquipment( ctrId, (Long)eqoiGkey[0] );

		FieldChanges fcs = new FieldChanges();
		// Only the vessel visit changes, to vessel B, through updateBookingAndHazards as the yard
		// user.
		fcs.setFieldChange( OrdersField.EQO_VESSEL_VISIT, cvGkey[0] );
		response = OrdersDelegate.updateBookingAndHazards( getTestUserContextAtYrd1111(), fcs, bkgGkey[0] );

		assertTrueResponseSuccess( response );


		sessionForYard1111().invokeRunnable( () -> {

			Container ctr = Container.findContainer( ctrId );
			// findActiveUnit over the thread complex returns the container's active unit.
			Unit unit = AbstractEcMessageHandler.getUnitFinder().findActiveUnit( ContextHelper.getThreadComplex(), ctr );
			outBoundCV[0] = unit.getOutboundCv().getCvGkey();
			// The unit's outbound CV must now be vessel B's visit.
			assertTrue( outBoundCV[0].equals( cvGkey[0] ) );
		} );
	}

	
	/**
	 * Line roll ROLL with roll cutoff NO. Both visits are past cargo cutoff (yesterday), yet
	 * moving the booking to BRVV2 raises no warning. All three units (advised, inbound, EC-in)
	 * take origin HERE and destination THERE.
	 */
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
				// Purges use the literal values of the locals above.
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
			BookingRollEnum autoRoll = line.getLineopBkgRoll();
			// ensureLineopBkgRollCutoff gives the current cutoff setting; it is saved with the
			// roll setting and both are written back at the end.
			BookingRollCutoffEnum autoRollCutoff = line.ensureLineopBkgRollCutoff();
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.NO);
			_hibernateApi.save(line);
		// prep vessel & vessel visit
			VesselVisitDetails bkgVV = createVesselVisit("BRVV1", "BRVLI1", "BRCII1", "BRSI1", "BRVVID1");
			// Cargo cutoff yesterday puts the booking's current visit past cutoff.
			bkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
			CarrierVisit bkgVesselVisit = bkgVV.getCvdCv();
			bkgVesselVisit.updateCvOperator(line);
			VesselVisitDetails newBkgVV = createVesselVisit("BRVV2", "BRVLI2", "BRCII2", "BRSI2", "BRVVID2");
			// The new visit is past cargo cutoff as well.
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
				// The unit's declared CV is set to the booking's current visit, so the change to
				// the new visit is a roll.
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
				// Confirms both settings before the booking is changed.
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
				bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
				bkg.setEqoOrigin("HERE");
				bkg.setEqoDestination("THERE");
				// Origin, destination and vessel visit all change in one update.
				bkg.setEqoVesselVisit(newBkgVesselVisit);
				_hibernateApi.update(bkg);
				// Read before endHibernate, while the collector still holds this update's
				// messages.
				MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();	
				endHibernate();
				assertNotNull(messageCollector);
				// With cutoff NO, no warning is raised although both visits are past cutoff.
				assertFalse(messageCollector.containsMessageLevel(MessageLevel.WARNING));
				startHibernateAtYard1111();
				bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
				unit = Unit.hydrate(unitGkey);
				// Each unit now matches the booking's new origin and destination.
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
				// Writes back both saved roll settings.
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
				// Purges use the literal values of the locals above.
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
			// The current cutoff setting is saved so it can be written back with the roll setting.
			BookingRollCutoffEnum autoRollCutoff = line.ensureLineopBkgRollCutoff();
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
			// Cutoff ALL checks both the unit's old visit and the booking's new visit.
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.ALL);
			_hibernateApi.save(line);
		// prep vessel & vessel visit
			VesselVisitDetails bkgVV = createVesselVisit("BRVV3", "BRVLI3", "BRCII3", "BRSI3", "BRVVID3");
			bkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
			CarrierVisit bkgVesselVisit = bkgVV.getCvdCv();
			// The old visit id is kept to look for it in the text of the first warning.
			String oldCvId = bkgVesselVisit.getCvId();
			bkgVesselVisit.updateCvOperator(line);
			VesselVisitDetails newBkgVV = createVesselVisit("BRVV4", "BRVLI4", "BRCII4", "BRSI4", "BRVVID4");
			newBkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
			CarrierVisit newBkgVesselVisit = newBkgVV.getCvdCv();
			// The new visit id is kept to look for it in the text of the second warning.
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
				// Confirms cutoff ALL before the booking change.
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
				// Vessel visit, origin and destination change in one update.
				bkg.setEqoVesselVisit(newBkgVesselVisit);
				bkg.setEqoOrigin("HERE");
				bkg.setEqoDestination("THERE");
				_hibernateApi.update(bkg);
				MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();				
				endHibernate();
				assertNotNull(messageCollector);
				// With cutoff ALL and both visits past cutoff, two warnings come in order:
				// PAST_CUTOFF_FOR_OLD_VESSEL naming the old visit, then PAST_CUTOFF_FOR_NEW_VESSEL
				// naming the new one.
				assertTrue(messageCollector.containsMessageLevel(MessageLevel.WARNING));
				List<UserMessage> messages = messageCollector.getMessages(MessageLevel.WARNING);				
				assertEquals("Unit's old Vessel Cutoff Check", OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_OLD_VESSEL, messages.get(0).getMessageKey());
				assertTrue(messages.get(0).toString().contains(oldCvId));
				assertEquals("Booking's new Vessel Cutoff Check", OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL, messages.get(1).getMessageKey());
				assertTrue(messages.get(1).toString().contains(newCvId));
				startHibernateAtYard1111();
				bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
				unit = Unit.hydrate(unitGkey);
				// None of the units rolls: all keep ADLD and SIND.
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
				// Writes back both saved roll settings.
				line = LineOperator.findOrCreateLineOperator("MAT");
				line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
				line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, autoRollCutoff);
				endHibernate();
				
			}
			catch (BizViolation inBizViolation) {				
				failOnException("Failed........", inBizViolation);
			}
	}


    
    /**
     * Line roll ROLL with roll cutoff NEWVESSEL. Moving the booking to a visit that is past cargo
     * cutoff raises PAST_CUTOFF_FOR_NEW_VESSEL, and the three units keep origin ADLD and
     * destination SIND.
     */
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
            // Purges units on the 4200 item and by container, the booking and both visit ids.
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
        BookingRollEnum autoRoll = línea.getLineopBkgRoll();
        // Both settings are saved for the write-back at the end.
        BookingRollCutoffEnum autoRollCutoff = línea.ensureLineopBkgRollCutoff();
        línea.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        // NEWVESSEL limits the cutoff check to the booking's new visit.
        línea.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, BookingRollCutoffEnum.NEWVESSEL);
        _hibernateApi.save(línea);
        
        VesselVisitDetails bkgVV = createVesselVisit( bkgCvId,  "BRVLI5",  "BRCII5",  "BRSI5",  "BRVVID5");
        // The booking's first visit is past cargo cutoff.
        bkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
        final CarrierVisit bkgVesselVisit = bkgVV.getCvdCv();
        String bkgCarrierVisitId = bkgVesselVisit.getCvId();
        bkgVesselVisit.updateCvOperator(línea);
      
        VesselVisitDetails newBkgVV = createVesselVisit( bkgCvId,  "BRVLI5",  "BRCII5",  "BRSI5",  "BRVVID5");
        // The visit the booking moves to is also set past cargo cutoff, and its id is kept to look
        // for it in the warning text.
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
            // Booking on the first visit with POD1 and POD2 from routing points 1 and 2, and later
            // origin, destination, shipper and consignee.
            Booking bkg = Booking.findOrCreateBooking(bkgNumber, línea, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2);

            EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
            EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 5L, eqtype);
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
           
            endHibernate();
      
      //rectify the first UFV as advised

            startHibernateAtYard1111();
            RectifyParms parms = new RectifyParms();
            parms.setUnitVisitState(UnitVisitStateEnum.ADVISED);
            parms.setUfvTransitState(UfvTransitStateEnum.S10_ADVISED);
            try
            {
               // Rectify to ADVISED and S10_ADVISED on the first unit.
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
                  // Rectify to ACTIVE and S20_INBOUND on the second unit.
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
                  assertTrue(BookingRollEnum.ROLL.equals(línea.getLineopBkgRoll()));
                  // Confirms NEWVESSEL before the booking change.
                  assertTrue(BookingRollCutoffEnum.NEWVESSEL.equals(línea.ensureLineopBkgRollCutoff()));
                  endHibernate();
                   
                   startHibernateAtYard1111();
                   RectifyParms parms3 = new RectifyParms();
                   parms3.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
                   parms3.setUfvTransitState(UfvTransitStateEnum.S30_ECIN);
                   try
                   {
                      // Rectify to ACTIVE and S30_ECIN on the third unit.
                      getMngr().rectifyUfv(unit3.getUfvForFacilityLiveOnly(fcy), parms3);
                   }
                   catch (BizViolation e)
                   {        	  
                     failOnException("no exception expected when rectifying ufv: " + e, e);
                   }
                   endHibernate();
       // now let's try update the booking with the new vessel                
                   
       startHibernateAtYard1111(); 
       bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
       
       // Vessel visit, origin and destination change together.
       bkg.setEqoVesselVisit(newBkgVesselVisit);
       bkg.setEqoOrigin("HERE");
       bkg.setEqoDestination("THERE");
       _hibernateApi.update(bkg);
       
       MessageCollector messageCollector = ContextHelper.getThreadMessageCollector();
       endHibernate();

       assertNotNull(messageCollector);
       assertTrue( messageCollector.containsMessageLevel(MessageLevel.WARNING));

       List<UserMessage> messages =  messageCollector.getMessages(MessageLevel.WARNING);
 		// The first warning is PAST_CUTOFF_FOR_NEW_VESSEL, and its text names the new visit id.
 		assertEquals( "Booking new Vessel Cutoff Check", OrdersPropertyKeys.ERRKEY__PAST_CUTOFF_FOR_NEW_VESSEL, messages.get(0).getMessageKey());
       assertTrue(messages.get(0).toString().contains(newCvId));

// Now check that the units kept their original goods origin and destination
       
       startHibernateAtYard1111();
       bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
       unit = Unit.hydrate(unitGkey);
       // No unit rolled: all keep ADLD and SIND.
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
       // Writes back both saved settings on the reloaded line.
       línea = LineOperator.findOrCreateLineOperator(lineId);
       línea.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
       línea.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL_CUTOFF, autoRollCutoff);
       endHibernate();

           
        } catch (BizViolation inBizViolation) {
            failOnException("Failed........", inBizViolation);
        }

    }
    
    /**
     * Stuffing an empty storage unit in the yard with an export booking turns it into an EXPORT
     * FCL unit whose departure order item is the booking item, and raises that item's tally by
     * one.
     */
    public void testAssignBookingInStuffAction() {

		final String ctrID = "TABS12345";
		final String bkgNbr = "TABBKG01";
		final String lineId = "MAT";
		final String bkgCV = "TABSCV";
		final String eqTypeId = "4200";

		// Holds the item tally read before stuffing, to compare after.
		Long originalTally = 0L;
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {

			protected void doInTransaction() {

				// Only the container's units are purged; the booking and visit are found or
				// created again.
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

			// A yard unit of type 4200 made by InventoryTestUtils; it starts in category STORAGE.
			UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrID,
					eqTypeId, UfvTransitStateEnum.S40_YARD);
			ufvGkey=  ufv.getUfvGkey();

			Unit unit = ufv.getUfvUnit();
			assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());
			// Made empty (MTY) first, since stuffing should turn it into FCL.
			unit.updateFreightKind(FreightKindEnum.MTY);

			Facility fcy = ContextHelper.getThreadFacility();
			assertNotNull(fcy);

			final EquipType eqtype = EquipType
					.findOrCreateEquipType(eqTypeId);


			// Booking TABBKG01 for line MAT, FCL, loading at the facility, with POD1 and POD2 from
			// routing points 1 and 2.
			Booking bkg = Booking.findOrCreateBooking(bkgNbr, línea, vv,
					FreightKindEnum.FCL, fcy.getFcyRoutingPoint(),
					getRoutingPoint1(), getRoutingPoint2());
			bkgGkey = bkg.getEqboGkey();

			// A 4200 item for 50 units, matching the unit's type.
			bkgItemGKey = EquipmentOrderItem
					.findOrCreateOrderItem(bkg, 50L, eqtype).getEqboiGkey();

			
			EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(
					EqBaseOrderItem.class, bkgItemGKey);
			// The tally is read through EqBaseOrderItem, the same type the final check loads.
			originalTally = eqboi.getEqoiTally();

			endHibernate();
		} catch (BizViolation inBizViolation) {
			failOnException("",inBizViolation);
		}

		assertNotNull(bkgGkey);
		sleep(2);

		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		FieldChanges changes = new FieldChanges();
		// The stuff request targets the unit visit by primary key, with no goods id or strip note.
		// It names the booking by gkey in string form and the item by its gkey.
		changes.setFieldChange(MetafieldId.PRIMARY_KEY, ufvGkey);
		changes.setFieldChange(InventoryGuiMetafield.STUFF_GOODS_ID, null);
		changes.setFieldChange(InventoryGuiMetafield.STRIP_NOTE, null);
		changes.setFieldChange(InventoryGuiMetafield.ASSIGNBKG_EXPORT_BOOKING,
				bkgGkey.toString());
		changes.setFieldChange(InventoryBizMetafield.EQO_ITEM, bkgItemGKey);

		CrudOperation crud = new CrudOperation(null, 2,
				"UnitFacilityVisit", changes, null);

		request.addCrudOperation(crud);

		// invStuffUnit processes the single update operation on UnitFacilityVisit.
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
		// The stuffed unit's departure order item is the booking item.
		assertEquals(eqboi, unit.getUnitPrimaryUe().getUeDepartureOrderItem());
		// The tally grows by one, from originalTally to originalTally + 1.
		assertEquals(originalTally + 1, eqboi.getEqoiTally().longValue());

		endHibernate();

	}

	/**
	 * The unit's type (4200) differs from the only booking item's type (2200), so stuffing must
	 * fail with MATCHING_EQOI_NOT_FOUND.
	 */
	public void testStuff2200EqTypeUnitWith2400EqTypeBooking() {

		final String ctrID = "TABS16305";
		final String bkgNbr = "TABS16148";
		final String lineId = "MAT";
		final String bkgCV = "TABVEN";
		final String eqTypeId = "4200";
		final String unitEqTypeId = "2200";

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {

			protected void doInTransaction() {

				purgeUnitsByEqId(ctrID);
			}
		});

		// Arrays carry the keys out of the anonymous callback into the request built afterwards.
		final Serializable bkgGkey[] = new Serializable[1];
		final Serializable bkgItemGKey[] = new Serializable[1];
		final Serializable ufvGkey[] = new Serializable[1];

		// A PersistenceTemplate with the yard user context runs the setup in one transaction.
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

					// The yard unit is made with eqTypeId 4200.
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

					// The only item is created with the unit type variable, which holds 2200.
					bkgItemGKeyp = EquipmentOrderItem
							.findOrCreateOrderItem(bkg, 50L, unitEqtype)
							.getEqboiGkey();

					EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(
							EqBaseOrderItem.class, bkgItemGKeyp);
					originalTally = eqboi.getEqoiTally();
				} catch (BizViolation inBizViolation) {
					failOnException("", inBizViolation);
				}
				// Copied out at the end of the callback, after the try block has finished.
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
		// assertResponseFailed checks that the request failed with the matching-item-not-found
		// key.
		assertResponseFailed(response,
				OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND);

	}

    /**
     * A yard unit first reserved to an export booking item can then be stuffed with that booking.
     * It becomes EXPORT FCL on the item, and the item's tally rises by one over its value at
     * creation.
     */
    public void testAssignReservedUnitBookingInStuffAction() {
        final String ctrId = getUniqueId("DEQU", 7); // container ID
        final String bkgNbr = getUniqueId("DEQ", 5); //Booking Number
        final String eqTypeId = "2200";  // Equiptment type
        final String cvId = getUniqueId("DQV", 5); // call vessel ID
        // The map carries the booking, item and visit gkeys, and the original tally, between the
        // separate sessions below.
        final Map<String, Object> result = new HashMap<String, Object>();
        MessageCollector mc = null;

        // invoke returns the session's message collector, which assertTrueResponseSuccess checks.
        mc = sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        try {
                            ScopedBizUnit line = getTestLineOp1();
                            assertNotNull(line);
                            EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);
                            Container ctr = Container.findOrCreateContainer(ctrId, "2200", DataSourceEnum.TESTING);
                            // The test line operator is made the container's equipment operator.
                            ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, line.getBzuGkey());
                            // Create Export Booking.
                            Booking bkg = getBooking(bkgNbr, cvId, "POPEYE");
                            assertNotNull(bkg);
                            bkg.setEqoCategory(UnitCategoryEnum.EXPORT);
                            // Create Equipment Order Item.
                            EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 5L, eqtype);
                            result.put("EQO_GKEY", bkg.getEqboGkey());
                            result.put("EQOI_GKEY", eqoi.getEqboiGkey());
                            result.put("ORIGINAL_TALLY", eqoi.getEqoiTally());
                        } catch (BizViolation inBizViolation) {
                            failOnException("", inBizViolation);
                        }
                    }
                });
        assertTrueResponseSuccess(mc);
        mc = sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        try {
                            // Yard unit for the container, made empty and given the complex's
                            // generic truck visit as outbound carrier before it is reserved.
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
        // Reserves the unit against the item before the stuff request.
        BizResponse response = reserveEquipment(ctrId, (Long) result.get("EQOI_GKEY"));
        assertTrueResponseSuccess(response);

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, (Serializable) result.get("UFV_GKEY"));
        changes.setFieldChange(InventoryGuiMetafield.STUFF_GOODS_ID, null);
        changes.setFieldChange(InventoryGuiMetafield.STRIP_NOTE, null);
        changes.setFieldChange(InventoryGuiMetafield.ASSIGNBKG_EXPORT_BOOKING, ((Long)result.get("EQO_GKEY")).toString());
        changes.setFieldChange(InventoryBizMetafield.EQO_ITEM, (Long) result.get("EQOI_GKEY"));

        CrudOperation crud = new CrudOperation(null, 2, "UnitFacilityVisit", changes, null);
        request.addCrudOperation(crud);
        // Stuffing the reserved unit succeeds.
        response = CrudDelegate.executeBizRequest(request, "invStuffUnit");
        assertTrueResponseSuccess(response);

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
                        // The tally is one above the value stored when the item was created.
                        assertEquals(((Long)result.get("ORIGINAL_TALLY"))+1, eqboi.getEqoiTally().longValue());
                    }
                }
        );
        assertTrueResponseSuccess(mc);
    }

    /**
     * Locks the booking's vessel visit by setting no-client-access on its details. Stuffing a unit
     * with a booking on that visit must then fail with ERROR_VESSEL_VISIT_LOCKED.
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
                        purgeUnitsByEqId(ctrID);
                    }
                });
        startHibernateAtYard1111();
        //Set Vessel visit lock.
        Serializable bkgGkey = null;
        Serializable bkgItemGKey = null;
        final Long[] ufvGkey = new Long[1];
        final Long[] finalUnitBkgGkey = new Long[1];
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
            // A test vessel visit MARCV for line MAT.
            CarrierVisit vv = createTestVesselVisit(bkgCV, lineId);
            // Booking BKG001 on the locked visit; its gkey is used for the assign call at the end.
            Booking unitBkg = getBooking("BKG001", vv.getCvId(), lineId);
            assertNotNull(unitBkg);
            finalUnitBkgGkey[0] = unitBkg.getEqboGkey();
            VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(vv);
            assertNotNull(vvd);
            // No client access on the visit details is the lock the failure key refers to.
            vvd.setFieldValue(VesselGuiMetafield.VVD_IS_NO_CLIENT_ACCESS, true);
            UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrID, eqTypeId, UfvTransitStateEnum.S40_YARD);
            ufvGkey[0] = ufv.getUfvGkey();
            Unit unit = ufv.getUfvUnit();
            assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());
            unit.updateFreightKind(FreightKindEnum.MTY);

            Facility fcy = ContextHelper.getThreadFacility();
            assertNotNull(fcy);
            EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);
            // The booking on the same locked visit, with a 4200 item for 50 units.
            Booking bkg = Booking.findOrCreateBooking(bkgNbr, line, vv, FreightKindEnum.FCL, fcy.getFcyRoutingPoint(), getRoutingPoint1(), getRoutingPoint2());
            bkgGkey = bkg.getEqboGkey();
            bkgItemGKey = EquipmentOrderItem.findOrCreateOrderItem(bkg, 50L, eqtype).getEqboiGkey();
            EqBaseOrderItem eqboi = (EqBaseOrderItem) _hibernateApi.load(EqBaseOrderItem.class, bkgItemGKey);
            originalTally = eqboi.getEqoiTally();
            endHibernate();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        assertNotNull(bkgGkey);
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
        // The stuff request is refused with the vessel-visit-locked key.
        assertResponseFailed(response, ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED);

        assignExportBookingByUfvs(ufvGkey, finalUnitBkgGkey[0]);
        assertResponseFailed(response, ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED);
    }

    /**
     * All three cutoffs (cargo, reefer, hazardous) on the booking's visit are yesterday, but the
     * override-cutoff flag on the booking lets stuffing succeed. The unit becomes EXPORT FCL on
     * the item.
     */
    public void testAssignBookingWithOverrideInStuffAction() {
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
            // Roll is set to ROLL on MAT and not written back here.
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
            VesselVisitDetails bkgVV = createVesselVisit("MWVV3", "MWVLI3", "MWCII3", "MWSI3", "MWVVID3");
            // Cargo, reefer and hazardous cutoffs all in the past.
            bkgVV.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, getYesterdayDate());
            bkgVV.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, getYesterdayDate());
            bkgVV.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, getYesterdayDate());
            CarrierVisit bkgVesselVisit = bkgVV.getCvdCv();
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
            // The override flag is what lets the stuff request pass the cutoff checks.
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
     * A user whose role holds the pre-advise privileges pre-advises against a booking number that
     * doesn't exist. The line has ad-hoc booking creation off, so the request fails with
     * PREADVISE_NO_AD_HOC_BOOKING_CREATION_ALLOWED.
     */
    public void testPreAdvExpNewBkgNoPriv() {
        String ctrId = getUniqueId("TAPU", 7);
        String userId = getUniqueId("15854", 3);
        String roleId = getUniqueId("15854", 3);
        String cvId = getUniqueId("TPV", 3);
        String bkgNbr = getUniqueId("15854", 3);
        String matLineId = "MAT";

        // The container's units are purged first so the pre-advise creates a new unit.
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

                        // The user id doubles as name and password. setScope places the user at
                        // the operator, complex 11, facility 111 and yard 1111.
                        ArgoUser user = ArgoUser.findOrCreateArgoUser(userId, userId, userId, userId);
                        user.setScope(getOpr1().getId(), getCpx11().getId(), getFcy111().getId(), getYrd1111().getId());

                        Set<SecRole> roles = new HashSet<SecRole>();
                        SecRole role;
                        role = ArgoSecRole.findOrCreateSecRole(roleId);
                        roleGkey[0] = role.getRoleGkey();

                        // The role gets the five pre-advise privileges: export, add, delete, edit
                        // and view.
                        role.addPrivilege(ArgoPrivs.PREADVISE_EXPORT);
                        role.addPrivilege(ArgoPrivs.PREADVISE_ADD);
                        role.addPrivilege(ArgoPrivs.PREADVISE_DELETE);
                        role.addPrivilege(ArgoPrivs.PREADVISE_EDIT);
                        role.addPrivilege(ArgoPrivs.PREADVISE_VIEW);
                        user.setBuserRoleList(roles);
                        user.setBuserActive("Y");

                        LineOperator.findOrCreateLineOperator(matLineId);

                        VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
                        CarrierService service = findOrCreateVesselService(cvId, cvId,
                            new String[]{"USLAX", "USOAK", "NZAKL", "NZLYT", "CNHKG", "SGSIN"});
                        // A declared vessel visit for line MAT under a service with six calls; its
                        // gkey goes into the request.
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

        // The line is found by id here, since the callback above created it.
        LineOperator line = LineOperator.findLineOperatorById(matLineId);
        line.setFieldValue(ArgoGuiMetafield.LINEOP_BKG_ADHOC, Boolean.FALSE); // Disallow ad-hoc booking creation
        Long lineGkey = line.getBzuGkey();

        EquipType type2200 = EquipType.findEquipType("2200");

        // POL OAK and POD1 LYT are found or created by id and UN location.
        RoutingPoint pol = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("LYT", "NZLYT");

        ScopeCoordinates scope = getScope();
        endHibernate();

        // getAuthenticatedUserContext logs in as the new user with its id as password, at the
        // scope built by getScope.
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

        CrudOperation crud = new CrudOperation(null, 2, "Unit", changes, null);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");

        // The request is refused because the booking number is unknown and the line does not allow
        // ad-hoc creation.
        assertResponseFailed(response, OrdersPropertyKeys.ERRKEY__PREADVISE_NO_AD_HOC_BOOKING_CREATION_ALLOWED);

        //-----------------------------------------------------------------
        // Clean up before exiting
        sessionForYard1111().invoke(
            new CarinaPersistenceCallback() {
                // Cleanup deletes the user and then the role by gkey; it is not in a finally
                // block, so it only runs when the asserts above pass.
                protected void doInTransaction() {
                    ArgoUser user = ArgoUser.findArgoUser(userId);
                    ArgoUtils.carefulDelete(user);

                    // remove the roles created for this test
                    purgeRoleByGkey(roleGkey[0]);
                }
            }
        );
    }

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
                // The container's units are purged so the pre-advise creates a new unit.
                purgeUnitsByEqId("TPAE5781234");
            }
        });

        final String eqTypeId = "2200";

        final Long[] roleGkey = new Long[1];
        final Long[] vVisitGkey = new Long[1];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try{
                    findOrCreateTestContainer(ctrId, eqTypeId);
                    ArgoUser user = ArgoUser.findOrCreateArgoUser(userId,userId,userId,userId);
                    // The qualified BookingSaTestSuite.this calls reach the outer test instance
                    // from inside the anonymous callback.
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
                    user.setBuserRoleList(roles);
                    user.setBuserActive("Y");

                    LineOperator.findOrCreateLineOperator(matLineId);

                    VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
                    CarrierService service = findOrCreateVesselService(cvId, cvId, new String[]{"USLAX", "USOAK", "NZAKL", "NZLYT", "CNHKG", "SGSIN"});
                    CarrierVisit vesselVisit = vvf.createTestVesselVisit(ContextHelper.getThreadFacility(), cvId, service.getSrvcId(), "MAT", "TPAR01", "TPA01", "DECLARED CV", "TPAL01", "TPAC01", "PAIB01", "PAOB01", null);
                    vVisitGkey[0] = vesselVisit.getCvGkey();
                }catch(BizViolation inBizViolation){
                    failOnException("",inBizViolation);
                }
            }
        });

        startHibernateAtYard1111();
        LineOperator line = LineOperator.findLineOperatorById(matLineId);
        // Ad-hoc creation is turned on only when it is off, so that the pre-advise may create the
        // booking.
        boolean isBkgAdhoc = line.getLineopBkgAdhoc();
        if(!isBkgAdhoc ){
            line.setFieldValue(ArgoGuiMetafield.LINEOP_BKG_ADHOC, Boolean.TRUE);
        }
        Long lineGkey = line.getBzuGkey();
        EquipType type2200 = EquipType.findEquipType("2200");
        RoutingPoint pol = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        RoutingPoint pod1 = RoutingPoint.findOrCreateRoutingPoint("LYT", "NZLYT");
        ScopeCoordinates scope = getScope();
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

        CrudOperation crud = new CrudOperation(null, 2, "Unit", changes, null);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");
        // The pre-advise against the unknown number succeeds, since ad-hoc creation is allowed.
        assertTrueResponseSuccess(response);
        startHibernateAtYard1111();
        // Checks that looking up bookings by the new number returns a result.
        assertNotNull(Booking.findBookingsByNbr(bkgNbr));
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ArgoUser user = ArgoUser.findArgoUser(userId);
                ArgoUtils.carefulDelete(user);

                // Deletes the user and role made for this test.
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
        // The required temperature in degrees C set on the booking item and later expected on the
        // unit's reefer requirements.
        final double tempReqdC = 1;

        //Clean up first.
        startHibernateAtYard1111();
        // Units of the container and the booking are purged before the barge visit is built.
        purgeUnitsByEqId(ctrId);
        purgeBooking(bkgNbr, aplLineId);
        endHibernate();

        startHibernateAtYard1111();
        // Set up our barge and stow plan
        final Serializable[] bargeGkey = new Serializable[1];
        // Create the barge visit and set its next facility
        CarrierVisit bargeVisit = createVesselVisit(cvId, aplLineId);
        bargeGkey[0] = bargeVisit.getCvGkey();
        // Next facility 112 on the visit.
        bargeVisit.setCvNextFacility(getFcy112());
        endHibernate();

        startHibernateAtYard1111();
        Serializable bkgGkey = null;
        Serializable eqboiGkey = null;
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(aplLineId);

            // Set up the booking
            EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);
            // Type 45R1 is marked temperature controlled, so the unit made from it carries reefer
            // requirements.
            eqtype.setFieldValue(ArgoGuiMetafield.EQTYP_IS_TEMPERATURE_CONTROLLED, Boolean.TRUE);

            // Special stow AD is found or created and then set on the booking.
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
            // Booking on the barge visit, loading at the facility, with POD1 and POD2 from routing
            // points 2 and 5. Optional POD is point 4 and special stow is AD.
            bkgGkey = bkg.getEqboGkey();
            bkg.setEqoSpecialStow(stow);
            bkg.setEqoPodOptional(getRoutingPoint4());
            // A 45R1 item for 50 units with the required temperature.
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
            // One booking hazard: IMDG_12 with UN 1112.
            bkg.attachHazards(bkgHzrds);

            // Now to the EqOrderItem
            endHibernate();
            startHibernateAtYard1111();

            eqboi = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, eqboiGkey);
            // The hazards entity is attached to the item first. The two items (IMDG_12 UN 1112 and
            // IMDG_16 UN 1166) are then added to it and saved on their own.
            Hazards eqboiHazards = Hazards.createHazardsEntity();
            eqboi.attachHazards(eqboiHazards);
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
        // Stows the container on the barge visit details as a barge stow against the booking by
        // gkey. The unit is export FCL, with the type's tare weight as weight, POL OAK and POD
        // LYT.
        brgStowCngs.setFieldChange(InventoryBizMetafield.UNIT_INBOUND_VESSEL, cv.getCvCvd().getCvdGkey());
        brgStowCngs.setFieldChange(InventoryBizMetafield.ERO_NBR, bkgGkey.toString());
        brgStowCngs.setFieldChange(InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE);
        brgStowCngs.setFieldChange(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.BOOK);
        brgStowCngs.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        brgStowCngs.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE_ID, eqtype.getEqtypId());
        brgStowCngs.setFieldChange(UnitField.UNIT_LINE_OPERATOR_ID, aplLineId);
        brgStowCngs.setFieldChange(UnitField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
        brgStowCngs.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, eqtype.getEqtypTareWeightKg());
        brgStowCngs.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        brgStowCngs.setFieldChange(UnitField.UNIT_POL_ID, "OAK");
        brgStowCngs.setFieldChange(UnitField.UNIT_POD_ID, "LYT");

        endHibernate();
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        CrudOperation crud = new CrudOperation(null, 2, "Unit", brgStowCngs, null);
        request.addCrudOperation(crud);
        // invEnterStowplan creates the advised unit on the barge.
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
            // Optional POD, special stow and required temperature on the unit all come from the
            // booking and its item.
            assertEquals(getRoutingPoint4(), unit.getUnitRouting().getRtgOPT1());
            assertEquals(bkg.getEqoSpecialStow(), unit.getUnitSpecialStow());
            assertEquals(Double.valueOf(tempReqdC), unit.getUnitGoods().getGdsReeferRqmnts().getRfreqTempRequiredC());

            Hazards unitHzds = unit.getUnitGoods().getGdsHazards();
            // Two hazard items on the unit, of classes IMDG_12 and IMDG_16; the IMDG_12 UN 1112
            // entry on both booking and item appears once.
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
          // The booking number carries two spaces before and after it.
          final String bkgNum1 = "  BK9378  ";
          final String lineOp = "LINEOP";
          sessionForYard1111().invoke(new CarinaPersistenceCallback() {
          protected void doInTransaction() {
             // Line operator LINEOP; any earlier booking with the trimmed number is purged.
             ScopedBizUnit lop = findOrCreateTestScopedBizUnit(lineOp, BizRoleEnum.LINEOP);
             //Remove the booking if created in any previous tests
             purgeBooking(bkgNum1.trim(),lop);

             BizRequest request = null;
             BizResponse response = null;

             //First time, create the booking
             try{
                FieldChanges fcs = new FieldChanges();
                fcs.setFieldChange(InventoryField.EQBO_NBR,bkgNum1);
                fcs.setFieldChange(OrdersField.EQO_LINE, lop.getBzuGkey());

                CrudOperation co  = new CrudOperation();
                co.setFieldChanges(fcs);

                request = new BizRequest(getTestUserContextAtYrd1111());
                request.addCrudOperation(co);
                // Creates the booking through ordCreateBookingAndHazards with the padded number
                // and the line.
                response = CrudDelegate.executeBizRequest(request,"ordCreateBookingAndHazards");
             } catch(Exception ne){
                 fail("Error in creating EQO" + ne);
             }
             assertTrueResponseSuccess("Booking not created", response);

             // Checking if booking number with white spaces in prefix and suffix are saved as without white spaces
             Booking booking = null;
             try{
                   // Found by the trimmed number with no vessel visit; the stored number must
                   // equal the trimmed text.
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
                   // Booking.create with the trimmed number must throw DUPLICATE_BKG; when it
                   // throws, booking is left null.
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

        // Two unique 4200 containers with line APL as equipment operator, made inside one
        // transaction.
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

                // Keys go into arrays so the later callbacks can load the line and visit again.
                lineGkey[0] = line.getBzuGkey();
                CarrierVisit vv = findOrCreateVesselVisit(cvId, aplLineId);
                vvGkey[0] = vv.getCvGkey();

                // Create couple of empty containers which will be attached to booking
                try{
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
                    // A domestic booking with a 4200 item for 50 units.
                    Booking bkg =
                            Booking.findOrCreateBooking(bkgNbr, line, vv, FreightKindEnum.FCL, fcy.getFcyRoutingPoint(), getRoutingPoint1(), getRoutingPoint2());
                    assertNotNull(bkg);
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
                    // Empty yard unit with the generic truck visit as outbound carrier; it stays
                    // in category STORAGE.
                    ufv1.updateObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
                    assertEquals(UnitCategoryEnum.STORAGE, unit1.getUnitCategory());

                    //Make second container within booking criteria
                    UnitFacilityVisit ufv2 = InventoryTestUtils.makeUfv(ctrId2, "4200", UfvTransitStateEnum.S40_YARD);
                    ufvGkey[1]=ufv2.getUfvGkey();
                    unit2 = ufv2.getUfvUnit();
                    unit2.updateFreightKind(FreightKindEnum.MTY);
                    // The second container is made EXPORT, which the reserve below changes as
                    // well.
                    unit2.updateCategory(UnitCategoryEnum.EXPORT);
                    ufv2.updateObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));

                } catch(BizViolation e){
                    failOnException("", e);
                }
            }
        });


        // updateDetails sets line operator APL on both unit visits before the reserve.
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UFV_LINE_OPERATOR, lineGkey[0]);
        updateDetails(ufvGkey,changes);
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        // invReserveEquipmentByUfvs takes the visit keys and the booking gkey as string
        // parameters.
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), ufvGkey);
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(bkgGkey[0]));
        BizResponse response2 = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
        assertTrueResponseSuccess(response2);

        //Now make sure few things.
        startHibernateAtYard1111();
		Unit unit1 = reloadUnitById(ctrId1);
        // Both units become DOMESTIC, the one that was STORAGE and the one that was EXPORT: the
        // reserve gives them the booking's category.
        assertEquals(UnitCategoryEnum.DOMESTIC, unit1.getUnitCategory());

        Unit unit2 = reloadUnitById(ctrId2);
        assertEquals(UnitCategoryEnum.DOMESTIC, unit2.getUnitCategory());
		endHibernate();


    }

    /**
     * A single empty storage unit reserved to a domestic booking item through reserveEquipment
     * takes category DOMESTIC.
     */
    public void testReserveDomesticBkgFromEqoi() {
        // create ufv in the yard.
        final String ctrId = getUniqueId("DEQU", 7);
        final String bkgNbr = getUniqueId("DEQ", 5);
        final String eqTypeId = "4200";
        final String cvId = getUniqueId("DQV", 5);
        final Long[] eqoiGkey = new Long[1];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    ScopedBizUnit line = getTestLineOp1();
                    assertNotNull(line);
                    EquipType eqtype = EquipType.findOrCreateEquipType("4200");
                    Container ctr = Container.findOrCreateContainer(ctrId, "4200", DataSourceEnum.TESTING);
                    ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, line.getBzuGkey());
                    // getBooking creates the visit and booking for POPEYE; the booking is then set
                    // DOMESTIC.
                    Booking bkg = getBooking(bkgNbr, cvId, "POPEYE");
                    assertNotNull(bkg);
                    bkg.setEqoCategory(UnitCategoryEnum.DOMESTIC);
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
                    // Empty yard unit with the generic truck as outbound carrier, category
                    // STORAGE.
                    UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
                    Unit unit = ufv.getUfvUnit();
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

        startHibernateAtYard1111();
        Unit unit =  reloadUnitById(ctrId);
        // After the reserve, the unit's category is DOMESTIC.
        assertEquals(UnitCategoryEnum.DOMESTIC, unit.getUnitCategory());
        endHibernate();

    }

    /**
     * Two storage units reserved to a DOMESTIC booking become DOMESTIC. Changing the booking's
     * category to EXPORT then moves both units to EXPORT.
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
                    // A 4200 item for 50 units, enough for both reservations.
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
        // The test line operator becomes the equipment operator of both containers.
        setEqOperator(ctr, getTestLineOp1(), DataSourceEnum.TESTING);
        ctr = Container.findContainer(ctrId2);
        setEqOperator(ctr, getTestLineOp1(), DataSourceEnum.TESTING);
        endHibernate();

        // Each container is reserved to the same item.
        BizResponse response =  reserveEquipment(ctrId1, eqoiGkey[0]);
        assertTrueResponseSuccess(response); 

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
        // The booking category changes to EXPORT through the orders delegate as the yard user.
        OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);

        startHibernateAtYard1111();
        unit1 =  reloadUnitById(ctrId1);
        // Both reserved units follow the booking to EXPORT.
        assertEquals(UnitCategoryEnum.EXPORT, unit1.getUnitCategory());
        unit2 =  reloadUnitById(ctrId2);
        assertEquals(UnitCategoryEnum.EXPORT, unit2.getUnitCategory());
        endHibernate();

    }

    /**
     * A unit reserved to a domestic booking of line GMAT (roll ROLL) rolls when the booking moves
     * to a new vessel visit. After that visit's details are locked, the same booking update fails
     * with ERROR_VESSEL_VISIT_LOCKED. The roll setting is written back in finally.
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
        // The current roll setting is saved; the finally block writes it back even when an
        // assertion fails.
        BookingRollEnum autoRoll = line.getLineopBkgRoll();
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        endHibernate();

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

                        // Empty yard unit with the generic truck as outbound carrier, given line
                        // GMAT as operator.
                        UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
                        Unit unit = ufv.getUfvUnit();
                        unit.updateFreightKind(FreightKindEnum.MTY);
                        CarrierVisit someTruck = CarrierVisit.getGenericTruckVisit(getCpx11());
                        ufv.updateObCv(someTruck);

                        unitGkey[0] = unit.getUnitGkey();
                        assertEquals(UnitCategoryEnum.STORAGE, unit.getUnitCategory());

                        unit.updateLineOperator(line);
                    } catch (BizViolation inBizViolation)               {
                        failOnException("", inBizViolation);
                    }
                }
            });

            startHibernateAtYard1111();
            line = LineOperator.findLineOperatorById(mat);
            Container container = Container.findContainer(ctrId);
            // Line GMAT also becomes the container's equipment operator before the reserve.
            container.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, line.getBzuGkey());
            endHibernate();


            BizResponse response = reserveEquipment(ctrId, eqoiGkey[0]);
            assertTrueResponseSuccess(response);

            startHibernateAtYard1111();
            Unit unit = Unit.hydrate(unitGkey[0]);
            // After the reserve, the unit takes the booking's category DOMESTIC.
            assertEquals(UnitCategoryEnum.DOMESTIC, unit.getUnitCategory());
            endHibernate();

            final Serializable[] cvGkey = new Serializable[1];
            sessionForYard1111().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                     // A new visit for GMAT, the target of the booking update.
                     CarrierVisit cv = createTestVesselVisit(newCvId, mat);
                     cvGkey[0] = cv.getCvGkey();
                }
            });

            FieldChanges fcs = new FieldChanges();
            fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);
            // Moving the booking to the new visit is expected to roll the reserved unit.
            response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
            assertTrueResponseSuccess(response);

            startHibernateAtYard1111();
            // getUnitAfterRoll polls until the UNIT_ROLL event is seen, or returns null once its
            // wait runs out.
            unit = getUnitAfterRoll(ctrId);
            assertNotNull(unit);
            endHibernate();

            startHibernateAtYard1111();
            CarrierVisit cv = CarrierVisit.hydrate(cvGkey[0]);
            VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
            assertNotNull(vvd);
            // Locks the new visit's details; the next update to it must be refused.
            vvd.setFieldValue(VesselGuiMetafield.VVD_IS_NO_CLIENT_ACCESS, true);
            endHibernate();

            fcs = new FieldChanges();
            fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);
            response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
            // The same update now fails with the vessel-visit-locked key.
            assertResponseFailed(response, ArgoPropertyKeys.ERROR_VESSEL_VISIT_LOCKED);
        } finally {

            startHibernateAtYard1111();
            line = LineOperator.findLineOperatorById(mat);
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
            endHibernate();
        }
    }

    /**
     * A unit assigned to one booking is named with another booking number in a line load list,
     * which creates a booking discrepancy. Resolving that discrepancy moves the unit to the load
     * list's booking and clears the discrepancy.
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

        // The discrepancy line and a test vessel visit for it are made first and committed.
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                    findOrCreateTestScopedBizUnit(discLineId, BizRoleEnum.LINEOP);

                    createTestVesselVisit(cvId, discLineId);
            }
        });
        assertTrueResponseSuccess(mc);

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                    EquipType eqtype = EquipType.findOrCreateEquipType("4200");
                    // Two bookings on the same visit and line, each with a 4200 item: one for the
                    // load list and one assigned to the unit.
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
                    // The line becomes the container's equipment operator.
                    ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, lineGkey[0]);

                    UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
                    ufvGkey[0] = ufv.getUfvGkey();
                    Unit unit = ufv.getUfvUnit();
                    // Yard unit made EXPORT FCL for the line, with the booking's visit as outbound
                    // carrier.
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
        // The discrepancy is looked up by load-list booking number, field id Booking, visit, line
        // operator and unit id.
        LoadListDiscrepancy bkgDiscrepancy = findLoadListDiscrepancy(VesselVisitField.LOADDISC_LINE_BOOKING_NBR,llBkgNbr,ctrId,"Booking",cvGkey[0],lineGkey[0]);
        assertNotNull("No discrepancy found when Booking received in Loadlist is different from existing Unit's Booking ",bkgDiscrepancy);

        Serializable bkgDiscrepancyGkey = bkgDiscrepancy.getPrimaryKey();

        cv = CarrierVisit.loadByGkey(cvGkey[0]);
        cvInGkey = cv.getCvGkey();
        endHibernate();

        // Resolving with the visit as parameter applies the load list's booking to the unit.
        BizResponse discrepancyResponse = resolveDiscrepancy(bkgDiscrepancyGkey, cvInGkey);
        assertTrueResponseSuccess("Error while resolving Load list discrepancies - ", discrepancyResponse);

        startHibernateAtYard1111();
        // After resolution no discrepancy matches the same criteria.
        assertFalse("System reports discrepancy though Booking from LoadList has been updated to Unit",loadListDiscrepancyExists(VesselVisitField.LOADDISC_LINE_BOOKING_NBR,llBkgNbr,ctrId,"Booking",cvGkey[0],lineGkey[0]));

        ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
        Booking lineBkg = Booking.hydrate(llBkgGkey[0]);
        // The unit's departure order is now the load list's booking.
        assertEquals("Units booking is NOT updated though the user chose to update.", ufv.getUfvUnit().getDepartureOrder(), lineBkg);

        endHibernate();
    }

	/**
	 * Security facade bean fetched when the test instance is built; createRoleWithConstraints uses
	 * it.
	 */
	private ArgoSecurityBizFacade		_argoSecBizFacade	= (ArgoSecurityBizFacade) PortalApplicationContext.getBean("argoSecurityBizFacade");
    /**
     * Logger for the roll polling, the role helper and booking creation failures.
     */
    private static final Logger         LOGGER            = Logger.getLogger(BookingSaTestSuite.class);

    /**
     * A load list naming a different booking from the unit's creates a discrepancy. Updating the
     * load list's order number to the unit's booking clears it, and so does clearing the number to
     * null.
     */
    public void testLoadlistBookingDiscrepancyQuery() {
		String ctrId = getUniqueId("PSKU", 7);
		String unitBkgNbr = getUniqueId("SKB", 5);
		String llBkgNbr = getUniqueId("LLB", 5);
		final String cvId = getUniqueId("SKVV", 4);
		final String discLineId = getUniqueId("PSK", 3);


		final Long[] unitBkgGkey = new Long[1];
		final Long[] llBkgGkey = new Long[1];
		final Long[] ufvGkey = new Long[1];
		final Serializable[] cvGkey = new Serializable[1];
		final Serializable[] lineGkey = new Serializable[1];

		try {
			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				protected void doInTransaction() {
				try {
					EquipType eqtype = EquipType.findOrCreateEquipType("4200");
					// The unit's booking, its line, container, item and yard unit are built in one
					// transaction; the load list's booking is created on the same visit.
					Booking bkg = getBooking(unitBkgNbr, cvId, discLineId);
					assertNotNull(bkg);
					ScopedBizUnit line = bkg.getEqoLine();
					lineGkey[0] = line.getBzuGkey();
					unitBkgGkey[0] = bkg.getEqboGkey();
					Container ctr = Container.findOrCreateContainer(ctrId, "4200", DataSourceEnum.TESTING);
					ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, lineGkey[0]);
					EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(5), eqtype);
		        	UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
					ufvGkey[0] = ufv.getUfvGkey();
					Unit unit = ufv.getUfvUnit();
					unit.updateCategory(UnitCategoryEnum.EXPORT);
					unit.updateFreightKind(FreightKindEnum.FCL);
					unit.updateLineOperator(line);
			        CarrierVisit cv = bkg.getEqoVesselVisit();
			        cvGkey[0] = cv.getCvGkey();
			        // The booking's visit becomes the unit's outbound carrier, so the load list on
			        // that visit matches the unit.
			        ufv.updateObCv(cv);
					bkg = getBooking(llBkgNbr, cvId, discLineId);
					assertNotNull(bkg);
					EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(5), eqtype);
					llBkgGkey[0] = bkg.getEqboGkey();

				} catch (BizViolation inBizViolation) {
					failOnException("", inBizViolation);
					}
				}
			});
		} catch (Exception ex) {
			failOnException("testLoadlistBookingDiscrepancy() failed due to some exception :: ", ex);
		}

		BizResponse assignBkgResponse = assignExportBookingByUfvs(ufvGkey, unitBkgGkey[0]);
		assertTrueResponseSuccess(assignBkgResponse);

		BizResponse lineLoadListResponse = createLineLoadList(cvGkey[0], lineGkey[0], ctrId, llBkgNbr, EdiActionCodeEnum.O, UnitCategoryEnum.EXPORT, FreightKindEnum.FCL);
		assertTrueResponseSuccess(lineLoadListResponse);
		// The created load list's primary key is used to update it later.
		Serializable loadListGkey = lineLoadListResponse.getCreatedPrimaryKey();
		startHibernateAtYard1111();

		UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
		Booking unitBkg = Booking.hydrate(unitBkgGkey[0]);

		EqBaseOrder depOrder = ufv.getUfvUnit().getDepartureOrder();
		assertNotNull(depOrder);
		assertEquals("Unit is not assigned to Booking.", depOrder, unitBkg);

		LineLoadList loadlist = LineLoadList.hydrate(loadListGkey);

        // The order number on the load list differs from the unit's departure order number.
        assertTrue(!depOrder.getEqboNbr().equals(loadlist.getLinellOrderNbr()));
		endHibernate();

		startHibernateAtYard1111();
		boolean isDiscrepancyExists = loadListDiscrepancyExists(VesselVisitField.LOADDISC_LINE_BOOKING_NBR, llBkgNbr, ctrId, "Booking", cvGkey[0], lineGkey[0]);
		// That difference is reported as a booking discrepancy.
		assertTrue("No discrepancy found when Booking received in Loadlist is different from  existing Unit's Booking", isDiscrepancyExists);

		endHibernate();

		FieldChanges lineLdltFcs = new FieldChanges();

		// The load list's order number is set to the unit's booking number.
		lineLdltFcs.setFieldChange(VesselField.LINELL_ORDER_NBR, unitBkgNbr);

		lineLoadListResponse = VesselDelegate.updateLineLoadListAndHazards(getTestUserContextAtYrd1111(), lineLdltFcs, loadListGkey);
		assertTrueResponseSuccess(lineLoadListResponse);

		startHibernateAtYard1111();

		ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);

		depOrder = ufv.getUfvUnit().getDepartureOrder();

		assertNotNull(depOrder);

		loadlist = LineLoadList.hydrate(loadListGkey);

        // The unit's departure order number and the load list's order number now match.
        assertTrue(depOrder.getEqboNbr().equals(loadlist.getLinellOrderNbr()));

        endHibernate();

		startHibernateAtYard1111();
		isDiscrepancyExists = loadListDiscrepancyExists(VesselVisitField.LOADDISC_LINE_BOOKING_NBR, llBkgNbr, ctrId, "Booking", cvGkey[0], lineGkey[0]);
		// The discrepancy query still uses the old load-list booking number, and no discrepancy
		// matches it anymore.
		assertFalse("Discrepancy found when Booking received in Loadlist is same from existing Unit's Booking", isDiscrepancyExists);

		endHibernate();

		// Reuses the same field changes with the order number cleared to null.
		lineLdltFcs.setFieldChange(VesselField.LINELL_ORDER_NBR, null);

		lineLoadListResponse = VesselDelegate.updateLineLoadListAndHazards(getTestUserContextAtYrd1111(), lineLdltFcs, loadListGkey);
		assertTrueResponseSuccess(lineLoadListResponse);

		startHibernateAtYard1111();

		loadlist = LineLoadList.hydrate(loadListGkey);

        // The stored order number is null after the update.
        assertNull(loadlist.getLinellOrderNbr());

        endHibernate();

		startHibernateAtYard1111();

		isDiscrepancyExists = loadListDiscrepancyExists(VesselVisitField.LOADDISC_LINE_BOOKING_NBR, llBkgNbr, ctrId, "Booking", cvGkey[0], lineGkey[0]);

		// With no order number on the load list, no booking discrepancy matches.
		assertFalse("Discrepancy found when Booking received in Loadlist is same from existing Unit's Booking", isDiscrepancyExists);

		endHibernate();
    }

    /**
     * Assigning an empty export unit to a booking raises the booking tally to 1, and returning the
     * unit to storage lowers it to 0.
     */
    public void testReturnToStorageTallyAdjustment() {

    	final String ctrId = "EMTU04081A";
    	final String lineId = "APL";
    	final String bkgNbr = "BKG0408";
    	final String vslId = "VSL0408";
    	final String eqTypeId = "2200";

		startHibernateAtYard1111();
    	// Purges the container's units in complex 11 only.
    	purgeUnitsByEqId("EMTU04081A", getCpx11());
		endHibernate();

		startHibernateAtYard1111();
    	Booking bkg = null;
    	UnitFacilityVisit ufv = null;
    	Long bkgGkey = null;
		 try {

			 EquipType eqtype = EquipType.findOrCreateEquipType(eqTypeId);
			 LineOperator line = LineOperator.findOrCreateLineOperator(lineId);

			 CarrierVisit vesselVisit = findOrCreateVesselVisit(vslId, lineId);

			 Facility fcy = ContextHelper.getThreadFacility();
			 assertNotNull(fcy);

			 RoutingPoint pol = fcy.getFcyRoutingPoint();
			 RoutingPoint pod1 = getRoutingPoint4();
			 RoutingPoint pod2 = getRoutingPoint5();

			 // An empty (MTY) booking for APL on VSL0408 with a 2200 item for 2 units.
			 bkg = Booking.findOrCreateBooking(bkgNbr, line, vesselVisit, FreightKindEnum.MTY, pol, pod1, pod2);
			 bkgGkey = bkg.getEqboGkey();
			 createBookingItem(bkg, eqtype, new Long(2));
			 Container ctr = findOrCreateTestCtr(ctrId, eqTypeId, lineId);

			// Yard unit for the container, made empty and EXPORT.
			Unit unit = createInYardUnit(ctr);
			if (unit != null) {
				unit.updateFreightKind(FreightKindEnum.MTY);
				unit.updateCategory(UnitCategoryEnum.EXPORT);
			}

			// Walks the unit's facility visits; ufv and ufvGkey end up holding the last one in
			// iteration order.
			Set ufvSet = unit.getUnitUfvSet();
			Serializable ufvGkey = null;
			if(ufvSet != null) {
				for (Iterator iterator = ufvSet.iterator(); iterator.hasNext();) {
					ufv = (UnitFacilityVisit) iterator.next();
					ufvGkey = ufv.getUfvGkey();
				}
			}

			if(ufvGkey != null) {
				IArgoEquipmentOrderManager eqoManager = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
				// Assigns the booking directly through the equipment order manager bean, with no
				// item gkey and the flag false.
				eqoManager.assignExportBookingByUfvs(bkgGkey, null,	new Serializable[] { ufvGkey }, false);
			}
			Long tally = bkg.getEqoTally();
			// One assigned unit gives booking tally 1.
			assertEquals("Booking tally in should be 1", 1, tally.intValue());
		} catch (BizViolation inBizViolation) {
			fail("unable to create Booking and Booking item for unit" + inBizViolation);
		}

		endHibernate();


		startHibernateAtYard1111();
		if (ufv != null) {
			List<UnitFacilityVisit> ufvLst = new ArrayList<UnitFacilityVisit>();
			ufvLst.add(ufv);
			try {
				// Returns the unit to storage in a new session.
				getMngr().returnUnitsToStorage(ufvLst);
			} catch (BizViolation inBizViolation) {
				fail("Unable to return unit to storage" + inBizViolation);
			}
		}
		endHibernate();

		startHibernateAtYard1111();

		Booking bkg2 = (Booking)HibernateApi.getInstance().load(Booking.class, bkgGkey);
		Long tallyNew = bkg2.getEqoTally();
		// The booking reloaded by gkey shows tally 0 after the return.
		assertEquals("Booking tally in should be 0", 0, tallyNew.intValue());

		endHibernate();


    }

    /**
     * Checks that a user whose role is constrained to the agent biz role sees only its own agent.
     */
    public void testBookingInstanceSecurityBasedOnAgent() {

    	// Unique ids for user, line, role, agent, visit and booking.
    	final String userId = ArgoTestUtil.getUniqueId("USR", 5);
    	final String lineId = ArgoTestUtil.getUniqueId("LIN", 5);
    	final String roleId = ArgoTestUtil.getUniqueId("ROLE", 5);
      	final String agentId = ArgoTestUtil.getUniqueId("AGT", 5);
      	final String cvId = ArgoTestUtil.getUniqueId("ARG", 5);
      	ArgoTestUtil.getUniqueId("EDO", 5);
      	final String bkgNbr = ArgoTestUtil.getUniqueId("BKG", 5);
      	final Serializable[] agentGkey = new Serializable[1];

      	// create the agent
      	sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      		protected void doInTransaction() {
			// The agent biz unit is made in its own transaction; its gkey is given to the user
			// below.
			ScopedBizUnit agent = findOrCreateTestScopedBizUnit(agentId, BizRoleEnum.AGENT);
			assert(agent != null);
			agentGkey[0] = agent.getBzuGkey();
			}});

      	// create the Vessel and order for that agent
      	sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      		protected void doInTransaction() {
      			CarrierVisit cv = createTestVesselVisit(cvId, lineId);
      			try {
      				// A booking on the new visit with the visit's operator as line; the agent is
      				// set on it.
      				Booking booking = Booking.findOrCreateBooking(bkgNbr, cv.getCvOperator(), cv, FreightKindEnum.FCL, cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
      				ScopedBizUnit agent = Agent.findOrCreateAgent(agentId);
      				booking.setEqoAgent(agent);
      			} catch (BizViolation bv){
      				LOGGER.error(bv);
      			}
      		}});

      	// createUser ties the user to the agent biz unit.
      	Serializable userGkey = createUser(userId, agentGkey[0]);
      	IPrivilege[] bookingPrivileges = {ArgoPrivs.BOOKINGS_VIEW};
      	// A role with BOOKINGS_VIEW constrained to biz role AGENT.
      	Serializable roleGkey = createRoleWithConstraints(roleId, bookingPrivileges, BizRoleEnum.AGENT);
    	assignUserToRole(userGkey, roleGkey);

    	// Logs in as the new user at the yard user's scope.
    	UserContext uc = getAuthenticatedUserContext(userId, userId, getTestUserContextAtYrd1111().getScopeCoordinate());

    	startHibernateWithUser(uc);

    	// Queries every Agent as that user; instance security should let only the user's own agent
    	// through.
    	DomainQuery dq = QueryUtils.createDomainQuery("Agent");
		List<Agent> agentList = _hibernateApi.findEntitiesByDomainQuery(dq);

		assertNotNull(agentList);
		// Exactly one agent comes back, and it is the one made for the user.
		assertEquals(1, agentList.size());
		assertEquals(agentId, agentList.get(0).getBzuId());

    	endHibernate();

      	}

    /**
     * Sends the discrepancy gkey as the only primary key and the outbound visit gkey as parameter
     * LOADDISC_VESSEL_VISIT. The API target is set on the request itself, which is why
     * processBizRequest is used instead of executeBizRequest with a name.
     */
    private BizResponse resolveDiscrepancy(Serializable inDiscrepancyGkey, Serializable inCvObGkey) {
		CrudOperation co = new CrudOperation();
		co.setPrimaryKeys(new Serializable[]{inDiscrepancyGkey});
		BizRequest bizReq = new BizRequest(getTestUserContextAtYrd1111());
		bizReq.setParameter(VesselVisitField.LOADDISC_VESSEL_VISIT.toString(), inCvObGkey);
		bizReq.addCrudOperation(co);
		bizReq.setApiTarget("vslUpdateLineLoadListToUnits");
		return CrudDelegate.processBizRequest(bizReq);
	}

    /**
     * Finds or creates the role and sets its name, description, creator and operator. For each
     * privilege it then creates a biz-role constrained privilege and builds the list of privilege
     * ids, and finally writes that list onto the role. Returns the role gkey.
     */
    private Serializable createRoleWithConstraints(final String inRoleId, IPrivilege[] inArgoPrivs, BizRoleEnum inBizRoleEnum) {
		final Serializable[] roleGkey = new Serializable[1];
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				ArgoSecRole role = ArgoSecRole.findOrCreateSecRole(inRoleId);
				role.setRoleSecName(inRoleId);
				role.setRoleDescription(inRoleId);
				role.setRoleCreator("admin");
				role.setArgroleOperator(ContextHelper.getThreadOperator());
				roleGkey[0] = role.getRoleGkey();
			}
		});

		// The field changes name the biz role and the thread operator; they are built in a short
		// session because they need the thread context.
		startHibernateAtYard1111();
		UserContext userContext = getTestUserContextAtYrd1111();
		FieldChanges fcs = new FieldChanges();
		fcs.setFieldChange(ArgoField.ROPRV_ROLE, inBizRoleEnum);
		fcs.setFieldChange(ArgoField.ROPRV_OPERATOR, ContextHelper.getThreadOperator().getOprGkey());
		endHibernate();

		List<String> privsList = new ArrayList<String>();
		MessageCollector innerMC = MessageCollectorFactory.createMessageCollector();
		// For each privilege, two ids go into the list: the plain privilege id and the generated
		// constrained id. One privilege gives two entries.
		for (IPrivilege argoPrivs : inArgoPrivs) {
			_argoSecBizFacade.createOrUpdateBizRoleConstrainedPrivilege(userContext, innerMC, argoPrivs.getPrivilegeId().getKey(), fcs);
			String constrainedPrivId = ArgoBizRolePrivilege.generateNewPrivilegeId(argoPrivs.getPrivilegeId().getKey(), BizRoleEnum.LINEOP);
			privsList.add(argoPrivs.getPrivilegeId().getKey());
			privsList.add(constrainedPrivId);
		}

		startHibernateAtYard1111();
		// The role is loaded again in a new session before its privileges are changed.
		ArgoSecRole role = (ArgoSecRole)HibernateApi.getInstance().load(ArgoSecRole.class, roleGkey[0]);
		String[] privs = privsList.toArray(new String[privsList.size()]);
		FieldChanges changes = new FieldChanges();
		// The field change carries both the role's current privileges and the new id array, so
		// applyFieldChanges sees the previous and new values.
		changes.setFieldChange(SecurityBizMetafield.ROLE_PRIVILEGES,
				role.getRolePrivileges(),
				privs);
		role.applyFieldChanges(changes);
		endHibernate();
		return roleGkey[0];
	}

    /**
     * Builds the load-list field changes in a short session: complex, container, action, POL from
     * facility 111, POD from routing point 1, category, freight kind, order number, visit and
     * line. It then creates the load list through the vessel delegate as the yard user.
     */
    private BizResponse createLineLoadList(Serializable inCvGkey, Serializable inLineGkey, String inCtrId, String inOrderNbr, EdiActionCodeEnum inActionCode, UnitCategoryEnum inCategory, FreightKindEnum inFreightKind){

		startHibernateAtYard1111();
		FieldChanges lineLdltForBkg = new FieldChanges();

		lineLdltForBkg.setFieldChange(VesselField.LINELL_COMPLEX, getCpx11());
		lineLdltForBkg.setFieldChange(VesselField.LINELL_CTR_ID, inCtrId);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_ACTION_CODE, inActionCode);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_P_O_L, getFcy111().getFcyRoutingPoint());
		lineLdltForBkg.setFieldChange(VesselField.LINELL_P_O_D, getRoutingPoint1());
		lineLdltForBkg.setFieldChange(VesselField.LINELL_CTR_CATEGORY, inCategory);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_CTR_FREIGHT_KIND, inFreightKind);

		lineLdltForBkg.setFieldChange(VesselField.LINELL_ORDER_NBR, inOrderNbr);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_VESSEL_VISIT, inCvGkey);
		lineLdltForBkg.setFieldChange(VesselField.LINELL_CTR_OPERATOR, inLineGkey);

		endHibernate();

		return VesselDelegate.createLineLoadListAndHazards(getTestUserContextAtYrd1111(), lineLdltForBkg);
	}

    /**
     * getUniqueEntityByDomainQuery returns the single matching discrepancy, or null when none
     * matches.
     */
    @Nullable
    private LoadListDiscrepancy findLoadListDiscrepancy(MetafieldId inMetafieldId, Object inEntityValue, String inCtrId, String inDiscrepancyFieldId, Serializable inCvGkey, Serializable inLineGkey) {
		LoadListDiscrepancy loadListDiscrepancy = (LoadListDiscrepancy) _hibernateApi.getUniqueEntityByDomainQuery(getDiscrepancyDq(inMetafieldId, inEntityValue, inCtrId, inDiscrepancyFieldId, inCvGkey, inLineGkey));
		return loadListDiscrepancy;
	}

    /**
     * Fixes the discrepancy field id to Booking.
     */
    @Nullable
    private LoadListDiscrepancy findBookingLoadListDiscrepancy(MetafieldId inMetafieldId, Object inEntityValue, String inCtrId, Serializable inCvGkey, Serializable inLineGkey) {
		return findLoadListDiscrepancy(inMetafieldId, inEntityValue, inCtrId, "Booking", inCvGkey, inLineGkey);
	}
    
    /**
     * All five predicates are equalities: the given metafield value, the discrepancy field id, the
     * line vessel visit, the line container operator and the unit id.
     */
    private DomainQuery getDiscrepancyDq(MetafieldId inMetafieldId, Object inEntityValue, String inCtrId, String inDiscrepancyFieldId, Serializable inCvGkey, Serializable inLineGkey) {
		return QueryUtils.createDomainQuery("LoadListDiscrepancy")
				.addDqPredicate(PredicateFactory.eq(inMetafieldId, inEntityValue))
				.addDqPredicate(PredicateFactory.eq(VesselField.LOADDISC_FIELD_ID, inDiscrepancyFieldId))
				.addDqPredicate(PredicateFactory.eq(VesselField.LOADDISC_LINE_VESSEL_VISIT, inCvGkey))
				.addDqPredicate(PredicateFactory.eq(VesselField.LOADDISC_LINE_CTR_OP, inLineGkey))
				.addDqPredicate(PredicateFactory.eq(VesselField.LOADDISC_UNIT_ID, inCtrId));
	}
    
    /**
     * Same criteria as findLoadListDiscrepancy, but only asks whether a match exists.
     */
    private boolean loadListDiscrepancyExists(MetafieldId inMetafieldId, Object inEntityValue, String inCtrId, String inDiscrepancyFieldId, Serializable inCvGkey, Serializable inLineGkey) {
		return _hibernateApi.existsByDomainQuery(getDiscrepancyDq(inMetafieldId, inEntityValue, inCtrId, inDiscrepancyFieldId, inCvGkey, inLineGkey));
	}

    /**
     * Booking number that getBkgFieldChanges gives each booking it builds.
     */
    private static String _eqoNbr = "TESTBKG";

    /**
     * Yard, facility and complex from setupOrdersUserContext.
     */
    private Yard _yard;
    private Facility _facility;
    private Complex _complex;
    /**
     * POL and POD1 from setupRoutingPoints, used by getBkgFieldChanges.
     */
    private RoutingPoint _pol;
    private RoutingPoint _pod1;
    private Container _ctr1;
    private Organization _org1;
    private MasterBizUnit _masterOrganization1;
    /**
     * Line operator, agent and trucker from setupOrganizations, sent as booking fields by
     * getBkgFieldChanges.
     */
    private ScopedBizUnit _lineOperator1;
    private ScopedBizUnit _lineAgent1;
    private ScopedBizUnit _trucker1;
    private LineOperator _lineOperator2;

    /**
     * Find unit in the system by given iun and waits for it to get unit roll done.
     * @param inUnitId iun to find unit for
     * @return Unit found with given iun and completed unit roll
     */
    @Nullable
    private Unit getUnitAfterRoll(String inUnitId) {
        // Up to 120 checks. Each check looks for a UNIT_ROLL event on the container's active unit
        // and calls sleep(1) before the next try. If the event shows up on the third check, i is 2
        // and the log reports 2.
        int maxWaitTime = 120;
        int waitTime = 0;
        Unit unit = null;
        for (int i = 0; i < maxWaitTime; i++) {
            unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), Container.findContainer(inUnitId));
            // The active unit must exist on every check; only the roll event may be missing.
            assertNotNull(unit);
            ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
            EventType evntType =  EventType.resolveIEventType(EventEnum.UNIT_ROLL);
            if (srvcMgr.hasEventTypeBeenRecorded(evntType, unit)) {
                waitTime = i;
                break;
            } else {
                // unit is cleared when no roll is seen, so the method returns null if the event
                // never shows up.
                unit = null;
            }
            sleep(1);
        }
        if (unit == null) {
            LOGGER.error("Unit not rolled in " + maxWaitTime + " secs");
        } else {
            LOGGER.info("Waited " + waitTime + " secs for unit " + unit + "to roll.");
        }
        return unit;
    }

    /**
     * get the Booking
     * @param inBkgNbr Booking Number
     * @param inCvId Vessel Id
     * @param inLineId LineOp ID
     */
    @Nullable
    public Booking getBooking(String inBkgNbr, String inCvId, String inLineId){
        try {
            // Creates the line biz unit and a test vessel visit when missing. The booking then
            // loads at the visit facility's routing point, with POD1 and POD2 from routing points
            // 3 and 2. On a BizViolation the test fails and null is returned.
            final ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP);
            final CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
            assertNotNull(cv);
            return Booking.findOrCreateBooking(inBkgNbr, line, cv, FreightKindEnum.FCL, cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
            return null;
        }
    }

    /**
     * Get the SecurityDAO
     * @return SecurityDAO
     */
    private static SecurityDAO getSecDao() {
        // Security DAO bean, used only for loading roles to delete.
        return (SecurityDAO) Roastery.getBean("securityDAO");
    }

    /**
     * Purges the role
     * @param inRoleGkey role gkey
     */
    private static void purgeRoleByGkey(Long inRoleGkey) {
        // Loads the role by gkey and deletes it with carefulDelete.
        SecurityDAO dao = getSecDao();
        ArgoUtils.carefulDelete(dao.loadSecRole(inRoleGkey));
    }

    /**
     * get the ScopeCoordinates
     * @return ScopeCoordinates
     */
    private ScopeCoordinates getScope() {
        // Scope order is operator, complex, facility, yard, all taken from complex 11, facility
        // 111 and yard 1111.
        return new ScopeCoordinates(new Long[]{
                getCpx11().getCpxOperator().getOprGkey(),
                getCpx11().getCpxGkey(),
                getFcy111().getFcyGkey(),
                getYrd1111().getYrdGkey()});
    }


    /**
     * Delete unit corresponding to given booking
     * @param inBkgNumber
     * @param inEqType
     */
    private void purgeUnitsByOrderItem(String inBkgNumber, String inEqType)
    {

        // For every booking with the number, finds the item of the given type and deletes each
        // unit on that item. When no booking matches, or the type is unknown, nothing is deleted.
        List<Booking> lstbkg = Booking.findBookingsByNbr(inBkgNumber);
        for (Booking bkg : lstbkg)
        {
            if (bkg != null)
            {
                EquipType equipType = EquipType.findEquipType(inEqType);
                if (equipType != null)
                {
                    EquipmentOrderItem eqboi = _ordersFinder.findEqoItemByEqType(bkg, equipType);
                    Collection<Unit> units = getFndr().findUnitsForOrderItem(eqboi);
                    if (!units.isEmpty())
                    {
                        for (Unit unit : units)
                        {
                            ArgoUtils.carefulDelete(unit);
                        }
                    }
                }
            }
        }
    }

    /**
     * populate field changes
     * @return FieldChanges
     */
    private FieldChanges getBkgFieldChanges() {
        // Booking fields built from setUp data: number TESTBKG, line operator TESTLINE, vessel
        // visit TESVSL, complex, agent, trucker, POL, POD1, fixed origin and destination, and FCL
        // status.
        FieldChanges bkgAttributes = new FieldChanges();
        bkgAttributes.setFieldChange(InventoryField.EQBO_NBR, _eqoNbr);
        bkgAttributes.setFieldChange(OrdersField.EQO_LINE, _lineOperator1.getBzuGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, _vv.getCvGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_COMPLEX, _complex.getCpxGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_AGENT, _lineAgent1.getBzuGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_TRUCK_CO, _trucker1.getBzuGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_POL, _pol.getPointGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_POD1, _pod1.getPointGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_ORIGIN, "origin");
        bkgAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "destination");
        bkgAttributes.setFieldChange(OrdersField.EQO_EQ_STATUS, FreightKindEnum.FCL);

        return bkgAttributes;
    }

    /**
     * get UserContext
     * @return UserContext
     */
    @Override
    public UserContext getTestUserContext() {
        // Tests and base helpers that ask for the test user context get the yard 1111 orders user
        // captured in setUp.
        return _testOrdersUser1;
    }

    /**
     * Runs the whole suite with the JUnit 3 text runner.
     */
    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }

  /**
   * Do all the things that should happen before running the test suite.
   */
   private void setupOrdersUserContext() {

        // The user context is captured while the session is open, and yard, facility and complex
        // are read from the thread yard.
        startHibernateAtYard1111();
        _testOrdersUser1 = getTestUserContextAtYrd1111();
        _yard = ContextHelper.getThreadYard();
        assertNotNull(_yard);
        _facility = _yard.getYrdFacility();
        _complex = _facility.getFcyComplex();
        endHibernate();
    }

    /**
     * Set a number of bizunits up, line operators, agents and truckers.
     */
    protected void setupOrganizations() {
        startHibernateAtYard1111();
        // FlushMode.COMMIT makes Hibernate write changes only when this session's transaction
        // commits.
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        IBizUnitManager bizUnitManager = getBizUnitManager();
        // Organization, master biz unit and scoped biz unit TESTLINE are created together, so the
        // line operator has an organization behind it.
        _org1 = Organization.findOrCreateOrganization("TestLine", "TestShippingLine", "CO");
        _masterOrganization1 = MasterBizUnit.findOrCreateBizUnit("TESTLINE", BizRoleEnum.LINEOP, _org1);
        _lineOperator1 = bizUnitManager.findOrCreateScopedBizUnit("TESTLINE", BizRoleEnum.LINEOP);
        _lineOperator2 = LineOperator.findOrCreateLineOperator("TESTLINE");
        // Agent1 as the agent and _trucker1 as the haulier.
        _lineAgent1 = bizUnitManager.findOrCreateScopedBizUnit("Agent1", BizRoleEnum.AGENT);
        _trucker1 = bizUnitManager.findOrCreateScopedBizUnit("_trucker1", BizRoleEnum.HAULIER);
        endHibernate();
    }

    /**
     * Set a number of routing points up.
     */
    protected void setupRoutingPoints() {
        startHibernateAtYard1111();
        // POL is the thread facility's routing point and POD1 is routing point 5.
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        _pol = ContextHelper.getThreadFacility().getFcyRoutingPoint();
        _pod1 = getRoutingPoint5();
        endHibernate();
    }

    /**
     * Build a vessel visit with all the relevant data such as visit details, itinerar, etc.
     * @param inCvId
     * @param inLineId
     */
    private CarrierVisit createVesselVisit(String inCvId, String inLineId) {
        // Builds a vessel visit at the thread facility with class JCLASS, deriving the other ids
        // from inCvId. With TESVSL the Lloyds id is TESVSL_L, the call TESVSL_C, and the voyages
        // TESVSL_I and TESVSL_O. Calls at OAK, the facility's port and SIN are then added to the
        // itinerary.
        Facility facility = ContextHelper.getThreadFacility();
        assertNotNull(facility);
        String currentPort = facility.getFcyRoutingPoint().getPointId();
        String lloydsId = inCvId + "_L";
        String call = inCvId + "_C";
        String ibVoy = inCvId + "_I";
        String obVoy = inCvId + "_O";

        CarrierVisit cv =    getVvFinder().createTestVesselVisit(facility, "JCLASS", inCvId, inLineId, inCvId,
                inCvId, inCvId, lloydsId, call, ibVoy, obVoy, null);
        LOGGER.info("cvd:" + cv.getCvCvd());
        LOGGER.info("Itinerary:" + cv.getCvCvd().getCvdItinerary());
        // Each call lists LYT and LAX as extra points.
        cv.getCvCvd().getCvdItinerary().addCarrierCall("OAK", "1", "O", new String[]{"LYT", "LAX"});
        cv.getCvCvd().getCvdItinerary().addCarrierCall(currentPort, "1", "L", new String[]{"LYT", "LAX"});
        cv.getCvCvd().getCvdItinerary().addCarrierCall("SIN", "1", "S", new String[]{"LYT", "LAX"});

        return cv;
    }

    /**
     * Create vessel visit
     */
    protected void setupVesselVisit() {
        startHibernateAtYard1111();
        // Visit TESVSL for line TESTLINE, used by getBkgFieldChanges.
        _vv = createVesselVisit("TESVSL", "TESTLINE");
        endHibernate();
    }

    /**
     * Create container if not found
     */
    protected void setupContainer() {
        startHibernateAtYard1111();
        // The container is created only when the lookup finds none; a BizViolation fails the test.
        _ctr1 = Container.findContainer("TESU1111111");
        if (_ctr1 == null) {
        	try {
        		_ctr1 = Container.findOrCreateContainer("TESU1111111", "2200", DataSourceEnum.TESTING);
            } catch (BizViolation e) {
				e.printStackTrace();
				fail("Exception encountered in create container-UNADVISED_CTR1: " + e.getMessage());
			}
        }
        endHibernate();
    }

    /**
     * Combines the booking and item hazards with the given additional hazards not yet on the booking or item.
     * @param inAdditionalHazard additional hazards, may be null
     * @param inEqoi EquipmentOrderItem
     * @return the combined hazards
     */
    private static ValueHolder[] attachAdditionalHazardsToPreadvUnit(ValueHolder[] inAdditionalHazard , EquipmentOrderItem inEqoi) {
        // Starts with the booking and item hazards and adds each extra hazard that neither the
        // booking nor the item holds yet. For example, 1 booking hazard plus 1 item hazard not on
        // the booking plus 2 extras, one of them already on the item, gives 3 entries.
        List<ValueHolder> resultVao = new ArrayList<ValueHolder>();
        int totalsize = 0;
        ValueHolder[] bkgAnditmhzrds = getBookingAndItemHazards(inEqoi);
        if (bkgAnditmhzrds != null) {
            for (ValueHolder bkgAnditmhzrd : bkgAnditmhzrds) {
                resultVao.add(bkgAnditmhzrd);
                totalsize++;
            }
        }

        if (inAdditionalHazard != null) {
            int size = inAdditionalHazard.length;
            for (int i = 0; i < size; i++) {
                if (!inEqoi.isHazardAlreadyExistInBooking((ValueObject) inAdditionalHazard[i])) {
                    if (!inEqoi.isHazardAlreadyExist((ValueObject) inAdditionalHazard[i])) {
                        resultVao.add(inAdditionalHazard[i]);
                        totalsize++;
                    }
                }
            }
        }
        // totalsize always equals the list's size, so the array is exactly full.
        return resultVao.toArray(new ValueHolder[totalsize]);
    }

    /**
     * gets the booking and item hazards
     * @param inEqoi EquipamentOrderItem
     * @return Booking item hazards
     */
    @Nullable
    private static ValueHolder[] getBookingAndItemHazards(EquipmentOrderItem inEqoi) {
        // The item's own hazard value objects; their count is 0 when there are none.
        ValueHolder[] eqoiHzdsVao = (ValueHolder[]) inEqoi.getEqoiHazardsHazItemsVao();
        int eqoiHzdsSize = 0;
        if (eqoiHzdsVao != null) {
            eqoiHzdsSize = eqoiHzdsVao.length;
        }
        // Only booking-type orders merge in the booking's hazards; other orders return the item's
        // hazards alone.
        if (EquipmentOrderSubTypeEnum.BOOK.equals(inEqoi.getEqboiOrder().getEqboSubType())) {
            EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(inEqoi.getEqboiOrder());
            Booking book = Booking.resolveBkgFromEqo(eqo);
            List<ValueHolder> resultVao = new ArrayList<ValueHolder>();
            ValueHolder[] bkgHzdsVao = null;
            Hazards bkgHzds = book.getEqoHazards();
            if (bkgHzds != null) {
                bkgHzdsVao = bkgHzds.getHazardsHazItemsVao();
            }
            if (bkgHzdsVao != null) {
                int bkgHzdsSize = bkgHzds.getHazardsHazItemsVao().length;
                // All booking hazards go first, in order.
                resultVao.addAll(Arrays.asList(bkgHzdsVao).subList(0, bkgHzdsSize));
            }
            if (eqoiHzdsVao != null) {
                for (int j = 0; j < eqoiHzdsSize; j++) {
                    // An item hazard is added only when the booking doesn't already hold it. With
                    // 2 booking hazards and 2 item hazards, one of them shared, the result has 3.
                    if (!inEqoi.isHazardAlreadyExistInBooking((ValueObject) eqoiHzdsVao[j])) {
                        resultVao.add(eqoiHzdsVao[j]);
                    }
                }
            }
            // Returns null rather than an empty array when neither source has hazards.
            if (!resultVao.isEmpty()) {
                return resultVao.toArray(new ValueHolder[resultVao.size()]);
            } else {
                return null;
            }
        }
        return eqoiHzdsVao;
    }

    /**
     * Builds data: booking 000033230 for line XPL with a 2200 item for 126 units carrying an
     * IMDG_12 hazard. A domestic unit pre-advised on the item is received into the yard.
     */
    public void testPopulateDataForCAPBookingTestsResEquip() {
        final String container1 = "HANJ900231";
        final String container2 = "HANJ900399";
        final String carrierVisitId = "CAX";
        final String bookingNo = "000033230";
        final String lineOp = "XPL";

        final String hazardUnNo = "123";  //UN#
        final String packageType = "TYPE"; //Package Type- Bag, Box,etc
        final long quantity = 126L; //Package Quantity
        final String slot = "1";
        final String equipType = "2200";

        final Double grossWt = new Double("5555");

        startHibernateAtYard1111();
        purgeUnitsByEqId(container1);
        purgeUnitsByEqId(container2);
        endHibernate();

        //PURGE the TEST BOOKING & ITEMS
        startHibernateAtYard1111();
        // Purges the booking and visit in their own session after the units.
        purgeBooking("000033230", "XPL");
        purgeCarrierVisit("CAX");

        endHibernate();


        //CREATE a Booking
        startHibernateAtYard1111();

        LineOperator lineOperator = LineOperator.findOrCreateLineOperator(lineOp);

        // Booking on visit CAX for XPL.
        Booking booking = createBooking(bookingNo, carrierVisitId, lineOp);
        assertNotNull("Unable to create booking with bookingNo "+bookingNo , booking);

        EquipmentOrderItem equipmentOrderItem = createBookingItem(booking, getBasic2200EquipType(), quantity);
        Long eqoiGkey = equipmentOrderItem.getEqboiGkey();
        assertNotNull("Unable to order item for the booking "+bookingNo , equipmentOrderItem);

        // Hazard IMDG_12, UN 123, with the same quantity as the item, package TYPE.
        Hazards bookingHazards = createHazard(ImdgClass.IMDG_12, hazardUnNo, quantity, packageType);
        assertNotNull("Hazard is not created", bookingHazards);
        assertNotNull("Hazard items are not created", bookingHazards.getHzrdItems());

        //attach the Hazard to Booking Item
        HazardItem bookingHazardItem = (HazardItem) bookingHazards.getHzrdItems().get(0);
        attachBookingItemHazard(equipmentOrderItem, bookingHazards);
        // Pre-advise input with the item's hazards merged in.
        FieldChanges fcs = getBaseUserInputForExportPreadvise(container1, equipType, lineOp, LocTypeEnum.TRUCK,
                                                              booking.getEqoVesselVisit(), booking.getEqoPol(), booking.getEqoPod1(), grossWt);
        fcs.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bookingNo);

        //Attach the selected hazards for the unit.
        ValueHolder[] hzrds = attachAdditionalHazardsToPreadvUnit(null, equipmentOrderItem);
        fcs.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hzrds);

        endHibernate();

        //RECEIVE EXPORT
        startHibernateAtYard1111();

        UnitFacilityVisit ufvAdvised = null;

        try {
            // Pre-advises container1 as DOMESTIC directly through the inventory manager.
            ufvAdvised = getMngr().findOrCreatePreadvisedUnit(
                getFcy111(), container1, getBasic2200EquipType(), UnitCategoryEnum.DOMESTIC, FreightKindEnum.FCL,
                lineOperator, CarrierVisit.getGenericTruckVisit(getCpx11()), booking.getEqoVesselVisit(),
                DataSourceEnum.TESTING, null);

            equipmentOrderItem.preadviseUnit(ufvAdvised.getUfvUnit());


        } catch (BizViolation inBizViolation) {

            failOnException("could not pre-advise unit for bkg item; ", inBizViolation);
        }
        RectifyParms parms = new RectifyParms();
        parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        // Receives the unit into yard 1111 at slot 1.
        parms.setPosition(LocPosition.createLocPosition(getYrd1111(), slot, "1"));
        try {
            getMngr().rectifyUfv(ufvAdvised, parms);
        } catch (BizViolation inBizViolation) {
            failOnException("no exception exptected when rectifying advised unit into yard: ", inBizViolation);

        }

        endHibernate();
                        
    }

    /**
     * Builds data: booking 000033231 for line XPL with an item hazard IMDG_12 UN 125. Container1
     * is pre-advised through ordPreadviseExport and must keep the item's hazard. Container2 brings
     * an extra IMDG_33 hazard that must end up on the item.
     */
    public void testPopulateDataForCAPBookingTestsPreAdvise() {

        final String container1 = "HANJ900232";
        final String container2 = "HANJ900398";
        final String carrierVisitId = "CAY";
        final String bookingNo = "000033231";
        final String lineOp = "XPL";
        final String unNumber1 = "125";  //UN#
        final String packageType = "TYPE"; //Package Type- Bag, Box,etc
        final String equipType = "2200";
        final Double grossWt = new Double("5555");
        final long quantity = 126L;

        startHibernateAtYard1111();
        purgeUnitsByEqId(container1);
        // Both containers are purged first; the second one is used for the second pre-advise.
        purgeUnitsByEqId(container2);   // for 2nd advise booking item with new container
        endHibernate();

        //PURGE the TEST BOOKING & ITEMS
        startHibernateAtYard1111();
        purgeBooking(bookingNo, lineOp);
        purgeCarrierVisit(carrierVisitId);
        endHibernate();

        //CREATE a Booking
        startHibernateAtYard1111();

        LineOperator lineOperator = LineOperator.findOrCreateLineOperator(lineOp);
        // The flag is set and saved on line XPL before the booking is created.
        lineOperator.setFieldValue(ArgoRefField.LINEOP_BKG_IS_NOT_VALIDATED, Boolean.TRUE);
        _hibernateApi.saveOrUpdate(lineOperator);

        Booking booking = createBooking(bookingNo, carrierVisitId, lineOp);
        assertNotNull("Unable to create booking with Bkg nbr "+bookingNo , booking);

        EquipmentOrderItem equipmentOrderItem = createBookingItem(booking, getBasic2200EquipType(), quantity);
        Long eqoiGkey = equipmentOrderItem.getEqboiGkey();
        assertNotNull("Unable to order item for the bkg "+bookingNo , equipmentOrderItem);

        Hazards hazard = createHazard(ImdgClass.IMDG_12, unNumber1, quantity, packageType);
        assertNotNull("Hazard is not created", hazard);
        assertNotNull("Hazard items are not created", hazard.getHzrdItems());

        //attach the Hazard to Booking Item
        HazardItem hazardItem = (HazardItem) hazard.getHzrdItems().get(0);
        // Attached with hazard tracking on, through attachBookingItemHazard.
        attachBookingItemHazard(equipmentOrderItem, hazard);   //Attach the hazard to Booking Item

        //GO Straight Pre-advise
        FieldChanges fieldChanges = getBaseUserInputForExportPreadvise(container1, equipType, lineOp, LocTypeEnum.TRUCK,
                                                                       booking.getEqoVesselVisit(), booking.getEqoPol(), booking.getEqoPod1(), grossWt);
        fieldChanges.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bookingNo);
        //Attach the selected hazards for the unit.
        ValueHolder[] hazards = attachAdditionalHazardsToPreadvUnit(null, equipmentOrderItem);
        fieldChanges.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazards);

        endHibernate();

        CrudOperation co = new CrudOperation();
        co.setFieldChanges(fieldChanges);

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(co);
        // First pre-advise through the orders API.
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");

        assertFalse(response.hasRequestFailed());
        //Now Check if the CAP is still there after pre-advise.
        startHibernateAtYard1111();
        // The item's hazard is still there after the pre-advise.
        assertTrue("Hazard got deleted in the bkg item after pre-advise" , equipmentOrderItem.isHazardAlreadyExist(hazardItem.getValueObject()));

        FieldChanges changes = getBaseUserInputForExportPreadvise(container2, equipType, lineOp, LocTypeEnum.TRUCK,
                                                                   booking.getEqoVesselVisit(), booking.getEqoPol(), booking.getEqoPod1(), grossWt);
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bookingNo);
        endHibernate();


        //Now create a new hazard and set to the preadvised unit
        startHibernateAtYard1111();
        //addig additional hazards
        Hazards additionalhzrds = createHazard(ImdgClass.IMDG_33, unNumber1, quantity, packageType);
        assertNotNull("Additional Hazard is not created", additionalhzrds);
        assertNotNull("Additional Hazard items are not created", additionalhzrds.getHzrdItems());

        HazardItem addnlHzrdi = (HazardItem) additionalhzrds.getHzrdItems().get(0);
        // Merged with the existing hazards because the item doesn't hold it yet.
        hazards = attachAdditionalHazardsToPreadvUnit(additionalhzrds.getHazardsHazItemsVao(), equipmentOrderItem);
        changes.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazards);
        endHibernate();


        CrudOperation operation = new CrudOperation();
        operation.setFieldChanges(changes);
        request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(operation);
        response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");
        assertFalse(response.hasRequestFailed()); 
        //Now Check if new hazard present in the item after pre-advise
        startHibernateAtYard1111();
        EquipmentOrderItem item = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
        // The reloaded item now holds the IMDG_33 hazard.
        assertTrue("Hazard not added to bkg item " , item.isHazardAlreadyExist(addnlHzrdi.getValueObject()));
        endHibernate();

    }


	/**
	 * A transship unit pre-advised on an export booking of line GMAT (roll ROLL) rolls when the
	 * booking moves to a new vessel visit. Its declared CV becomes the new visit and a UNIT_ROLL
	 * event is recorded. The roll setting is written back in finally.
	 */
	public void testVerifyTranshipUnitRollWhenBkgVesselVisitIsChanged() {

		String ctrId = getUniqueId("TRPU", 7);
		String bkgNbr = getUniqueId("TBKG", 4);
		String eqTypeId = "4200";
		String cvId = getUniqueId("TOVV", 4);
		String newCvId = getUniqueId("TNVV", 4);
		String mat = "GMAT";

		// persistent values
		Booking bkg = null;
		EquipmentOrderItem eqoi = null;
		Serializable advisedUnitGkey = null;
		UnitFacilityVisit ufvAdvised = null;

		//set default value for Booking Rollover
		startHibernateAtYard1111();

		//Saved Booking Roll from LineOperator
		LineOperator line = LineOperator.findOrCreateLineOperator(mat);
		// Saved roll setting, written back in finally.
		BookingRollEnum autoRoll = line.getLineopBkgRoll();

		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		endHibernate();

		try {

			// keep the gkeys in a mutable, scoped in nested classes
			final Long[] eqoiGkey = new Long[1];
			final Long[] bkgGkey = new Long[1];

			// create the booking at the terminal
			startHibernateAtYard1111();

			EquipType eqtype = EquipType.findOrCreateEquipType("4200");
			// getBooking creates the visit and booking for GMAT when they are missing.
			bkg = getBooking(bkgNbr, cvId, mat);
			assertNotNull(bkg);

			bkgGkey[0] = bkg.getEqboGkey();
			bkg.setEqoCategory(UnitCategoryEnum.EXPORT);

			eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5L), eqtype);
			eqoiGkey[0] = eqoi.getEqboiGkey();

			// pre-advise a unit for the booking
			try {
				// Pre-advises the container as TRANSSHIP, leaving on the booking's vessel visit.
				ufvAdvised = getMngr().findOrCreatePreadvisedUnit(
						getFcy111(),
						ctrId,
						getBasic2200EquipType(),
						UnitCategoryEnum.TRANSSHIP,
						FreightKindEnum.FCL,
						line,
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg.getEqoVesselVisit(),
						DataSourceEnum.TESTING, null);
				eqoi.preadviseUnit(ufvAdvised.getUfvUnit());
				advisedUnitGkey = ufvAdvised.getUfvUnit().getUnitGkey();
			} catch (BizViolation inBizViolation) {
				failOnException("could not pre-advise unit for bkg item; ", inBizViolation);
			}

			endHibernate();
			startHibernateAtYard1111();

			//Overrides the Container Equipment Operator with the Book Operator

			line = LineOperator.findLineOperatorById("GMAT");
			Container container = Container.findContainer(ctrId);
			// Line GMAT becomes the container's equipment operator.
			container.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, (line.getBzuGkey()));
			endHibernate();

			// check preadvised unit -- raw from database (in order to test persistent field values)
			startHibernateAtYard1111();

			// Loaded fresh from the database so the stored category and declared CV are checked.
			Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			assertEquals(UnitCategoryEnum.TRANSSHIP, unit.getUnitCategory());
			// Before the roll, the declared CV is the booking's original visit.
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);

			endHibernate();

			// create new vessel visit. then on some other session associated with the input yard defined at the beginning of
			// this test, create a new vessel visit

			final Serializable[] cvGkey = new Serializable[1];
			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					CarrierVisit cv = createTestVesselVisit(newCvId, "GMAT");
					cvGkey[0] = cv.getCvGkey();
				}
			});

			// using the generic booking manager, update the vessel visit of the booking
			FieldChanges fcs = new FieldChanges();
			fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);

			// The vessel visit change through the orders delegate triggers the roll.
			BizResponse response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
			assertTrueResponseSuccess(response);

			// verify that the advised unit's vessel visit has changed
			startHibernateAtYard1111();
			// Polls for the roll event; null means the event never appeared.
			unit = getUnitAfterRoll(ctrId);
			assertNotNull(unit);
			// After the roll, the declared CV is the new visit.
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), newCvId);
			assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_ROLL, unit));
			Event rollEvent = getEventManager().getMostRecentEventByType(evnttyp(EventEnum.UNIT_ROLL), unit);
			assertNotNull(rollEvent);
			endHibernate();

		} finally {
			//Restore the default Booking Roll to previous value

			startHibernateAtYard1111();
			line = LineOperator.findLineOperatorById("GMAT");
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
			endHibernate();
		}
	}


	/**
	 * A master unit carrying a payload unit is pre-advised on a booking of line GMAT (roll ROLL).
	 * Moving the booking to a new visit rolls the master, which records UNIT_ROLL, and the
	 * payload, which records UNIT_PAYLOAD_ROLL.
	 */
	public void testBundleRollToNewBooking() {

		String ctrId = getUniqueId("BRPR", 7);
		String slaveId = getUniqueId("BRPL", 7);
		String bkgNbr = getUniqueId("TBKG", 4);
		String eqTypeId = "4200";
		String cvId = getUniqueId("BROV", 4);
		String newCvId = getUniqueId("BRNV", 4);
		String mat = "GMAT";

		// persistent values
		Booking bkg = null;
		EquipmentOrderItem eqoi = null;
		Serializable advisedUnitGkey = null;
		UnitFacilityVisit ufvAdvised = null;
		UnitFacilityVisit ufvAdvised2 = null;

		//set default value for Booking Rollover
		startHibernateAtYard1111();

		//Saved Booking Roll from LineOperator
		LineOperator line = LineOperator.findOrCreateLineOperator(mat);
		// Saved roll setting, written back in finally.
		BookingRollEnum autoRoll = line.getLineopBkgRoll();

		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		endHibernate();

		try {

			// keep the gkeys in a mutable, scoped in nested classes
			final Long[] eqoiGkey = new Long[1];
			final Long[] bkgGkey = new Long[1];

			// create the booking at the terminal
			startHibernateAtYard1111();

			EquipType eqtype = EquipType.findOrCreateEquipType("4200");
			bkg = getBooking(bkgNbr, cvId, mat);
			assertNotNull(bkg);

			bkgGkey[0] = bkg.getEqboGkey();
			bkg.setEqoCategory(UnitCategoryEnum.EXPORT);

			eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5L), eqtype);
			eqoiGkey[0] = eqoi.getEqboiGkey();

			// pre-advise a unit for the booking
			try {
				// The master and payload units are both pre-advised as TRANSSHIP on the booking's
				// vessel visit.
				ufvAdvised = getMngr().findOrCreatePreadvisedUnit(
						getFcy111(),
						ctrId,
						getBasic2200EquipType(),
						UnitCategoryEnum.TRANSSHIP,
						FreightKindEnum.FCL,
						line,
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg.getEqoVesselVisit(),
						DataSourceEnum.TESTING, null);
				ufvAdvised2 = getMngr().findOrCreatePreadvisedUnit(
						getFcy111(),
						slaveId,
						getBasic2200EquipType(),
						UnitCategoryEnum.TRANSSHIP,
						FreightKindEnum.FCL,
						line,
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg.getEqoVesselVisit(),
						DataSourceEnum.TESTING, null);

				//Attach slave unit to master unit
				Unit unit = ufvAdvised.getUfvUnit();
				Equipment eq = ufvAdvised2.getUfvUnit().getUnitEquipment();
				// The payload unit's equipment is attached to the master unit as PAYLOAD.
				unit.attachEquipment(eq, EqUnitRoleEnum.PAYLOAD, Boolean.TRUE);
				// Flushes the attach to the database before the master is pre-advised on the item.
				flushHibernate();
				eqoi.preadviseUnit(ufvAdvised.getUfvUnit());
				advisedUnitGkey = ufvAdvised.getUfvUnit().getUnitGkey();

			} catch (BizViolation inBizViolation) {
				failOnException("could not pre-advise unit for bkg item; ", inBizViolation);
			}
			endHibernate();
			startHibernateAtYard1111();

			//Overrides the Container Equipment Operator with the Book Operator

			line = LineOperator.findLineOperatorById("GMAT");
			Container container = Container.findContainer(ctrId);
			container.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, (line.getBzuGkey()));
			endHibernate();

			// check preadvised unit -- raw from database (in order to test persistent field values)
			startHibernateAtYard1111();

			// Loaded fresh to check the stored category and the original declared CV.
			Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			assertEquals(UnitCategoryEnum.TRANSSHIP, unit.getUnitCategory());
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);

			endHibernate();

			// create new vessel visit. then on some other session associated with the input yard defined at the beginning of
			// this test, create a new vessel visit

			final Serializable[] cvGkey = new Serializable[1];

			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					CarrierVisit cv = createTestVesselVisit(newCvId, "GMAT");
					cvGkey[0] = cv.getCvGkey();
				}
			});

			// using the generic booking manager, update the vessel visit of the booking
			FieldChanges fcs = new FieldChanges();
			fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);

			// Moving the booking to the new visit triggers the roll.
			BizResponse response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
			assertTrueResponseSuccess(response);

			// verify that the advised unit's vessel visit has changed
			startHibernateAtYard1111();

			//Load unit
			unit = getUnitAfterRoll(ctrId);
			assertNotNull(unit);
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), newCvId);
			assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_ROLL, unit));

			//Verify payload unit
			Unit payloadUnit = reloadUnitById(slaveId);
			assertNotNull(payloadUnit);
			assertTrue(getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_PAYLOAD_ROLL, payloadUnit));
			endHibernate();

		} finally {
			//Restore the default Booking Roll to previous value
			startHibernateAtYard1111();
			line = LineOperator.findLineOperatorById("GMAT");
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
			endHibernate();
		}
	}

	/**
	 * Set callerfilename to EDI_LDLT for preadviseunit
	 * Set orders.automated_booking_rollover to ROLL, and lineop.stop_booking_rout_update to true
	 * Change booking rotation, expected no update to the unit
	 * Set lineop.stop_booking_rout_update to false, change booking rotation, check whether unit updated
	 */
	public void testVerifyStopBookingUpdateFlagOnAutoRoll() {

		String ctrId = getUniqueId("TRPU", 7);
		String bkgNbr = getUniqueId("TBKG", 4);
		String eqTypeId = "4200";
		String cvId = getUniqueId("TOVV", 4);
		String newCvId = getUniqueId("TNVV", 4);
		String mat = "GMAT";

		// persistent values
		Booking bkg = null;
		EquipmentOrderItem eqoi = null;
		Serializable advisedUnitGkey = null;
		UnitFacilityVisit ufvAdvised = null;

		//set default value for Booking Rollover
		startHibernateAtYard1111();
		// Stop routing updates is set on, together with roll ROLL.
		boolean stopBkgRtgUpdateAfterLoadlist = true;

		//Saved Booking Roll from LineOperator
		LineOperator line = LineOperator.findOrCreateLineOperator(mat);
		// The roll setting is saved; the finally block writes it back, while the stop flag is
		// turned off again later in the test.
		BookingRollEnum autoRoll = line.getLineopBkgRoll();

		line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		line.setFieldValue(ArgoRefField.LINEOP_STOP_RTG_UPDATES, stopBkgRtgUpdateAfterLoadlist);

		endHibernate();

		try {

			// keep the gkeys in a mutable, scoped in nested classes
			final Long[] eqoiGkey = new Long[1];
			final Long[] bkgGkey = new Long[1];

			// create the booking at the terminal
			startHibernateAtYard1111();

			EquipType eqtype = EquipType.findOrCreateEquipType("4200");
			bkg = getBooking(bkgNbr, cvId, mat);
			assertNotNull(bkg);

			bkgGkey[0] = bkg.getEqboGkey();
			bkg.setEqoCategory(UnitCategoryEnum.EXPORT);

			eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5L), eqtype);
			eqoiGkey[0] = eqoi.getEqboiGkey();

			// pre-advise a unit for the booking
			try {
				// Pre-advise with data source EDI_LDLT and caller Testing, so the unit is treated
				// as coming from a load list.
				ufvAdvised = getMngr().findOrCreatePreadvisedUnit(
						getFcy111(),
						ctrId,
						getBasic2200EquipType(),
						UnitCategoryEnum.EXPORT,
						FreightKindEnum.FCL,
						line,
						CarrierVisit.getGenericTruckVisit(getCpx11()),
						bkg.getEqoVesselVisit(),
						DataSourceEnum.EDI_LDLT, "Testing");
				// The thread data source is also EDI_LDLT while the unit is linked to the item.
				ContextHelper.setThreadDataSource(DataSourceEnum.EDI_LDLT);
				eqoi.preadviseUnit(ufvAdvised.getUfvUnit());
				advisedUnitGkey = ufvAdvised.getUfvUnit().getUnitGkey();
			} catch (BizViolation inBizViolation) {
				failOnException("could not pre-advise unit for bkg item; ", inBizViolation);
			}
			endHibernate();

			startHibernateAtYard1111();

			//Overrides the Container Equipment Operator with the Book Operator


			line = LineOperator.findLineOperatorById("GMAT");
			Container container = Container.findContainer(ctrId);
			container.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, (line.getBzuGkey()));

			endHibernate();

			// check preadvised unit -- raw from database (in order to test persistent field values)
			startHibernateAtYard1111();

			Unit unit = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			// Before any change, the unit is EXPORT with the booking's original visit as declared
			// CV.
			assertEquals(UnitCategoryEnum.EXPORT, unit.getUnitCategory());
			assertEquals(unit.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);

			endHibernate();

			// create new vessel visit. then on some other session associated with the input yard defined at the beginning of
			// this test, create a new vessel visit

			final Serializable[] cvGkey = new Serializable[1];
			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					CarrierVisit cv = createTestVesselVisit(newCvId, "GMAT");
					cvGkey[0] = cv.getCvGkey();
				}
			});

			// using the generic booking manager, update the vessel visit of the booking
			ContextHelper.setThreadDataSource(DataSourceEnum.EDI_BKG);
			FieldChanges fcs = new FieldChanges();
			fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, cvGkey[0]);

			// The booking update runs with thread data source EDI_BKG.
			BizResponse response = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcs, bkgGkey[0]);
			assertTrueResponseSuccess(response);

			// verify that the advised unit's vessel visit has not changed
			startHibernateAtYard1111();

			Unit unitAfterRoll = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			assertNotNull(unitAfterRoll);
			// With stop routing updates on, the unit's declared CV stays the original visit.
			assertEquals("Unit O/B Carrier should not have been updated", unitAfterRoll.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);


			endHibernate();
			// Set the Stop Booking Route Update - OFF - once unit is loadlisted.
			// update the booking again and check whether Booking Carrier Visit is updated

			startHibernateAtYard1111();
			LineOperator lineNew = LineOperator.findOrCreateLineOperator(mat);
			// Stop routing updates turned off on the line.
			lineNew.setFieldValue(ArgoRefField.LINEOP_STOP_RTG_UPDATES, false);

			endHibernate();

			// using the generic booking manager, update the vessel visit of the booking
			CarrierVisit oldCv = null;
			Serializable oldCvGkey = null;

			// The advised visit's actual outbound CV, if it has one, is sent as the booking's
			// vessel visit; otherwise null is sent.
			oldCv = ufvAdvised.getUfvActualObCv();
			FieldChanges fcsNew = new FieldChanges();
			if (oldCv != null) {
				oldCvGkey = oldCv.getCvGkey();
			}
			fcsNew.setFieldChange(OrdersField.EQO_VESSEL_VISIT, oldCvGkey);

			// Second booking update with the flag off.
			BizResponse responseNew = OrdersDelegate.updateBookingAndHazards(getTestUserContextAtYrd1111(), fcsNew, bkgGkey[0]);
			assertTrueResponseSuccess(responseNew);
			//verify that the advised unit's vessel visit has changed
			startHibernateAtYard1111();

			Unit unitAfterRollNew = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
			assertNotNull(unitAfterRollNew);
			// The declared CV checked after this update is again the original visit id.
			assertEquals("Unit O/B Carrier should have been updated", unitAfterRollNew.getUnitRouting().getRtgDeclaredCv().getCvId(), cvId);
			endHibernate();

		} finally {
			//Restore the default Booking Roll to previous value

			startHibernateAtYard1111();
			// Writes back the saved roll setting.
			line = LineOperator.findLineOperatorById("GMAT");
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRoll);
			endHibernate();
		}
	}


	/**
	 * Function to get yesterday's date
	 *
	 */
	private static Date getYesterdayDate() {
		// Uses the thread user's time zone, so yesterday is counted in that user's local calendar.
		UserContext userContext = ContextHelper.getThreadUserContext();
		assertNotNull(userContext);
		TimeZone timeZone = userContext.getTimeZone();
		Calendar calendar = Calendar.getInstance(timeZone);
		calendar.setTimeInMillis(ArgoUtils.timeNowMillis());
		// Calendar.add rolls over year boundaries, so on the first day of a year the result is the
		// last day of the previous year.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return calendar.getTime();
	}


	/**
	 * Function to return vessel visit.
	 *
	 * @param inVslId         Vessel Id.
	 * @param inLloydId       Lloyd Id.
	 * @param inCItineraryId  Carrier Itinerary Id
	 * @param inCServiceId    Carrier service Id
	 * @param inVesVisitId    Vessel visit Id
	 */
	private VesselVisitDetails
			createVesselVisit(String inVslId, String inLloydId,
							  String inCItineraryId, String inCServiceId, String inVesVisitId) {

		CarrierItinerary ci = null;
		Yard yard = ContextHelper.getThreadYard();
		Facility facility = yard.getYrdFacility();
		// Every vessel built here belongs to line MAT, whatever visit ids are passed in.
		ScopedBizUnit line = LineOperator.findOrCreateLineOperator("MAT");
		// Vessel of class GCVCLS, type BULK, with stowage scheme UNKNOWN.
		Vessel vessel = Vessel.findOrCreateVessel(inVslId,
				inLloydId, null,
				"Testing Vessel",
				VesselClass.findOrCreateVesselClass(
						"GCVCLS", "Testin Vessel Class",
						VesselTypeEnum.BULK), line, StowageSchemeEnum.UNKNOWN);
		ci = CarrierItinerary.findOrCreateCarrierItinerary(inCItineraryId, null);
		RoutingPoint rPoint = ContextHelper.getThreadFacility().getFcyRoutingPoint();
		// The itinerary calls first at the facility's own routing point and then at LYT.
		ci.addCarrierCall(rPoint.getPointId(), "1", new String[]{rPoint.getPointId()});
		ci.addCarrierCall("LYT", "2", new String[]{"LYT"});

		// A vessel service built on that itinerary; the visit details below use both.
		CarrierService cService = CarrierService.findOrCreateCarrierService(inCServiceId,
				"Testing Service", LocTypeEnum.VESSEL, ci);
		VesselVisitDetails vVisit = VesselVisitDetails.findOrCreateVesselVisitDetails(facility,
				inVesVisitId, vessel, cService, ci,
				"101", "101", "1");


		return vVisit;
	}




	/**
	 * Sets up storage and line storage cues and an update extract. A container is stowed on a
	 * working vessel visit of line PDD and assigned to an export booking, then discharged with
	 * that visit as intended outbound, and its outbound CV is set to the visit. The queued
	 * chargeable events for the visit must carry outbound id VSLMS01.
	 */
	public void testBkgAutoRollAndUpdateVV() {
		final String ctrId = "TEST04290810";
		final String bkgNumber = "TESTBKG04291203";
		final String lineId = "PDD";
		final String eqType = "2200";
		final String vvId1 = "VSLMS01";
		final String vvId2 = "VSLMS02";
		final Serializable gkeys[] = new Serializable[1];
		final Serializable ufvGkeys[] = new Serializable[1];
		final Serializable eqboiGkeys[] = new Serializable[1];
		final Long[] vvGkeys = new Long[1];

		// Complex PRIMARY gets storage and line storage billing cues.
		setStorageCueCpx("PRIMARY", new Config[]{InventoryConfig.BILLING_CREATE_STORAGE});
		setLineStorageCueCpx("PRIMARY", new Config[]{InventoryConfig.BILLING_CREATE_LINE_STORAGE});
		// The extract run on entity update is loaded from UnitExtractForObId.xml on the classpath.
		sessionForYard1111().invokeRunnable(() -> setSetting(InventoryConfig.BILLING_UPDATE_EXTRACT_ON_ENTITY_UPDATE, loadFileAsStringFromClasspath("UnitExtractForObId.xml"))).throwIfError();

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				// Purges units on the 2200 item and by container, the booking and both visits.
				purgeUnitsByOrderItem(bkgNumber, eqType);
				purgeUnitsByEqId(ctrId);
				purgeBooking(bkgNumber, lineId);
				purgeCarrierVisit(vvId1);
				purgeCarrierVisit(vvId2);
			}
		});

		sessionForYard1111().invokeRunnable(() -> {
			LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
			gkeys[0] = line.getPrimaryKey();
			// Roll ROLL on line PDD; it is not written back in this test.
			line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			LineOperator lineOp = LineOperator.findLineOperatorById(lineId);
			CarrierVisit bkgVesselVisit = createTestVesselVisit(vvId1, lineOp.getBzuId());
			vvGkeys[0] = bkgVesselVisit.getCvGkey();
			bkgVesselVisit.updateCvOperator(lineOp);
			// Moves the booking visit through INBOUND, ARRIVED and WORKING one phase at a time.
			bkgVesselVisit.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.INBOUND);
			bkgVesselVisit.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
			bkgVesselVisit.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.WORKING);

			CarrierVisit bkgVesselVisitAlternative = createTestVesselVisit(vvId2, lineId);
			bkgVesselVisitAlternative.updateCvOperator(lineOp);
			// The second visit's phases are set directly, with no transition checks.
			bkgVesselVisitAlternative.setCvVisitPhase(CarrierVisitPhaseEnum.INBOUND);
			bkgVesselVisitAlternative.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
			bkgVesselVisitAlternative.setCvVisitPhase(CarrierVisitPhaseEnum.WORKING);
		}).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
			Facility fcy = getFcy111();
			RoutingPoint bkgPol = fcy.getFcyRoutingPoint();
			RoutingPoint bkgPod1 = getRoutingPoint1();
			RoutingPoint bkgPod2 = getRoutingPoint2();

			LineOperator lineOp = LineOperator.findLineOperatorById(lineId);
			CarrierVisit bkgVesselVisit = CarrierVisit.hydrate(vvGkeys[0]);

			Unit unit = null;
			// create the booking with its order item
			Booking bkg = Booking.findOrCreateBooking(bkgNumber, lineOp, bkgVesselVisit, FreightKindEnum.FCL, bkgPol, bkgPod1, bkgPod2);
			EquipType eqtype = EquipType.findOrCreateEquipType(eqType);

			EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(
				bkg, Long.valueOf(5), eqtype);
			eqboiGkeys[0] = eqboi.getPrimaryKey();
			eqboi.updateQty(100L);
			bkg.setEqoOrigin("ADLD");
			bkg.setEqoDestination("SIND");
			bkg.setEqoCategory(UnitCategoryEnum.EXPORT);

			ScopedBizUnit bkgShipper = findOrCreateTestScopedBizUnit("BKGSHPER", BizRoleEnum.SHIPPER);
			ScopedBizUnit bkgConsignee = findOrCreateTestScopedBizUnit("BKGCONSIG", BizRoleEnum.SHIPPER);
			bkg.setEqoShipper(bkgShipper);
			bkg.setEqoConsignee(bkgConsignee);

			bkg.setEqoPodOptional(getRoutingPoint6());
		}).throwIfError();

		// The stow changes are built in a template transaction and handed out through setResult
		// and getResult.
		PersistenceTemplate pt = new PersistenceTemplate(getTestUserContext());
		MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				CarrierVisit bkgVesselVisit = CarrierVisit.hydrate(vvGkeys[0]);
				EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
				// Stow input for the container on the booking visit, with line PDD, POL HJH and
				// the facility's port.
				FieldChanges stowChanges = getVesselStowplanFieldChanges(bkgVesselVisit, ctrId, lineId, "123456", "HJH", getFcy111().getFcyRoutingPoint().getPointId(), eqtype);
				setResult(stowChanges);
			}
		});
		assertTrueResponseSuccess(mc);

		FieldChanges fc = (FieldChanges) pt.getResult();
		// stowPlanContainer creates the inbound unit; row 0 of the result holds its visit gkey.
		BizResponse stowResponse = stowPlanContainer(fc);
		assertTrueResponseSuccess(stowResponse);

		QueryResult result = stowResponse.getQueryResult();
		ufvGkeys[0] = (Serializable) result.getValue(0, InventoryField.UFV_GKEY);

		sessionForYard1111().invokeRunnable(() -> {
			// hydrate the order item and unit facility visit by their gkeys
			EquipmentOrderItem eqboi = EquipmentOrderItem.hydrate(eqboiGkeys[0]);
			UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkeys[0]);
			Unit unit = ufv.getUfvUnit();
			unit.setFieldValue(InventoryField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
			// The unit is made EXPORT and assigned to the item through its primary equipment.
			unit.assignToOrder(eqboi, unit.getPrimaryEq());
		}).throwIfError();

		//Discharge Container on BKG vessel**********************************************
		FieldChanges fcs = getDefaultDischargeFcs(getTestUserContextAtYrd1111(), vvGkeys[0], ctrId);
		// The booking visit is also set as the unit's intended outbound carrier.
		fcs.setFieldChange(InventoryBizMetafield.UNIT_INTENDED_OB_CV, vvGkeys[0]);
		BizResponse dischResponse = dischargeFromVessel(fcs);
		assertTrueResponseSuccess(dischResponse);

		sessionForYard1111().invokeRunnable(() -> {
			CarrierVisit vesselVisit = CarrierVisit.hydrate(vvGkeys[0]);
			UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkeys[0]);
			// updateObCv and setUfvObCv both set the outbound carrier to the booking visit.
			ufv.updateObCv(vesselVisit);
			ufv.setUfvObCv(vesselVisit.getCvGkey());
		}).throwIfError();

		// Runs the extract for the visit, then reads its queued chargeable events.
		extractCue(ufvGkeys);
		List<ChargeableUnitEvent> events = findChargeableUnitEvents(ufvGkeys[0]);
		// At least one queued event carries outbound id VSLMS01.
		assertTrue(isObIDSet(events, "VSLMS01"));
	}

	/**
	 * Sends an update operation on UnitFacilityVisit for the given keys, without field changes, to
	 * invExtractEvents and returns the response's message collector.
	 */
	private MessageCollector extractCue(final Serializable [] inUfvGkeys) {
		BizRequest ufvUpdateExtractReq = new BizRequest(getTestUserContextAtYrd1111());
		CrudOperation crud = new CrudOperation(null, 2, "UnitFacilityVisit", null, inUfvGkeys);
		ufvUpdateExtractReq.addCrudOperation(crud);

		BizResponse bizResponse = CrudDelegate.executeBizRequest(ufvUpdateExtractReq, "invExtractEvents");
		return bizResponse.getMessageCollector();
	}

	/**
	 * Queries chargeable events that are still QUEUED for the visit and have type UNIT_DISCH or
	 * UNIT_IN_VESSEL, in a short session of their own.
	 */
	private List<ChargeableUnitEvent> findChargeableUnitEvents(final Serializable inUfvGkey) {
		startHibernateAtYard1111();
		EventEnum[] eventTypes = {EventEnum.UNIT_DISCH, EventEnum.UNIT_IN_VESSEL};

		DomainQuery dq = QueryUtils
			.createDomainQuery("ChargeableUnitEvent")
			.addDqPredicate(PredicateFactory.eq(ArgoExtractField.BEXU_STATUS, "QUEUED"))
			.addDqPredicate(PredicateFactory.eq(ArgoExtractField.BEXU_UFV_GKEY, inUfvGkey))
			.addDqPredicate(PredicateFactory.in(ArgoExtractField.BEXU_EVENT_TYPE, eventTypes));

		List<ChargeableUnitEvent> chargeableEvents =
			(List<ChargeableUnitEvent>) HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
		endHibernate();
		return chargeableEvents;
	}

	/**
	 * Case-insensitive match of each event's outbound id; true when any event in the list matches,
	 * false for an empty list.
	 */
	private boolean isObIDSet(List<ChargeableUnitEvent> inCues, String inObId) {
		boolean isSet = false;
		for (ChargeableUnitEvent cue : inCues) {
			if(cue.getBexuObId().equalsIgnoreCase(inObId))
				isSet = true;
		}
		return isSet;
	}
}
