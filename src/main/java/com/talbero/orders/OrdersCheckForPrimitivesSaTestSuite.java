/*
 * Runs the inherited CheckForPrimitivesTestCase tests for the orders module through a JUnit 3
 * TestSuite built from this class.
 */
package com.talbero.orders;

import com.talbero.argo.CheckForPrimitivesTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class OrdersCheckForPrimitivesSaTestSuite extends CheckForPrimitivesTestCase {



    /**
     * TestSuite calls this with each test method's name.
     */
    public OrdersCheckForPrimitivesSaTestSuite(String inS) {
        super(inS);
    }

    public static Test suite() {
        return new TestSuite(OrdersCheckForPrimitivesSaTestSuite.class);
    }
    /* (non-Javadoc)
	 * @see com.talbero.argo.CheckForPrimitivesTestCase#getModuleName()
	 */
	public String getModuleName() {
		return ".orders.";
	}
}
