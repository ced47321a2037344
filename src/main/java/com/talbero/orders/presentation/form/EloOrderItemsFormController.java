/*
 * Hides order-item tabs by privilege when the order subtype is ELO. System users and super users
 * keep every tab; for other users, each deny privilege they are granted removes the matching tab.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.security.authorization.ISuperUserManager;
import com.talbero.security.authorization.system.ISystemUserManager;

public class EloOrderItemsFormController extends OrderItemsFormController {

	@Override
	protected void secureOrderTabs() {
		// remove tabs based on permissions
		final UserContext uc = FrameworkPresentationUtils.getUserContext();
		// Both managers are fetched from the portal context on every call, and each check uses the
		// current user's id.
		ISystemUserManager systemUserMgr = (ISystemUserManager) PortalApplicationContext.getBean("systemUserManager");

		if (!systemUserMgr.isSystemUser(uc.getUserId())) {

			ISuperUserManager superUserMgr = (ISuperUserManager) PortalApplicationContext.getBean("superAdminRoleVoter");

			if (!superUserMgr.isSuperUser(uc.getUserId())) {
				// A null or different subtype leaves all tabs in place.
				if ("ELO".equals(getEqoSubType())) {

					if (ArgoPrivs.EDO_EQUIPMENT_DENY_RANGES.isAllowed(uc)) {
						getFormUiProcessor().removeTab("Serial Ranges");
					}

					if (ArgoPrivs.EDO_EQUIPMENT_DENY_RESERVED.isAllowed(uc)) {
						getFormUiProcessor().removeTab(OrdersPropertyKeys.RESERVED.getKey());
					}

				}
			}
		}
	}
}
