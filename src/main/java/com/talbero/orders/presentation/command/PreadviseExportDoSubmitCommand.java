/*
 * Submits a pre-advised export. It wraps the form's entity name and field changes in a single CRUD
 * operation and runs it through the generic CRUD delegate. The call uses the "ordPreadviseExport"
 * API name and the current user's context.
 */
package com.talbero.orders.presentation.command;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.IDoSubmitCommand;

import java.io.Serializable;
import java.util.Map;

public class PreadviseExportDoSubmitCommand implements IDoSubmitCommand {

    @Override
    public BizResponse execute(Map<String, Object> inAttrs, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        CrudOperation crudOperation = new CrudOperation(null, 1, inEntityName, inOutFieldChanges, null);
        BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
        request.addCrudOperation(crudOperation);
        return CrudDelegate.executeBizRequest(request, "ordPreadviseExport");
    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    public void dispose() {
    }
}
