/*
 * Builds, on first request, a panel for choosing an event type for item service type unit records.
 * Creating the view asks the getServiceTypes business operation for the event types allowed for
 * the given serviceables and for the service order of the first record in _gkeys. It caches the
 * returned value objects and fills the event type list with one reduced entry per distinct value.
 * A listener on that list then copies the chosen event type's description and billable flag from
 * the cache into their widgets. The cache and every widget getter depend on getPanel having run.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.argo.presentation.CustomValuesLovKey;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.lovs.value.ExtraEntryValue;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractPanelController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.panel.IPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.ulc.server.application.view.form.ItemServiceTypeUnitSelectionPanel;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ItemServiceTypeUnitSelectionPanelController extends AbstractPanelController {

  /**
   * This constructor leaves _gkeys null, but building the panel reads _gkeys[0], so getPanel needs
   * a controller made with the two-argument constructor.
   */
  public ItemServiceTypeUnitSelectionPanelController(final LogicalEntityIdentifier[] inServiceables) {
    _serviceables = inServiceables;
  }

  public ItemServiceTypeUnitSelectionPanelController(final LogicalEntityIdentifier[] inServiceables,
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
   * _panel is set first because every later step reads the panel's widgets. The listener reads the
   * list's current value rather than the event itself, so each change refills the fields from the
   * cache.
   */
  private void createView() {
    _panel = new ItemServiceTypeUnitSelectionPanel();
    final IFormWidget eventTypesWidget = _panel.getEventTypesWidget();
    resetEventTypesModel(eventTypesWidget);
    eventTypesWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
      @Override
      public void safeValueChanged(final FormValueEvent inEvent) {
        final Object eventTypeId = eventTypesWidget.getValue();
        setEventTypesFields(eventTypeId);
      }
    });
    _panel.getComponent().setVisible(true);
  }

  /**
   * Choosing the NONE entry, compared by its label in the current request context, clears the
   * description and sets billable to false. Any other id is matched against the compound event
   * type id of each cached value object. The first match fills both widgets and returns; with no
   * match, the widgets keep what they showed before.
   */
  private void setEventTypesFields(final Object inEventTypeId) {
    final IFormWidget eventTypeDescription = _panel.getDescriptionWidget();
    final IFormWidget isEventBillable = _panel.getEventIsBillableWidget();
    if (ExtraEntryValue.NONE.getLabel(getUlcRequestContext()).equals(inEventTypeId)) {
      eventTypeDescription.setValue(null);
      isEventBillable.setValue(false);
    } else {
      ValueObject currentVo;
      Object currentEventTypeId;
      for (int i = 0; i < _eventTypeValueHolders.length; i++) {
        currentVo = _eventTypeValueHolders[i];
        currentEventTypeId = currentVo.getFieldValue
            (MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID));
        if (inEventTypeId.equals(currentEventTypeId)) {
          eventTypeDescription.setValue(currentVo.getFieldValue
              (MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_DESCRIPTION)));
          isEventBillable.setValue(currentVo.getFieldValue
              (MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_IS_BILLABLE)));
          return;
        }
      }
    }
  }


  /**
   * Sends the serviceables and the service order key of the first record as parameters, then
   * copies the result rows from the first index to the last index inclusive.
   */
  private ValueObject[] lookupAvailableEventTypes() {
    LOGGER.info("lookupAvailableEventTypes: ");
    final BizRequest req = new BizRequest(getUlcRequestContext().getUserContext());
    req.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), _serviceables);
    final Serializable srvoGkey = (Serializable) ViewHelper.getEntityFieldValue(
        ITEM_SERVICETYPEUNIT, // based on the gkeys, get the service order gkey
        _gkeys[0],
        ServiceOrderField.ITMSRVTYPUNIT_SRVO);
    req.setParameter(OrdersField.SRVO_GKEY.getFieldId(), srvoGkey);
    final BizResponse response = CrudDelegate.executeBizRequest(req, "getServiceTypes");

    final QueryResult result = response.getQueryResult();
    final List<ValueObject> valueObjects = new ArrayList<ValueObject>();
    // Both bounds are inclusive, so a result with first 0 and last 2 gives three rows. A row that
    // is not a ValueObject is logged and left out, which makes the array shorter than the range.
    for (int i = result.getFirstResult(); i <= result.getLastResult(); i++) {
      try {
        final ValueObject valueObject = (ValueObject) result.getValueHolder(i);
        valueObjects.add(valueObject);
      } catch (ClassCastException e) {
        LOGGER.error("Wrong result type - expected valueObject, received " + result.getValueHolder(i).getClass(), e);
      }
    }

    // Passing a zero-length array makes toArray allocate one of the list's exact size.
    final ValueObject[] array = new ValueObject[0];
    return valueObjects.toArray(array);
  }

  /**
   * Refreshes the cache, then builds a small value object for each cached row. Its primary key is
   * the row's item service type gkey, and its one added field is the row's compound event type id.
   * The work happens in the AbstractLovFormWidget overload, so the cache is filled when the event
   * type widget dispatches there.
   */
  private void resetEventTypesModel(final IFormWidget inTypeWidget) {
    inTypeWidget.accept(new AbstractFormWidgetVisitor() {

      @Override
      public void visit(final AbstractLovFormWidget inTarget) {
        _eventTypeValueHolders = lookupAvailableEventTypes();
        ValueObject vo;
        final ValueObject[] strippedVo = new ValueObject[_eventTypeValueHolders.length];
        for (int i = 0; i < _eventTypeValueHolders.length; i++) {
          final ValueObject eventTypeValueHolder = _eventTypeValueHolders[i];
          vo = new ValueObject("IEventType");
          MetafieldId eventId = MetafieldIdFactory.getCompoundMetafieldId(
              OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID);
          MetafieldId eventGkey = OrdersField.ITMSRVTYP_GKEY;

          vo.setPrimaryKeyField(eventGkey);
          final Serializable valueObject = (Serializable) eventTypeValueHolder.getFieldValue(eventGkey);
          vo.setEntityPrimaryKey(valueObject);

          vo.setFieldIfNotPresent(eventId, eventTypeValueHolder.getFieldValue(eventId));
          strippedVo[i] = vo;
        }
        final CustomValuesLovKey lovKey =
            new CustomValuesLovKey("argoLov.customLovValues", getConsolidatedEventTypes(strippedVo));
        inTarget.setLovKey(lovKey);
      }
    });
  }

  // keeps only the first value object for each distinct value of field 0
  private ValueObject[] getConsolidatedEventTypes(final ValueObject[] inStrippedVo) {
    // Example: entries whose field-0 values are A, B, A give two results, keeping the first A;
    // output order follows the HashMap, not the input.
    final Map<Object, ValueObject> strippedMap = new HashMap<Object, ValueObject>();
    for (final ValueObject anInStrippedVo : inStrippedVo) {
      if (strippedMap.isEmpty() || !strippedMap.containsKey(anInStrippedVo.getFieldValue(0))) {
        strippedMap.put(anInStrippedVo.getFieldValue(0), anInStrippedVo);
      }
    }
    final ValueObject[] consolidatedVo = new ValueObject[strippedMap.size()];
    int i = 0;
    for (final Map.Entry<Object, ValueObject> objectValueObjectEntry : strippedMap.entrySet()) {
      consolidatedVo[i] = objectValueObjectEntry.getValue();
      i++;
    }
    return consolidatedVo;
  }

  /**
   * Returns the bulk-update flag of the first cached row whose EVENT_TYPE_ID field equals the
   * argument, and false when none matches. The cache is filled when the panel is built, so call
   * this after getPanel.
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
  public IFormWidget getEventTypesWidget() {
    return _panel.getEventTypesWidget();
  }

  public IFormWidget getEventQuantityWidget() {
    return _panel.getEventQuantity();
  }

  public IFormWidget getEventQuantityUnitWidget() {
    return _panel.getEventQuantityUnit();
  }

  protected final UlcRequestContext getUlcRequestContext() {
    return UlcRequestContextFactory.currentUlcRequestContext();
  }

  public IFormWidget getServiceOrderNbrWidget() {
    return _panel.getServiceOrderNbrWidget();
  }

  public IFormWidget getEventResponsiblePartyWidget() {
    return _panel.getEventResponsiblePartyWidget();
  }

  private static final Logger LOGGER = Logger.getLogger(ItemServiceTypeUnitSelectionPanelController.class);

  private ItemServiceTypeUnitSelectionPanel _panel;

  /**
   * Full rows from the last getServiceTypes call, replaced each time the list model is reset; the
   * list itself holds only reduced copies of them.
   */
  private ValueObject[] _eventTypeValueHolders;
  private LogicalEntityIdentifier[] _serviceables;
  protected Serializable[] _gkeys;
  private static final String ITEM_SERVICETYPEUNIT = "ItemServiceTypeUnit";
}
