/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form.widget;

public class DefaultVariformChildTableViewController implements com.talbero.framework.ulc.server.application.controller.panel.IChildPanelController, com.talbero.framework.ulc.server.application.controller.table.ITableViewController {
    public static class ParentAwareCreateFormDataCommand extends com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand {
    }
}
