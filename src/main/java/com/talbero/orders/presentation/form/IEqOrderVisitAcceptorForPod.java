/*
 * When the visit field of an order form changes, the POD routing list is re-keyed based on the
 * facility of the chosen visit. A non-operational facility gets the general routing-point list,
 * and any other facility gets that visit's itinerary. The default method resolves both widgets
 * through the implementor's getFormWidget and hands them to the static acceptVisit, which attaches
 * the listener. The previous selection can optionally be kept when it is still offered.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoField;
import com.talbero.argo.presentation.ItineraryLovKey;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersQueryUtils;

import java.io.Serializable;

public interface IEqOrderVisitAcceptorForPod
{
	default void createVisitListenerForPod(MetafieldId inVisitField, MetafieldId inPodRoutingField, boolean inRetainPodIfExistsInPortRotation)
	{
		IEqOrderVisitAcceptor.acceptVisit(getFormWidget(inVisitField), (ICarinaLovWidget)getFormWidget(inPodRoutingField), inRetainPodIfExistsInPortRotation);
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
			if(inVisitWidget != null && inDestinationWidget != null)
			{
				inVisitWidget.addFormValueListener(new AbstractCarinaFormValueListener()
				{
					protected void safeValueChanged(CarinaFormValueEvent inEvent)
					{
						// If the visit is cleared or has no facility, the destination keeps its
						// current list and value.
						Object facility = null;
						if (inVisitWidget.getValue() != null){
							// The visit value is cast to Long and used as the CarrierVisit key to
							// read its facility.
							facility = FrameworkPresentationUtils.getEntityFieldValue("CarrierVisit", (Long) inVisitWidget.getValue(), ArgoField.CV_FACILITY);

						}

						if (facility != null){
							// Only the non-operational flag is requested for the facility.
							MetafieldIdList lst = new MetafieldIdList();
							lst.add(ArgoField.FCY_IS_NON_OPERATIONAL);
							ValueObject vao = OrdersQueryUtils.retrieveValueObjectForEntity(PresentationContextUtils.getRequestContext(),
									"Facility", (Serializable) facility, lst, false);


							Object nonOpFcy = vao.getFieldValue(ArgoField.FCY_IS_NON_OPERATIONAL);
							LovKey itinKey = null;

							// Boolean.TRUE.equals treats both null and false as operational, so
							// the itinerary list is used unless the flag is exactly true.
							if (Boolean.TRUE.equals(nonOpFcy)) {
								itinKey = LovKeyFactory.valueOf("argoLov.routingPoint");
							} else {
								itinKey = new ItineraryLovKey((Serializable) inVisitWidget.getValue(), "OB_POD");
							}

							// Read before setLovKey so the prior choice can be searched in the new
							// list.
							String uiValue = inDestinationWidget.getUiValue();
							inDestinationWidget.setLovKey(itinKey);
							// A non-null match of the old text in the new list is selected again.
							// Otherwise the field keeps whatever the new list leaves.
							if (inRetainPodIfExistsInPortRotation) {
								String lovValueExists = inDestinationWidget.getLov().findValue(
										PresentationContextUtils.getRequestContext(), uiValue);
								if (uiValue != null && lovValueExists != null) {
									inDestinationWidget.setValue(lovValueExists);
								}
							}


						}


					}
				});
			}
		}
	}
}
