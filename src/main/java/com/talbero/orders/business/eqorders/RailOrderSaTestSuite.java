package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.BookingRollEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.business.Roastery;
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
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.CarrierManager;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.security.authorization.IPrivilege;
import com.talbero.security.business.organization.Organization;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;

/**
 * Session helpers, finders such as getFndr and getMngr, fixtures such as getCpx11, getFcy111 and
 * getYrd1111, and helpers such as assertException, purgeRailOrder and makeUfv are not declared
 * here and come from the inherited test case classes.
 */
public class RailOrderSaTestSuite extends AbstractOrdersTestCase {

    /**
     * Id of the railroad scoped biz unit that setupOrganizations finds or creates and stores in
     * _railroad1. Tests read its id back from that field rather than from this constant.
     */
    static final String RAIL_ROAD_ID = "TESTRR";
    /**
     * Container id that setupContainer looks up and, when absent, creates with equipment type id
     * 2200 into _ctr1.
     */
    private static final String UNADVISED_CTR_1 = "TESU1111111";

    private static final String TRAIN_ID = "TESTRN";
    /**
     * One id shared by the master biz unit of the test organization, the scoped line operator
     * _lineOperator1 and the LineOperator _lineOperator2, all set up in setupOrganizations.
     */
    private static final String LINE_ID = "TESTLINE";
    /**
     * Vessel class passed to createTestVesselVisit for each visit that createTrainVisit builds.
     */
    private static final String VES_CLASS = "JCLASS";
    private static final String VES_ID = "TESVSL";

    @Override
    protected void setUp() throws Exception {
        // The order of these calls matters. super.setUp runs first. The user context then fills
        // _yard, _facility and _complex. Organizations fill _railroad1, _lineOperator1,
        // _lineAgent1 and _trucker1. Routing points fill _pol and _pod1. getRoFieldChanges and
        // most tests read these fields, so a test that ran before this chain finished would read
        // nulls.
        super.setUp();
        setupOrdersUserContext();
        setupOrganizations();
        setupRoutingPoints();
        setupContainer();
    }



    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Follows one order item of quantity 2 through reserve, truck departure, preadvise, receipt,
     * dray RETURN, dray FORWARD, vessel departure and RETURN again. After each step it checks the
     * order and item receive tallies and the nine finder counts. Expected results: reserving gives
     * reserved 1 and tally 0; truck departure moves that unit to delivered 1; preadvising a second
     * unit gives advised 1; receipt gives tally 1 and received 1; RETURN drops both to 0; FORWARD
     * restores them; the later steps leave them at 1.
     */
    public void testTallyCountFormula() {
        String ctrId = "CNTR1116662";
        String roId = "RODR1116662";
        String railroadId = _railroad1.getBzuId();
        startHibernateAtYard1111();
        Container ctr = findOrCreateTestCtr(ctrId, "2200", "POPEYE");
        assert (ctr != null);
        Serializable ctrGkey = ctr.getEqGkey();
        // Purges every unit of this container in complex getCpx11 before creating a fresh in-yard
        // unit. The unit below is then the only one tied to the container, and the counts start at
        // zero on a rerun.
        Collection<Unit> units = getFndr().findAllUnitsUsingEq(getCpx11(), ctr);
        for (Unit unit : units) {
            unit.purge();
        }
        endHibernate();
        startHibernateAtYard1111();
        // Only the container gkey crosses the session boundary. The Container object held from the
        // purge session is replaced by a fresh load.
        ctr = (Container) HibernateApi.getInstance().load(Container.class, ctrGkey);
        Unit unit = createInYardUnit(ctr);
        EquipType equipType = getBasic2200EquipType();
        // Gives the unit the basic 2200 equipment type, the same type the order item below is
        // created with.
        makeUnitReservable(unit, equipType);

        // A fresh unit must carry no departure order item. Otherwise the reserved counts checked
        // below would not start at zero.
        assertNull("order nbr for new unit should be null", unit.getUnitPrimaryUe().getUeDepartureOrderItem());

        Serializable unitGkey = unit.getUnitGkey();
        // The order uses the _railroad1 id and the same "POPEYE" value passed to
        // findOrCreateTestCtr for the container.
        RailOrder ro = createRailOrder(roId, railroadId, "POPEYE");
        Serializable roGkey = ro.getEqboGkey();
        // The item asks for two 2200 units, but only one unit is ever reserved against it here, so
        // the quantity is never reached.
        EquipmentOrderItem roItem = createBookingItem(ro, getBasic2200EquipType(), new Long(2));
        Serializable roItemGkey = roItem.getEqboiGkey();
        endHibernate();
        startHibernateAtYard1111();
        // The order and item are reloaded by gkey in a new session, so the tally assertions read
        // stored values rather than the objects created above.
        RailOrder ro1 = (RailOrder) HibernateApi.getInstance().load(RailOrder.class, roGkey);
        EquipmentOrderItem roItem1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, roItemGkey);
        // Baseline: both the order-level and item-level receive tallies are 0 before any unit is
        // linked.
        assertEquals("should begin with no tally in", 0, ro1.getEqoTallyReceive().intValue());
        assertEquals("should begin with no tally in", 0, roItem1.getEqoiTallyReceive().intValue());

        // Baseline for all nine finder queries: none returns a unit yet. Every non-zero count
        // later on must come from the steps that follow.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0,
                getFndr().findUnitsReservedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 0,
                getFndr().findUnitsReservedOrDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 0,
                getFndr().findUnitsReservedOrDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 0,
                getFndr().findUnitsDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 0,
                getFndr().findUnitsDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0,
                getFndr().findUnitsAdvisedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0,
                getFndr().findUnitsAdvisedOrReceivedForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0,
                getFndr().findUnitsAdvisedOrReceivedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0,
                getFndr().findUnitsReceivedForOrderItem(roItem1).size());

        // Reserve a unit for an empty order.
        Unit unit1 = (Unit) HibernateApi.getInstance().load(Unit.class, unitGkey);
        // Before reserving, the unit is neither assigned nor reserved for the order.
        assertFalse("Unit should not be assigned for RailOrder", unit1.isAssignedForBooking());
        assertFalse("Unit should not be reserved for RailOrder", unit1.isReservedForBooking());

        try {
            // Reserves against the item through the unit's primary equipment. A BizViolation fails
            // the test and shows its unwrapped cause.
            unit1.reserveForOrder(roItem1, unit1.getUnitPrimaryUe());
        } catch (BizViolation e) {
            fail("no exception expected when reserving unit; " + CarinaUtils.unwrap(e));
        }

        // The link is held on the primary equipment as its departure order item, compared here by
        // gkey with the item created above.
        assertEquals("unit not associated with bkg",
                unit1.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiGkey(),
                roItemGkey);
        // Reserving makes the unit reserved but not assigned. The assigned flag only turns on
        // later, with the preadvise.
        assertFalse("Unit should not be assigned for RailOrder", unit1.isAssignedForBooking());
        assertTrue("Unit should be reserved for RailOrder", unit1.isReservedForBooking());
        endHibernate();
        startHibernateAtYard1111();
        ro1 = (RailOrder) HibernateApi.getInstance().load(RailOrder.class, roGkey);
        roItem1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, roItemGkey);
        // Reserving does not count towards the receive tally, so both order and item stay at 0
        // after reload.
        assertEquals("reserved unit - wrong tally", 0, ro1.getEqoTallyReceive().intValue());
        assertEquals("reserved unit - wrong tally", 0, roItem1.getEqoiTallyReceive().intValue());

        // After reserving, the unit appears only in the reserved and reserved-or-delivered counts
        // (1 each). Delivered, advised and received counts stay 0.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 1,
                getFndr().findUnitsReservedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1,
                getFndr().findUnitsReservedOrDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1,
                getFndr().findUnitsReservedOrDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 0,
                getFndr().findUnitsDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 0,
                getFndr().findUnitsDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0,
                getFndr().findUnitsAdvisedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0,
                getFndr().findUnitsAdvisedOrReceivedForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0,
                getFndr().findUnitsAdvisedOrReceivedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0,
                getFndr().findUnitsReceivedForOrderItem(roItem1).size());

        // Deliver the reserved unit
        unit1 = (Unit) HibernateApi.getInstance().load(Unit.class, unitGkey);
        // Delivery is simulated by rectifying the unit's live visit to S70_DEPARTED and visit
        // state DEPARTED, outbound on the complex's generic truck visit at position "1","1" on
        // that carrier.
        RectifyParms parms2 = new RectifyParms();
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        parms2.setObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericTruckVisit(getCpx11()), "1", "1"));
        // The live-only lookup still finds this visit because the unit is in the yard at this
        // point.
        UnitFacilityVisit ufv = unit1.getUfvForFacilityLiveOnly(getFcy111());
        try {
            getMngr().rectifyUfv(ufv, parms2);
        } catch (BizViolation e) {
            fail("no exception exptected when rectifying unit out of facility: " + CarinaUtils.unwrap(e));
        }
        // In the same session the unit still reports reserved. After reload, the finders count it
        // as delivered (1) and no longer reserved (0).
        assertFalse("Unit should not be assigned for RailOrder", unit1.isAssignedForBooking());
        assertTrue("Unit should be reserved for RailOrder", unit1.isReservedForBooking());
        endHibernate();
        startHibernateAtYard1111();
        ro1 = (RailOrder) HibernateApi.getInstance().load(RailOrder.class, roGkey);
        roItem1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, roItemGkey);
        // Truck departure of a reserved unit does not add to the receive tally either.
        assertEquals("deliver unit - wrong tally in", 0, ro1.getEqoTallyReceive().intValue());
        assertEquals("deliver unit - wrong tally in", 0, roItem1.getEqoiTallyReceive().intValue());
        // After delivery: reserved 0, reserved-or-delivered 1 for order and item, delivered 1 for
        // order and item, and every advised or received count 0.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0,
                getFndr().findUnitsReservedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1,
                getFndr().findUnitsReservedOrDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1,
                getFndr().findUnitsReservedOrDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1,
                getFndr().findUnitsDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1,
                getFndr().findUnitsDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0,
                getFndr().findUnitsAdvisedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0,
                getFndr().findUnitsAdvisedOrReceivedForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0,
                getFndr().findUnitsAdvisedOrReceivedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0,
                getFndr().findUnitsReceivedForOrderItem(roItem1).size());

        // Pre advise a unit
        UnitFacilityVisit ufvAdvised = null;
        try {
            // Preadvises an export FCL unit with the same container id, arriving on the generic
            // truck visit and leaving on the generic vessel visit, for test line operator 1. The
            // last argument is null.
            ufvAdvised = getMngr().findOrCreatePreadvisedUnit(getFcy111(), "CNTR1116662",
                    getBasic2200EquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, getTestLineOp1(),
                    CarrierVisit.getGenericTruckVisit(getCpx11()), CarrierVisit.getGenericVesselVisit(getCpx11()), DataSourceEnum.TESTING, null);
        } catch (BizViolation e) {
            fail("could not create preadvised unit! " + CarinaUtils.unwrap(e));
        }

        // The preadvised unit starts neither assigned nor reserved, which sets it apart from the
        // departed unit that was reserved above.
        assertFalse("Unit should not be assigned for RailOrder", ufvAdvised.getUfvUnit().isAssignedForBooking());
        assertFalse("Unit should not be reserved for RailOrder", ufvAdvised.getUfvUnit().isReservedForBooking());

        // PreAdvising a RORO

        Serializable advisedUfvGkey = ufvAdvised.getUfvGkey();
        Serializable advisedUnitGkey = ufvAdvised.getUfvUnit().getUnitGkey();


        try {
            // Preadvising through the item makes the unit assigned, not reserved, as the next two
            // assertions require.
            roItem1.preadviseUnit(ufvAdvised.getUfvUnit());
        } catch (BizViolation e) {
            fail("could not pradvise unit for bkg item; " + CarinaUtils.unwrap(e));
        }

        assertTrue("Unit should be assigned for RailOrder", ufvAdvised.getUfvUnit().isAssignedForBooking());
        assertFalse("Unit should not be reserved for RailOrder", ufvAdvised.getUfvUnit().isReservedForBooking());

        endHibernate();
        startHibernateAtYard1111();
        ro1 = (RailOrder) HibernateApi.getInstance().load(RailOrder.class, roGkey);
        roItem1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, roItemGkey);
        // Preadvising leaves both tallies at 0. Only a receipt counts towards them.
        assertEquals("preadvised unit - wrong tally in", 0, ro1.getEqoTallyReceive().intValue());
        assertEquals("preadvised unit - wrong tally in", 0, roItem1.getEqoiTallyReceive().intValue());

        // After preadvise: the advised counts (item 1, advised-or-received for order and item 1)
        // rise, while the delivered counts still hold the first unit at 1.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0,
                getFndr().findUnitsReservedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1,
                getFndr().findUnitsReservedOrDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1,
                getFndr().findUnitsReservedOrDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1,
                getFndr().findUnitsDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1,
                getFndr().findUnitsDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 1,
                getFndr().findUnitsAdvisedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0,
                getFndr().findUnitsReceivedForOrderItem(roItem1).size());

        // Receiving the RORO.
        unit1 = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
        // The unit and visit are reloaded by the saved gkeys because the objects from before the
        // session break are no longer used.
        ufvAdvised = (UnitFacilityVisit) HibernateApi.getInstance().load(UnitFacilityVisit.class, advisedUfvGkey);
        parms2 = new RectifyParms();
        // The receipt: the advised visit is rectified to S40_YARD at position "1","1" in yard
        // getYrd1111.
        parms2.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms2.setPosition(LocPosition.createLocPosition(getYrd1111(), "1", "1"));

        try {
            getMngr().rectifyUfv(ufvAdvised, parms2);
        } catch (BizViolation e) {
            fail("no exception exptected when rectifying advised unit into yard: " + CarinaUtils.unwrap(e));
        }

        // A received unit stays assigned to the order and is not reserved.
        assertTrue("Unit should be assigned for RailOrder", unit1.isAssignedForBooking());
        assertFalse("Unit should not be reserved for RailOrder", unit1.isReservedForBooking());
        endHibernate();


        startHibernateAtYard1111();
        ro1 = (RailOrder) HibernateApi.getInstance().load(RailOrder.class, roGkey);
        roItem1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, roItemGkey);
        // Receipt is the first step that changes the tally: 1 on both order and item.
        assertEquals("received unit - wrong tally in", 1, ro1.getEqoTallyReceive().intValue());
        assertEquals("received unit - wrong tally in", 1, roItem1.getEqoiTallyReceive().intValue());

        // After receipt: the item's advised count drops to 0, received rises to 1,
        // advised-or-received stays 1, and the delivered counts are unchanged.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0,
                getFndr().findUnitsReservedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1,
                getFndr().findUnitsReservedOrDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1,
                getFndr().findUnitsReservedOrDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1,
                getFndr().findUnitsDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1,
                getFndr().findUnitsDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0,
                getFndr().findUnitsAdvisedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1,
                getFndr().findUnitsReceivedForOrderItem(roItem1).size());

        // unreserve the unit
        unit1 = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
        // The received unit is departed again on the generic truck visit, then its dray status is
        // set to RETURN.
        parms2 = new RectifyParms();
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        parms2.setObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericTruckVisit(getCpx11()), "1", "1"));
        // The visit is fetched live-only again, because the received unit is back in the yard.
        ufv = unit1.getUfvForFacilityLiveOnly(getFcy111());
        try {
            getMngr().rectifyUfv(ufv, parms2);
        } catch (BizViolation e) {
            fail("no exception exptected when rectifying unit out of facility: " + CarinaUtils.unwrap(e));
        }
        try {
            unit1.updateDrayStatus(DrayStatusEnum.RETURN);
        } catch (BizViolation inBizViolation) {
            fail("could not update unit dray status; " + CarinaUtils.unwrap(inBizViolation));
        }
        // After RETURN the unit is neither assigned nor reserved. It has left the order entirely.
        assertFalse("Unit should not be assigned for Rail Order", unit1.isAssignedForBooking());
        assertFalse("Unit should not be reserved for Rail Order", unit1.isReservedForBooking());
        endHibernate();

        startHibernateAtYard1111();
        ro1 = (RailOrder) HibernateApi.getInstance().load(RailOrder.class, roGkey);
        roItem1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, roItemGkey);
        // RETURN takes the unit back out of the tally, so order and item drop from 1 to 0.
        assertEquals("return to shipper unit - wrong tally in", 0, ro1.getEqoTallyReceive().intValue());
        assertEquals("return to shipper unit - wrong tally in", 0, roItem1.getEqoiTallyReceive().intValue());

        // After RETURN, counts match the state after the first delivery: delivered 1, while
        // advised, advised-or-received and received are all 0.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0,
                getFndr().findUnitsReservedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1,
                getFndr().findUnitsReservedOrDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1,
                getFndr().findUnitsReservedOrDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1,
                getFndr().findUnitsDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1,
                getFndr().findUnitsDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0,
                getFndr().findUnitsAdvisedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 0,
                getFndr().findUnitsAdvisedOrReceivedForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 0,
                getFndr().findUnitsAdvisedOrReceivedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 0,
                getFndr().findUnitsReceivedForOrderItem(roItem1).size());

        // The same departed unit is reloaded, and FORWARD is applied without any change to its
        // visit.
        unit1 = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);

        try {
            unit1.updateDrayStatus(DrayStatusEnum.FORWARD);
        } catch (BizViolation inBizViolation) {
            fail("could not update unit dray status; " + CarinaUtils.unwrap(inBizViolation));
        }

        // FORWARD makes the unit assigned to the order again, still not reserved.
        assertTrue("Unit should be assigned for RailOrder", unit1.isAssignedForBooking());
        assertFalse("Unit should not be reserved for RailOrder", unit1.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        ro1 = (RailOrder) HibernateApi.getInstance().load(RailOrder.class, roGkey);
        roItem1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, roItemGkey);
        // FORWARD brings the tally back to 1 on the order and on the item.
        assertEquals("forward unit - wrong tally in", 1, ro1.getEqoTallyReceive().intValue());

        assertEquals("forward unit - wrong tally in", 1, roItem1.getEqoiTallyReceive().intValue());

        // After FORWARD, counts match the receipt stage: received 1, advised-or-received 1,
        // advised 0, delivered 1.
        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0,
                getFndr().findUnitsReservedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1,
                getFndr().findUnitsReservedOrDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1,
                getFndr().findUnitsReservedOrDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1,
                getFndr().findUnitsDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1,
                getFndr().findUnitsDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0,
                getFndr().findUnitsAdvisedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1,
                getFndr().findUnitsReceivedForOrderItem(roItem1).size());

        // depart the unit on the generic vessel visit
        unit1 = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);
        parms2 = new RectifyParms();
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        parms2.setObCv(CarrierVisit.getGenericVesselVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericVesselVisit(getCpx11()), "1", "1"));
        // The visit already departed in the RETURN stage, so it is fetched from completed visits
        // rather than through the live-only lookup used earlier.
        ufv = unit1.getUfvForFacilityCompletedOnly(getFcy111());
        try {
            getMngr().rectifyUfv(ufv, parms2);
        } catch (BizViolation e) {
            fail("no exception exptected when rectifying unit out of facility: " + CarinaUtils.unwrap(e));
        }

        // Vessel departure keeps the unit assigned and not reserved.
        assertTrue("Unit should be assigned for RailOrder", unit1.isAssignedForBooking());
        assertFalse("Unit should not be reserved for RailOrder", unit1.isReservedForBooking());
        endHibernate();

        startHibernateAtYard1111();
        ro1 = (RailOrder) HibernateApi.getInstance().load(RailOrder.class, roGkey);
        roItem1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, roItemGkey);
        // Vessel departure leaves the tally at 1 and every count as it was after FORWARD.
        assertEquals("forward unit - wrong tally in", 1, ro1.getEqoTallyReceive().intValue());

        assertEquals("forward unit - wrong tally in", 1, roItem1.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0,
                getFndr().findUnitsReservedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1,
                getFndr().findUnitsReservedOrDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1,
                getFndr().findUnitsReservedOrDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1,
                getFndr().findUnitsDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1,
                getFndr().findUnitsDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0,
                getFndr().findUnitsAdvisedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1,
                getFndr().findUnitsReceivedForOrderItem(roItem1).size());

        // set the dray status back to return
        unit1 = (Unit) HibernateApi.getInstance().load(Unit.class, advisedUnitGkey);

        try {
            unit1.updateDrayStatus(DrayStatusEnum.RETURN);
        } catch (BizViolation inBizViolation) {
            fail("could not update unit dray status; " + CarinaUtils.unwrap(inBizViolation));
        }

        // Unlike the earlier RETURN after truck departure, the unit stays assigned after this one.
        assertTrue("Unit should be assigned for RailOrder", unit1.isAssignedForBooking());
        assertFalse("Unit should not be reserved for RailOrder", unit1.isReservedForBooking());

        endHibernate();

        startHibernateAtYard1111();
        ro1 = (RailOrder) HibernateApi.getInstance().load(RailOrder.class, roGkey);
        roItem1 = (EquipmentOrderItem) HibernateApi.getInstance().load(EquipmentOrderItem.class, roItemGkey);
        // The tally also stays at 1, so this RETURN does not undo the count the way the first one
        // did.
        assertEquals("forward unit - wrong tally in", 1, ro1.getEqoTallyReceive().intValue());

        assertEquals("forward unit - wrong tally in", 1, roItem1.getEqoiTallyReceive().intValue());

        assertEquals("wrong reserve count for findUnitsReservedForOrderItem", 0,
                getFndr().findUnitsReservedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrder", 1,
                getFndr().findUnitsReservedOrDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsReservedOrDeliveredForOrderItem", 1,
                getFndr().findUnitsReservedOrDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrderItem", 1,
                getFndr().findUnitsDeliveredForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsDeliveredForOrder", 1,
                getFndr().findUnitsDeliveredForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedForOrderItem", 0,
                getFndr().findUnitsAdvisedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrder", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrder(ro1).size());
        assertEquals("wrong reserve count for findUnitsAdvisedOrReceivedForOrderItem", 1,
                getFndr().findUnitsAdvisedOrReceivedForOrderItem(roItem1).size());
        assertEquals("wrong reserve count for findUnitsReceivedForOrderItem", 1,
                getFndr().findUnitsReceivedForOrderItem(roItem1).size());

        // Closes the session opened for the final round of checks.
        endHibernate();
    }

    /**
     * JUnit 3 name constructor. The name picks the test method this instance runs.
     */
    public RailOrderSaTestSuite(String inS) {
        super(inS);
    }


    /**
     * Builds a suite of the public void, no-argument methods whose names start with test, using
     * JUnit 3 reflection.
     */
    public static Test suite() {
        return new TestSuite(RailOrderSaTestSuite.class);
    }

    /**
     * Runs the suite in the JUnit text runner from the command line.
     */
    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }

    /**
     * With the line's booking-unique flag off, creates one order number on train visit TVONE.
     * Then, in a separate session, it creates the same number with the same line on TVTWO.
     */
    public void testRailOrderIdUqByTVisitWithNoBkUqDiffTV() {
        String roId1 = "ROTST2";
        String lineOp = "LINE2";
        String tvisit1 = "TVONE";
        String tvisit2 = "TVTWO";
        CarrierVisit cv1 = null;
        CarrierVisit cv2 = null;

        startHibernateAtYard1111();

        // Both the scoped biz unit and the LineOperator are looked up by the same id LINE2. The
        // flag is set on the LineOperator, while the order is created with the scoped unit.
        ScopedBizUnit lop = findOrCreateTestScopedBizUnit(lineOp, BizRoleEnum.LINEOP);

        LineOperator line = LineOperator.findLineOperatorById(lineOp);

        // Turning LINEOP_BKG_UNIQUE off is the setting under which the same-visit duplicate test
        // below expects DUPLICATE_RAIL_ORDER_VV.
        line.setFieldValue(ArgoRefField.LINEOP_BKG_UNIQUE, Boolean.FALSE);
        // Two visits from the same line; createTrainVisit derives every other identifier from the
        // visit id.
        cv1 = createTrainVisit(tvisit1, lineOp);
        cv2 = createTrainVisit(tvisit2, lineOp);


        // Purges by the trimmed number, so a leftover order from a previous run cannot make the
        // first create fail as a duplicate.
        purgeRailOrder(roId1.trim(), lop);

        endHibernate();
        startHibernateAtYard1111();

        // Arguments are number, line, train visit and FCL freight kind; the four trailing
        // arguments are null.
        RailOrder railOrder = RailOrder.create(roId1, lop, cv1, FreightKindEnum.FCL, null, null, null, null);

        assertNotNull(railOrder);

        Serializable railOrderGkey = railOrder.getEqboGkey();

        endHibernate();
        startHibernateAtYard1111();

        railOrder = (RailOrder) _hibernateApi.load(RailOrder.class, railOrderGkey);

        assertNotNull(railOrder);

        // Confirms that the first order is stored under the trimmed number before the second
        // create.
        assertEquals("The Rail Order should be created first to check uniqueness", railOrder.getEqboNbr(), roId1.trim());

        endHibernate();


        startHibernateAtYard1111();

        try {
            // railOrder is cleared before the call, so if create throws, the catch sees null. An
            // assertNotNull failure is an Error, not an Exception, so catch (Exception) does not
            // catch it.
            railOrder = null;
            railOrder = RailOrder.create(roId1, lop, cv2, FreightKindEnum.FCL, null, null, null, null);

            assertNotNull(railOrder);

        } catch (Exception e) {
            assertNull(railOrder);
        }
        endHibernate();
    }


    /**
     * Uses the standard order fields with dray-off set to DRAYIN and expects createRailOrder to
     * throw with the invalid dray status key. If it returns instead, the result must be null.
     */
    public void testCreateInvalidRailOrderWithDrayInStatus() {
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // getRoFieldChanges reads fixtures that setUp fills, so this callback depends on
                // setupOrganizations and setupRoutingPoints having run.
                FieldChanges inChanges = getRoFieldChanges();
                inChanges.setFieldChange(OrdersField.EQO_DRAY_OFF, DrayStatusEnum.DRAYIN);
                try {
                    RailOrder ro = RailOrder.createRailOrder(inChanges);
                    assertNull(ro);
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__EQO_DARY_STATUS_INVALID);
                }

            }
        });
    }

    /**
     * Creates an order whose number has surrounding spaces through a CRUD request. It then checks
     * that the number is stored trimmed and that a second create with the trimmed number is
     * rejected as a duplicate.
     */
    public void testRailOrderIdUniqueness() {
        // The rail order number must not be saved with leading or trailing white spaces
        final String roId1 = "  RO9378  ";
        final String lineOp = "LINEOP";

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ScopedBizUnit lop = findOrCreateTestScopedBizUnit(lineOp, BizRoleEnum.LINEOP);

                // The purge uses the trimmed number, because that is the form the order is stored
                // under.
                purgeRailOrder(roId1.trim(), lop);

                BizRequest request = null;
                BizResponse response = null;
                try {
                    // create a Rail Order using CRUD delegate.
                    FieldChanges fcs = new FieldChanges();
                    // The untrimmed number goes into the request. The lookup below uses the
                    // trimmed number, so finding the order proves it was stored trimmed.
                    fcs.setFieldChange(InventoryField.EQBO_NBR, roId1);
                    fcs.setFieldChange(OrdersField.EQO_LINE, lop.getBzuGkey());
                    CrudOperation co = new CrudOperation();
                    co.setFieldChanges(fcs);
                    request = new BizRequest(getTestUserContextAtYrd1111());
                    request.addCrudOperation(co);
                    // Runs the ordCreateRailOrderAndHazards request with the yard test user
                    // context. An exception here fails with its message, and a failed response
                    // fails through assertTrueResponseSuccess.
                    response = CrudDelegate.executeBizRequest(request, "ordCreateRailOrderAndHazards");
                } catch (Exception ne) {
                    fail("Error in creating Rail Order" + ne);
                }
                assertTrueResponseSuccess("Rail Order not created", response);

                RailOrder railOrder = null;

                try {
                    railOrder = RailOrder.findRailOrder(roId1.trim(), lop);
                    assertNotNull(railOrder);
                    assertEquals("The rail order number should not be saved with white spaces in prefix and suffix",
                            railOrder.getEqboNbr(), roId1.trim());
                } catch (Exception e) {
                    fail("Error on finding Rail Order" + e);
                }

                try {
                    railOrder = null;
                    // A create with the trimmed number, the same line and no train visit must
                    // raise DUPLICATE_RAIL_ORDER.
                    railOrder = RailOrder.create(roId1.trim(), lop, null, FreightKindEnum.FCL, null, null, null, null);
                    // If create returns, fail throws an Error rather than an Exception, which
                    // bypasses the catch. Only a thrown exception reaches assertException.
                    fail("Duplicate Rail Order should not be created");
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.DUPLICATE_RAIL_ORDER);
                    assertNull(railOrder);
                }
            }
        });
    }

    public void commentedtestCreateBookingWithDepartedVesselVisit() {
        startHibernateWithUser(_testOrdersUser1);
        try {
            CarrierManager cm = (CarrierManager) Roastery.getBean("carrierManager");
            cm.transitionCarrierAndUnitsOnboard(CarrierVisitPhaseEnum.CLOSED, _vv, null, false);
            RailOrder ro = RailOrder.createRailOrder(getRoFieldChanges());
            assertNull(ro);

        } catch (Exception e) {
            assertException(e, OrdersPropertyKeys.ERRKEY__VESSEL_ALREADY_LEFT);
        }
        endHibernate();
    }

    /**
     * Builds the field changes for an order numbered _eqoNbr. Line, complex, agent, trucker and
     * railroad go in by gkey. Load and first discharge routing points go in by point gkey. Origin
     * and destination are free text. Every fixture field read here must already be set by setUp.
     */
    private FieldChanges getRoFieldChanges() {
        FieldChanges roAttributes = new FieldChanges();
        roAttributes.setFieldChange(InventoryField.EQBO_NBR, _eqoNbr);
        roAttributes.setFieldChange(OrdersField.EQO_LINE, _lineOperator1.getBzuGkey());
        roAttributes.setFieldChange(OrdersField.EQO_COMPLEX, _complex.getCpxGkey());
        roAttributes.setFieldChange(OrdersField.EQO_AGENT, _lineAgent1.getBzuGkey());
        roAttributes.setFieldChange(OrdersField.EQO_TRUCK_CO, _trucker1.getBzuGkey());
        roAttributes.setFieldChange(OrdersField.EQO_RAIL_ROAD, _railroad1.getBzuGkey());
        roAttributes.setFieldChange(OrdersField.EQO_POL, _pol.getPointGkey());
        roAttributes.setFieldChange(OrdersField.EQO_POD1, _pod1.getPointGkey());
        roAttributes.setFieldChange(OrdersField.EQO_ORIGIN, "origin");
        roAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "destination");
        // The equipment status field is given a FreightKindEnum value, FCL.
        roAttributes.setFieldChange(OrdersField.EQO_EQ_STATUS, FreightKindEnum.FCL);
        return roAttributes;
    }


    /**
     * Creates the same number twice on the same train visit with LINEOP_BKG_UNIQUE off. The second
     * create must fail with DUPLICATE_RAIL_ORDER_VV, the per-visit duplicate key.
     */
    public void testRailOrderIdUniquenessByTVisitWithNoBkUq() {
        final String roId1 = "ROTST1";
        final String lineOp = "LINE1";
        final String tvisit = "TVONE";

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CarrierVisit cv = null;

                ScopedBizUnit lop = findOrCreateTestScopedBizUnit(lineOp, BizRoleEnum.LINEOP);

                LineOperator line = LineOperator.findLineOperatorById(lineOp);

                line.setFieldValue(ArgoRefField.LINEOP_BKG_UNIQUE, Boolean.FALSE);

                cv = createTrainVisit(tvisit, lineOp);


                purgeRailOrder(roId1.trim(), lop);

                RailOrder railOrder = RailOrder.create(roId1, lop, cv, FreightKindEnum.FCL, null, null, null, null);

                assertNotNull(railOrder);

                Serializable railOrderGkey = railOrder.getEqboGkey();

                // Reloads by gkey inside the same transaction before checking that the stored
                // number equals the trimmed id.
                railOrder = (RailOrder) _hibernateApi.load(RailOrder.class, railOrderGkey);

                assertNotNull(railOrder);

                assertEquals("The Rail Order should be created first to check uniqueness",
                        railOrder.getEqboNbr(), roId1.trim());

                try {
                    railOrder = null;
                    // Same number, line and visit as the first create; only the exception key
                    // tells the two flag settings apart.
                    railOrder = RailOrder.create(roId1, lop, cv, FreightKindEnum.FCL, null, null, null, null);
                    fail("Duplicate Rail Order on the same train visit should not be created");

                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.DUPLICATE_RAIL_ORDER_VV);
                    assertNull(railOrder);
                }
            }
        });

    }

    /**
     * The same steps with LINEOP_BKG_UNIQUE on: the duplicate now fails with DUPLICATE_RAIL_ORDER,
     * the key the no-visit duplicate test also expects, instead of the per-visit key.
     */
    public void testRailOrderIdUniquenessByTVisitWithBkUq() {
        final String roId1 = "ROTST2";
        final String lineOp = "LINE2";
        final String tvisit = "TVTWO";

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CarrierVisit cv = null;

                ScopedBizUnit lop = findOrCreateTestScopedBizUnit(lineOp, BizRoleEnum.LINEOP);

                LineOperator line = LineOperator.findLineOperatorById(lineOp);

                // Setting the flag to TRUE is the only difference from the test above, and it
                // switches the expected exception key.
                line.setFieldValue(ArgoRefField.LINEOP_BKG_UNIQUE, Boolean.TRUE);
                cv = createTrainVisit(tvisit, lineOp);


                purgeRailOrder(roId1.trim(), lop);

                RailOrder railOrder = RailOrder.create(roId1, lop, cv, FreightKindEnum.FCL, null, null, null, null);

                assertNotNull(railOrder);

                Serializable railOrderGkey = railOrder.getEqboGkey();

                railOrder = (RailOrder) _hibernateApi.load(RailOrder.class, railOrderGkey);

                assertNotNull(railOrder);

                assertEquals("The Rail Order should be created first to check uniqueness",
                        railOrder.getEqboNbr(), roId1.trim());

                try {
                    railOrder = null;
                    railOrder = RailOrder.create(roId1, lop, cv, FreightKindEnum.FCL, null, null, null, null);
                    fail("Duplicate Rail Order should not be created");

                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.DUPLICATE_RAIL_ORDER);
                    assertNull(railOrder);
                }
            }
        });
    }

    /**
     * Captures the user context at the yard, then the thread's yard, its facility and that
     * facility's complex, all inside one session. getTestUserContext returns the user stored here.
     */
    private void setupOrdersUserContext() {
        startHibernateAtYard1111();
        _testOrdersUser1 = getTestUserContextAtYrd1111();
        _yard = ContextHelper.getThreadYard();
        _facility = _yard.getYrdFacility();
        _complex = _facility.getFcyComplex();
        endHibernate();
    }


    /**
     * <p>
     * Reserves a unit for a domestic rail order and checks that the unit category is domestic.
     * </ p>
     */
    public void testReserveDomesticRO() {

        // The container, order and equipment type ids are fixed, so the unit purge and order purge
        // run first, each in its own session.
        final String ctrId = "ROTU1569211";
        final String eqTypeId = "4200";
        final String roId = "RODR1569211";

        final String railRoadId = _railroad1.getBzuId();
        Serializable unitGkey = null;
        Serializable ufvGkey = null;
        Serializable roGkey = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        endHibernate();

        startHibernateAtYard1111();
        // Orders are purged under test line operator 1.
        purgeRailOrder(roId, getTestLineOp1());
        endHibernate();

        startHibernateAtYard1111();
        EquipType eqType = EquipType.findOrCreateEquipType(eqTypeId);

        try {
            RailOrder ro = createRailOrder(roId, railRoadId, "POPEYE");
            // DOMESTIC is set on the order before any unit is reserved. The final assertion checks
            // it reached the unit.
            ro.setEqoCategory(UnitCategoryEnum.DOMESTIC);
            roGkey = ro.getEqboGkey();
            // One item of quantity 50 for type 4200, created or found on the order.
            EquipmentOrderItem.findOrCreateOrderItem(ro, 50L, eqType);

            // makeUfv puts the container in the yard at S40_YARD. Its UFV gkey is what the
            // reservation request takes.
            UnitFacilityVisit ufv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD);
            ufvGkey = ufv.getUfvGkey();
            Unit unit = ufv.getUfvUnit();
            // The unit's line operator is test line op 1. Below, the container's equipment
            // operator is set to the same biz unit by gkey.
            unit.updateLineOperator(getTestLineOp1());
            makeUnitReservable(unit, eqType);
            unitGkey = unit.getUnitGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }


        endHibernate();

        startHibernateAtYard1111();
        Container ctr = Container.findContainer(ctrId);
        // The equipment operator is written and committed in its own session before the request
        // runs.
        ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, getTestLineOp1().getBzuGkey());
        endHibernate();

        // Runs the invReserveEquipmentByUfvs request with no test session open. UFV keys go as a
        // one-element Serializable array, and the order key goes as the string form of the order
        // gkey.
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(),
                new Serializable[]{ufvGkey});
        req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(roGkey));
        BizResponse response = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
        assertTrueResponseSuccess(response);

        startHibernateAtYard1111();
        // Hydrates the unit in a new session after the request. Its category must now be DOMESTIC,
        // taken from the order.
        Unit unit = Unit.hydrate(unitGkey);
        assertEquals(UnitCategoryEnum.DOMESTIC, unit.getUnitCategory());
        endHibernate();
    }

    protected void setupRoutingPoints() {
        startHibernateAtYard1111();
        // COMMIT flush mode makes Hibernate flush only at commit in this session, not before each
        // query.
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        // The load point is the thread facility's own routing point, and the first discharge point
        // is the fixture routing point 5.
        _pol = ContextHelper.getThreadFacility().getFcyRoutingPoint();
        _pod1 = getRoutingPoint5();
        endHibernate();
    }



    /**
     * <p>
     * Tests reserving a unit from an order item of a domestic rail order.
     * </ p>
     */
    public void testReserveDomesticRailOrderFromEqoi() {

        // Same setup as testReserveDomesticRO, but reserves through ordReserveEquipment with the
        // item gkey and the full container id, instead of UFV keys and the order key.
        final String ctrId = "ROQU1569222";
        final String roId = "ROQ6336";
        final String eqTypeId = "4200";
        final String railRoadId = _railroad1.getBzuId();

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        endHibernate();

        startHibernateAtYard1111();
        purgeRailOrder(roId, getTestLineOp1());
        endHibernate();

        Serializable unitGkey = null;
        Serializable roItemGkey = null;
        startHibernateAtYard1111();
        EquipType eqType = EquipType.findOrCreateEquipType(eqTypeId);
        try {
            RailOrder ro = createRailOrder(roId, railRoadId, "POPEYE");
            ro.setEqoCategory(UnitCategoryEnum.DOMESTIC);
            EquipmentOrderItem roItem = EquipmentOrderItem.findOrCreateOrderItem(ro, 50L, eqType);
            // Only the item gkey is needed here, because this request is addressed to the item
            // rather than to the order.
            roItemGkey = roItem.getEqboiGkey();

            UnitFacilityVisit ufv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD);
            Unit unit = ufv.getUfvUnit();
            unit.updateLineOperator(getTestLineOp1());
            makeUnitReservable(unit, eqType);
            unitGkey = unit.getUnitGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }


        endHibernate();

        startHibernateAtYard1111();
        Container ctr = Container.findContainer(ctrId);
        ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, getTestLineOp1().getBzuGkey());
        endHibernate();

        //Reserve equipment for the order.
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        // The parameter names are the string forms of the field ids for the item gkey and the full
        // equipment id.
        request.setParameter(InventoryField.EQBOI_GKEY.toString(), roItemGkey);
        request.setParameter(ArgoRefField.EQ_ID_FULL.toString(), ctrId);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordReserveEquipment");
        assertTrueResponseSuccess(response);


        startHibernateAtYard1111();
        // Reserving from the item sets the unit category from the order, so DOMESTIC is expected.
        Unit unit = Unit.hydrate(unitGkey);
        assertEquals(UnitCategoryEnum.DOMESTIC, unit.getUnitCategory());
        endHibernate();
    }


    /**
     * <p>
     * Verifies that changing the category of a rail order updates the category of the reserved unit.
     * </ p>
     */
    public void testVerifyUnitCategoryWhenRoCategoryChanged() {

        // After reserving a unit for a DOMESTIC order, the order category is changed to EXPORT,
        // and the reserved unit's category must follow.
        final String ctrId = "ROCU1569444";
        final String roId = "ROC4554";
        final String eqTypeId = "4200";
        final String railRoadId = _railroad1.getBzuId();
        Serializable unitGkey = null;
        Serializable roGkey = null;
        Serializable roItemGkey = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        endHibernate();

        startHibernateAtYard1111();
        purgeRailOrder(roId, getTestLineOp1());
        endHibernate();

        startHibernateAtYard1111();
        EquipType eqType = EquipType.findOrCreateEquipType(eqTypeId);
        try {
            RailOrder ro = createRailOrder(roId, railRoadId, "POPEYE");
            roGkey = ro.getEqboGkey();
            ro.setEqoCategory(UnitCategoryEnum.DOMESTIC);
            EquipmentOrderItem roItem = EquipmentOrderItem.findOrCreateOrderItem(ro, 50L, eqType);
            roItemGkey = roItem.getEqboiGkey();
            UnitFacilityVisit ufv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD);
            Unit unit = ufv.getUfvUnit();
            unit.updateLineOperator(getTestLineOp1());
            makeUnitReservable(unit, eqType);
            unitGkey = unit.getUnitGkey();
        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }

        endHibernate();

        startHibernateAtYard1111();
        Container ctr = Container.findContainer(ctrId);
        ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, getTestLineOp1().getBzuGkey());
        endHibernate();

        //Reserve equipment for the order.
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.setParameter(InventoryField.EQBOI_GKEY.toString(), roItemGkey);
        request.setParameter(ArgoRefField.EQ_ID_FULL.toString(), ctrId);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordReserveEquipment");
        // The first half repeats the item-based reservation and checks the unit is DOMESTIC.
        assertTrueResponseSuccess(response);
        // Verify that Unit category is Domestic
        startHibernateAtYard1111();
        Unit unit = Unit.hydrate(unitGkey);
        assertEquals(UnitCategoryEnum.DOMESTIC, unit.getUnitCategory());
        endHibernate();
        //Change the Rail Order category to EXPORT through the rail order update
        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.EQO_CATEGORY, UnitCategoryEnum.EXPORT);
        // Runs as a separate request outside any session, changing only the category field of the
        // order with gkey roGkey.
        OrdersDelegate.updateRailOrderAndHazards(getTestUserContextAtYrd1111(), fcs, roGkey);
        //Now verify the Unit category of a unit
        startHibernateAtYard1111();
        // Reloads the unit by container id in a new session and expects EXPORT.
        unit = reloadUnitById(ctrId);
        assertEquals(UnitCategoryEnum.EXPORT, unit.getUnitCategory());
        endHibernate();
    }



    /**
     * <p>
     * Verifies that the rail order destination is propagated to the reserved unit when the line operator
     * rolls bookings.
     * </ p>
     */
    public void testAutoRollForRailOrder() {

        // Sets the line's booking roll to ROLL, reserves a unit for an order tied to a train
        // visit, then changes the order destination to ADL and checks that the unit's goods
        // destination matches.
        final String ctrId = "ROTU2619011";
        final String eqTypeId = "4200";
        final String roId = "RODR2619022";
        final String trainVisitId = "TR26190";
        final String railRoadId = _railroad1.getBzuId();
        Serializable unitGkey = null;
        Serializable ufvGkey = null;
        Serializable roGkey = null;

        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        endHibernate();

        startHibernateAtYard1111();
        purgeRailOrder(roId, getTestLineOp1());
        endHibernate();

        // Before performing the test, save the current Line Operator setting for Auto Roll
        // and set it to roll.
        startHibernateAtYard1111();
        LineOperator line = LineOperator.resolveLineOprFromScopedBizUnit(getTestLineOp1());
        // The previous roll value is saved before the change and written back in the finally
        // block, so the line's setting survives even if the test fails.
        BookingRollEnum autoRollPrevVal = line.getLineopBkgRoll();
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, BookingRollEnum.ROLL);
        _hibernateApi.save(line);
        endHibernate();

        try {
            // The train visit is created outside a session. It is rehydrated by gkey in the next
            // session before being set on the order.
            CarrierVisit outTrain = createTestTrainVisit(trainVisitId);

            startHibernateAtYard1111();
            EquipType eqType = EquipType.findOrCreateEquipType(eqTypeId);
            try {
                RailOrder ro = createRailOrder(roId, railRoadId, "POPEYE");
                ro.setEqoCategory(UnitCategoryEnum.DOMESTIC);
                outTrain = CarrierVisit.hydrate(outTrain.getCvGkey());
                ro.setEqoTrainVisit(outTrain);
                roGkey = ro.getEqboGkey();
                EquipmentOrderItem.findOrCreateOrderItem(ro, 50L, eqType);

                UnitFacilityVisit ufv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD);
                ufvGkey = ufv.getUfvGkey();
                Unit unit = ufv.getUfvUnit();
                unit.updateLineOperator(getTestLineOp1());
                makeUnitReservable(unit, eqType);
                unitGkey = unit.getUnitGkey();
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }

            endHibernate();

            startHibernateAtYard1111();
            Container ctr = Container.findContainer(ctrId);
            ctr.setFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR, getTestLineOp1().getBzuGkey());
            endHibernate();

            BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
            req.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(),
                    new Serializable[]{ufvGkey});
            req.setParameter(InventoryBizMetafield.ORDER_KEY.getFieldId(), String.valueOf(roGkey));
            // Reserves by UFV keys and order key, as in testReserveDomesticRO.
            BizResponse response = CrudDelegate.executeBizRequest(req, "invReserveEquipmentByUfvs");
            assertTrueResponseSuccess(response);
            startHibernateAtYard1111();
            // Update the Rail Order Destination To ADL, this should be propogated to the unit.
            RailOrder ro = (RailOrder) _hibernateApi.load(RailOrder.class, roGkey);
            ro.setEqoDestination("ADL");
            endHibernate();
            // Verify that the Unit's destination is the Rail Order destination
            startHibernateAtYard1111();
            ro = (RailOrder) _hibernateApi.load(RailOrder.class, roGkey);
            Unit unit = Unit.hydrate(unitGkey);
            // Compares the reloaded order's destination with the unit's goods destination, so it
            // passes only if ADL reached the unit.
            assertEquals(ro.getEqoDestination(), unit.getUnitGoods().getGdsDestination());
            endHibernate();

        } finally {
            // Revert the Line Operator setting back to original value
            startHibernateAtYard1111();
            // The line is resolved again because the object from the setup session belongs to an
            // ended session.
            line = LineOperator.resolveLineOprFromScopedBizUnit(getTestLineOp1());
            line.setFieldValue(ArgoRefField.LINEOP_BKG_ROLL, autoRollPrevVal);
            _hibernateApi.save(line);
            endHibernate();
        }
    }

    /**
     * <p>
     * Verifies that the O/B actual carrier of the UFV and the declared O/B carrier of the unit are both the
     * generic train for a storage container reserved for a rail order.
     * </ p>
     */
    public void testToCheckDecOBActualOBForEmptyStrgeContForRailOrder() {
        // Creates a STORAGE order for a new railroad and line id UNK. It reserves a UNK unit on
        // the item through its UFV, then expects both the actual outbound carrier of the visit and
        // the declared carrier of the unit routing to be GEN_TRAIN.
        final String ctrId = "LGKC42001111";
        final String roId = "ROQ36369";
        final String eqTypeId = "4200";
        String railRoadId = null;
        String lineOp = "UNK";
        startHibernateAtYard1111();
        purgeUnitsByEqId(ctrId);
        // COMMIT flush mode defers flushes to commit while the unit is purged and the railroad is
        // found or created.
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        IBizUnitManager bizUnitManager = getBizUnitManager();
        ScopedBizUnit railroad1 = bizUnitManager.findOrCreateScopedBizUnit("TESTRR36369", BizRoleEnum.RAILROAD);
        endHibernate();
        // The railroad id is read after endHibernate and used in the next session to create the
        // order.
        railRoadId = railroad1.getBzuId();
        Serializable unitGkey = null;
        Serializable roItemGkey = null;
        startHibernateAtYard1111();
        EquipType eqType = EquipType.findOrCreateEquipType(eqTypeId);

        try {
            RailOrder ro = createRailOrder(roId, railRoadId, lineOp);
            ro.setEqoCategory(UnitCategoryEnum.STORAGE);
            // One item of quantity 10 for type 4200.
            EquipmentOrderItem roItem = EquipmentOrderItem.findOrCreateOrderItem(ro, 10L, eqType);
            roItemGkey = roItem.getEqboiGkey();

            UnitFacilityVisit ufv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD);
            Unit unit = ufv.getUfvUnit();

            // The unit's line operator is the same UNK biz unit as the order's line, which the
            // next assertion relies on.
            unit.updateLineOperator(findOrCreateTestScopedBizUnit(lineOp, BizRoleEnum.LINEOP));

            makeUnitReservable(unit, eqType);
            unitGkey = unit.getUnitGkey();
            // Order line and unit equipment operator must match by id before the reservation.
            assertEquals("Order Line and Equipment Order Does not Match ", ro.getEqoLine().getBzuId(),
                    unit.getUnitPrimaryUe().getUeEqOperator().getBzuId());
            // Reserves directly on the item by UFV for the thread complex, with no business
            // request.
            roItem.reservePrimaryEquipmentByUfv(ufv, ContextHelper.getThreadComplex());


        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        endHibernate();
        startHibernateAtYard1111();
        //  verifying obCv and declared CV of a unit
        Unit unit = Unit.hydrate(unitGkey);
        // Takes the facility's newest visit for the unit. Both carrier ids must be GEN_TRAIN.
        UnitFacilityVisit ufv = unit.getUfvForFacilityNewest(ContextHelper.getThreadFacility());
        assertEquals("O/B Actual field value should be GEN_TRAIN but find GEN_TRUCK ", "GEN_TRAIN",
                ufv.getUfvActualObCv().getCvId());
        assertEquals("O/B Declared Mode value should be GEN_TRAIN but find GEN_TRUCK ", "GEN_TRAIN",
                ufv.getUfvUnit().getUnitRouting().getRtgDeclaredCv().getCvId());
        endHibernate();
    }


    /**
     * <p>
     * Verifies that a user attached to an agent only sees the rail orders of that agent.
     * </ p>
     */
    public void testRailOrderInstanceSecurityUserAsAgent() {
        // Two agents each own one order on the same line and railroad. A user bound to the first
        // agent must see only that agent's order, while the test user sees both.
        final String agntoneId = "AONEID";
        final String agnttwoId = "ATWOID";

        final String lineId = "LONEID";
        final String railroadId = "RAILID";
        final String roNbr1 = "RONBR1";
        final String roNbr2 = "RONBR2";
        final String userId = "UST200";
        final String roleId = "RLE200";
        final String ctrId = "MATU2938763";

        // Single-element arrays carry gkeys out of the anonymous callbacks: captured locals must
        // be final, but their elements can still be written.
        final Serializable[] agentGkey = new Serializable[2];
        final Serializable[] ufvGkey = new Serializable[1];
        final Serializable[] ro1Gkey = new Serializable[1];
        final Serializable[] ro2Gkey = new Serializable[1];
        final Serializable[] roItem1Gkey = new Serializable[1];

        final Serializable[] userGkey = new Serializable[1];
        final Serializable[] roleGkey = new Serializable[1];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                final ScopedBizUnit lineOperator = findOrCreateTestScopedBizUnit(lineId, BizRoleEnum.LINEOP);

                // Both order numbers and the container are purged first, so the visibility counts
                // below are not skewed by earlier runs.
                purgeRailOrder(roNbr1, lineOperator);

                purgeRailOrder(roNbr2, lineOperator);

                purgeUnitsByEqId(ctrId);
                // Create an agent which has to be attached to the user.

                ScopedBizUnit agntOne = findOrCreateTestScopedBizUnit(agntoneId, BizRoleEnum.AGENT);

                ScopedBizUnit agntTwo = findOrCreateTestScopedBizUnit(agnttwoId, BizRoleEnum.AGENT);

                findOrCreateTestScopedBizUnit(railroadId, BizRoleEnum.RAILROAD);

                // The 2200 container on line LONEID is ensured before makeUfv places it in the
                // yard.
                findOrCreateTestCtr(ctrId, "2200", lineId);
                assert agntOne != null;
                agentGkey[0] = agntOne.getBzuGkey();

                assert agntTwo != null;
                agentGkey[1] = agntTwo.getBzuGkey();

                // Create and/or find the unit
                try {
                    UnitFacilityVisit ufv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD);
                    assertNotNull(ufv);
                    Unit unit = ufv.getUfvUnit();
                    unit.updateLineOperator(lineOperator);
                    // The unit is made empty, and its live visit's outbound carrier is set to the
                    // complex's generic train visit.
                    unit.updateFreightKind(FreightKindEnum.MTY);
                    unit.getUnitActiveUfvNowActive().updateObCv
                            (CarrierVisit.getGenericTrainVisit(ContextHelper.getThreadComplex()));

                    // 1. Create a Rail Order with Agent as AONEID.
                    RailOrder railOrderOne = createRailOrder(roNbr1, railroadId, lineId);
                    // The first order gets agent AONEID; this is the order the agent's user must
                    // see.
                    railOrderOne.setEqoAgent(agntOne);
                    ro1Gkey[0] = railOrderOne.getEqboGkey();
                    //Create 2200 basic Order line of quantity 10
                    EquipmentOrderItem roItem1 = createBookingItem(railOrderOne, getBasic2200EquipType(), new Long(10));
                    roItem1Gkey[0] = roItem1.getEqboiGkey();

                    //2.  Create a second Rail Order with Agent as ATWOID
                    RailOrder railOrderTwo = createRailOrder(roNbr2, railroadId, lineId);
                    railOrderTwo.setEqoAgent(agntTwo);
                    ro2Gkey[0] = railOrderTwo.getEqboGkey();
                    //Create 4000 basic Order line of quantity 5
                    createBookingItem(railOrderTwo, getBasic4000EquipType(), new Long(5));

                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
                // Find/Create the User
                userGkey[0] = createUser(userId, null, null, agentGkey[0]);

                //Provide Privileges to all Rail Order & Unit Fetch
                IPrivilege[] privileges = new IPrivilege[]{
                        ArgoPrivs.RAIL_ORDER_EQUIPMENT_VIEW, ArgoPrivs.RAIL_ORDERS_VIEW,
                        ArgoPrivs.RAIL_ORDERS_ADD, ArgoPrivs.RAIL_ORDERS_EDIT,
                        ArgoPrivs.RAIL_ORDER_EQUIPMENT_ADD, ArgoPrivs.RAIL_ORDER_EQUIPMENT_EDIT
                };
                // One role holds all six rail order view, add and edit privileges, so what the
                // user can see depends on the agent, not on missing privileges.
                roleGkey[0] = createRole(roleId, privileges);

                // Actually bind up the user to the role
                assignUserToRole(userGkey[0], roleGkey[0]);

                //Find all the Rail Orders in the test user context; both created orders are visible.
                DomainQuery dq = QueryUtils.createDomainQuery("RailOrder");
                List<RailOrder> railOrdersList = _hibernateApi.findEntitiesByDomainQuery(dq);

                assertNotNull(railOrdersList);

                // Under the test user context both orders are visible. The check is at least 2
                // rather than exactly 2, so orders stored by other tests do not break it.
                assertTrue(railOrdersList.size() >= 2);
            }
        });

        // Now log in as the user we created and behave like that user
        UserContext uc = getAuthenticatedUserContext(userId, userId,
                getTestUserContextAtYrd1111().getScopeCoordinate());
        new PersistenceTemplate(uc).throwIfError().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                DomainQuery dq = QueryUtils.createDomainQuery("RailOrder");
                // The same unfiltered RailOrder domain query, now run as the agent's user.
                List<RailOrder> railOrdersList = _hibernateApi.findEntitiesByDomainQuery(dq);

                assertNotNull(railOrdersList);
                //Finds only One
                assertEquals(1, railOrdersList.size());
                // Exactly one order comes back: RONBR1, the one with agent AONEID.
                assertEquals(roNbr1, railOrdersList.get(0).getEqboNbr());
            }
        });
    }

    @Override
    public UserContext getTestUserContext() {
        // Returns the context stored by setupOrdersUserContext; it is null until setUp has run
        // that step.
        return _testOrdersUser1;
    }

    /**
     * Finds or creates organization TestLine, a master line-op unit under LINE_ID, the scoped line
     * operator and the LineOperator for the same id, agent Agent1, hauler trucker1 and the
     * railroad, all in one session with COMMIT flush mode.
     */
    protected void setupOrganizations() {
        startHibernateAtYard1111();
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        IBizUnitManager bizUnitManager = getBizUnitManager();
        _org1 = Organization.findOrCreateOrganization("TestLine", "TestShippingLine", "CO");
        _masterOrganization1 = MasterBizUnit.findOrCreateBizUnit(LINE_ID, BizRoleEnum.LINEOP, _org1);
        _lineOperator1 = bizUnitManager.findOrCreateScopedBizUnit(LINE_ID, BizRoleEnum.LINEOP);
        _lineOperator2 = LineOperator.findOrCreateLineOperator(LINE_ID);

        _lineAgent1 = bizUnitManager.findOrCreateScopedBizUnit("Agent1", BizRoleEnum.AGENT);
        _trucker1 = bizUnitManager.findOrCreateScopedBizUnit("trucker1", BizRoleEnum.HAULIER);
        _railroad1 = bizUnitManager.findOrCreateScopedBizUnit(RAIL_ROAD_ID, BizRoleEnum.RAILROAD);

        endHibernate();
    }

    /**
     * Builds the visit through createTestVesselVisit at the thread facility, deriving every
     * identifier from inCvId. For TVONE, the service, vessel id and name are TVONE, and the Lloyds
     * id, call, inbound and outbound voyages are TVONE_L, TVONE_C, TVONE_I and TVONE_O.
     */
    private CarrierVisit createTrainVisit(String inCvId, String inLineId) {
        Facility facility = ContextHelper.getThreadFacility();
        facility.getFcyRoutingPoint().getPointId();

        String vesSrvc = inCvId;
        String vesId = inCvId;
        String vesName = inCvId;
        String lloydsId = inCvId + "_L";
        String call = inCvId + "_C";
        String ibVoy = inCvId + "_I";
        String obVoy = inCvId + "_O";
        // The last argument is passed as null.
        CarrierVisit cv = getVvFinder().createTestVesselVisit(facility, VES_CLASS,
                vesSrvc, inLineId, inCvId, vesId, vesName, lloydsId, call, ibVoy, obVoy, null);

        return cv;
    }

    protected void setupVesselVisit() {
        startHibernateAtYard1111();
        _vv = createVesselVisit(VES_ID, LINE_ID);
        endHibernate();
    }

    private CarrierVisit createVesselVisit(String inCvId, String inLineId) {
        Facility facility = ContextHelper.getThreadFacility();
        String currentPort = facility.getFcyRoutingPoint().getPointId();

        String vesSrvc = inCvId;
        String vesId = inCvId;
        String vesName = inCvId;
        String lloydsId = inCvId + "_L";
        String call = inCvId + "_C";
        String ibVoy = inCvId + "_I";
        String obVoy = inCvId + "_O";
        CarrierVisit cv = getVvFinder().createTestVesselVisit(facility, VES_CLASS,
                vesSrvc, inLineId, inCvId, vesId, vesName, lloydsId, call, ibVoy, obVoy, null);

        LOGGER.info("cvd:" + cv.getCvCvd());
        LOGGER.info("Itinerary:" + cv.getCvCvd().getCvdItinerary());
        cv.getCvCvd().getCvdItinerary().addCarrierCall("OAK", "1", "O", new String[]{"LYT", "LAX"});
        cv.getCvCvd().getCvdItinerary().addCarrierCall(currentPort, "1", "L", new String[]{"LYT", "LAX"});
        cv.getCvCvd().getCvdItinerary().addCarrierCall("SIN", "1", "S", new String[]{"LYT", "LAX"});

        return cv;
    }

    private void setupTrainVisit() {
        startHibernateAtYard1111();

        _vv = createTrainVisit(TRAIN_ID, LINE_ID);

        endHibernate();
    }

    /**
     * Looks the container up first and creates it only when absent, with type 2200 and TESTING
     * data source. Repeated setUp runs therefore reuse one container.
     */
    protected void setupContainer() {
        startHibernateAtYard1111();
        _ctr1 = Container.findContainer(UNADVISED_CTR_1);
        if (_ctr1 == null) {
            try {
                _ctr1 = Container.findOrCreateContainer(UNADVISED_CTR_1, "2200", DataSourceEnum.TESTING);
            } catch (BizViolation e) {
                fail("Exception encountered in create container-_unadvisedCtr1: " + e.getMessage());
                failOnException("", e);
            }
        }
        endHibernate();
    }

    /**
     * Order number used by getRoFieldChanges.
     */
    private String _eqoNbr = "TESTRAILORDER";
    /**
     * Yard, facility and complex captured by setupOrdersUserContext; getRoFieldChanges reads
     * _complex.
     */
    private Yard _yard;
    private Facility _facility;
    private Complex _complex;
    /**
     * Load and first discharge routing points set by setupRoutingPoints and sent by gkey in
     * getRoFieldChanges.
     */
    private RoutingPoint _pol;
    private RoutingPoint _pod1;
    private Container _ctr1 = null;
    private Organization _org1;
    private MasterBizUnit _masterOrganization1;
    /**
     * Line operator, agent, trucker and railroad units set by setupOrganizations;
     * getRoFieldChanges uses their gkeys, and several tests read _railroad1's id.
     */
    private ScopedBizUnit _lineOperator1;
    private ScopedBizUnit _lineAgent1;
    private ScopedBizUnit _trucker1;
    private ScopedBizUnit _railroad1;
    private LineOperator _lineOperator2;
    private CarrierVisit _vv;
    /**
     * User context returned by getTestUserContext.
     */
    private UserContext _testOrdersUser1;
    private static final Logger LOGGER = Logger.getLogger(RailOrderSaTestSuite.class);
}
