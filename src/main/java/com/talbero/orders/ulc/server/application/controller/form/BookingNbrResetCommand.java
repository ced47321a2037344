/*
 * Acts on the user's answer to a yes/no prompt on the export preadvise form. YES keeps the entered
 * booking and moves focus to the seal number field. Any other answer passes the booking widget to
 * the shared handler for reset and empties the equipment order item list.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.presentation.ArgoLovFactory;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.inventory.InventoryBizMetafield;

class BookingNbrResetCommand extends AbstractCarinaOptionCommand {
    final IFormWidget sealNbrWidget;
    final IFormWidget eqoWidget;
    final IMetafieldForm mfForm;

    final ShowExportPreadviseCommand handler;

    BookingNbrResetCommand(ShowExportPreadviseCommand handler, IFormWidget sealNbrWidget, IFormWidget eqoWidget,
                           IMetafieldForm mfForm) {
        this.handler = handler;
        this.sealNbrWidget = sealNbrWidget;
        this.eqoWidget = eqoWidget;
        this.mfForm = mfForm;
    }

    /**
     * Any button other than YES, including NO or a cancel, takes the reset branch. Unlike the
     * confirm command, YES records nothing on the handler.
     */
    protected void safeExecute(ButtonType inOption) {
        if (ButtonType.YES.equals(inOption)) {
            sealNbrWidget.getComponent().requestFocus();
        } else {
            handler.resetBookingNbrWidgetAndGetFocus(eqoWidget);
            final IFormWidget eqoItemWidget = mfForm.getFormWidget(InventoryBizMetafield.EQO_ITEM);
            if(eqoItemWidget != null) {
                // The form may have no EQO_ITEM widget, so the clear is skipped when it is null.
                // When it is present it must be an AbstractLovFormWidget, or the cast throws.
                AbstractLovFormWidget itm = (AbstractLovFormWidget) eqoItemWidget;
                itm.setLovKey(ArgoLovFactory.EMPTY_LOV);
            }
        }
    }
}
