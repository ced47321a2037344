/*
 * Integration tests for equipment loadout orders (ELO), run as a JUnit 3 suite on top of the
 * shared order-test base class. Each of the three tests follows the same pattern: it builds data
 * in committed Hibernate sessions at yard 1111, then runs the operation under test through a
 * delegate or a named biz request outside those sessions, then reloads by gkey in a fresh session
 * to assert. Gkeys are the only state carried between sessions. The first test keeps them in local
 * variables and purges its data in a finally block. The lambda-based tests pass them out through
 * one-element arrays.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.units.TbdUnit;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.orders.web.OrdersGuiMetafield;

import java.io.Serializable;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

/** 
 * Test cases for Empty Loadout Orders. All it should do is to instantiate a TestSuite object in suite() passing
 * the name of this class; and implement a constructor to call super(inName) This is so that junit can do it's work
 * magic.
 */
@SuppressWarnings("static-access")
public class EmptyLoadoutOrderSaTestSuite extends AbstractOrdersTestCase {
	/**
	 * So that junit knows that this is our Test Suite
	 * @return Test
	 */
	public static Test suite() {
		// JUnit 3 builds the suite by reflection, running every public no-argument method whose
		// name starts with test.
		return (new TestSuite(EmptyLoadoutOrderSaTestSuite.class));
	}

	/**
	 * Constructor
	 * @param inS
	 */
	public EmptyLoadoutOrderSaTestSuite(String inS) {
		// The name passed in selects which test method this instance runs.
		super(inS);
	}

	/**
	 *  Do some setup before starting our actual test case runs
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * Cleanup anything afterwards that might have been allocated in setUp()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * ELO with multiple order items. After reserving units against the items, the Tally Receive of the ELO
	 * must equal the sum of the items' Tally Receive, both after reservation and after cancelling one reservation.
	 */
	public void testELOTallyInForOrderItem() {
		String ctrId1 = "MNSU1112223"; // 2200
		String ctrId2 = "JKLU2223334"; // 4000
		String ctrId3 = "STRU3334445"; // 4000
		String lineId = "APL";
		String cvId = "MSNVV";
		String eloNbr = "ELO_ORDER";
		// The unit manager fetched from the bean registry both creates the yard units and purges
		// them in the finally block.
		UnitManager um = (UnitManager) Roastery.getBean("unitManager");
		// These are declared outside the try blocks so the finally block can reach them for
		// cleanup.
		UnitFacilityVisit ufv1 = null;
		UnitFacilityVisit ufv2 = null;
		UnitFacilityVisit ufv3 = null;
		

		// The first session only creates and saves the order; its gkey is read before the session
		// ends so later sessions can reload the order by key.
		startHibernateAtYard1111();
		LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
		CarrierVisit vv = createTestVesselVisit(cvId, lineId);
		EquipmentLoadoutOrder elo = new EquipmentLoadoutOrder();
		elo.setEqoLine(line);
		elo.setFieldValue(InventoryField.EQBO_NBR, eloNbr);
		elo.setFieldValue(OrdersField.EQO_VESSEL_VISIT, vv.getCvGkey());
		elo.setEqoPod1(getRoutingPoint3());
		elo.setEqoPod2(getRoutingPoint4());
		elo.setEqoPol(getRoutingPoint1());
		elo.setEqoEqStatus(FreightKindEnum.MTY);
		// The ELO sub type set here is the same one named when a reservation is cancelled further
		// down.
		elo.setFieldValue(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.ELO);
		_hibernateApi.saveOrUpdate(elo);
		Long eqoGkey = elo.getEqboGkey();
		endHibernate();

		// Items are added in a second session against the reloaded order: 10 of the 2200 type and
		// 5 of the 4000 type.
		startHibernateAtYard1111();

		EquipmentLoadoutOrder elo1 = (EquipmentLoadoutOrder)_hibernateApi.load(EquipmentLoadoutOrder.class, eqoGkey);

		EquipmentOrderItem eqoi1 = EquipmentOrderItem.findOrCreateOrderItem(
				elo1, new Long(10), getBasic2200EquipType());
		_hibernateApi.saveOrUpdate(eqoi1);
		Long eqoiGkey1 = eqoi1.getEqboiGkey();

		EquipmentOrderItem eqoi2 = EquipmentOrderItem.findOrCreateOrderItem(
				elo1, new Long(5), getBasic4000EquipType());
		_hibernateApi.saveOrUpdate(eqoi2);
		Long eqoiGkey2 = eqoi2.getEqboiGkey();

		endHibernate();

		startHibernateAtYard1111();

		try {

			// Each of the three units is made an empty export unit of the order's line, matching
			// the order's line and MTY status; container 1 has the 2200 type of item 1, containers
			// 2 and 3 the 4000 type of item 2.
			Container newCtr1 = findOrCreateTestContainer(ctrId1, "2200");
			ufv1 = um.createYardBornUnit(ContextHelper.getThreadFacility(), newCtr1, null, null);
			assertNotNull("UnitFacilityVisit not created ", ufv1);
			ufv1.getUfvUnit().setFieldValue(InventoryField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
			ufv1.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
			ufv1.getUfvUnit().updateLineOperator(line);
			ufv1.getUfvUnit().getUnitPrimaryUe().getUeEquipmentState().upgradeEquipmentOperator(line, DataSourceEnum.TESTING);


			Container newCtr2 = findOrCreateTestContainer(ctrId2, "4000");
			ufv2 = um.createYardBornUnit(ContextHelper.getThreadFacility(), newCtr2, null, null);
			assertNotNull("UnitFacilityVisit not created ", ufv2);
			ufv2.getUfvUnit().setFieldValue(InventoryField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
			ufv2.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
			ufv2.getUfvUnit().updateLineOperator(line);
			ufv2.getUfvUnit().getUnitPrimaryUe().getUeEquipmentState().upgradeEquipmentOperator(line, DataSourceEnum.TESTING);


			Container newCtr3 = findOrCreateTestContainer(ctrId3, "4000");
			ufv3 = um.createYardBornUnit(ContextHelper.getThreadFacility(), newCtr3, null, null);
			assertNotNull("UnitFacilityVisit not created ", ufv3);
			ufv3.getUfvUnit().setFieldValue(InventoryField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
			ufv3.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
			ufv3.getUfvUnit().updateLineOperator(line);
			ufv3.getUfvUnit().getUnitPrimaryUe().getUeEquipmentState().upgradeEquipmentOperator(line, DataSourceEnum.TESTING);

		} catch (BizViolation inBizViolation) {
			// A BizViolation from unit creation fails the test here, and the finally block further
			// down still runs.
			failOnException("Unable to create Container ", inBizViolation);
		}

		endHibernate();
		// Reservations go through the delegate after the session has ended, each call with its own
		// user context; item 2 receives two units and item 1 one.
		OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), eqoiGkey1, ctrId1);		
		OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), eqoiGkey2, ctrId2);
		OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), eqoiGkey2, ctrId3);

		try {
			startHibernateAtYard1111();

			// A fresh session rereads the tallies, so the values come from what the reservations
			// stored rather than from entities held in memory.
			EquipmentOrderItem eqoItem1 = (EquipmentOrderItem) _hibernateApi
			.load(EquipmentOrderItem.class, eqoiGkey1);
			Long eqoiTallyIn1 = eqoItem1.getEqoiTallyReceive();


			EquipmentOrderItem eqoItem2 = (EquipmentOrderItem) _hibernateApi
			.load(EquipmentOrderItem.class, eqoiGkey2);
			Long eqoiTallyIn2 = eqoItem2.getEqoiTallyReceive();

			// The Long tallies are unboxed to add them, so a null tally throws a
			// NullPointerException, which the catch below turns into a test failure.
			Long sumTallyIn = eqoiTallyIn1 + eqoiTallyIn2;

			elo = (EquipmentLoadoutOrder) _hibernateApi
			.load(EquipmentLoadoutOrder.class, eqoGkey);

			Long eloTallyIn = elo.getEqoTallyReceive();

			// This is the invariant under test: the order's tally equals the sum over its items,
			// e.g. item tallies of 1 and 2 require an order tally of 3.
			assertEquals("Tally Receive count for ELO and EquipmentOrderItem are not same", sumTallyIn , eloTallyIn);
			endHibernate();

			// Now lets cancel one of the reservation
			assertNotNull("UnitFacilityVisit not created ", ufv2);
			// The unit of ufv2 is container 2's unit, one of the two reserved against item 2, so
			// item 1 stays untouched by the cancellation.
			Long ueGkey = ufv2.getUfvUnit().getUnitGkey();
			// The cancel call also runs outside any test session, like the reservations.
			OrdersDelegate.cancelReservation(getTestUserContextAtYrd1111(), ueGkey, EquipmentOrderSubTypeEnum.ELO.toString());

			startHibernateAtYard1111();

			eqoItem1 = (EquipmentOrderItem) _hibernateApi
			.load(EquipmentOrderItem.class, eqoiGkey1);
			eqoiTallyIn1 = eqoItem1.getEqoiTallyReceive();


			eqoItem2 = (EquipmentOrderItem) _hibernateApi
			.load(EquipmentOrderItem.class, eqoiGkey2);
			eqoiTallyIn2 = eqoItem2.getEqoiTallyReceive();

			// The check after cancellation is again only that the order total equals the item sum;
			// the size of the drop is not asserted.
			sumTallyIn = eqoiTallyIn1 + eqoiTallyIn2;

			elo = (EquipmentLoadoutOrder) _hibernateApi
			.load(EquipmentLoadoutOrder.class, eqoGkey);

			eloTallyIn = elo.getEqoTallyReceive();

			assertEquals("Tally Receive count for ELO and EquipmentOrderItem are not same", sumTallyIn , eloTallyIn);
			endHibernate();

		} catch (Exception e){
			failOnException("Exception thrown ", e);
		} finally {

			// Cleanup runs whether the test passed or failed; if any of these assertions fails,
			// the purges after it do not run.
			startHibernateAtYard1111();

			assertNotNull("UnitFacilityVisit not created ", ufv1);
			assertNotNull("UnitFacilityVisit not created ", ufv2);
			assertNotNull("UnitFacilityVisit not created ", ufv3);
			um.purgeUnit(ufv1.getUfvUnit());
			um.purgeUnit(ufv2.getUfvUnit());
			um.purgeUnit(ufv3.getUfvUnit());
			// The flush pushes the unit purges to the database before the session ends. Units,
			// which were reserved against the items, go first; the items are purged before their
			// order in a new session.
			_hibernateApi.flush(); 

			endHibernate();
			startHibernateAtYard1111();

			if (eqoiGkey1 != null)  {
				EquipmentOrderItem eqi = (EquipmentOrderItem)_hibernateApi.load(EquipmentOrderItem.class, eqoiGkey1);
				eqi.purge();
			}
			if (eqoiGkey2 != null)  {
				EquipmentOrderItem eqi = (EquipmentOrderItem)_hibernateApi.load(EquipmentOrderItem.class, eqoiGkey2);
				eqi.purge();
			}
			if (eqoGkey != null) {
				EquipmentLoadoutOrder el = (EquipmentLoadoutOrder)_hibernateApi.load(EquipmentLoadoutOrder.class, eqoGkey);
				el.purge();
			}

			// The carrier visit is purged last, after the order that referred to it.
			purgeCarrierVisit(cvId);
			endHibernate();
		}

	}

	/*
	 * Units on an ELO whose order items carry a grade should be reserved against the item with the matching grade.
	 */
	public void testReserveEquipmentUponELOItemsGrade() {
		String lineId = "ARE";
		String cvId = "RNST20";
		String orderNbr = "ELO2987";
		String ctrId1 = "TSEU2574584";
		String ctrId2 = "RSWU4725482";
		String gradeOne = "ELGONE";
		String gradeTwo = "ELGTWO";

		// Lambdas can only capture effectively final locals, so each one-element array lets a
		// session body hand a gkey out to later sessions.
		Serializable[] eloGkey = new Serializable[1];
		Serializable[] itemGkeys = new Serializable[2];
		Serializable[] gradeGkeys = new Serializable[2];
		Serializable[] ufvGkey = new Serializable[2];

		// throwIfError makes an error inside the session rethrow, so a setup failure fails the
		// test instead of passing silently.
		sessionForYard1111().throwIfError().invokeRunnable(() -> {
			LineOperator lineOperator = LineOperator.findOrCreateLineOperator(lineId);
			// Both items below share type 2200 on one order and differ only by grade; this
			// line-level flag is set to true before they are created.
			lineOperator.updateLineopOrderItemNotUnique(Boolean.TRUE);

			EquipGrade grade1 = EquipGrade.findOrCreateEquipGrade(gradeOne);
			gradeGkeys[0] = grade1.getEqgrdGkey();

			EquipGrade grade2 = EquipGrade.findOrCreateEquipGrade(gradeTwo);
			gradeGkeys[1] = grade2.getEqgrdGkey();

			CarrierVisit vesselVisit = createTestVesselVisit(cvId, lineId);
			EquipmentLoadoutOrder loadoutOrder = EquipmentLoadoutOrder.findOrCreateElo(orderNbr,
					vesselVisit, lineOperator, getRoutingPoint1(), getRoutingPoint3());
			eloGkey[0] = loadoutOrder.getEqboGkey();

			// Create two units with similar grade IDs as mentioned in the ELO order items
			Container ctr1 = createContainer(ctrId1, "2200");
			Unit unit1 =  createYardUnit(ctr1, ContextHelper.getThreadYard(), "Y34.1",
					CarrierVisit.getGenericTruckVisit(getCpx11()), CarrierVisit.getGenericVesselVisit(getCpx11()));
			// The UFV gkeys are kept because the reservation request further down names units by
			// their facility visits.
			ufvGkey[0] = unit1.getUnitActiveUfvNowActive().getUfvGkey();
			unit1.setFieldValue(InventoryField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
			unit1.updateFreightKind(FreightKindEnum.MTY);
			unit1.updateLineOperator(lineOperator);
			// Unit 1 gets grade one and unit 2 gets grade two, matching item 1 and item 2
			// respectively.
			unit1.updateGradeID(grade1);
			unit1.getUnitEquipmentState().upgradeEquipmentOperator(lineOperator, DataSourceEnum.TESTING);

			Container ctr2 = createContainer(ctrId2, "2200");
			Unit unit2 = createYardUnit(ctr2, ContextHelper.getThreadYard(), "Y41.1",
					CarrierVisit.getGenericTruckVisit(getCpx11()), CarrierVisit.getGenericVesselVisit(getCpx11()));
			ufvGkey[1] = unit2.getUnitActiveUfvNowActive().getUfvGkey();
			unit2.setFieldValue(InventoryField.UNIT_CATEGORY, UnitCategoryEnum.EXPORT);
			unit2.updateFreightKind(FreightKindEnum.MTY);
			unit2.updateLineOperator(lineOperator);
			unit2.updateGradeID(grade2);
			unit2.getUnitEquipmentState().upgradeEquipmentOperator(lineOperator, DataSourceEnum.TESTING);
		});

		// Each item is created in its own session, item 1 before item 2. Both have quantity 1 and
		// the same type, so only the grade can decide which unit goes where.
		sessionForYard1111().throwIfError().invokeRunnable(() -> {
			EquipmentLoadoutOrder order = (EquipmentLoadoutOrder) _hibernateApi.load(
					EquipmentLoadoutOrder.class, eloGkey[0]);
			EquipType equipType = EquipType.findOrCreateEquipType("2200");
			EquipGrade grade1 = (EquipGrade) _hibernateApi.load(EquipGrade.class, gradeGkeys[0]);

			EquipmentOrderItem item1 = EquipmentOrderItem.createOrderItem(order, 1L, equipType);
			item1.setFieldValue(OrdersGuiMetafield.EQOI_EQ_GRADE, grade1);
			itemGkeys[0] = item1.getEqboiGkey();
		});

		sessionForYard1111().throwIfError().invokeRunnable(() -> {
			EquipmentLoadoutOrder order = (EquipmentLoadoutOrder) _hibernateApi.load(
					EquipmentLoadoutOrder.class, eloGkey[0]);
			EquipType equipType = EquipType.findOrCreateEquipType("2200");
			EquipGrade grade2 = (EquipGrade) _hibernateApi.load(EquipGrade.class, gradeGkeys[1]);
			EquipmentOrderItem item2 = EquipmentOrderItem.createOrderItem(order, 1L, equipType);
			item2.setFieldValue(OrdersGuiMetafield.EQOI_EQ_GRADE, grade2);
			itemGkeys[1] = item2.getEqboiGkey();
		});

		// A single request names the order and both facility visits and runs the
		// invReserveEquipmentByUfvs operation; the response must report success before the pairing
		// is checked.
		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		request.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), eloGkey[0]);
		request.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(),
				new Serializable[]{ufvGkey[0], ufvGkey[1]});
		BizResponse response = CrudDelegate.executeBizRequest(request, "invReserveEquipmentByUfvs");
		assertTrueResponseSuccess(response);

		// This session rethrows errors, like the setup sessions.
		sessionForYard1111().throwIfError().invokeRunnable(() -> {
			// The check is that each unit's departure order item is the item carrying that unit's
			// grade: unit 1 to item 1, unit 2 to item 2.
			UnitFacilityVisit ufv1 = UnitFacilityVisit.hydrate(ufvGkey[0]);
			assertEquals(ufv1.getUfvUnit().getUnitDepartureOrderItem().getEqboiGkey(), itemGkeys[0]);

			UnitFacilityVisit ufv2 = UnitFacilityVisit.hydrate(ufvGkey[1]);
			assertEquals(ufv2.getUfvUnit().getUnitDepartureOrderItem().getEqboiGkey(), itemGkeys[1]);
		});
	}

	/**
	 * When TBD Units are generated with ELO Order Items, the POD is copied from the Order
	 */
	public void testPODPopulationFromOrderToTbdUnit() {
		String lineId = "ARE";
		// Both the carrier visit id and the order number are generated with
		// ArgoTestUtil.getUniqueId rather than fixed, unlike the other tests.
		String cvId = ArgoTestUtil.getUniqueId("CV", 2);
		String orderNbr = ArgoTestUtil.getUniqueId("EDO", 2);

		Serializable[] eloGkey = new Serializable[1];
		Serializable[] itemGkeys = new Serializable[1];
		Serializable[] cvGkey = new Serializable[1];


		sessionForYard1111().throwIfError().invokeRunnable(() -> {
			LineOperator lineOperator = LineOperator.findOrCreateLineOperator(lineId);
			// The same line flag is set to true as in the grade test.
			lineOperator.updateLineopOrderItemNotUnique(Boolean.TRUE);

			CarrierVisit vesselVisit = createTestVesselVisit(cvId, lineId);
			// The visit gkey is kept because the TBD generation request names it as the outbound
			// carrier visit.
			cvGkey[0] = vesselVisit.getCvGkey();

			EquipmentLoadoutOrder loadoutOrder = EquipmentLoadoutOrder.findOrCreateElo(orderNbr,
					vesselVisit, lineOperator, getRoutingPoint1(), getRoutingPoint3());
			eloGkey[0] = loadoutOrder.getEqboGkey();
		});

		sessionForYard1111().throwIfError().invokeRunnable(() -> {
			EquipmentLoadoutOrder order = (EquipmentLoadoutOrder) _hibernateApi.load(
					EquipmentLoadoutOrder.class, eloGkey[0]);
			EquipType equipType = EquipType.findOrCreateEquipType("2200");

			EquipmentOrderItem item1 = EquipmentOrderItem.createOrderItem(order, 1L, equipType);
			itemGkeys[0] = item1.getEqboiGkey();
		});

		BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
		// The request asks for one TBD unit cloned from the single order item, with the test
		// vessel visit as its outbound carrier visit.
		request.setParameter(InventoryField.EQBOI_GKEY.toString(), itemGkeys[0]);
		request.setParameter(InventoryBizMetafield.TBD_UNIT_CLONE_COUNT.toString(), new Long(1));
		request.setParameter(InventoryGuiMetafield.TBDU_OB_CV.toString(), cvGkey[0]);
		BizResponse response = CrudDelegate.executeBizRequest(request, "ordGenerateTbdUnits");
		assertTrueResponseSuccess(response);

		sessionForYard1111().throwIfError().invokeRunnable(() -> {
			EquipmentLoadoutOrder order = (EquipmentLoadoutOrder) _hibernateApi.load(
					EquipmentLoadoutOrder.class, eloGkey[0]);
			List<TbdUnit> tbdUnits = findTbdUnits(itemGkeys[0]);
			// assertNotNull does not guard against an empty list. If no TBD unit was made, get(0)
			// throws, and throwIfError turns that into a failure.
			assertNotNull(tbdUnits);
			// The first TBD unit's POD1 must equal the order's POD1, reloaded in this same
			// session.
			assertEquals(tbdUnits.get(0).getTbduPOD1(), order.getEqoPod1());
		});
	}

	/**
	 * This helper queries TbdUnit rows whose departure order item equals the given gkey, using the
	 * shared HibernateApi instance; it is only called inside an open session.
	 */
	private List<TbdUnit> findTbdUnits(Serializable inGkey) {
		DomainQuery dq =  QueryUtils.createDomainQuery("TbdUnit")
				.addDqPredicate(PredicateFactory.eq(InventoryField.TBDU_DEPARTURE_ORDER_ITEM, inGkey));

		return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
	}
}
