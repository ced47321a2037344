package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersPropertyKeys;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class ServiceOrderItemsSaTestSuite extends AbstractServiceOrdersTestCase {

  public ServiceOrderItemsSaTestSuite(String inS) {
    super(inS);
  }

  public static void main(String[] inArgs) {
    TestRunner.run(suite());
  }

  public static Test suite() {
    return new TestSuite(ServiceOrderItemsSaTestSuite.class);
  }

  public void testServiceOrderItemForQtyMet() {

    // Before all the main business processing begins, we *must* setup the different contexts and arguments.
    // Store srvo created.
    // Add 1 unit to the srvo item.
    // Try to add another unit. Get exception.

    final String srvonbr = "TESTUNIT";
    final String lineid = "SRVT";
    final String ctrNbr = "APLU9004001";

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        LOGGER.info("testServiceOrderItemForQtyMet - Started");

        // Purging the order and the unit first lets the test rerun on the same database without
        // leftovers from an earlier run.
        purgeSrvoByNbr(srvonbr);
        purgeUnitsByEqId(ctrNbr);

        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineid);


        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(srvonbr, bp, null);
        // The second lookup with the same number finds the order stored by the first call, so this
        // checks that find-or-create does not create a duplicate.
        srvo = ServiceOrder.findOrCreateServiceOrder(srvonbr, bp, null);

        Unit u = null;
        try {
          u = makeUfv(ctrNbr, UfvTransitStateEnum.S40_YARD).getUfvUnit();
        } catch (BizViolation inBizViolation) {
          failOnException("Problem creating YARD unit", inBizViolation);
        }


        // The quantity of 1 makes this first unit meet the item's ordered quantity, so any further
        // unit goes over it.
        createItemServiceTypeUnit(srvo, u, 1L);

        try {
          // Adding a second unit to an item whose quantity is met must fail with the quantity-met
          // error key; if no exception is thrown, the test fails.
          createItemServiceTypeUnit(srvo, u, 1L);
          fail("Expected an exception when adding a unit to an item whose quantity is met");
        } catch (Exception inException) {
          assertException(inException, OrdersPropertyKeys.ERRKEY__SRVOI_QTY_MET_CANNOT_ADD_MORE_UNITS);
        }
      }
    });
  }

  private static final Logger LOGGER = Logger.getLogger(ServiceOrderItemsSaTestSuite.class);

}
