/*
 * Names RailOrder as the entity for the inherited hazards table logic; BEAN_ID holds the bean
 * name.
 */
package com.talbero.orders.presentation.view;

public class RailOrderHazardsUiTableManager extends AbstractOrderHazardsUiTableManager {

	public static final String BEAN_ID = "railOrderHazardsUiTableManager";

	@Override
	protected String getEntityName() {
		return "RailOrder";
	}

}
