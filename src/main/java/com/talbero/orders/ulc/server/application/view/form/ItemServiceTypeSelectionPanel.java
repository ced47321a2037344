/*
 * Lazily builds a titled, two-column grid of label and widget pairs used to pick a unit and show
 * event type details. The pairs are unit (required), description and billable flag (both
 * disabled), quantity and quantity unit. The widgets are created once, on the first call to
 * getComponent or to a getter that runs initIfNeeded. Later calls return those same instances, so
 * callers read and set values on the widgets that are on screen.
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

public class ItemServiceTypeSelectionPanel extends AbstractPanel {
	/**
	 * Stays null until the first build, and doubles as the flag that initIfNeeded tests.
	 */
	private ULCBoxPane _component;
	private IFormWidget _descriptionWidget;
	private IFormWidget _eventIsBillable;
	private IFormWidget _eventQuantity;
	private IFormWidget _eventQuantityUnit;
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
	 * Declared final so a subclass cannot replace the null check. Once the pane exists, later
	 * calls do nothing.
	 */
	protected final void initIfNeeded() {
		if (_component == null) {
			createComponents();
		}
	}

	private void createComponents() {
		// Assigned before the inner pane is built, because that helper fills the widget fields as
		// a side effect.
		_component = new ULCBoxPane();
		ULCContainer eventTypeInfoPane = createEventTypeInfoPane();
		_component.add(ULCBoxPane.BOX_EXPAND_EXPAND, eventTypeInfoPane);
	}

	private ULCContainer createEventTypeInfoPane() {
		// Two columns by five rows: the ten add calls below fill it row by row, one label and its
		// widget per row.
		ULCBoxPane pane = new ULCBoxPane(2, 5);
		_equipmentNbrWidget = ViewHelper.createDefaultWidget(OrdersBizMetafield.SRVO_UNIT);
		_equipmentNbrWidget.setRequired(Boolean.TRUE);
		_descriptionWidget = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_TYPE_DESCRIPTION);
		// Disabled so the user cannot edit the description or billable flag; they only display
		// values.
		_descriptionWidget.setEnabled(false);
		_eventIsBillable = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_TYPE_IS_BILLABLE);
		_eventIsBillable.setEnabled(false);
		_eventQuantity = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_QUANTITY);
		_eventQuantityUnit = ViewHelper.createDefaultWidget(ArgoBizMetafield.EVENT_QUANTITY_UNIT);

		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _equipmentNbrWidget.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _equipmentNbrWidget.getComponent());
		pane.add(ULCBoxPane.BOX_LEFT_TOP, _descriptionWidget.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _descriptionWidget.getComponent());

		pane.add(ULCBoxPane.BOX_LEFT_TOP, _eventIsBillable.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventIsBillable.getComponent());

		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantity.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantity.getComponent());

		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantityUnit.getLabel());
		pane.add(ULCBoxPane.BOX_EXPAND_TOP, _eventQuantityUnit.getComponent());
		// The title key is the same one used by the service-type variant of this panel.
		ViewHelper.attachTitledBorder(pane, ArgoPropertyKeys.SELECT_EVENT_TYPE_TITLE);
		return pane;
	}

	/**
	 * Calling initIfNeeded lets a caller get this widget before it asks for the component.
	 */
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

	public IFormWidget getEquipmentNbrWidget() {
		initIfNeeded();
		return _equipmentNbrWidget;
	}
}
