/*
 * Runs JUnit tests against a live persistence layer to check that the OrdersFinder bean returns
 * the orders, order items and equipment type groups that each test has just stored. setUp runs a
 * fixed sequence. It first captures the test user, yard, facility and complex, then purges
 * leftover data. After that it creates the organizations, routing points, vessel visit, truck
 * visit and containers, and it stores each result in a field that later steps and tests read. Each
 * test opens a session as the test user, finds or creates the shared booking and any items, groups
 * or types it needs, calls one finder method and asserts a non-empty or non-null result. The group
 * tests span several sessions, keep primary keys to reload entities, and delete what they created
 * at the end.
 */
package com.talbero.orders.business;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EqTypeGroup;
import com.talbero.orders.business.eqorders.EqTypeGroupItem;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.security.business.organization.Organization;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.atoms.VesselTypeEnum;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;

import java.io.Serializable;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;

/**
 * Test OrdersFinder methods.
 */

public class OrdersFinderSaTestSuite extends AbstractInventoryTestCase {

	/**
	 * JUnit 3 passes the test method name here; the superclass uses it to choose which test*
	 * method this instance runs.
	 */
	public OrdersFinderSaTestSuite(String inS) {
		super(inS);
	}

	/**
	 * Builds the suite by reflection from every public test* method of this class, with one new
	 * instance per method.
	 */
	public static Test suite() {
		return (new TestSuite(OrdersFinderSaTestSuite.class));
	}

	/**
	 * Runs the suite in the console text runner when the class is started directly.
	 */
	public static void main(String[] inArgs) {
		TestRunner.run(suite());
	}

	/**
	 * Superclass code asks for the context through this override, so it returns the user captured
	 * in setupOrdersUserContext; before setUp has run the field is still null.
	 */
	@Override
	public UserContext getTestUserContext() {
		return _testOrdersUser1;
	}

	@Override
	protected void setUp() throws Exception {
		// The superclass setup runs first so the session helpers used by every later step are
		// ready.
		super.setUp();
		// Must come before every other step: purgeTestData and all later setup calls open sessions
		// as _testOrdersUser1 and read _complex or _facility, which are set here.
		setupOrdersUserContext();
		// Leftover units, equipment and entities are cleared before anything is created, so the
		// find-or-create calls that follow start from a known state.
		purgeTestData();

		setupOrganizations();
		// Setup routing point.
		setupRoutingPoints();

		// Depends on setupOrganizations, because the vessel it may create is operated by
		// _lineOperator1.
		setupVesselVisit();

		setupTruckVisit();
		// Create unadvised containers.
		setupContainer();
	}

	/**
	 * Only delegates to the superclass; entities created by a test stay in the database unless
	 * that test deletes them itself.
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Creates or reuses the booking, adds an item of quantity 2 for the test equipment type, then
	 * expects the number-and-line lookup to return at least one order, all in one session.
	 */
	public void testFindEquipmentOrderByNbrAndLine() {
		startHibernateWithUser(_testOrdersUser1);
		// Starts as null so the assertNotNull below reports a failed creation; fail() throws, so a
		// BizViolation ends the test before that point.
		Booking bkg = null;
		try {
			// Create booking using a shipping line and a Vessel Visit .
			bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEquipmentOrderByNbrAndLine(): " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEquipmentOrderByNbrAndLine", bkg);

		// Finds or creates the equipment type with id TSTEQP; the same id is reused by every test
		// that needs a type.
		EquipType eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindEquipmentOrderByNbrAndLine", eqtyp);

		//begin create eqo item via bkg
		EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(2), eqtyp);
		assertNotNull("Create EquipmentOrderItem failed in testFindEquipmentOrderByNbrAndLine", eqoi);
		//end create eqo item via bkg

		List eqoList = _ordersFinder.findEquipmentOrderByNbrAndLine(_orderNbr, _lineOperator1);
		// Only emptiness is checked; neither the order number nor the line of the returned rows is
		// compared.
		assertTrue("Failed to find EquipmentOrder in testFindEquipmentOrderByNbrAndLine", !(eqoList.isEmpty()));

		// Not reached when an assertion above throws, since JUnit failures are exceptions.
		endHibernate();
	}

	/**
	 * Same setup as the previous test, but the number-and-line query is the one that returns
	 * bookings.
	 */
	public void testFindBookingByNbrAndLine() {
		startHibernateWithUser(_testOrdersUser1);
		Booking bkg = null;
		try {
			bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindBookingByNbrAndLine: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindBookingByNbrAndLine", bkg);

		EquipType eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindBookingByNbrAndLine", eqtyp);

		//begin create eqo item via bkg
		EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(2), eqtyp);
		assertNotNull("Create EquipmentOrderItem failed in testFindBookingByNbrAndLine", eqoi);

		List eqoList = _ordersFinder.findBookingByNbrAndLine(_orderNbr, _lineOperator1);
		assertTrue("Failed to find Booking in testFindBookingByNbrAndLine", !(eqoList.isEmpty()));

		endHibernate();
	}

	/**
	 * No item is needed here; only the booking's own key is used for the lookup.
	 */
	public void testFindEquipmentOrderByPkey() {

		startHibernateWithUser(_testOrdersUser1);
		Booking bkg = null;
		try {
			bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEquipmentOrderByPkey: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEquipmentOrderByPkey", bkg);

		// The booking's eqbo key is passed to the equipment-order lookup, so this checks that a
		// booking can be found as an equipment order by that key within the same session.
		EquipmentOrder eqo = _ordersFinder.findEquipmentOrderByGkey(bkg.getEqboGkey());
		assertNotNull("Find EquipmentOrder failed in testFindEquipmentOrderByPkey", eqo);

		endHibernate();
	}

	/**
	 * Creates an item under the booking, then reads it back through the finder by its eqboi key in
	 * the same session.
	 */
	public void testFindEquipmentOrderItemByPkey() {

		startHibernateWithUser(_testOrdersUser1);

		Booking bkg = null;
		try {
			bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEquipmentOrderItemByPkey: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEquipmentOrderItemByPkey", bkg);

		EquipType eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindEquipmentOrderItemByPkey", eqtyp);

		//begin create eqo item via bkg
		EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(2), eqtyp);
		assertNotNull("Create EquipmentOrderItem failed in testFindEquipmentOrderItemByPkey", eqoi);

		EquipmentOrderItem eqoifinder = _ordersFinder.findEquipmentOrderItemByGkey(eqoi.getEqboiGkey());
		assertNotNull("Find EquipmentOrderItem failed in testFindEquipmentOrderItemByPkey", eqoifinder);

		endHibernate();
	}

	/**
	 * Checks that findReeferItems returns the booking's item once reefer details are set on it.
	 */
	public void testFindReeferItems() {

		startHibernateWithUser(_testOrdersUser1);

		Booking bkg = null;
		try {
			bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindReeferItems: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindReeferItems", bkg);

		EquipType eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindReeferItems", eqtyp);

		//begin create eqo item via bkg
		EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(2), eqtyp);
		assertNotNull("Create EquipmentOrderItem failed in testFindReeferItems", eqoi);

		// Only the fifth argument is set, to 2.0, and the rest are null; the assertion below
		// relies on this update alone to make the item count as a reefer item.
		eqoi.updateReeferDetails(null, null, null, null, new Double(2), null);
		List bkgreefList = _ordersFinder.findReeferItems(bkg);
		assertTrue("Failed to find Booking Preadvised equipments in testFindReeferItems", !(bkgreefList.isEmpty()));

		endHibernate();
	}

	/**
	 * Sets the same reefer detail as testFindReeferItems, then looks the item up by its booking
	 * and equipment type.
	 */
	public void testFindEqoItemByEqType() {
		startHibernateWithUser(_testOrdersUser1);
		Booking bkg = null;
		try {
			bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEqoItemByEqType: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEqoItemByEqType", bkg);

		EquipType eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindEqoItemByEqType", eqtyp);

		//begin create eqo item via bkg
		EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(2), eqtyp);
		assertNotNull("Create EquipmentOrderItem failed in testFindEqoItemByEqType", eqoi);

		eqoi.updateReeferDetails(null, null, null, null, new Double(2), null);
		EquipmentOrderItem eqoieqtyp = _ordersFinder.findEqoItemByEqType(bkg, eqtyp);
		assertNotNull("Find EquipmentOrderItem failed in testFindEqoItemByEqType", eqoieqtyp);

		endHibernate();
	}

	/**
	 * Creation and lookup run in two separate sessions, so the finder reads the booking back
	 * through a new session after the first has ended.
	 */
	public void testBookingByNbrLineAndVisit() {
		startHibernateWithUser(_testOrdersUser1);
		try {
			_bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testBookingByNbrLineAndVisit: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testBookingByNbrLineAndVisit", _bkg);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		// The booking is identified by the same three values used to create it: order number, line
		// operator and vessel visit.
		Booking bkg = _ordersFinder.findBooking(_orderNbr, _lineOperator1, _vv);
		assertNotNull("Failed to find  Booking  by Booking number, line and visit in testBookingByNbrLineAndVisit",
			bkg);
		endHibernate();
	}

	/**
	 * Creates the booking in one session and queries by number and line in a second session.
	 */
	public void testFindEquipmentOrderByNbrAndLineWithComplex() {
		startHibernateWithUser(_testOrdersUser1);
		try {
			_bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEquipmentOrderByNbrAndLineWithComplex: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEquipmentOrderByNbrAndLineWithComplex", _bkg);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		List eqoList = _ordersFinder.findEquipmentOrderByNbrAndLine(_orderNbr, _lineOperator1);
		assertTrue("Failed to find Equipment order by number and line in testFindEquipmentOrderByNbrAndLineWithComplex",
			!(eqoList.isEmpty()));
		endHibernate();
	}

	/**
	 * Runs the same steps as the previous test; nothing here sets or varies a complex, so both
	 * query only by number and line.
	 */
	public void testFindEquipmentOrderByNbrAndLineWithoutComplex() {
		startHibernateWithUser(_testOrdersUser1);
		try {
			_bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEquipmentOrderByNbrAndLineWithoutComplex: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEquipmentOrderByNbrAndLineWithoutComplex", _bkg);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		List eqoList = _ordersFinder.findEquipmentOrderByNbrAndLine(_orderNbr, _lineOperator1);
		assertTrue("Failed to find  Equipment order by number , line and complex in testFindEquipmentOrderByNbrAndLineWithoutComplex",
			!(eqoList.isEmpty()));
		endHibernate();
	}

	/**
	 * Queries by order number alone, with no line, in a fresh session after the booking is
	 * created.
	 */
	public void testFindEquipmentOrderByNbr() {
		startHibernateWithUser(_testOrdersUser1);
		try {
			_bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEquipmentOrderByNbr: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEquipmentOrderByNbr", _bkg);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);

		List eqoList = _ordersFinder.findEquipmentOrderByNbr(_orderNbr);
		assertTrue("Failed to find  Equipment order by number in testFindEquipmentOrderByNbr", !(eqoList.isEmpty()));
		endHibernate();
	}

	/**
	 * Same flow as testBookingByNbrLineAndVisit, asserting the result with a non-null comparison
	 * instead of assertNotNull.
	 */
	public void testFindBooking() {
		startHibernateWithUser(_testOrdersUser1);
		try {
			_bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEquipmentOrderByNbr: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEquipmentOrderByNbr", _bkg);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		Booking bkg = _ordersFinder.findBooking(_orderNbr, _lineOperator1, _vv);
		assertTrue("Failed to find  Booking in testFindBooking", (bkg) != null);
		endHibernate();
	}

	/**
	 * Assigns the trucking company on the booking, then expects the trucker-based lookup to return
	 * at least one order.
	 */
	public void testFindEqosByTrkc() {
		startHibernateWithUser(_testOrdersUser1);
		Booking bkg = null;
		try {
			bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEqoItemsByTrkcAndEqSizeForDelivery: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEqoItemsByTrkcAndEqSizeForDelivery", bkg);

		EquipType eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindEqoItemsByTrkcAndEqSizeForDelivery", eqtyp);
		// The field stores the trucker's gkey while the finder below is given the trucker's id, so
		// the lookup has to resolve the id to the stored unit.
		bkg.setFieldValue(OrdersField.EQO_TRUCK_CO, _trucker1.getBzuGkey());
		// The update puts the changed field into the session before the finder query runs in this
		// same session.
		_hibernateApi.update(bkg);

		List eqoList = _ordersFinder.findEqosByTrkc(_trucker1.getBzuId());
		assertTrue("Failed to find  By Trkc in testFindEqosByTrkc", !(eqoList.isEmpty()));
		endHibernate();
	}


	/**
	 * Combines the trucker assignment with an order item, then filters items by trucker, equipment
	 * size and a false flag.
	 */
	public void testFindEqoItemsByTrkcAndEqSizeForDelivery() {
		startHibernateWithUser(_testOrdersUser1);
		Booking bkg = null;
		try {
			bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEqoItemsByTrkcAndEqSizeForDelivery: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEqoItemsByTrkcAndEqSizeForDelivery", bkg);

		EquipType eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindEqoItemsByTrkcAndEqSizeForDelivery", eqtyp);
		bkg.setFieldValue(OrdersField.EQO_TRUCK_CO, _trucker1.getBzuGkey());
		_hibernateApi.update(bkg);

		//begin create eqo item via bkg
		EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(2), eqtyp);
		assertNotNull("Create EquipmentOrderItem failed in testFindEqoItemsByTrkcAndEqSizeForDelivery", eqoi);

		// The size key comes from the item itself, so the filter matches the size its equipment
		// type produced; Boolean.FALSE is passed as the third argument.
		List eqoiList = _ordersFinder.findEqoItemsByTrkcAndEqSizeForDelivery(_trucker1.getBzuId(), eqoi.getEqoiEqSize().getKey(), Boolean.FALSE);
		assertTrue("Failed to find EqoItems By TrkcAndEqSizeFor Delivery in testFindEqoItemsByTrkcAndEqSizeForDelivery", !(eqoiList.isEmpty()));

		endHibernate();

	}

	/**
	 * Builds a dispatch group whose item matches the order item's size, ISO group and height, then
	 * checks that the finder returns equivalent triplets for that order item. The steps run in
	 * separate sessions, keyed by saved primary keys, and the test removes what it created at the
	 * end.
	 */
	public void testFindEquivalentEquipTypeTriplets() {

		startHibernateWithUser(_testOrdersUser1);
		try {
			_bkg = Booking.findOrCreateBooking(_orderNbr, _lineOperator1, _vv, FreightKindEnum.FCL, _pol, _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in testFindEquivalentEquipTypeTriplets: " + e.getMessage());
		}
		assertNotNull("Create Booking failed in testFindEquivalentEquipTypeTriplets", _bkg);

		EquipType eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindEquivalentEquipTypeTriplets", eqtyp);
		_bkg.setFieldValue(OrdersField.EQO_TRUCK_CO, _trucker1.getBzuGkey());
		_hibernateApi.update(_bkg);

		//begin create eqo item via bkg
		_eqoi = EquipmentOrderItem.findOrCreateOrderItem(_bkg, new Long(2), eqtyp);
		assertNotNull("Create EquipmentOrderItem failed in testFindEquivalentEquipTypeTriplets", _eqoi);
		// The key is kept so later sessions can reload this item; the entity object itself belongs
		// to a session that ends below.
		_eqoiGkey = _eqoi.getPrimaryKey();

		// Create an equipment type group.
		_eqgrp = EqTypeGroup.findOrCreateEqTypeGroup("TESTGRP4", EqTypeGroupKindEnum.DISPATCH, _lineOperator1);
		assertNotNull("Create EqTypeGroup failed in testFindEquivalentEquipTypeTriplets", _eqgrp);
		_eqgrpGkey = _eqgrp.getPrimaryKey();
		// The group is marked ACTIVE before any item is linked to it; the item gets the same state
		// below.
		_eqgrp.setFieldValue(OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);
		_hibernateApi.update(_eqgrp);

		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		FieldChanges changes = new FieldChanges();
		// The group is reloaded by key because the earlier instance belongs to the ended session.
		_eqgrp = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, _eqgrpGkey);

		changes.setFieldChange(OrdersField.EQTYPEGRPI_GROUP, _eqgrpGkey);
		// Size, ISO group and height are copied from the order item, so this group item describes
		// the same triplet the finder will be asked about.
		changes.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, _eqoi.getEqoiEqSize());
		changes.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, _eqoi.getEqoiEqIsoGroup());
		changes.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, _eqoi.getEqoiEqHeight());
		changes.setFieldChange(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);

		// The group item is built from the field map alone; its group reference is the saved group
		// key set above.
		_eqgrpitem = EqTypeGroupItem.createEqTypeGroupItem(changes);
		assertNotNull("Create EqTypeGroupItem failed in testFindEquivalentEquipTypeTriplets", _eqgrpitem);
		_eqgrpitemGkey = _eqgrpitem.getPrimaryKey();

		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		_eqgrp = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, _eqgrpGkey);
		_eqgrpitem = (EqTypeGroupItem)_hibernateApi.load(EqTypeGroupItem.class, _eqgrpitemGkey);
		// In its own session, the group reference is set again from the reloaded group's key and
		// the item is updated.
		_eqgrpitem.setFieldValue(OrdersField.EQTYPEGRPI_GROUP, _eqgrp.getEqtypegrpGkey());
		_hibernateApi.update(_eqgrpitem);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);

		// The group kind passed here is DISPATCH, matching the kind the group was created with.
		List eqoiList = _ordersFinder.findEquivalentEquipTypeTriplets(_lineOperator1, _eqoi, EqTypeGroupKindEnum.DISPATCH);
		assertTrue("Failed to find EquivalentEquipTypeTriplets in testFindEquivalentEquipTypeTriplets", !(eqoiList.isEmpty()));

		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		// Cleanup runs in reverse order of creation, group item, then group, then order item, each
		// in its own session.
		_eqgrpitem = (EqTypeGroupItem)_hibernateApi.load(EqTypeGroupItem.class, _eqgrpitemGkey);
		_hibernateApi.delete(_eqgrpitem);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		_eqgrp = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, _eqgrpGkey);
		_hibernateApi.delete(_eqgrp);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		_eqoi = (EquipmentOrderItem)_hibernateApi.load(EquipmentOrderItem.class, _eqoiGkey);
		_hibernateApi.delete(_eqoi);
		endHibernate();

	}

	/**
	 * Creates an equipment type, a DISPATCH group TESTGRP5 and a group item built from that type,
	 * then checks the dispatch substitution-group lookup for line1 and the type. The created rows
	 * are deleted afterwards.
	 */
	public void testFindSubstGroupByLineEqTypeDsp() {
		startHibernateWithUser(_testOrdersUser1);

		// create an equipment Type
		_eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindSubstGroupByLineEqTypeDsp", _eqtyp);
		// The key is kept so the type can be reloaded in each later session.
		_eqtypGkey = _eqtyp.getPrimaryKey();

		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		// Create an equipment type group.
		_eqgrp = EqTypeGroup.findOrCreateEqTypeGroup("TESTGRP5", EqTypeGroupKindEnum.DISPATCH, _lineOperator1);
		assertNotNull("Create EqTypeGroup failed in testFindSubstGroupByLineEqTypeDsp", _eqgrp);
		_eqgrpGkey = _eqgrp.getPrimaryKey();
		_eqgrp.setFieldValue(OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);
		_hibernateApi.update(_eqgrp);

		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		FieldChanges changes = new FieldChanges();
		_eqtyp = (EquipType)_hibernateApi.load(EquipType.class, _eqtypGkey);
		_eqgrp = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, _eqgrpGkey);

		changes.setFieldChange(OrdersField.EQTYPEGRPI_GROUP, _eqgrpGkey);
		// Here the triplet comes from the equipment type's nominal length, ISO group and nominal
		// height rather than from an order item.
		changes.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, _eqtyp.getEqtypNominalLength());
		changes.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, _eqtyp.getEqtypIsoGroup());
		changes.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, _eqtyp.getEqtypNominalHeight());
		changes.setFieldChange(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);

		// Create equipment type group item.
		_eqgrpitem = EqTypeGroupItem.createEqTypeGroupItem(changes);
		assertNotNull("Create EqTypeGroupItem failed in testFindSubstGroupByLineEqTypeDsp", _eqgrpitem);
		_eqgrpitemGkey = _eqgrpitem.getPrimaryKey();
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		//Link the group item to its equipment type group.
		_eqgrp = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, _eqgrpGkey);
		_eqgrpitem = (EqTypeGroupItem)_hibernateApi.load(EqTypeGroupItem.class, _eqgrpitemGkey);
		_eqgrpitem.setFieldValue(OrdersField.EQTYPEGRPI_GROUP, _eqgrp.getEqtypegrpGkey());
		_hibernateApi.update(_eqgrpitem);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		//Find Substitution Group By LineEqType
		List substgrpList = _ordersFinder.findSubstGroupByLineEqTypeDsp(_lineOperator1, _eqtyp);
		// The group is linked to _lineOperator1 and the item matches _eqtyp, so at least one group
		// is expected back.
		assertTrue("Failed to find SubstGroupByLineEqTypeDsp in testFindSubstGroupByLineEqTypeDsp", !(substgrpList.isEmpty()));

		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		// Group item first, then group, then the equipment type, each deleted in a separate
		// session.
		_eqgrpitem = (EqTypeGroupItem)_hibernateApi.load(EqTypeGroupItem.class, _eqgrpitemGkey);
		_hibernateApi.delete(_eqgrpitem);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		_eqgrp = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, _eqgrpGkey);
		_hibernateApi.delete(_eqgrp);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		_eqtyp = (EquipType)_hibernateApi.load(EquipType.class, _eqtypGkey);
		_hibernateApi.delete(_eqtyp);
		endHibernate();
	}

	/**
	 * Same flow as the dispatch variant, but the group is created with kind RECEIVE under name
	 * TESTGRP3 and the receive lookup is queried.
	 */
	public void testFindSubstGroupByLineEqTypeRcv() {

		startHibernateWithUser(_testOrdersUser1);

		// create an equipment Type
		_eqtyp = EquipType.findOrCreateEquipType(_eqType);
		assertNotNull("Create EquipType failed in testFindSubstGroupByLineEqTypeRcv", _eqtyp);
		_eqtypGkey = _eqtyp.getPrimaryKey();

		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		// Create an equipment type group.
		_eqgrp = EqTypeGroup.findOrCreateEqTypeGroup("TESTGRP3", EqTypeGroupKindEnum.RECEIVE, _lineOperator1);
		assertNotNull("Create EqTypeGroup failed in testFindSubstGroupByLineEqTypeRcv", _eqgrp);
		_eqgrpGkey = _eqgrp.getPrimaryKey();
		_eqgrp.setFieldValue(OrdersField.EQTYPEGRP_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);
		_hibernateApi.update(_eqgrp);

		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		FieldChanges changes = new FieldChanges();
		_eqtyp = (EquipType)_hibernateApi.load(EquipType.class, _eqtypGkey);
		_eqgrp = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, _eqgrpGkey);

		changes.setFieldChange(OrdersField.EQTYPEGRPI_GROUP, _eqgrpGkey);
		changes.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, _eqtyp.getEqtypNominalLength());
		changes.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, _eqtyp.getEqtypIsoGroup());
		changes.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, _eqtyp.getEqtypNominalHeight());
		changes.setFieldChange(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);

		// Create equipment type group item.
		_eqgrpitem = EqTypeGroupItem.createEqTypeGroupItem(changes);
		assertNotNull("Create EqTypeGroupItem failed in testFindSubstGroupByLineEqTypeRcv", _eqgrpitem);
		_eqgrpitemGkey = _eqgrpitem.getPrimaryKey();
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		//Link the group item to its equipment type group.
		_eqgrp = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, _eqgrpGkey);
		_eqgrpitem = (EqTypeGroupItem)_hibernateApi.load(EqTypeGroupItem.class, _eqgrpitemGkey);
		_eqgrpitem.setFieldValue(OrdersField.EQTYPEGRPI_GROUP, _eqgrp.getEqtypegrpGkey());
		_hibernateApi.update(_eqgrpitem);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		//Find Substitution Group By LineEqType
		List substgrpList = _ordersFinder.findSubstGroupByLineEqTypeRcv(_lineOperator1, _eqtyp);
		assertTrue("Failed to find SubstGroupByLineEqTypeRcv in testFindSubstGroupByLineEqTypeRcv", !(substgrpList.isEmpty()));

		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		_eqgrpitem = (EqTypeGroupItem)_hibernateApi.load(EqTypeGroupItem.class, _eqgrpitemGkey);
		_hibernateApi.delete(_eqgrpitem);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		_eqgrp = (EqTypeGroup)_hibernateApi.load(EqTypeGroup.class, _eqgrpGkey);
		_hibernateApi.delete(_eqgrp);
		endHibernate();

		startHibernateWithUser(_testOrdersUser1);
		_eqtyp = (EquipType)_hibernateApi.load(EquipType.class, _eqtypGkey);
		_hibernateApi.delete(_eqtyp);
		endHibernate();
	}

	/**
	 * Opens a session at yard 1111 and captures the user context together with the thread's yard,
	 * its facility and that facility's complex. These objects come from a session that ends here,
	 * which is why setupVesselVisit reloads the facility by key.
	 */
	private void setupOrdersUserContext() {
		// Create testing user with Yard1 Facility in context.
		startHibernateAtYard1111();
		_testOrdersUser1 = getTestUserContextAtYrd1111();
		_yard = ContextHelper.getThreadYard();
		_facility = _yard.getYrdFacility();
		_complex = _facility.getFcyComplex();
		endHibernate();
	}

	/**
	 * Creates the shipping-line organization, its master unit, the line operator, an agent and a
	 * trucker, and stores each in a field for later steps and tests.
	 */
	private void setupOrganizations() {
		startHibernateAtYard1111();
		// With COMMIT flush mode, changes reach the database only at commit, so queries inside
		// this session do not trigger automatic flushes.
		HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
		IBizUnitManager bizUnitManager = getBizUnitManager();
		// Create a shipping line organization.
		_org1 = Organization.findOrCreateOrganization("TestLine", "TestShippingLine", "CO");

		_masterOrganization1 = MasterBizUnit.findOrCreateBizUnit("line1", BizRoleEnum.LINEOP, _org1);

		// The cast depends on the manager returning a LineOperator for the LINEOP role; any other
		// type throws ClassCastException.
		_lineOperator1 = (LineOperator)bizUnitManager.findOrCreateScopedBizUnit("line1", BizRoleEnum.LINEOP);
		// Uses the same id line1 as the previous line.
		_lineOperator2 = LineOperator.findOrCreateLineOperator("line1");

		_lineAgent1 = bizUnitManager.findOrCreateScopedBizUnit("Agent1", BizRoleEnum.AGENT);
		_trucker1 = bizUnitManager.findOrCreateScopedBizUnit("trucker1", BizRoleEnum.HAULIER);
		endHibernate();
	}

	/**
	 * Fetches routing points 4 and 5 from the superclass helpers; _pol and _pod1 are passed to
	 * every findOrCreateBooking call.
	 */
	private void setupRoutingPoints() {
		startHibernateAtYard1111();
		HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
		_pol = getRoutingPoint4();
		_pod1 = getRoutingPoint5();
		endHibernate();
	}

	/**
	 * Finds or creates the vessel class and vessel by fixed ids, then finds or creates a vessel
	 * visit for that vessel at the test facility.
	 */
	private void setupVesselVisit() {
		startHibernateWithUser(_testOrdersUser1);

		_vesclass = VesselClass.findVesselClassById(_vesClassId);
		if (_vesclass == null) {
			// A new class is created as BULK, using _vesId as its second argument.
			_vesclass = VesselClass.createVesselClass(_vesClassId, _vesId, VesselTypeEnum.BULK);
		}

		// Create the vessel if it does not exist yet.
		_ves = Vessel.findVesselById(_vesId);
		if (_ves == null) {
			// The four string arguments all receive _vesId, and the vessel is operated by
			// _lineOperator1, so setupOrganizations must have run first.
			_ves = Vessel.createVessel(_vesId, _vesId, _vesId, _vesId, _vesclass, _lineOperator1, StowageSchemeEnum.UNKNOWN);
		}

		// The facility is reloaded by its key so this session works with its own instance instead
		// of the one from setupOrdersUserContext.
		_facility = (Facility)_hibernateApi.load(Facility.class, _facility.getFcyGkey());

		// Create new vessel visit at fcy.
		_vv = CarrierVisit.findOrCreateVesselVisit(_facility, _vesId);
		endHibernate();
	}

	/**
	 * Finds or creates an active truck visit at the facility under id OF_TEST; the tests do not
	 * read _tv afterwards.
	 */
	private void setupTruckVisit() {
		startHibernateWithUser(_testOrdersUser1);
		// Create new truckvisit at fcy.
		_tv = CarrierVisit.findOrCreateActiveTruckVisit(_facility, "OF_TEST");
		endHibernate();
	}

	/**
	 * Looks up both test containers and creates only the missing ones, with type code 2200,
	 * TESTING as the data source and line1 as the equipment operator.
	 */
	private void setupContainer() {
		// Create unadvised containers.
		startHibernateAtYard1111();
		_ctr1 = Container.findContainer(_unadvisedCtr1);
		_ctr2 = Container.findContainer(_unadvisedCtr2);
		// When the container already exists it is kept as found and its operator is not changed.
		if (_ctr1 == null) {
			try {
				_ctr1 = Container.findOrCreateContainer(_unadvisedCtr1, "2200", DataSourceEnum.TESTING);
				// Set the eq operator.
				EquipmentState.upgradeEqOperator(_ctr1, _lineOperator1, DataSourceEnum.TESTING);
			} catch (BizViolation e) {
				// Fail and output stack trace and message.
				_logger.error("Stack Trace", e);
				// The stack trace is logged first, because fail() throws and aborts setUp, so the
				// test method never runs.
				fail("Exception encountered in create container-_unadvisedCtr1: " + e.getMessage());
			}
		}
		if (_ctr2 == null) {
			try {
				_ctr2 = Container.findOrCreateContainer(_unadvisedCtr2, "2200", DataSourceEnum.TESTING);
				// Set the eq operator.
				EquipmentState.upgradeEqOperator(_ctr2, _lineOperator1, DataSourceEnum.TESTING);
			} catch (BizViolation e) {
				// Fail and output stack trace and message.
				_logger.error("Stack Trace", e);
				fail("Exception encountered in create container-_unadvisedCtr2: " + e.getMessage());
			}
		}
		endHibernate();
	}

	/**
	 * Runs with COMMIT flush mode: units are purged before their equipment, and then each entity
	 * field is deleted through the CRUD delegate.
	 */
	private void purgeTestData() {
		startHibernateWithUser(_testOrdersUser1);
		HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
		//Delete old test data.
		purgeTestUnits(_unadvisedCtr1, _complex);
		// Units are searched only within the complex captured in setupOrdersUserContext.
		purgeTestUnits(_unadvisedCtr2, _complex);
		purgeEq(_unadvisedCtr1);
		purgeEq(_unadvisedCtr2);
		// Each entry is skipped, with a log line, when its field is null or has no key; see
		// deleteTestData.
		deleteTestData("LineOperator", _lineOperator2);
		deleteTestData("MasterBizUnit", _masterOrganization1);
		deleteTestData("Organization", _org1);
		deleteTestData("ScopedBizUnit", _lineOperator1);
		deleteTestData("ScopedBizUnit", _lineAgent1);
		deleteTestData("ScopedBizUnit", _trucker1);
		deleteTestData("Container", _ctr1);
		deleteTestData("Container", _ctr2);
		endHibernate();
	}

	/**
	 * Does nothing when no equipment has this id; otherwise the superclass purges its units within
	 * the given complex.
	 */
	private void purgeTestUnits(String inEqId, Complex inComplex) {
		Equipment eq = Equipment.findEquipment(inEqId);
		if (eq != null) {
			purgeUnits(eq, inComplex);
		}
	}

	/**
	 * Removes the equipment record itself through ArgoUtils.carefulDelete; run after its units are
	 * purged.
	 */
	private void purgeEq(String inEqId) {
		Equipment eq = Equipment.findEquipment(inEqId);
		if (eq != null) {
			_logger.info("purgeUnits: deleting eq = " + inEqId);
			ArgoUtils.carefulDelete(eq);
		}
	}

	/**
	 * A null entity or a null primary key is logged and skipped. Otherwise a delete is requested
	 * by entity name and key as the test user. Any exception is only logged, so the rest of the
	 * purge and setUp still run.
	 */
	private void deleteTestData(String inEntityName, Entity inEntity) {
		if (inEntity == null) {
			_logger.info("Entity is null, delete ignored: " + inEntityName);
		} else if (inEntity.getPrimaryKey() == null) {
			_logger.info("Key is null, delete ignored: " + inEntityName);
		} else {
			_logger.info("Delete " + inEntityName + " with key " + inEntity.getPrimaryKey());
			try {
				_crudDelegate.requestDelete(_testOrdersUser1, inEntityName, inEntity.getPrimaryKey());
			} catch (Exception e) {
				_logger.error("Delete exception:" + e.getMessage());
			}
		}
	}

	/**
	 * Set in setupOrdersUserContext and read by the purge and vessel-visit setup.
	 */
	Yard _yard = null;
	Facility _facility = null;
	Complex _complex = null;
	private RoutingPoint _pol;
	private RoutingPoint _pod1;

	private Container _ctr1 = null;
	private Container _ctr2 = null;
	private MasterBizUnit _masterOrganization1;
	private Organization _org1;
	private LineOperator _lineOperator1;
	private LineOperator _lineOperator2;
	private ScopedBizUnit _lineAgent1;
	private ScopedBizUnit _trucker1;
	/**
	 * The vessel visit passed to every booking creation and to findBooking.
	 */
	private CarrierVisit _vv;
	private CarrierVisit _tv;
	/**
	 * Assigned by several tests, but each test finds or creates it again before using it.
	 */
	private Booking _bkg;

	private EquipmentOrderItem _eqoi;

	private EqTypeGroupItem _eqgrpitem;
	private EqTypeGroup _eqgrp;
	private EquipType _eqtyp;

	/**
	 * The user context for testing.
	 */
	private UserContext _testOrdersUser1;

	private VesselClass _vesclass = null;
	private Vessel _ves = null;

	/**
	 * Holds the primary key for eqgrpitem in order to identify that entity in the database uniquely.
	 */
	private Serializable _eqgrpitemGkey;

	/**
	 * Holds the primary key for eqogroup in order to identify that entity in the database uniquely.
	 */
	private Serializable _eqgrpGkey;

	/**
	 * Holds the primary key for eqoitem in order to identify that entity in the database uniquely.
	 */
	private Serializable _eqoiGkey;

	/**
	 * Holds the primary key for eqtyp in order to identify that entity in the database uniquely.
	 */
	private Serializable _eqtypGkey;

	/**
	 * Fixed ids make the find-or-create calls reuse rows across runs; the booking number TESTBKG
	 * together with line1 and _vv identifies the one booking that every test finds or creates.
	 */
	private final String _unadvisedCtr1 = "TESU1111111"; //NOI18N
	private final String _unadvisedCtr2 = "TESU1211111"; //NOI18N
	private final String _vesClassId = "VC001"; //NOI18N
	private final String _vesId = "VS001"; //NOI18N
	private final String _orderNbr = "TESTBKG"; //NOI18N
	private final String _eqType = "TSTEQP"; //NOI18N

	/**
	 * Looked up from the Roastery bean registry when each test instance is constructed.
	 */
	private OrdersFinder _ordersFinder = (OrdersFinder)Roastery.getBean("ordersFinder");

	/**
	 * Used by setupContainer and the purge helpers to log deletions and setup failures.
	 */
	private final Logger _logger = Logger.getLogger(OrdersFinderSaTestSuite.class);
}
