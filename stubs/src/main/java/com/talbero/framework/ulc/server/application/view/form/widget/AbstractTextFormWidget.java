/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.metafields.MetafieldId;
public abstract class AbstractTextFormWidget extends AbstractFormWidget implements IFormWidget, com.talbero.framework.presentation.ui.ILetterCaseAwareWidget {

    protected AbstractTextFormWidget(MetafieldId inMetafieldId) {
        super(inMetafieldId);
    }

    /**
     * Tells the value listeners of the value the widget holds now.
     */
    public void fireEvent() {
        fireValueChanged(getValue(), getValue());
    }

    public void accept(AbstractFormWidgetVisitor inVisitor) {
        inVisitor.visit(this);
    }
}
