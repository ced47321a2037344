/*
 * Integration tests that import equipment delivery orders from SNX XML files on the classpath and
 * check what was stored. Each test first removes leftovers from earlier runs, such as orders,
 * their items, units and goods documents, then imports, then opens a new session to read the order
 * back and assert on it. Hibernate work is bracketed by start and end calls or run through session
 * callbacks, and the imports run between those sessions rather than inside one. Setup creates the
 * reference data the XML files refer to. Private helpers find an order by number and line, purge
 * it, and check that item quantities add up to the order quantity.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.OrderPurpose;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.util.XmlUtil;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.atoms.HazardPackingGroupEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.GoodsBase;
import com.talbero.inventory.business.units.GoodsDeclaration;
import com.talbero.inventory.business.units.GoodsDocuments;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

public class SnxEquipmentDeliveryOrderSaTestSuite extends AbstractInventoryTestCase {
	private static final Logger LOGGER = Logger.getLogger(SnxEquipmentDeliveryOrderSaTestSuite.class);

	/**
	 * The line operator that owns the order in the first import file; setUp creates it, and the
	 * first test uses it to find the order again.
	 */
	private static final String LINE_ID = "POPEYE9";
	private static final String AGENT_ID = "SNXA";
	private static final String EQUIPMENT_TYPE = "R40H";

	/**
	 * Builds a JUnit 3 suite from every public test method of this class, found by reflection.
	 */
	public static Test suite() {
		return new TestSuite(SnxEquipmentDeliveryOrderSaTestSuite.class);
	}

	public SnxEquipmentDeliveryOrderSaTestSuite(String inS) {
		super(inS);
	}

	/**
	 * Framework logging is lowered to WARN for the run. The reference entities are created in
	 * their own facility session with find-or-create calls, so repeated runs reuse existing rows.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		LogUtils.setFrameworkLogLevel(Level.WARN);
		startHibernateAtFcy111();
		LineOperator.findOrCreateLineOperator(LINE_ID);
		LineOperator.findOrCreateLineOperator("MAT");
		Agent.findOrCreateAgent(AGENT_ID);
		EquipType.findOrCreateEquipType(EQUIPMENT_TYPE);
		EquipType.findOrCreateEquipType("T2200");
		RoutingPoint.resolveRoutingPointFromPortCode("KAH");
		endHibernate();
	}

	/**
	 * Restores framework logging to ERROR after the superclass teardown.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		LogUtils.setFrameworkLogLevel(Level.ERROR);
	}

	/**
	 * Imports the first order file and checks the order purpose, the single item and every field
	 * of its hazard item. The order number and purpose are read from the same XML that is
	 * imported, so the lookups follow the file.
	 */
	public void testSnxEDOImport() {
		Document snxDocument = loadDocumentFromClasspath("snxTestEquipmentDeliveryOrder01.xml");
		Element edoElement = snxDocument.getRootElement().getChild("equipment-delivery-order");
		String edoNbr = edoElement.getAttributeValue("number", edoElement.getNamespace());
		String orderPurposeId = edoElement.getAttributeValue("order-purpose", edoElement.getNamespace());
		EquipmentDeliveryOrder edo1 = null;
		EquipmentDeliveryOrder edo = null;
		ScopedBizUnit bzu = null;

		startHibernateAtYard1111();
		// The order purpose must exist before the import so the imported order can resolve it.
		OrderPurpose.findOrCreateOrderPurpose(orderPurposeId, orderPurposeId);
		// Purges an order left over from a previous run. A BizViolation during the lookup is
		// ignored, so a first run with no existing order still goes on to the import. The business
		// unit found here is reused after the import to look the order up again.
		try {
			bzu = ScopedBizUnit.findScopedBizUnit(LINE_ID, BizRoleEnum.LINEOP);
			if (bzu != null) {
				edo1 = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(edoNbr, bzu);
				if (edo1 != null) {
					purgeEDO(edo1);
				}
			}
		} catch (BizViolation ignore) {
		}
		endHibernate();

		// The import runs with the facility 111 user context, while the reads run in yard 1111
		// sessions.
		importSnxFromFile("snxTestEquipmentDeliveryOrder01.xml", getTestUserContextAtFcy111());

		startHibernateAtYard1111();
		try {
			edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(edoNbr, bzu);
		} catch (BizViolation bv) {
			failOnException("could not find EDO <" + edoNbr + ">", bv);
		}
		assertNotNull("EDO is null", edo);

		// Logs the SNX export of the imported order; it asserts nothing.
		exportEDO(edo);

		assertNotNull(edo.getEqboOrderItems());
		assertEquals(1, edo.getEqboOrderItems().size());
		EquipmentOrderItem eqoi = (EquipmentOrderItem) edo.getEqboOrderItems().iterator().next();

		// The hazard item is looked up by IMDG class and the id string given in the import file.
		HazardItem boHazardItem = eqoi.getEqoiHazards().findHazardItem(ImdgClass.IMDG_61, "5634");

		// The expected values below mirror the hazard fields in the import file. Doubles are
		// compared with a delta of 0, so they must match exactly.
		assertEquals("wrong value for ltd qty", Boolean.TRUE, boHazardItem.getHzrdiLtdQty());
		assertEquals("wrong value for seq nbr", new Long(12), eqoi.getEqoiSeqNbr());
		assertEquals("wrong value for package type", "BOX", boHazardItem.getHzrdiPackageType());
		assertEquals("wrong value for inhalation zone", "Z", boHazardItem.getHzrdiInhalationZone());
		assertEquals("wrong value for explosive class", "B", boHazardItem.getHzrdiExplosiveClass());
		assertEquals("wrong value for page number", "32", boHazardItem.getHzrdiPageNumber());
		assertEquals("wrong value for flash point", 98.0, boHazardItem.getHzrdiFlashPoint().doubleValue(), 0.0);
		assertEquals("wrong value for tech name", "TECH", boHazardItem.getHzrdiTechName());
		assertEquals("wrong value for proper name", "PROPER", boHazardItem.getHzrdiProperName());
		assertEquals("wrong value for ems-nbr", "EMS", boHazardItem.getHzrdiEMSNumber());
		assertEquals("wrong value for mfag", "MFAG", boHazardItem.getHzrdiMFAG());
		assertEquals("wrong value for hazard packaging group", HazardPackingGroupEnum.II, boHazardItem.getHzrdiPackingGroup());
		assertEquals("wrong value for hazard id upper", "UPPR", boHazardItem.getHzrdiHazIdUpper());
		assertEquals("wrong value for substance lower", "LWER", boHazardItem.getHzrdiSubstanceLower());
		assertEquals("wrong value for weight", 234.0, boHazardItem.getHzrdiWeight().doubleValue(), 0.0);
		assertEquals("wrong value for planner-ref", "PREF", boHazardItem.getHzrdiPlannerRef());
		assertEquals("wrong value for quantity", 5, boHazardItem.getHzrdiQuantity().longValue());
		assertEquals("wrong value for move method", "MOVE", boHazardItem.getHzrdiMoveMethod());
		assertEquals("wrong value for secondary IMO1", ImdgClass.IMDG_14, boHazardItem.getHzrdiSecondaryIMO1());
		assertEquals("wrong value for secondary IMO2", ImdgClass.IMDG_61, boHazardItem.getHzrdiSecondaryIMO2());
		assertEquals("wrong value for deck restrictions", "A", boHazardItem.getHzrdiDeckRestrictions());
		assertEquals("wrong value for marine pollutants", Boolean.TRUE, boHazardItem.getHzrdiMarinePollutants());
		assertEquals("wrong value for dc-lg-ref", "LC", boHazardItem.getHzrdiDcLgRef());
		assertEquals("wrong value for emergency telephone", "911", boHazardItem.getHzrdiEmergencyTelephone());
		assertEquals("wrong value for order purpose", orderPurposeId, edo.getEqoOrderPurpose().getOrderpurposeId());
		endHibernate();
	}

	/**
	 * With a line operator that allows ad hoc bookings and non-unique order items, importing a
	 * unit that refers to the order must add an item, ending with two, and link the unit's
	 * departure item to this order.
	 */
	public void testSnxEDOImportWhenLineOINonUnique() {
		final String ctrId = "TSTU0000013";
		final String lineOpId = "TLINE_01";
		final String edoNumber = "SNX_EDO2";

		startHibernateAtYard1111();

		ScopedBizUnit line = findOrCreateTestScopedBizUnit("TLINE_01", BizRoleEnum.LINEOP);
		LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(line);
		assertNotNull(lineOp);

		// Each flag is set only when it is off; the asserts below confirm both are on before any
		// import.
		if (!lineOp.getLineopBkgAdhoc()) {
			lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, Boolean.TRUE);
		}
		if (!lineOp.getLineopOrderItemNotUnique()) {
			lineOp.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.TRUE);
		}

		assertTrue(lineOp.getLineopOrderItemNotUnique());
		assertTrue(lineOp.getLineopBkgAdhoc());

		endHibernate();

		// The old unit and the old order are purged in separate transactions. The item set is
		// emptied before the order is deleted.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				purgeUnitsByEqId(ctrId);
			}
		});

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EquipmentDeliveryOrder edo = findEDO(edoNumber, lineOpId);
				if (edo != null) {
					edo.getEqboOrderItems().clear();
					ArgoUtils.carefulDelete(edo);
				}
			}
		});

		Document snxDocument = loadDocumentFromClasspath("snxTestEquipmentDeliveryOrder02.xml");
		Element orderElement = snxDocument.getRootElement().getChild("equipment-delivery-order");
		String edoNbr = orderElement.getAttributeValue("number", orderElement.getNamespace());

		importSnxFromFile("snxTestEquipmentDeliveryOrder02.xml", getTestUserContextAtYrd1111());

		// If the reload below returns null, latestItems stays 0 and the later assertSame fails.
		int originalItems = 0, latestItems = 0;
		startHibernateAtYard1111();
		EquipmentDeliveryOrder edo = findEDO(edoNbr, "TLINE_01");
		assertNotNull(edo);
		assertEquals("Order number is mismatched", "SNX_EDO2", edoNbr);
		// The gkey is kept so the same order can be loaded by key in a later session, after the
		// unit import.
		Serializable edoGkey = edo.getEqboGkey();
		assertNotNull(edoGkey);
		originalItems = edo.getEqboOrderItems().size();
		endHibernate();

		// The unit must not exist yet, otherwise the count of order items before and after the
		// unit import would not show the change.
		startHibernateAtYard1111();
		// We need to check that the unit TSTU0000013 does not exist before importing snxTestUnitWithEDO.xml
		UnitFacilityVisit ufv = reloadUfvById(ctrId);
		assertNull(ufv);
		endHibernate();

		// Import snxTestUnitWithEDO.xml
		importSnxFromFile("snxTestUnitWithEDO.xml", getTestUserContextAtYrd1111());

		startHibernateAtYard1111();

		// UFV is created and associated with Unit
		UnitFacilityVisit ufv1 = reloadUfvById(ctrId);
		assertNotNull("Unit was not imported", ufv1);
		Unit unit = ufv1.getUfvUnit();
		assertNotNull(unit);

		// We need to check that the number of order items changed after unit has been imported
		edo = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, edoGkey);
		if (edo != null) {
			latestItems = edo.getEqboOrderItems().size();
		}

		// Both ints are boxed and compared by reference. Integer caches small values, so equal
		// counts give the same object and assertNotSame fails. For example, 1 and 2 are different
		// objects, so it passes, and assertSame with 2 and 2 passes because both box to the cached
		// 2.
		assertNotSame("number of order items differ", originalItems, latestItems);
		assertSame("two items are expected ", 2, latestItems);

		// The departure order item of the unit's primary equipment shows which order the unit was
		// assigned to.
		EqBaseOrderItem item = unit.getUnitPrimaryUe().getUeDepartureOrderItem();
		assertNotNull(item);

		// The unit was associated to the booking through order item
		String orderNbr = item.getEqboiOrder().getEqboNbr();
		assertNotNull(orderNbr);
		assertEquals("Unit is not associated with booking", orderNbr, edoNbr);

		endHibernate();
	}

	/**
	 * Imports order file 03, then file 04 for the same order, and checks after each that the item
	 * quantities add up to the order quantity. The number and line are read only from file 03 and
	 * used for both lookups.
	 */
	public void testOrderQuantityWhenItemsQuantitiesAreUpdated() {
		Document snxDocument = loadDocumentFromClasspath("snxTestEquipmentDeliveryOrder03.xml");
		Element orderElement = snxDocument.getRootElement().getChild("equipment-delivery-order");
		String edoNbr = orderElement.getAttributeValue("number", orderElement.getNamespace());
		String lineId = orderElement.getAttributeValue("line", orderElement.getNamespace());
		EquipmentDeliveryOrder edo = null;
		MessageCollector mc = null;

		startHibernateAtYard1111();
		edo = findEDO(edoNbr, lineId);
		if (edo != null) {
			purgeEDO(edo);
		}
		endHibernate();

		mc = importSnxElement(snxDocument, getTestUserContextAtYrd1111());
		assertTrueResponseSuccess(mc);

		startHibernateAtYard1111();
		edo = findEDO(edoNbr, lineId);
		assertNotNull(edo);
		assertOrderQuantity(edo);
		endHibernate();

		snxDocument = loadDocumentFromClasspath("snxTestEquipmentDeliveryOrder04.xml");
		mc = importSnxElement(snxDocument, getTestUserContextAtYrd1111());
		assertTrueResponseSuccess(mc);

		startHibernateAtYard1111();
		edo = findEDO(edoNbr, lineId);
		assertNotNull(edo);
		assertOrderQuantity(edo);
		endHibernate();
	}

	/**
	 * Imports an order with several items, then a unit, and checks that the item with sequence
	 * number 2 has at least one reserved unit.
	 */
	public void testReservingUnitsToTheCorrectEDOItem() {
		final String ctrId = "LAKS0000613";
		final String lineOpId = "EVE";
		final String edoNbr = "TSTEDO_05";

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				purgeUnitsByEqId(ctrId);
			}
		});

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				EquipmentDeliveryOrder edo = findEDO(edoNbr, lineOpId);
				if (edo != null) {
					edo.getEqboOrderItems().clear();
					ArgoUtils.carefulDelete(edo);
				}
			}
		});

		// throwIfError is called after each runnable so that an error recorded while it ran,
		// including a failed assert, reaches the test.
		sessionForYard1111().invokeRunnable(() -> {
			// Create line operator
			LineOperator lineOp = LineOperator.findOrCreateLineOperator(lineOpId);
			if (!lineOp.getLineopOrderItemNotUnique()) {
				lineOp.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.TRUE);
			}

			// Both equipment types are given the same height and length in millimetres and the GP
			// ISO group.
			EquipType et40GP96 = EquipType.findOrCreateEquipType("40GP96");
			et40GP96.setHeightMm(2895);
			et40GP96.setLengthMm(12192);
			et40GP96.setFieldValue(ArgoRefField.EQTYP_ISO_GROUP, EquipIsoGroupEnum.GP);

			EquipType et45LG1 = EquipType.findOrCreateEquipType("45LG1");
			et45LG1.setHeightMm(2895);
			et45LG1.setLengthMm(12192);
			et45LG1.setFieldValue(ArgoRefField.EQTYP_ISO_GROUP, EquipIsoGroupEnum.GP);

			RoutingPoint.resolveRoutingPointFromPortCode("SIN");
		}).throwIfError();

		Document snxDocument = loadDocumentFromClasspath("snxTestEquipmentDeliveryOrder05.xml");
		MessageCollector mc = importSnxElement(snxDocument, getTestUserContextAtYrd1111());
		assertTrueResponseSuccess(mc);

		// A one-element array lets the lambda pass the gkey out, since a lambda can capture only
		// effectively final locals.
		final Serializable[] edoGkey = new Serializable[1];

		sessionForYard1111().invokeRunnable(() -> {
			EquipmentDeliveryOrder edo = findEDO(edoNbr, lineOpId);
			edoGkey[0] = edo.getEqboGkey();
			assertNotNull(edoGkey[0]);
		}).throwIfError();

		importSnxFromFile("snxTestUnitWithEDO02.xml", getTestUserContextAtYrd1111());

		sessionForYard1111().invokeRunnable(() -> {
			// UFV is created and associated with Unit
			UnitFacilityVisit ufv1 = reloadUfvById(ctrId);
			assertNotNull("Unit was not imported", ufv1);
			Unit unit = ufv1.getUfvUnit();
			assertNotNull(unit);

			EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.hydrate(edoGkey[0]);
			Set<EqBaseOrderItem> eqboOrderItems = edo.getEqboOrderItems();
			Set<EquipmentOrderItem> equipmentOrderItems = new HashSet<>();
			// Each base item is downcast through Hibernate to EquipmentOrderItem so its sequence
			// number and reserved-unit count can be read.
			for (EqBaseOrderItem eqboi : eqboOrderItems) {
				EquipmentOrderItem eqoi = null;
				if (eqboi != null) {
					eqoi = (EquipmentOrderItem) HibernateApi.getInstance().downcast(eqboi, EquipmentOrderItem.class);
				}
				equipmentOrderItems.add(eqoi);
			}

			// Unit was reserved with correct eqoi
			equipmentOrderItems.stream().filter(item -> item.getEqoiSeqNbr() == 2).forEach(item -> {
				int unitCount = item.getOrderItemReservedUnitsCount();
				boolean isReserved = unitCount >= 1;
				assertEquals("Unit is not reserved with correct EDO item", true, isReserved);
			});
		}).throwIfError();
	}

	/**
	 * Exports the order through SNX by its gkey and logs the XML, pretty-printed.
	 */
	private void exportEDO(EquipmentDeliveryOrder inEdo) {
		Element e = exportEntityViaSnx("EquipmentDeliveryOrder", new Serializable[]{inEdo.getEqboGkey()});
		LOGGER.info(XmlUtil.toString(e, true));
	}

	/**
	 * A compound field path from the unit's equipment to its full equipment id. It is the only
	 * column selected in findExpectedEmptyContainers, so row[0] holds that id string.
	 */
	static final private MetafieldId UE_EQ_ID_FULL = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.UE_EQUIPMENT,
			ArgoRefField.EQ_ID_FULL);

	/**
	 * Sums the quantities of all items and compares the total with the order quantity. For
	 * example, items of 3 and 2 must give an order quantity of 5. The Long values are compared
	 * with equals.
	 */
	private void assertOrderQuantity(EquipmentOrder inEqo) {
		assertNotNull(inEqo);
		Set<EquipmentOrderItem> items = inEqo.getEqboOrderItems();
		Long itemsTotalQuantity = 0l;
		for (EquipmentOrderItem item : items) {
			itemsTotalQuantity += item.getEqoiQty();
		}
		assertEquals("", itemsTotalQuantity, inEqo.getEqoQuantity());
	}

	/**
	 * Resolves the line operator by id, then finds the order by number within that line. It
	 * returns null when no order is found. A BizViolation fails the test through failOnException.
	 */
	@Nullable
	private EquipmentDeliveryOrder findEDO(String inEdoNbr, String inLineId) {
		EquipmentDeliveryOrder edo = null;
		try {
			LineOperator line = LineOperator.findLineOperatorById(inLineId);
			edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(inEdoNbr, line);
		} catch (BizViolation bizViolation) {
			failOnException("could not find EDO <" + inEdoNbr + ">", bizViolation);
		}
		return edo;
	}

	/**
	 * The items are copied before the live set is cleared and the order updated. Then, for each
	 * item, units whose arrival order item is that item are found, the goods documents of each
	 * active unit are deleted, the preadvise is cancelled with violations ignored, and finally the
	 * item is deleted.
	 */
	private void purgeEDO(EquipmentDeliveryOrder inEdo) {
		Set<EqBaseOrderItem> eqboOrdersItems = inEdo.getEqboOrderItems();
		if (eqboOrdersItems != null && eqboOrdersItems.size() > 0) {
			// The copy is needed because the next line empties the very set the loop below
			// iterates.
			eqboOrdersItems = new HashSet<EqBaseOrderItem>(eqboOrdersItems);
			inEdo.getEqboOrderItems().clear();
			_hibernateApi.update(inEdo);
			for (EqBaseOrderItem eqboi : eqboOrdersItems) {
				Set<Equipment> equips = findExpectedEmptyContainers(eqboi.getEqboiGkey());
				if (equips != null) {
					for (Equipment eq : equips) {
						// Only the active unit of each equipment in the thread's complex is
						// handled.
						Unit unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), eq);
						if (unit != null) {
							purgeUnitGoodsDocs(unit.getUnitGoods());
							EquipmentOrderItem orderItem = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
							try {
								orderItem.cancelPreadvise(unit);
							} catch (BizViolation violation) {//do nothing
							}
						}
					}
				}
				_hibernateApi.delete(eqboi, true);
			}
		}
	}

	/**
	 * For each goods declaration, the documents are copied, the declaration's set is cleared and
	 * saved, and then each document is deleted. This is the same detach-then-delete order that
	 * purgeEDO uses.
	 */
	private void purgeUnitGoodsDocs(GoodsBase inGoodsBase) {
		for (Object gdecObject : inGoodsBase.getGdsDeclaration()) {
			final GoodsDeclaration gdec = (GoodsDeclaration) gdecObject;
			final Set docsSet = new HashSet(gdec.getGdsdeclDocuments());
			gdec.getGdsdeclDocuments().clear();
			_hibernateApi.update(gdec);
			for (Object docsObject : docsSet) {
				GoodsDocuments gdocs = (GoodsDocuments) docsObject;
				_hibernateApi.delete(gdocs, true);
			}
		}
	}

	/**
	 * Returns null rather than an empty set when the query finds no rows, which is why the caller
	 * checks for null.
	 */
	@Nullable
	private Set findExpectedEmptyContainers(Serializable inEqboiGkey) {
		DomainQuery dq = QueryUtils.createDomainQuery("Unit")
				.addDqField(UE_EQ_ID_FULL)
				.addDqPredicate(PredicateFactory.eq(InventoryField.UE_ARRIVAL_ORDER_ITEM, inEqboiGkey));
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		if (qr == null || qr.getTotalResultCount() == 0) {
			return null;
		}
		Set<Equipment> eeContainers = new HashSet<Equipment>();
		for (Iterator iterator = qr.getIterator(); iterator.hasNext(); ) {
			Object[] row = (Object[]) iterator.next();
			String equipNum = (String) row[0];
			// Equipment is looked up by id for each row; the set collapses duplicate rows into one
			// entry.
			eeContainers.add(Equipment.findEquipment(equipNum));
		}
		return eeContainers;
	}
}
