/*
 * JUnit cases that drive equipment receive orders (EROs) against units in the Yard1111 test
 * context. They cover reserving empties, assigning yard or preadvised units by request, retiring
 * units, barge stow plan entry, quantity and receive-limit checks, trimming and duplicate ERO
 * numbers, event history from an auto update rule, and copying the ERO agent to a unit. Most tests
 * first purge leftover units or orders, then build a line operator, ERO and order item, then
 * create containers and unit facility visits. They then call a business request such as
 * "invAssignEROByUfvs", a delegate or a manager, and check keys or message levels on the
 * BizResponse or the thrown BizViolation. Entities cross session boundaries only as gkeys and are
 * reloaded with _hibernateApi.load in the next session. Older tests bracket sessions with
 * startHibernateAtYard1111 and endHibernate; newer ones wrap each step in a sessionForYard1111()
 * callback.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IArgoEquipmentOrderManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.CrudFacade;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.rules.AutoUpdateRule;
import com.talbero.services.business.rules.EventType;
import com.talbero.services.business.rules.ServiceTestUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/*
 * JUnit tests for test cases specific to EquipmentReceiveOrder.
 * These include both positive and negative tests.
 */
public class EquipmentReceiveOrderSaTestSuite extends AbstractOrdersTestCase {

    //-------------------------------------------------------------------------
    // This is standard stuff needed like in any other JUnit Test Case Class.
    //-------------------------------------------------------------------------
    public static Test suite() {
        // Builds the suite by reflection, so JUnit runs every public no-argument method whose name
        // starts with "test" as its own case, each on a fresh instance made through the String
        // constructor.
        return new TestSuite(EquipmentReceiveOrderSaTestSuite.class);
    }


    /**
     * JUnit passes the name of the test method that this instance runs.
     */
    public EquipmentReceiveOrderSaTestSuite(String inS) {
        super(inS);
    }

    @Override
    protected void setUp() throws Exception {
        // Only the base class setup runs; the tests open their own sessions as they need them.
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        // Only the base class teardown runs; each test closes the sessions it opened itself.
        super.tearDown();
    }


    /**
     * Checks the type rule for reserving an empty against an order item. A container whose type
     * does not fit the item must produce the type and substitution mismatch key, and a second id
     * must not. The check looks only for that one key in the response.
     */
    public void testReserveEmpty() {
        String ctrId1 = "ANT1490123";
        String ctrId2 = "ANT1590153";
        String lineId = "APL";
        String eroNbr = "ERO555";

        // Purges units for the second container id in complex Cpx11 in a separate session, before
        // any order is built, so units from an earlier run of this id do not enter the positive
        // case.
        startHibernateAtYard1111();
        purgeUnitsByEqId("ANT1590153", getCpx11());
        endHibernate();

        startHibernateAtYard1111();
        // Only the gkey leaves this session; the ERO is reloaded by it in the next session rather
        // than reused as an object.
        Long eroGkey = null;
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
            // The same number "ERO555" and line "APL" are also used by testReAssignERO, so both
            // tests work on whatever order findOrCreate returns for that pair.
            EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroNbr, line, FreightKindEnum.MTY);
            assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
            eroGkey = ero.getEqboGkey();
        } catch (BizViolation inBizViolation) {
            fail("unable to create ERO" + inBizViolation);
        }

        endHibernate();

        startHibernateAtYard1111();
        try {
            // The container for the negative case is made with type id "2000" while the item below
            // uses the basic 2200 type; cont1 is not used again, only its existence under ctrId1
            // matters.
            Container cont1 = Container.findOrCreateContainer(ctrId1, "2000", DataSourceEnum.TESTING);

        } catch (BizViolation inBizViolation) {
            fail("Unable to create Container to reserve against ERO");
        }
        EquipmentReceiveOrder ero = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, eroGkey);

        // Order item for quantity 10 of the basic 2200 type on the reloaded ERO; it is saved and
        // its gkey is what the delegate call needs.
        EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(ero, new Long("10"), getBasic2200EquipType());
        _hibernateApi.saveOrUpdate(eqoi);
        Long eqoiGkey = eqoi.getEqboiGkey();
        endHibernate();

        // One FieldChanges object serves both scenarios; the container id field is set to ctrId1
        // first and to ctrId2 before the second call.
        FieldChanges fcs = new FieldChanges();

        // negative scenario
        fcs.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId1);
        // The delegate runs with no test session open, using the test user context at Yard1111,
        // the item gkey and the container id carried in fcs.
        BizResponse br = OrdersDelegate.assignPreAdvisedStorageEmpty(getTestUserContextAtYrd1111(), fcs, eqoiGkey);
        // Passes only if the response carries the mismatch key, which the "2000" container should
        // trigger against the 2200 item.
        assertTrue("ERO - reserve empty should fail, length, height, iso group does not matches", br.containsMessage(OrdersPropertyKeys.ERRKEY__EQO_TYPE_AND_SUBSTITUTION_TYPE_DO_NOT_MATCH));

        // positive scenario
        fcs.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId2);
        // Passes as long as the mismatch key is absent; other errors in this response are not
        // checked.
        br = OrdersDelegate.assignPreAdvisedStorageEmpty(getTestUserContextAtYrd1111(), fcs, eqoiGkey);
        assertFalse("ERO - reserve empty should not fail, equip length, height and iso matches", br.containsMessage(OrdersPropertyKeys.ERRKEY__EQO_TYPE_AND_SUBSTITUTION_TYPE_DO_NOT_MATCH));
    }

    /**
     * Checks that retiring a unit already assigned to an ERO leaves the item's tally receive and
     * the order's tally receive exactly as they were right after the assignment.
     */
    public void testEROTallyInForRetiredUnit() {
        String ctrId = "TALL1990151";
        String lineId = "APL";
        String eroNbr = "ERO333";

        startHibernateAtYard1111();
        purgeUnitsByEqId("TALL1990151", getCpx11());
        endHibernate();

        startHibernateAtYard1111();
        Long eroGkey = null;
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
            EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroNbr, line, FreightKindEnum.MTY);
            assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
            eroGkey = ero.getEqboGkey();
        } catch (BizViolation inBizViolation) {
            fail("unable to create ERO" + inBizViolation);
        }

        endHibernate();

        startHibernateAtYard1111();
        EquipmentReceiveOrder ero = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, eroGkey);

        EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(ero, new Long("10"), getBasic2200EquipType());
        //Setting the Sample equipment type for order item
        eqoi.setEqoiSampleEquipType(getBasic2200EquipType());
        _hibernateApi.saveOrUpdate(eqoi);
        Long eqoiGkey = eqoi.getEqboiGkey();

        endHibernate();
        startHibernateAtYard1111();

        Equipment eq = null;
        Serializable ufvGkey = null;
        // The line operator is looked up again in this session because the earlier one was local
        // to the try block of the first session.
        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        try {
            eq = Container.findOrCreateContainer(ctrId, "2201", DataSourceEnum.TESTING);
            // Applies the same line the ERO was created with to the container through
            // upgradeEqOperator, before the unit is built from it.
            EquipmentState.upgradeEqOperator(eq, line, DataSourceEnum.TESTING);
        } catch (BizViolation inBizViolation) {
            fail("Unable to create Container ");
        }

        try {
            // Creates a containerized unit with the thread complex's generic truck visit as both
            // inbound and outbound visit, at slot "B123.2", and keeps its UFV gkey for later
            // sessions.
            final UnitFacilityVisit ufv = getMngr().createContainerizedUnit(null, getFcy111(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), eq, "B123.2", null, line);
            ufvGkey = ufv.getUfvGkey();
            final RectifyParms parms = new RectifyParms();
            // Rectifying to S40_YARD at slot "B123.2" puts the unit in the yard; the freight kind
            // is set to MTY before the rectify, which matches the MTY kind of the ERO.
            parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
            parms.setSlot("B123.2");
            ufv.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
            getMngr().rectifyUfv(ufv, parms);
        } catch (BizViolation inBizViolation) {
            fail("Unable to rectify unit to yard" + inBizViolation);
        }
        endHibernate();

        //Advise Equipments for Order
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        // The request carries an array of UFV gkeys and the order gkey as a string;
        // "invAssignEROByUfvs" is the operation that assigns those visits to the order.
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), (String.valueOf(eroGkey)));
        BizResponse response = CrudDelegate.executeBizRequest(req, "invAssignEROByUfvs");
        //Analyze BizResponse.
        assertFalse("Problem in assigning ERO", response.containsMessageLevel(MessageLevel.SEVERE));
        startHibernateAtYard1111();
        EquipmentOrderItem eqoItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
        // Baseline tallies are read after the assignment so the retirement can be compared against
        // them; assertEquals also compares correctly if either value is null.
        Long tallyIn = eqoItem.getEqoiTallyReceive();
        ero = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, eroGkey);
        Long eroTally = ero.getEqoTallyReceive();
        endHibernate();

        //Rectify the unit to S99_RETIRED
        startHibernateAtYard1111();
        try {
            UnitFacilityVisit ufvst = (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, ufvGkey);
            final RectifyParms parms = new RectifyParms();
            // S99_RETIRED with no slot is the step whose effect on the tallies is under test.
            parms.setUfvTransitState(UfvTransitStateEnum.S99_RETIRED);
            getMngr().rectifyUfv(ufvst, parms);
        } catch (BizViolation inBizViolation) {
            fail("Unable to rectify unit to retired state" + inBizViolation);
        }
        endHibernate();

        startHibernateAtYard1111();
        EquipmentOrderItem eqoItm = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
        Long tallyInAfterRectify = eqoItm.getEqoiTallyReceive();
        ero = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, eroGkey);
        Long eroTallyAfterRectify = ero.getEqoTallyReceive();

        // Equality with the baseline, not a fixed number, so the test does not depend on how much
        // the assignment itself added.
        assertEquals("Tally Receive count for ERO Order Item was wrongly updated when unit was retired", tallyIn, tallyInAfterRectify);
        assertEquals("Tally Receive count for ERO (order) was wrongly when unit was retired", eroTally, eroTallyAfterRectify);
        endHibernate();

    }

    /**
     * Assigns one yard unit first to ERO555 and then to ERO999, with no SEVERE message allowed on
     * either call, and then checks that a UNIT_ATTACH_TO_ERO event is recorded for the unit.
     */
    public void testReAssignERO() {


        String ctrId1 = "ANT1290123";
        String lineId = "APL";
        String eroNbr = "ERO555";
        String eroNbr2 = "ERO999";
        // The services manager is taken from the Roastery bean registry before any session opens
        // and is only used at the end to query events.
        ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
        startHibernateAtYard1111();
        purgeUnitsByEqId("ANT1290123", getCpx11());
        endHibernate();

        startHibernateAtYard1111();
        Long eroGkey = null;
        Long ero2Gkey = null;
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
            EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder("ERO555", line, FreightKindEnum.MTY);
            assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
            eroGkey = ero.getEqboGkey();
            // Each of the two orders gets an item of quantity 12 of the basic 2200 type, the same
            // type the container is created with below.
            EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(ero, new Long("12"), getBasic2200EquipType());

            ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder("ERO999", line, FreightKindEnum.MTY);
            assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
            ero2Gkey = ero.getEqboGkey();
            eqoi = EquipmentOrderItem.findOrCreateOrderItem(ero, new Long("12"), getBasic2200EquipType());
        } catch (BizViolation inBizViolation) {
            fail("unable to create ERO" + inBizViolation);
        }

        endHibernate();

        startHibernateAtYard1111();
        endHibernate();

        startHibernateAtYard1111();

        //Create the container
        Equipment eq = null;
        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        try {
            // The container's type id comes from the basic 2200 type, so it matches the items on
            // both orders.
            eq = findOrCreateTestContainer(ctrId1, getBasic2200EquipType().getEqtypId());
            EquipmentState.upgradeEqOperator(eq, line, DataSourceEnum.TESTING);
        } catch (BizViolation bizViolation) {
            failOnException("container creation failed!", bizViolation);
        }
        UnitFacilityVisit ufv = null;
        Serializable ufvGkey = null;
        Yard yrd = ContextHelper.getThreadYard();
        try {
            ufv = getMngr().createContainerizedUnit(null,
                    getFcy111(),
                    CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()),
                    CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), eq, "B123.2", null, line);
        } catch (BizViolation inBizViolation) {
            fail("Unable to create Containerized Unit" + inBizViolation);
        }
        final RectifyParms parms = new RectifyParms();
        parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms.setSlot("B123.2");
        // The list holds the single UFV for returnUnitsToStorage, which is called after the unit
        // has been rectified into the yard.
        List ufvLst = new ArrayList();
        ufvLst.add(ufv);
        try {
            ufv.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
            getMngr().rectifyUfv(ufv, parms);
            getMngr().returnUnitsToStorage(ufvLst);
        } catch (BizViolation inBizViolation) {
            fail("Unable to rectify unit to yard" + inBizViolation);
        }

        // The gkey is read after all the calls above; the UFV object itself is not used once this
        // session closes.
        ufvGkey = ufv.getUfvGkey();

        endHibernate();

        //Advise Equipment for ERO555
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());

        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), (String.valueOf(eroGkey)));
        // First assignment, to ERO555.
        BizResponse response = CrudDelegate.executeBizRequest(req, "invAssignEROByUfvs");
        //Analyze BizResponse
        assertFalse("Problem in assigning ERO", response.containsMessageLevel(MessageLevel.SEVERE));


        // Reassign the container to ERO999
        req = new BizRequest(getTestUserContextAtYrd1111());
        // Same UFV array with ERO999's gkey; again only SEVERE messages fail the check.
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), (String.valueOf(ero2Gkey)));
        response = CrudDelegate.executeBizRequest(req, "invAssignEROByUfvs");
        assertFalse("Problem in Re-assigning ERO", response.containsMessageLevel(MessageLevel.SEVERE));

        startHibernateAtYard1111();

        ufv = (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, ufvGkey);
        // Checks only that an attach event exists for the unit; the test does not tell which of
        // the two assignments recorded it.
        assertTrue("Event - UNIT ATTACH TO ERO, has not been recorded",srvcMgr.hasEventTypeBeenRecorded(EventEnum.UNIT_ATTACH_TO_ERO, ufv.getUfvUnit()));

        endHibernate();


    }

    /**
     * Checks a barge stow plan entry for an ERO with two identical order items on a line flagged
     * as allowing non-unique items. Preadvising the created unit without an item gkey is expected
     * to throw MATCHING_EQOI_NOT_FOUND, while preadvising it with the first item's gkey must
     * succeed.
     */
    public void testEROForOrderItemUniqueness() {
        startHibernateAtYard1111();
        Yard yard = ContextHelper.getThreadYard();
        Facility facility = yard.getYrdFacility();
        Complex complex = facility.getFcyComplex();

        String ctrId = "ERO90123";
        String ibCvId = "IBERO";
        String obCvId = "OBERO";
        String lineId = "UNI";
        String stowPos = "789055";
        // The current facility's routing point id is passed as the POD of the stow plan entry.
        String currentPort = facility.getFcyRoutingPoint().getPointId();
        String eroNbr = "UNIQ_ERO";

        purgeUnitsByEqId(ctrId, complex);
        // Earlier visits with the inbound id are purged before a fresh vessel visit is created
        // with it.
        purgeAllVisits(ContextHelper.getThreadComplex(), ibCvId);
        CarrierVisit ibCv = createTestVesselVisit(ibCvId, lineId);
        assertNotNull(ibCv);

        //   Create the ERO
        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        // The flag is set on the line before the ERO and its two items of the same type and
        // quantity are created.
        line.updateLineopOrderItemNotUnique(Boolean.TRUE);
        CarrierVisit obCv = createTestVesselVisit(obCvId, lineId);
        assertNotNull(obCv);
        EquipmentReceiveOrder ero = null;


        try {
            ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroNbr, line, FreightKindEnum.MTY);
        } catch (BizViolation inBizViolation) {
            failOnException("Error creating ERO", inBizViolation);
        }
        assertNotNull(ero);
        EquipType equipType = EquipType.findEquipType("2200");

        // createBookingItem comes from the base test case; here it adds quantity 3 of type "2200"
        // to the ERO, and is called twice with the same arguments.
        EquipmentOrderItem orderItem = createBookingItem(ero, equipType, new Long(3));

        assertNotNull(orderItem);

        Serializable itemGkey = orderItem.getEqboiGkey();
        Serializable eroGkey = ero.getEqboGkey();
        EquipmentOrderItem orderItem2 = createBookingItem(ero, equipType, new Long(3));

        assertNotNull(orderItem2);
        // getBargeFieldChanges puts the ERO gkey in as ERO_NBR, and that field is then removed, so
        // the stow plan runs with no ERO number at all.
        FieldChanges changes = getBargeFieldChanges(ero.getEqboGkey(), ibCv, ctrId, lineId, stowPos, "HJH", currentPort);
        changes.removeFieldChange(InventoryBizMetafield.ERO_NBR);
        // The session closes before the request; changes is plain data and stays usable
        // afterwards.
        endHibernate();
        // Create with empty eroNbr
        UnitFacilityVisit ufv = null;
        BizResponse response = null;
        try {

            BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
            // A single CrudOperation on the "Unit" entity carries the barge changes into the stow
            // plan request.
            CrudOperation crudOperation = new CrudOperation(null, 2, "Unit",
                    changes, null);
            request.addCrudOperation(crudOperation);
            // "invEnterStowplan" creates the unit; the new UFV gkey is read from row 0 of the
            // response's query result.
            response = CrudDelegate.executeBizRequest(request, "invEnterStowplan");
            assertFalse(response.hasRequestFailed());
            Serializable ufvGkey = (Serializable) response.getQueryResult().getValue(0, UnitField.UFV_GKEY);
            startHibernateAtYard1111();
            ufv = (UnitFacilityVisit) _hibernateApi.get(UnitFacilityVisit.class, ufvGkey);
            Unit unit = ufv.getUfvUnit();
            String rtgPinNbr = unit.getUnitRouting().getRtgPinNbr();
            // With no ERO number in the entry, the unit's routing must carry no pin number.
            assertNull(rtgPinNbr);
            changes.setFieldChange(InventoryBizMetafield.BARGE_UFV_GKEY, ufv.getUfvGkey());
            changes.setFieldChange(UnitField.UNIT_DECLARED_OB_CV, unit.getUnitRouting().getRtgDeclaredCv());
            changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, unit.getUnitDeclaredIbCv().getCvId());
            LineOperator lineOperator = LineOperator.findLineOperatorById(lineId);
            changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, lineOperator.getBzuGkey());
            IArgoEquipmentOrderManager eqoManager = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
            // Preadvising without an item gkey; with two equal items the manager is expected to
            // throw MATCHING_EQOI_NOT_FOUND, which the catch below checks.
            eqoManager.preadviseEquipment(eroGkey, ufv, null);
        } catch (BizViolation inBv) {
            assertException(inBv, OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND);
        }
        IArgoEquipmentOrderManager eqoManager = (IArgoEquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        try {

            // The same UFV, now with the first item's gkey named; any BizViolation fails the test.
            eqoManager.preadviseEquipment(eroGkey, ufv, itemGkey);
        } catch (BizViolation inBizViolation) {

            failOnException("Barge Stow Plan with ERO failed", inBizViolation);
        }

        // Closes the session opened inside the try block above.
        endHibernate();
    }

    //Retiring an advised storage unit must not change the ERO tally receive counts
    public void testEROTallyInForRetiredAdvisedStorageUnit() {
        // The container is purged by its literal id, which equals ctrId, and is created with type
        // ctrType "2200".
        final String ctrId = "MTYU254088";
        final String lineId = "APL";
        final String eroNbr = "ERO254088A";
        final String ctrType = "2200";

        //Arrays to handle variables within transactions
        final Long[] eroGkey = new Long[1];
        // One-element arrays let the lambdas write results, since a lambda may only capture
        // effectively final locals; each slot carries a value from one session callback to the
        // next.
        final Long[] eqoiGkey = new Long[1];
        final EquipmentReceiveOrder[] ero = new EquipmentReceiveOrder[1];
        final EquipmentOrderItem[] eqoi = new EquipmentOrderItem[1];
        final Long[] eroTally = new Long[1];
        final Long[] tallyIn = new Long[1];
        final Long[] ufvGkey = new Long[1];
        final LineOperator[] line = new LineOperator[1];
        final EquipType[] eqType = new EquipType[1];


        sessionForYard1111().invokeRunnable(() -> {
            purgeUnitsByEqId("MTYU254088", getCpx11());
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            try {
                line[0] = LineOperator.findOrCreateLineOperator(lineId);
                ero[0] = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroNbr, line[0], FreightKindEnum.MTY);
                assertNotNull("No EquipmentReceiveOrder (ERO) found", ero[0]);
                eroGkey[0] = ero[0].getEqboGkey();
            } catch (BizViolation inBizViolation) {
                fail("unable to create ERO" + inBizViolation);
            }
        }).throwIfError();


        sessionForYard1111().invokeRunnable(() -> {
            try {

                // The equip type found or created for "2200" is kept for
                // findOrCreatePreadvisedUnit in a later callback.
                eqType[0] = EquipType.findOrCreateEquipType(ctrType);
                Container cont1 = Container.findOrCreateContainer(ctrId, ctrType, DataSourceEnum.TESTING);

            } catch (BizViolation inBizViolation) {
                fail("Unable to create Container to reserve against ERO");
            }
            ero[0] = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, eroGkey[0]);

            eqoi[0] = EquipmentOrderItem.findOrCreateOrderItem(ero[0], new Long("10"), getBasic2200EquipType());
            _hibernateApi.saveOrUpdate(eqoi[0]);
            eqoiGkey[0] = eqoi[0].getEqboiGkey();
        }).throwIfError();

        FieldChanges fcs = new FieldChanges();

        // positive scenario
        fcs.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, ctrId);
        // Reserves the container against the item through the delegate, with no session open; only
        // the type mismatch key is checked.
        BizResponse br = OrdersDelegate.assignPreAdvisedStorageEmpty(getTestUserContextAtYrd1111(), fcs, eqoiGkey[0]);
        assertFalse("ERO - reserve empty should not fail, equip length, height and iso matches", br.containsMessage(OrdersPropertyKeys.ERRKEY__EQO_TYPE_AND_SUBSTITUTION_TYPE_DO_NOT_MATCH));


        sessionForYard1111().invokeRunnable(() -> {
            CarrierVisit genTruckVisit = CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex());
            // Finds or creates a preadvised STORAGE, MTY unit for the same container and line,
            // with the generic truck visit as both inbound and outbound carrier.
            UnitFacilityVisit ufv = getMngr().findOrCreatePreadvisedUnit(ContextHelper.getThreadFacility(), ctrId, eqType[0], UnitCategoryEnum.STORAGE, FreightKindEnum.MTY, line[0], genTruckVisit, genTruckVisit, DataSourceEnum.TESTING, null);

            assertNotNull("UnitFacilityVisit not created ", ufv);

            ufvGkey[0] = ufv.getUfvGkey();

        }).throwIfError();


        sessionForYard1111().invokeRunnable(() -> {
            EquipmentOrderItem eqoItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey[0]);
            // Baseline tallies are taken after the preadvised unit exists and before it is
            // retired.
            tallyIn[0] = eqoItem.getEqoiTallyReceive();
            ero[0] = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, eroGkey[0]);
            eroTally[0] = ero[0].getEqoTallyReceive();
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            try {
                UnitFacilityVisit ufvst = (UnitFacilityVisit) _hibernateApi.load(UnitFacilityVisit.class, ufvGkey[0]);
                final RectifyParms parms = new RectifyParms();
                parms.setUfvTransitState(UfvTransitStateEnum.S99_RETIRED);
                // Retiring the preadvised storage unit is the step under test.
                getMngr().rectifyUfv(ufvst, parms);
            } catch (BizViolation inBizViolation) {
                fail("Unable to rectify unit to retired state" + inBizViolation);
            }
        }).throwIfError();


        sessionForYard1111().invokeRunnable(() -> {

            EquipmentOrderItem eqoItm = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey[0]);
            Long tallyInAfterRectify = eqoItm.getEqoiTallyReceive();
            ero[0] = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, eroGkey[0]);
            Long eroTallyAfterRectify = ero[0].getEqoTallyReceive();

            // Both tallies must match their baselines after the retirement.
            assertEquals("Tally Receive count for ERO Order Item was wrongly updated when unit was retired", tallyIn[0], tallyInAfterRectify);
            assertEquals("Tally Receive count for ERO (order) was wrongly when unit was retired", eroTally[0], eroTallyAfterRectify);
        }).throwIfError();
    }

    /**
     * Builds the FieldChanges for a barge stow plan entry: an MTY, DOMESTIC unit of type "2200" at
     * the given stow slot, arriving on the given inbound vessel visit, with the tare weight as
     * goods and container weight. The order gkey is written as the ERO number text, so gkey 42
     * becomes "42", and the sub type is BOOK; callers remove the number or override the sub type.
     * inBkgGkey must not be null because longValue() is called on it, and type "2200" must exist
     * because its id, gkey and tare weight are read.
     */
    private FieldChanges getBargeFieldChanges(Long inBkgGkey, CarrierVisit inIbCv, String inCtrId, String inLineId,
                                              String inStowPos, String inPolId, String inPodId) {
        FieldChanges changes = new FieldChanges();
        EquipType eqtyp2200 = EquipType.findEquipType("2200");
        changes.setFieldChange(InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE);
        changes.setFieldChange(InventoryBizMetafield.ERO_NBR, String.valueOf(inBkgGkey.longValue()));
        changes.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.VESSEL);
        changes.setFieldChange(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.BOOK);
        changes.setFieldChange(InventoryBizMetafield.UNIT_INBOUND_VESSEL, inIbCv.getCvCvd().getCvdGkey());
        changes.setFieldChange(UnitField.UNIT_DECLARED_IB_ID, inIbCv.getCvId());

        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inCtrId);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE_ID, eqtyp2200.getEqtypId());
        changes.setFieldChange(InventoryBizMetafield.UNIT_ARRIVE_POSITION_SLOT, inStowPos);
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR_ID, inLineId);
        changes.setFieldChange(UnitField.UNIT_CATEGORY, UnitCategoryEnum.DOMESTIC);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, eqtyp2200.getEqtypGkey());
        changes.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, eqtyp2200.getEqtypTareWeightKg());
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY);
        changes.setFieldChange(UnitField.UNIT_POL_ID, inPolId);
        changes.setFieldChange(UnitField.UNIT_POD_ID, inPodId);
        return changes;
    }

    /**
     * Checks quantity rules on an ERO item. With quantity 1, a request that assigns two yard units
     * must report the quantity-met key. After the quantity is raised to 2, the same request must
     * pass. An update to quantity 1 with receive limit 5 must then report both that 1 is below the
     * 2 associated units and that 5 exceeds quantity 1.
     */
    public void testAssignEROForQuantity() {

        final String ctrId1 = "ERO9003412";
        final String ctrId2 = "ERO9003445";
        final String lineId = "APL";
        final String eroNbr = "ERO633";

        // The whole test runs in one transaction callback, so the units and the item are used
        // directly from step to step, and the business requests are made from inside it.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // Both containers are purged before the order is built.
                purgeUnitsByEqId("ERO9003412", getCpx11());
                purgeUnitsByEqId("ERO9003445", getCpx11());

                Long eroGkey = null;
                try {
                    LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
                    EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder("ERO633", line, FreightKindEnum.MTY);
                    assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
                    eroGkey = ero.getEqboGkey();
                } catch (BizViolation inBizViolation) {
                    fail("unable to create ERO" + inBizViolation);
                }

                EquipmentReceiveOrder ero = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, eroGkey);

                // Quantity 1 is what makes the first request, with two units, exceed the item.
                EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(ero, new Long("1"), getBasic2200EquipType());
                //Setting the Sample equipment type for order item
                eqoi.setEqoiSampleEquipType(getBasic2200EquipType());
                _hibernateApi.saveOrUpdate(eqoi);
                final Long eqoiGkey = eqoi.getEqboiGkey();


                Equipment eq1 = null, eq2 = null;
                Serializable ufvGkey1 = null, ufvGkey2 = null;
                LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
                try {
                    eq1 = Container.findOrCreateContainer(ctrId1, "2201", DataSourceEnum.TESTING);
                    EquipmentState.upgradeEqOperator(eq1, line, DataSourceEnum.TESTING);

                    eq2 = Container.findOrCreateContainer(ctrId2, "2201", DataSourceEnum.TESTING);
                    EquipmentState.upgradeEqOperator(eq2, line, DataSourceEnum.TESTING);
                } catch (BizViolation inBizViolation) {
                    fail("Unable to create Container ");
                }

                UnitFacilityVisit ufv1 = null;
                UnitFacilityVisit ufv2 = null;

                try {
                    // The two units get different slots, "B123.2" and "B143.3", and each is
                    // rectified into the yard at its own slot.
                    ufv1 = getMngr().createContainerizedUnit(null, getFcy111(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), eq1, "B123.2", null, line);
                    ufv2 = getMngr().createContainerizedUnit(null, getFcy111(), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()), eq2, "B143.3", null, line);
                } catch (BizViolation inBizViolation) {
                    fail("Unable to create Containerized Unit" + inBizViolation);
                }

                ufvGkey1 = ufv1.getUfvGkey();
                ufvGkey2 = ufv2.getUfvGkey();

                try {
                    RectifyParms parms = new RectifyParms();
                    parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
                    parms.setSlot("B123.2");
                    ufv1.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
                    getMngr().rectifyUfv(ufv1, parms);

                    // A new RectifyParms for the second unit, so nothing set for the first one
                    // carries over.
                    parms = new RectifyParms();
                    parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
                    parms.setSlot("B143.3");
                    ufv2.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
                    getMngr().rectifyUfv(ufv2, parms);
                } catch (BizViolation inBizViolation) {
                    fail("Unable to rectify unit to yard" + inBizViolation);
                }

                //Advise Equipments for Order
                BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
                // Both UFV gkeys go in one request: 2 units against quantity 1.
                req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey1, ufvGkey2});
                req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), (String.valueOf(eroGkey)));
                BizResponse response = CrudDelegate.executeBizRequest(req, "invAssignEROByUfvs");

                //Quantity is already met
                assertTrue("It should fail because quantity is already met ", response.containsMessage(OrdersPropertyKeys.ERRKEY__CANNOT_RECEIVE_OR_ADVISE_CONTAINERS_BOOKING_QTY_MET));

                // The item is reloaded by gkey and its quantity raised to 2, equal to the number
                // of units in the request.
                eqoi = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
                eqoi.updateQty(new Long("2")); //Increase the Quantity
                _hibernateApi.saveOrUpdate(eqoi);

                // The same request object is sent again unchanged.
                response = CrudDelegate.executeBizRequest(req, "invAssignEROByUfvs");
                assertFalse("Problem occured during assign ERO ", response.containsMessageLevel(MessageLevel.SEVERE));

                // The update asks for quantity 1 and receive limit 5; with 2 units associated,
                // both the quantity check and the limit check should report.
                FieldChanges fcs = new FieldChanges();
                fcs.setFieldChange(OrdersField.EQOI_QTY, new Long("1"));
                fcs.setFieldChange(OrdersField.EQOI_RECEIVE_LIMIT, new Long("5"));
                // _crudDelegate comes from the base class and updates the "EquipmentOrderItem"
                // entity with this gkey.
                response = _crudDelegate.requestUpdate(getTestUserContextAtYrd1111(), "EquipmentOrderItem", eqoiGkey, fcs);
                assertTrue("Quantity shouldn't be lesser than assciated units for this ERO item", response.containsMessage(OrdersPropertyKeys.ERRKEY_QTY_LESSER_THAN_ASSOCIATED_UNITS));

                assertTrue("Receive Limit shouldn't be greater than Quantity for this ERO item", response.containsMessage(OrdersPropertyKeys.ERRKEY__EQOI_RECEIVE_LIMIT_GREATER_THAN_QTY));
            }
        });
    }

    /**
     * Checks that an ERO number given with spaces around it is stored trimmed and found by the
     * trimmed value, and that creating another ERO with that number and line raises DUPLICATE_ERO.
     * For example "  ERO9378  " must be stored as "ERO9378".
     */
    public void testEROIdUniqueness() {
        final String eroId1 = "  ERO9378  ";
        final String lineOp = "LINEOP";

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ScopedBizUnit lop = findOrCreateTestScopedBizUnit(lineOp, BizRoleEnum.LINEOP);
                // Purges by the trimmed number, so an order left by an earlier run cannot make the
                // create below fail as a duplicate.
                purgeERO("  ERO9378  ".trim(), lop);

                //Create ERO with white spaces as prefix and suffix
                BizRequest request = null;
                BizResponse response = null;
                try {
                    FieldChanges fcs = new FieldChanges();
                    fcs.setFieldChange(InventoryField.EQBO_NBR, "  ERO9378  ");
                    fcs.setFieldChange(OrdersField.EQO_LINE, lop.getBzuGkey());
                    request = new BizRequest(getTestUserContextAtYrd1111());
                    // A create operation on "EquipmentReceiveOrder" with the padded number and the
                    // line's gkey, run through the crud facade bean.
                    CrudOperation crudOperation = new CrudOperation(null, 1, "EquipmentReceiveOrder", fcs, null);
                    request.addCrudOperation(crudOperation);
                    CrudFacade crud = (CrudFacade) Roastery.getBean("crudFacade");
                    response = new BizResponse();
                    // processCrud fills the response passed in; success is asserted after the try,
                    // so an exception in the call fails with its own message first.
                    crud.processCrud(request, response);
                } catch (Exception ne) {
                    fail("Error in creating ERO" + ne);
                }
                assertTrueResponseSuccess("ERO not created", response);

                //Find ERO with white spaces as prefix and suffix
                EquipmentReceiveOrder ero = null;
                try {
                    ero = EquipmentReceiveOrder.findEroByUniquenessCriteria("  ERO9378  ".trim(), lop);
                    assertNotNull(ero);
                    // The stored number must equal the trimmed text.
                    assertEquals("The ERO should not be saved with white spaces in prefix and suffix", ero.getEqboNbr(), "  ERO9378  ".trim());
                } catch (Exception e) {
                    fail("Error on finding ERO" + e);
                }

                //Try to create duplicate ERO.
                try {
                    ero = null;
                    // ero is set to null before the create so the catch block can assert that no
                    // order was returned.
                    ero = EquipmentReceiveOrder.create("  ERO9378  ".trim(), lop, FreightKindEnum.FCL);
                    fail("Creating a duplicate ERO should raise DUPLICATE_ERO");
                } catch (Exception e) {
                    // fail inside the try throws AssertionFailedError, which is an Error and not
                    // an Exception, so this catch does not hide a missing DUPLICATE_ERO.
                    assertException(e, OrdersPropertyKeys.DUPLICATE_ERO);
                    assertNull(ero);
                }
            }
        });


    }

    /**
     * Checks that assigning a unit whose type differs from the ERO's only item, which uses the
     * basic 4000 type, fails with MATCHING_EQOI_NOT_FOUND. The container and ERO ids come from
     * ArgoTestUtil.getUniqueId with a prefix, and nothing is purged first.
     */
    public void testAssignEROForDifferentEqType() {
        final String ctrId = ArgoTestUtil.getUniqueId("ERTU");
        final String lineId = "MAT";
        final String eroNbr = ArgoTestUtil.getUniqueId("ER");

        startHibernateAtYard1111();
        Long eroGkey = null;
        Long eqoiGkey = null;
        try {
            LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
            // The non-unique flag is set on line "MAT" before its ERO is found or created.
            line.updateLineopOrderItemNotUnique(Boolean.TRUE);
            EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroNbr, line, FreightKindEnum.MTY);
            assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
            eroGkey = ero.getEqboGkey();

            EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(ero, new Long("3"), getBasic4000EquipType());
            //Setting the Sample equipment type for order item
            eqoi.setEqoiSampleEquipType(getBasic4000EquipType());
            _hibernateApi.saveOrUpdate(eqoi);
            eqoiGkey = eqoi.getEqboiGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        } finally {
            endHibernate();
        }

        assertNotNull(eroGkey);
        assertNotNull(eqoiGkey);
        Serializable ufvGkey = null;
        startHibernateAtYard1111();
        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        try {
            //Create the container1 to be reserved
            Container eq1 = Container.findOrCreateContainer(ctrId, "2200", DataSourceEnum.TESTING);
            EquipmentState.upgradeEqOperator(eq1, line, DataSourceEnum.TESTING);

            //Create a import Unit in the Yard
            UnitFacilityVisit impYrdUfv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD, UnitCategoryEnum.IMPORT,
                    "4200",
                    CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()),
                    CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()));
            // The unit gets line "MAT" and freight kind MTY, the same line and kind as the ERO.
            impYrdUfv.getUfvUnit().updateLineOperator(line);
            impYrdUfv.getUfvUnit().updateFreightKind(FreightKindEnum.MTY);
            ufvGkey = impYrdUfv.getUfvGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        } finally {
            endHibernate();
        }

        assertNotNull(ufvGkey);

        //Advise the import container to ERO Item
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(eroGkey));
        // No session is open for the request; the response is expected to fail with
        // MATCHING_EQOI_NOT_FOUND.
        BizResponse response = CrudDelegate.executeBizRequest(req, "invAssignEROByUfvs");

        //Analyze BizResponse.
        assertResponseFailed(response, OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND);
    }

    /**
     * Checks the same type mismatch through stow plan entry: the ERO's two items are of type
     * "4200", while getBargeFieldChanges always uses type "2200". The ERO gkey is left in as the
     * number and the sub type is switched to ERO.
     */
    public void testAssignEROForDifferentEqTypeViaStowPlan() {
        startHibernateAtYard1111();
        final String ctrId = ArgoTestUtil.getUniqueId("ERCU");
        final String ibCvId = ArgoTestUtil.getUniqueId("IB", 5);
        final String obCvId = ArgoTestUtil.getUniqueId("OB", 5);
        final String lineId = "UNI";
        final String stowPos = "789055";
        final String currentPort = getFcy111().getFcyRoutingPoint().getPointId();
        final String eroNbr = ArgoTestUtil.getUniqueId(lineId, 5);

        startHibernateAtYard1111();
        CarrierVisit ibCv = createTestVesselVisit(ibCvId, lineId);
        assertNotNull(ibCv);

        //   Create the ERO
        LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
        line.updateLineopOrderItemNotUnique(Boolean.TRUE);
        CarrierVisit obCv = createTestVesselVisit(obCvId, lineId);
        assertNotNull(obCv);
        EquipmentReceiveOrder ero = null;
        try {
            ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroNbr, line, FreightKindEnum.MTY);
        } catch (BizViolation inBizViolation) {
            failOnException("Error creating ERO", inBizViolation);
        }
        assertNotNull(ero);
        EquipType equipType = EquipType.findEquipType("4200");
        EquipmentOrderItem orderItem = createBookingItem(ero, equipType, new Long(3));
        assertNotNull(orderItem);

        Serializable itemGkey = orderItem.getEqboiGkey();
        Serializable eroGkey = ero.getEqboGkey();
        EquipmentOrderItem orderItem2 = createBookingItem(ero, equipType, new Long(3));
        assertNotNull(orderItem2);

        FieldChanges changes = getBargeFieldChanges(ero.getEqboGkey(), ibCv, ctrId, lineId, stowPos, "HJH", currentPort);
        // Overrides the BOOK sub type set by getBargeFieldChanges.
        changes.setFieldChange(InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.ERO);

        endHibernate();
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        CrudOperation crudOperation = new CrudOperation(null, 2, "Unit",
                changes, null);
        request.addCrudOperation(crudOperation);
        BizResponse response = CrudDelegate.executeBizRequest(request, "invEnterStowplan");
        // The stow plan request is expected to fail with MATCHING_EQOI_NOT_FOUND.
        assertResponseFailed(response, OrdersPropertyKeys.ERRKEY__MATCHING_EQOI_NOT_FOUND);
    }

    //Verifies the field changes recorded in the event history by an auto update rule
    public void testVerifyFieldChangesInEventHistory() {
        // bkgId and vesId feed createBooking; the container id is also used as a literal when
        // purging and creating.
        final String ctrId = "ORDU7777862";
        final String bkgId = "ORDB7777862";
        final String vesId = "ORV1";
        final String autoUpdateRlId = "ATOUPDRULE01";
        //Arrays to handle variables within transactions
        final Long[] unitGkey = new Long[1];
        final Serializable[] ruleGkey = new Serializable[1];

        sessionForYard1111().invokeRunnable(() -> {
            purgeUnitsByEqId("ORDU7777862");
            // The rule is tied to the UNIT_RESERVE event type, which is also the event the last
            // step looks up.
            EventType blCreateEventType = EventType.resolveIEventType(EventEnum.UNIT_RESERVE);

            AutoUpdateRule autoUpdateRule = ServiceTestUtils.findOrCreateAutoUpdateRule("ATOUPDRULE01", blCreateEventType, null, null, null);
            // The rule gkey is kept for cleanup; the field the rule sets is unit category, with
            // TRANSSHIP's key as the new value.
            ruleGkey[0] = autoUpdateRule.getAutorlGkey();
            //Save the field to be updated
            ServiceTestUtils.createOrUpdateAutoUpdateField(autoUpdateRule, InventoryField.UNIT_CATEGORY.getQualifiedId(),
                    UnitCategoryEnum.TRANSSHIP.getKey());
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            assertNotNull(getTestLineOp1());
            Container ctr = findOrCreateTestCtr("ORDU7777862", "2200", getTestLineOp1().getBzuId());
            assertNotNull(ctr);
            Unit unit = createInYardUnit(ctr);
            assertNotNull(unit);
            unitGkey[0] = unit.getUnitGkey();
            unit.updateLineOperator(getTestLineOp1());
            // Category EXPORT is the previous value that the event history must show.
            unit.updateCategory(UnitCategoryEnum.EXPORT);

            assertNotNull(unit.getUnitPrimaryUe());
            //Pre-requisites
            EquipType equipType = getBasic2200EquipType();
            // makeUnitReservable is given the same type as the booking item below, before the
            // container is reserved.
            makeUnitReservable(unit, equipType);

            // A fresh unit must have no departure order item before the reservation.
            assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());

            Booking bkg = createBooking(bkgId, vesId, getTestLineOp1().getBzuId());
            assertNotNull(bkg);
            // Booking item of quantity 200, well above the one container reserved.
            EquipmentOrderItem bkgItem = createBookingItem(bkg, equipType, new Long(200L));
            assertNotNull(bkgItem);
            try {
                // Reserving the container through the booking item is the step that records
                // UNIT_RESERVE for the unit.
                bkgItem.reserveEq(ctr);
            } catch (BizViolation e) {
                fail("Exception encountered while reserving a container: " + e.getMessage());
            }
        }).throwIfError();

        //Check if the event history has the correct values
        sessionForYard1111().invokeRunnable(() -> {
            Unit unit = Unit.hydrate(unitGkey[0]);
            assertNotNull(unit);
            ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
            // The most recent UNIT_RESERVE event for the unit; its field changes list holds
            // ValueObjects with previous and new values.
            Event event = (Event) srvcMgr.getMostRecentEvent(EventEnum.UNIT_RESERVE, unit);
            List fieldChanges = event.getEventFieldChanges();
            assertNotNull(fieldChanges);
            ValueObject vao = (ValueObject) fieldChanges.get(0);//should have only one field changed - category
            assertNotNull("Value Object is null", vao);
            // A previous value of EXPORT and a new value of TRANSSHIP show that the rule's change
            // was recorded on the event.
            UnitCategoryEnum prevValue = (UnitCategoryEnum) vao.getFieldValue(ArgoBizMetafield.EVENT_FIELD_CHANGE_PREV_VALUE);
            UnitCategoryEnum newValue = (UnitCategoryEnum) vao.getFieldValue(ArgoBizMetafield.EVENT_FIELD_CHANGE_NEW_VALUE);

            assertTrue(UnitCategoryEnum.EXPORT.equals(prevValue));
            assertTrue(UnitCategoryEnum.TRANSSHIP.equals(newValue));
        }).throwIfError();

        //Cleanup
        sessionForYard1111().invokeRunnable(() -> {
            // Deletes the rule by gkey so later tests do not have unit categories changed on
            // reservation.
            ServiceTestUtils.deleteAutoUpdateRule(ruleGkey[0]);
        }).throwIfError();
    }

    //Verifies that the ERO agent is updated on the unit when the ERO is advised to it.
    public void testVerifyEroAgentUpdatedToUnit() {
        // edoAgent is both the id passed to the agent lookup and the value expected on the unit at
        // the end.
        final String ctrId = "EROU250979";
        final String eroId = "ERO25979";
        final String lineOp = "MMLO";
        final String edoAgent = "MAGENT";
        //This is to handle local variables within transactions
        final Long[] unitGkey = new Long[1];
        final Serializable[] ufvGkey = new Serializable[1];
        final Serializable[] eroGkey = new Serializable[1];
        //Clean up
        sessionForYard1111().invokeRunnable(() -> {
            purgeUnitsByEqId("EROU250979");
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            EquipmentReceiveOrder ero = null;
            try {
                LineOperator line = LineOperator.findOrCreateLineOperator(lineOp);
                // findOrCreateAgentProxyByIdOrName provides the agent whose id is then set on the
                // ERO.
                Agent agent = Agent.findOrCreateAgentProxyByIdOrName(edoAgent);
                ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroId, line, FreightKindEnum.MTY);
                assertNotNull("No EquipmentReceiveOrder (ERO) found", ero);
                // updateEqoAgent takes the agent's id; the read-back below confirms the ERO now
                // holds that agent.
                ero.updateEqoAgent(agent.getBzuId());

                Agent eroAgent = (Agent) ero.getEqoAgent();
                assertNotNull("No Agent found", eroAgent);
                assertEquals("Wrong value for Agent",edoAgent,eroAgent.getBzuId());
                eroGkey[0] = ero.getEqboGkey();

            } catch (BizViolation inBizViolation) {
                fail("unable to create ERO" + inBizViolation);
            }
            // One item of quantity 1 of the basic 2200 type; the unit's container is also created
            // with "2200".
            EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(ero, new Long("1"), getBasic2200EquipType());
            _hibernateApi.saveOrUpdate(eqoi);

            //Create a unit in the yard
            Container ctr = findOrCreateTestCtr(ctrId, "2200", lineOp);
            assertNotNull("Container is null", ctr);
            Unit unit = createInYardUnit(ctr);
            assertNotNull("Unit not found", unit);
            // STORAGE and MTY set on the unit before the assignment, to go with the MTY receive
            // order.
            unit.updateCategory(UnitCategoryEnum.STORAGE);
            unit.updateFreightKind(FreightKindEnum.MTY);
            unitGkey[0] = unit.getUnitGkey();
            // The active UFV's gkey is what the assign request takes.
            UnitFacilityVisit ufv = unit.getUnitActiveUfvNowActive();
            assertNotNull("Ufv is not found", ufv);
            ufvGkey[0] = ufv.getUfvGkey();
        }).throwIfError();

        //Advise Ero to the unit
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey[0]});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(eroGkey[0]));
        BizResponse response = CrudDelegate.executeBizRequest(req, "invAssignEROByUfvs");
        // Success is asserted before the unit is checked, so an assign failure is reported as
        // such.
        assertTrueResponseSuccess("Problem on reserving unit to Ero", response);
    
         sessionForYard1111().invokeRunnable(() -> {
            Unit unit = Unit.hydrate(unitGkey[0]);
            assertNotNull("Unit is not found", unit);
            // Agent1 on the unit must be set and equal the ERO's agent id.
            assertNotNull("Ero agent is not updated to unit", unit.getUnitAgent1());
            assertTrue("Wrong agent is updated to unit",edoAgent.equals(unit.getUnitAgent1().getBzuId())) ;
        }).throwIfError();

    }

    /**
     * Checks that an ERO can be assigned to a preadvised STORAGE unit that has an inbound truck
     * position, with no SEVERE message and no DLVR_NOT_IN_YARD message in the response.
     */
    public void testAssignEROForActiveAdviseUnit() {
        String ctrId = "MBNU3909893";
        String eroNbr = "ERO281019";
        // The arrays are effectively final, so the lambdas can capture them and carry the gkeys
        // out.
        Serializable[] ufvGkey = new Serializable[1];
        Serializable[] eroGkey = new Serializable[1];
        
        sessionForYard1111().invokeRunnable(() -> {
            purgeUnitsByEqId(ctrId);
            purgeERO(eroNbr, getTestLineOp3());
        });
        sessionForYard1111().invokeRunnable(() -> {
            Facility fcy = ContextHelper.getThreadFacility();
            Complex complex = ContextHelper.getThreadComplex();
            CarrierVisit ibVisit = CarrierVisit.getGenericTruckVisit(complex);
            // Inbound is the complex's generic truck visit and outbound its generic carrier visit.
            CarrierVisit obVisit = CarrierVisit.getGenericCarrierVisit(complex);
            UnitManager um = (UnitManager) Roastery.getBean("unitManager");

            // Create a preadvised unit
            UnitFacilityVisit advisedUfv = um.findOrCreatePreadvisedUnit(
                    fcy, ctrId, getBasic2200EquipType(), UnitCategoryEnum.STORAGE,
                    FreightKindEnum.MTY, getTestLineOp3(), ibVisit, obVisit, DataSourceEnum.USER_LCL, "ERO testing");

            // Add inbound position
            LocPosition inboundPos = LocPosition.createTruckPosition(ibVisit, null, null);
            // Truck position on the inbound visit, given to the preadvised unit as its arriving
            // position.
            advisedUfv.updatePositionForArrivingUnit(inboundPos);

            ufvGkey[0] = advisedUfv.getUfvGkey();

            // Create the ERO
            EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(eroNbr, getTestLineOp3(), FreightKindEnum.MTY);
            // createOrderItem adds quantity 10 of the basic 2200 type, the same type as the
            // preadvised unit.
            EquipmentOrderItem.createOrderItem(ero, Long.valueOf(10), getBasic2200EquipType());
            eroGkey[0] = ero.getEqboGkey();
        });

        //Advise the Unit to ERO
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{ufvGkey[0]});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(eroGkey[0]));
        BizResponse response = CrudDelegate.executeBizRequest(req, "invAssignEROByUfvs");
        assertFalse("Problem in assigning ERO", response.containsMessageLevel(MessageLevel.SEVERE));
        // DLVR_NOT_IN_YARD must not be reported for this preadvised unit.
        assertFalse(response.containsMessage(InventoryPropertyKeys.DLVR_NOT_IN_YARD));
    }

    /**
     * Deletes, through carefulDelete, every order the finder returns for this number and line, and
     * skips null entries; an empty list deletes nothing. Each entry is cast to
     * EquipmentReceiveOrder, so the finder must return only that type for these arguments.
     */
    private void purgeERO(String inEroId, ScopedBizUnit inLine) {
        List bkglst = _ordersFinder.findEquipmentOrderByNbrAndLine(inEroId, inLine);
        Iterator itr = bkglst.iterator();
        while (itr.hasNext()) {
            EquipmentReceiveOrder ero = (EquipmentReceiveOrder) itr.next();
            if (ero != null) {
                ArgoUtils.carefulDelete(ero);
            }
        }
    }

     private CrudBizDelegate _delegate = CrudDelegate.getBizDelegate();

}
