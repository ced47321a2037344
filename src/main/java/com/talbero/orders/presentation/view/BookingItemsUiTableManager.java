/*
 * Lists the items of one booking by narrowing the inherited order items query to items whose order
 * is the master primary key; the table also refreshes when Booking entities change.
 */
package com.talbero.orders.presentation.view;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.inventory.InventoryField;

import java.io.Serializable;

public class BookingItemsUiTableManager extends OrderItemsUiTableManager {

	@Override
	public DataQuery createQuery() {

		DomainQuery dq = (DomainQuery) super.createQuery();
		
		// With no master key, the inherited query is returned unchanged.
		Serializable itemGkey = getMasterPrimaryKey();
		if (itemGkey != null) {
			dq.addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER,  itemGkey));
		}
		return dq;
	}
	
	@Override
	public boolean isAffectedByEntity(String inEntityName) {
		return super.isAffectedByEntity(inEntityName) || "Booking".equals(inEntityName);
	}
	
}
