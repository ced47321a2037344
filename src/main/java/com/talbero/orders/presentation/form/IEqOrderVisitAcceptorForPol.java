/*
 * When the visit field of an order form changes, the POL field is filled with the routing point of
 * the chosen visit's facility. The value is looked up in two steps: from the visit to its
 * facility, then from the facility to its routing point. Unlike the POD and OPL variants, no list
 * is re-keyed, and the target can be any widget.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;

public interface IEqOrderVisitAcceptorForPol
{
	default void createVisitListenerForPol(MetafieldId inVisitField, MetafieldId inPolRoutingField)
	{
		IEqOrderVisitAcceptor.acceptVisit(getFormWidget(inVisitField), getFormWidget(inPolRoutingField));
	}

	/**
	 * Get the form widget by field id.
	 */
	ICarinaWidget getFormWidget(MetafieldId inFieldId);

	interface IEqOrderVisitAcceptor
	{
		static void acceptVisit(final ICarinaWidget inVisitWidget,
		                        final ICarinaWidget inDestinationWidget)
		{
			if(inVisitWidget != null && inDestinationWidget != null)
			{
				inVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener()
				{
					protected void safeValueChanged(CarinaFormValueEvent inEvent)
					{
						// A cleared visit, a visit without a facility, or a facility without a
						// routing point leaves the POL value unchanged.
						if (inVisitWidget.getValue() != null) {
							Object facility = FrameworkPresentationUtils.getEntityFieldValue("CarrierVisit", (Long) inVisitWidget.getValue(), ArgoField.CV_FACILITY);

							if (facility != null){
								// The facility value is cast to Long as the Facility key.
								Object vesVisitPol = FrameworkPresentationUtils.getEntityFieldValue("Facility", (Long) facility, ArgoField.FCY_ROUTING_POINT);
								if (vesVisitPol != null){
									inDestinationWidget.setValue(vesVisitPol);
								}
							}
						}
					}
				});
			}
		}
	}
}
