/*
 * Opens the rail order update form with RailOrderMetafieldFormViewFactory, so the form gets the
 * rail layout, hazards dialog and listeners. Saving uses the standard UpdateFormDataCommand, but
 * with a submitter that sends the field changes and primary key to
 * OrdersDelegate.updateRailOrderAndHazards. Warning-level messages in the response are shown to
 * the user before the response is returned to the command.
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

public class RailOrderShowUpdateFormCommand extends ShowUpdateFormCommand {

	public RailOrderShowUpdateFormCommand(String inFormId) {
		super(inFormId);
	}

	/**
	 * Hook used by the base command to build the form view; returning the rail factory is what
	 * brings in all rail-specific widgets.
	 */
	protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
		return new RailOrderMetafieldFormViewFactory( inForm, inFormAction);
	}
	/**
	 * Builds the standard update command and replaces only its submit step.
	 */
	protected IUpdateFormDataCommand createCommand( final ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView ) {
		UpdateFormDataCommand.IUpdateSubmitter updateSubmitter = new UpdateFormDataCommand.IUpdateSubmitter() {
			public BizResponse submit (String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges) {
				// The user context is taken from the current request at submit time, not when the
				// form was opened.
				RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
				UserContext userContext = requestContext.getUserContext();
				BizResponse response = OrdersDelegate.updateRailOrderAndHazards( userContext, inChanges, inPrimaryKey);
				// Only responses that carry warnings open a message display; the response is
				// returned either way, so errors are left to the update command.
				if (response.containsMessageLevel( MessageLevel.WARNING)) {
					ViewHelper.displayMessagesIfNeeded( response, MessageLevel.WARNING,
							OrdersPropertyKeys.ERRKEY__ROLL_NOT_POSSIBLE_FOR_ALL_UNITS,
							FrameworkLabelPropertyKeys.LABEL_FRAME_WARNING );
				}
				return response;
			}
		};
		UpdateFormDataCommand updateCommand = new UpdateFormDataCommand( inMetafieldFormView, inFormWindow );
		// The submitter is set before the command is returned, so every save from this form goes
		// through it.
		updateCommand.setSubmitter( updateSubmitter );
		return updateCommand;
	}
}
