/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.view.component;

import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;

/**
 * An inspector panel showing the children of the inspected entity in a child table.
 */
public abstract class AbstractChildTableViewInspectorPanel extends com.talbero.argo.ulc.server.application.controller.form.AbstractInspectorPanel {

    private final Serializable _masterPrimaryKey;
    private final PropertyKey _title;
    private final DefaultVariformChildTableViewController _childTableViewController;

    /**
     * @param inMasterPrimaryKey the inspected entity
     * @param inTitle            the title over the table (null: none)
     */
    public AbstractChildTableViewInspectorPanel(Serializable inMasterPrimaryKey, PropertyKey inTitle,
                                                DefaultVariformChildTableViewController inChildTableViewController) {
        _masterPrimaryKey = inMasterPrimaryKey;
        _title = inTitle;
        _childTableViewController = inChildTableViewController;
    }

    public DefaultVariformChildTableViewController getChildTableViewController() {
        return _childTableViewController;
    }

    protected ULCComponent createComponent() {
        _childTableViewController.setMasterPrimaryKey(_masterPrimaryKey);
        ULCComponent component = _childTableViewController.getTableView().getComponent();
        if (_title != null) {
            component.setBorderTitle(com.talbero.framework.ulc.server.application.view.ViewHelper.getTranslation(_title));
        }
        return component;
    }
}
