/*
 * Runs when the line operator field changes. It first empties the equipment order item list, then
 * reads the chosen operator's booking usage setting. When booking is REQUIRED or OPTIONAL, it
 * tidies the booking number text and asks the shared handler to check the booking. The handler,
 * form and widgets are all given in the constructor.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.presentation.ArgoLovFactory;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.inventory.InventoryBizMetafield;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

class ExportLineOperatorListener extends AbstractCarinaFormValueListener {
    final IFormWidget lineWidget;
    final IMetafieldForm mfForm;

    final IFormWidget eqoNbrWidget;
    final ShowExportPreadviseCommand handler;

    ExportLineOperatorListener(ShowExportPreadviseCommand handler, IFormWidget lineWidget, IMetafieldForm mfForm, IFormWidget eqoNbrWidget) {
        this.handler = handler;
        this.lineWidget = lineWidget;
        this.mfForm = mfForm;
        this.eqoNbrWidget = eqoNbrWidget;
    }

    protected void safeValueChanged(FormValueEvent inEvent) {
        Object lineobj = lineWidget.getValue();
        Object bkgUsage = null;
        // The item list is cleared on every change, even when the operator is removed, so items
        // tied to the earlier choice are dropped.
        final IFormWidget eqoItemWidget = mfForm.getFormWidget(InventoryBizMetafield.EQO_ITEM);
        if(eqoItemWidget != null) {
            AbstractLovFormWidget itm = (AbstractLovFormWidget) eqoItemWidget;
            itm.setLovKey(ArgoLovFactory.EMPTY_LOV);
        }
        if (lineobj != null) {
            // The booking usage is read from the LineOperator entity chosen in the widget. It
            // stays null when no operator is chosen.
            bkgUsage = ViewHelper.getEntityFieldValue("LineOperator", (Serializable) lineobj,
                    ArgoRefField.LINEOP_BKG_USAGE);
        }
        BookingUsageEnum bkgUsageEnum = null;
        if (bkgUsage != null) {
            bkgUsageEnum = (BookingUsageEnum) bkgUsage;
        }
        // Any other usage value, or none, leaves the booking number alone.
        if (BookingUsageEnum.REQUIRED.equals(bkgUsageEnum) || BookingUsageEnum.OPTIONAL.equals(bkgUsageEnum)) {
            String value = (String) eqoNbrWidget.getValue();
            String trimmedValue = (value != null) ? value.trim() : null;
            // Blank text becomes null. For example "  B12 " gives "B12", and "   " gives "" and
            // then null.
            trimmedValue = StringUtils.isEmpty(trimmedValue) ? null : trimmedValue;
            // If trimming changed the text, the cleaned value is written back and the method ends
            // without validating. For example "B12 " is set to "B12", and "" is set to null. "B12"
            // passes through unchanged.
            if (value != null && !value.equals(trimmedValue)) {
                eqoNbrWidget.setValue(trimmedValue);
                return;
            }
            // Validate the booking only when a booking number and a line operator are both set.
            if (!StringUtils.isEmpty(trimmedValue) && lineobj != null) {
                // The handler checks the booking against the whole form, not just this field.
                handler.validateBookingNumber(mfForm);
            }
        }
    }

}
