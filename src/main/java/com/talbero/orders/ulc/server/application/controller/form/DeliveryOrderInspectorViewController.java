/*
 * Builds a read-only inspector for one cargo service order (a delivery order) whose key is given
 * to the constructor. defineFields lists the fields, obtainFreshValues loads them into _values,
 * and fillPanes and configureInspectorView read _values, so the steps must run in that order.
 * fillPanes lays out a header pane and a detail pane. configureInspectorView then removes one
 * header component and sets the clipboard text. The actions menu always offers edit and offers
 * cancel only with a privilege; the sub-panels show order items and contacts when privileges
 * allow, and always show event history.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoField;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.ulc.server.application.controller.form.AbstractArgoInspectorViewController;
import com.talbero.argo.ulc.server.application.view.ArgoIcons;
import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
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
import com.talbero.orders.ulc.server.application.controller.table.CargoServiceOrderAddressChildTableViewController;
import com.talbero.orders.ulc.server.application.controller.table.CargoServiceOrderItemChildTableViewController;
import com.talbero.services.ulc.server.application.controller.table.EventHistoryChildTableViewController;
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

/**
 * DeliveryOrderInspectorViewController
 *
 * This class provides the implementation of 'Delivery Order Inspector View'.
 *
 */
public class DeliveryOrderInspectorViewController extends AbstractArgoInspectorViewController {

    /**
     * Field list sent to the value lookup in obtainFreshValues; it is null until defineFields has
     * run.
     */
    private MetafieldIdList _fields;
    /**
     * Values of the fields in _fields for this order, replaced on each obtainFreshValues call;
     * fillPanes and configureInspectorView dereference it, so they need it loaded first.
     */
    private ValueHolder _values;
    /**
     * Key of the inspected order, used for the value lookup, for every action menu entry and for
     * every sub-panel.
     */
    private Serializable _sOrderGkey;
    /**
     * Used as the position argument when placing the icon and as the child index removed in
     * configureInspectorView.
     */
    public static final int RIGHT = 2;
    /**
     * Index of the header pane, used as a pane number and as an index into the root layout's
     * components.
     */
    public static final int NORTH = 0;

   /**
    * The view is created here so it exists before any pane-filling or configuration step uses
    * _view.
    */
   public DeliveryOrderInspectorViewController(Serializable inSrvOrderGkey) {
        _sOrderGkey = inSrvOrderGkey;
        _view = new ArgoInspectorView("ORD082");
    }


  protected void fillPanes() {
        // Clearing first lets a refill run again without adding the fields a second time.
        _view.clearPanes();

        final ULCIcon icon = ArgoIcons.EQUIPMENT_ORDER_87x53_NORMAL.getIcon();
        final ULCLabel iconLabel = new ULCLabel(icon);

        _view.setPaneTitle(NORTH, OrdersPropertyKeys.DELIVERY_ORDER);

        // The icon sits in the header at position RIGHT, centred at the top, next to the order
        // number added below.
        _view.addComponent(NORTH, RIGHT, (ULCBoxPane.BOX_CENTER_TOP), iconLabel);
        _view.addFieldToPane(NORTH, OrdersField.SRVO_NBR, _values, true);

        // Fields appear in pane 1 in the order of these calls.
        _view.setPaneTitle(1, OrdersPropertyKeys.DELIVERY_ORDER_DETAILS); // center pane.
        _view.addFieldToPane(1, OrdersField.SRVO_STATUS, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.SRVO_BILLING_PARTY_ID, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.CRGSO_CV_ID, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.CRGSO_CARRIER_MODE, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.CRGSO_CUST_REF, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.CRGSO_PIN, _values, true);
        _view.addFieldToPane(1, OrdersField.SRVO_START_DATE, _values, true);
        _view.addFieldToPane(1, OrdersField.SRVO_COMPLETION_DATE, _values, true);
        _view.addFieldToPane(1, ServiceOrderField.SRVO_NOTES, _values, true);
        _view.addFieldToPane(1, OrdersField.SRVO_CANCEL_DATE, _values, true);
        _view.addFieldToPane(1, OrdersField.SRVO_CANCEL_NOTES, _values, true);

  }

    /**
     * Runs after the base configuration so it works on the layout the base class built. It casts
     * its way down: root border pane, its NORTH child, that pane's first box pane. A different
     * layout would fail with a ClassCastException or an index error.
     */
    protected void configureInspectorView() {
        super.configureInspectorView();
        // drop the third component of the first box pane
        final ULCBorderLayoutPane pane = (ULCBorderLayoutPane)_view.getComponent();
        final ULCComponent[] components = pane.getComponents();
        final ULCBorderLayoutPane firstPane = (ULCBorderLayoutPane)components[NORTH];
        final ULCComponent[] firstPaneComponents = firstPane.getComponents();
        final ULCBoxPane boxPane = (ULCBoxPane)firstPaneComponents[0];
        final ULCComponent lastComponent = boxPane.getComponents()[RIGHT];
        boxPane.remove(lastComponent);
        // String.valueOf turns a missing order number into the text "null" rather than failing.
        setClipboardCopyString(String.valueOf(_values.getFieldValue(OrdersField.SRVO_NBR)));
    }


    /**
     * Only fields listed here get values, so a field shown in fillPanes must also be added here.
     */
    protected void defineFields() {
        _fields = new MetafieldIdList();
        _fields.add(OrdersField.SRVO_NBR);
        _fields.add(ServiceOrderField.SRVO_BILLING_PARTY_ID);
        _fields.add(ServiceOrderField.SRVO_CANCEL_DATE);
        _fields.add(ServiceOrderField.SRVO_CANCEL_NOTES);
        _fields.add(OrdersField.SRVO_COMPLETION_DATE);

        // Compound id: follows the order's facility reference and reads that facility's FCY_ID.
        _fields.add(MetafieldIdFactory.getCompoundMetafieldId(OrdersField.SRVO_FACILITY, ArgoField.FCY_ID));
        _fields.add(OrdersField.SRVO_STATUS);
        _fields.add(OrdersField.SRVO_START_DATE);

        _fields.add(OrdersField.SRVO_NOTES);

        _fields.add(ServiceOrderField.CRGSO_CV_ID);
        _fields.add(OrdersField.CRGSO_CARRIER_MODE);
        _fields.add(OrdersField.CRGSO_CUST_REF);
        _fields.add(OrdersField.CRGSO_PIN);
    }

    protected String getTitle() {
        return "Delivery Order Inspector";
    }

    /**
     * Fails before any menu item is added if the request has no user context. Edit is always
     * offered; cancel is added only when DELIVERY_ORDER_CANCEL is allowed. Each action is bound to
     * the CargoServiceOrder entity and this order's key.
     */
    protected void createActionsMenuItems() {
       final UserContext userCtxt = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
        if (userCtxt == null) {
            throw BizFailure.createProgrammingFailure("Will not process a secured query without a user context.");
        }

        final List actions = new ArrayList();

        actions.add(ArgoUserActions.ORD_INSPECTOR_EDIT_DELIVERY_ORDER);
        if(ArgoPrivs.DELIVERY_ORDER_CANCEL.isAllowed(userCtxt)) {
            actions.add(ArgoUserActions.ORD_CANCEL_CARGO_DELIVERY_ORDER);
        }
        final Iterator actionsIter = actions.iterator();
        while (actionsIter.hasNext()) {
            final UserAction userAction = (UserAction) actionsIter.next();
            addToActionsMenu(null, userAction, "CargoServiceOrder", _sOrderGkey);
        }
    }

    /**
     * Reads the listed fields of the CargoServiceOrder with this key and replaces any earlier
     * values.
     */
    protected void obtainFreshValues() {
        _values = ViewHelper.getEntityFieldValues("CargoServiceOrder", _sOrderGkey, _fields, false);
    }

     /**
      * Unlike createActionsMenuItems, this does not check the user context for null before the
      * privilege checks.
      */
     protected void createSubPanels() {
        final UserContext uc = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
        if (ArgoPrivs.DELIVERY_ORDER_ITEM_VIEW.isAllowed(uc)) {
            // The item table is given the field linking items to their order, and the tab name is
            // translated at display time.
            addSubPanel(new AbstractChildTableViewInspectorPanel(_sOrderGkey, null, new CargoServiceOrderItemChildTableViewController("ORD079", "ORD080", OrdersField.CRGSOI_CARGO_SERVICE_ORDER.getFieldId())) {
                public String getInspectorName() {
                   return ViewHelper.getTranslation(OrdersPropertyKeys.SERVICE_ORDER_ITEM);
                }
            });
        }

         if(ArgoPrivs.DELIVERY_ORDER_VIEW.isAllowed(uc)){
             // The contacts table is gated by DELIVERY_ORDER_VIEW rather than by a separate
             // contacts privilege.
             addSubPanel(new AbstractChildTableViewInspectorPanel(_sOrderGkey, null,
                     new CargoServiceOrderAddressChildTableViewController("ORD083", "ORD084",
                             OrdersField.CRGSOADDR_CARGO_SERVICE_ORDER.getFieldId())) {

                 public String getInspectorName() {
                     return ViewHelper.getTranslation(OrdersPropertyKeys.DELIVERY_ORDER_CONTACTS);
                 }
             });
         }

        // Event history is added with no privilege check, keyed by entity name and order key.
        addSubPanel(new EventHistoryInspectorPanel(_sOrderGkey, "CargoServiceOrder", new EventHistoryChildTableViewController("TABLE_EVENT_HISTORY_BASE", (String) null, "CargoServiceOrder")));

    }



}
