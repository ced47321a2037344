/*
 * Drives the barge stow-plan flow end to end against a live persistence layer. Each test prepares
 * carrier visits, bookings and booking items inside a session, ends that session, and submits a
 * FieldChanges set as a "Unit" CrudOperation through CrudDelegate under "invEnterStowplan". It
 * then reopens a session, loads the resulting UnitFacilityVisit by the gkey in row 0 of the
 * response, and asserts on category, routing, weight, OOG, hazards, agent or propagation to other
 * facilities. getBargeFieldChanges builds the shared base field set and
 * addBkgPropertiesToFieldChanges overlays the booking's routing and goods fields on it. Each test
 * then adds, overrides or removes single fields to steer its case. Sessions are opened and ended
 * explicitly around every request, so a request is never executed while a test session is still
 * open.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.IArgoEquipmentOrderManager;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersPropertyKeys;

import java.io.Serializable;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class contains the JUnit tests for Barge Stow Plan
 */
public class BargeStowplanSaTestSuite extends AbstractOrdersTestCase {

	/**
	 * Used only by testBargeStowPlanAndPropagate when it creates the three chained barge visits;
	 * the other tests pass their own line ids such as "JASON" or "UNI".
	 */
	private static final String VOYAGE_NBR = "001";
	private static final String LINE_ID = "APL";
	private static final String ISO_CODE = "4200";

	/**
	 * Required by JUnit.
	 */
	public BargeStowplanSaTestSuite(String inS) {
		super(inS);
	}

	/**
	 * This method returns a test suite for the test class.
	 */
	public static Test suite() {
		// The JUnit 3 TestSuite(Class) constructor collects every public void test* method of this
		// class, so a new test only needs that naming to be picked up.
		return new TestSuite(BargeStowplanSaTestSuite.class);
	}

	/**
	 * Overrides parent's setup() method.
	 */
	protected void setUp() throws Exception {
		// The parent setup runs first; the session helpers and context getters used below are
		// inherited from it.
		super.setUp();
		// Framework logging is lowered to WARN while this class stays at INFO, so the LOGGER.info
		// progress lines in testPreadviseUnitWhichIsAlreadyPreadvised remain visible.
		LogUtils.setFrameworkLogLevel(Level.WARN);
		LogUtils.setLogLevel( getClass(), Level.INFO);

		//Create equipment types and routing points at Complex level (so they are shared between facilities)

		// Complex 11
		startHibernateAtCpx11();
		// The same preparation runs once per complex, each in its own session that is ended before
		// the next complex is started, so data at complex 11 and complex 21 is built
		// independently.
		createEquipmentTypesAndRoutingPoints();
		endHibernate();

		// Complex 21
		startHibernateAtCpx21();
		createEquipmentTypesAndRoutingPoints();
		endHibernate();

	}
	/**
	 * Overrides parent's teardown() method.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	/**
	 * Test case to have CATEGORY set on Unit, only when it is not already filled in
	 */
	public void testBargeStowPlanForCategory() {
		// A session at yard 1111 is opened first because ContextHelper.getThreadYard reads the
		// yard from the thread context that this call sets; facility and complex are then reached
		// through the yard.
		startHibernateAtYard1111();
		Yard yard = ContextHelper.getThreadYard();
		assertNotNull(yard);
		Facility facility = yard.getYrdFacility();
		Complex complex = facility.getFcyComplex();

		// The ids are fixed, so the purge calls below are what make reruns start without a
		// leftover unit for this container.
		String ctrId = "CATU9001239";
		String ibCvId = "INB";
		String obCvId = "OBC";
		String lineId = "JASON";
		String stowPos = "123456";
		String currentPort = facility.getFcyRoutingPoint().getPointId();

		// clean up unit & visits
		purgeUnitsByEqId(ctrId, complex);
		// Only the inbound visit id is purged here; the outbound id goes straight to
		// findOrCreateVesselVisit.
		purgeAllVisits(ContextHelper.getThreadComplex(), ibCvId);

		CarrierVisit ibCv = findOrCreateVesselVisit(ibCvId, lineId);
		assertNotNull(ibCv);
		CarrierVisit obCv = findOrCreateVesselVisit(obCvId, lineId);
		assertNotNull(obCv);

		// With a null booking gkey getBargeFieldChanges sets no ERO_NBR, so the stow plan carries
		// no booking reference; "HJH" is passed as POL and the facility's own point as POD.
		FieldChanges changes = getBargeFieldChanges(null, ibCv, ctrId, lineId, stowPos, "HJH", currentPort);
		// Replaces the tare weight put in by getBargeFieldChanges with a fractional value, so the
		// final assertion can check that 15000.79 reaches the unit unchanged.
		changes.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, Double.valueOf(15000.79));
		changes.removeFieldChange(InventoryBizMetafield.ERO_NBR);
		// End session
		endHibernate();

		// The request is built only after endHibernate, and carries its own user context at yard
		// 1111 rather than relying on the thread context.
		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		CrudOperation crudOperation = new CrudOperation(null,
				2,
				"Unit",
				changes,
				null);
		request.addCrudOperation(crudOperation);
		// The operation is executed under the "invEnterStowplan" name; on success the query result
		// holds the created visit's gkey in row 0 under UFV_GKEY.
		BizResponse response = CrudDelegate.executeBizRequest(request, "invEnterStowplan");
		assertFalse(response.hasRequestFailed());
		// Only this gkey crosses into the next session; the entities loaded before endHibernate
		// are not used again in this test.
		Serializable ufvGkey = (Serializable)response.getQueryResult().getValue(0, UnitField.UFV_GKEY);

		// Start session
		startHibernateAtYard1111();
		UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvGkey);
		Unit unit = ufv.getUfvUnit();
		// getBargeFieldChanges supplies DOMESTIC, and without an ERO or booking reference the stow
		// plan is expected to keep it rather than set a category of its own.
		assertEquals("Category shouldn't be overrwritten in the absence of ERO/Booking Ref", UnitCategoryEnum.DOMESTIC, unit.getUnitCategory());
		assertEquals(Double.valueOf(15000.79), unit.getUnitGoodsAndCtrWtKg());
		endHibernate();
	}

    /**
	 * Test Barge Stow Plan for a unit, when an Export preadvise already created the Unit.
	 * This Barge Stowplaning should create a new Storage Unit
	 */
	public void testBargeStowPlanWhenExportUnitExists() {

		String ctrId = "CTAU9001239";
		String ibCvId = "INBV";
		String obCvId = "OBCV";
		String lineId = "JASON";
		String stowPos = "123456";

		// Create/find all the objects needed
		startHibernateAtYard1111();
		// Cleanup runs in a session of its own that is ended before any object is created, so
		// purge and creation do not share a session.
		purgeUnitsByEqId(ctrId, getCpx11());
		purgeAllVisits(ContextHelper.getThreadComplex(), ibCvId);
		endHibernate();

		startHibernateAtYard1111();
		Facility facility = getFcy111();
		String currentPort = facility.getFcyRoutingPoint().getPointId();
		// The OAK routing point is passed, together with the facility's own point, into the export
		// preadvise input built below.
		RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint( "OAK", "USOAK" );

		CarrierVisit ibCv = findOrCreateVesselVisit(ibCvId, lineId);
		assertNotNull(ibCv);
		ibCv.setCvNextFacility(getFcy112());
		CarrierVisit obCv = findOrCreateVesselVisit(obCvId, lineId);
		assertNotNull(obCv);
		endHibernate();

		//Preadvising a Unit For Export using the facade.
		FieldChanges input = getBaseUserInputForExportPreadvise(ctrId, "2200", lineId, LocTypeEnum.TRUCK, obCv,
				facility.getFcyRoutingPoint(), rp, new Double("5555"));

		// The preadvise is submitted outside any session and is expected to create a unit with
		// category EXPORT; its visit gkey is kept to compare with the barge result.
		BizResponse response = submit(input,"ordPreadviseExport");
		assertTrueResponseSuccess(response);
		Serializable ufvGkey = extractUfvGkeyFromResponse(response);

		startHibernateAtYard1111();

		UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey);
		Unit unit = ufv.getUfvUnit();
		assertEquals( "Preadvise Export failed to create an Unit with category EXPORT" , UnitCategoryEnum.EXPORT, unit.getUnitCategory());
		// The barge changes reuse ibCv loaded in an earlier session; the category is then
		// overridden from DOMESTIC to STORAGE, which is the kind of unit this test expects the
		// stow plan to create beside the export unit.
		FieldChanges changes = getBargeFieldChanges(null, ibCv, ctrId, lineId, stowPos, "HJH", currentPort);
		changes.setFieldChange(UnitField.UNIT_CATEGORY, UnitCategoryEnum.STORAGE );
		changes.removeFieldChange(InventoryBizMetafield.ERO_NBR);
		//End session
		endHibernate();

		//Now run the stowplan for the ctrId
		response = stowPlanContainer(changes);
		assertTrueResponseSuccess(response);
		Serializable bargeUfvGkey = extractUfvGkeyFromResponse(response);

		// Different visit gkeys show the stow plan created a new visit rather than reusing the
		// preadvised one.
		assertFalse("Barge Stowplan didn't create a new Storage ufv,when preadvise export already exist",
				ufvGkey.equals(bargeUfvGkey));

		//Make sure a new Unit is created ...just a double check
		startHibernateAtYard1111();
		// The export unit is hydrated again by its gkey in the new session before being compared
		// with the unit reached from the barge visit.
		unit=Unit.hydrate(unit.getUnitGkey());
		UnitFacilityVisit bargeUfv = UnitFacilityVisit.hydrate(bargeUfvGkey);
		Unit bargeUnit = bargeUfv.getUfvUnit();
		assertFalse("Barge Stowplan didn't create a new Storage unit,when preadvise export unit already exist",
				unit.equals(bargeUnit));
		endHibernate();
	}

	/**
	 * If order item not unique is set, then Barge Stow Plan should be successful,
	 * if Booking Key is received, else it should fail.
	 */
	public void testBargeStowplanForOrderItemUniqueness() {

		startHibernateAtYard1111();
		Yard yard = ContextHelper.getThreadYard();
		assertNotNull(yard);
		Facility facility = yard.getYrdFacility();
		Complex complex = facility.getFcyComplex();

		String ctrId = "UNIQ90123";
		String ibCvId = "IBBRGE";
		String obCvId = "OBDEEP";
		String lineId = "UNI";
		String stowPos = "789055";
		String currentPort = facility.getFcyRoutingPoint().getPointId();
		String bkgNbr = "UNIQ_BKG";

		// clean up unit & visits
		purgeUnitsByEqId(ctrId, complex);
		purgeAllVisits(ContextHelper.getThreadComplex(), ibCvId);

		CarrierVisit ibCv = findOrCreateVesselVisit(ibCvId, lineId);
		assertNotNull(ibCv);

		LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
		// Marks the line operator so its order items need not be unique; the rest of the test
		// depends on this flag to allow two items of the same type on one booking.
		line.updateLineopOrderItemNotUnique(Boolean.TRUE);
		

		CarrierVisit obCv = findOrCreateVesselVisit(obCvId, lineId);
		assertNotNull(obCv);

		// Create a booking with two items of the same equip type
		Booking booking = createBooking(bkgNbr, obCvId, lineId);
		assertNotNull(booking);
		EquipType equipType = EquipType.findEquipType("2200");

		// Two items of type 2200 with quantity 3 each make the match by type ambiguous; the first
		// item's gkey is kept so the second attempt can name it explicitly.
		EquipmentOrderItem orderItem = createBookingItem(booking, equipType, 3L);
		assertNotNull(orderItem);
		Serializable itemGkey = orderItem.getEqboiGkey();
		EquipmentOrderItem orderItem2 = createBookingItem(booking, equipType, 3L);
		assertNotNull(orderItem2);

		// The booking gkey is passed, so ERO_NBR is set and then removed two steps later, leaving
		// a stow plan without an order reference while the booking's routing fields are still
		// copied in.
		FieldChanges changes = getBargeFieldChanges(booking.getEqboGkey(), ibCv, ctrId, lineId, stowPos, "HJH", currentPort);
		addBkgPropertiesToFieldChanges(booking, changes);
		changes.removeFieldChange(InventoryBizMetafield.ERO_NBR);
		// End session
		endHibernate();

		// Declared outside the try so the second block can reuse the visit found in the first.
		UnitFacilityVisit ufv = null;
		BizResponse response = null;
		// Do Barge Stowplan without Booking Gkey. If Order item is not unique then error should be hit
		try {
			BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
			CrudOperation crudOperation = new CrudOperation(null,
					2,
					"Unit",
					changes,
					null);
			request.addCrudOperation(crudOperation);
			response = CrudDelegate.executeBizRequest(request, "invEnterStowplan");
			assertFalse(response.hasRequestFailed());
			Serializable ufvGkey = (Serializable)response.getQueryResult().getValue(0, UnitField.UFV_GKEY);

			// Start session
			startHibernateAtYard1111();
			// The session opened in the previous step stays open through both try blocks and is
			// closed only by the final endHibernate.
			ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvGkey);
			Unit unit = ufv.getUfvUnit();
			String rtgPinNbr = unit.getUnitRouting().getRtgPinNbr();
			assertNull(rtgPinNbr);

			// Records the barge visit gkey, declared outbound visit, inbound carrier id and line
			// operator gkey in the changes set.
			changes.setFieldChange(InventoryBizMetafield.BARGE_UFV_GKEY, ufv.getUfvGkey());
			changes.setFieldChange(UnitField.UNIT_DECLARED_OB_CV, unit.getUnitRouting().getRtgDeclaredCv());
			changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, unit.getUnitDeclaredIbCv().getCvId());
			LineOperator lineOperator = LineOperator.findLineOperatorById(lineId);
			changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineOperator.getBzuGkey());

			//Preadvise it for Export using Order
			IArgoEquipmentOrderManager eqoManager = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");


			// No item gkey is passed while two items of the same type exist, so the catch below
			// expects a BizViolation with ERRKEY__MATCHING_EQOI_NOT_FOUND.
			response = eqoManager.preadviseExportFromBarge(ufv.getUfvGkey(), booking.getEqboGkey(), null ,null );
			assertNotNull(response);
			assertFalse(response.hasRequestFailed());
		} catch(BizViolation inBv){
			// Should get an error
			assertException(inBv, OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND);
		}

		// The manager bean is fetched again because the earlier reference was scoped to the first
		// try block.
		IArgoEquipmentOrderManager eqoManager = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
		try {
			// If the first block threw before ufv was assigned, this assertion fails instead of a
			// NullPointerException on the next line.
			assertNotNull(ufv);
			// Naming the first item's gkey removes the ambiguity, so this preadvise must succeed;
			// any BizViolation fails the test through failOnException.
			response = eqoManager.preadviseExportFromBarge(ufv.getUfvGkey(), booking.getEqboGkey(), itemGkey ,null );
			assertNotNull(response);
			assertFalse(response.hasRequestFailed());
		} catch (BizViolation inBizViolation) {
			failOnException("Barge Stow Plan failed", inBizViolation);
		}
		endHibernate();
	}

    public void testSimpleBargeStowplan() {

        String ctrId = "SBSU1234001";
        String ibCvId = "SBSI";
        String obCvId = "SBSO";
        String lineId = "JASON";
        String stowPos = "123456";
        String bkgNbr = "SBS_BKG";
        String eqoDestination = "MAPUTO";
        String agentId = "LGK_AGENT";

        // One-element arrays hold values that the lambdas must set or read, because a lambda may
        // only capture effectively final locals; each session block passes results to later blocks
        // through them.
        String[] currentPort = new String[1];
        FieldChanges[] changes = new FieldChanges[1];

        Serializable[] unitGkey = new Serializable[1];
        Booking[] booking = new Booking[1];
        CarrierVisit[] ibCv = new CarrierVisit[1];
        CarrierVisit[] obCv = new CarrierVisit[1];
        BizResponse[] response = new BizResponse[1];

        // Each sessionForYard1111 block runs its lambda in a separate session at yard 1111, and
        // throwIfError is called on each result before the test moves on.
        sessionForYard1111().invokeRunnable(
                () ->{
                    Yard yard = ContextHelper.getThreadYard();
                    assertNotNull(yard);
                    Facility facility = yard.getYrdFacility();
                    currentPort[0] = facility.getFcyRoutingPoint().getPointId();
                    Complex complex = facility.getFcyComplex();

                    // clean up unit & visits
                    purgeUnitsByEqId(ctrId, complex);
                    purgeAllVisits(ContextHelper.getThreadComplex(), ibCvId);
                }
        ).throwIfError();

        sessionForYard1111().invokeRunnable(
                () ->{
                    ibCv[0] = findOrCreateVesselVisit(ibCvId, lineId);
                    assertNotNull(ibCv[0]);
                    obCv[0] = findOrCreateVesselVisit(obCvId, lineId);
                    assertNotNull(obCv[0]);

                    // Adds an HJH call to the outbound visit's itinerary; HJH is also the
                    // booking's POD1 and the POD passed to getBargeFieldChanges below.
                    obCv[0].getCvCvd().getCvdItinerary().addCarrierCall("HJH", "1", "H", new String[]{"NYC", "BOS"});
                    booking[0] = createBooking(bkgNbr, obCvId, lineId);
                    assertNotNull(booking[0]);

                    // The destination and agent set here are the values asserted later to appear
                    // on the unit goods and unit after the preadvise.
                    booking[0].setEqoDestination(eqoDestination);
                    booking[0].setEqoPod1(RoutingPoint.findOrCreateRoutingPoint("HJH", "XXXXX"));

                    Agent agent = Agent.findOrCreateAgent(agentId);
                    booking[0].setEqoAgent(agent);

                    EquipType equipType = EquipType.findEquipType("2200");
                    EquipmentOrderItem orderItem = createBookingItem(booking[0], equipType, 3L);
                    assertNotNull(orderItem);
                    // Non-zero OOG sizes on the order item; back 20 and top 30 are checked on the
                    // unit, along with the unit's OOG flag being TRUE.
                    orderItem.setEqoiOogBackCm(20L);
                    orderItem.setEqoiOogFrontCm(19L);
                    orderItem.setEqoiOogLeftCm(22L);
                    orderItem.setEqoiOogRightCm(20L);
                    orderItem.setEqoiOogTopCm(30L);

                    // The changed order item is passed to the hibernate API update so its OOG
                    // values are stored with the item.
                    _hibernateApi.update(orderItem);

                    // Here the current port is POL and "HJH" is POD, the reverse of the order used
                    // in the first tests.
                    changes[0] = getBargeFieldChanges(booking[0].getEqboGkey(), ibCv[0], ctrId, lineId, stowPos, currentPort[0], "HJH");
                    addBkgPropertiesToFieldChanges(booking[0], changes[0]);
                }
        ).throwIfError();

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        CrudOperation crudOperation = new CrudOperation(null,
                2,
                "Unit",
                changes[0],
                null);

        request.addCrudOperation(crudOperation);
        // Executed outside any session; the next block opens a new one to read the created visit.
        response[0] = CrudDelegate.executeBizRequest(request, "invEnterStowplan");
        assertFalse(response[0].hasRequestFailed());

        Serializable ufvGkey = (Serializable) response[0].getQueryResult().getValue(0, UnitField.UFV_GKEY);
        // Start session
        sessionForYard1111().invokeRunnable(
                () -> {
                    UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvGkey);

                    Unit unit = ufv.getUfvUnit();
                    // The unit gkey is saved for the agent check and the last-visit request that
                    // follow in later steps.
                    unitGkey[0] = unit.getUnitGkey();
                    String rtgPinNbr = unit.getUnitRouting().getRtgPinNbr();
                    assertNull(rtgPinNbr);

                    changes[0].setFieldChange(InventoryBizMetafield.BARGE_UFV_GKEY, ufv.getUfvGkey());
                    changes[0].setFieldChange(UnitField.UNIT_DECLARED_OB_CV, unit.getUnitRouting().getRtgDeclaredCv());
                    changes[0].setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, unit.getUnitDeclaredIbCv().getCvId());
                    LineOperator lineOperator = LineOperator.findLineOperatorById(lineId);
                    changes[0].setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineOperator.getBzuGkey());

                    //Preadvise it for Export using Order
                    IArgoEquipmentOrderManager eqoManager = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");


                    // Passes no item gkey; the booking has a single matching item, so the
                    // preadvise is expected to pick it without naming it.
                    response[0] = eqoManager.preadviseExportFromBarge(ufv.getUfvGkey(), booking[0].getEqboGkey(), null, null);
                    assertNotNull(response[0]);
                    assertEquals("After Preadvising the O/B carrier should be the Booking vessel visit", ufv.getUfvObCv(), obCv[0]);
                    assertEquals("After Preadvising the I/B carrier should be the stowed  vessel visit", ufv.getUfvActualIbCv(), ibCv[0]);
                    assertEquals("Unit should be Export ", UnitCategoryEnum.EXPORT, unit.getUnitCategory());
                    // After the preadvise the unit's last known position is still the inbound
                    // vessel, built here with no slot details for comparison.
                    assertEquals("Current LocPosition of the unit should be on Vessel", LocPosition.createVesselPosition(ibCv[0], null, null), ufv.getUfvLastKnownPosition());

                    Long backOog = 20L;
                    Long topOog = 30L;

                    assertEquals("The unit's Back oog should be 20 :", backOog, unit.getUnitOogBackCm());
                    assertEquals("The unit's Top oog should be 30 :", topOog, unit.getUnitOogTopCm());
                    assertEquals("Is OOG of Unit should be TRUE:", Boolean.TRUE, unit.getUnitIsOog());


                    // destination is copied from the booking to the unit goods
                    String unitDestination = unit.getUnitGoods().getGdsDestination();
                    // First confirms the booking itself holds "MAPUTO", so a mismatch on the unit
                    // points at the copy rather than the setup.
                    assertEquals("MAPUTO", booking[0].getEqoDestination());
                    assertNotNull(unitDestination);
                    assertEquals(unitDestination, booking[0].getEqoDestination());
                }
        ).throwIfError();

        // agent is copied from the booking to the unit
        sessionForYard1111().invokeRunnable(
                () -> {
                    // A separate session hydrates the unit by gkey to check that the agent copied
                    // from the booking was stored, not only set on the instance of the previous
                    // session.
                    Unit unit = Unit.hydrate(unitGkey[0]);
                    assertNotNull("Agent is null ", unit.getUnitAgent1());
                    assertTrue(" Agent wrongly updated ", "LGK_AGENT".equals(unit.getUnitAgent1().getBzuId()));
                }
        ).throwIfError();

        request = new BizRequest(getTestUserContextAtYrd1111());
        // The unit gkey is passed as a request parameter keyed by the field name; the test checks
        // only that "ordGetUnitLastUfvGkey" does not fail.
        request.setParameter(UnitField.UNIT_GKEY.toString(), unitGkey[0]);
        response[0] = CrudDelegate.executeBizRequest(request, "ordGetUnitLastUfvGkey");
        assertFalse(response[0].hasRequestFailed());

    }


    /*
	 *  Test Barge Stow Plan for a unit which has an empty Booking with hazards
	 */
	public void testBargeStowplanWithMtyBookingHazard(){

		startHibernateAtYard1111();
		Yard yard = ContextHelper.getThreadYard();
		assertNotNull(yard);
		Facility facility = yard.getYrdFacility();
		Complex complex = facility.getFcyComplex();


		String ctrId = "UHAZ1234001";
		String ibCvId = "HBSI";
		String obCvId = "HBSO";
		String lineId = "HASON";
		String stowPos = "123456";
		String currentPort = facility.getFcyRoutingPoint().getPointId();
		String bkgNbr = "HAZ_BKG";
		String eqoDestination = "MAPUTO";

		// clean up unit & visits
		purgeUnitsByEqId(ctrId, complex);
		// The booking number is fixed too, so the booking is purged along with the unit and
		// inbound visit before it is created again.
		purgeBooking(bkgNbr, lineId);
		purgeAllVisits(ContextHelper.getThreadComplex(), ibCvId);

		CarrierVisit ibCv = findOrCreateVesselVisit(ibCvId, lineId);
		assertNotNull(ibCv);
		CarrierVisit obCv = findOrCreateVesselVisit(obCvId, lineId);
		assertNotNull(obCv);

		obCv.getCvCvd().getCvdItinerary().addCarrierCall("HJH","1","H",new String[]{"NYC", "BOS"});
		//Create Hazard
		Hazards hazard = createHazard(ImdgClass.IMDG_12,"125",126L,"TYPE");

		Booking booking = createBooking(bkgNbr, obCvId, lineId);
		assertNotNull(booking);
		booking.setEqoPod1(RoutingPoint.findOrCreateRoutingPoint("HJH","XXXXX"));
		// An empty booking carrying a hazard; addBkgPropertiesToFieldChanges copies MTY into
		// UNIT_FREIGHT_KIND, replacing the FCL set by getBargeFieldChanges.
		booking.setEqoEqStatus(FreightKindEnum.MTY);
		booking.setEqoHazards(hazard);
		EquipType equipType = EquipType.findEquipType("2200");

		EquipmentOrderItem orderItem = createBookingItem(booking, equipType, 3L);
		assertNotNull(orderItem);

		FieldChanges changes = getBargeFieldChanges(booking.getEqboGkey(), ibCv, ctrId, lineId, stowPos, currentPort , "HJH");
		addBkgPropertiesToFieldChanges(booking, changes);
		// End session
		endHibernate();
		Serializable unitGkey = null;
		try {
			BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
			CrudOperation crudOperation = new CrudOperation(null,
					2,
					"Unit",
					changes,
					null);
			request.addCrudOperation(crudOperation);
			BizResponse response = CrudDelegate.executeBizRequest(request, "invEnterStowplan");
			assertFalse(response.hasRequestFailed());
			Serializable ufvGkey = (Serializable)response.getQueryResult().getValue(0, UnitField.UFV_GKEY);

			// Start session
			startHibernateAtYard1111();
			UnitFacilityVisit ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvGkey);
			Unit unit = ufv.getUfvUnit();
			// ensureGoods is used instead of a plain getter so there is a goods object to read
			// hazards from.
			GoodsBase unitGoods = unit.ensureGoods();
			Hazards hazards = unitGoods.getGdsHazards();
			assertNotNull(hazards);
			ValueHolder[] valueHolder = hazards.getHazardsHazItemsVao();
			assertNotNull("Hazards has not been saved to Unit UHAZ1234001", valueHolder);
			assertEquals("Hazards has not been saved to Unit UHAZ1234001", 1, valueHolder.length);

		} catch (Exception bv) {
			failOnException("", bv);
		}
		endHibernate();
	}

	public void testPreadviseUnitWhichIsAlreadyPreadvised() {
		LOGGER.info("Preadvising the Equiment against an Order");
		// Unique ids keep runs apart, so this test needs no purge step.
		String ctrId = ArgoTestUtil.getUniqueId( "PUWU" );
		String ibCvId = ArgoTestUtil.getUniqueId( "IBV" , 5);
		String obCvId1 = ArgoTestUtil.getUniqueId( "VOB1" , 4);
		String obCvId2 = ArgoTestUtil.getUniqueId( "VOB2" , 4);

		String lineId = "JASON";
		String stowPos = "123456";
		String currentPort = "OAK";
		String bkgNbr1 = ArgoTestUtil.getUniqueId( "PUW_BKG_1" , 3);
		String bkgNbr2 = ArgoTestUtil.getUniqueId( "PUW_BKG_2" , 3);

		// Visits are created through the overload taking a user context, outside any test session.
		findOrCreateVesselVisit(ibCvId, lineId, getTestUserContextAtYrd1111());
		findOrCreateVesselVisit(obCvId1, lineId, getTestUserContextAtYrd1111());
		findOrCreateVesselVisit(obCvId2, lineId, getTestUserContextAtYrd1111());

        // Both bookings and their items are created in one transactional callback; the returned
        // MessageCollector is checked for success before continuing.
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EquipType equipType = EquipType.findOrCreateEquipType("2200");

                Booking booking1 = createBooking(bkgNbr1, obCvId1, lineId);
                createBookingItem(booking1, equipType, 3L);
                Booking booking2 = createBooking(bkgNbr2, obCvId2, lineId);
                createBookingItem(booking2, equipType, 3L);
            }
        });
        assertTrueResponseSuccess(mc);
		startHibernateAtYard1111();
		// The visits are found again by id in the thread facility of a new session.
		CarrierVisit ibCv = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), ibCvId);
		CarrierVisit obCv1 = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), obCvId1);

		LineOperator line = LineOperator.findLineOperatorById(lineId);
		Booking booking1 = null;
		Serializable bkg1Gkey = null;
		try {
			// The booking is looked up by number, line and outbound visit; a BizViolation fails
			// the test, and booking1 would otherwise stay null for the calls below.
			booking1 = Booking.findBookingByUniquenessCriteria( bkgNbr1, line, obCv1);
			bkg1Gkey = booking1.getEqboGkey();
		} catch (BizViolation bizViolation) {
			failOnException("", bizViolation);
		}
		// POL "HJH" and POD "OAK"; addBkgPropertiesToFieldChanges then sets category EXPORT and
		// the booking's vessel visit as declared outbound visit.
		FieldChanges stowplanFieldChanges = getBargeFieldChanges(bkg1Gkey, ibCv, ctrId, lineId, stowPos, "HJH", currentPort);
		addBkgPropertiesToFieldChanges(booking1, stowplanFieldChanges);
		endHibernate();

		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		CrudOperation crudOperation = new CrudOperation(null,
				2,
				"Unit",
				stowplanFieldChanges,
				null);
		request.addCrudOperation(crudOperation);
		BizResponse response = CrudDelegate.executeBizRequest(request, "invEnterStowplan");

		// The first stow plan against booking 1 must succeed and make the unit an EXPORT unit on
		// the inbound vessel.
		assertTrueResponseSuccess(response);

		Serializable ufvGkey = (Serializable)response.getQueryResult().getValue(0, UnitField.UFV_GKEY);
		startHibernateAtYard1111();

		UnitFacilityVisit ufv = reloadUfv( ufvGkey );
		assertNotNull(ufv);
		Unit unit = ufv.getUfvUnit();

		assertEquals("After Preadvising the O/B carrier should be the Booking vessel visit", ufv.getUfvObCv(), obCv1);
		assertEquals("After Preadvising the I/B carrier should be the stowed  vessel visit", ufv.getUfvActualIbCv(), ibCv);
		assertEquals( "Unit should be Export " , UnitCategoryEnum.EXPORT, unit.getUnitCategory());
		assertEquals("Current LocPosition of the unit should be on Vessel", LocPosition.createVesselPosition(ibCv, null, null), ufv.getUfvLastKnownPosition());

		String rtgPinNbr = unit.getUnitRouting().getRtgPinNbr();
		assertNull(rtgPinNbr);
		endHibernate();

		startHibernateAtYard1111();
		CarrierVisit obCv2 = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), obCvId2);
		Booking booking2 = null;
		Serializable bkg2Gkey = null;
		try {
			booking2 = Booking.findBookingByUniquenessCriteria(bkgNbr2, line, obCv2);
			bkg2Gkey = booking2.getEqboGkey();
		} catch (BizViolation bizViolation) {
			failOnException("", bizViolation);
		}

		// Same container and inbound visit but booking 2 and POL "NYC", so the stow plan tries to
		// bind an already preadvised unit to a second order.
		stowplanFieldChanges = getBargeFieldChanges(bkg2Gkey, ibCv, ctrId, lineId, stowPos, "NYC", currentPort);
		addBkgPropertiesToFieldChanges(booking2, stowplanFieldChanges);
		endHibernate();

		LOGGER.info("Preadvising the same Equiment against another Order");
		BizRequest request1 = new BizRequest(getTestUserContextAtYrd1111());
		CrudOperation crudOperation1 = new CrudOperation(null,
				2,
				"Unit",
				stowplanFieldChanges,
				null);
		request1.addCrudOperation(crudOperation1);
		BizResponse response1 = CrudDelegate.executeBizRequest(request1, "invEnterStowplan");

		// The second stow plan is expected to fail with
		// ERRKEY__UNIT_ALREADY_PREADVISED_AGAINST_ANOTHER_ORDER.
		assertResponseFailed(response1, OrdersPropertyKeys.ERRKEY__UNIT_ALREADY_PREADVISED_AGAINST_ANOTHER_ORDER);
	}

	/**
	 * Overlays booking data on a stow-plan field set. The declared outbound visit, origin,
	 * destination, freight kind, departure order number and EXPORT category are always written,
	 * even when the booking value is null. POL, POD1, POD2, shipper and consignee are written only
	 * when present. For example, in testBargeStowplanForCategoryMismatch the booking's POL "NYC"
	 * replaces the current port given to getBargeFieldChanges, and POD1 "BOS" rewrites the same
	 * "BOS".
	 */
	private static void addBkgPropertiesToFieldChanges(final Booking inBooking, final FieldChanges inOutChanges) {
		// The booking's vessel visit is dereferenced without a check, so every booking passed here
		// must have one.
		inOutChanges.setFieldChange(UnitField.UNIT_DECLARED_OB_CV, inBooking.getEqoVesselVisit().getCvGkey());
		if (inBooking.getEqoPol() != null) {
			inOutChanges.setFieldChange(UnitField.UNIT_RTG_POL, inBooking.getEqoPol().getPointGkey());
			inOutChanges.setFieldChange(UnitField.UNIT_POL_ID, inBooking.getEqoPol().getPointId());
		}
		if (inBooking.getEqoPod1() != null) {
			inOutChanges.setFieldChange(UnitField.UNIT_RTG_POD1, inBooking.getEqoPod1().getPointGkey());
			inOutChanges.setFieldChange(UnitField.UNIT_POD_ID, inBooking.getEqoPod1().getPointId());
		}
		if (inBooking.getEqoPod2() != null) {
			inOutChanges.setFieldChange(UnitField.UNIT_RTG_POD2, inBooking.getEqoPod2().getPointGkey());
		}
		if (inBooking.getEqoShipper() != null) {
			inOutChanges.setFieldChange(OrdersBizMetafield.EQO_SHIPPER_AS_STRING, inBooking.getEqoShipper().getBzuId());
		}
		if (inBooking.getEqoConsignee() != null) {
			inOutChanges.setFieldChange(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING, inBooking.getEqoConsignee().getBzuId());
		}
		inOutChanges.setFieldChange(UnitField.UNIT_GDS_ORIGIN, inBooking.getEqoOrigin());
		inOutChanges.setFieldChange(UnitField.UNIT_GDS_DESTINATION, inBooking.getEqoDestination());
		inOutChanges.setFieldChange(UnitField.UNIT_FREIGHT_KIND, inBooking.getEqoEqStatus());
	inOutChanges.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, inBooking.getEqboNbr());
		// Always EXPORT, overriding the DOMESTIC default; tests that need another category set it
		// after this call.
		inOutChanges.setFieldChange(UnitField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);

	}

	/*
	 *  Test Barge Stow Plan fails when the unit category does not match the Booking category
	 */
	public void testBargeStowplanForCategoryMismatch() {
		startHibernateAtYard1111();
		Yard yard = ContextHelper.getThreadYard();
		assertNotNull(yard);
		Facility facility = yard.getYrdFacility();
		Complex complex = facility.getFcyComplex();

		String ctrId = "HAJU098765";
		String ibCvId = "HAJI";
		String obCvId = "HAJO";
		String lineId = "HAJIN";
		String stowPos = "12345";
		String currentPort = facility.getFcyRoutingPoint().getPointId();
		String bkgNbr = "HAJIN_BKG";
		String eqoDestination = "PARAMARIBO";

		// clean up unit & visits
		purgeUnitsByEqId(ctrId, complex);
		purgeAllVisits(ContextHelper.getThreadComplex(), ibCvId);

		CarrierVisit ibCv = findOrCreateVesselVisit(ibCvId, lineId);
		assertNotNull(ibCv);
		CarrierVisit obCv = findOrCreateVesselVisit(obCvId, lineId);
		assertNotNull(obCv);

		// Adds an HJH call to the outbound itinerary, as the other booking tests do.
		obCv.getCvCvd().getCvdItinerary().addCarrierCall("HJH", "1", "H", new String[]{"NYC", "BOS"});
		RoutingPoint routingPoint1 = RoutingPoint.resolveRoutingPointFromPortCode("HJH");
		routingPoint1.getPointUnLoc().getUnlocCntry();
		Booking booking = createBooking(bkgNbr, obCvId, lineId);

		assertNotNull(booking);
		// The booking is DOMESTIC, while the unit is later declared IMPORT, which sets up the
		// mismatch.
		booking.setEqoCategory(UnitCategoryEnum.DOMESTIC );
		booking.setEqoPol(RoutingPoint.findOrCreateRoutingPoint("NYC", "USNYC"));
		booking.setEqoDestination(eqoDestination);
		booking.setEqoPod1(RoutingPoint.findOrCreateRoutingPoint("BOS", "USBOS"));
		EquipType equipType = EquipType.findEquipType("2200");

		EquipmentOrderItem orderItem = createBookingItem(booking, equipType, 3L);
		assertNotNull(orderItem);

		// The inbound visit gets the same HJH call as the outbound one.
		ibCv.getCvCvd().getCvdItinerary().addCarrierCall("HJH", "1", "H", new String[]{"NYC", "BOS"});
		// Current port as POL and "BOS" as POD; POL is then replaced by the booking's "NYC" when
		// the booking fields are added.
		FieldChanges changes = getBargeFieldChanges(booking.getEqboGkey(), ibCv, ctrId, lineId, stowPos, currentPort , "BOS");
		addBkgPropertiesToFieldChanges(booking, changes);
		// Removes the arrival slot, so this request carries no stow position.
		changes.removeFieldChange(InventoryBizMetafield.UNIT_ARRIVE_POSITION_SLOT);
		// Set after addBkgPropertiesToFieldChanges, which would otherwise force EXPORT; IMPORT
		// against the DOMESTIC booking must produce BOOKING_CATEGORY_DOES_NOT_MATCH_UNIT_CATEGORY.
		changes.setFieldChange(UnitField.UNIT_CATEGORY, UnitCategoryEnum.IMPORT);
		// End session
		endHibernate();

		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		CrudOperation crudOperation = new CrudOperation(null,
				2,
				"Unit",
				changes,
				null);
		request.addCrudOperation(crudOperation);
		BizResponse response = CrudDelegate.executeBizRequest(request, "invEnterStowplan");
		assertResponseFailed(response, OrdersPropertyKeys.BOOKING_CATEGORY_DOES_NOT_MATCH_UNIT_CATEGORY);
	}


	public void testBargeStowPlanAndPropagate() {


		startHibernateAtCpx11();
		// The previous value is saved before switching the setting to "PLANS", and the finally
		// block restores it so later tests see the original value even if this one fails.
		Object prevSetting = getSetting(ArgoConfig.MULTI_FACILITY_VESSEL_VISIBILITY);
		setSetting(ArgoConfig.MULTI_FACILITY_VESSEL_VISIBILITY , "PLANS");
		endHibernate();
		try {

			String ctrId = ArgoTestUtil.getUniqueId( "CATU" );
			String bargeVisitId = ArgoTestUtil.getUniqueId( "INB" , 5);
			String lineId = "JASON";
			String stowPos = "123456";

			startHibernateAtYard1111();

			// The visits are chained from the last facility back: 113 is created first, then 112
			// pointing to the 113 visit gkey, then 111 pointing to 112. Each call needs the gkey
			// returned by the previous one.
			Long vvGkeyFcy3 = createBargeVisit(getFcy113(), bargeVisitId, bargeVisitId, LINE_ID, VOYAGE_NBR, VOYAGE_NBR);
			Long vvGkeyFcy2 = createBargeVisit(vvGkeyFcy3, getFcy112(), getFcy113(), bargeVisitId, bargeVisitId, LINE_ID, VOYAGE_NBR, VOYAGE_NBR);
			String currentPort = getFcy111().getFcyRoutingPoint().getPointId();
			Long vvGkeyFcy1 = createBargeVisit(vvGkeyFcy2, getFcy111(), getFcy112(), bargeVisitId, bargeVisitId, LINE_ID, VOYAGE_NBR, VOYAGE_NBR);


			CarrierVisit cv = CarrierVisit.hydrate(vvGkeyFcy1);
			VisitDetails visitDetails = cv.getCvCvd();
			assertNotNull(visitDetails);
			CarrierItinerary itinerary = visitDetails.getCvdItinerary();
			assertNotNull(itinerary);
			// Fills the first visit's itinerary, including a call at the current port, before the
			// session is ended and the visit is reloaded.
			itinerary.addCarrierCall("HJH", "H", new String[]{"NYC", "BOS"});
			itinerary.addCarrierCall(currentPort, "L", new String[]{"NYC", "BOS"});
			itinerary.addCarrierCall("ADL", "A", new String[]{"NYC", "BOS"});
			itinerary.addCarrierCall("LAX", "B", new String[]{"NYC", "BOS"});
			itinerary.addCarrierCall("LAX", "H", new String[]{"NYC", "BOS"});
			itinerary.addCarrierCall("LYT", "H", new String[]{"NYC", "BOS"});
			itinerary.addCarrierCall("SIN", "H", new String[]{"NYC", "BOS"});
			endHibernate();


			startHibernateAtYard1111();

			CarrierVisit ibCv = CarrierVisit.hydrate(vvGkeyFcy1);
			assertNotNull(ibCv);
			// No booking gkey, POL "HJH", POD the current port; the stow plan is entered at
			// facility 111 only.
			FieldChanges changes = getBargeFieldChanges(null, ibCv, ctrId, lineId, stowPos, "HJH", currentPort);
			changes.removeFieldChange(InventoryBizMetafield.ERO_NBR);
			//End session
			endHibernate();

			BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
			CrudOperation crudOperation = new CrudOperation(null,
					2,
					"Unit",
					changes,
					null);
			request.addCrudOperation(crudOperation);
			BizResponse response = CrudDelegate.executeBizRequest(request, "invEnterStowplan");

			assertFalse(response.hasRequestFailed());

			Serializable ufvGkey = (Serializable)response.getQueryResult().getValue(0, UnitField.UFV_GKEY);

			startHibernateAtYard1111();
			UnitFacilityVisit loadUfv = UnitFacilityVisit.hydrate(ufvGkey);
			assertNotNull(loadUfv);

			// Live visits at facilities 112 and 113 for the same unit show the stow plan at 111
			// was propagated along the chained visits.
			UnitFacilityVisit ufv = loadUfv.getUfvUnit().getUfvForFacilityLiveOnly(getFcy112());
			assertNotNull(ufv);

			ufv = loadUfv.getUfvUnit().getUfvForFacilityLiveOnly(getFcy113());
			assertNotNull(ufv);
			endHibernate();
		} finally {
			startHibernateAtCpx11();
			setSetting(ArgoConfig.MULTI_FACILITY_VESSEL_VISIBILITY , prevSetting);
			endHibernate();
		}
	}

    /**
	 * This method sets up a sample set of required field changes for Barge Stow plan tests
	 */
	private static FieldChanges getBargeFieldChanges(final Serializable inBkgGkey, final CarrierVisit inIbCv, final String inCtrId, final String inLineId,
	                                                 final String inStowPos, final String inPolId, String inPodId) {
		// Builds the base stow-plan field set. It marks the request as a barge stow by vessel
		// under a BOOK sub type, with category DOMESTIC, freight kind FCL and the tare weight of
		// type 2200. The booking gkey, when given, is written as a string into ERO_NBR. POL and
		// POD are written as raw point ids in that order. The result of findEquipType("2200") is
		// dereferenced without a null check, so that type must exist when any test calls this.
		FieldChanges changes = new FieldChanges();

		//find the 2200 equipType
		EquipType eqtyp2200 = EquipType.findEquipType("2200");

		// Create list of fieldchanges
		changes.setFieldChange(InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE);

		if(inBkgGkey != null) {
			changes.setFieldChange(InventoryBizMetafield.ERO_NBR, String.valueOf(inBkgGkey));
		}

		changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.VESSEL);
		changes.setFieldChange(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.BOOK);
		// The inbound vessel is sent as the visit details gkey, while UNIT_DECLARED_IB_ID carries
		// the visit's id string.
		changes.setFieldChange(InventoryBizMetafield.UNIT_INBOUND_VESSEL, inIbCv.getCvCvd().getCvdGkey());
		changes.setFieldChange(UnitField.UNIT_DECLARED_IB_ID, inIbCv.getCvId());
		changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inCtrId);
		changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE_ID, eqtyp2200.getEqtypId());
		changes.setFieldChange(InventoryBizMetafield.UNIT_ARRIVE_POSITION_SLOT, inStowPos);
		changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR_ID, inLineId);
		changes.setFieldChange(UnitField.UNIT_CATEGORY, UnitCategoryEnum.DOMESTIC);
		changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, eqtyp2200.getEqtypGkey());
		// The tare weight is the default goods weight; testBargeStowPlanForCategory overrides it
		// to check that a given weight is kept.
		changes.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, eqtyp2200.getEqtypTareWeightKg());
		changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);

		changes.setFieldChange(UnitField.UNIT_POL_ID, inPolId);

		changes.setFieldChange(UnitField.UNIT_POD_ID, inPodId);

		return changes;
	}

	/**
	 * Shared by all tests; only testPreadviseUnitWhichIsAlreadyPreadvised logs through it, and
	 * setUp keeps this class at INFO so those lines appear.
	 */
	private static final Logger LOGGER = Logger.getLogger(BargeStowplanSaTestSuite.class);
}
