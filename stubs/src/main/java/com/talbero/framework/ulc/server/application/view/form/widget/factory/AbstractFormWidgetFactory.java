/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget.factory;

import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.presentation.metafields.FieldUsage;
public abstract class AbstractFormWidgetFactory {

    /**
     * A widget for the field, or null to leave it to the next factory of the form.
     */
    public abstract IFormWidget createFormWidget(FieldUsage inFieldUsage);
}
