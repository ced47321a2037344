package com.talbero.orders.presentation.command;

import com.talbero.argo.presentation.view.EventsViewUiTableManager;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.table.ISharedUiTableManagerAware;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.orders.OrdersField;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * UI Command that launches the Event Recording form with the baseEntityGkey of the ServiceOrder set.
 * <p/>
 * The source is set to the Service Order's gkey, as well as the "baseEntityGkey". If the first source key is
 * null, the master primary key of the source table's events view is used instead.
 */
public class RecordServiceEventFromServiceOrderCommand extends VariformUiCommand {

  /**
   * Sets up the same ORD086 form for item service orders, with event-type paths taken from the
   * item service type.
   */
  public RecordServiceEventFromServiceOrderCommand() {
    super("ORD086");
    setAttribute("ORDER_LOV_KEY", "ordersLov.srvoServiceType");
    setAttribute("formAction", FormAction.CREATE);
    setAttribute("eventTypeDescriptionFieldId", MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_DESCRIPTION));
    setAttribute("eventTypeIsBillableFieldId", MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_IS_BILLABLE));
    setAttribute("eventTypeIdFieldId", MetafieldIdFactory.getCompoundMetafieldId(OrdersField.ITMSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID));
    setAttribute("baseEntityName", "ServiceOrder");
  }


  @Override
  public Object execute(Map<String, Object> inArguments) {
    // A source whose first key is null, as when opened with no row picked, falls back to the
    // events view's master key.
    Serializable[] primaryKeys = getSourceAsArray();
    Serializable baseEntityGkey = getBaseEntityGkey();
    // The fallback only fills the first slot and only when a master key exists; an empty source
    // stays empty.
    if (primaryKeys.length > 0 && primaryKeys[0] == null && baseEntityGkey != null) {
        primaryKeys[0] = baseEntityGkey;
        setSource(Arrays.asList(primaryKeys));
    }
    // Always set, even when the first key is still null, so the form gets the same array as the
    // source.
    setAttribute("baseEntityGkey", primaryKeys);

    return super.execute(inArguments);
  }

  private Serializable getBaseEntityGkey() {
    Serializable baseEntityGkey = null;

    // Yields null when no source table controller is set; the shared manager is assumed to be an
    // events view manager, and anything else throws a ClassCastException.
    ISharedUiTableManagerAware sharedUiTableManagerAware = (ISharedUiTableManagerAware) getAttribute("sourceTableController");
    if (sharedUiTableManagerAware != null) {
      EventsViewUiTableManager eventsViewUiTableManager = (EventsViewUiTableManager) sharedUiTableManagerAware.getSharedUiTableManager();
      baseEntityGkey = eventsViewUiTableManager.getMasterPrimaryKey();
    }

    return baseEntityGkey;
  }
}
