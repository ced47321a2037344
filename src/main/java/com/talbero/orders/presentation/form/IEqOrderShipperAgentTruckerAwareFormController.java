/*
 * Switches shipper, consignee and agent widgets on an order form to mixed letter case. Each widget
 * passed in is matched by its metafield id, and the case change is applied only when the setting
 * for that role is on for the current user context.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoConfig;
import com.talbero.framework.metafields.LetterCase;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.ILetterCaseAwareWidget;
import com.talbero.orders.OrdersBizMetafield;

public interface IEqOrderShipperAgentTruckerAwareFormController
{
	default void customizeBizUnitWidgets(final ICarinaWidget... inShipperAgentConsigneeWidgets)
	{
		// A null or empty array changes nothing, and widgets with any other metafield id are
		// skipped.
		if(inShipperAgentConsigneeWidgets != null &&
				inShipperAgentConsigneeWidgets.length > 0)
		{
			for(final ICarinaWidget thirdPartyWidget : inShipperAgentConsigneeWidgets)
			{
				if(OrdersBizMetafield.EQO_SHIPPER_AS_STRING.equals(thirdPartyWidget.getMetafieldId()) ||
						OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING.equals(thirdPartyWidget.getMetafieldId()))
				{
					// Shipper and consignee share one setting, while the agent has its own; the
					// widget must implement ILetterCaseAwareWidget for the cast to succeed.
					if(ArgoConfig.SHIPPER_CONSIGNEE_USING_NAME.isOn(FrameworkPresentationUtils.getUserContext()))
					{
						((ILetterCaseAwareWidget)thirdPartyWidget).setCaseSensitivity(LetterCase.MIXED);
					}
				}
				else if(OrdersBizMetafield.EQO_AGENT_AS_STRING.equals(thirdPartyWidget.getMetafieldId()))
				{
					if(ArgoConfig.AGENT_USING_NAME.isOn(FrameworkPresentationUtils.getUserContext()))
					{
						((ILetterCaseAwareWidget)thirdPartyWidget).setCaseSensitivity(LetterCase.MIXED);
					}
				}
			}
		}
	}
}
