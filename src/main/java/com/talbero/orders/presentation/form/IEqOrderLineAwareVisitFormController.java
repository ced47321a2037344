/*
 * Lets the line widget drive the choices of the visit widget. A default method hands both widgets
 * to a nested static helper, which adds a listener to the line widget. On each line change the
 * listener builds a domain query from the selected line and the requested fields, wraps it as a
 * label-only LOV key and installs it on the visit widget.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.orders.OrdersQueryUtils;

import java.io.Serializable;

public interface IEqOrderLineAwareVisitFormController {

	default void createLineListenerForVisit(ICarinaWidget inLineWidget, ICarinaWidget inVisitWidget, MetafieldId[] inDesiredFields) {
		// The visit widget must be an LOV widget; any other widget type fails this cast.
		IEqOrderLineAwareVisit.acceptLine(inLineWidget, (ICarinaLovWidget) inVisitWidget, inDesiredFields);
	}

	// nested interface holding the static helper that wires the line listener
	interface IEqOrderLineAwareVisit {
		static void acceptLine(ICarinaWidget inLineWidget, ICarinaLovWidget inVisitWidget,
		                       MetafieldId[] inDesiredFields) {
			if (inLineWidget != null) {
				inLineWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

					@Override
					protected void safeValueChanged(CarinaFormValueEvent inEvent) {
						Serializable lineGkey = (Serializable) inLineWidget.getValue();
						DomainQuery dq = OrdersQueryUtils.getDomainQueryOnActiveVesVisitForSelectedLine(lineGkey, inDesiredFields, PresentationContextUtils.getRequestContext(), false);
						IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
						lovKey.setStyle(Style.LABEL_ONLY);

						inVisitWidget.setLovKey(lovKey);
						// Moving focus here sends the next input to the visit widget's newly
						// replaced list.
						inVisitWidget.requestFocus();
					}
				});
			}
		}

	}
}
