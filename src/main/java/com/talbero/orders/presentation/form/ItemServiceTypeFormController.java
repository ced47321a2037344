/*
 * Customizes submission of the item service type form. When the quantity is the only changed
 * field, a business request first checks whether all order items are completed. If they are, the
 * user is asked to confirm before the normal submit runs. Answering Yes sets a controller flag and
 * runs a fresh submit command, which repeats the check but skips the prompt.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * This is the form controller class for Item Service Type.
 *
 */
public class ItemServiceTypeFormController extends FormController
{
	@Override
	protected SubmitFormCommand createSubmitFormCommand()
	{
		return new SubmitFormCommand(this, createSubmitFormListener())
		{
			@Override
			public void execute(Map<String, Object> inAttributes)
			{
				FieldChanges fcs = null;
				try
				{
					// A violation leaves fcs null, so the plain submit path at the end runs.
					fcs = getFieldChanges();
				}
				catch (BizViolation ignored) {
					//ignored as already handled by super.execute()
				}
				// For example, changing quantity together with any other field goes straight to
				// the standard submit.
				if (fcs != null && fcs.hasFieldChange(OrdersField.ITMSRVTYP_QTY) && fcs.getFieldChangeCount() == 1)
				{
					// The parent key comes from masterRefFieldValue, and the row key from the
					// first entry of source.
					Serializable orderItemsGkey = (Serializable) inAttributes.get("masterRefFieldValue");
					Serializable itmSrvTypGkey = getItmSrvTypGkey(inAttributes);
					BizRequest req = new BizRequest(FrameworkPresentationUtils.getUserContext());
					CrudOperation crud = new CrudOperation(orderItemsGkey, 4, "ItemServiceType", fcs, new Serializable[]{itmSrvTypGkey});
					req.addCrudOperation(crud);
					// The request's isCompleted attribute decides whether to prompt. With a null
					// response, nothing is submitted and no dialog appears.
					BizResponse bizResponse = CrudDelegate.executeBizRequest(req, "ordCheckAllOrderItemsCompleted");
					Boolean showDialog = Boolean.FALSE;
					if (bizResponse != null)
					{
						showDialog = (Boolean) bizResponse.getAttribute("isCompleted");
						showDialog(showDialog, (String)inAttributes.get("entityname"), itmSrvTypGkey, fcs, inAttributes);
					}
					return;
				}
				super.execute(inAttributes);
			}

			private void showDialog(boolean inShowDialog, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges, Map<String, Object> inAttributes)
			{
				// _skipValidation is set after a Yes answer, so the re-run submits without asking
				// again.
				if (inShowDialog && !_skipValidation)
				{
					OptionDialog.showMessage(this,
							OrdersPropertyKeys.PROMPT_COMPLETE_SERVICE_ORDER_FOR_UPDATE_QTY,
							OrdersPropertyKeys.COMPLETE_SERVICE_ORDER_TITLE,
							"warningMessage", ButtonTypes.YES_NO,
							new AbstractCarinaOptionCommand()
							{
								@Override
								protected void safeExecute(ButtonType inOption)
								{
									// No cancels the submit and only posts a status bar message.
									if (ButtonType.NO.equals(inOption))
									{
										PropertyKey message = FrameworkUiPropertyKeys.LABEL__NOTHING_DELETED;
										FrameworkPresentationUtils.setStatusBarMessage(message);
										return;
									}
									_skipValidation = true;
									// A new command is built because this one already returned. It
									// reads the flag from the enclosing controller.
									createSubmitFormCommand().execute(inAttributes);
								}
							});
				}
				else
				{
					// This calls the standard SubmitFormCommand execute, not the override above.
					super.execute(inAttributes);
				}
			}

			private Serializable getItmSrvTypGkey(Map<String, Object> inAttributes)
			{
				List<Serializable> ordItemGkeys = (List<Serializable>) inAttributes.get("source");
				// A missing or empty source list yields a null key.
				Serializable ordItemGkey = ordItemGkeys != null && !ordItemGkeys.isEmpty() ? ordItemGkeys.get(0) : null;
				return ordItemGkey;
			}
		};
	}

	/**
	 * Lives on the controller rather than the command, so it is shared by each command that
	 * createSubmitFormCommand builds.
	 */
	private boolean _skipValidation = false;
}
