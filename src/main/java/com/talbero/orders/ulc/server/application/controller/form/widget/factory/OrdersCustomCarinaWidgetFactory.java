/*
 * Builds a custom form widget for one field. When the field usage's metafield id equals
 * CRGSO_ADDRESS_VAO, it wraps a CargoAddressFormWidget in an OpenInDialogFormWidget, so the
 * address is edited in a dialog opened from a button. For any other field it returns null.
 */
package com.talbero.orders.ulc.server.application.controller.form.widget.factory;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.ICarinaWidgetFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.OpenInDialogFormWidget;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.component.CargoAddressFormWidget;

public class OrdersCustomCarinaWidgetFactory implements ICarinaWidgetFactory {
  @Override
  public ICarinaWidget createCarinaWidget(final FieldUsage inFieldUsage) {
    final MetafieldId metafieldId = inFieldUsage.getMetafieldId();

    // Equals is called on the constant, so a null metafield id simply fails the match and falls
    // through to null.
    if (OrdersBizMetafield.CRGSO_ADDRESS_VAO.equals(metafieldId)) {
      final OpenInDialogFormWidget openInDialogFormWidget = new OpenInDialogFormWidget(new CargoAddressFormWidget(inFieldUsage, true));
      // The button shows the add label while the field has no value and the edit label once it
      // holds one.
      openInDialogFormWidget.setNullValueButtonLabel(OrdersPropertyKeys.ADD_CONTACT_DETAILS);
      openInDialogFormWidget.setNonNullValueButtonLabel(OrdersPropertyKeys.EDIT_CONTACT_DETAILS);
      openInDialogFormWidget.setHelpContext("ORD081");
      return openInDialogFormWidget;
    }

    return null;
  }
}
