/*
 * Exercises the inventory business requests that validate unit facility visits before a booking
 * number is defined, and that unreserve equipment from an order. setUp creates three containers,
 * gives each a preadvised road unit, and advises each unit to the facility at a generic truck
 * position. It then reloads the units in a new session to record their facility-visit keys and two
 * line operators. Each test saves its data changes in a session, ends the session, and only then
 * sends a BizRequest through CrudDelegate, carrying primary keys rather than entities between
 * sessions. tearDown deletes whatever the stored keys point to.
 */
package com.talbero.orders.business;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.business.eqorders.AbstractOrdersTestCase;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.security.business.organization.Organization;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Logger;

/**
 * JUnit 3 test case: every public test method runs between its own setUp and tearDown, so the
 * three units and their visit keys are rebuilt for each test.
 */
public class InventoryFacadeReserveUnitSaTestSuite extends AbstractOrdersTestCase {

    /**
     * Context of the test user at the yard, set in setUp; every BizRequest in the tests is built
     * with it.
     */
    private UserContext _user;
    private static final Logger LOGGER = Logger.getLogger(InventoryFacadeReserveUnitSaTestSuite.class);

    /**
     * Primary keys of the three units created in setUp; tearDown deletes the unit for each
     * non-null key and then nulls it.
     */
    private Serializable _unit1Gkey;
    private Serializable _unit2Gkey;
    private Serializable _unit3Gkey;
    /**
     * Facility-visit keys read after the units are reloaded; testValidateUfvForReserve passes them
     * as the request's unit-facility-visit keys.
     */
    private Serializable _ufv1Gkey;
    private Serializable _ufv2Gkey;
    private Serializable _ufv3Gkey;

    /**
     * Keys of two line operators, written into the units' line operator field to make their lines
     * match or differ.
     */
    private Serializable _line1Key;
    private Serializable _line2Key;

    /**
     * Order item and order keys; when set, tearDown deletes each in its own session, item before
     * order.
     */
    private Serializable _eqboItemKey;
    private Serializable _eqboKey;

    public InventoryFacadeReserveUnitSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * Builds the suite by reflection from the public test methods, as JUnit 3 does.
     */
    public static Test suite() {
        return new TestSuite(InventoryFacadeReserveUnitSaTestSuite.class);
    }

    /**
     * Creates the shared units in one session, then reads their visits in a second, because the
     * visit set is taken from units freshly loaded after the advise calls were saved.
     */
    protected void setUp() throws Exception {
        super.setUp();
        startHibernateAtYard1111();
        _user = getTestUserContextAtYrd1111();

        // Declared outside the try so the advise step below can use them; a lookup failure is
        // reported through failOnException.
        Container eq1 = null;
        Container eq2 = null;
        Container eq3 = null;
        try {
        // Find-or-create lets repeated runs reuse the same containers instead of creating new
        // ones.
        eq1 = Container.findOrCreateContainer("JJSU87235411", "2200", DataSourceEnum.TESTING);
        eq2 = Container.findOrCreateContainer("JJSU87235412", "2201", DataSourceEnum.TESTING);
        eq3 = Container.findOrCreateContainer("JJSU87235413", "2201", DataSourceEnum.TESTING);
        }
        catch(Exception e) {
            failOnException("", e);
        }
        Complex complex = getCpx11();
        Facility facility = ContextHelper.getThreadFacility();
        // The generic truck visit of the complex serves as the position each unit is advised at.
        CarrierVisit someTruck = CarrierVisit.getGenericTruckVisit(complex);
        UnitManager um = (UnitManager) Roastery.getBean("unitManager");

        try {
            // Each container gets a preadvised road unit whose key is kept for reloading in later
            // sessions.
            Unit unit1 = findOrCreatePreadvisedRoadUnit(eq1);
            _unit1Gkey = unit1.getPrimaryKey();

            Unit unit2 = findOrCreatePreadvisedRoadUnit(eq2);
            _unit2Gkey = unit2.getPrimaryKey();

            Unit unit3 = findOrCreatePreadvisedRoadUnit(eq3);
            _unit3Gkey = unit3.getPrimaryKey();

            // Advising to the facility gives each unit a facility visit, which is what the stored
            // visit keys refer to.
            unit1.adviseToFacility(facility, LocPosition.createLocPosition(someTruck, null, null), null);
            unit2.adviseToFacility(facility, LocPosition.createLocPosition(someTruck, null, null), null);
            unit3.adviseToFacility(facility, LocPosition.createLocPosition(someTruck, null, null), null);
        }
        catch(BizViolation bv) {
            failOnException("", bv);
        }

        // Ending and restarting the session means the units are loaded again from saved state
        // before their visits are read.
        endHibernate();
        startHibernateAtYard1111();

        Unit unit1 = loadUnit(_unit1Gkey);
        Unit unit2 = loadUnit(_unit2Gkey);
        Unit unit3 = loadUnit(_unit3Gkey);

        // Takes the first element of each unit's visit set; iterator().next() throws
        // NoSuchElementException if a unit has no visit.
        _ufv1Gkey = ((UnitFacilityVisit) unit1.getUnitUfvSet().iterator().next()).getUfvGkey();
        _ufv2Gkey = ((UnitFacilityVisit) unit2.getUnitUfvSet().iterator().next()).getUfvGkey();
        _ufv3Gkey = ((UnitFacilityVisit) unit3.getUnitUfvSet().iterator().next()).getUfvGkey();

        // Find-or-create, so repeated runs reuse the same organization.
        Organization org = Organization.findOrCreateOrganization("TEST_IFSTS", "Test Organization" , "Test type");
        org.getPrimaryKey();

        LineOperator line1 = LineOperator.findOrCreateLineOperator("TEST1_IFSTS");
        _line1Key = line1.getPrimaryKey();

        LineOperator line2 = LineOperator.findOrCreateLineOperator("TEST2_IFSTS");
        _line2Key = line2.getPrimaryKey();

        endHibernate();

    }

    /**
     * Deletes units in one session, the order item in a second and the order in a third; each key
     * is nulled after deletion so a later pass skips it.
     */
    protected void tearDown() throws Exception {
        super.tearDown();
        startHibernateAtYard1111();

        if (_unit1Gkey != null) {
            Unit unit = loadUnit(_unit1Gkey);
            ArgoUtils.carefulDelete(unit);
            LOGGER.info("Unit deleted");
            _unit1Gkey = null;
        }

        if (_unit2Gkey != null) {
            Unit unit = loadUnit(_unit2Gkey);
            ArgoUtils.carefulDelete(unit);
            LOGGER.info("Unit deleted");
            _unit2Gkey = null;
        }

        if (_unit3Gkey != null) {
            Unit unit = loadUnit(_unit3Gkey);
            ArgoUtils.carefulDelete(unit);
            LOGGER.info("Unit deleted");
            _unit3Gkey = null;
        }

        endHibernate();
        startHibernateAtYard1111();

        if (_eqboItemKey != null) {
            EqBaseOrderItem eqboItem = (EqBaseOrderItem) HibernateApi.getInstance().load(EqBaseOrderItem.class, _eqboItemKey);
            ArgoUtils.carefulDelete(eqboItem);
            LOGGER.info("eqboItem deleted");
            _eqboItemKey = null;
        }
        endHibernate();

        startHibernateAtYard1111();

        if (_eqboKey != null) {
            EqBaseOrderItem eqbo = (EqBaseOrderItem) HibernateApi.getInstance().load(EqBaseOrderItem.class, _eqboKey);
            ArgoUtils.carefulDelete(eqbo);
            LOGGER.info("eqbo deleted");
            _eqboKey = null;
        }
        endHibernate();
    }

    public void testValidateUfvForReserve() {
        BizRequest br = new BizRequest(_user);
        br.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), null);
        // The first call names the request; each later call re-sends the same BizRequest through
        // processBizRequest with only the key parameter or the unit data changed.
        BizResponse response = CrudDelegate.executeBizRequest(br, "invValidateUfvsForDefiningBkgNbr");
        assertTrue("missing expected 'no units selected message'", response.containsMessage(InventoryPropertyKeys.DEFINE_BKG_NBR_NO_UNITS_SELECTED));

        br.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[0]);
        response = CrudDelegate.processBizRequest(br);
        assertTrue("missing expected 'no units selected message'", response.containsMessage(InventoryPropertyKeys.DEFINE_BKG_NBR_NO_UNITS_SELECTED));

        // clear out the line ops.
        startHibernateAtYard1111();
        // Each unit's line operator is cleared and saved in one session, which ends before the
        // request is sent.
        Unit unit1 = loadUnit(_unit1Gkey);
        unit1.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, null);
        _hibernateApi.save(unit1);

        Unit unit2 = loadUnit(_unit2Gkey);
        unit2.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, null);
        _hibernateApi.save(unit2);

        Unit unit3 = loadUnit(_unit3Gkey);
        unit3.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, null);
        _hibernateApi.save(unit3);

        endHibernate();
        // put back all 3
        br.setParameter(InventoryBizMetafield.UNIT_FACILITY_VISIT_KEYS.getFieldId(), new Serializable[]{_ufv1Gkey, _ufv2Gkey, _ufv3Gkey});
        // With all three keys and no unit carrying a line, the validator reports that no line is
        // set.
        response = CrudDelegate.processBizRequest(br);
        assertTrue("missing expected 'no line message'", response.containsMessage(InventoryPropertyKeys.DEFINE_BKG_NBR_NO_LINE));

        // put back just one line op
        startHibernateAtYard1111();
        unit1 = loadUnit(_unit1Gkey);
        // Only unit 1 gets a line, and the no-line message is still expected, so one unit without
        // a line among the three is enough to raise it.
        unit1.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, _line1Key);
        _hibernateApi.save(unit1);
        endHibernate();
        response = CrudDelegate.processBizRequest(br);
        assertTrue("missing expected 'no line message'", response.containsMessage(InventoryPropertyKeys.DEFINE_BKG_NBR_NO_LINE));

        // put back other lines
        startHibernateAtYard1111();
        unit2 = loadUnit(_unit2Gkey);
        unit2.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, _line1Key);
        _hibernateApi.save(unit2);

        unit3 = loadUnit(_unit3Gkey);
        unit3.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, _line2Key);
        _hibernateApi.save(unit3);
        endHibernate();
        response = CrudDelegate.processBizRequest(br);
        assertTrue("missing expected 'not same line message'", response.containsMessage(InventoryPropertyKeys.DEFINE_BKG_NBR_NOT_SAME_LINE));

        // put back other line
        startHibernateAtYard1111();
        unit3 = loadUnit(_unit3Gkey);
        unit3.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, _line1Key);
        _hibernateApi.save(unit3);
        endHibernate();
        response = CrudDelegate.processBizRequest(br);
        assertTrue("No messages expected, but there were", response.getMessageCount() == 0);
    }

    /**
     * Reserves a yard unit for a booking item, makes it a full FCL import, and expects unreserving
     * by its visit key to be refused as not empty.
     */
    public void testUnReserveNotEmptyUnit() {
        String ctrId = "IFT1116661";
        String orderId = "IFT1116661";
        String vesId = "IFT1";

        startHibernateAtYard1111();
        Container ctr = findOrCreateTestCtr("IFT1116661", "2200", getTestLineOp1().getBzuId());
        Serializable ctrGkey = ctr.getEqGkey();
        // Purges every unit on this container in the complex so the yard unit created below is the
        // only one using it.
        Collection units = getFndr().findAllUnitsUsingEq(getCpx11(), ctr);
        Iterator iterator = units.iterator();
        while (iterator.hasNext()) {
            Unit unit = (Unit) iterator.next();
            unit.purge();
        }
        endHibernate();
        startHibernateAtYard1111();
        // The container is reloaded because the session that found it has ended.
        ctr = (Container) HibernateApi.getInstance().load(Container.class, ctrGkey);

        Unit unit = null;

        try {

            unit = createYardUnit(ctr, getYrd1111(), "1", CarrierVisit.getGenericVesselVisit(getCpx11()), CarrierVisit.getGenericTruckVisit(getCpx11()));

        }
        catch (BizViolation inBizViolation) {
            fail("yard unit could not be created");
        }

        // The visit key is read now because the request is sent only after this session ends.
        Serializable ufvGkey = unit.getUnitActiveUfvNowActive().getUfvGkey();

        Booking bkg = createBooking("IFT1116661", "IFT1", getTestLineOp1().getBzuId());
        // A booking item for two units of the basic equipment type, which the unit is reserved
        // against.
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), new Long(2));

        try {
            unit.reserveForOrder(bkgItem, unit.getUnitPrimaryUe());
        }
        catch(BizViolation inBizViolation){
            fail("could not reserve unit for order");
        }

        // Confirms reservation set the primary equipment's departure order item, the link the
        // unreserve request must remove.
        assertEquals("wrong or no order associated", bkgItem, unit.getUnitPrimaryUe().getUeDepartureOrderItem());

        // Full freight kind is what differs from testUnReserveEquipmentByUfvs, which sets MTY and
        // expects success.
        unit.updateFreightKind(FreightKindEnum.FCL);
        unit.updateCategory(UnitCategoryEnum.IMPORT);
        _hibernateApi.update(unit);

        endHibernate();

        BizRequest request = new BizRequest(_user);

        // One operation on entity "UnitFacilityVisit" carrying the single visit key; the request
        // is sent to "invUnReserveEquipmentByUfvs".
        CrudOperation crudOperation = new CrudOperation(null,
                2,
                "UnitFacilityVisit",
                null,
                new Serializable[]{ufvGkey});

        request.addCrudOperation(crudOperation);

        BizResponse response = CrudDelegate.executeBizRequest(request, "invUnReserveEquipmentByUfvs");
        assertTrue("missing expected 'not empty message'",
                response.containsMessage(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_IS_NOT_EMPTY));
    }

    /**
     * Same setup as testUnReserveNotEmptyUnit but with an empty (MTY) unit, so unreserving is
     * expected to succeed without a failed request.
     */
    public void testUnReserveEquipmentByUfvs() {
        String ctrId = "IFT1116661";
        String orderId = "IFT1116661";
        String vesId = "IFT1";

        startHibernateAtYard1111();
        Container ctr = findOrCreateTestCtr("IFT1116661", "2200", getTestLineOp1().getBzuId());
        Serializable ctrGkey = ctr.getEqGkey();
        Collection units = getFndr().findAllUnitsUsingEq(getCpx11(), ctr);
        Iterator iterator = units.iterator();
        while (iterator.hasNext()) {
            Unit unit = (Unit) iterator.next();
            unit.purge();
        }
        endHibernate();
        startHibernateAtYard1111();
        ctr = (Container) HibernateApi.getInstance().load(Container.class, ctrGkey);

        Unit unit = null;

        try {

            unit = createYardUnit(ctr, getYrd1111(), "1", CarrierVisit.getGenericVesselVisit(getCpx11()), CarrierVisit.getGenericTruckVisit(getCpx11()));

        }
        catch (BizViolation inBizViolation) {
            fail("yard unit could not be created");
        }

        Serializable ufvGkey = unit.getUnitActiveUfvNowActive().getUfvGkey();

        Booking bkg = createBooking("IFT1116661", "IFT1", getTestLineOp1().getBzuId());
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), new Long(2));

        try {
            unit.reserveForOrder(bkgItem, unit.getUnitPrimaryUe());
        }
        catch(BizViolation inBizViolation){
            fail("could not reserve unit for order");
        }

        assertEquals("wrong or no order associated", bkgItem, unit.getUnitPrimaryUe().getUeDepartureOrderItem());

        unit.updateFreightKind(FreightKindEnum.MTY);
        unit.updateCategory(UnitCategoryEnum.IMPORT);
        _hibernateApi.update(unit);

        endHibernate();

        BizRequest request = new BizRequest(_user);

        CrudOperation crudOperation = new CrudOperation(null,
                2,
                "UnitFacilityVisit",
                null,
                new Serializable[]{ufvGkey});

        request.addCrudOperation(crudOperation);

        BizResponse response = CrudDelegate.executeBizRequest(request, "invUnReserveEquipmentByUfvs");
        assertTrue("Failed to unreserve an equipment",
                !response.hasRequestFailed());
    }

    /**
     * Reserves an empty unit and then moves its visit to departed, expecting unreserve to be
     * refused because the visit is neither advised nor active.
     */
    public void testUnReserveDepartedUnit() {
        String ctrId = "IFT1116661";
        String orderId = "IFT1116661";
        String vesId = "IFT1";

        startHibernateAtYard1111();
        Container ctr = findOrCreateTestCtr("IFT1116661", "2200", getTestLineOp1().getBzuId());
        Serializable ctrGkey = ctr.getEqGkey();
        Collection units = getFndr().findAllUnitsUsingEq(getCpx11(), ctr);
        Iterator iterator = units.iterator();
        while (iterator.hasNext()) {
            Unit unit = (Unit) iterator.next();
            unit.purge();
        }
        endHibernate();
        startHibernateAtYard1111();
        ctr = (Container) HibernateApi.getInstance().load(Container.class, ctrGkey);

        Unit unit = null;

        try {

            unit = createYardUnit(ctr, getYrd1111(), "1", CarrierVisit.getGenericVesselVisit(getCpx11()), CarrierVisit.getGenericTruckVisit(getCpx11()));

        }
        catch (BizViolation inBizViolation) {
            fail("yard unit could not be created");
        }

        // The visit entity is kept, not just its key, because rectifyUfv takes the entity.
        UnitFacilityVisit ufv = unit.getUnitActiveUfvNowActive();
        Serializable ufvGkey = ufv.getUfvGkey();

        Booking bkg = createBooking("IFT1116661", "IFT1", getTestLineOp1().getBzuId());
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), new Long(2));

        try {
            unit.reserveForOrder(bkgItem, unit.getUnitPrimaryUe());
        }
        catch(BizViolation inBizViolation){
            fail("could not reserve unit for order");
        }

        assertEquals("wrong or no order associated", bkgItem, unit.getUnitPrimaryUe().getUeDepartureOrderItem());

        unit.updateFreightKind(FreightKindEnum.MTY);
        unit.updateCategory(UnitCategoryEnum.IMPORT);
        _hibernateApi.update(unit);

        // Parameters move the visit to S70_DEPARTED and the unit to DEPARTED, outbound on the
        // generic truck visit at position "1", "1".
        RectifyParms parms2 = new RectifyParms();
        parms2.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
        parms2.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
        parms2.setObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
        parms2.setPosition(LocPosition.createLocPosition(CarrierVisit.getGenericTruckVisit(getCpx11()), "1", "1"));

        try {
            // Rectified in the same session as the reservation, so both changes are saved when the
            // session ends.
            getMngr().rectifyUfv(ufv, parms2);
        }
        catch (BizViolation e) {
            fail("no exception exptected when rectifying unit out of facility: " + CarinaUtils.unwrap(e));
        }

        endHibernate();

        BizRequest request = new BizRequest(_user);

        CrudOperation crudOperation = new CrudOperation(null,
                2,
                "UnitFacilityVisit",
                null,
                new Serializable[]{ufvGkey});

        request.addCrudOperation(crudOperation);

        BizResponse response = CrudDelegate.executeBizRequest(request, "invUnReserveEquipmentByUfvs");
        assertTrue("missing expected 'not active or advised'",
                response.containsMessage(InventoryPropertyKeys.UNRESERVE_EQUIPMENT_IS_NOT_ADVISED_OR_ACTIVE));
    }

    /**
     * Loads a unit by key through Unit.hydrate; the tests call it after each new session so no
     * entity from an ended session is reused.
     */
    private Unit loadUnit(Serializable inUnitGkey) {
        return Unit.hydrate(inUnitGkey);
    }


    /**
     * Returns the order with this number if one exists; otherwise creates a new order that has one
     * item.
     */
    public EqBaseOrder findOrCreateOrder(String inOrderNbr) {
        EqBaseOrder order = findOrder(inOrderNbr);
        if (order == null) {
            order = createIncludingItem(inOrderNbr);
        }
        return order;
    }


    /**
     * Queries EqBaseOrder by order number and returns the first match, or null when the list is
     * null or empty.
     */
    public static EqBaseOrder findOrder(String inOrderNbr) {
        DomainQuery dq = QueryUtils.createDomainQuery("EqBaseOrder").
                addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inOrderNbr));
        List lst = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        EqBaseOrder order = null;
        if (lst != null && lst.size() >= 1) {
            order = (EqBaseOrder) lst.get(0);
        }
        return order;
    }

    /**
     * The order is saved before the item is built so that its gkey can be read and written into
     * the item's order field.
     */
    public static EqBaseOrder createIncludingItem(String inEqoNbr) {
        EqBaseOrder order = new EqBaseOrder();
        order.setFieldValue(InventoryField.EQBO_NBR, inEqoNbr);
        HibernateApi.getInstance().saveOrUpdate(order);

        EqBaseOrderItem item = new EqBaseOrderItem();
        // The item points to its order by the order's gkey value, not by the entity.
        item.setFieldValue(InventoryField.EQBOI_ORDER, order.getEqboGkey());
        HibernateApi.getInstance().saveOrUpdate(item);

        return order;
    }

}
