/*
 * Drives the cargo work order form. initForm takes primary keys from a parent variform command,
 * and configure applies the billing-party requirement with its own setting value. On submit, a
 * record without a gkey is sent as a single create operation in a "ordCreateWorkOrder" request; an
 * existing record uses the inherited submit. After any submit that returns a query result, the
 * order number from its first row is shown in the work-order number widget.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.presentation.controller.ServiceOrderFieldsViewOnlyFormController;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.web.OrdersGuiMetafield;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class CargoWorkOrderFormController extends ServiceOrderFieldsViewOnlyFormController {
  private final String _billingPartySettingValue = "CARGO_WORK_ORDER";

  @Override
  public boolean initForm() {
    // Primary keys from the launching command are set before the inherited initialisation runs.
    Object parent = getAttribute("parent");
    if (parent instanceof VariformUiCommand) {
      this.setPrimaryKeys(((VariformUiCommand) parent).getSourceAsArray());
    }
    return super.initForm();
  }

  protected SubmitFormCommand createSubmitFormCommand() {
    return new SubmitFormCommand(this, createSubmitFormListener()) {
      @Override
      @NotNull
      public BizResponse submit(String inEntityName,
              Serializable inEntityGkey,
              FieldChanges inOutFieldChanges) {
        BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
        // For a new order, the field changes are wrapped in a new FieldChanges for the create
        // operation instead of being passed in directly.
        if (inEntityGkey == null) {
          CrudOperation co;
          co = new CrudOperation();
          co.setFieldChanges(new FieldChanges(inOutFieldChanges));
          request.addCrudOperation(co);
          return CrudDelegate.executeBizRequest(request, "ordCreateWorkOrder");
        }
        return super.submit(
                inEntityName,
                inEntityGkey,
                inOutFieldChanges);
      }

      @Override
      public void doAfterSubmit(BizResponse inOutBizResponse, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        super.doAfterSubmit(inOutBizResponse, inEntityName, inEntityGkey, inOutFieldChanges);
        // Row 0 of the response query result supplies the number. The widget is left unchanged
        // when there is no result or no number widget on the form.
        if (inOutBizResponse.getQueryResult() != null) {
          String cargoWONbr = (String) inOutBizResponse.getQueryResult().getValue(0, OrdersGuiMetafield.SRVO_NBR);
          ICarinaWidget cargoWONbrWidget = CargoWorkOrderFormController.this.getFormWidget(OrdersBizMetafield.CRGWO_NBR);
          if (cargoWONbrWidget != null) {
            cargoWONbrWidget.setValue(cargoWONbr);
          }
        }
      }
    };
  }

  @Override
  protected void configure() {
    super.configure();
    makeServiceOrderBillingPartyFieldRequired(_billingPartySettingValue, OrdersField.SRVO_BILLING_PARTY);
  }
}
