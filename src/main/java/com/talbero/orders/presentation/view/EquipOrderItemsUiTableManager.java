/*
 * Restricts the inherited order items query to items whose order matches the master order key when
 * one is found, and leaves the query unfiltered when none is; BEAN_ID holds the bean name.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.inventory.InventoryField;

import java.io.Serializable;

public class EquipOrderItemsUiTableManager extends OrderItemsUiTableManager{

	public static String BEAN_ID = "equipOrderItemsUiTableManager";

	@Override
	public DataQuery createQuery() {
		DomainQuery domainQuery = (DomainQuery)super.createQuery();
		Serializable itemGkey = getMasterPrimaryKey();
		if (itemGkey != null)
		  domainQuery.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, itemGkey));
		return domainQuery;
	}
}
