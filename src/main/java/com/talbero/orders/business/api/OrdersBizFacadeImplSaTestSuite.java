/*
 * JUnit 3 suite that drives the orders facade through the "ordersBizFacade" bean. It covers
 * order-key lookup with valid and invalid inputs, and booking category derivation with the
 * derivation setting off and on. Each test builds its data inside a yard-1111 Hibernate session
 * and ends that session before calling the facade. Only plain gkeys and the user context are
 * carried across that boundary.
 */
package com.talbero.orders.business.api;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.InventoryConfig;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.BaseOrdersTestCase;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.portal.IOrdersBizFacade;
import com.talbero.reference.business.locale.RefCountry;

import java.io.Serializable;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

public class OrdersBizFacadeImplSaTestSuite extends BaseOrdersTestCase {

    public OrdersBizFacadeImplSaTestSuite(String s) {
        super(s);
    }

    public static Test suite() {
        return (new TestSuite(OrdersBizFacadeImplSaTestSuite.class));
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        initializeTestScopes();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testFindEquipmentOrderGkeysForIdAndType() {
        startHibernateAtYard1111();

        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

        // Delete any existing booking and vessel visit
        List<Booking> list = ordersFinder.findBookingByNbrAndLine(_testBkgNbr, (LineOperator) getLineOper1());
        for (Booking bkg : list) {
            ArgoUtils.carefulDelete(bkg);
        }
        // Removing the vessel visit is best effort: a BizViolation raised while finding or
        // deleting it is ignored and the test goes on.
        try {
            CarrierVisit carrierVisit = CarrierVisit.findCarrierVisit(getFcy111(), LocTypeEnum.VESSEL, _cvId);
            ArgoUtils.carefulDelete(carrierVisit);
        } catch (BizViolation violation) {
        }

        // The session holding the deletions is ended before a fresh one is started for creation,
        // so that the two steps do not share one session.
        endHibernate();

        startHibernateAtYard1111();

        // Create a booking vessel visit etc
        Booking booking = null;
        try {
            CarrierVisit vesselVisit = findOrCreateVesselVisit(_cvId, getLineOper1().getBzuId());

            booking = Booking.findOrCreateBooking(_testBkgNbr, getLineOper1(), vesselVisit,
                FreightKindEnum.FCL, getRoutingPoint1(), getRoutingPoint2(), null);
        } catch (BizViolation inBizViolation) {
            fail("booking/vessel creation failed");
        }
        assertNotNull("booking not created", booking);

        UserContext userContext = getTestUserContextAtYrd1111();

        endHibernate();

        IOrdersBizFacade ordFacade = (IOrdersBizFacade) PortalApplicationContext.getBean(
            "ordersBizFacade");

        MessageCollector innerMC = MessageCollectorFactory.createMessageCollector();
        // The order is expected to be found both with the vessel visit id and with a null one. The
        // null case takes the branch that skips the visit check.
        Serializable orderGkey = ordFacade.findEquipmentOrderGkeysForIdAndType(userContext, innerMC,
            LogicalEntityEnum.BKG, _testBkgNbr, "TESTLINE", _cvId);
        assertNotNull("booking not found", orderGkey);
        assertFalse("No messages expected", innerMC.hasError());

        innerMC = MessageCollectorFactory.createMessageCollector();
        orderGkey = ordFacade.findEquipmentOrderGkeysForIdAndType(userContext, innerMC,
            LogicalEntityEnum.BKG, _testBkgNbr, "TESTLINE", null);
        assertNotNull("booking not found", orderGkey);
        assertFalse("No messages expected", innerMC.hasError());

        // null order id
        innerMC = MessageCollectorFactory.createMessageCollector();
        // A null order id is expected to produce an error message and a null key; the test does
        // not check which message it is.
        orderGkey = ordFacade.findEquipmentOrderGkeysForIdAndType(userContext, innerMC,
            LogicalEntityEnum.BKG, null, "TESTLINE", _cvId);
        assertNull("no booking found", orderGkey);
        assertTrue("expecting messages", innerMC.hasError());

        // null line op
        innerMC = MessageCollectorFactory.createMessageCollector();
        // A null line id is expected to be stopped at the first check in the facade, so
        // REFERENCED_ENTITY_NOT_FOUND must be present.
        orderGkey = ordFacade.findEquipmentOrderGkeysForIdAndType(userContext, innerMC,
            LogicalEntityEnum.BKG, _testBkgNbr, null, _cvId);
        assertNull("no booking found", orderGkey);
        assertTrue("expecting messages", innerMC.hasError());
        assertTrue(
            "expected message missing: " + ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND,
            innerMC.containsMessage(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND));

        // invalid vessel visit
        innerMC = MessageCollectorFactory.createMessageCollector();
        // "DUM" is used as a vessel visit id that resolves to no visit, so the call is expected to
        // fail at the vessel visit check with the same message key.
        orderGkey = ordFacade.findEquipmentOrderGkeysForIdAndType(userContext, innerMC,
            LogicalEntityEnum.BKG, _testBkgNbr, "TESTLINE", "DUM");
        assertNull("no booking found", orderGkey);
        assertTrue("expecting messages", innerMC.hasError());
        assertTrue(
            "expected message missing: " + ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND,
            innerMC.containsMessage(ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND));

        // wrong order type
        innerMC = MessageCollectorFactory.createMessageCollector();
        // The order found is a booking while DO is requested, so the call is expected to fail at
        // the type check.
        orderGkey = ordFacade.findEquipmentOrderGkeysForIdAndType(userContext, innerMC,
            LogicalEntityEnum.DO, _testBkgNbr, "TESTLINE", _cvId);
        assertNull("no booking found", orderGkey);
        assertTrue("expecting messages", innerMC.hasError());
        assertTrue(
            "expected message missing: " + OrdersPropertyKeys.ERROR_FOUND_ORDER_IS_OF_DIFFERENT_TYPE,
            innerMC.containsMessage(
                OrdersPropertyKeys.ERROR_FOUND_ORDER_IS_OF_DIFFERENT_TYPE));
    }

    /**
     * Test Default USOAK -> Nelson=NZLYT must be EXPO
     */
    public void testGetBookingCategory() {
        // No setting is changed here, and both the US-to-NZ pair and the US-to-US pair are
        // expected to give EXPORT. That holds when derivation is skipped and the fallback applies.
        startHibernateAtYard1111();
        UserContext userContext = getTestUserContextAtYrd1111();
        Serializable usOakGkey = getRoutingPoint1().getPointGkey();
        Serializable nzLytGkey = getRoutingPoint2().getPointGkey();
        Serializable usLaxGkey = getRoutingPoint3().getPointGkey();
        endHibernate();

        MessageCollector innerMC = MessageCollectorFactory.createMessageCollector();
        UnitCategoryEnum category = _ordFacade.getBookingCategory(userContext, innerMC, usOakGkey,
            nzLytGkey);
        assertEquals(UnitCategoryEnum.EXPORT, category);
        category = _ordFacade.getBookingCategory(userContext, innerMC, usOakGkey, usLaxGkey);
        assertEquals(UnitCategoryEnum.EXPORT, category);
    }

    /**
     * Test Default USOAK -> USLAX, with CNTRY setting must be DOMS
     */
    public void testGetBookingCategoryWithConfigSetting() {
        startHibernateAtYard1111();
        // Derivation is switched on, and that session is ended before the facade is called, so the
        // setting is in place when the facade reads it.
        setSetting(InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED, Boolean.TRUE);
        endHibernate();

        startHibernateAtYard1111();
        UserContext userContext = getTestUserContextAtYrd1111();
        Serializable usOakGkey = getRoutingPoint1().getPointGkey();
        Serializable nzLytGkey = getRoutingPoint2().getPointGkey();
        Serializable usLaxGkey = getRoutingPoint3().getPointGkey();
        // The countries are read only when a UN location is present. They decide below whether the
        // DOMESTIC case is asserted.
        RefCountry country = (getRoutingPoint1().getPointUnLoc() != null) ? getRoutingPoint1().getPointUnLoc().getUnlocCntry() : null;
        RefCountry country1 = (getRoutingPoint3().getPointUnLoc() != null) ? getRoutingPoint3().getPointUnLoc().getUnlocCntry() : null;

        // Just write the setting into DB at "root" node.
        ConfigProvider cp = (ConfigProvider) Roastery.getBean("configProvider");
        ScopeCoordinates scopeCoordinates = userContext.getScopeCoordinate();

        // Root node
        long scope = scopeCoordinates.getMaxScopeLevel();
        Serializable scopeGkey = scopeCoordinates.getScopeLevelCoord((int) scope);
        cp.persistConfigSetting(userContext,
            InventoryConfig.SUPPORTS_DOMESTIC_CATEGORY,
            Boolean.TRUE,
            scope,
            scopeGkey);
        endHibernate();

        MessageCollector innerMC = MessageCollectorFactory.createMessageCollector();
        UnitCategoryEnum category = _ordFacade.getBookingCategory(userContext, innerMC, usOakGkey,
            nzLytGkey);
        // Even with both settings on, the cross-country pair is expected to stay EXPORT.
        assertEquals(UnitCategoryEnum.EXPORT, category);
        // DOMESTIC is asserted only when both US points have a country; without one, this check is
        // skipped silently.
        if (country != null && country1 != null) {
            category = _ordFacade.getBookingCategory(userContext, innerMC, usOakGkey, usLaxGkey);
            assertEquals(UnitCategoryEnum.DOMESTIC, category);
        }

        // Cleanup
        startHibernateAtYard1111();
        setSetting(InventoryConfig.UNIT_CATEGORY_SYSTEM_DERIVED, Boolean.FALSE);
        endHibernate();
    }

    /**
     * The vessel visit id and the booking number are shared by the lookup test, which uses them
     * both to create the data and to query it.
     */
    private String _cvId = "OBFI";
    private String _testBkgNbr = "OBFI_TEST0";
    /**
     * Resolved from the application context each time a test instance is constructed, and used by
     * the two category tests.
     */
    private IOrdersBizFacade _ordFacade = (IOrdersBizFacade) PortalApplicationContext.getBean(
        "ordersBizFacade");

}
