/*
 * Gives the service order item table a delete command that first asks the server, with the
 * "ordValidateDeleteServiceOrderItem" request, about the selected items. When the response
 * attribute "isCompleted" is TRUE, the user gets a yes/no question. YES runs the delete command
 * directly, and NO posts a nothing-deleted status message. In every other case the inherited
 * ShowDeleteFormCommand behaviour runs.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;

import java.io.Serializable;
import java.util.Map;

public class ServiceOrderItemUiTableManager extends DefaultSharedUiTableManager{

    /**
     * inArgs is ignored, so every delete from this table goes through
     * ServiceOrderItemDeleteCommand.
     */
    protected IEntityCommand getEntityDeleteCommand(String inFormId, Map inArgs)
    {
        return new ServiceOrderItemDeleteCommand(inFormId);
    }

    class ServiceOrderItemDeleteCommand extends ShowDeleteFormCommand {

        ServiceOrderItemDeleteCommand(String inFormId) {
            super(inFormId);
        }

        @Override
        public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
            Serializable orderGkey = (Serializable) ServiceOrderItemUiTableManager.this.getAttribute("masterRefFieldValue");
            // FALSE by default, so a null response, or a null "isCompleted", leads to the normal
            // delete path. Only Boolean.TRUE opens the question.
            Boolean showDialog = Boolean.FALSE;
            BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
            // All selected keys go in one parameter named after SRVOI_GKEY, so the server checks
            // the whole selection in a single call.
            request.setParameter(OrdersField.SRVOI_GKEY.toString(), inPrimaryKeys);
            BizResponse bizResponse = CrudDelegate.executeBizRequest(request, "ordValidateDeleteServiceOrderItem");
            if (bizResponse != null) {
                showDialog = (Boolean) bizResponse.getAttribute("isCompleted");
            }
            if (Boolean.TRUE.equals(showDialog)) {
                OptionDialog.showQuestion(OrdersPropertyKeys.PROMPT_COMPLETE_SERVICE_ORDER_FOR_DELETE_ITEMS,
                        OrdersPropertyKeys.COMPLETE_SERVICE_ORDER_TITLE,
                        ButtonTypes.YES_NO,
                        new AbstractCarinaOptionCommand() {
                            protected void safeExecute(ButtonType inOption) {
                                if (ButtonType.NO.equals(inOption)) {
                                    PropertyKey message = FrameworkUiPropertyKeys.LABEL__NOTHING_DELETED;
                                    FrameworkPresentationUtils.setStatusBarMessage(message);
                                    return;
                                }
                                // A YES answer runs getDeleteCommand() directly instead of
                                // super.execute, deleting the same entity name and keys.
                                getDeleteCommand().execute(inEntityName, inPrimaryKeys);
                            }
                        }
                );
            } else {
                super.execute(inEntityName, inPrimaryKeys);
            }
        }
    }

}
