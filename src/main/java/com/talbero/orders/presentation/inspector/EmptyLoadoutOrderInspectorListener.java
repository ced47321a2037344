/*
 * Listens for entity UI events on an inspector opened from a Variform command. It refreshes the
 * inspected record first, then restores the attributes captured when the listener was built,
 * except after a delete.
 */
package com.talbero.orders.presentation.inspector;

import com.talbero.argo.presentation.ui.inspector.ArgoInspectorListener;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent;
import com.talbero.framework.ulc.server.application.event.UiEvent;

import java.util.Map;

public class EmptyLoadoutOrderInspectorListener extends ArgoInspectorListener {

	public EmptyLoadoutOrderInspectorListener(ICarinaInspectorController inInspectorController, Map<String, Object> inAttributes) {
			super(inInspectorController,inAttributes);
	}

	public void onUiEvent(UiEvent inEvent) {
		// The cast expects every event delivered here to be a CarinaEntityUIEvent; any other type
		// throws ClassCastException.
		final CarinaEntityUIEvent event = (CarinaEntityUIEvent)inEvent;
		UserAction actionPerformed =  event.getAction();
		
		Object parent = getInspectorController().getAttribute("parent");
		boolean isParentVariformCmd = parent instanceof VariformUiCommand;
		if(isParentVariformCmd){
			// calling refreshCurrentInspection() to get the current instance of the selected record in inspector.
			getInspectorController().getLayoutStrategy().refreshCurrentInspection();
			// On DELETE the saved attributes are left unapplied; for any other action they replace
			// the controller's attributes after the refresh.
			if(!(FrameworkUserActions.DELETE).equals(actionPerformed)){
				getInspectorController().setAttributes(_attributes);
			}
		}
	}
}
