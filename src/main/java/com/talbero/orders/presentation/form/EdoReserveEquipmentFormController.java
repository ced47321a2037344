/*
 * Extends ReserveEquipmentFormController with one private helper. The helper builds the
 * unit-equipment domain query for an ISO group, height and length, using service order type "EDO"
 * and the current request context.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersQueryUtils;

import java.io.Serializable;

public class EdoReserveEquipmentFormController extends ReserveEquipmentFormController {

    /**
     * Passes the three dimensions, "EDO" and the request context to
     * OrdersQueryUtils.getDomainQueryToPopulateUnitEquipment; a null query ends the method at
     * once.
     */
    private void populateEquipment(final Serializable inIsogroup, final Serializable inHeight, final Serializable inLength) {
        getFormWidget(OrdersBizMetafield.RESERVE_EQUIPMENT);
        final RequestContext context = PresentationContextUtils.getRequestContext();
        String serviceOrderType = "EDO";
        DomainQuery dq = OrdersQueryUtils.getDomainQueryToPopulateUnitEquipment(inIsogroup, inHeight, inLength, serviceOrderType, context);
        if (dq == null) {
            return;
        }
    }
}
