/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.zk.view.form.inspector;

public class DefaultArgoZkInspectorVariformUiCommandLayoutStrategy extends com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy {
}
