/*
 * When the visit field of an order form changes, the OPL routing list is re-keyed to the chosen
 * visit's itinerary. If the caller asks for it, the earlier selection is kept when it is still
 * offered. The default method looks up both widgets through getFormWidget, which implementors
 * supply, and passes them to the static acceptVisit, which attaches the listener. The routing
 * widget must be a list-of-values widget for the cast to succeed.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;

import java.io.Serializable;

public interface IEqOrderVisitAcceptorForOpl
{
	default void createVisitListenerForOpl(MetafieldId inVisitField, MetafieldId inOplRoutingField, boolean inRetainPodIfExistsInPortRotation)
	{
		IEqOrderVisitAcceptor.acceptVisit(getFormWidget(inVisitField), (ICarinaLovWidget)getFormWidget(inOplRoutingField), inRetainPodIfExistsInPortRotation);
	}

	/**
	 * Get the form widget by field id.
	 */
	ICarinaWidget getFormWidget(MetafieldId inFieldId);

	interface IEqOrderVisitAcceptor
	{
		static void acceptVisit(final ICarinaWidget inVisitWidget,
		                        final ICarinaLovWidget inDestinationWidget,
		                        final boolean inRetainPodIfExistsInPortRotation)
		{
			// If either widget is missing, no listener is added, so later visit changes leave the
			// routing field alone.
			if(inVisitWidget != null && inDestinationWidget != null)
			{
				inVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener()
				{
					protected void safeValueChanged(CarinaFormValueEvent inEvent)
					{
						// The displayed text is read before the key changes, because re-keying
						// swaps the list it came from.
						String uiValue = inDestinationWidget.getUiValue();

						inDestinationWidget.setLovKey(new ItineraryLovKey((Serializable) inVisitWidget.getValue(),
								"OB_POD/DEST"));

						if(inRetainPodIfExistsInPortRotation)
						{
							// The old text is looked up in the new list, and a non-null match is
							// selected again; otherwise the field keeps whatever the re-keyed list
							// leaves.
							String lovValueExists = inDestinationWidget.getLov().findValue(
									PresentationContextUtils.getRequestContext(), uiValue);
							if(uiValue != null && lovValueExists != null){
								inDestinationWidget.setValue(lovValueExists);
							}
						}
					}
				});
			}
		}
	}
}
