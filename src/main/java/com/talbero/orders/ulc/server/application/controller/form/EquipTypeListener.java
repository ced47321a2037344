/*
 * Reacts to value changes in the equipment type field by asking the shared handler to check the
 * equipment type against the whole form.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;

class EquipTypeListener extends AbstractCarinaFormValueListener {
    final IFormWidget eqtypWidget;
    final IMetafieldForm mfForm;
    final ShowExportPreadviseCommand handler;

    EquipTypeListener(ShowExportPreadviseCommand handler, IFormWidget eqtypWidget, IMetafieldForm mfForm) {
        this.handler = handler;
        this.eqtypWidget = eqtypWidget;
        this.mfForm = mfForm;
    }

    @Override
    public void safeValueChanged(FormValueEvent inEvent) {
        // A cleared field, where getValue returns null, triggers no check. Only a non-null type is
        // passed on to the handler.
        if (eqtypWidget.getValue() != null) {
            handler.validateEquipType(mfForm);
        }
    }
}
