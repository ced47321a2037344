/*
 * Registers an EmptyLoadoutOrderInspectorListener, built from this controller and its current
 * attributes, with the shared UI event manager so the inspector reacts to entity UI events.
 */
package com.talbero.orders.presentation.inspector;

import com.talbero.argo.presentation.ui.inspector.DefaultArgoInspectorController;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.event.ICarinaUIEventManager;

public class EmptyLoadoutOrderInspectorController extends DefaultArgoInspectorController {

	protected void attachListeners() {
		ICarinaUIEventManager carinaUIEventManager = FrameworkPresentationUtils.getCarinaUIEventManager();
		// When no event manager is available, no listener is created or registered.
		if (carinaUIEventManager != null) {
			_carinalistener = new EmptyLoadoutOrderInspectorListener(this ,getAttributes()); 
			carinaUIEventManager.addListener(_carinalistener);
		}			
	}
	
}
