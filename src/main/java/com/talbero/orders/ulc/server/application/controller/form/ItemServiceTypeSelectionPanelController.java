/*
 * Builds, on first request, a panel showing the event type tied to one item service type record,
 * plus a unit lookup for it. getPanel creates the view once. createView reads the record keyed by
 * the first entry of _gkeys and follows it to its event type to get the description and billable
 * flag. It also follows the record through its service order item to the service order. The
 * equipment lookup is then limited to unit ids of ItemServiceTypeUnit records that match both that
 * event type and that service order.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractPanelController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.LookupTwoFieldFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.IPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.ulc.server.application.view.form.ItemServiceTypeSelectionPanel;
import com.talbero.services.ServicesField;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class ItemServiceTypeSelectionPanelController extends AbstractPanelController {

  /**
   * This constructor leaves _gkeys null, but building the panel reads _gkeys[0], so getPanel needs
   * a controller made with the two-argument constructor.
   */
  public ItemServiceTypeSelectionPanelController(final LogicalEntityIdentifier[] inServiceables) {
    _serviceables = inServiceables;
  }

  public ItemServiceTypeSelectionPanelController(final LogicalEntityIdentifier[] inServiceables,
                                                 final Serializable[] inGkeys) {
    _serviceables = inServiceables;
    _gkeys = inGkeys;
  }


  @Override
  public final IPanel getPanel() {
    initIfNeeded();
    return _panel;
  }

  protected final void initIfNeeded() {
    if (_panel == null) {
      createView();
    }
  }

  /**
   * _panel is assigned before the fields are filled because setEventTypesFields and
   * getEquipmentNbrWidget both read it.
   */
  private void createView() {
    _panel = new ItemServiceTypeSelectionPanel();
    setEventTypesFields();
    _panel.getComponent().setVisible(true);
  }


  /**
   * The first entry of _gkeys gives the event type gkey, and that one key then gives both the
   * description string and the Boolean billable flag shown in the widgets.
   */
  private void setEventTypesFields() {
    final IFormWidget eventTypeDescription = _panel.getDescriptionWidget();
    final IFormWidget isEventBillable = _panel.getEventIsBillableWidget();
    final Long evntTypeGkey = (Long) ViewHelper.
        getEntityFieldValue(ITEM_SERVICETYPE, _gkeys[0], OrdersField.ITMSRVTYP_EVENT_TYPE);
    final String evntDesc = (String) ViewHelper.
        getEntityFieldValue(EVENT_TYPE, evntTypeGkey, ServicesField.EVNTTYPE_DESCRIPTION);
    final Boolean evntBillable = (Boolean) ViewHelper.
        getEntityFieldValue(EVENT_TYPE, evntTypeGkey, ServicesField.EVNTTYPE_IS_BILLABLE);
    eventTypeDescription.setValue(evntDesc);
    isEventBillable.setValue(evntBillable);
    setUnitLovKey(_gkeys[0], getEquipmentNbrWidget());
  }

  /**
   * Does nothing when the panel has no equipment widget. The lookup key is set in the
   * LookupTwoFieldFormWidget overload, so it applies when the widget dispatches to that overload.
   */
  private void setUnitLovKey(final Serializable inItmSrvTypGkey, final IFormWidget inUnitWidget) {
    if (inUnitWidget != null) {
      inUnitWidget.accept(new AbstractFormWidgetVisitor() {
        @Override
        public void visit(final LookupTwoFieldFormWidget inFormWidget) {
          final Serializable[] srvogkeys = _gkeys;
          final Long evnttypgkey = (Long) ViewHelper.
              getEntityFieldValue(ITEM_SERVICETYPE, inItmSrvTypGkey, OrdersField.ITMSRVTYP_EVENT_TYPE);
          final Long evntTypeOrderItem = (Long) ViewHelper.
              getEntityFieldValue(ITEM_SERVICETYPE, inItmSrvTypGkey, OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM);
          // Kept in a protected field, so subclasses can read the service order found here once
          // the panel is built.
          _evntTypeOrder = (Long) ViewHelper.
              getEntityFieldValue(SERVICEORDER_ITEM, evntTypeOrderItem, OrdersField.SRVOI_SERVICE_ORDER);
          // Example: an event type key of 7 and a service order key of 42 yield a lookup key
          // listing the unit id of every ItemServiceTypeUnit whose event type is 7 and whose
          // service order is 42.
          final DomainQuery dq = QueryUtils.createDomainQuery(ITEM_SERVICETYPEUNIT)
              .addDqField(ServiceOrderField.ITMSRVTYPUNIT_UNIT_ID)
              .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_EVENT_TYPE,
                  evnttypgkey))
              .addDqPredicate(PredicateFactory.eq(ServiceOrderField.ITMSRVTYPUNIT_SRVO,
                  _evntTypeOrder));
          inFormWidget.setLovKey(LovKeyFactory.valueOf(dq));
        }
      });
    }
  }


  /**
   * Returns the bulk-update flag of the first cached value object whose event type id equals the
   * argument, and false when no entry matches.
   */
  @SuppressWarnings("unused")
  public boolean isEventTypeBulkUpdate(final String inEventTypeId) {
    ValueObject currentVo;
    Object currentEventTypeId = null;

    for (int i = 0; i < _eventTypeValueHolders.length; i++) {
      currentVo = _eventTypeValueHolders[i];
      currentEventTypeId = currentVo.getFieldValue(ArgoBizMetafield.EVENT_TYPE_ID);
      if (inEventTypeId.equals(currentEventTypeId)) {
        Boolean isBulkInsert = (Boolean) currentVo.getFieldValue(ArgoBizMetafield.EVENT_TYPE_CAN_BULK_UPDATE);
        return isBulkInsert;
      }
    }
    return false;
  }


  /**
   * Each widget getter reads _panel directly, so getPanel must have run first.
   */
  public IFormWidget getEventQuantityWidget() {
    return _panel.getEventQuantity();
  }

  public IFormWidget getEventQuantityUnitWidget() {
    return _panel.getEventQuantityUnit();
  }

  protected final UlcRequestContext getUlcRequestContext() {
    return UlcRequestContextFactory.currentUlcRequestContext();
  }

  public IFormWidget getEquipmentNbrWidget() {
    return _panel.getEquipmentNbrWidget();
  }

  private static final Logger LOGGER = Logger.getLogger(ItemServiceTypeSelectionPanelController.class);

  private ItemServiceTypeSelectionPanel _panel;

  private ValueObject[] _eventTypeValueHolders;
  private LogicalEntityIdentifier[] _serviceables;
  /**
   * Keys of the records shown; only the first entry is read, and it is used as an ItemServiceType
   * key.
   */
  protected Serializable[] _gkeys;
  protected Long _evntTypeOrder;
  private static final String SERVICEORDER_ITEM = "ServiceOrderItem";
  private static final String EVENT_TYPE = "EventType";
  private static final String ITEM_SERVICETYPEUNIT = "ItemServiceTypeUnit";
  private static final String ITEM_SERVICETYPE = "ItemServiceType";
}
