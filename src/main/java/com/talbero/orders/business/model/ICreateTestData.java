/*
 * Contract for loading test data, registered under the bean id below.
 */
package com.talbero.orders.business.model;

import com.talbero.framework.portal.UserContext;

public interface ICreateTestData {
	public static final String BEAN_ID = "ordersCreateTestData";
	public void populateTestData(UserContext inUser);
}
