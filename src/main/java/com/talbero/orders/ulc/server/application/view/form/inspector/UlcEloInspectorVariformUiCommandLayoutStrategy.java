/*
 * Makes selecting the TABLE_ELO_ITEMS_INSPECTOR variform always refresh the inspection. Every
 * other variform id keeps the decision inherited from the argo strategy.
 */
package com.talbero.orders.ulc.server.application.view.form.inspector;

import com.talbero.argo.ulc.server.application.view.form.inspector.DefaultArgoInspectorVariformUiCommandLayoutStrategy;

import org.jetbrains.annotations.NotNull;

public class UlcEloInspectorVariformUiCommandLayoutStrategy extends DefaultArgoInspectorVariformUiCommandLayoutStrategy {

    @Override
    protected boolean shouldRefreshInspection(@NotNull String inSelectedVariformId) {
        // The constant is placed first, so the comparison does not dereference the argument.
        if ("TABLE_ELO_ITEMS_INSPECTOR".equals(inSelectedVariformId)) {
            return true;
        }
        return super.shouldRefreshInspection(inSelectedVariformId);
    }
}
