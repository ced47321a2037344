/*
 * JUnit 3 tests that drive the orders facade end to end, through the CRUD delegate, the static
 * OrdersDelegate calls and the equipment order manager bean. They cover equipment delivery orders,
 * rail orders, bookings and their items, reservations and the cancelling of them, export and
 * storage-empty preadvises, and bulk or forced booking assignment to unit facility visits. Helper
 * methods build FieldChanges for orders, items and preadvise input. The created primary keys are
 * kept either in the shared fields of the base test case (_eqoGkey1, _eqoiGkey1 and so on) or in
 * single-element arrays, and are then re-read in fresh Hibernate sessions to check what was
 * stored. Entity work must run between startHibernate…/endHibernate or inside
 * sessionForYard1111().invoke/invokeRunnable, and most delegate calls are made with no session
 * open.
 */
package com.talbero.orders.business;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IArgoEquipmentOrderManager;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.Group;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.eqorders.BaseOrdersTestCase;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EqTypeGroup;
import com.talbero.orders.business.eqorders.EqTypeGroupItem;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.RailOrder;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.services.business.event.EventFieldChange;
import com.talbero.xpscache.business.atoms.EquipBasicLengthEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Each public test method builds its own orders, units and visits on top of the scopes and shared
 * keys prepared by BaseOrdersTestCase, and several tests purge data left over from earlier runs
 * before they start.
 */
public class OrdersFacadeSaTestSuite extends BaseOrdersTestCase {

	/**
	 * Vessel visit id used by testAssignBookingOrRailOrder for the visit that both test units are
	 * stowed on and that the booking points at.
	 */
	private static final String		CV_ID		= "VCL012";


	/**
	 * JUnit 3 constructor; the name selects the test method that this instance runs.
	 */
	public OrdersFacadeSaTestSuite(String inS) {
		super(inS);
	}

	/**
	 * The TestSuite(Class) constructor gathers every public no-argument method whose name starts
	 * with test, so a new test only needs that naming to be picked up here and by main.
	 */
	public static Test suite() {
		return new TestSuite(OrdersFacadeSaTestSuite.class);
	}


	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The test scopes are set up after the base setup on every test, so each test method
		// starts with them in place.
		initializeTestScopes();
	}

	@Override
	protected void tearDown() throws Exception {
		// Nothing beyond the base teardown is undone here; tests that leave data behind either
		// delete it themselves or purge it at their own start.
		super.tearDown();
	}

	//		Test methods.

	public void testFindEquipmentOrderandItems() {

		// The order header is created first, because the item below needs the order's created key
		// in EQBOI_ORDER to be attached to it.
		FieldChanges eqoChanges = setupEqoFieldChanges();
		BizResponse eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentDeliveryOrder", null, eqoChanges);
		assertTrueResponseSuccess("Failed to create EquipmentOrder", eqoResponse);
		_eqoGkey1 = eqoResponse.getCreatedPrimaryKey();

		FieldChanges eqoiChanges = setupEqoiFieldChanges();
		// This links the new item to the order just created; without it the item would not be
		// listed by either finder below.
		eqoiChanges.setFieldChange(InventoryField.EQBOI_ORDER,_eqoGkey1);
		BizResponse eqoiResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentOrderItem", null, eqoiChanges);
		assertFalse("creating eqoi failed", eqoResponse.hasRequestFailed());
		assertTrueResponseSuccess("Failed to create EquipmentOrderItem", eqoiResponse);
		_eqoiGkey1 = eqoiResponse.getCreatedPrimaryKey();

		// The finder takes the order key as a Long, so the shared key field is cast; at least one
		// row is expected back for the order together with its items.
		BizResponse outResponse = OrdersDelegate.findEquipmentOrderAndItems(getTestUserContextAtYrd1111(), (Long)_eqoGkey1);
		assertTrue("Failed retrieve EquipmentOrder and its Items", outResponse.getQueryResult().getTotalResultCount() > 0);

		// The second finder looks up only the items of the same order, and again any non-zero row
		// count counts as success.
		outResponse = OrdersDelegate.findEquipmentOrderItems(getTestUserContextAtYrd1111(), (Long)_eqoGkey1);
		assertTrue("Failed retrieve EquipmentOrder and its Items", outResponse.getQueryResult().getTotalResultCount() > 0);

		//	Cleanup.
		BizResponse deleqoResponse = _crudDelegate.requestDelete(getTestUserContextAtYrd1111(),"EquipmentOrderItem",_eqoiGkey1);
		// The item is deleted before its order, since it refers to the order through EQBOI_ORDER.
		assertTrue("Failed to delete EQOI in FindEquipmentOrderandItems using facade", !deleqoResponse.hasRequestFailed());
		BizResponse deleqoiResponse = _crudDelegate.requestDelete(getTestUserContextAtYrd1111(),"EquipmentDeliveryOrder",_eqoGkey1);
		assertTrue("Failed to delete EDO in FindEquipmentOrderandItems using facade", !deleqoiResponse.hasRequestFailed());

		// After both deletes succeed, the shared key fields are reset so they no longer hold keys
		// of removed rows.
		_eqoGkey1 = null;
		_eqoiGkey1 = null;
	}

	
	/**
	 * Reserves an existing yard container for an EDO item through OrdersDelegate, checks that the
	 * unit's primary equipment now points at that item, then cancels the reservation and checks
	 * that the link is gone.
	 */
	public void testReserveEquipment() {

		FieldChanges eqoChanges = setupEqoFieldChanges();
		// The order is tied to line operator 1 explicitly; the item's reservation below is made
		// against this order's line.
		eqoChanges.setFieldChange(OrdersField.EQO_LINE,_lineOper1Gkey);
		BizResponse eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentDeliveryOrder", null, eqoChanges);
		assertTrueResponseSuccess("Failed to create EquipmentOrder", eqoResponse);
		_eqoGkey1 = eqoResponse.getCreatedPrimaryKey();

		FieldChanges eqoiChanges = setupEqoiFieldChanges();
		eqoiChanges.setFieldChange(InventoryField.EQBOI_ORDER,_eqoGkey1);
		BizResponse eqoiResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentOrderItem", null, eqoiChanges);
		assertTrueResponseSuccess("Failed to create EquipmentOrderItem", eqoiResponse);
		_eqoiGkey1 = eqoiResponse.getCreatedPrimaryKey();

		// The unit is created and saved in its own session, and that session is closed before the
		// delegate call so that the call works on stored data.
		startHibernateAtYard1111();
		Container ctr3 = loadContainer(_ctr3Gkey);
		Unit unit = null;
		Serializable unitGkey = null;
		try {
			// The unit is placed at "H1" in yard 1111, with the complex's generic vessel and truck
			// visits as its carriers.
			unit = createYardUnit(ctr3,getYrd1111(),"H1",CarrierVisit.getGenericVesselVisit(getCpx11()),CarrierVisit.getGenericTruckVisit(getCpx11()));
			unitGkey = unit.getPrimaryKey();
		} catch (BizViolation inBizViolation) {
			// fail() throws, so after this block unit is never null and the update below never
			// sees a null unit.
			fail("could not create yard unit");
		}
		// The unit is made empty (MTY) before the reservation is attempted.
		unit.setFieldValue(InventoryField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY);
		_hibernateApi.update(unit);

		endHibernate();

		// The equipment is named by its id string, not by unit key; the check below expects the
		// reservation to land on the unit created above.
		BizResponse outResponse = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), (Long)_eqoiGkey1 , "TBOU1311111");
		assertTrue("Failed to reserve an equipment using facade", !outResponse.hasRequestFailed());
		
		startHibernateAtYard1111();
		// The unit is re-read by key in a new session, so the check sees the stored reservation
		// rather than the in-memory object from the earlier session.
		unit = Unit.hydrate(unitGkey);
		assertEquals("Unit not reserved for eqo", _eqoiGkey1, unit.getUnitPrimaryUe().getUeDepartureOrderItem().getPrimaryKey());
		endHibernate();

		//		Cleanup.
		Long ueGkey = unit.getUnitGkey();
		// The unit's gkey is passed with the "EDO" kind string to cancel the reservation made
		// above.
		BizResponse response = OrdersDelegate.cancelReservation(getTestUserContextAtYrd1111(), ueGkey, "EDO");
		assertTrue("Failed to cancel reservation using facade", !response.hasRequestFailed());

		startHibernateAtYard1111();
		unit = Unit.hydrate(unitGkey);
		// A null departure order item on the primary equipment shows that the cancel removed the
		// link.
		assertNull("Unit still reserved for eqo", unit.getUnitPrimaryUe().getUeDepartureOrderItem());
		endHibernate();
	}

		/**
		 * Creates an EDO, changes only its destination through requestUpdate, and reloads the
		 * order to check that the new value was stored.
		 */
		public void testUpdateEqo() {
	
			FieldChanges eqoChanges = setupEqoFieldChanges();
			BizResponse eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentDeliveryOrder", null, eqoChanges);
			assertTrueResponseSuccess("Failed to create EquipmentOrder", eqoResponse);
			_eqoGkey1 = eqoResponse.getCreatedPrimaryKey();
	
			// The update's change set holds only the destination field, so the order's number and
			// line are not part of this request.
			FieldChanges updateChanges = new FieldChanges();
			String newDestination = "New one";
			updateChanges.setFieldChange(OrdersField.EQO_DESTINATION, newDestination);
			BizResponse outResponse = _crudDelegate.requestUpdate(getTestUserContextAtYrd1111(), "EquipmentDeliveryOrder",_eqoGkey1, updateChanges);
			assertTrue("Failed to update Eqo using facade", !outResponse.hasRequestFailed());
	
	
			startHibernateAtYard1111();
			// The order is loaded by class and key in a new session, so the comparison reads the
			// stored value rather than anything cached by the update call.
			EquipmentOrder eqo = (EquipmentOrder)_hibernateApi.load(EquipmentOrder.class, _eqoGkey1);
			assertEquals("Equipmentorder not updated",newDestination, eqo.getEqoDestination());
	
			endHibernate();
			
		}
		
		/**
		 * Creates two EDOs with the same order number on different line operators and checks that
		 * a lookup by number and line returns the order of the line that was asked for.
		 */
		public void testFindEquipmentOrderByNbrAndLine() {
			 
			FieldChanges eqoChanges = setupEqoFieldChanges();
			BizResponse eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentDeliveryOrder", null, eqoChanges);
			assertTrueResponseSuccess("Failed to create EquipmentOrder", eqoResponse);
			_eqoGkey1 = eqoResponse.getCreatedPrimaryKey();
	
			// The first change set is reused with only the line replaced, so both orders share
			// _eqoNbr and differ only in their line.
			eqoChanges.setFieldChange(OrdersField.EQO_LINE, _lineOper2Gkey);
			eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentDeliveryOrder", null, eqoChanges);
			assertTrueResponseSuccess("Failed to create EquipmentOrder", eqoResponse);	
			_eqoGkey2 = eqoResponse.getCreatedPrimaryKey();
	
			BizResponse outResponse = OrdersDelegate.findEquipmentOrderByNbrAndLine(getTestUserContextAtYrd1111(),_eqoNbr, (Long)_lineOper1Gkey);
			assertTrue("Failed to find EquipmentOrderByNbrAndLine using facade", !outResponse.hasRequestFailed());
	
			// getValue(0, EQO_LINE) reads the line column of the first row, so a result that
			// returned the other order first would fail here.
			assertEquals("Wrong line of order",_lineOper1Gkey,outResponse.getQueryResult().getValue(0,OrdersField.EQO_LINE));
			
			outResponse = OrdersDelegate.findEquipmentOrderByNbrAndLine(getTestUserContextAtYrd1111(),_eqoNbr, (Long)_lineOper2Gkey);
			assertTrue("Failed to find EquipmentOrderByNbrAndLine using facade", !outResponse.hasRequestFailed());
	
			assertEquals("Wrong line of order",_lineOper2Gkey,outResponse.getQueryResult().getValue(0,OrdersField.EQO_LINE));
		}	
		
		
		/**
		 * Creates an EDO with one item of the basic 2200 type, then searches for order items by
		 * that equip type, order number and line.
		 */
		public void testFindEquipmentOrderItemByEquipType() {
	
			FieldChanges eqoChanges = setupEqoFieldChanges();
			BizResponse eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentDeliveryOrder", null, eqoChanges);
			assertTrueResponseSuccess("Failed to create EquipmentOrder", eqoResponse);
			_eqoGkey1 = eqoResponse.getCreatedPrimaryKey();
	
	
			FieldChanges eqoiChanges = setupEqoiFieldChanges();
			eqoiChanges.setFieldChange(InventoryField.EQBOI_ORDER,_eqoGkey1);
			BizResponse eqoiResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentOrderItem", null, eqoiChanges);
			assertTrueResponseSuccess("Failed to create EquipmentOrderItem", eqoiResponse);
			_eqoiGkey1 = eqoiResponse.getCreatedPrimaryKey();
	
			// The equip type and line operator are read in a short session, and only their keys
			// are carried out for the delegate call.
			startHibernateAtYard1111();
			EquipType equipType = getBasic2200EquipType();
			Serializable equipTypeGkey = equipType.getPrimaryKey();
			Serializable lineGkey1 = getOpr1().getPrimaryKey();
			endHibernate();
	
			// The finder takes the type key, the order number and the line key; only the request's
			// success is checked, not the number of rows found.
			BizResponse outResponse = OrdersDelegate.findEquipmentOrderItemByEquipType(getTestUserContextAtYrd1111(), equipTypeGkey, _eqoNbr, lineGkey1);
			assertTrue("Failed to find equipment order item by equip type using facade", !outResponse.hasRequestFailed());
			
		}

	public void testGetPreadvisedUnitVaoByEquipmentNbrWithUnit() {
		// The routing point must exist before the preadvise, since the input from the helper and
		// the check below both rely on routing data.
		startHibernateAtYard1111();
		//	Find or create base data
		//		Routing Point
		RoutingPoint rp =  RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
		assertNotNull("RoutingPoint creation failed", rp);
		endHibernate();

		//		check unit preadvise				
		FieldChanges input = getUserInputForExportPreadvise("ABOU1111111", "2200", "TESTLINE", LocTypeEnum.TRUCK, new Double("5555"));	
		// The helper's input is submitted under "ordPreadviseExport"; the helper also switches on
		// LINEOP_BKG_ADHOC for the line and uses the shared booking number, vessel visit and
		// routing keys.
		BizResponse response = submit(input, "ordPreadviseExport");
		assertFalse(response.hasRequestFailed());

		//		check getPreadvisedUnitVaoByEquipmentNbr()				
		BizResponse unitResponse = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(getTestUserContextAtYrd1111(), "ABOU1111111", getQueryFieldsToPopulateUnitInfo());
		// The preadvised unit comes back as a value object under the key "Unit", filled with the
		// fields listed by getQueryFieldsToPopulateUnitInfo.
		ValueObject vao = unitResponse.getValueObject("Unit");
		assertNotNull(vao);
		// A non-null POD1 shows that the routing given in the preadvise input was stored on the
		// unit and read back.
		assertTrue("Failed to find PreadvisedUnit By EquipmentNbr in testGetPreadvisedUnitVaoByEquipmentNbrWithNoUnit()", vao.getFieldValue(UnitField.UNIT_RTG_POD1) != null);

		//		Clean up
		Serializable unitGkey = vao.getEntityPrimaryKey();
		// The preadvise is cancelled by the unit's entity key, so the same equipment id can be
		// preadvised again by other tests.
		unitResponse = OrdersDelegate.cancelPreadvise(getTestUserContextAtYrd1111(), unitGkey);
		assertFalse(response.hasRequestFailed());
	}



	/*
	 * Tests that an existing Yard Unit is not returned as a preadvised unit by equipment Nbr.
	 */
	public void testGetPreadvisedUnitVaoByEquipmentNbrWithYardUnit() {
		// Checks that a container already in the yard is not reported as a preadvised unit when
		// searched for by its equipment id.
		startHibernateAtYard1111();
		//	Find or create base data
		//		Routing Point
		RoutingPoint rp =  RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
		assertNotNull("RoutingPoint creation failed", rp);
		endHibernate();

		// This session is opened with the test user's context at yard 1111 rather than through the
		// yard helper, and the in-yard unit is created within it.
		startHibernateWithUser(getTestUserContextAtYrd1111());
		try{
			Container ctr3 = (Container)_hibernateApi.load(Container.class, _ctr3Gkey);
			createInYardUnit(ctr3);
		}
		catch (Exception e){
			// Any failure while creating the yard unit ends the test with that exception's
			// message.
			fail(e.getMessage());
		}			
		endHibernate();

		//		check getPreadvisedUnitVaoByEquipmentNbr()				
		BizResponse unitResponse = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(getTestUserContextAtYrd1111(), "TBOU1311111", getQueryFieldsToPopulateUnitInfo());
		// For a unit that is in the yard and not preadvised, the finder must return no "Unit"
		// value object at all.
		assertTrue("Found an existing YardUnit By EquipmentNbr in testGetPreadvisedUnitVaoByEquipmentNbrWithYardUnit()", unitResponse.getValueObject("Unit") == null);
	}


	/**
	 * Passes only while no preadvised unit with this id exists; the tests that preadvise the same
	 * id cancel their preadvise at their end.
	 */
	public void testGetPreadvisedUnitVaoByEquipmentNbrWithNonExistingUnit() {	
		BizResponse unitResponse = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(getTestUserContextAtYrd1111(), "ABOU1111111", getQueryFieldsToPopulateUnitInfo());
		assertTrue("Failed to return null value in testGetPreadvisedUnitVaoByEquipmentNbrWithNonExistingUnit", unitResponse.getValueObject("Unit") == null);
	}


	

	/**
	 * The same flow as the export preadvise test, but the unit is created through the
	 * gate-container preadvise call rather than by submitting the preadvise request.
	 */
	public void testCreatePreadvisedUnitThroughGate() {
		startHibernateAtYard1111();
		//	Find or create base data
		//		Routing Point
		RoutingPoint rp =  RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
		assertNotNull("RoutingPoint creation failed", rp);
		endHibernate();

		//		check unit preadvise through gate				
		FieldChanges input = getUserInputForExportPreadvise("ABOU1111111", "2200", "TESTLINE", LocTypeEnum.TRUCK, new Double("5555"));	
		// The same helper input is handed straight to preadviseAgainstGateContainerForOrderItem.
		BizResponse response = OrdersDelegate.preadviseAgainstGateContainerForOrderItem(getTestUserContextAtYrd1111(), input);
		assertFalse(response.hasRequestFailed());

		//		check getPreadvisedUnitVaoByEquipmentNbr()				
		BizResponse unitResponse = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(getTestUserContextAtYrd1111(), "ABOU1111111", getQueryFieldsToPopulateUnitInfo());
		ValueObject vao = unitResponse.getValueObject("Unit");
		assertNotNull(vao);
		// As in the other preadvise test, the POD1 check shows that the routing from the input
		// reached the stored unit.
		assertTrue("Failed to find PreadvisedUnit By EquipmentNbr in testGetPreadvisedUnitVaoByEquipmentNbrWithNoUnit()", vao.getFieldValue(UnitField.UNIT_RTG_POD1) != null);

		//		Clean up
		Serializable unitGkey = vao.getEntityPrimaryKey();
		// The preadvise is cancelled by entity key so the equipment id is free for the next run.
		unitResponse = OrdersDelegate.cancelPreadvise(getTestUserContextAtYrd1111(), unitGkey);
		assertFalse(response.hasRequestFailed());
	}


	

	/**
	 * Preadvises an empty container for storage; this input carries no order number, routing or
	 * weight, unlike the export preadvise input.
	 */
	public void testCreatePreadvisedStorageEmptyUnit() {
		startHibernateAtYard1111();
		//	Find or create base data
		//		Routing Point
		RoutingPoint rp =  RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
		assertNotNull("RoutingPoint creation failed", rp);
		endHibernate();

		// The storage-empty input holds equipment id, type, line, arrival mode, a null carrier id
		// and a null remark.
		FieldChanges input = getBaseUserInputForStorageEmpty("TBOU1311111", "2200", "POPEYE", LocTypeEnum.TRUCK);	
		BizResponse response = OrdersDelegate.preadviseStorageEmpty(getTestUserContextAtYrd1111(), input);
		// Only the success of the request is checked; the created unit is not read back or
		// cancelled.
		assertFalse(response.hasRequestFailed());
	}

	/*
	 * Test assignment of a rail order and an export booking to units via the equipment order manager.
	 * Create 2 Units.
	1. Unit 1 gets a rail order assigned
	2. Unit 2 gets a booking assigned, then booking TAB004 is force assigned to it
	 */
	public void testAssignBookingOrRailOrder() throws BizViolation {
		
		// Fixed container ids; both units are purged at the start so reruns can recreate them.
		String ctrId1 = "TZAR3248801";
		String ctrId2 = "TZAR3248802";
		
		Long ufvGkey1 = null;		
		Long ufvGkey2 = null;		

		CarrierVisit cv1 = null;
		CarrierVisit cv2 = null;
		// Id of the train visit that the rail order is placed on.
		String trainVisitId = "TR26927";
		
		RoutingPoint pod1 = null;
		RoutingPoint pol = null;
		ScopedBizUnit lop = null;
		
		// Number of the second booking that is force-assigned to unit 2 after its first booking.
		String reassignBkgNbr = "TAB004";
		
		//Purge old data
		startHibernateAtYard1111();
		// Units left by earlier runs are purged by equipment id before anything is created.
		purgeUnitsByEqId ("TZAR3248801");		
		purgeUnitsByEqId ("TZAR3248802");
		
		// The line operator is found or created before the orders are purged, because
		// purgeRailOrder needs the line entity and not just its id.
		lop = findOrCreateTestScopedBizUnit("TESTLINE", BizRoleEnum.LINEOP);
		purgeRailOrder(_eqoNbr, lop);
		// Bookings are purged by number and line id string: the main order number under TESTLINE,
		// and the reassign booking under line operator 1's id.
		purgeBooking(_eqoNbr, "TESTLINE");
		purgeBooking(reassignBkgNbr, getLineOper1().getBzuId());
		endHibernate();

		// Get manager class
		
		IArgoEquipmentOrderManager equipOrdMgr = (IArgoEquipmentOrderManager)Roastery.getBean("equipmentOrderManager");

		// The train visit is created in a yard 1121 session, and that session's facility becomes
		// the visit's next facility.
		startHibernateAtYard1121();
		Facility facility = ContextHelper.getThreadFacility();
		// The line is found or created again inside this session; the operator set on the visit is
		// the one found in the purge session.
		findOrCreateTestScopedBizUnit("TESTLINE", BizRoleEnum.LINEOP);
		
		//	Create a train visit
		cv2 = createTestTrainVisit(trainVisitId);
		cv2.updateCvOperator(lop);
		cv2.setCvNextFacility(facility);
		// The train visit is set to ARRIVED as well as the vessel visit, so both orders point at
		// visits in the same phase.
		cv2.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
		endHibernate();
		
		
		startHibernateAtYard1111();
		Unit unit1 = null;
		try {
			// The container is found or created by id with type 2200, matching the 2200 type used
			// for the order items.
			Container ctr = findOrCreateTestCtr(ctrId1, "2200");
			//	Create required routing points
			pol = getRoutingPoint1();
			pod1 = getRoutingPoint2();
			
			//	Setup visit and create units.
			cv1 = createTestVesselVisit(CV_ID, "TESTLINE");
			cv1.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
			// A stowplan unit is found or created for the container on the vessel visit and line,
			// and the unit is taken from its facility visit.
			UnitFacilityVisit ufv = getMngr().findOrCreateStowplanUnit(ctr, cv1, lop, null);
			unit1 = ufv.getUfvUnit();
	
			// Unit 1 goes to yard slot "B221G.2" and unit 2 to "B221G.3", so the two units never
			// share a position.
			LocPosition yardPos = LocPosition.createYardPosition(ContextHelper.getThreadYard(),"B221G.2", null, EquipBasicLengthEnum.BASIC20,false);
			// These four steps make the stowplan unit an active, full export unit standing in the
			// yard before any order is assigned to it.
			unit1.setFieldValue(UnitField.UNIT_VISIT_STATE, UnitVisitStateEnum.ACTIVE);
			unit1.updateCategory(UnitCategoryEnum.EXPORT);
			unit1.updateFreightKind(FreightKindEnum.FCL);
			unit1.move(yardPos);
			// The facility-visit key is kept, because the manager's assign calls take ufv keys
			// rather than unit keys.
			ufvGkey1 = ufv.getUfvGkey();
			
		}
		catch (BizViolation inBizViolation) {
			fail("could not create yard unit");
		}
		// Reached only when creation succeeded, since fail() throws; the update saves the state
		// changes made in this session.
		_hibernateApi.update(unit1);
		endHibernate();
		
		
	
		
		startHibernateAtYard1111();
		Unit unit2 = null;
		try {
			Container ctr;
			ctr = findOrCreateTestCtr(ctrId2, "2200");
			// The vessel visit created in the previous session is reused for the second unit, and
			// its phase is set again.
			cv1.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
			UnitFacilityVisit ufv = getMngr().findOrCreateStowplanUnit(ctr, cv1, lop, null);
			unit2 = ufv.getUfvUnit();

			LocPosition yardPos = LocPosition.createYardPosition(ContextHelper.getThreadYard(),"B221G.3", null, EquipBasicLengthEnum.BASIC20,false);
			unit2.setFieldValue(UnitField.UNIT_VISIT_STATE, UnitVisitStateEnum.ACTIVE);
			unit2.updateCategory(UnitCategoryEnum.EXPORT);
			unit2.updateFreightKind(FreightKindEnum.FCL);
			unit2.move(yardPos);
			// As for unit 1, the ufv key is what the booking assignment below works with.
			ufvGkey2 = ufv.getUfvGkey();

		}
		
		
		catch (BizViolation inBizViolation) {
			fail("could not create yard unit");
		}
		_hibernateApi.update(unit2);
		endHibernate();
		
		
		/*
		 * Create rail order and rail order item
		 */
		// Create a rail order
		FieldChanges eqoChanges = setupEqoFieldChanges();
		// The rail order's change set carries the train visit and routing point objects
		// themselves, not their keys.
		eqoChanges.setFieldChange(OrdersField.EQO_TRAIN_VISIT,cv2);
		eqoChanges.setFieldChange(OrdersField.EQO_POD1, pod1);
		eqoChanges.setFieldChange(OrdersField.EQO_POL, pol);
		// The order is created with the "RailOrder" entity name, so the same order field changes
		// yield a rail order rather than an EDO.
		BizResponse eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "RailOrder", null, eqoChanges);
		List messages = eqoResponse.getMessages();
		assertFalse("creating Rail Order failed", eqoResponse.hasRequestFailed());
		_eqoGkey1 = eqoResponse.getCreatedPrimaryKey();
		// A positive key is taken as proof that the rail order was stored.
		assertTrue("Failed to create Rail Order", ((Long)_eqoGkey1 > 0));

		//	Create a rail order item
		FieldChanges eqoiChanges = setupEqoiFieldChanges();
		eqoiChanges.setFieldChange(InventoryField.EQBOI_ORDER,_eqoGkey1);
		BizResponse eqoiResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentOrderItem", null, eqoiChanges);
		assertFalse("creating eqoi failed", eqoResponse.hasRequestFailed());

		// The rail order item key is kept for the rail order assignment of unit 1.
		_eqoiGkey1 = eqoiResponse.getCreatedPrimaryKey();
		assertTrue("Failed to create EquipmentOrderItem", ((Long)_eqoiGkey1 > 0));
		
		/*
		 * Create vessel order (booking) and its item
		 */
	
		// Create a booking order
		eqoChanges = setupEqoFieldChanges();
		// The booking is placed on the same vessel visit as both units, with the same POD1 and POL
		// as the rail order.
		eqoChanges.setFieldChange(OrdersField.EQO_VESSEL_VISIT,cv1);
		eqoChanges.setFieldChange(OrdersField.EQO_POD1, pod1);
		eqoChanges.setFieldChange(OrdersField.EQO_POL, pol);
		// "Booking" is the entity name here, so this order becomes an export booking rather than a
		// rail order.
		eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "Booking", null, eqoChanges);
		messages = eqoResponse.getMessages();
		assertFalse("creating EquipmentOrder failed", eqoResponse.hasRequestFailed());
		_eqoGkey2 = eqoResponse.getCreatedPrimaryKey();
		assertTrue("Failed to create EquipmentOrder", ((Long)_eqoGkey2 > 0));	

		// create vessel order item (booking item)
		
		eqoiChanges = setupEqoiFieldChanges();
		eqoiChanges.setFieldChange(InventoryField.EQBOI_ORDER,_eqoGkey2);
		eqoiResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentOrderItem", null, eqoiChanges);
		assertFalse("creating eqoi failed", eqoResponse.hasRequestFailed());
		// The booking item key is kept for assigning unit 2.
		_eqoiGkey2 = eqoiResponse.getCreatedPrimaryKey();
		assertTrue("Failed to create EquipmentOrderItem", ((Long)_eqoiGkey2 > 0));
		
		startHibernateAtYard1111();
		// Unit 1 gets the rail order and its item; the last argument is false here and in the
		// first booking assignment, and true only for the reassignment below.
		equipOrdMgr.assignRailOrderByUfvs(_eqoGkey1, _eqoiGkey1, new Serializable[]{ufvGkey1}, false);
		endHibernate();
		
		// Assign the booking to unit 2, then force reassign booking TAB004 to it
		startHibernateAtYard1111();
		// Unit 2 is first given the booking created above, so it already holds an order when the
		// reassignment runs.
		equipOrdMgr.assignExportBookingByUfvs(_eqoGkey2, _eqoiGkey2, new Serializable[]{ufvGkey2}, false);	
		// The reassign booking and a 2200 item of quantity 10 are created inside the same session
		// as the assignments.
		Serializable reassignBkgGkey = createBookingAndReturnGkey(reassignBkgNbr);
		Serializable reassignBkgItemGkey = createBookingItemAndReturnGkey(reassignBkgGkey, getBasic2200EquipType(), 10L);
		// With the flag set to true, the manager is asked to move unit 2 onto the new booking even
		// though it already has one.
		equipOrdMgr.assignExportBookingByUfvs(reassignBkgGkey, reassignBkgItemGkey, new Serializable[]{ufvGkey2}, true);

		// Neither the booking assignment nor the forced reassignment may record a
		// UNIT_HAZARDS_UPDATE event on unit 2.
		assertFalse("Unit created with UNIT_HAZARDS_UPDATE event", (getServiceManager().hasEventTypeBeenRecorded(EventEnum.UNIT_HAZARDS_UPDATE, unit2)));
		
		endHibernate();

		//		Cleanup.
		_eqoGkey1 = null;
		_eqoGkey2 = null;
		_eqoiGkey1 = null;
		_eqoiGkey2 = null;
	}

	/*
	 * Assign one booking to several units in bulk.
	Create 2 units
	Create a booking with 2 items of quantities 10 and 5
	Assign the booking to the list of units
	Format of unitGkeys array is:
	[0] = ufv of 1st unit
	[1] = ufv of 2nd unit
	Format of bkgGkey array is:
	[0] = bkg gkey
	 */
public void testBulkUnitAssignBooking() throws BizViolation {

	// Fixed container ids for the two bulk units, purged first so the test can be rerun.
	String ctrId1 = "BULK3248805";
	String ctrId2 = "BULK3248806";
	Long ufvGkey2 = null;
	Long ufvGkey1 = null;

	RoutingPoint pod1 = null;
	RoutingPoint pol = null;
	String cvId = "bulkc1";
	String vesId = "Bulk01";
	String lineId = "BulkAssign";
	String bkgNbr = "BULK006";
	// Single-element arrays carry keys out of the anonymous callbacks, whose captured locals
	// cannot be reassigned.
	Serializable[] lineOperatorGkey = new Serializable[1];
	Serializable[] unitGkeys = new Serializable[2];
	Serializable[] bkgGkey = new Serializable[1];

	// Get manager class
	final IArgoEquipmentOrderManager equipOrdMgr = (IArgoEquipmentOrderManager)Roastery.getBean("equipmentOrderManager");

	//Purge old data
	MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		// Each step runs in its own transaction through invoke, and the returned MessageCollector
		// is checked before the next step, so later steps see what earlier steps stored.
		@Override
		protected void doInTransaction() {
			// Both containers' units are purged in one transaction before the booking and the line
			// are touched.
			purgeUnitsByEqId (ctrId1);		
			purgeUnitsByEqId (ctrId2);	
		}
	});
	assertTrueResponseSuccess(mc);
	
	mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		@Override
		protected void doInTransaction() {
			// Any earlier booking with this number under the BulkAssign line is removed so that it
			// can be created fresh below.
			purgeBooking(bkgNbr, "BulkAssign");
		}
	});
	assertTrueResponseSuccess(mc);
	
	mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		@Override
		protected void doInTransaction() {
			LineOperator lineOperator = LineOperator.findOrCreateLineOperator("BulkAssign");
			//update line operator with unique order items false
			lineOperator.updateLineopOrderItemNotUnique(true);
			HibernateApi.getInstance().save(lineOperator);
			// The line's gkey is kept so that later transactions reload the line by key instead of
			// reusing an object from this session.
			lineOperatorGkey[0] = lineOperator.getBzuGkey();
		}
	});
	assertTrueResponseSuccess(mc);
	
	mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		@Override
		protected void doInTransaction() {
			Unit unit1 = null;
			try {
				Container ctr = findOrCreateTestCtr(ctrId1, "2200");
				// As in the earlier test, these calls serve to have the routing points in place;
				// their results are not kept.
				getRoutingPoint1();
				getRoutingPoint2();
				CarrierVisit cv1 = createTestVesselVisit(cvId, "BulkAssign");
				cv1.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
				// The line operator is reloaded by key in this transaction before being used for
				// the stowplan unit.
				LineOperator lineOperator = (LineOperator)HibernateApi.getInstance().load(LineOperator.class, lineOperatorGkey[0]);
				UnitFacilityVisit ufv = getMngr().findOrCreateStowplanUnit(ctr, cv1, lineOperator, null);
				unit1 = ufv.getUfvUnit();
				// Yard slot, visit state, category, freight kind and move match the setup of the
				// single-unit test, making the unit an active full export in the yard.
				LocPosition yardPos = LocPosition.createYardPosition(ContextHelper.getThreadYard(),"B221G.2", null, EquipBasicLengthEnum.BASIC20,false);
				unit1.setFieldValue(UnitField.UNIT_VISIT_STATE, UnitVisitStateEnum.ACTIVE);
				unit1.updateCategory(UnitCategoryEnum.EXPORT);
				unit1.updateFreightKind(FreightKindEnum.FCL);
				unit1.move(yardPos);
				// The first slot of the key array holds the first unit's ufv key, as the assign
				// call expects.
				unitGkeys[0] = ufv.getUfvGkey();
			}
			catch (BizViolation inBizViolation) {
				fail("could not create yard unit");
			}
		}
	});
	assertTrueResponseSuccess(mc);
	
	mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		@Override
		protected void doInTransaction() {
			Long ufvGkey2 = null;
			Unit unit2 = null;
			try {
				Container ctr;
				ctr = findOrCreateTestCtr(ctrId2, "2200");
				getRoutingPoint1();
				getRoutingPoint2();
				// The same vessel visit id is used for the second unit, so both units are on one
				// visit.
				CarrierVisit cv1 = createTestVesselVisit(cvId, "BulkAssign");
				cv1.setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
				LineOperator lineOperator = (LineOperator)HibernateApi.getInstance().load(LineOperator.class, lineOperatorGkey[0]);
				UnitFacilityVisit ufv = getMngr().findOrCreateStowplanUnit(ctr, cv1, lineOperator, null);
				unit2 = ufv.getUfvUnit();
				LocPosition yardPos = LocPosition.createYardPosition(ContextHelper.getThreadYard(),"B221G.3", null, EquipBasicLengthEnum.BASIC20,false);
				unit2.setFieldValue(UnitField.UNIT_VISIT_STATE, UnitVisitStateEnum.ACTIVE);
				unit2.updateCategory(UnitCategoryEnum.EXPORT);
				unit2.updateFreightKind(FreightKindEnum.FCL);
				unit2.move(yardPos);
				// The second slot holds the second unit's ufv key.
				unitGkeys[1] = ufv.getUfvGkey();
			}
			catch (BizViolation inBizViolation) {
				fail("could not create yard unit");
			}

		}
	});
	assertTrueResponseSuccess(mc);
	// check that the units don't have booking numbers yet
	mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		@Override
		protected void doInTransaction() {
			// The ufvs are fetched by key, and neither unit may have a departure order before the
			// bulk assignment.
			UnitFacilityVisit unitFacilityVisitNullBooking = (UnitFacilityVisit)HibernateApi.getInstance().get(UnitFacilityVisit.class, unitGkeys[0]);
			assertNull("unit created without booking", unitFacilityVisitNullBooking.getUfvUnit().getDepartureOrder());
			UnitFacilityVisit unitFacilityVisitNullBooking1 = (UnitFacilityVisit)HibernateApi.getInstance().get(UnitFacilityVisit.class, unitGkeys[1]);
			assertNull("unit created without booking", unitFacilityVisitNullBooking1.getUfvUnit().getDepartureOrder());
		}
	});
	assertTrueResponseSuccess(mc);
	// Make the booking
	mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		@Override
		protected void doInTransaction() {
			// This overload takes the booking number, a vessel id and the line id, placing the
			// booking for the BulkAssign line.
			bkgGkey[0] = createBookingAndReturnGkey(bkgNbr, vesId, "BulkAssign");
			Booking booking = (Booking)HibernateApi.getInstance().load(Booking.class, bkgGkey[0]);
			EquipType eqType = EquipType.findEquipType("2200");
			// Both items use equip type 2200 and are saved explicitly in this transaction, before
			// the assignment step reads the booking.
			EquipmentOrderItem eqoi1 = EquipmentOrderItem.createOrderItem(booking, new Long(10), eqType, new Long(1));
			HibernateApi.getInstance().save(eqoi1);
			EquipmentOrderItem eqoi2 = EquipmentOrderItem.createOrderItem(booking, new Long(5), eqType, new Long(2));
			HibernateApi.getInstance().save(eqoi2);
		}
	});
	assertTrueResponseSuccess(mc);

	// Assign the bulk units
	mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		@Override
		protected void doInTransaction() {
			try {
				Booking booking = (Booking)HibernateApi.getInstance().load(Booking.class, bkgGkey[0]);
				// No item key is passed, only the booking key and both ufv keys; the check after
				// this step expects each unit to end up with a departure order.
				equipOrdMgr.assignExportBookingByUfvs(bkgGkey[0], null, unitGkeys, false);
			}
			catch (BizViolation inBizViolation) {
				// A BizViolation from the manager ends the test at once instead of being recorded
				// in the collector.
				fail("could not assign booking to units");
			}
		}
	});
	assertTrueResponseSuccess(mc);
	// check the units have the booking number
	mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		@Override
		protected void doInTransaction() {
			UnitFacilityVisit unitFacilityVisitNullBooking = (UnitFacilityVisit)HibernateApi.getInstance().get(UnitFacilityVisit.class, unitGkeys[0]);
			// If a unit had no departure order, getEqboNbr would be called on null and the test
			// would end with an error rather than a failed assertion.
			assertNotNull("Assign booking number to unit", unitFacilityVisitNullBooking.getUfvUnit().getDepartureOrder().getEqboNbr());
			UnitFacilityVisit unitFacilityVisitNullBooking1 = (UnitFacilityVisit)HibernateApi.getInstance().get(UnitFacilityVisit.class, unitGkeys[1]);
			assertNotNull("Assign booking number to unit", unitFacilityVisitNullBooking1.getUfvUnit().getDepartureOrder().getEqboNbr());
		}
	});
	assertTrueResponseSuccess(mc);
}


public void testPreAdviseGetUpdated() {

    // Single-element arrays let values set inside the lambdas be read after them; throwIfError
    // rethrows anything raised inside a transaction.
    final EquipType[] et2200 = new EquipType[]{null};
    final EquipType[] et2210 = new EquipType[]{null};
    final ScopedBizUnit[] lineOp = new ScopedBizUnit[]{null};
    final Serializable[] reassignBkgGkey = new Serializable[]{null};        
    final Serializable[] reassignBkgItemGkey = new Serializable[]{null};        
    final RoutingPoint[] pol = new RoutingPoint[]{null};    
    final RoutingPoint[] pod1 = new RoutingPoint[]{null};
    final CarrierVisit[] cv = new CarrierVisit[]{null};
    final Serializable[] ufvGkey  = new Serializable[1];
    
    final Serializable[] eqgrpGkey  = new Serializable[]{null};

    sessionForYard1111().invokeRunnable(() -> {

	// This transaction sets up equip types 2200 and 2210, the line, booking BKG199803 with a 2200
	// item of quantity 10, routing points and an arrived vessel visit.
	et2200[0] = EquipType.findOrCreateEquipType ("2200");
	et2210[0] = EquipType.findOrCreateEquipType ("2210");
	lineOp[0] = findOrCreateTestScopedBizUnit("TESTLINE", BizRoleEnum.LINEOP);
	assertNotNull(lineOp[0]);
	reassignBkgGkey[0] = createBookingAndReturnGkey("BKG199803");
	reassignBkgItemGkey[0]  = createBookingItemAndReturnGkey(reassignBkgGkey[0], getBasic2200EquipType(), 10L);
	pol[0] = getRoutingPoint1();
        pod1[0] = getRoutingPoint4();	

        // The vessel visit is found or created and set to ARRIVED, and its key is later given as
        // the unit's booking vessel visit.
        cv[0] = findOrCreateVesselVisit("TESVSL", "TESTLINE");
        cv[0].setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

	}).throwIfError();

    
    sessionForYard1111().invokeRunnable(() -> {
	/*
	 * Setup equip type group
	 */

	
	EqTypeGroup eqgrp1 = EqTypeGroup.findOrCreateEqTypeGroup ("TESTGRP2", EqTypeGroupKindEnum.RECEIVE, lineOp[0]);
	// A RECEIVE equip type group for the line is created and made ACTIVE, and its key is kept for
	// the next transaction.
	assertNotNull("Create EqTypeGroup failed in testFindEquivalentEquipTypeTriplets", eqgrp1);	
	eqgrp1.setFieldValue(OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);
	eqgrpGkey[0]  = eqgrp1.getPrimaryKey();

    }).throwIfError();
    
    sessionForYard1111().invokeRunnable(() -> {
	
	// The group is reloaded by key so that its items are created against the entity in this
	// transaction.
	EqTypeGroup eqgrp2 = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, eqgrpGkey[0]);
	assertNotNull("Create EqTypeGroup failed in testFindEquivalentEquipTypeTriplets", eqgrp2);	
	// The booking item is read so that the first group item copies its size, ISO group and height
	// exactly.
	EquipmentOrderItem item = EquipmentOrderItem.hydrate(reassignBkgItemGkey[0]);
	assertNotNull(item);

	FieldChanges changes1 = new FieldChanges();
	changes1.setFieldChange(OrdersField.EQTYPEGRPI_GROUP, eqgrp2.getPrimaryKey());
	changes1.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, item.getEqoiEqSize());
	changes1.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, item.getEqoiEqIsoGroup());
	changes1.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, item.getEqoiEqHeight());			
	changes1.setFieldChange(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);

	EqTypeGroupItem.createEqTypeGroupItem(changes1);
    
	FieldChanges changes2 = new FieldChanges();
	changes2.setFieldChange(OrdersField.EQTYPEGRPI_GROUP, eqgrp2.getPrimaryKey());
	// The second group item uses type 2210's nominal length, ISO group and height, the type the
	// unit is preadvised with, so the group holds both the booking item's dimensions and those of
	// 2210.
	changes2.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, et2210[0].getEqtypNominalLength());
	changes2.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, et2210[0].getEqtypIsoGroup());
	changes2.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, et2210[0].getEqtypNominalHeight());			
	changes2.setFieldChange(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);

	EqTypeGroupItem.createEqTypeGroupItem(changes2);
    }).throwIfError();

    
    //CREATE BIZ REQUEST AND BIZ RESPONSE
    BizRequest bizRequest1 = new BizRequest(this.getTestUserContextAtYrd1111());
    BizResponse bizResponse1 = new BizResponse(bizRequest1);
	
	//CREATE FIELD CHANGES TO CREATE PREADVISED UNIT FOR THE BOOKING
    FieldChanges input = new FieldChanges();
    // The unit is preadvised as type 2210 against a booking whose only item is 2200.
    input.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "CTRS000010");
    input.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, et2210[0].getEqtypGkey());
    input.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineOp[0].getBzuGkey());
    input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
    // The carrier id is given as null, with TRUCK as the arrival mode.
    input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
    input.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, "BKG199803");
    input.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
    // The booking's vessel visit is passed by key, together with POL and POD1 keys and a weight of
    // 22000 kg.
    input.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv[0].getCvGkey());
    input.setFieldChange(UnitField.UNIT_RTG_POL, pol[0].getPointGkey());
    input.setFieldChange(UnitField.UNIT_RTG_POD1, pod1[0].getPointGkey());
    input.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, Double.valueOf("22000"));
    
    //	create operation for creating Unit
    CrudOperation crudOperation = new CrudOperation(null,1,"",input, null);
    bizRequest1.addCrudOperation(crudOperation);
	
    //CALL CREATE PREADVISE UNIT METHOD
	
    
    EquipmentOrderFacade orderFacade = (EquipmentOrderFacade)Roastery.getBean("equipmentOrderFacade");
    UnitFinder unitFinder = (UnitFinder)Roastery.getBean("unitFinder");

    // The facade is called directly rather than through a delegate, so it runs inside a yard 1111
    // session with the request and response built above.
    sessionForYard1111().invokeRunnable(() -> {

	try {
            orderFacade.createPreadvisedUnitThroughGate(bizRequest1,bizResponse1);
	} catch (BizViolation e) {
	    
        }

    }).throwIfError();
    
    //EDIT PRE-ADV UNIT & SET SEAL NBR
    BizRequest bizRequest2 = new BizRequest(this.getTestUserContextAtYrd1111());
    BizResponse bizResponse2 = new BizResponse(bizRequest2);
    

    //	create operation for updating Unit
    input.setFieldChange(UnitField.UNIT_SEAL_NBR1, "200");
    // The same input object is reused with seal number "200" added, so the update carries every
    // creation field as well as the seal.
    CrudOperation crud = new CrudOperation(null,2,"Unit",input, null);
    bizRequest2.addCrudOperation(crud);

    // The update is executed under "ordPreadviseExport", and its response replaces the one built
    // above before it is checked.
    bizResponse2 = CrudDelegate.executeBizRequest(bizRequest2, "ordPreadviseExport");
    assertTrueResponseSuccess(bizResponse2);

}


    /**
     * Reserves an empty yard unit for an EDO item, rectifies its visit to departed, then expects
     * the cancel to fail and the reservation to stay in place.
     */
    public void testCancelEquipmentReservationOfDepartedEquipmentFromEDO() {
		// Arrays hold the unit and ufv keys so the lambdas can fill them and the later steps can
		// read them.
		Serializable[] unitGkey = new Serializable[1];
		Serializable[] ufvGkey = new Serializable[1];
		FieldChanges eqoChanges = setupEqoFieldChanges();
		eqoChanges.setFieldChange(OrdersField.EQO_LINE, _lineOper1Gkey);
		BizResponse eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(),
				"EquipmentDeliveryOrder", null, eqoChanges);
		assertTrueResponseSuccess("Failed to create EquipmentOrder", eqoResponse);
		_eqoGkey1 = eqoResponse.getCreatedPrimaryKey();
		
		FieldChanges eqoiChanges = setupEqoiFieldChanges();
		eqoiChanges.setFieldChange(InventoryField.EQBOI_ORDER, _eqoGkey1);
		BizResponse eqoiResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(),
				"EquipmentOrderItem", null, eqoiChanges);
		assertTrueResponseSuccess("Failed to create EquipmentOrderItem", eqoiResponse);
		_eqoiGkey1 = eqoiResponse.getCreatedPrimaryKey();
		sessionForYard1111().invokeRunnable(() -> {
			Container ctr3 = loadContainer(_ctr3Gkey);
			Unit unit = null;
			try {
				unit = createYardUnit(ctr3, getYrd1111(), "H1", CarrierVisit.getGenericVesselVisit(getCpx11()),
						CarrierVisit.getGenericTruckVisit(getCpx11()));
				unitGkey[0] = unit.getPrimaryKey();
				// The active ufv must exist, since its key is needed for the rectify call below.
				assertNotNull(unit.getUnitActiveUfvNowActive());
				ufvGkey[0] = unit.getUnitActiveUfvNowActive().getUfvGkey();
			} catch (BizViolation inBizViolation) {
				fail("could not create yard unit");
			}
			unit.setFieldValue(InventoryField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY);
			_hibernateApi.update(unit);
		}).throwIfError();
		
		// Reservation is by equipment id for the new EDO item, as in testReserveEquipment.
		BizResponse outResponse = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), (Long) _eqoiGkey1,
				"TBOU1311111");
		assertTrue("Failed to reserve an equipment using facade", !outResponse.hasRequestFailed());
		// The reservation is confirmed in a fresh session before the unit is moved to departed.
		sessionForYard1111().invokeRunnable(() -> {
			Unit unit = Unit.hydrate(unitGkey[0]);
			assertEquals("Unit not reserved for eqo", _eqoiGkey1,
					unit.getUnitPrimaryUe().getUeDepartureOrderItem().getPrimaryKey());
		}).throwIfError();

		// rectify unit to DEPARTED
		FieldChanges rectifyChanges = getRectifyChanges(UfvTransitStateEnum.S70_DEPARTED, UnitVisitStateEnum.DEPARTED);
		// The rectify changes set transit state S70_DEPARTED and visit state DEPARTED on the ufv
		// whose key is in the array.
		BizResponse rectifyResp = rectifyUnit(rectifyChanges, ufvGkey);
		assertTrueResponseSuccess(rectifyResp);

		// Cancel Reservation
		BizResponse response = OrdersDelegate.cancelReservation(getTestUserContextAtYrd1111(), unitGkey[0], "EDO",
				"UnitFacilityVisit");
		// Failure is the expected outcome here: a departed unit's reservation is not cancelled.
		assertTrue("Failed to cancel reservation using facade", response.hasRequestFailed());
		sessionForYard1111().invokeRunnable(() -> {
            // The reservation must still be on the unit after the refused cancel.
            Unit unit = Unit.hydrate(unitGkey[0]); 
            assertNotNull("Unit not reserved for EDO ", unit.getUnitPrimaryUe().getUeDepartureOrderItem());  
     }).throwIfError();
	}


	/**
	 * Preadvises a unit against a booking, sets a routing group on it directly, then updates the
	 * preadvise and checks that the group is still there.
	 */
	public void testVerifyGrooupRetainedWhenUpdatePreAdviseUnit() {
	    String bkgNbr = "BKG199105";
	    String ctrId = "CTRSP00010";
	    
	    final EquipType[] et2200 = new EquipType[]{null};
	    final ScopedBizUnit[] lineOp= new ScopedBizUnit[]{null};
	    final Serializable[] reassignBkgGkey  = new Serializable[]{null};
	    final Serializable[] reassignBkgItemGkey  = new Serializable[]{null};
	    final RoutingPoint[] pol = new RoutingPoint[]{null};    
	    final RoutingPoint[] pod1 = new RoutingPoint[]{null};
	    final CarrierVisit[] cv = new CarrierVisit[]{null};

	    final Serializable[] grpGkey = new Serializable[]{null};
	    final Long[] unitGkey = new Long[1];
	    // Unit and booking purges run in separate transactions before the setup.
	    sessionForYard1111().invokeRunnable(() -> purgeUnitsByEqId (ctrId)).throwIfError();
	    sessionForYard1111().invokeRunnable(() -> purgeBooking(bkgNbr, "TESTLINE")).throwIfError();

	   	    sessionForYard1111().invokeRunnable(() -> {

	    	et2200[0] = EquipType.findOrCreateEquipType ("2200");
	   	lineOp[0] = findOrCreateTestScopedBizUnit("TESTLINE", BizRoleEnum.LINEOP);

		assertNotNull(lineOp[0]);

		// The booking number literal is the same as bkgNbr, which was purged just above, so the
		// booking is created fresh.
		reassignBkgGkey[0] = createBookingAndReturnGkey("BKG199105");
		reassignBkgItemGkey[0]  = createBookingItemAndReturnGkey(reassignBkgGkey[0], getBasic2200EquipType(), 10L);
	
		pol[0] = getRoutingPoint1();
	        // Routing points and an arrived vessel visit are prepared as in the other preadvise
	        // tests.
	        pod1[0] = getRoutingPoint4();	
	        cv[0] = findOrCreateVesselVisit("TESVSL", "TESTLINE");
	        cv[0].setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
		}).throwIfError();
	    
	        //CREATE THE GROUP TO BE SET ON THE UNIT ROUTING
		    	
		sessionForYard1111().invokeRunnable(() -> {
	    		// Group "G1" is found or created, and only its key leaves this transaction.
	    		Group group = Group.findOrCreateGroup("G1");
	    		assertNotNull(group);
	    		grpGkey[0] = group.getPrimaryKey();
	    	}).throwIfError();


	    //CREATE BIZ REQUEST AND BIZ RESPONSE
	    BizRequest bizRequest1 = new BizRequest(this.getTestUserContextAtYrd1111());
	    BizResponse bizResponse1 = new BizResponse(bizRequest1);
		
		//CREATE FIELD CHANGES TO CREATE PREADVISED UNIT FOR THE BOOKING
	    FieldChanges input = new FieldChanges();

	    // The equipment id literal matches ctrId, the id purged at the start.
	    input.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL,"CTRSP00010");
	    input.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, et2200[0].getEqtypGkey());
	    input.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineOp[0].getBzuGkey());
	    input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
	    input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
	    input.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, "BKG199105");
	    input.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
	    input.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv[0].getCvGkey());
	    input.setFieldChange(UnitField.UNIT_RTG_POL, pol[0].getPointGkey());
	    input.setFieldChange(UnitField.UNIT_RTG_POD1, pod1[0].getPointGkey());
	    input.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, Double.valueOf("22000"));
	    
	    //	create operation for creating Unit
	    CrudOperation crudOperation = new CrudOperation(null,1,"",input, null);
	    bizRequest1.addCrudOperation(crudOperation);
		
	    //CALL CREATE PREADVISE UNIT METHOD
	    
	    
	    EquipmentOrderFacade orderFacade = (EquipmentOrderFacade)Roastery.getBean("equipmentOrderFacade");
	    UnitFinder unitFinder = (UnitFinder)Roastery.getBean("unitFinder");

	    // The preadvised unit is created through the facade inside a session, as in
	    // testPreAdviseGetUpdated.
	    sessionForYard1111().invokeRunnable(() -> {
		try {
	            orderFacade.createPreadvisedUnitThroughGate(bizRequest1,bizResponse1);
	        }
	        catch (BizViolation e) {
	        }
	    }).throwIfError();

	    sessionForYard1111().invokeRunnable(() -> {

		    // The group is reloaded by key so it can be set on the unit within this transaction.
		    Group grp = (Group)_hibernateApi.load(Group.class, grpGkey[0]);
		    assertNotNull(grp);
		    

		    Equipment eq = Equipment.findEquipment("CTRSP00010");
		    // The unit is found through the shared _unitFinder as the active unit of the equipment
		    // in the thread's complex.
		    Unit unit = _unitFinder.findActiveUnit(ContextHelper.getThreadComplex(), eq);
		    assertNotNull(unit);
		    unitGkey[0] = unit.getUnitGkey();

		    assertNotNull(unit.getUnitRouting());
		    // The group is set on the unit's routing only here; the preadvise input never contains
		    // a group field.
		    unit.getUnitRouting().setRtgGroup(grp);
		}).throwIfError();

		
	    //EDIT PRE-ADV UNIT & SET SEAL NBR
	    BizRequest bizRequest2 = new BizRequest(this.getTestUserContextAtYrd1111());
	    BizResponse bizResponse2 = new BizResponse(bizRequest2);
	    

	    //	create operation for updating Unit
	    input.setFieldChange(UnitField.UNIT_SEAL_NBR1, "200");
	    // The update reuses the creation input plus a seal number, so it carries routing fields
	    // but no group.
	    CrudOperation crud = new CrudOperation(null,2,"Unit",input, null);
	    bizRequest2.addCrudOperation(crud);

	    bizResponse2 = CrudDelegate.executeBizRequest(bizRequest2, "ordPreadviseExport");
	    assertTrueResponseSuccess(bizResponse2);

	    sessionForYard1111().invokeRunnable(() -> {

	    	// The unit is reread by key, and its routing group must have survived the preadvise
	    	// update.
	    	Unit unit = Unit.hydrate(unitGkey[0]);
		assertNotNull(unit);
		assertNotNull(unit.getUnitRouting());
		assertNotNull(unit.getUnitRouting().getRtgGroup());
		}).throwIfError();
	    
	}


	
	
	/**
	 * Assigns one unit to two bookings on two vessel visits in turn, and checks the UNIT_ROLL
	 * event recorded for the change of outbound visit.
	 */
	public void testVerifyUnitRollFieldChanges() {
	    final String ctrId = "NEWKKC0000010";

	    final Unit[] unit = new Unit[]{null};
	    final RoutingPoint[] pol = new RoutingPoint[1];	    
	    final RoutingPoint[] pod = new RoutingPoint[1];	    
	    final CarrierVisit[] cv1 = new CarrierVisit[1];
	    final CarrierVisit[] cv2 = new CarrierVisit[1];	    
	    final Long[] ufvGkey = new Long[1];
	    final Long[] unitGkey = new Long[1];
	    final ScopedBizUnit[] lop = new ScopedBizUnit[]{null};
	    final String bookingNbr1 = "BGK692837-1";
	    final String bookingNbr2 = "BGK692837-2";
	        
	 // Purge old data.        
	    sessionForYard1111().invokeRunnable(() -> {
	        purgeUnitsByEqId (ctrId);
	        purgeBooking(bookingNbr1, "TESTLINE");
	        purgeBooking(bookingNbr2, "TESTLINE");
	    }).throwIfError();
	
	    // CREATE 2 VESSEL VISITS, BOOKINGS ON EACH OF THEM, AND ASSIGN BOTH TO THE SAME UNIT
	    sessionForYard1111().invokeRunnable(() -> {

		    IArgoEquipmentOrderManager equipOrdMgr = (IArgoEquipmentOrderManager)Roastery.getBean("equipmentOrderManager");    

		    final EquipType equipType = getBasic2200EquipType();
		  
		    final Container ctr = findOrCreateTestCtr(ctrId, "2200");

		    lop[0] = findOrCreateTestScopedBizUnit("TESTLINE", BizRoleEnum.LINEOP);

		    pol[0] =  getRoutingPoint1();
		    pod[0] = getRoutingPoint2();
		    // The yard slot is computed before the visits are created and is used when the unit is
		    // moved.
		    LocPosition yardPos = LocPosition.createYardPosition(ContextHelper.getThreadYard(),"B221G.2", null, EquipBasicLengthEnum.BASIC20,false);
			 
		    // CREATE FIRST CV
			 
		    cv1[0] = createTestVesselVisit("CV010", "TESTLINE");

		    // Both visits are set to ARRIVED, so the only difference between the bookings is the
		    // visit they point at.
		    cv1[0].setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

		    // CREATE SECOND CV

		    cv2[0] = createTestVesselVisit("CV020", "TESTLINE");

		    cv2[0].setCvVisitPhase(CarrierVisitPhaseEnum.ARRIVED);

		    // The stowplan unit starts on the first visit, which becomes the previous value
		    // expected in the roll event.
		    UnitFacilityVisit ufv = getMngr().findOrCreateStowplanUnit(ctr, cv1[0], lop[0], null);
		    assertNotNull(ufv);

		    unit[0] = ufv.getUfvUnit();
		    assertNotNull(unit[0]);
		    unitGkey[0] = unit[0].getUnitGkey();
		    unit[0].setFieldValue(UnitField.UNIT_VISIT_STATE, UnitVisitStateEnum.ACTIVE);

		    unit[0].updateCategory(UnitCategoryEnum.EXPORT);
		    unit[0].updateFreightKind(FreightKindEnum.FCL);
		    unit[0].move(yardPos);
		    ufvGkey[0] = ufv.getUfvGkey();

		    //		CREATE VALID BOOKING ON FIRST CV AND ASSIGN THE SAME
		    Booking bkg1 =  Booking.findOrCreateBooking(bookingNbr1, lop[0], cv1[0], FreightKindEnum.FCL, pol[0], pod[0], null, UnitCategoryEnum.EXPORT);

		    assertNotNull(bkg1);
		    // Each booking gets an item of 1000 units of the basic 2200 type.
		    EquipmentOrderItem eqoi1  = EquipmentOrderItem.findOrCreateOrderItem(bkg1, Long.valueOf(1000), equipType);

		    assertNotNull(eqoi1);

		    // The first assignment uses the booking on the first visit, with the flag false.
		    equipOrdMgr.assignExportBookingByUfvs(bkg1.getPrimaryKey(), eqoi1.getPrimaryKey(), new Serializable[]{ufvGkey[0]}, false);

		    //	CREATE BOOKING ON SECOND CV AND ASSIGN THE SAME
		    Booking bkg2 =  Booking.findOrCreateBooking(bookingNbr2, lop[0], cv2[0], FreightKindEnum.FCL, pol[0], pod[0], null, UnitCategoryEnum.EXPORT);

		    assertNotNull(bkg2);
		    EquipmentOrderItem eqoi2  = EquipmentOrderItem.findOrCreateOrderItem(bkg2, Long.valueOf(1000), equipType);

		    assertNotNull(eqoi2);

		    // The same ufv is then assigned to the booking on the second visit, again with the
		    // flag false; the event check below expects a UNIT_ROLL for this.
		    equipOrdMgr.assignExportBookingByUfvs(bkg2.getPrimaryKey(), eqoi2.getPrimaryKey(), new Serializable[]{ufvGkey[0]}, false);
		}).throwIfError();

	    sessionForYard1111().invokeRunnable(() -> {
		    //VERIFY EVENT IS GETTING RECORDED
		    unit[0] = Unit.hydrate(unitGkey[0]); 
		    ServicesManager servicesMgr = (ServicesManager)Roastery.getBean("servicesManager");

		    // Only the most recent UNIT_ROLL event for the unit is examined.
		    IEvent event = servicesMgr.getMostRecentEvent(EventEnum.UNIT_ROLL, unit[0]);
		    assertNotNull("Trucking Company assinged event is not recorded", event);

		    Set<EventFieldChange> evntFcs = event.getFieldChanges();

		    // Only the UFV_ACTUAL_OB_CV field change is checked, and its previous and new values
		    // are compared with the two visits' primary keys as strings; other field changes in
		    // the event are not checked.
		    for(EventFieldChange efc :evntFcs){
			if(InventoryField.UFV_ACTUAL_OB_CV.getFieldId().equals(efc.getEvntfcMetafieldId())){
			    assertNotNull(efc.getEvntfcPrevVal());
			    assertEquals(cv1[0].getPrimaryKey().toString(), efc.getEvntfcPrevVal());
			    assertNotNull(efc.getEvntfcNewVal());
			    assertEquals(cv2[0].getPrimaryKey().toString(),efc.getEvntfcNewVal());
			}
		    }
		}).throwIfError();

	}

	/**
	 * Same setup as the departed case, but the unit is rectified to loaded; the cancel must fail
	 * with the is-loaded error message.
	 */
	public void testCancelEquipmentReservationOfLoadedEquipment() {
		Serializable[] unitGkey = new Serializable[1];
		Serializable[] ufvGkey = new Serializable[1];
		FieldChanges eqoChanges = setupEqoFieldChanges();
		eqoChanges.setFieldChange(OrdersField.EQO_LINE, _lineOper1Gkey);
		BizResponse eqoResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(),
				"EquipmentDeliveryOrder", null, eqoChanges);
		assertTrueResponseSuccess("Failed to create EquipmentOrder", eqoResponse);
		_eqoGkey1 = eqoResponse.getCreatedPrimaryKey();

		FieldChanges eqoiChanges = setupEqoiFieldChanges();
		eqoiChanges.setFieldChange(InventoryField.EQBOI_ORDER, _eqoGkey1);
		BizResponse eqoiResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(),
				"EquipmentOrderItem", null, eqoiChanges);
		assertTrueResponseSuccess("Failed to create EquipmentOrderItem", eqoiResponse);
		// The EDO item key is kept in the shared field for the reservation and for the check after
		// it.
		_eqoiGkey1 = eqoiResponse.getCreatedPrimaryKey();
		sessionForYard1111().invokeRunnable(() -> {
			Container ctr3 = loadContainer(_ctr3Gkey);
			Unit unit = null;
			try {
				unit = createYardUnit(ctr3, getYrd1111(), "H1", CarrierVisit.getGenericVesselVisit(getCpx11()),
						CarrierVisit.getGenericTruckVisit(getCpx11()));
				unitGkey[0] = unit.getPrimaryKey();
				assertNotNull(unit.getUnitActiveUfvNowActive());
				// The active ufv's key is kept for both the rectify call and the cancel call.
				ufvGkey[0] = unit.getUnitActiveUfvNowActive().getUfvGkey();
			} catch (BizViolation inBizViolation) {
				fail("could not create yard unit");
			}
			unit.setFieldValue(InventoryField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY);
			_hibernateApi.update(unit);
		}).throwIfError();
		
		BizResponse outResponse = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), (Long) _eqoiGkey1,
				"TBOU1311111");
		assertTrue("Failed to reserve an equipment using facade", !outResponse.hasRequestFailed());
		sessionForYard1111().invokeRunnable(() -> {
			Unit unit = Unit.hydrate(unitGkey[0]);
			assertEquals("Unit not reserved for eqo", _eqoiGkey1,
					unit.getUnitPrimaryUe().getUeDepartureOrderItem().getPrimaryKey());
		}).throwIfError();

		// rectify unit to Loaded
		FieldChanges rectifyChanges = getRectifyChanges(UfvTransitStateEnum.S60_LOADED, UnitVisitStateEnum.ACTIVE);
		// S60_LOADED with visit state ACTIVE leaves the unit active while marking it as loaded.
		BizResponse rectifyResp = rectifyUnit(rectifyChanges, ufvGkey);
		assertTrueResponseSuccess(rectifyResp);

		// Cancel Reservation
		BizResponse response = OrdersDelegate.cancelReservation(getTestUserContextAtYrd1111(), ufvGkey[0], "EDO",
				"UnitFacilityVisit");
		// Unlike the departed case, the ufv key is passed to the cancel, and the request must
		// fail.
		assertTrue("Failed to cancel reservation using facade", response.hasRequestFailed());
		// The failure must carry the unreserve-equipment-is-loaded message key, so a refusal for
		// any other reason does not pass.
		assertTrue(response.containsMessage(InventoryPropertyKeys.ERROR_UNRESERVE_EQUIPMENT_IS_LOADED));
		
	}
	

	/**
	 * Checks that assigning a booking to a preadvised reefer unit keeps the reefer requirement
	 * values set on the unit beforehand.
	 */
	public void testReeferRqmntsAfterBookingAssignment() {
		String unitId = "LAKS199910";
		String line = "LAK_LO";
		String bkgNbr = "LAKSBKG2";
		
		final Serializable[] bkgGkey = new Serializable[1];
		final Serializable[] ufvGkey = new Serializable[1];
		final Serializable[] unitGkey = new Serializable[1];
		
		
		// Purge old data
		sessionForYard1111().invokeRunnable(() -> purgeUnitsByEqId(unitId)).throwIfError();
		       
		// The booking under this number and line is purged in its own transaction after the unit
		// purge.
		sessionForYard1111().invokeRunnable(() -> purgeBooking(bkgNbr, line)).throwIfError();

		sessionForYard1111().invokeRunnable(() -> {
	        
	        // Equipment Type
	        EquipType et23R1 = EquipType.findOrCreateEquipType ("23R1");
	        
	        // Setup master data.
	        ScopedBizUnit lineOp = findOrCreateTestScopedBizUnit(line, BizRoleEnum.LINEOP);
	        // The line is found or created from the line string and must exist before the visit
	        // and booking use it.
	        assertNotNull(lineOp);
	        
	        RoutingPoint pol = getRoutingPoint1();
	        RoutingPoint pod = getRoutingPoint4();
	        
	        CarrierVisit cv = findOrCreateVesselVisit("LAVV", line);              
	        assertNotNull(cv);
	        
	        // Create the preadvised unit
	        Container ctrId = Container.findOrCreateContainer(unitId, "23R1", DataSourceEnum.TESTING);
	        // A preadvised road unit is found or created for the 23R1 container and the line.
	        Unit unit = InventoryTestUtils.findOrCreatePreadvisedRoadUnit(ctrId, lineOp);
	        
	        // Create ReeferRqmnts and add to unit
	        ReeferRqmnts rfrRqmnts = new ReeferRqmnts();
	        // The unit is given a required temperature of 15.0 C and an unplug warning of 120
	        // minutes.
	        rfrRqmnts.setRfreqTempRequiredC(Double.valueOf(15.0));
	        rfrRqmnts.setRfreqMinutesBeforeUnplugWarning(new Integer(120));
	        
	        // The same timestamp fills all four monitor times, and the check after the assignment
	        // expects none of them to be null.
	        Date date = new Date();
	        rfrRqmnts.setRfreqTimeMonitor1(date);
	        rfrRqmnts.setRfreqTimeMonitor2(date);
	        rfrRqmnts.setRfreqTimeMonitor3(date);
	        rfrRqmnts.setRfreqTimeMonitor4(date);
	        unit.getUnitGoods().setGdsReeferRqmnts(rfrRqmnts);
	        // The active ufv key is what the booking assignment below takes.
	        ufvGkey[0] = unit.getUnitActiveUfvNowActive().getUfvGkey();
	        unitGkey[0] = unit.getUnitGkey();
	        assertNotNull(ufvGkey[0]);
	        
	        
	        
	        // Create the bkg
	        Booking bkg =  Booking.findOrCreateBooking(bkgNbr, lineOp, cv, FreightKindEnum.FCL, pol, pod, null, UnitCategoryEnum.EXPORT);
	        assertNotNull(bkg);
	        bkgGkey[0] = bkg.getPrimaryKey();
	        // The booking item uses type 23R1 with quantity 10, and its required temperature is
	        // set to 5.0, unlike the unit's 15.0.
	        EquipmentOrderItem eqoi  = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(10), et23R1);
	        // And update the required temperature
	        eqoi.updateRequiredTemp(Double.valueOf(5.0));

	        assertNotNull(eqoi);
	    }).throwIfError();
		
		// The assignment runs outside any session here, through a helper that takes the ufv key
		// array and the booking key and returns a response.
		assertTrueResponseSuccess(assignExportBookingByUfvs(ufvGkey, bkgGkey[0]));
		
		sessionForYard1111().invokeRunnable(() -> {
            // verify unit keeps its reefer rqmnts after the assignment
            Unit unit = Unit.hydrate(unitGkey[0]);
            // The unit is reread by key, and its goods' reefer requirements are checked after the
            // assignment.
            ReeferRqmnts reeferRqmnts = unit.getUnitGoods().getGdsReeferRqmnts();           
            
            // verify reefer date values are not blank
            Date d1 = reeferRqmnts.getRfreqTimeMonitor1();
            assertNotNull(d1);
            Date d2 = reeferRqmnts.getRfreqTimeMonitor2();
            assertNotNull(d2);
            Date d3 = reeferRqmnts.getRfreqTimeMonitor3();
            assertNotNull(d3);
            Date d4 = reeferRqmnts.getRfreqTimeMonitor4();
            assertNotNull(d4);
            
            // verify minutes before unplug
            int unplugWarnMin = reeferRqmnts.getRfreqMinutesBeforeUnplugWarning();
            assertNotNull(unplugWarnMin);
        }
        ).throwIfError();

    }

	//	Utility Methods
	private void purgeLineOperator(String inLineOpId) {
		// Obsoletable delete is switched off only for this delete; the finally block switches it
		// back on even when the lookup or the delete throws.
		HibernateApi.getInstance().setObsoletableDeleteEnabled(false);
		try {
			LineOperator lo = getLineOperator(inLineOpId);
			if (lo != null) {
				// Nothing is deleted when no line operator has the id.
				ArgoUtils.carefulDelete(lo);
			}
		} finally {
			HibernateApi.getInstance().setObsoletableDeleteEnabled(true);
		}
	}

	private LineOperator getLineOperator(String inId) {
		// The query matches line operators whose BZU_ID equals the id.
		DomainQuery dq = QueryUtils.createDomainQuery("LineOperator").addDqPredicate(
			PredicateFactory.eq(ArgoRefField.BZU_ID, inId)
		);

		// A null result is what purgeLineOperator treats as nothing to delete.
		return (LineOperator)_hibernateApi.getUniqueEntityByDomainQuery(dq);
	}

	
	/**
	 * Preadvises a 2201 unit against a booking whose single item is 2200, then updates the
	 * preadvise with a seal number and expects that update to succeed.
	 */
	public void testPreAdviseExportSealGetUpdated() {
	    
	    String ctrId = "LAKS199810";
	    String line = "LAK_LO";
	    String bkgNbr = "LAKSBKG";
	    
	    final EquipType[] et2200 = new EquipType[]{null};
	    final EquipType[] et2201 = new EquipType[]{null};
	    final ScopedBizUnit[] lineOp= new ScopedBizUnit[]{null};
	    final Serializable[] bkgItemGkey  = new Serializable[1];
	    final RoutingPoint[] pol = new RoutingPoint[]{null};    
	    final RoutingPoint[] pod = new RoutingPoint[]{null};
	    final CarrierVisit[] cv = new CarrierVisit[]{null};
	    final Serializable[] ufvGkey  = new Serializable[1];
	    final Serializable[] eqgrpGkey  = new Serializable[]{null};
	    
            // Purge old data
	    sessionForYard1111().invokeRunnable(() -> purgeUnitsByEqId(ctrId)).throwIfError();	
	    // The booking is purged in its own transaction after the unit purge.
	    sessionForYard1111().invokeRunnable(() -> purgeBooking(bkgNbr, line)).throwIfError();
		
	    sessionForYard1111().invokeRunnable(() -> {

	        // Equipment Types
	        et2200[0] = EquipType.findOrCreateEquipType ("2200");
	        et2201[0] = EquipType.findOrCreateEquipType ("2201");
	        
	        // Setup master data.
	        lineOp[0] = findOrCreateTestScopedBizUnit(line, BizRoleEnum.LINEOP);
	        assertNotNull(lineOp[0]);
	        pol[0] = getRoutingPoint1();
	        pod[0] = getRoutingPoint4();
	        
	        cv[0]   = findOrCreateVesselVisit("LAKSCV", line);
	        
	        // Create the booking.
	        Booking bkg =  Booking.findOrCreateBooking(bkgNbr, lineOp[0], cv[0], FreightKindEnum.FCL, pol[0], pod[0], null, UnitCategoryEnum.EXPORT);
	        assertNotNull(bkg);
	        // Create booking line
	        EquipmentOrderItem eqoi  = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(1), et2200[0]);
	        assertNotNull(eqoi);
	        bkgItemGkey[0]  = eqoi.getPrimaryKey();
	        
	        // Create an equip type group for the line operator.
		EqTypeGroup eqgrp = EqTypeGroup.findOrCreateEqTypeGroup ("LAKGRP", EqTypeGroupKindEnum.RECEIVE, lineOp[0]);
		assertNotNull("Create EqTypeGroup failed in testFindEquivalentEquipTypeTriplets", eqgrp);	
		eqgrp.setFieldValue(OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);
		eqgrpGkey[0] = eqgrp.getPrimaryKey();
	    }).throwIfError();

	    /*
	     *  Create preadvised Unit for the booking
	     */
	  
	    //CREATE BIZ REQUEST AND BIZ RESPONSE
	    BizRequest bizRequest1 = new BizRequest(this.getTestUserContextAtYrd1111());
	    BizResponse bizResponse1 = new BizResponse(bizRequest1);
		
		//CREATE FIELD CHANGES TO CREATE UNIT
	    FieldChanges input = new FieldChanges();
	    
	    input.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL,ctrId);
	    // The unit's type 2201 differs from the booking item's 2200.
	    input.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, et2201[0].getEqtypGkey());
	    input.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineOp[0].getBzuGkey());
	    input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.TRUCK);
	    input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
	    input.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkgNbr);
	    input.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
	    input.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, cv[0].getCvGkey());
	    input.setFieldChange(UnitField.UNIT_RTG_POL, pol[0].getPointGkey());
	    input.setFieldChange(UnitField.UNIT_RTG_POD1, pod[0].getPointGkey());
	    input.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, Double.valueOf("22000"));
	    
	    //	create operation for creating Unit
	    CrudOperation crudOperation = new CrudOperation(null,1,"",input, null);
	    bizRequest1.addCrudOperation(crudOperation);
		
	    //CALL CREATE PREADVISE UNIT METHOD
	    
	    
	    EquipmentOrderFacade orderFacade = (EquipmentOrderFacade)Roastery.getBean("equipmentOrderFacade");
	    UnitFinder unitFinder = (UnitFinder)Roastery.getBean("unitFinder");

	    // The preadvised unit is created through the facade inside a session, with the request
	    // built above.
	    sessionForYard1111().invokeRunnable(() -> {
		try {
	            orderFacade.createPreadvisedUnitThroughGate(bizRequest1,bizResponse1);
	        }
	        catch (BizViolation e) {
	        }
	    }).throwIfError();

	    BizRequest bizRequest2 = new BizRequest(this.getTestUserContextAtYrd1111());
	    BizResponse bizResponse2 = new BizResponse(bizRequest2);
	    

	    //	create operation for updating Unit
	    //	set the seal number field
	    input.setFieldChange(UnitField.UNIT_SEAL_NBR1, "SS2");
	    // The update reuses all creation fields plus seal "SS2".
	    CrudOperation crud = new CrudOperation(null,2,"Unit",input, null);
	    bizRequest2.addCrudOperation(crud);

	    // As in the other update tests, the response of the update request replaces the one built
	    // before it and is then checked.
	    bizResponse2 = CrudDelegate.executeBizRequest(bizRequest2, "ordPreadviseExport");
	    assertTrueResponseSuccess(bizResponse2);

	}

	/**
	 * Must be called with a session open; the scoped business unit is resolved to its line
	 * operator before the lookup.
	 */
	private void purgeRailOrder(String inRailOrder, ScopedBizUnit inLine) {
		LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(inLine);
		// Every rail order with this number and line is deleted, and an empty list deletes
		// nothing.
		List<RailOrder> orderList = _ordersFinder.findRailOrderByNbrAndLine(inRailOrder, lineOp);
		for (RailOrder railOrder : orderList) {
			ArgoUtils.carefulDelete(railOrder);
		}
	}

	
	/**
	 * Opens and closes its own yard 1111 session, so callers invoke it with no session open, as
	 * every caller here does.
	 */
	private FieldChanges setupEqoFieldChanges(){
		startHibernateAtYard1111();
		FieldChanges changes = new FieldChanges();
		// The number comes from the shared _eqoNbr, so every order built from this helper carries
		// the same number unless a caller changes it.
		changes.setFieldChange(InventoryField.EQBO_NBR, _eqoNbr);
		// Line operator 1 is the default line; callers that need another line replace this entry.
		changes.setFieldChange(OrdersField.EQO_LINE, _lineOper1Gkey);
		endHibernate();
		return changes;
	}

	/**
	 * The equip type is read in a session, and its nominal length, ISO group and height are copied
	 * after the session ends.
	 */
	private FieldChanges setupEqoiFieldChanges(){
		startHibernateAtYard1111();

		EquipType equipType = getBasic2200EquipType();

		endHibernate();

		FieldChanges changes = new FieldChanges();
		// Quantity 23 and tally limit 12; the caller must add EQBOI_ORDER, since the item is not
		// linked to any order here.
		changes.setFieldChange(OrdersField.EQOI_QTY, new Long(23));
		changes.setFieldChange(OrdersField.EQOI_TALLY_LIMIT, new Long(12));
		changes.setFieldChange(OrdersField.EQOI_EQ_SIZE, equipType.getEqtypNominalLength());
		changes.setFieldChange(OrdersField.EQOI_EQ_ISO_GROUP, equipType.getEqtypIsoGroup());
		changes.setFieldChange(OrdersField.EQOI_EQ_HEIGHT, equipType.getEqtypNominalHeight());
		return changes;
	}

	/**
	 * Field list for findPreadvisedUnitByEquipmentNbr; the tests check only POD1 from it, and the
	 * hazard items value object is also part of the list.
	 */
	private static MetafieldIdList getQueryFieldsToPopulateUnitInfo(){
		MetafieldIdList fields = new MetafieldIdList(new MetafieldId[]{
				UnitField.UNIT_DECLARED_IB_CARRIER_MODE, UnitField.UNIT_DECLARED_IB_ID, UnitField.UNIT_GOODS_AND_CTR_WT_KG,		
				UnitField.UNIT_SEAL_NBR1, UnitField.UNIT_SEAL_NBR2, UnitField.UNIT_SEAL_NBR3,
				UnitField.UNIT_DEPARTURE_ORDER_NBR, UnitField.UNIT_DECLARED_OB_CV,		
				UnitField.UNIT_RTG_POL, UnitField.UNIT_RTG_POD1, UnitField.UNIT_RTG_POD2, UnitField.UNIT_GDS_DESTINATION,
				UnitField.UNIT_GDS_ORIGIN, UnitField.UNIT_FREIGHT_KIND, UnitField.UNIT_REMARK,
				UnitField.UNIT_GDS_SHIPPER_ID, UnitField.UNIT_GDS_CONSIGNEE_ID, UnitField.UNIT_CMDTY,
				UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C, UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT,
				UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED,UnitField.UNIT_GDS_RFREQ_VENT_UNIT, UnitField.UNIT_GDS_RFREQ_O2_PCT,
				UnitField.UNIT_GDS_RFREQ_CO2_PCT, UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME,
				UnitField.UNIT_OOG_BACK_CM, UnitField.UNIT_OOG_FRONT_CM, UnitField.UNIT_OOG_LEFT_CM,
				UnitField.UNIT_OOG_RIGHT_CM, UnitField.UNIT_OOG_TOP_CM,
				InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO
		});
		
		return fields;
	}


	/**
	 * Builds export preadvise input, and as a side effect saves LINEOP_BKG_ADHOC = true on the
	 * resolved line operator.
	 */
	private FieldChanges getUserInputForExportPreadvise(String inEqId, String inEqTypeId, String inLineOpId, LocTypeEnum inArrivalMode, Double inGrossWtinKg) {
		FieldChanges input = new FieldChanges();
		startHibernateAtYard1111();
		EquipType et = EquipType.findEquipType(inEqTypeId);
		ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineOpId, BizRoleEnum.LINEOP);
		LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(line);
		lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, Boolean.TRUE);
		// The line change is saved before the session ends, so it holds for later requests made
		// with this input.
		_hibernateApi.update(lineOp);
		endHibernate();
		// Routing, order number and vessel visit come from shared base-class fields, so every
		// export preadvise here uses the same booking and routing.
		input.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL,inEqId);			
		input.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, et.getEqtypGkey());
		input.setFieldChange(UnitField.UNIT_LINE_OPERATOR,lineOp.getBzuGkey());
		input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, inArrivalMode);				
		input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
		input.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, _bkgNbr);
		input.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
		input.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, _vvGkey);
		input.setFieldChange(UnitField.UNIT_RTG_POL, _polGkey);
		input.setFieldChange(UnitField.UNIT_RTG_POD1, _pod1Gkey);
		input.setFieldChange(UnitField.UNIT_RTG_POD2, _pod2Gkey);
		// The gross weight passed in is stored as the goods-and-container weight in kilograms.
		input.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, inGrossWtinKg);
		return input;
	}

	

	/**
	 * Builds storage-empty input with only equipment, type, line and arrival mode; the line must
	 * exist after find-or-create.
	 */
	private FieldChanges getBaseUserInputForStorageEmpty(String inEqId, String inEqTypeId, String inLineOpId, LocTypeEnum inArrivalMode) {
		FieldChanges input = new FieldChanges();
		startHibernateAtYard1111();
		EquipType et = EquipType.findEquipType(inEqTypeId);
		ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineOpId, BizRoleEnum.LINEOP);
		assertNotNull(line);
		endHibernate();
		input.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL,inEqId);			
		input.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, et.getEqtypGkey());
		input.setFieldChange(UnitField.UNIT_LINE_OPERATOR,line.getBzuGkey());
		input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, inArrivalMode);
		input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
		// The remark is set explicitly to null, and no order number, routing or weight is added.
		input.setFieldChange(UnitField.UNIT_REMARK, null);
		return input;
	}



	public static void main(String[] inArgs) {
		// Runs every test of this suite with the JUnit text runner when the class is started
		// directly.
		TestRunner.run(suite());
	}

	
}
