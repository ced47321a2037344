/*
 * Decides per variform whether an inspection tab is added. Only TABLE_BOOKING_ITEMS_INSPECTOR is
 * gated on the current user's privilege, and every other variform gets the inherited Argo
 * decision.
 */
package com.talbero.orders.presentation.inspector;

import com.talbero.argo.presentation.ui.inspector.DefaultArgoInspectorController;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;

/**
* 
*  This class applies the booking equipment view privilege to the booking items inspector.
*
*/
public class BookingInspectorController extends DefaultArgoInspectorController {
	
	public BookingInspectorController() {
	}

	@Override
	public boolean shouldInspectionBeAdded(String inVariformId) {
		
    	// The user context is fetched on every call, even for variforms that end up at the super
    	// call.
    	UserContext uc = FrameworkPresentationUtils.getUserContext();
    	
    	// Calling equals on the literal means a null variform ID falls through to the super call
    	// instead of throwing.
    	if ("TABLE_BOOKING_ITEMS_INSPECTOR".equals(inVariformId) ) {
    		return ArgoPrivs.BOOKING_EQUIPMENT_VIEW.isAllowed(uc);
    	}
    	
    	return super.shouldInspectionBeAdded(inVariformId);
		
	}

}
