/*
 * Supplies the submit command for a form that creates one service order for a batch of items
 * chosen before the form opened. submit turns the item keys held in the form's "source" attribute
 * into an array. It sends that array both as the "OrderItemGKey" parameter and as the primary keys
 * of a CrudOperation on the ServiceOrder entity carrying the form's field changes, then runs the
 * named business request. doAfterSubmit runs the base handling first, then clears four fields,
 * focuses the order number and reports success in the status bar, leaving the form ready for the
 * next order.
 */
package com.talbero.orders.presentation.form;

import com.talbero.cargo.CargoBizMetafield;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ServiceOrderFormController extends FormController {

  public ISubmitFormCommand getCreateUpdateDataCommand() {
    return new SubmitFormCommand(this) {
          @Override
          @NotNull
          public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges      ) {
            BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
            // The attribute must hold a List of item keys; a list of three keys yields a
            // three-element array, and an empty list yields a zero-length one.
            List itemGkeys  = (List) getAttribute("source");
            Serializable[] primaryKeys = (Serializable[]) itemGkeys.toArray(new Serializable[itemGkeys.size()]);
            request.setParameter("OrderItemGKey", primaryKeys);
            CrudOperation crudOperation = new CrudOperation(null, 1,"ServiceOrder", inOutFieldChanges, primaryKeys);
            request.addCrudOperation(crudOperation);

            return CrudDelegate.executeBizRequest(request, "ordCreateServiceOrderThroughExportBooking");
          }

          @Override
          public void doAfterSubmit(BizResponse inOutBizResponse, String inEntityName, Serializable inEntityGkey,
                                    FieldChanges inOutFieldChanges) {
            super.doAfterSubmit(inOutBizResponse, inEntityName, inEntityGkey, inOutFieldChanges);
            List<ICarinaWidget> formWidgets = ServiceOrderFormController.this.getFormWidgetsList();
            if (!formWidgets.isEmpty()) {
              for (ICarinaWidget w : formWidgets) {
                // Billing party, line, event types and order number are blanked so the next order
                // starts from empty values, while every other widget keeps what was entered.
                if (CargoBizMetafield.SRVO_BILLING_PARTY.equals(w.getMetafieldId()) ||
                    CargoBizMetafield.SRVO_LINE.equals(w.getMetafieldId()) ||
                    CargoBizMetafield.SRVO_EVNT_TYPE_ARRAY.equals(w.getMetafieldId()) ||
                    CargoBizMetafield.SRVO_NBR.equals(w.getMetafieldId())) {
                  w.setValue(null);
                  // Of the cleared fields only the order number takes focus, so typing resumes
                  // there.
                  if (CargoBizMetafield.SRVO_NBR.equals(w.getMetafieldId())) {
                    w.requestFocus();
                  }
                }
              }
            }
            ServiceOrderFormController.this.getFormUiProcessor().setStatusBarMessage(FrameworkUiPropertyKeys.LABEL__CREATE_SUCCESSFUL);
          }
        };
  }

}
