/*
 * Shows an inspector dialog for a single service order identified by its gkey. The methods depend
 * on shared fields: defineFields fills _fields, obtainFreshValues loads _values for those fields,
 * and fillPanes and configureInspectorView read _values, so they only work in that order.
 * fillPanes puts a header pane with an icon and the order number, and a detail pane with status,
 * references, dates and cancel notes. configureInspectorView removes a component from the header
 * by position and sets the clipboard text. The actions menu and sub panels are built from the
 * current user's privileges, using the same gkey.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoField;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.ulc.server.application.controller.form.AbstractArgoInspectorViewController;
import com.talbero.argo.ulc.server.application.view.ArgoIcons;
import com.talbero.argo.ulc.server.application.view.form.ArgoInspectorView;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueHolder;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.ulc.server.application.controller.component.ServiceOrderItemsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.SrvOrdServiceTypesInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.SrvOrdSrvTypeUnitsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.table.ServiceOrderEventHistoryChildTableViewController;
import com.talbero.services.ulc.server.application.view.component.EventHistoryInspectorPanel;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.util.ULCIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceOrderInspectorViewController extends AbstractArgoInspectorViewController {
    /**
     * Metafields to load for the order; set by defineFields and read by obtainFreshValues.
     */
    private MetafieldIdList _fields;
    /**
     * Loaded values for the order; every pane field and the clipboard text read from here, so it
     * must be loaded before they run.
     */
    private ValueHolder _values;
    private Serializable _sOrderGkey;
    /**
     * RIGHT and NORTH serve both as pane numbers and as component indices, both when adding the
     * icon and when removing a header component.
     */
    public static final int RIGHT = 2;
    public static final int NORTH = 0;

    /**
     * Creates a dialog to inspect the indicated service order
     *
     * @param inSrvOrderGkey The service order for which we display the inspector
     */
    public ServiceOrderInspectorViewController(Serializable inSrvOrderGkey) {
        // The gkey keys the value load, each action menu entry and every sub panel.
        _sOrderGkey = inSrvOrderGkey;
        _view = new ArgoInspectorView("ORD063");
    }

    @Override
    protected void fillPanes() {
        // Clears the panes first, so filling them again does not add duplicate fields.
        _view.clearPanes();

        // Add a large equipment order icon
        ULCIcon icon = ArgoIcons.EQUIPMENT_ORDER_87x53_NORMAL.getIcon();

        ULCLabel iconLabel = new ULCLabel(icon);
        _view.setPaneTitle(NORTH, OrdersPropertyKeys.ORD_SERVCIE_ORDER);
        // The large icon is placed in position RIGHT, index 2, of the NORTH pane.
        _view.addComponent( NORTH, RIGHT, ULCBoxPane.BOX_CENTER_TOP, iconLabel);
        _view.addFieldToPane(NORTH, OrdersField.SRVO_NBR, _values, true);

        // Core information panel
        _view.setPaneTitle(1, OrdersPropertyKeys.ORD_SERVCIE_ORDER_DETAILS);
         // Pane 1 holds the detail fields, in the order they appear.
         _view.addFieldToPane(1, OrdersField.SRVO_STATUS, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.SRVO_BOOKING_NBR, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.SRVO_BL_NBR, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.SRVO_BILLING_PARTY_ID, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.SRVO_LINE_ID, _values, true);
        _view.addFieldToPane(1, OrdersField.SRVO_START_DATE, _values, true);
        _view.addFieldToPane(1, OrdersField.SRVO_COMPLETION_DATE, _values, true);
        _view.addFieldToPane(1, OrdersField.SRVO_CANCEL_DATE, _values, true);
        _view.addFieldToPane(1, OrdersField.SRVO_CANCEL_NOTES, _values, true);


    }

    @Override
    protected void configureInspectorView() {
        super.configureInspectorView();

        // Walks the view by position: the root border pane, then its component at index NORTH (0)
        // as a border pane, then that pane's first child as a box pane, from which the child at
        // index RIGHT (2) is removed. The casts and indices depend on how the view builds its
        // header; a different structure throws here.
        ULCBorderLayoutPane pane = (ULCBorderLayoutPane)_view.getComponent();

        // Remove the component at index RIGHT from the header box pane.
        ULCComponent[] components = pane.getComponents();
        ULCBorderLayoutPane ulcComponent = (ULCBorderLayoutPane)components[NORTH];

        ULCComponent[] components1 = ulcComponent.getComponents();
        ULCBoxPane ulcComponent1 = (ULCBoxPane)components1[0];

        ULCComponent ulcComponent2 = ulcComponent1.getComponents()[RIGHT];
        ulcComponent1.remove(ulcComponent2);

        // If the order number is null, String.valueOf gives the text "null" as the clipboard
        // string.
        setClipboardCopyString(String.valueOf(_values.getFieldValue(OrdersField.SRVO_NBR)));

    }

    protected void defineFields() {
        // A new list replaces any earlier one, so only the fields added below are loaded.
        _fields = new MetafieldIdList();

            _fields.add( OrdersField.SRVO_NBR);
            _fields.add(ServiceOrderField.SRVO_BL_NBR);
            _fields.add( ServiceOrderField.SRVO_BILLING_PARTY_ID);
            _fields.add(ServiceOrderField.SRVO_BOOKING_NBR);
            _fields.add(ServiceOrderField.SRVO_CANCEL_DATE);
            _fields.add(ServiceOrderField.SRVO_CANCEL_NOTES);
            _fields.add(OrdersField.SRVO_COMPLETION_DATE);
            _fields.add(ServiceOrderField.SRVO_LINE_ID);
            // Compound path: the order's facility, then that facility's id.
            _fields.add( MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_FACILITY, ArgoField.FCY_ID));
            _fields.add(OrdersField.SRVO_STATUS);
            _fields.add( OrdersField.SRVO_START_DATE);
    }

    protected String getTitle() {
        return "Service Order Inspector";
    }

    @Override
    protected void createActionsMenuItems() {
        UserContext userCtxt = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
        // Throws instead of building a menu when there is no user context, since the privilege
        // checks below need one.
        if (userCtxt == null) {
            throw BizFailure.createProgrammingFailure(
                    "Will not process a secured query without a user context.");
        }

        List actions = new ArrayList();
        // Edit is always offered; applying a service and cancelling each need their own privilege.
        actions.add(ArgoUserActions.ORD_INSPECTOR_EDIT_SERVICE_ORDER);
        if(ArgoPrivs.SERVICE_ORDER_RECORD_SERVICE_EVENT.isAllowed(userCtxt)) {
            actions.add(ArgoUserActions.ORD_APPLY_SERVICE_FOR_SERVICE_ORDER);
        }
        if(ArgoPrivs.SERVICE_ORDER_CANCEL.isAllowed(userCtxt)) {
            actions.add(ArgoUserActions.ORD_CANCEL_SERVICE_ORDER);
        }

         for (Object action : actions) {
            UserAction userAction = (UserAction) action;
            // Each action is bound to the ServiceOrder entity and this order's gkey.
            addToActionsMenu(null, userAction, "ServiceOrder", _sOrderGkey);
        }



    }

    @Override
    protected void obtainFreshValues() {
        // Loads the fields listed in _fields for this gkey; fields not in that list are not
        // present in _values.
        _values = ViewHelper.getEntityFieldValues("ServiceOrder", _sOrderGkey, _fields, false);
    }

    @Override
    protected void createSubPanels() {
        UserContext uc = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
        // Items, service types and service-type units each need their own view privilege.
        if (ArgoPrivs.SERVICE_ORDER_ITEM_VIEW.isAllowed(uc)) {

            addSubPanel(new ServiceOrderItemsInspectorPanel(_sOrderGkey));
        }
        if(ArgoPrivs.ITEM_SERVICE_TYPE_VIEW.isAllowed(uc)){
            addSubPanel(new SrvOrdServiceTypesInspectorPanel(_sOrderGkey, OrdersPropertyKeys.ITEM_SERVICE_TYPE));
        }
        if(ArgoPrivs.ITEM_SERVICE_TYPE_UNIT_VIEW.isAllowed(uc)) {
            addSubPanel(new SrvOrdSrvTypeUnitsInspectorPanel(_sOrderGkey, OrdersPropertyKeys.ITEM_SERVICE_TYPE_UNIT));
        }
           // The event history panel is added for every user, with no privilege check.
           addSubPanel(new EventHistoryInspectorPanel(_sOrderGkey, "ServiceOrder",
                    new ServiceOrderEventHistoryChildTableViewController("TABLE_EVENT_HISTORY_BASE", null, "ServiceOrder")));



    }
}
