/*
 * Opens the unit inspector as a non-modal dialog for a single selected unit, passing the unit's
 * UFV key rather than the unit key. The UFV key is the unit's active UFV if that is set.
 * Otherwise, after a scope check on the user, it is fetched through the invGetUfvForFacility biz
 * request. The request context comes from a supplier that must be set before execute runs.
 */
package com.talbero.orders.presentation.command;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.InventoryPropertyKeys;

import java.io.Serializable;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public class ExecuteUnitInspectorViaEroCommand extends AbstractBaseCommand {
    @Override
    public Object execute(@Nullable Map<String, Object> inArguments) {
        final Serializable[] sourceAsArray = getSourceAsArray();
        // Only a single selected row opens the inspector; zero or several rows do nothing and
        // return null.
        if (sourceAsArray.length == 1) {
            launchUnitInspectorCommand(sourceAsArray[0]);
        }
        return null;
    }

    private void launchUnitInspectorCommand(Serializable inUnitGkey) {

        final VariformUiCommand command = new VariformUiCommand("INSPECTOR_UNIT");
        command.setAttribute("modal", false);
        command.setAttribute("destination", DestinationEnum.DIALOG);
        // The inspector receives the derived UFV key, not the unit key, as its only source.
        command.execute(null, new Serializable[]{deriveUfvGkey(inUnitGkey)});
    }

    private Serializable deriveUfvGkey(Serializable inUnitGkey) {
        final RequestContext requestContext = getRequestContextSupplier().get();
        final UserContext uc = requestContext.getUserContext();


        Serializable ufvGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("Unit", inUnitGkey, InventoryField.UNIT_ACTIVE_UFV);
        // When there is no active UFV, the user's scope coordinate must be valid at level 3.
        // Otherwise the translated unit-not-available-in-logged-in-facility failure is thrown
        // before any biz request is made.
        if (ufvGkey == null) {
            if (!uc.getScopeCoordinate().isValidScopeLevel(ScopeCoordinates.SCOPE_LEVEL_3)) {

                final String failureMsg = requestContext.getMessageTranslator().
                        getMessage(InventoryPropertyKeys.UNIT_NOT_AVAILABLE_IN_LOGGED_IN_FACILITY);
                throw BizFailure.create(failureMsg);
            }

            final BizRequest request = new BizRequest(uc);
            request.setParameter(InventoryField.UNIT_GKEY.getFieldId(), inUnitGkey);
            // The request carries only the unit gkey; its return value becomes the result and may
            // itself be null.
            final BizResponse response = CrudDelegate.executeBizRequest(request, "invGetUfvForFacility");
            ufvGkey = response.getReturnValue();
        }

        return ufvGkey;
    }


    /**
     * The supplier is set from outside; if it is never set, deriveUfvGkey throws
     * NullPointerException when it calls get().
     */
    public Supplier<RequestContext> getRequestContextSupplier() {
        return _requestContextSupplier;
    }

    public void setRequestContextSupplier(Supplier<RequestContext> inRequestContextSupplier) {
        _requestContextSupplier = inRequestContextSupplier;
    }

    private Supplier<RequestContext> _requestContextSupplier;
}
