/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * The OK button of an update form: sends the form's values for the entity it shows through its submitter (by
 * default an update through the CRUD delegate), then updates the models.
 */
public class UpdateFormDataCommand extends AbstractFormDataCommand implements IUpdateFormDataCommand {

    private IUpdateSubmitter _submitter;

    public UpdateFormDataCommand(IMetafieldFormView inView, ULCRootPane inWindow) {
        super(inView, inWindow);
    }

    public void setSubmitter(IUpdateSubmitter inSubmitter) {
        _submitter = inSubmitter;
    }

    /** Sends the changes for each entity the form is opened on (stopping at the first that fails). */
    protected BizResponse submit(FieldChanges inChanges) {
        Serializable[] keys = getPrimaryKeys().length == 0 ? new Serializable[]{null} : getPrimaryKeys();
        BizResponse response = null;
        for (Serializable key : keys) {
            if (_submitter != null) {
                response = _submitter.submit(getEntityName(), key, inChanges);
            } else {
                response = CrudDelegate.requestUpdate(UlcRequestContextFactory.currentUlcRequestContext().getUserContext(), getEntityName(), key, inChanges);
            }
            if (response.hasRequestFailed()) {
                return response;
            }
        }
        updateModels(response, getEntityName(), keys, inChanges);
        return response;
    }

    /** After an update (the form keeps showing the updated entity). */
    protected void updateModels(BizResponse inBizResponse, String inEntityName, Serializable[] inUpdatedKeys, FieldChanges inChanges) {
        setEntity(inEntityName, inUpdatedKeys);
        // the screens showing entities of the name (their tables) fetch them again
        UlcRequestContextFactory.currentUlcRequestContext().getUiEventManager().publishEvent(
                new com.talbero.framework.ulc.server.application.event.EntityUiEvent(this,
                        com.talbero.framework.presentation.util.FrameworkUserActions.UPDATE, inEntityName, inUpdatedKeys));
    }

    /** Sends the changes of an update form for the entity of the key. */
    public interface IUpdateSubmitter {
        BizResponse submit(String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges);
    }
}
