/*
 * Form controller whose configure adds nothing to the base setup. A private helper copies one
 * field's value from a value holder into the widget for a form field that may have a different id.
 * It skips the copy when the form has no such widget.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.util.ValueHolder;

public class ArchiveServiceOrderItemFormController extends FormController {

    @Override
    protected void configure() {
        super.configure();

    }

    private void setFormWidgetValue(MetafieldId inFormFieldId, MetafieldId inVaoFieldId, ValueHolder inVao) {
        Object value = inVao.getFieldValue(inVaoFieldId);
        ICarinaWidget fieldWidget = getFormWidget(inFormFieldId);
        if(fieldWidget != null) {
            fieldWidget.setValue(value);
        }
    }
}
