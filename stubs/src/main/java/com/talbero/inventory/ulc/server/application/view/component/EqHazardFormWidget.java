/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.ulc.server.application.view.component;

import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;

/**
 * The hazards of an equipment order (item) as a form field: its value is the hazards edited in its dialog.
 */
public class EqHazardFormWidget extends AbstractFormWidget {

    private final boolean _editable;

    /** @param inEditable whether the hazards may be changed (else they are only shown) */
    public EqHazardFormWidget(FieldUsage inFieldUsage, boolean inEditable) {
        super(inFieldUsage.getMetafieldId());
        _editable = inEditable;
        setEnabled(inEditable);
    }

    public void accept(AbstractFormWidgetVisitor inVisitor) {
        inVisitor.visit(this);
    }
}
