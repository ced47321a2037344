/*
 * Integration tests that import equipment receive orders from SNX XML files on the classpath, then
 * read the stored order, its items, hazard data and preadvised units back through Hibernate to
 * check them. Each test first removes what an earlier run left behind, through purgeERO or a
 * direct delete, then imports, then opens a fresh session to assert. Sessions are opened either by
 * startHibernateAtYard1111/endHibernate pairs or by callbacks run through
 * sessionForYard1111().invoke, and entity reads happen only inside those bounds. purgeERO, getERO
 * and findExpectedEmptyContainers are shared by the tests, and setUp seeds reference data before
 * every test.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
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
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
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
import java.util.TimeZone;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

/**
 * Tests SNX import for EquipmentReceiveOrder SNX entity.
 */
public class SnxEquipmentReceiveOrderSaTestSuite extends AbstractInventoryTestCase {

    public SnxEquipmentReceiveOrderSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * JUnit 3 builds the suite by reflection from every public void method whose name starts with
     * "test".
     */
    public static Test suite() {
        return new TestSuite(SnxEquipmentReceiveOrderSaTestSuite.class);
    }

    /**
     * Runs before each test, so the seed data below is found or created again every time rather
     * than once per suite.
     */
    protected void setUp() throws Exception {
        super.setUp();

        // logging set to WARN for core framework. set to DEBUG if trouble-shooting needed
        LogUtils.setFrameworkLogLevel(Level.WARN);

        // The seeding runs in one session at facility 111, and endHibernate closes it before any
        // test body imports, so the imports find the line operator, agent, container and routing
        // point already present.
        startHibernateAtFcy111();
        // The header asserts later expect this same line id and agent id on the imported order.
        LineOperator.findOrCreateLineOperator(LINE_ID);
        Agent.findOrCreateAgent(AGENT_ID);
        findOrCreateTestContainer("RMKU9012319", "2200");
        RoutingPoint.resolveRoutingPointFromPortCode("KAH");
        endHibernate();
    }

    protected void tearDown() throws Exception {
        super.tearDown();

        // Raised back to ERROR after the superclass teardown, undoing the WARN level set in setUp.
        LogUtils.setFrameworkLogLevel(Level.ERROR);
    }

    /**
     * Imports a BMO message with EquipmentReceiveOrder SNX entity to Navis Carina.
     */
    public void testSnxEROImport() {

        // create test EQO from file
        Document snxDocument = loadDocumentFromClasspath("snxTestEquipmentReceiveOrder01.xml");

        // find data in document
        Element eroElement = snxDocument.getRootElement().getChild("equipment-receive-order");
        // The number is read in the element's own namespace and becomes the key for both the purge
        // lookup and the post-import lookup.
        String eroNbr = eroElement.getAttributeValue("number", eroElement.getNamespace()); // required

        LOGGER.debug("importing: " + eroNbr);

        // Delete ERO and associate containers if already exist in target yard
        startHibernateAtYard1111();
        // Declared outside the try because the same business unit is reused after the import to
        // find the order; if the line is not found it stays null for that lookup.
        ScopedBizUnit bzu = null;
        try {
            bzu = ScopedBizUnit.findScopedBizUnit(LINE_ID, BizRoleEnum.LINEOP);
            if (bzu != null) {
                // A prior order with this number is purged so the import creates it afresh and the
                // item count of one holds.
                EquipmentReceiveOrder ero1 = EquipmentReceiveOrder.findEroByUniquenessCriteria(eroNbr, bzu);
                if (ero1 != null) {
                    purgeERO(ero1);
                }
            }
        } catch (BizViolation bizViolation) { // ERO doesn't exist at this yard
        }
        endHibernate();

        // run test import
        importSnxFromFile("snxTestEquipmentReceiveOrder01.xml", getTestUserContextAtFcy111());

        // A new session is opened after the import so the asserts read what was stored rather than
        // objects held by the purge session.
        startHibernateAtYard1111();

        // The complex time zone is passed to assertTimestamp so the expected dates are built in
        // the same zone as the stored ones.
        TimeZone tz = ContextHelper.getThreadComplex().getTimeZone();

        // verify ERO was correctly imported
        EquipmentReceiveOrder ero = null;
        try {
            ero = EquipmentReceiveOrder.findEroByUniquenessCriteria(eroNbr, bzu);
        } catch (BizViolation bv) {
            failOnException("could not find ERO <" + eroNbr + ">", bv);
        }
        assertNotNull("ERO is null", ero);

        // Export output only goes to the debug log; nothing below depends on it.
        exportEro(ero);

        // check ERO header fields
        assertEquals("wrong value for line", "POPEYE", ero.getEqoLine().getBzuId());
        assertEquals("wrong value for notes", "SNX IMPORT", ero.getEqoNotes());
        assertEquals("wrong value for prevent type subst.", Boolean.TRUE, ero.getEqoPreventTypeSubst());
        assertEquals("wrong value for agent", "SNXA", ero.getEqoAgent().getBzuId());
        assertTimestamp("wrong value for earliest date", 2008, 8, 8, 0, 0, 0, tz, ero.getEqoEarliestDate());
        assertTimestamp("wrong value for latest date", 2035, 9, 10, 0, 0, 0, tz, ero.getEqoLatestDate());
        assertNotNull(ero.getEqboOrderItems());
        // Exactly one item is required because the next step takes the first element of an
        // unordered set as that item.
        assertEquals(1, ero.getEqboOrderItems().size());

        // check ERO item
        EquipmentOrderItem eqoi = (EquipmentOrderItem)ero.getEqboOrderItems().iterator().next();
        assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM20, eqoi.getEqoiEqSize());
        assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.GP, eqoi.getEqoiEqIsoGroup());
        assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM86, eqoi.getEqoiEqHeight());
        assertEquals("wrong value for seq nbr", new Long(14), eqoi.getEqoiSeqNbr());
        assertEquals("wrong value for quantity", new Long(100), eqoi.getEqoiQty());
        EquipType eqtype = eqoi.getEqoiSampleEquipType();
        assertNotNull("Eqtype value is null", eqoi.getEqoiSampleEquipType());
        assertEquals("wrong value for eqtype ", "2200", eqtype.getEqtypId());

        // Looked up by IMDG class and a string key; if no such hazard exists the next assert ends
        // the test with a NullPointerException instead of an assertion message.
        HazardItem boHazardItem = eqoi.getEqoiHazards().findHazardItem(ImdgClass.IMDG_61,"5634");

        assertEquals("wrong value for ltd qty", Boolean.TRUE, boHazardItem.getHzrdiLtdQty());
        assertEquals("wrong value for package type", "BOX", boHazardItem.getHzrdiPackageType());
        assertEquals("wrong value for inhalation zone", "Z", boHazardItem.getHzrdiInhalationZone());
        assertEquals("wrong value for explosive class", "B", boHazardItem.getHzrdiExplosiveClass());
        assertEquals("wrong value for page number", "32", boHazardItem.getHzrdiPageNumber());
        // A delta of 0 demands exact double equality, which holds because 98.0 is exactly
        // representable.
        assertEquals("wrong value for flash point", 98.0,
                     boHazardItem.getHzrdiFlashPoint().doubleValue(),
                     0);
        assertEquals("wrong value for tech name", "TECH", boHazardItem.getHzrdiTechName());
        assertEquals("wrong value for proper name", "PROPER", boHazardItem.getHzrdiProperName());
        assertEquals("wrong value for ems-nbr", "EMS", boHazardItem.getHzrdiEMSNumber());
        assertEquals("wrong value for mfag", "MFAG", boHazardItem.getHzrdiMFAG());
        assertEquals("wrong value for hazard packaging group", HazardPackingGroupEnum.II,
                     boHazardItem.getHzrdiPackingGroup());
        assertEquals("wrong value for hazard id upper", "UPPR", boHazardItem.getHzrdiHazIdUpper());
        assertEquals("wrong value for substance lower", "LWER", boHazardItem.getHzrdiSubstanceLower());
        assertEquals("wrong value for weight", 234.0,
                     boHazardItem.getHzrdiWeight().doubleValue(),
                     0);
        assertEquals("wrong value for planner-ref", "PREF", boHazardItem.getHzrdiPlannerRef());
        // Compared as a long, so a stored quantity of 5 passes whatever wrapper type the getter
        // returns.
        assertEquals("wrong value for quantity", 5, boHazardItem.getHzrdiQuantity().longValue());
        assertEquals("wrong value for move method", "MOVE", boHazardItem.getHzrdiMoveMethod());
        assertEquals("wrong value for secondary IMO1", ImdgClass.IMDG_14, boHazardItem.getHzrdiSecondaryIMO1());
        assertEquals("wrong value for secondary IMO2", ImdgClass.IMDG_61, boHazardItem.getHzrdiSecondaryIMO2());
        assertEquals("wrong value for deck restrictions", "A", boHazardItem.getHzrdiDeckRestrictions());
        assertEquals("wrong value for marine pollutants", Boolean.TRUE, boHazardItem.getHzrdiMarinePollutants());
        assertEquals("wrong value for dc-lg-ref", "LC", boHazardItem.getHzrdiDcLgRef());
        assertEquals("wrong value for emergency telephone", "911", boHazardItem.getHzrdiEmergencyTelephone());

        // verify equipment at ERO
        Set<Equipment> eqs = findExpectedEmptyContainers(eqoi.getEqboiGkey());
        // findExpectedEmptyContainers returns null when no unit points at this item, so this
        // assert covers the case where none was created.
        assertNotNull("expected empty containers are not imported", eqs);
        assertEquals("more than one expected containers", 1, eqs.size());
        Equipment eq = eqs.iterator().next();

        // verify Unit at ERO
        UnitFacilityVisit ufv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), eq);
        assertNotNull(ufv);
        Unit unit = ufv.getUfvUnit();
        assertNotNull(unit);
        assertEquals(UnitVisitStateEnum.ADVISED, unit.getUnitVisitState());


        endHibernate();
    }

    /**
     * Checks that a second import for the same order number adds an item to the existing order
     * instead of replacing its items.
     */
    public void testSnxEROWithUpdateMode() {

        // The purge below uses the same literal, and the final lookup uses this constant.
        final String eroNbr = "TERO2712001"; // required
        // deletes equipment order & associated container if already exisits
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            // Runs inside the callback's transaction; any prior order is purged and equipment type
            // "22R1" is ensured before either file is imported.
            protected void doInTransaction() {

            ScopedBizUnit bzu = null;
                try {
                    bzu = ScopedBizUnit.findScopedBizUnit(LINE_ID, BizRoleEnum.LINEOP);
                    if (bzu != null) {
                        EquipmentReceiveOrder ero = EquipmentReceiveOrder.findEroByUniquenessCriteria("TERO2712001", bzu);
                        if (ero != null) {
                            purgeERO(ero);
                        }
                         EquipType.findOrCreateEquipType("22R1");
                    }
                } catch (BizViolation bv) {
                    // A violation during purge fails the test at once rather than leaving stale
                    // data for the import.
                    failOnException("purge failed", bv);
                }
            }
        });

        // The collector gathers messages from the callback and must report success before the
        // imports start.
        assertTrueResponseSuccess(mc);


        // creates an equipment-order with an item and attached with container iso-code:"22R1"
        importSnxFromFile("snxTestEquipmentReceiveOrder03.xml", getTestUserContextAtYrd1111());

        // merges an equipment-order-item to the equipment-ordr created
        importSnxFromFile("snxTestEquipmentReceiveOrder03_merge.xml", getTestUserContextAtYrd1111());

        // Runs after both imports; two items means the item from the first file survived and the
        // merge file added one more.
        mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                EquipmentReceiveOrder ero = getERO(eroNbr, LINE_ID);
                assertNotNull(ero);

                Serializable eroGkey = ero.getEqboGkey();
                assertNotNull(eroGkey);
                int totalItems = ero.getEqboOrderItems().size();
                assertEquals(2, totalItems);

            }
        });

    }

    /**
     * Imports an Unit from a BMO message to Navis Carina where Line Oprator is set with order item is not unique
     * and bkgAdhoc field as true. Check if the ERO gets attached with Unit.
     */
    public void testSnxEROImportWhenLineOINonUnique() {

        final String ctrId = "TSTU7654321";
        String lineOpId = "TLINE_01";
        final String eroId = "ERO_NON_UNIQUE_ITEM";

        // The line operator flags are set and then closed with endHibernate before any import, so
        // the importer sees both as true.
        startHibernateAtYard1111();
        ScopedBizUnit line = findOrCreateTestScopedBizUnit(lineOpId, BizRoleEnum.LINEOP);

        LineOperator lineOp = LineOperator.resolveLineOprFromScopedBizUnit(line);
        assertNotNull(lineOp);
        // Each flag is written only when it is currently false, so rerunning the test leaves an
        // already prepared line operator as it is.
        if (!lineOp.getLineopBkgAdhoc()) {
            lineOp.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, true);
        }

        if (!lineOp.getLineopOrderItemNotUnique()) {
            lineOp.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, true);
        }
        assertTrue(lineOp.getLineopOrderItemNotUnique());
        assertTrue(lineOp.getLineopBkgAdhoc());

        endHibernate();

        // delete unit
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Removes any unit for the container so the later null check shows the unit import
                // is what creates it.
                purgeUnitsByEqId(ctrId);
            }
        });

        // The order's item set is emptied before carefulDelete, so the order is deleted with no
        // items still attached.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EquipmentReceiveOrder ero = getERO(eroId, "TLINE_01");
                if (ero != null) {
                    ero.getEqboOrderItems().clear();
                    ArgoUtils.carefulDelete(ero);
                }
            }
        });

        // create test EQO from file
        Document snxDocument = loadDocumentFromClasspath("snxTestEquipmentReceiveOrder02.xml");

        // find data in document
        Element orderElement = snxDocument.getRootElement().getChild("equipment-receive-order");
        String eroNbr = orderElement.getAttributeValue("number", orderElement.getNamespace()); // required


        importSnxFromFile("snxTestEquipmentReceiveOrder02.xml", getTestUserContextAtYrd1111());

        int originalItems = 0;
        int latestItems = 0;
        startHibernateAtYard1111();
        EquipmentReceiveOrder ero = getERO(eroNbr, "TLINE_01");
        assertNotNull(ero);
        // Ties the number in the file to the constant used in the cleanup above; a mismatch would
        // mean the cleanup targeted a different order.
        assertEquals("Order number is mismatched", eroId, eroNbr);

        Serializable eroGkey = ero.getEqboGkey();
        assertNotNull(eroGkey);
        // Item count before the unit import, kept for the comparison after it.
        originalItems = ero.getEqboOrderItems().size();

        endHibernate();

        startHibernateAtYard1111();
        // No visit may exist yet for the container, so a non-null visit after the next import
        // proves that import created the unit.
        UnitFacilityVisit ufv = reloadUfvById(ctrId);
        assertNull(ufv);
        endHibernate();

        importSnxFromFile("snxTestUnitWithERO.xml", getTestUserContextAtYrd1111());

        // verify equipment at ERO after unit gets created on behalf of booking
        startHibernateAtYard1111();
        UnitFacilityVisit ufv1 = reloadUfvById(ctrId);
        assertNotNull("Unit was not imported", ufv1);
        Unit unit = ufv1.getUfvUnit();
        assertNotNull(unit);

        // The order is reloaded by gkey because the earlier instance belonged to a session that
        // has since ended.
        ero = (EquipmentReceiveOrder)_hibernateApi.load(EquipmentReceiveOrder.class, eroGkey);

        if (ero != null) {
            latestItems = ero.getEqboOrderItems().size();
        }

        assertNotSame("number of order items differ", originalItems, latestItems);
        // The unit import is expected to have added a second item to the order, on top of the
        // single item from the order file.
        assertSame("two items are expected ", 2, latestItems);

        // is unit associated with ERO?
        EqBaseOrderItem item = unit.getUnitPrimaryUe().getUeArrivalOrderItem();
        assertNotNull(item);
        String orderNbr = item.getEqboiOrder().getEqboNbr();
        assertNotNull(orderNbr);
        assertEquals("Unit is not associated with booking", orderNbr, eroNbr);

        endHibernate();
    }

    /**
     * Imports a BMO message with EquipmentReceiveOrder SNX entity to Navis Carina.
     * Verifies that an importer (existing or newly created) displays the expected equipment details and the unit is
     * in advised status.
     */
    public void testSnxEROImportExpectedEmptyContainers() {

        // Declared before the purge so the same business unit is used to find the order after the
        // import.
        ScopedBizUnit bzu = null;
        // create test EQO from file
        Document snxDocument = loadDocumentFromClasspath("snxTestEROImportExpectedEmptyContainers01.xml");

        // find data in document
        Element eroElement = snxDocument.getRootElement().getChild("equipment-receive-order");
        String eroNbr = eroElement.getAttributeValue("number", eroElement.getNamespace()); // required

        LOGGER.debug("importing: " + eroNbr);

        // Delete ERO and associate containers if already exist in target yard
        startHibernateAtYard1111();
        try {
            bzu = ScopedBizUnit.findScopedBizUnit(LINE_ID, BizRoleEnum.LINEOP);
            if (bzu != null) {
                EquipmentReceiveOrder ero1 = EquipmentReceiveOrder.findEroByUniquenessCriteria(eroNbr, bzu);
                if (ero1 != null) {
                    purgeERO(ero1);
                }
            }
        } catch (Exception bizViolation) { // ERO doesn't exist at this yard
        }
        endHibernate();

        // run test import
        importSnxFromFile("snxTestEROImportExpectedEmptyContainers01.xml", getTestUserContextAtFcy111());

        startHibernateAtYard1111();
        EquipmentReceiveOrder ero = null;
        try {
            // findOrCreate returns the imported order; if the import had not created it, a new
            // order with no items would come back and the item count check would fail.
            ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroNbr, bzu, FreightKindEnum.MTY);
        } catch (BizViolation bv) {
            failOnException("could not find ERO <" + eroNbr + ">", bv);
        }
        assertNotNull("ERO is null", ero);

        // verify ERO was correctly imported

        assertNotNull(ero.getEqboOrderItems());
        assertEquals(1, ero.getEqboOrderItems().size());

        // check ERO item
        EquipmentOrderItem eqoi = (EquipmentOrderItem)ero.getEqboOrderItems().iterator().next();
        String eqNbr = eqoi.getEqboiOrder().getEqboNbr();
        // Reads the number back through the item's own order reference, which checks the
        // item-to-order link as well as the number.
        assertEquals("ERO doesnt exists", "RMK_ERO4", eqNbr);


        // verify equipment at ERO
        Set<Equipment> eqs = findExpectedEmptyContainers(eqoi.getEqboiGkey());
        assertNotNull("expected empty containers are not imported", eqs);
        // Unlike the first test, the set size is not checked; any single equipment from the set is
        // enough to look up the preadvised unit.
        Equipment eq = eqs.iterator().next();

        // verify Unit at ERO
        UnitFacilityVisit ufv = getFndr().findPreadvisedUnit(ContextHelper.getThreadFacility(), eq);
        assertNotNull(ufv);
        Unit unit = ufv.getUfvUnit();
        assertNotNull(unit);
        assertEquals(UnitVisitStateEnum.ADVISED, unit.getUnitVisitState());

        endHibernate();
    }

    /**
     * Find the ERO, if needed, export it via SNX. Return the ERO.
     *
     * @param inEroNbr    ERO number
     * @param inLineId    line operator
     * @return the ERO, or null if not found
     */
    private EquipmentReceiveOrder getERO(String inEroNbr, String inLineId) {
        // verify ERO was correctly imported
        EquipmentReceiveOrder ero = null;
        // A violation fails the test; an order that simply does not exist comes back as null and
        // is left for the caller to assert.
        try {
            LineOperator line = LineOperator.findLineOperatorById(inLineId);
            ero = EquipmentReceiveOrder.findEroByUniquenessCriteria(inEroNbr, line);
        } catch (BizViolation bizViolation) {
            failOnException("could not find ERO <" + inEroNbr + ">", bizViolation);
        }

        if (ero != null) {
            // Export happens only for a found order and only feeds the debug log.
            exportEro(ero);
        }

        return ero;
    }

    /**
     * Purges ERO
     *
     * @param inEro ERO to purge
     */
    private void purgeERO(EquipmentReceiveOrder inEro) {
        // The items are copied before the live set is cleared, since clearing it would otherwise
        // empty the set being iterated below.
        Set<EqBaseOrderItem> eqboOrdersItems = inEro.getEqboOrderItems();
        if (eqboOrdersItems != null && !eqboOrdersItems.isEmpty()) {
            eqboOrdersItems = new HashSet<EqBaseOrderItem>(eqboOrdersItems);
            inEro.getEqboOrderItems().clear();
            _hibernateApi.update(inEro); // otherwise we will get an optimistic lock exception
            // delete linked expected empty containers if already exist in target yard
            for (EqBaseOrderItem eqboi : eqboOrdersItems) {
                // For each item, units whose arrival order item is this item give the equipment
                // whose active unit must be cleaned up.
                Set<Equipment> equips = findExpectedEmptyContainers(eqboi.getEqboiGkey());
                if (equips != null) {
                    for (Equipment eq : equips) {
                        // Only an active unit in the thread's complex is handled; equipment
                        // without one is skipped.
                        Unit unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), eq);
                        if (unit != null) {
                            // delete unit goods documents
                            purgeUnitGoodsDocs(unit.getUnitGoods());
                            // if unit in advised need to call cancelPreadvised
                            EquipmentOrderItem orderItem = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
                            try {
                                // A violation from cancelling is ignored so the purge goes on to
                                // the remaining units and items.
                                orderItem.cancelPreadvise(unit);
                            } catch (BizViolation violation) {
                            }
                        }
                    }
                }
                // Each item is deleted only after its units are handled, so the unit lookup above
                // can still query units that point at it.
                _hibernateApi.delete(eqboi, true);
            }
        }
    }

    /**
     * Purges goods documents
     *
     * @param inGoodsBase goods whose declaration documents are deleted
     */
    private void purgeUnitGoodsDocs(GoodsBase inGoodsBase) {
        // Declarations come back untyped and are cast one by one; each gets the same copy, clear,
        // update and delete pattern used for order items.
        for (Object o : inGoodsBase.getGdsDeclaration()) {
            GoodsDeclaration gdec = (GoodsDeclaration)o;
            Set docsSet = new HashSet(gdec.getGdsdeclDocuments());
            gdec.getGdsdeclDocuments().clear();
            _hibernateApi.update(gdec); // otherwise we will get an optimistic lock exception
            for (Object o1 : docsSet) {
                GoodsDocuments gdocs = (GoodsDocuments)o1;
                _hibernateApi.delete(gdocs, true);
            }
        }
    }

    /**
     * Find  expected empty container
     *
     * @param inEqboiGkey equipment base order gkey
     * @return the expected containers, or null if the search failed or didn't find any.
     */
    @Nullable
    private Set findExpectedEmptyContainers(Serializable inEqboiGkey) {

        // Queries Unit rows whose arrival order item equals the given gkey, selecting only the
        // equipment's full id through the compound field.
        DomainQuery dq = QueryUtils.createDomainQuery("Unit")
                .addDqField(UE_EQ_ID_FULL)
                .addDqPredicate(PredicateFactory.eq(
                        InventoryField.UE_ARRIVAL_ORDER_ITEM,
                        inEqboiGkey));

        QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);

        // Zero matches returns null rather than an empty set, which is why callers assert
        // non-null.
        if (qr == null || qr.getTotalResultCount() == 0) {
            return null;
        }

        Set<Equipment> eeContainers = new HashSet<Equipment>();
        for (Iterator iterator = qr.getIterator(); iterator.hasNext(); ) {
            // Each row is an Object[] whose index 0 is the single selected field, the equipment
            // id.
            Object[] v = (Object[])iterator.next();
            String equipNum = (String)v[0];
            // Equipment is resolved by id, and the set collapses repeats when several units share
            // one equipment.
            eeContainers.add(Equipment.findEquipment(equipNum));
        }

        return eeContainers;
    }

    /**
     * Export to verify contents in debug.
     *
     * @param inEro ERO to export.
     */
    private void exportEro(EquipmentReceiveOrder inEro) {
        // Exported by gkey through the SNX exporter; the XML is pretty-printed to the debug log
        // only.
        Element e = exportEntityViaSnx("EquipmentReceiveOrder", new Serializable[]{inEro.getEqboGkey()});
        LOGGER.debug(XmlUtil.toString(e, true));
    }

    /**
     * Path from a unit to its equipment and then to that equipment's full id, used as the single
     * selected column in the unit query.
     */
    private static final MetafieldId UE_EQ_ID_FULL = MetafieldIdFactory.getCompoundMetafieldId(InventoryField.UE_EQUIPMENT,
                                                                                               ArgoRefField.EQ_ID_FULL);
    private static final String LINE_ID = "POPEYE"; // ERO creator
    private static final String AGENT_ID = "SNXA"; // agent


    private static final Logger LOGGER = Logger.getLogger(SnxEquipmentReceiveOrderSaTestSuite.class);

}
