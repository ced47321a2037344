/*
 * Formats an equipment order's required temperature so it can be called with or without a
 * presentation request. When a request context exists, it reads the measure of the
 * temperature-required metafield and the presentation user context. It falls back to the thread's
 * user context, loads the order by gkey through the Hibernate API, and lets the order do the
 * formatting.
 */
package com.talbero.orders.portal;

import com.talbero.argo.ContextHelper;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.Measured;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.web.OrdersGuiMetafield;

import java.io.Serializable;

public class OrderUtil {

    public static String getEqoTempRequired(Serializable inOrderGkey){

        String orderTempReq = null;
        Measured measured = null;
        UserContext uc = null;

		RequestContext context = PresentationContextUtils.getRequestContext();
		// Outside a request there is no RequestContext, so measured stays null and the order
		// formats without a metafield measure.
		if (context != null) {	
          	// Get measured object for the temperature-required metafield.
    		IMetafieldDictionary metafieldDictionary = context.getIMetafieldDictionary();
    		Metafield metafield = metafieldDictionary.findMetafield(OrdersGuiMetafield.EQOI_TEMP_REQUIRED.getMfidRightMostNode());
    		// A missing metafield also leaves measured null instead of failing.
    		if (metafield != null)
    			measured = metafield.getMeasured();
    		uc = FrameworkPresentationUtils.getUserContext();
		}
		
		// This covers both the no-request case and a request with no presentation user context.
		if (uc == null)
			uc = ContextHelper.getThreadUserContext();
		
    	EquipmentOrder eqo  = (EquipmentOrder)Roastery.getHibernateApi().get(EquipmentOrder.class, inOrderGkey);

    	// Because of the null check, a gkey with no matching order returns null; the order
    	// receives null as its second argument.
    	orderTempReq = eqo == null ? null : eqo.getFormatedMeasuredOrdTemp(uc, null, measured);

		return orderTempReq;
	}
}
