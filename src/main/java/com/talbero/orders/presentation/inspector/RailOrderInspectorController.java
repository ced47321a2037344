/*
 * Gates the rail order items inspector tab on the BOOKING_EQUIPMENT_VIEW privilege of the current
 * user, and leaves every other variform to the inherited Argo rule.
 */
package com.talbero.orders.presentation.inspector;

import com.talbero.argo.presentation.ui.inspector.DefaultArgoInspectorController;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;

public class RailOrderInspectorController extends DefaultArgoInspectorController {

	public RailOrderInspectorController() {
	}

	@Override
	public boolean shouldInspectionBeAdded(String inVariformId) {

		UserContext uc = FrameworkPresentationUtils.getUserContext();

		// Calling equals on the literal lets a null variform ID reach the super call without
		// throwing.
		if ("TABLE_RAIL_ORDER_ITEMS_INSPECTOR".equals(inVariformId)) {
			return ArgoPrivs.BOOKING_EQUIPMENT_VIEW.isAllowed(uc);
		}

		return super.shouldInspectionBeAdded(inVariformId);

	}
}
