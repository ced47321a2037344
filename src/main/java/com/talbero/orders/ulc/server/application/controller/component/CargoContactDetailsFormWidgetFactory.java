/*
 * Creates the contact details widget as a button that opens a CargoAddressFormWidget in a dialog,
 * with the address widget started in new-row mode. The button uses the add label while the value
 * is null and the edit label once a value exists, and help context "ORD081" is attached.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.OpenInDialogFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.factory.AbstractFormWidgetFactory;
import com.talbero.orders.OrdersPropertyKeys;

public class CargoContactDetailsFormWidgetFactory extends AbstractFormWidgetFactory {

    @Override
    public IFormWidget createFormWidget(FieldUsage inFieldUsage) {
        OpenInDialogFormWidget openInDialogFormWidget = new OpenInDialogFormWidget(new CargoAddressFormWidget(inFieldUsage,true));
        openInDialogFormWidget.setNullValueButtonLabel(OrdersPropertyKeys.ADD_CONTACT_DETAILS);
        openInDialogFormWidget.setNonNullValueButtonLabel(OrdersPropertyKeys.EDIT_CONTACT_DETAILS);
        openInDialogFormWidget.setHelpContext("ORD081");
        return openInDialogFormWidget;
    }
}
