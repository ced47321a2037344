/*
 * When the form is configured as an inspector, this turns the train visit ID field into a
 * clickable action. The action applies only if that field's usage asks to appear as a link. A
 * click reads the rail order's train visit details key and opens the train inspector in a
 * non-modal dialog.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.portal.AttributeUtils;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.orders.EquipmentOrderField;

import java.io.Serializable;

public class RailOrderInspectorRoutingFormController extends FormController {

    @Override
    protected void configure() {
        super.configure();

        // A missing or non-boolean "inspectorForm" attribute counts as false, so normal forms get
        // no listener.
        Boolean isInspectorForm = AttributeUtils.getAttributeAsBooleanOrDefault(getAttribute("inspectorForm"), false);
        if(isInspectorForm) {
            ICarinaWidget trainVisitDetailsWidget = getFormWidget(EquipmentOrderField.EQO_TRAIN_VISIT_ID);

            if (trainVisitDetailsWidget != null) {
                Object linkLabelAttribute = trainVisitDetailsWidget.getFieldUsage().getAttribute("appearAsALinkInInspectorView");

                // The link flag is read from this field's own usage, not from the form.
                if (AttributeUtils.getAttributeAsBooleanOrDefault(linkLabelAttribute,false)) {
                    trainVisitDetailsWidget.addEventListener(new AbstractCarinaEventListener() {
                        protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                            // Nothing happens when the form has no entity loaded.
                            if (getEntityGkey() != null) {
                                // Reads the train visit details field of the loaded rail order,
                                // not the ID shown in the widget. With no linked visit, the click
                                // does nothing.
                                Serializable trainVisitGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("RailOrder", getEntityGkey(), EquipmentOrderField.EQO_TRAIN_VISIT_DETAILS);
                                if(trainVisitGkey != null) {
                                    VariformUiCommand  command = new VariformUiCommand("TRAIN_INSPECTOR");
                                    command.setAttribute("destination", DestinationEnum.DIALOG);
                                    command.setAttribute("modalDialog", false);
                                    // Opens the "TRAIN_VISIT_DETAILS" view of the
                                    // "TRAIN_INSPECTOR" variform for that one visit key.
                                    command.execute("TRAIN_VISIT_DETAILS", new Serializable[] {trainVisitGkey});
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
