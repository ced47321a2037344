/*
 * Shows a read-only inspector for one carrier visit service order, identified by the gkey passed
 * to the constructor. defineFields lists the metafields to load, and obtainFreshValues loads them
 * into _values for the CarrierVisitServiceOrder entity. fillPanes and configureInspectorView both
 * read from _values, so values must be loaded before either runs. The order number and an icon go
 * in the north pane and the details in pane 1. Services and event-history sub-panels follow, along
 * with edit, apply-service and cancel actions, all bound to the same gkey.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoField;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.AbstractArgoInspectorViewController;
import com.talbero.argo.ulc.server.application.view.ArgoIcons;
import com.talbero.argo.ulc.server.application.view.form.ArgoInspectorView;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueHolder;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.ulc.server.application.controller.component.CarrierVisitSrvOrdServicesInspPanel;
import com.talbero.orders.ulc.server.application.controller.table.CarrierServiceOrderEventHistoryChildTableViewController;
import com.talbero.services.ulc.server.application.view.component.EventHistoryInspectorPanel;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.util.ULCIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarrierVisitSrvOrdInspectorViewController extends AbstractArgoInspectorViewController {
	/**
	 * Key of the inspected order. It is used for loading values, for both sub-panels and for every
	 * menu action.
	 */
	private Serializable _sOrderGkey;
	private MetafieldIdList      _fields;
	private ValueHolder          _values;
	/**
	 * RIGHT is a component index inside the north box pane. NORTH is both a pane index for _view
	 * and a child index in the root border pane.
	 */
	public static final int RIGHT = 2;
	public static final int NORTH = 0;

	public CarrierVisitSrvOrdInspectorViewController(Serializable inSrvOrderGkey) {
		_sOrderGkey = inSrvOrderGkey;
		_view = new ArgoInspectorView("ORD076");
	}

	@Override
	protected void configureInspectorView() {
		super.configureInspectorView();
		// Walks the built component tree. Child 0 of the root border pane is another border pane,
		// and its child 0 is a box pane. The component at index RIGHT (2) of that box pane is
		// removed. Each cast and index assumes exactly this structure; any other layout throws
		// ClassCastException or ArrayIndexOutOfBoundsException.
		ULCBorderLayoutPane pane = (ULCBorderLayoutPane) _view.getComponent();
		ULCComponent[] components = pane.getComponents();
		ULCBorderLayoutPane ulcComponent = (ULCBorderLayoutPane) components[NORTH];
		ULCComponent[] components1 = ulcComponent.getComponents();
		ULCBoxPane ulcComponent1 = (ULCBoxPane) components1[0];
		ULCComponent comp = ulcComponent1.getComponents()[RIGHT];
		ulcComponent1.remove(comp);
		// The clipboard copy text is the order number. String.valueOf turns a null value into the
		// text "null".
		setClipboardCopyString(String.valueOf(_values.getFieldValue(OrdersField.SRVO_NBR)));
	}

	protected String getTitle() {
		return "Carrier Visit Service Order Inspector";
	}

	protected void defineFields() {
		// A new list is created on each call, so repeated calls do not accumulate duplicate
		// fields.
		_fields = new MetafieldIdList();
		_fields.add(OrdersField.SRVO_NBR);
		_fields.add(ServiceOrderField.CVSO_CARRIER_VISIT_ID);
		_fields.add(ServiceOrderField.SRVO_BILLING_PARTY_ID);
		_fields.add(ServiceOrderField.SRVO_CANCEL_DATE);
		_fields.add(ServiceOrderField.SRVO_CANCEL_NOTES);
		_fields.add(OrdersField.SRVO_COMPLETION_DATE);
		_fields.add(ServiceOrderField.SRVO_LINE_ID);
		_fields.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_FACILITY, ArgoField.FCY_ID));
		_fields.add(OrdersField.SRVO_STATUS);
		_fields.add(OrdersField.SRVO_START_DATE);
	}

	protected void fillPanes() {
		// Panes are cleared first so that refilling does not add components twice.
		_view.clearPanes();
		ULCIcon icon = ArgoIcons.EQUIPMENT_ORDER_87x53_NORMAL.getIcon();
		ULCLabel iconLabel = new ULCLabel(icon);
		_view.setPaneTitle(NORTH, OrdersPropertyKeys.ORD_SERVCIE_ORDER);
		// The icon is placed top-centred at index RIGHT of the north pane. configureInspectorView
		// later removes the component at that same index from the box pane it finds.
		_view.addComponent(NORTH, RIGHT, ULCBoxPane.BOX_CENTER_TOP, iconLabel);
		_view.addFieldToPane(NORTH, OrdersField.SRVO_NBR, _values, true);
		_view.setPaneTitle(1, OrdersPropertyKeys.ORD_SERVCIE_ORDER_DETAILS);
		_view.addFieldToPane(1, OrdersField.SRVO_STATUS, _values, true);
		_view.addFieldToPane(1, ServiceOrderField.CVSO_CARRIER_VISIT_ID, _values, true);
		_view.addFieldToPane(1, ServiceOrderField.SRVO_BILLING_PARTY_ID, _values, true);
		_view.addFieldToPane(1, ServiceOrderField.SRVO_LINE_ID, _values, true);
		_view.addFieldToPane(1, OrdersField.SRVO_START_DATE, _values, true);
		_view.addFieldToPane(1, OrdersField.SRVO_COMPLETION_DATE, _values, true);
		_view.addFieldToPane(1, OrdersField.SRVO_CANCEL_DATE, _values, true);
		_view.addFieldToPane(1, OrdersField.SRVO_CANCEL_NOTES, _values, true);
	}

	protected void createSubPanels() {
		UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
		// Sub-panels are added in this order: services, then event history. Both are keyed by the
		// order gkey, and the history panel is tied to the CarrierVisitServiceOrder entity.
		addSubPanel(new CarrierVisitSrvOrdServicesInspPanel(_sOrderGkey));
		addSubPanel(new EventHistoryInspectorPanel(_sOrderGkey, "CarrierVisitServiceOrder", new CarrierServiceOrderEventHistoryChildTableViewController("TABLE_EVENT_HISTORY_BASE", null, "CarrierVisitServiceOrder")));
	}

	protected void obtainFreshValues(){
		// Replaces _values with a new holder each call, loaded only with the fields in _fields.
		_values = ViewHelper.getEntityFieldValues("CarrierVisitServiceOrder",_sOrderGkey, _fields, false);
	}

	protected void createActionsMenuItems() {
		// The three actions are added to the menu in list order. Each is cast to UserAction and
		// bound to the CarrierVisitServiceOrder entity and this gkey.
		List actions = new ArrayList();
		actions.add(ArgoUserActions.ORD_INSPECTOR_EDIT_CARRIER_VISIT_SERVICE_ORDER);
		actions.add(ArgoUserActions.ORD_APPLY_SERVICE_FOR_CARRIER_VISIT_SERVICE_ORDER);
		actions.add(ArgoUserActions.ORD_CANCEL_SERVICE_ORDER);
		Iterator iterator = actions.iterator();
		while (iterator.hasNext()) {
			Object action = iterator.next();
			UserAction userAction = (UserAction) action;
			addToActionsMenu(null, userAction, "CarrierVisitServiceOrder", _sOrderGkey);
		}
	}
}
