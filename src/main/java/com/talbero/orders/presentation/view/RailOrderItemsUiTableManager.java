/*
 * Limits the inherited order items query to items whose order is the master key when one is found,
 * and leaves the query unfiltered when none is. A change to a RailOrder also refreshes the table.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.inventory.InventoryField;

import java.io.Serializable;

public class RailOrderItemsUiTableManager extends OrderItemsUiTableManager {


	@Override
	public DataQuery createQuery() {
		DomainQuery domainQuery = (DomainQuery) super.createQuery();
		Serializable itemGkey = getMasterPrimaryKey();
		if (itemGkey != null) {
			domainQuery.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER,itemGkey));
		}
		return domainQuery;
	}

	@Override
	public boolean isAffectedByEntity(String inEntityName) {
		return super.isAffectedByEntity(inEntityName) || "RailOrder".equals(inEntityName);
	}
}
