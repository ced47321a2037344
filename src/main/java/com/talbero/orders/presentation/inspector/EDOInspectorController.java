/*
 * Gates the EDO items inspector tab: the inspection is added only for users allowed
 * BOOKING_EQUIPMENT_VIEW, and any other variform uses the inherited Argo rule.
 */
package com.talbero.orders.presentation.inspector;

import com.talbero.argo.presentation.ui.inspector.DefaultArgoInspectorController;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;

public class EDOInspectorController extends DefaultArgoInspectorController {

	public EDOInspectorController() {
	}

	@Override
	public boolean shouldInspectionBeAdded(String inVariformId) {

		UserContext uc = FrameworkPresentationUtils.getUserContext();

		// Calling equals on the literal lets a null variform ID reach the super call without
		// throwing.
		if ("TABLE_EDO_ITEMS_INSPECTOR".equals(inVariformId)) {
			return ArgoPrivs.BOOKING_EQUIPMENT_VIEW.isAllowed(uc);
		}

		return super.shouldInspectionBeAdded(inVariformId);

	}
}
