/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.view.form.inspector;

public class DefaultArgoInspectorVariformUiCommandLayoutStrategy extends com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy {
}
