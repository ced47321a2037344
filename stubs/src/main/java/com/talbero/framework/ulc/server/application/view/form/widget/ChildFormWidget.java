/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.ulc.server.application.controller.panel.IChildPanelController;
import com.talbero.framework.metafields.MetafieldId;
public class ChildFormWidget extends AbstractFormWidget implements IFormWidget {

    private final IChildPanelController _childPanelController;

    /**
     * A form field shown by a child panel (a child table of the entity).
     */
    public ChildFormWidget(MetafieldId inMetafieldId, IChildPanelController inChildPanelController) {
        super(inMetafieldId);
        _childPanelController = inChildPanelController;
    }

    public IChildPanelController getChildPanelController() {
        return _childPanelController;
    }

    public void accept(AbstractFormWidgetVisitor inVisitor) {
        inVisitor.visit(this);
    }
}
