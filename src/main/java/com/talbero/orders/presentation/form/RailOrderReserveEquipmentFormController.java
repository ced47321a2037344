/*
 * Rail variant of the reserve-equipment form controller. Its private helper asks OrdersQueryUtils
 * for a domain query that selects unit equipment by ISO group, height and length, using the fixed
 * mode string "RAIL" and the current request context.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersQueryUtils;

import java.io.Serializable;

public class RailOrderReserveEquipmentFormController extends ReserveEquipmentFormController{

	private void populateEquipment(Serializable inIsogroup, Serializable inHeight, Serializable inLength) {

		getFormWidget(OrdersBizMetafield.RESERVE_EQUIPMENT);
		RequestContext context = PresentationContextUtils.getRequestContext();

		// When no query can be built for the given inputs, the method returns at once.
		DomainQuery dq = OrdersQueryUtils.getDomainQueryToPopulateUnitEquipment(inIsogroup,inHeight,inLength,"RAIL",context);
		if (dq == null) {
			return;
		}
	}
}
