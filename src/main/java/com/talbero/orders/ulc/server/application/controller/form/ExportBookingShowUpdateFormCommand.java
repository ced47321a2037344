/*
 * Opens the export booking update form, building its view with
 * ExportBookingMetafieldFormViewFactory. Saving goes through a submitter that updates the booking
 * together with its hazards via OrdersDelegate. Any warnings in the response are shown to the user
 * before the response goes back to the update command.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

public class ExportBookingShowUpdateFormCommand extends ShowUpdateFormCommand{

  public  ExportBookingShowUpdateFormCommand(String inFormId){
    super(inFormId);
  }

  @Override
  protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {

    return new ExportBookingMetafieldFormViewFactory(inForm, inFormAction);
  }
  @Override
  protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {

    // The submitter ignores inEntityName and sends only the primary key and field changes to
    // updateBookingAndHazards.
    UpdateFormDataCommand.IUpdateSubmitter updateSubmitter = new UpdateFormDataCommand.IUpdateSubmitter() {
      public BizResponse submit(String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges) {
        RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
        UserContext userContext = requestContext.getUserContext();
        BizResponse response = OrdersDelegate.updateBookingAndHazards(userContext, inChanges, inPrimaryKey);
        // A warning dialog is shown only when the response holds a warning-level message. The
        // response is then returned unchanged, so the update command still receives every message.
        if(response.containsMessageLevel(MessageLevel.WARNING)){
          ViewHelper.displayMessagesIfNeeded(response, MessageLevel.WARNING, OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_ALL_UNITS, FrameworkLabelPropertyKeys.LABEL_FRAME_WARNING);
        }
        return response;
      }
    };
    // The custom submitter must be set before the command runs, or saving would not go through
    // updateBookingAndHazards.
    UpdateFormDataCommand updateCommand = new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
    updateCommand.setSubmitter(updateSubmitter);
    return updateCommand;
  }
}
