/*
 * Integration tests that create real business records through the CRUD delegate and then read
 * list-of-values collections from the request context's LOV factory. setUp builds a line-operator
 * business unit, an operator and a complex, and keeps their keys in instance fields. The tests
 * read those keys, and tearDown deletes whichever keys were set. One test creates three equipment
 * delivery orders on the line and checks that the FCL one's key is not in the booking LOV. The
 * other checks that the extensible-entities LOV names ItemServiceTypeUnit. Each business ID gets a
 * random numeric suffix from 0 to 999998, so repeated runs usually get distinct IDs.
 */
package com.talbero.orders.presentation;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.extension.presentation.ExtensionLovFactory;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.ulc.server.context.UlcContextSaTestBase;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.LogUtils;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.serviceorders.ItemServiceTypeUnit;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OrdersLovFactorySaTestSuite extends UlcContextSaTestBase {
    /**
     * Create test case for the given method name.
     *
     * @param inS
     */
    public OrdersLovFactorySaTestSuite(String inS) {
        super(inS);
    }

    /**
     * Returns a test suite that contains all of this class's
     * test methods.
     *
     * @return test suite
     */
    public static Test suite() {
        return new TestSuite(OrdersLovFactorySaTestSuite.class);
    }

    /**
     * Main entry point for this class.
     *
     * @param inArgs arguments.
     */
    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }

    /**
     * Called in each test method to set up the test state.
     *
     * @throws Exception
     */
    @Override
    protected void setUp() throws Exception {
        // The request context is fetched only after the base setup has run; every create call
        // below passes its user context.
        super.setUp();
        LogUtils.setLogLevel(getClass(), Level.INFO);
        _context = UlcRequestContextFactory.currentUlcRequestContext();
        // Order matters: createComplex reads _oprGkey, so createOperator must run before it, and
        // _context must already be set because every create uses it.
        createBizUnit();
        createOperator();
        createComplex();
    }

    /* Edo For FCL should not be listed */
    public void testEqoLOVActiveValues() {
        // _lineGkey comes from createBizUnit and is cast to Long, so the created key must be a
        // Long; all three orders share that line, so only the freight kind (MTY, MTY, FCL)
        // separates them.
        Serializable _edo1Gkey = createEdo("BKG" + (new Random().nextInt(999999)), (Long) _lineGkey, FreightKindEnum.MTY);
        Serializable _edo2Gkey = createEdo("BKG" + (new Random().nextInt(999999)), (Long) _lineGkey, FreightKindEnum.MTY);
        Serializable _edo3Gkey = createEdo("BKG" + (new Random().nextInt(999999)), (Long) _lineGkey, FreightKindEnum.FCL);
        // The raw collection's elements are cast to LovValue one by one, and each value is
        // compared by equals with the FCL order's key.
        Collection lovValues = getLovCollection(OrdersLovFactory.BOOK_KEY.getKey());
        Iterator itr = lovValues.iterator();
        while (itr.hasNext()) {
            LovValue lv = (LovValue) itr.next();
            // Fails when a LOV value equals the FCL order's gkey.
            assertFalse("Edo is FCL, but shows up in list!", _edo3Gkey.equals(lv.getValue()));
        }
        // Cleanup goes through deleteTestData, which skips null keys, so an order create that
        // returned no key does not throw here.
        deleteTestData("EquipmentDeliveryOrder", _edo1Gkey);
        deleteTestData("EquipmentDeliveryOrder", _edo2Gkey);
        deleteTestData("EquipmentDeliveryOrder", _edo3Gkey);
    }

    public void testItemServiceTypeUnitExtensible() {
        // The flag starts false and becomes true when any LOV value equals the simple class name.
        // The loop keeps scanning after a match, and an empty collection leaves the flag false, so
        // the assertion fails.
        boolean isItemServiceTypeUnitExtensible = false;
        Collection<LovValue> extensibleEntities = getLovCollection(ExtensionLovFactory.EXTENSIBLE_ENTITIES.getKey());
        for (LovValue lv : extensibleEntities) {
            if (ItemServiceTypeUnit.class.getSimpleName().equals(lv.getValue())) {
                isItemServiceTypeUnitExtensible = true;
            }
        }
        assertTrue("ItemServiceTypeUnit is still not an extensible entity", isItemServiceTypeUnitExtensible);
    }


    private void createBizUnit() {
        FieldChanges _changes = new FieldChanges();
        // The unit is created with role LINEOP; its key goes into _lineGkey, which is used as the
        // order line and deleted in tearDown.
        _changes.setFieldChange(ArgoRefField.BIZU_ID, "BIZ" + (new Random().nextInt(999999)));
        _changes.setFieldChange(ArgoRefField.BIZU_ROLE, BizRoleEnum.LINEOP);
        BizResponse _br = _delegate.requestCreate(_context.getUserContext(), "ScopedBizUnit", null, _changes);
        _lineGkey = _br.getCreatedPrimaryKey();
    }

    private void createOperator() {
        FieldChanges _changes = new FieldChanges();
        _changes.setFieldChange(ArgoField.OPR_ID, "OPR" + (new Random().nextInt(999999)));
        BizResponse _br = _delegate.requestCreate(_context.getUserContext(), "Operator", null, _changes);
        _oprGkey = _br.getCreatedPrimaryKey();
    }

    private void createComplex() {
        FieldChanges _changes = new FieldChanges();
        _changes.setFieldChange(ArgoField.CPX_ID, "CPX" + (new Random().nextInt(999999)));
        // CPX_OPERATOR takes the key stored by createOperator; if that had not run yet, null would
        // be passed.
        _changes.setFieldChange(ArgoField.CPX_OPERATOR, _oprGkey);
        _changes.setFieldChange(ArgoField.CPX_TIME_ZONE_ID, "CST6CDT");
        BizResponse _br = _delegate.requestCreate(_context.getUserContext(), "Complex", null, _changes);
        _cpxGkey = _br.getCreatedPrimaryKey();
    }

    private Serializable createEdo(String inEqoNbr, Long inLineGkey, FreightKindEnum inEnum) {
        FieldChanges _changes = new FieldChanges();
        _changes.setFieldChange(InventoryField.EQBO_NBR, inEqoNbr);
        _changes.setFieldChange(OrdersField.EQO_LINE, inLineGkey);
        _changes.setFieldChange(OrdersField.EQO_EQ_STATUS, inEnum);
        // The complex key comes from the request context through ContextHelper, not from the
        // _cpxGkey created in setUp.
        _changes.setFieldChange(OrdersField.EQO_COMPLEX, (Long) ContextHelper.getComplexKey(_context));
        // Returns the new order's primary key, which the caller compares against LOV values and
        // later deletes.
        BizResponse _br = _delegate.requestCreate(_context.getUserContext(), "EquipmentDeliveryOrder", null, _changes);
        return _br.getCreatedPrimaryKey();
    }

    private void deleteTestData(String inEntityName, Serializable inEntityKey) {
        // A null key comes from a create that returned none or a field that was never set; it is
        // logged and skipped, so cleanup carries on with the next entity.
        if (inEntityKey == null) {
            LOGGER.info("Key is null, delete ignored: " + inEntityName);
            return;
        }
        LOGGER.info("Delete " + inEntityName + " with key " + inEntityKey);
        _delegate.requestDelete(_context.getUserContext(), inEntityName, inEntityKey);
    }

    private Collection getLovCollection(String inLovKey) {
        LovFactory _lovFactory = _context.getLovFactory();
        Lov _lov = _lovFactory.fetchLov(LovKeyFactory.valueOf(inLovKey), _context);
        // The key string is turned into a key object by LovKeyFactory, and the LOV is fetched for
        // the current context. Its whole collection is then read, with null as the second
        // argument.
        Collection _collection = _lov.getCollection(_context, null);
        return _collection;
    }

    /**
     * Called after each test method to remove the test state.
     *
     * @throws Exception
     */
    @Override
    protected void tearDown() throws Exception {
        // Deletion runs in reverse of creation: the complex goes before the operator its
        // CPX_OPERATOR field points to. super.tearDown runs last, so _context is still usable for
        // these deletes.
        deleteTestData("MasterBizUnit", _lineGkey);
        deleteTestData("Complex", _cpxGkey);
        deleteTestData("Operator", _oprGkey);
        super.tearDown();
    }

    private Serializable _lineGkey;
    private Serializable _cpxGkey;
    private Serializable _oprGkey;

    /**
     * Each test instance gets one delegate, shared by every create and delete call.
     */
    private CrudBizDelegate _delegate = CrudDelegate.getBizDelegate();

    private RequestContext _context;

    private static final Logger LOGGER = Logger.getLogger(OrdersLovFactorySaTestSuite.class);
}
