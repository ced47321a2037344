/*
 * Form controller that creates a service order from a set of selected order items, then readies
 * the form for the next entry. configure marks the service order number and billing party fields
 * required under a shared setting value, and configureField makes the number field read-only
 * through the same setting. The submit command takes the item keys from the form's "source"
 * attribute and sends them to a named business action. After the submit it clears the entry
 * widgets, fills in the number the server returned and shows a success message.
 */
package com.talbero.orders.presentation.controller;

import com.talbero.argo.presentation.controller.ServiceOrderFieldsViewOnlyFormController;
import com.talbero.cargo.CargoBizMetafield;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.orders.OrdersField;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class  ServiceOrderBookingFormController extends ServiceOrderFieldsViewOnlyFormController {

    /**
     * Setting value handed to the required and read-only helpers for the number field; the billing
     * party field gets its own field holding the same string.
     */
    private final String _srvNbrSettingValue    =   "SERVICE_ORDER";
    private final String _billingPartySettingValue    =   "SERVICE_ORDER";

    protected void configure() {
         super.configure();
        // Runs after the inherited configure, so these required flags are applied on top of
        // whatever the base setup left on the two fields.
        makeServiceOrderNbrFieldRequired(_srvNbrSettingValue, OrdersField.SRVO_NBR);
        makeServiceOrderBillingPartyFieldRequired(_billingPartySettingValue, OrdersField.SRVO_BILLING_PARTY);
    }



    protected FieldUsage configureField(FieldUsage inField) {
        // The null guard keeps equals from being called on a null field id; every other field
        // falls through to the inherited configuration.
        if (OrdersField.SRVO_NBR != null && OrdersField.SRVO_NBR.equals(inField.getMetafieldId())) {
            return makeServiceOrderNbrReadOnly(inField, _srvNbrSettingValue, OrdersField.SRVO_NBR);
        }
        return super.configureField(inField);
    }

    public ISubmitFormCommand getCreateUpdateDataCommand() {
        return new SubmitFormCommand(this){

            @Override
            public @NotNull BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
                // The "source" attribute must hold a list of item keys: an empty list gives an
                // empty key array, while a missing attribute throws on the next line.
                List<Serializable> itemGkeys = (List<Serializable>)getAttribute("source");
                Serializable[] primaryKeys = itemGkeys.toArray(new Serializable[itemGkeys.size()]);
                request.setParameter("OrderItemGKey", primaryKeys);
                // Operation code 1 on ServiceOrder with the user's field changes; the item keys
                // reach the server twice, as the operation's primary keys and as the OrderItemGKey
                // parameter set above.
                CrudOperation crudOperation = new CrudOperation(null, 1, "ServiceOrder", inOutFieldChanges, primaryKeys);
                request.addCrudOperation(crudOperation);
                // The named business action creates the order, and its response is what
                // doAfterSubmit receives.
                return CrudDelegate.executeBizRequest(request, "ordCreateServiceOrderThroughExportBooking");
            }

              @Override
              public void doAfterSubmit(BizResponse inOutBizResponse, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                  super.doAfterSubmit(inOutBizResponse, inEntityName, inEntityGkey, inOutFieldChanges);
                  //reset form fields
                  List<ICarinaWidget> formWidgets = ServiceOrderBookingFormController.this.getFormWidgetsList();
                  if(!formWidgets.isEmpty()) {
                      for(ICarinaWidget w : formWidgets) {
                          // Only these four widgets are cleared, so other entered values stay for
                          // the next booking; the number widget also takes focus so typing starts
                          // there.
                          if(CargoBizMetafield.SRVO_BILLING_PARTY.equals(w.getMetafieldId()) || CargoBizMetafield.SRVO_LINE.equals(w.getMetafieldId()) ||
                                  CargoBizMetafield.SRVO_EVNT_TYPE_ARRAY.equals(w.getMetafieldId()) || CargoBizMetafield.SRVO_NBR.equals(w.getMetafieldId())) {
                              w.setValue(null);
                              if(CargoBizMetafield.SRVO_NBR.equals(w.getMetafieldId())) {
                                  w.requestFocus();
                              }
                          }
                      }
                  }
                  // Reads row 0 of the query result. The number widget was just cleared, so it
                  // shows the new number, or stays empty when the response has no query result.
                  if (inOutBizResponse.getQueryResult() != null) {
                      String srvOrdNbr = (String) inOutBizResponse.getQueryResult().getValue(0, OrdersField.SRVO_NBR);
                      ICarinaWidget srvOrdNbrWidget = ServiceOrderBookingFormController.this.getFormWidget(OrdersField.SRVO_NBR);
                      if (srvOrdNbrWidget != null) {
                          srvOrdNbrWidget.setValue(srvOrdNbr);
                      }
                  }
                  //display success message
                  ServiceOrderBookingFormController.this.getFormUiProcessor().setStatusBarMessage(FrameworkUiPropertyKeys.LABEL__CREATE_SUCCESSFUL);
              }
        };
    }


}
