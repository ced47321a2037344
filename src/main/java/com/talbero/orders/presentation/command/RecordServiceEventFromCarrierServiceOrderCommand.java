package com.talbero.orders.presentation.command;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.orders.OrdersField;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.Arrays;

/**
 * UI Command that launches the Event Recording form with the baseEntityGkey of the CarrierServiceOrder set.
 *
 * The source is set to the Carrier Service Order's gkey, as well as the "baseEntityGkey". The
 * "baseEntityGkey" of the request context may be null when this command is executed.
 *
 * The primary keys argument is ignored; the gkey is taken from the request context's "baseEntityGkey".
 *
 */
@Deprecated
public class RecordServiceEventFromCarrierServiceOrderCommand extends VariformUiCommand {

  /**
   * Sets up form ORD086 in create mode for carrier visit service orders, with the service-type
   * list and event-type paths taken from the carrier visit service type.
   */
  public RecordServiceEventFromCarrierServiceOrderCommand() {
    super("ORD086");
    setAttribute("ORDER_LOV_KEY", "ordersLov.cvsrvoServiceType");
    setAttribute("formAction", FormAction.CREATE);
    setAttribute("eventTypeDescriptionFieldId", MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_DESCRIPTION));
    setAttribute("eventTypeIsBillableFieldId", MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_IS_BILLABLE));
    setAttribute("eventTypeIdFieldId", MetafieldIdFactory.getCompoundMetafieldId(OrdersField.CVSRVTYP_EVENT_TYPE, ServicesField.EVNTTYPE_ID));
    // Tells the shared form this is the carrier visit variant of service order event recording.
    setAttribute("isCvServiceOrder", true);
    setAttribute("baseEntityName", "CarrierVisitServiceOrder");
  }

  @Override
  public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
    // The passed primary keys are ignored; with no "baseEntityGkey" in the request context the
    // form opens with a single null key.
    Serializable[] primaryKeys = new Serializable[1];
    Serializable entityGkey = (Serializable)PresentationContextUtils.getRequestContext().getAttribute("baseEntityGkey");
    if (entityGkey != null) {
      primaryKeys[0] = entityGkey;
      // The carrier visit gkey is read from the service order so the form can send it with the
      // recorded event.
      Serializable cvGkey = (Serializable)FrameworkPresentationUtils.getEntityFieldValue("CarrierVisitServiceOrder", primaryKeys[0], OrdersField.CVSO_CARRIER_VISIT);
      setAttribute("baseEntityGkey", primaryKeys);
      setAttribute(OrdersField.CVSO_CARRIER_VISIT.getFieldId(), cvGkey);
      setSource(Arrays.asList(primaryKeys));
    }
    super.execute(inEntityName, primaryKeys);
  }
}
