/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

import com.talbero.framework.portal.BizResponse;

import java.io.Serializable;

/**
 * Deletes the rows of the keys through its submitter; keeps the responses of the last run.
 */
public class DeleteFormDataCommand extends com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand {

    private IDeleteSubmitter _submitter;
    private BizResponse[] _lastResponses;

    public void setSubmitter(IDeleteSubmitter inSubmitter) {
        _submitter = inSubmitter;
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        super.execute(inEntityName, inPrimaryKeys);
        _lastResponses = _submitter.submit(inEntityName, inPrimaryKeys);
        for (BizResponse response : _lastResponses) {
            if (response != null && response.hasRequestFailed()) {
                return;
            }
        }
        updateModels(inEntityName, inPrimaryKeys);
    }

    /** After the delete succeeded: the deleted keys are no longer the command's source. */
    protected void updateModels(String inEntityName, Serializable[] inDeletedKeys) {
        setSource(null);
    }

    public BizResponse[] getLastResponses() {
        return _lastResponses;
    }

    /** Deletes the entities of the keys, one response each. */
    public interface IDeleteSubmitter {
        BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys);
    }
}
