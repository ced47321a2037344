/*
 * Table value converter for orders whose constructor and convert only delegate to
 * DefaultValueConverter, so every cell value is converted exactly as the default converter does.
 */
package com.talbero.orders.presentation.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.table.DefaultValueConverter;
import com.talbero.framework.util.ValueHolder;

public class OrdersTableValueConverter extends DefaultValueConverter {

	public OrdersTableValueConverter() {
		super();
	}

	@Override
	public Object convert(Object inValue, MetafieldId inColumn, ValueHolder inValueHolder) {
		return super.convert(inValue, inColumn, inValueHolder);
	}
}
