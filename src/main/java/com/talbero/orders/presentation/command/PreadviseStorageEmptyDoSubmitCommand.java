/*
 * Submits a storage-empty pre-advice by passing only the field changes and the current user's
 * context to the orders delegate.
 */
package com.talbero.orders.presentation.command;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.IDoSubmitCommand;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;
import java.util.Map;

public class PreadviseStorageEmptyDoSubmitCommand implements IDoSubmitCommand {

    public BizResponse execute(
            Map<String, Object> inAttrs,
            String inEntityName,
            Serializable inEntityGkey,
            FieldChanges inOutFieldChanges) {

        // The attributes, entity name and entity gkey are ignored, so anything the operation needs
        // has to travel in the field changes.
        return OrdersDelegate.preadviseStorageEmpty(FrameworkPresentationUtils.getUserContext(), inOutFieldChanges);
    }

    public void dispose() {
    }
}
