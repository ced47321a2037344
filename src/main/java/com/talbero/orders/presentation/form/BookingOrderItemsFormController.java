package com.talbero.orders.presentation.form;

import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.security.authorization.ISuperUserManager;
import com.talbero.security.authorization.system.ISystemUserManager;

public class BookingOrderItemsFormController extends OrderItemsFormController {

   /**
     * Removes the <code>Serial Ranges</code> and <code>Reserved</code> tabs from the Booking order form
     * when the logged in user is neither a system user nor a super user and holds the matching deny <code>ArgoPrivs</code>.
     */
    protected void secureOrderTabs() {
        // System users skip all checks, then super users; only other users can lose tabs, and only
        // on "BOOK" sub-type orders.
        UserContext uc = FrameworkPresentationUtils.getUserContext();
        ISystemUserManager systemUserMgr = (ISystemUserManager) PortalApplicationContext.getBean("systemUserManager");
        if (!systemUserMgr.isSystemUser(uc.getUserId())) {
            ISuperUserManager superUserMgr = (ISuperUserManager) PortalApplicationContext.getBean("superAdminRoleVoter");
            if (!superUserMgr.isSuperUser(uc.getUserId())) {
                if ("BOOK".equals(getEqoSubType())) {
                    // The deny privilege being allowed is the condition for removing the tab.
                    if (ArgoPrivs.BOOKING_EQUIPMENT_DENY_RANGES.isAllowed(uc))
                        getFormUiProcessor().removeTab("Serial Ranges");

                    if (ArgoPrivs.BOOKING_EQUIPMENT_DENY_RESERVED.isAllowed(uc))
                        getFormUiProcessor().removeTab(OrdersPropertyKeys.RESERVED.getKey());
                }
            }

        }

    }
}
