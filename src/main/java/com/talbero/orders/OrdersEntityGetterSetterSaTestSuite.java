/*
 * Wraps this class in a JUnit 3 TestSuite so the test methods it inherits run for the orders
 * module. getModuleName supplies the string that identifies that module.
 */
package com.talbero.orders;

import com.talbero.argo.CheckOverrideOfGetterSetterTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class OrdersEntityGetterSetterSaTestSuite extends CheckOverrideOfGetterSetterTestCase {

  
  public OrdersEntityGetterSetterSaTestSuite(String inS) {
    super(inS);
  }

  /**
   * Returns a test suite.
   * @return the test suite
   */
  public static Test suite() {
    return new TestSuite(OrdersEntityGetterSetterSaTestSuite.class);
  }

  public String getModuleName() {
    return ".orders.";
  }

}
