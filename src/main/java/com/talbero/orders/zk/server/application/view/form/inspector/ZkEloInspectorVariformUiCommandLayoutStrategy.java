/*
 * Forces the inspection to refresh whenever the TABLE_ELO_ITEMS_INSPECTOR variform is selected,
 * and leaves every other variform to the default strategy's decision.
 */
package com.talbero.orders.zk.server.application.view.form.inspector;

import com.talbero.argo.zk.view.form.inspector.DefaultArgoZkInspectorVariformUiCommandLayoutStrategy;

import org.jetbrains.annotations.NotNull;

public class ZkEloInspectorVariformUiCommandLayoutStrategy extends DefaultArgoZkInspectorVariformUiCommandLayoutStrategy {
  @Override
  protected boolean shouldRefreshInspection(@NotNull String inSelectedVariformId) {
    if ("TABLE_ELO_ITEMS_INSPECTOR".equals(inSelectedVariformId)) {
      return true;
    }
    return super.shouldRefreshInspection(inSelectedVariformId);
  }
}
