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
 * The OK button of a create form: sends the form's values through its submitter (by default a create of the
 * entity through the CRUD delegate), then updates the models with the created key.
 */
public class CreateFormDataCommand extends AbstractFormDataCommand implements ICreateFormDataCommand {

    private ICreateSubmitter _submitter;

    public CreateFormDataCommand(IMetafieldFormView inView, ULCRootPane inWindow) {
        super(inView, inWindow);
    }

    public void setSubmitter(ICreateSubmitter inSubmitter) {
        _submitter = inSubmitter;
    }

    protected BizResponse submit(FieldChanges inChanges) {
        BizResponse response = submitChanges(getEntityName(), inChanges);
        if (!response.hasRequestFailed()) {
            Serializable created = response.getCreatedPrimaryKey();
            updateModels(response, getEntityName(), created == null ? new Serializable[0] : new Serializable[]{created}, inChanges);
        }
        return response;
    }

    /** Sends the changes: through the submitter, else as a create of the entity. */
    protected BizResponse submitChanges(String inEntityName, FieldChanges inFieldChanges) {
        if (_submitter != null) {
            return _submitter.submit(inEntityName, inFieldChanges);
        }
        return CrudDelegate.getBizDelegate().requestCreate(UlcRequestContextFactory.currentUlcRequestContext().getUserContext(),
                inEntityName, getParentKey(), inFieldChanges);
    }

    /** The key of the entity the created one belongs to (none for a top level create). */
    protected Serializable getParentKey() {
        return null;
    }

    /** After a create: the created keys are the ones the form now shows. */
    protected void updateModels(BizResponse inBizResponse, String inEntityName, Serializable[] inCreatedKeys, FieldChanges inChanges) {
        setEntity(inEntityName, inCreatedKeys);
        // the screens showing entities of the name (their tables) fetch them again
        UlcRequestContextFactory.currentUlcRequestContext().getUiEventManager().publishEvent(
                new com.talbero.framework.ulc.server.application.event.EntityUiEvent(this,
                        com.talbero.framework.presentation.util.FrameworkUserActions.CREATE, inEntityName, inCreatedKeys));
    }

    /** Sends the changes of a create form. */
    public interface ICreateSubmitter {
        BizResponse submit(String inEntityName, FieldChanges inChanges);
    }
}
