/*
 * Provides a lazily built panel showing service event details. Carrier visit, event type
 * description and billable flag are disabled widgets, while quantity and quantity unit stay
 * editable. The first call to getComponent, getDescriptionWidget or getEventIsBillableWidget
 * builds the box pane and all five widgets. The other three getters do not trigger building, so
 * they return null until one of those three has run.
 */
package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.talbero.orders.OrdersField;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;

public class CvsoServicesSelectionPanel extends AbstractPanel {

	public CvsoServicesSelectionPanel() {
		super();
	}

	/**
	 * Stays null until createComponents runs. initIfNeeded treats it as the built flag, so the
	 * widgets are created once per panel instance.
	 */
	private ULCBoxPane _component;
	private IFormWidget _descriptionWidget;
	private IFormWidget _eventIsBillable;
	private IFormWidget _eventQuantity;
	private IFormWidget _eventQuantityUnit;
	private IFormWidget _carrierVisit;
	
	@Override
	public ULCComponent getComponent() {
		initIfNeeded();
		return _component;
	}
	
	/**
	 * Declared final, so subclasses cannot override the single-build check.
	 */
	protected final void initIfNeeded() {
		if(_component == null) {
			createComponents();
		}
	}

	private void createComponents() {
        _component = new ULCBoxPane();
        ULCContainer eventTypeInfoPane = createEventTypeInfoPane();
		_component.add(ULCBoxPane.BOX_EXPAND_EXPAND, eventTypeInfoPane);
	}

	private ULCContainer createEventTypeInfoPane() {
		// Sized for five rows of label and component pairs, matching the ten add calls below.
		ULCBoxPane pane = new ULCBoxPane(2, 5);
        _carrierVisit = ViewHelper.createDefaultWidget(OrdersField.CVSO_CARRIER_VISIT);
		// Carrier visit, description and billable are disabled and serve only as display; quantity
		// and unit stay enabled for input.
		_carrierVisit.setEnabled(false);
		_descriptionWidget = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_TYPE_DESCRIPTION);
		_descriptionWidget.setEnabled(false);
		_eventIsBillable = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_TYPE_IS_BILLABLE);
		_eventIsBillable.setEnabled(false);
		_eventQuantity = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_QUANTITY);
		_eventQuantityUnit = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_QUANTITY_UNIT);
		
		//Add widgets to the panel in the order carrier visit, event type description, billable, quantity, quantity unit
		pane.add(ULCBoxPane.BOX_LEFT_TOP, _carrierVisit.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _carrierVisit.getComponent());
		pane.add(ULCBoxPane.BOX_LEFT_TOP, _descriptionWidget.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _descriptionWidget.getComponent());
		pane.add(ULCBoxPane.BOX_LEFT_TOP, _eventIsBillable.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventIsBillable.getComponent());
		// The quantity and unit labels use BOX_EXPAND_TOP, unlike the left-aligned labels above
		// them.
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantity.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantity.getComponent());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantityUnit.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantityUnit.getComponent());
		// The titled border is taken from the RECORD_SERVICE_EVENT property key.
		ViewHelper.attachTitledBorder(pane, ArgoPropertyKeys.RECORD_SERVICE_EVENT);
		return pane;
	}
	public IFormWidget getDescriptionWidget() {
        initIfNeeded();
        return _descriptionWidget;
	}
	public IFormWidget getEventIsBillableWidget() {
        initIfNeeded();
        return _eventIsBillable;
	}
	public IFormWidget getEventQuantity() {
		return _eventQuantity;
	}
	public IFormWidget getEventQuantityUnit() {
		return _eventQuantityUnit;
	}
	public IFormWidget getCarrierVisit() {
		return _carrierVisit;
	}
}
