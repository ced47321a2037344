/*
 * Narrows the inherited Hibernate mapping analysis to Orders code and Orders tables, and suite()
 * exposes it as a JUnit 3 suite built from this class's test methods.
 */
package com.talbero.orders.persistence;

import com.talbero.framework.persistence.HibernateMappingSaCommonTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Analyze Orders Hibernate config for suspicious mappings.
 */
public class OrdersHibernateConfigSaTestSuite extends HibernateMappingSaCommonTestSuite {
  public OrdersHibernateConfigSaTestSuite(String inName) {
    super(inName);
  }

  public static Test suite() {
    return new TestSuite(OrdersHibernateConfigSaTestSuite.class);
  }

  @Override
  protected boolean isClassHasToBeSkipped(String inClassName) {
    // Returns true to skip, so only class names containing ".orders." are analyzed.
    return !inClassName.contains(".orders.");
  }

  @Override
  protected boolean isTableHasToBeSkipped(String inTableName) {
    // The prefix match is case-sensitive, so only tables starting with lowercase "ord_" are
    // checked.
    return !inTableName.startsWith("ord_");
  }
}
