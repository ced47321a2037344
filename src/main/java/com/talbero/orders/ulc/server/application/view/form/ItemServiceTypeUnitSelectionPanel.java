/*
 * Lazily builds a titled, two-column grid of label and widget pairs for choosing a service type
 * and viewing event type details. The first row is a required service-types widget. It is followed
 * by the event type description and billable flag (both disabled), then quantity and quantity
 * unit. Everything is built once, on the first call to getComponent or to a getter that runs
 * initIfNeeded, and the same widget instances are returned afterwards.
 */
package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.talbero.orders.OrdersBizMetafield;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;

public class ItemServiceTypeUnitSelectionPanel extends AbstractPanel {
	private IFormWidget _serviceOrderNbrWidget;
	/**
	 * Null until the first build; initIfNeeded uses it as the built-or-not flag.
	 */
	private ULCBoxPane _component;
	private IFormWidget _eventTypeWidget;
	private IFormWidget _descriptionWidget;
	private IFormWidget _eventIsBillable;
	private IFormWidget _eventQuantity;
	private IFormWidget _eventQuantityUnit;
	private IFormWidget _eventResponsiblePartyWidget;
	private IFormWidget _equipmentNbrWidget;

	/**
	 * (non-Javadoc)
	 * @see com.talbero.framework.ulc.server.application.view.panel.AbstractPanel#getComponent()
	 */
	@Override
	public ULCComponent getComponent() {
		initIfNeeded();
		return _component;
	}

	/**
	 * Marked final so a subclass cannot skip or repeat the build; calls after the first do
	 * nothing.
	 */
	protected final void initIfNeeded() {
		if (_component == null) {
			createComponents();
		}
	}

	private void createComponents() {
		// Set before the inner pane is created, which assigns the widget fields as it runs.
		_component = new ULCBoxPane();
		ULCContainer eventTypeInfoPane = createEventTypeInfoPane();
		_component.add(ULCBoxPane.BOX_EXPAND_EXPAND, eventTypeInfoPane);
	}

	private ULCContainer createEventTypeInfoPane() {
		// Two columns and five rows, matching the five label and widget pairs added below: 5 × 2 =
		// 10 cells.
		ULCBoxPane pane = new ULCBoxPane(2, 5);
		_eventTypeWidget = ViewHelper.createDefaultWidget(OrdersBizMetafield.SRVO_SERVICE_TYPES);
		// Marked required so the form treats an empty service type selection as incomplete.
		_eventTypeWidget.setRequired(Boolean.TRUE);
		_descriptionWidget = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_TYPE_DESCRIPTION);
		// The description and billable widgets are disabled, leaving quantity, quantity unit and
		// service type as the only fields the user can edit.
		_descriptionWidget.setEnabled(false);
		_eventIsBillable = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_TYPE_IS_BILLABLE);
		_eventIsBillable.setEnabled(false);
		_eventQuantity = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_QUANTITY);
		_eventQuantityUnit = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_QUANTITY_UNIT);


		// Rows follow the add order; the service type pair comes first, above the description.
		pane.add(ULCBoxPane.BOX_LEFT_TOP, _eventTypeWidget.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventTypeWidget.getComponent());

		pane.add(ULCBoxPane.BOX_LEFT_TOP, _descriptionWidget.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _descriptionWidget.getComponent());

		pane.add(ULCBoxPane.BOX_LEFT_TOP, _eventIsBillable.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventIsBillable.getComponent());

		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantity.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantity.getComponent());

		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantityUnit.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantityUnit.getComponent());
		// The border title comes from the select-event-type property key.
		ViewHelper.attachTitledBorder(pane, ArgoPropertyKeys.SELECT_EVENT_TYPE_TITLE);
		return pane;
	}

	/**
	 * Runs initIfNeeded first, so the widget exists even if getComponent has not been called yet.
	 */
	public IFormWidget getEventTypesWidget() {
		initIfNeeded();
		return _eventTypeWidget;
	}

	public IFormWidget getDescriptionWidget() {
		initIfNeeded();
		return _descriptionWidget;
	}

	public IFormWidget getServiceOrderNbrWidget() {
		initIfNeeded();
		return _serviceOrderNbrWidget;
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

	public IFormWidget getEventResponsiblePartyWidget() {
		initIfNeeded();
		return _eventResponsiblePartyWidget;
	}
}
