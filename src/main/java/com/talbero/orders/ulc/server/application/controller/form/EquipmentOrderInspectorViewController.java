/*
 * Builds the inspector window for one equipment order, choosing its layout, fields, sub-panels and
 * menu actions by the order's subtype. The constructor works out the subtype once by probing
 * entity types, and every later step branches on it through the is-predicates. obtainFreshValues
 * reads the list that defineFields builds, so defineFields must run first; the fetched holder
 * _values then feeds the title, the clipboard string and every pane. Pane 0 shows the icon and
 * order number, pane 1 the status fields, and pane 2 either routing or shipment details.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.ulc.server.application.controller.form.AbstractArgoInspectorViewController;
import com.talbero.argo.ulc.server.application.view.ArgoIcons;
import com.talbero.argo.ulc.server.application.view.form.ArgoInspectorView;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.security.SecurableActionElement;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandRegistry;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.ulc.server.extension.ULCLinkLabel;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.OrdersUiEntityCommandProvider;
import com.talbero.orders.ulc.server.application.controller.component.BookingHazardsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.BookingUnitsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.EDODetailsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.ERODetailsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.EqOrderEventHistoryInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.EqOrderFlagInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.EqOrderItemsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.EquipReceiveOrderUnitsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.ExportBookingDetailsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.RailOrderDetailsInspectorPanel;
import com.talbero.orders.ulc.server.application.controller.component.RailOrderHazardsInspectorPanel;
import com.talbero.orders.web.OrdersGuiMetafield;
import com.talbero.security.authorization.IDecisionManager;
import com.talbero.security.authorization.securable.ISecurableObject;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.util.ULCIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Inspector controller for the five equipment order subtypes: booking, rail order, EDO, ELO and
 * ERO.
 */
public class EquipmentOrderInspectorViewController extends AbstractArgoInspectorViewController {

  /**
   * The subtype must be set before the view is created, because getInspectorId branches on it. An
   * unknown gkey fails here, through getEqOrderSubType, before any view exists.
   */
  public EquipmentOrderInspectorViewController(Serializable inEqOrderGkey) {
    _eqOrderGkey = inEqOrderGkey;
    _eqOrderSubType = getEqOrderSubType(_eqOrderGkey);
    _view = new ArgoInspectorView(getInspectorId());
  }

  /**
   * Maps the subtype to the inspector's string id. For example, a rail order yields "ORD038". The
   * five branches cover every subtype that getEqOrderSubType can return, so the null start value
   * is always replaced.
   */
  private String getInspectorId() {
    String id = null;
    if (isBooking()) {
      id = "ORD035";
    } else if (isEDO()) {
      id = "ORD036";
    } else if (isELO()) {
      id = "ORD037";
    } else if (isRailOrder()) {
      id = "ORD038";
    } else if (isERO()) {
      id = "ORD050";
    }
    return id;
  }

  /**
   * The window title is a translated text chosen by subtype, with the order number (EQBO_NBR)
   * filled in as its single argument. This needs _values to be loaded already.
   */
  protected String getTitle() {
    PropertyKey key = null;
    if (isBooking()) {
      key = OrdersPropertyKeys.EXPORT_BOOKING_INSPECTOR_TITLE;
    } else if (isEDO()) {
      key = OrdersPropertyKeys.EDO_INSPECTOR_TITLE;
    } else if (isELO()) {
      key = OrdersPropertyKeys.ELO_INSPECTOR_TITLE;
    } else if (isERO()) {
      key = OrdersPropertyKeys.ERO_INSPECTOR_TITLE;
    } else if (isRailOrder()) {
      key = OrdersPropertyKeys.RAIL_ORDER_INSPECTOR_TITLE;
    }
    return ViewHelper.getTranslation(key, new Object[]{_values.getFieldValue(InventoryField.EQBO_NBR)});
  }

  @Override
  protected void configureInspectorView() {
    // The base setup runs first. The clipboard string is then set to the order number. If that
    // value is null, String.valueOf gives the text "null".
    super.configureInspectorView();
    setClipboardCopyString(String.valueOf(_values.getFieldValue(InventoryField.EQBO_NBR)));
  }

  /**
   * Builds the list of metafields that obtainFreshValues requests for this order. The status-pane
   * temperature field and the rail visit fields are added only for the subtypes that show them.
   */
  protected void defineFields() {
    _fields = new MetafieldIdList();
    _fields.add(InventoryField.EQBO_NBR);
    _fields.add(EquipmentOrderField.EQO_LINE_ID);
    _fields.add(OrdersField.EQO_EQ_STATUS);
    _fields.add(OrdersField.EQO_QUANTITY);
    _fields.add(OrdersField.EQO_TALLY);
    _fields.add(OrdersField.EQO_TALLY_RECEIVE);
    _fields.add(OrdersBizMetafield.BKG_IS_HAZARDOUS);
    _fields.add(OrdersGuiMetafield.EQO_HAS_REEFERS);
    if (isBooking() || isRailOrder() || isEDO()) {
      _fields.add(OrdersBizMetafield.EQO_TEMP_REQD);
    }

    _fields.add(EquipmentOrderField.EQO_COMPLEX_ID);
    _fields.add(EquipmentOrderField.EQO_VESSEL_VISIT_DETAILS);
    // FACILITY_ID_MFID and CARRIER_NAME_MFID are compound paths through the vessel visit. They are
    // read in the routing pane when the order has a vessel visit but no train visit.
    _fields.add(FACILITY_ID_MFID);
    _fields.add(CARRIER_NAME_MFID);
    _fields.add(EquipmentOrderField.EQO_VESSEL_VISIT_ID);
    _fields.add(EquipmentOrderField.EQO_POL_ID);
    _fields.add(EquipmentOrderField.EQO_POD1_ID);
    _fields.add(EquipmentOrderField.EQO_POD2_ID);
    _fields.add(EquipmentOrderField.EQO_ORIGIN);
    _fields.add(EquipmentOrderField.EQO_DESTINATION);
    _fields.add(OrdersField.EQO_EMPTY_PICKUP_LOCATION);
    _fields.add(OrdersField.EQO_STUFFING_LOCATION);
    _fields.add(OrdersField.EQO_FULL_RETURN_LOCATION);
    _fields.add(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
    _fields.add(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
    _fields.add(EquipmentOrderField.EQO_TRUCKCO_ID);
    _fields.add(EquipmentOrderField.EQO_AGENT_ID);
    _fields.add(OrdersBizMetafield.EQO_AGENT_AS_STRING);

    _fields.add(OrdersField.EQO_EARLIEST_DATE);
    _fields.add(OrdersField.EQO_LATEST_DATE);
    _fields.add(OrdersField.EQO_ESTIMATED_DATE);

    _fields.add(OrdersField.EQO_IGNORE_DAMAGES);
    _fields.add(OrdersField.EQO_IGNORE_HOLDS);

    _fields.add(OrdersBizMetafield.EDO_FACILITY);
    _fields.add(OrdersBizMetafield.ERO_FACILITY);
    if (isRailOrder()) {
      _fields.add(EquipmentOrderField.EQO_RAILROAD_ID);
      _fields.add(EquipmentOrderField.EQO_TRAIN_VISIT_DETAILS);
      _fields.add(EquipmentOrderField.EQO_TRAIN_VISIT_ID);
    }
  }

  protected void fillPanes() {
    // Clears the panes first, so a refill replaces the old content instead of adding to it.
    _view.clearPanes();
    fillOrderIconPane();
    fillStatusPane();
    fillRightPane();
  }

  /**
   * Finds the subtype by asking for the gkey field of each entity type in a fixed order: Booking,
   * RailOrder, EDO, ELO, then ERO. The first non-null answer wins. For example, a rail order's
   * gkey gives null for Booking and a value for RailOrder, so the result is RAIL. If no type
   * matches, a BizFailure is thrown and the controller is never built.
   */
  private EquipmentOrderSubTypeEnum getEqOrderSubType(Serializable inEqOrderGkey) {
    Object gkey;

    gkey = ViewHelper.getEntityFieldValue("Booking", inEqOrderGkey, InventoryField.EQBO_GKEY);
    if (gkey != null) {
      return EquipmentOrderSubTypeEnum.BOOK;
    }

    gkey = ViewHelper.getEntityFieldValue("RailOrder", inEqOrderGkey, InventoryField.EQBO_GKEY);
    if (gkey != null) {
      return EquipmentOrderSubTypeEnum.RAIL;
    }

    gkey = ViewHelper.getEntityFieldValue("EquipmentDeliveryOrder", inEqOrderGkey, InventoryField.EQBO_GKEY);
    if (gkey != null) {
      return EquipmentOrderSubTypeEnum.EDO;
    }

    gkey = ViewHelper.getEntityFieldValue("EquipmentLoadoutOrder", inEqOrderGkey, InventoryField.EQBO_GKEY);
    if (gkey != null) {
      return EquipmentOrderSubTypeEnum.ELO;
    }

    gkey = ViewHelper.getEntityFieldValue("EquipmentReceiveOrder", inEqOrderGkey, InventoryField.EQBO_GKEY);
    if (gkey != null) {
      return EquipmentOrderSubTypeEnum.ERO;
    }

    throw BizFailure.create("Unsupported Equipment Order Subtype for order with gkey " + inEqOrderGkey);
  }

  /**
   * Pane 0 shows the equipment order icon, a title chosen by subtype, and the order number.
   */
  private void fillOrderIconPane() {
    ULCIcon icon = ArgoIcons.EQUIPMENT_ORDER_87x53_NORMAL.getIcon();
    ULCLabel iconLabel = new ULCLabel(icon);
    PropertyKey key = null;
    if (isBooking()) {
      key = OrdersPropertyKeys.EXPORT_BOOKING_IMG_PANE_TITLE;
    } else if (isEDO()) {
      key = OrdersPropertyKeys.EDO_IMG_PANE_TITLE;
    } else if (isELO()) {
      key = OrdersPropertyKeys.ELO_IMG_PANE_TITLE;
    } else if (isERO()) {
      key = OrdersPropertyKeys.ERO_IMG_PANE_TITLE;
    } else if (isRailOrder()) {
      key = OrdersPropertyKeys.RAIL_ORDER_IMG_PANE_TITLE;
    }
    _view.setPaneTitle(0, key);
    _view.addComponent(0, 2, ULCBoxPane.BOX_CENTER_TOP, iconLabel);
    _view.addFieldToPane(0, InventoryField.EQBO_NBR, _values, true);
  }

  /**
   * Status pane fields vary by subtype. For example, an ERO shows the complex, the line,
   * ERO_FACILITY, the quantity, the receive tally and the reefer flag, then a filler row.
   */
  private void fillStatusPane() {
    _view.setPaneTitle(1, InventoryPropertyKeys.UNIT_STATUS);
    _view.addFieldToPane(1, EquipmentOrderField.EQO_COMPLEX_ID, _values, true);
    _view.addFieldToPane(1, EquipmentOrderField.EQO_LINE_ID, _values, true);
    // The equipment status is shown only for bookings and rail orders.
    if (isBooking() || isRailOrder())
      _view.addFieldToPane(1, OrdersField.EQO_EQ_STATUS, _values, true);
    if (isEDO()) {
      _view.addFieldToPane(1, OrdersBizMetafield.EDO_FACILITY, _values, true);
      _view.addFieldToPane(1, OrdersField.EQO_ESTIMATED_DATE, _values, true);
      _view.addFieldToPane(1, OrdersField.EQO_EARLIEST_DATE, _values, true);
      _view.addFieldToPane(1, OrdersField.EQO_LATEST_DATE, _values, true);
    }
    if (isERO()) {
      _view.addFieldToPane(1, OrdersBizMetafield.ERO_FACILITY, _values, true);
    }
    _view.addFieldToPane(1, OrdersField.EQO_QUANTITY, _values, true);
    // EDOs show the plain tally, while EROs and ELOs show the receive tally. Bookings and rail
    // orders show both.
    if (isBooking() || isEDO() || isRailOrder())
      _view.addFieldToPane(1, OrdersField.EQO_TALLY, _values, true);
    if (isBooking() || isERO() || isELO() || isRailOrder())
      _view.addFieldToPane(1, OrdersField.EQO_TALLY_RECEIVE, _values, true);
    if (isBooking() || isRailOrder())
      _view.addFieldToPane(1, OrdersBizMetafield.BKG_IS_HAZARDOUS, _values, true);
    if(isRailOrder())
      _view.addFieldToPane(1, EquipmentOrderField.EQO_RAILROAD_ID, _values, true);
    _view.addFieldToPane(1, OrdersGuiMetafield.EQO_HAS_REEFERS, _values, true);
    if (isBooking() || isRailOrder() || isEDO()) {
      _view.addFieldToPane(1, OrdersBizMetafield.EQO_TEMP_REQD, _values, true);
    }
    // The filler row is added last, after all field rows of the pane.
    _view.addFillerRow(1);
  }

  /**
   * Bookings, ELOs and rail orders get the routing pane. EDOs and EROs fall through to the
   * shipment pane.
   */
  private void fillRightPane() {
    if (isBooking() || isELO() || isRailOrder()) {
      fillExportBkgELORightPane();
    } else {
      fillEDORightPane();
    }
  }

  /**
   * Fills pane 2 with routing details. The vessel and train visit gkeys are held in final locals
   * so the click listeners below can capture them. The values are fixed when the pane is filled,
   * not when the link is clicked.
   */
  private void fillExportBkgELORightPane() {
    _view.setPaneTitle(2, OrdersPropertyKeys.EXPORT_BOOKING_ROUTING_PANE_TITLE);
    final Serializable vesselVisitDetailGkey = (Serializable) _values.getFieldValue(EquipmentOrderField.EQO_VESSEL_VISIT_DETAILS);
    final Serializable trainVisitDetailGkey = (Serializable) _values.getFieldValue(EquipmentOrderField.EQO_TRAIN_VISIT_DETAILS);
    // The vessel visit link, carrier and facility appear only when there is no train visit. When a
    // train visit is present, only the train link is shown.
    if (vesselVisitDetailGkey != null && trainVisitDetailGkey == null) {
      ULCLinkLabel linkLabel = _view.addLinkedFieldToPane(2, EquipmentOrderField.EQO_VESSEL_VISIT_ID, _values, true);
      linkLabel.addActionListener(new AbstractCarinaActionListener() {
        public void safeActionPerformed(ActionEvent inEvent) {
          // The command is looked up from the registry at click time. It is run with the captured
          // vessel visit gkey as its only target.
          IUiEntityCommandRegistry commandRegistry = ControllerHelper.getUiEntityCommandRegistry();
          IUiEntityCommand command = commandRegistry.get(ArgoUserActions.VSL_INSPECT_VESSEL_VISIT);
          command.execute(null, new Serializable[] { vesselVisitDetailGkey });
        }
      });
      _view.addFieldToPane(2, CARRIER_NAME_MFID, _values, true);
      _view.addFieldToPane(2, FACILITY_ID_MFID, _values, true);
    }
    if (trainVisitDetailGkey != null) {
      ULCLinkLabel linkLabel = _view.addLinkedFieldToPane(2, EquipmentOrderField.EQO_TRAIN_VISIT_ID, _values, true);
      linkLabel.addActionListener(new AbstractCarinaActionListener() {
        public void safeActionPerformed(ActionEvent inEvent) {
          // Same pattern as the vessel link, but it runs the rail visit inspect command on the
          // captured train visit gkey.
          IUiEntityCommandRegistry commandRegistry = ControllerHelper.getUiEntityCommandRegistry();
          IUiEntityCommand command = commandRegistry.get(ArgoUserActions.RAIL_INSPECT_RAIL_VISIT);
          command.execute(null, new Serializable[] { trainVisitDetailGkey });
        }
      });

    }
    _view.addFieldToPane(2, EquipmentOrderField.EQO_POL_ID, _values, true);
    _view.addFieldToPane(2, EquipmentOrderField.EQO_POD1_ID, _values, true);
    _view.addFieldToPane(2, EquipmentOrderField.EQO_POD2_ID, _values, true);
    // Origin, destination and the party names are shown only for bookings and rail orders, not for
    // ELOs.
    if (isBooking() || isRailOrder()) {
      _view.addFieldToPane(2, EquipmentOrderField.EQO_ORIGIN, _values, true);
      _view.addFieldToPane(2, EquipmentOrderField.EQO_DESTINATION, _values, true);
      _view.addFieldToPane(2, OrdersBizMetafield.EQO_SHIPPER_AS_STRING, _values, true);
      _view.addFieldToPane(2, OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING, _values, true);
      _view.addFieldToPane(2, OrdersBizMetafield.EQO_AGENT_AS_STRING, _values, true);
    }
    _view.addFillerRow(2);
  }

  /**
   * Fills pane 2 with shipment details for EDOs and EROs.
   */
  private void fillEDORightPane() {
    _view.setPaneTitle(2, OrdersPropertyKeys.EQUIP_ORDER_SHIPMENT_PANE_TITLE);
    _view.addFieldToPane(2, EquipmentOrderField.EQO_COMPLEX_ID, _values, true);
    _view.addFieldToPane(2, EquipmentOrderField.EQO_DESTINATION, _values, true);
    _view.addFieldToPane(2, OrdersBizMetafield.EQO_SHIPPER_AS_STRING, _values, true);
    _view.addFieldToPane(2, EquipmentOrderField.EQO_TRUCKCO_ID, _values, true);
    // EQO_AGENT_ID is listed in _fields, so this reads a value that obtainFreshValues
    // requested.
    _view.addFieldToPane(2, EquipmentOrderField.EQO_AGENT_ID, _values, true);
    _view.addFillerRow(2);
  }

  /**
   * Adds sub-panels in a fixed order: items (only with the equipment-view privilege), the
   * subtype's details panel, hazards, units, flags, and finally event history. ELOs get no details
   * panel. Only bookings and rail orders get a hazards panel.
   */
  protected void createSubPanels() {
    UserContext uc = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();

    if (ArgoPrivs.BOOKING_EQUIPMENT_VIEW.isAllowed(uc))
      addSubPanel(new EqOrderItemsInspectorPanel(_eqOrderGkey, _eqOrderSubType));

    if (isBooking())
      addSubPanel(new ExportBookingDetailsInspectorPanel(_eqOrderGkey));
    else if (isEDO())
      addSubPanel(new EDODetailsInspectorPanel(_eqOrderGkey));
    else if (isRailOrder())
      addSubPanel(new RailOrderDetailsInspectorPanel(_eqOrderGkey));
    else if (isERO())
      addSubPanel(new ERODetailsInspectorPanel(_eqOrderGkey));

    if (isBooking())
      addSubPanel(new BookingHazardsInspectorPanel(_eqOrderGkey, OrdersPropertyKeys.HAZARDS));
    if (isRailOrder())
      addSubPanel(new RailOrderHazardsInspectorPanel(_eqOrderGkey, OrdersPropertyKeys.HAZARDS));
    if (isERO()) {
      // This branch runs only for an ERO, so isBooking() is false here.
      addSubPanel(new EquipReceiveOrderUnitsInspectorPanel(_eqOrderGkey, isBooking()));
    }
    else {
      // Every subtype other than ERO uses the booking units panel. The flag passed to it tells the
      // panel whether the order is a booking.
      addSubPanel(new BookingUnitsInspectorPanel(_eqOrderGkey, isBooking()));
    }

    addSubPanel(new EqOrderFlagInspectorPanel(_eqOrderGkey));

    addSubPanel(new EqOrderEventHistoryInspectorPanel(_eqOrderGkey));
  }

  /**
   * Returns the apply-hold privilege that matches the subtype for the given user. It returns false
   * if no subtype branch matches.
   */
  private boolean isApplyHoldsPermsAllowed(UserContext inUc) {
    boolean isAllowed = false;
    if (isBooking()) {
      isAllowed = ArgoPrivs.BOOKING_APPLY_HOLD_PERMISSION.isAllowed(inUc);
    } else if (isEDO()) {
      isAllowed = ArgoPrivs.EDO_APPLY_HOLD_PERMISSION.isAllowed(inUc);
    } else if (isELO()) {
      isAllowed = ArgoPrivs.ELO_APPLY_HOLD_PERMISSION.isAllowed(inUc);
    } else if (isRailOrder()) {
      isAllowed = ArgoPrivs.RAILORDER_APPLY_HOLD_PERMISSION.isAllowed(inUc);
    } else if (isERO()) {
      isAllowed = ArgoPrivs.ERO_APPLY_HOLD_PERMISSION.isAllowed(inUc);
    }
    return isAllowed;
  }

  /**
   * Same mapping as isApplyHoldsPermsAllowed, but it checks the privilege to record a service
   * event.
   */
  private boolean isRecordService(UserContext inUc) {
    boolean isAllowed = false;
    if (isBooking()) {
      isAllowed= ArgoPrivs.BOOKING_RECORD_SERVICE_EVENT.isAllowed(inUc);
    } else if (isEDO()) {
      isAllowed = ArgoPrivs.EDO_RECORD_SERVICE_EVENT.isAllowed(inUc);
    } else if (isELO()) {
      isAllowed = ArgoPrivs.ELO_RECORD_SERVICE_EVENT.isAllowed(inUc);
    } else if (isRailOrder()) {
      isAllowed = ArgoPrivs.RAILORDER_RECORD_SERVICE_EVENT.isAllowed(inUc);
    } else if (isERO()) {
      isAllowed = ArgoPrivs.ERO_RECORD_SERVICE_EVENT.isAllowed(inUc);
    }
    return isAllowed;
  }

  /**
   * Bookings and rail orders are read as their own entity types. EDOs, ELOs and EROs are read
   * through the general EquipmentOrder entity. All of them use the field list from defineFields.
   */
  protected void obtainFreshValues() {
    if (isBooking()) {
      _values = ViewHelper.getEntityFieldValues("Booking", _eqOrderGkey, _fields, false);
    } else if (isRailOrder()) {
      _values = ViewHelper.getEntityFieldValues("RailOrder", _eqOrderGkey, _fields, false);
    } else {
      _values = ViewHelper.getEntityFieldValues("EquipmentOrder", _eqOrderGkey, _fields, false);
    }
  }

  protected void createActionsMenuItems() {
    // Each candidate action is checked through the role decision manager bean, so a secured query
    // needs the current user.
    IDecisionManager decisionMgr = (IDecisionManager) PortalApplicationContext.getBean("roleDecisionManager");
    UserContext userCtxt = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
    if (userCtxt == null) {
      throw BizFailure.createProgrammingFailure("Will not process a secured query without a user context.");
    }
    // If no subtype branch matched, the list would stay empty and the menu would get no items.
    List unitActions = new ArrayList();
    if (isBooking()) {
      unitActions = OrdersUiEntityCommandProvider.getExportBookingActions();
    } else if (isEDO()) {
      unitActions = OrdersUiEntityCommandProvider.getEDOActions();
    } else if (isRailOrder()) {
      unitActions = OrdersUiEntityCommandProvider.getRailOrderActions();
    } else if (isELO()) {
      unitActions = OrdersUiEntityCommandProvider.getELOActions();
    } else if (isERO()) {
      unitActions = OrdersUiEntityCommandProvider.getEROActions();
    }
    // Each action is wrapped as a securable element. It is added to the menu only if the decision
    // manager allows it for this user. The entity name passed is "Booking" for every subtype.
    for (Object aUnitAction : unitActions) {
      UserAction userAction = (UserAction) aUnitAction;
      ISecurableObject securableAction = SecurableActionElement.valueOf(userAction, null);
      boolean isAllowed = decisionMgr.isAllowed(userCtxt, securableAction, null);
      if (isAllowed) {
        addToActionsMenu(null, userAction, "Booking", _eqOrderGkey);
      }
    }
  }

  /**
   * Each predicate calls equals on the enum constant, so a null subtype gives false instead of
   * throwing.
   */
  private boolean isBooking() {
    return EquipmentOrderSubTypeEnum.BOOK.equals(_eqOrderSubType);
  }

  private boolean isEDO() {
    return EquipmentOrderSubTypeEnum.EDO.equals(_eqOrderSubType);
  }

  private boolean isELO() {
    return EquipmentOrderSubTypeEnum.ELO.equals(_eqOrderSubType);
  }

  private boolean isERO() {
    return EquipmentOrderSubTypeEnum.ERO.equals(_eqOrderSubType);
  }

  private boolean isRailOrder() {
    return EquipmentOrderSubTypeEnum.RAIL.equals(_eqOrderSubType);
  }
  /**
   * A compound path from the order's vessel visit to its facility. The facility id path below is
   * built from it.
   */
  private
  @SuppressWarnings("unused")
  static final MetafieldId FACILITY_MFID = MetafieldIdFactory.getCompoundMetafieldId(EquipmentOrderField.EQO_VESSEL_VISIT, ArgoField.CV_FACILITY);

  /**
   * This field is declared after FACILITY_MFID because its static initializer reads that field.
   * Java rejects a forward reference by simple name in a static initializer, so the order must
   * stay.
   */
  private 
  @SuppressWarnings("unused")
  static final MetafieldId FACILITY_ID_MFID = MetafieldIdFactory.getCompoundMetafieldId(FACILITY_MFID, ArgoField.FCY_ID);

  /**
   * A compound path from the order's vessel visit to the carrier vehicle name. It is shown in the
   * routing pane.
   */
  private
  @SuppressWarnings("unused")
  static final MetafieldId CARRIER_NAME_MFID = MetafieldIdFactory.getCompoundMetafieldId(EquipmentOrderField.EQO_VESSEL_VISIT, ArgoBizMetafield.CARRIER_VEHICLE_NAME);

  /**
   * The field list built by defineFields, and the holder of the values last fetched for it. Every
   * pane and the title read from that holder.
   */
  private MetafieldIdList _fields;
  private ValueHolder _values;

  /**
   * The order's gkey, passed to every sub-panel and action, and its subtype, fixed in the
   * constructor.
   */
  private Serializable _eqOrderGkey;
  private EquipmentOrderSubTypeEnum _eqOrderSubType;
}
