/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;

/**
 * Asks the user to confirm a delete (a question dialog with its title and prompt); on yes runs the delete command,
 * by default one that deletes the selected rows.
 */
public class ShowDeleteFormCommand extends com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand {

    private final String _formId;
    private DeleteFormDataCommand _deleteCommand;
    private PropertyKey _titleMessage;
    private PropertyKey _promptMessage;
    private PropertyKey _cancelMessage;

    public ShowDeleteFormCommand(String inFormId) {
        _formId = inFormId;
        // unless another is set, the selected rows are deleted through the host's CRUD delegate, one by one
        _deleteCommand = new DeleteFormDataCommand();
        _deleteCommand.setSubmitter(new DeleteFormDataCommand.IDeleteSubmitter() {
            public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
                BizResponse[] responses = new BizResponse[inPrimaryKeys.length];
                for (int i = 0; i < inPrimaryKeys.length; i++) {
                    responses[i] = CrudDelegate.getBizDelegate().requestDelete(FrameworkPresentationUtils.getUserContext(), inEntityName, inPrimaryKeys[i]);
                }
                return responses;
            }
        });
    }

    public String getFormId() {
        return _formId;
    }

    public DeleteFormDataCommand getDeleteCommand() {
        return _deleteCommand;
    }

    public void setDeleteCommand(DeleteFormDataCommand inDeleteCommand) {
        _deleteCommand = inDeleteCommand;
    }

    public void setTitleMessage(PropertyKey inTitleMessage) {
        _titleMessage = inTitleMessage;
    }

    public void setPromptMessage(PropertyKey inPromptMessage) {
        _promptMessage = inPromptMessage;
    }

    /** The label of the button that declines. */
    public void setCancelMessage(PropertyKey inCancelMessage) {
        _cancelMessage = inCancelMessage;
    }

    public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
        super.execute(inEntityName, inPrimaryKeys);
        OptionDialog.showQuestion(_promptMessage, _titleMessage, ButtonTypes.YES_NO, new AbstractCarinaOptionCommand() {
            protected void safeExecute(ButtonType inOption) {
                if (ButtonType.YES.equals(inOption)) {
                    _deleteCommand.execute(inEntityName, inPrimaryKeys);
                }
            }
        });
    }
}
