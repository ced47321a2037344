/*
 * Acts on the user's answer when asked to confirm an equipment order number. YES saves that number
 * on the shared handler and moves focus to the seal number field. Any other answer passes the
 * number widget to the handler for reset and empties the equipment order item list, just as the
 * booking reset command does.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.presentation.ArgoLovFactory;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.inventory.InventoryBizMetafield;

class EqoNumberConfirmCommand extends AbstractCarinaOptionCommand {
    final String eqoNbr;
    final IFormWidget sealNbrWidget;
    final IFormWidget eqoNbrWidget;
    final IMetafieldForm mfForm;

    final ShowExportPreadviseCommand handler;

    EqoNumberConfirmCommand(ShowExportPreadviseCommand handler, String eqoNbr, IFormWidget sealNbrWidget, IFormWidget eqoNbrWidget,
                            IMetafieldForm mfForm) {
        this.handler = handler;
        this.eqoNbr = eqoNbr;
        this.sealNbrWidget = sealNbrWidget;
        this.eqoNbrWidget = eqoNbrWidget;
        this.mfForm = mfForm;
    }

    protected void safeExecute(ButtonType inOption) {
        if (ButtonType.YES.equals(inOption)) {
            // The confirmed number is written into the handler's shared _previousOrderId only on
            // YES. This is the only state this command changes outside the form.
            handler._previousOrderId = eqoNbr;
            sealNbrWidget.getComponent().requestFocus();
        } else {
            // A declined number goes to the handler's reset method, and _previousOrderId keeps
            // whatever value it held before.
            handler.resetBookingNbrWidgetAndGetFocus(eqoNbrWidget);
            final IFormWidget eqoItemWidget = mfForm.getFormWidget(InventoryBizMetafield.EQO_ITEM);
            if(eqoItemWidget != null) {
                // The EQO_ITEM list key is set to the empty list, so item choices from the
                // rejected order stay out. This applies only when the form has that widget.
                AbstractLovFormWidget itm = (AbstractLovFormWidget) eqoItemWidget;
                itm.setLovKey(ArgoLovFactory.EMPTY_LOV);
            }
        }
    }
}
