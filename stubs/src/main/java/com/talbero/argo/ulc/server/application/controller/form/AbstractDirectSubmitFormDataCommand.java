/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.controller.form;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.ulc.server.application.controller.form.AbstractFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCHtmlPane;


/**
 * The OK button of a form that posts straight to a business API: the form's values go as the field changes of
 * the request's create operation; the answer's message is written in the form's message pane.
 */
public abstract class AbstractDirectSubmitFormDataCommand extends AbstractFormDataCommand implements ICreateFormDataCommand {

    private final String _postingLogicApiName;
    private boolean _sendAllFormData;

    /**
     * @param inSendChangedOnly whether only the fields changed are sent (else every field)
     */
    protected AbstractDirectSubmitFormDataCommand(String inPostingLogicApiName, IMetafieldFormView inView, boolean inSendChangedOnly) {
        super(inView, null);
        _postingLogicApiName = inPostingLogicApiName;
        _sendAllFormData = !inSendChangedOnly;
    }

    /** Whether every field of the form is sent, also those without a value. */
    public void setSendAllFormData(boolean inSendAllFormData) {
        _sendAllFormData = inSendAllFormData;
    }

    protected BizResponse submit(FieldChanges inChanges) {
        BizRequest request = new BizRequest(UlcRequestContextFactory.currentUlcRequestContext().getUserContext());
        FieldChanges sent = new FieldChanges(inChanges);
        if (_sendAllFormData && getView() != null && getView().getForm() != null) {
            for (com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget widget : getView().getForm().getFormWidgets()) {
                if (!sent.hasFieldChange(widget.getMetafieldId())) {
                    sent.setFieldChange(widget.getMetafieldId(), widget.getValue());
                }
            }
        }
        // the form's values go as the field changes of one create operation
        request.addCrudOperation(new CrudOperation(null, CrudOperation.TASK_CREATE, getEntityName(), sent, null));
        augmentRequest(request);
        return CrudDelegate.executeBizRequest(request, _postingLogicApiName);
    }

    /** Adds what the API needs besides the form's values. */
    protected void augmentRequest(BizRequest inBizRequest) {
    }

    /** The pane the form's messages are written in (none by default). */
    protected ULCHtmlPane getMsgPane() {
        return null;
    }

    protected void setErrorMsg(String inMessage) {
        writeMessage(inMessage == null ? null : "<font color=\"red\">" + inMessage + "</font>");
    }

    protected void setSuccessMsg(String inMessage) {
        writeMessage(inMessage);
    }

    private void writeMessage(String inHtml) {
        ULCHtmlPane pane = getMsgPane();
        if (pane != null) {
            pane.setText(inHtml);
        }
    }
}
