/*
 * Routing form for a booking that can turn the vessel visit field into a link to the vessel visit
 * inspector. When that widget is built, the booking's vessel visit details key is looked up and
 * stored, and the field is flagged as a link only when the key exists. On inspector forms,
 * configure adds a click listener to a flagged field. The listener checks the inspect privilege
 * against the stored key and opens the inspector for it.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.portal.AttributeUtils;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.orders.EquipmentOrderField;

import java.io.Serializable;
import java.util.Arrays;

public class  BookingRoutingFormController extends FormController {
    /**
     * Filled when the vessel visit widget is created and read later by the listener that configure
     * adds.
     */
    private Serializable _vvdGkey;

    protected ICarinaWidget createFormWidget(FieldUsage inFieldUsage) {
        if (EquipmentOrderField.EQO_VESSEL_VISIT_ID.equals(inFieldUsage.getMetafieldId())) {
            _vvdGkey = (Serializable)FrameworkPresentationUtils.getEntityFieldValue("Booking" ,getEntityGkey(), EquipmentOrderField.EQO_VESSEL_VISIT_DETAILS);
            // The flag is true only when the booking has vessel visit details, and configure reads
            // it back from the field usage.
            inFieldUsage.setAttribute("appearAsALinkInInspectorView", _vvdGkey != null);
        }
        return super.createFormWidget(inFieldUsage);
    }

    protected void configure() {
        super.configure();
        ICarinaWidget vvWidget = getFormWidget(EquipmentOrderField.EQO_VESSEL_VISIT_ID);
        if (vvWidget != null) {
            // Both attributes default to false when absent, so a non-inspector form, or a booking
            // without visit details, gets no listener.
            if (AttributeUtils.getAttributeAsBooleanOrDefault(getAttribute("inspectorForm"), false)) {
                if (AttributeUtils.getAttributeAsBooleanOrDefault(vvWidget.getFieldUsage().getAttribute("appearAsALinkInInspectorView"), false)) {
                    vvWidget.addEventListener(new AbstractCarinaEventListener() {
                        protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                            // Checks the inspect privilege and action against the stored key; when
                            // the check is refused, the click does nothing.
                            boolean isVessel = FrameworkPresentationUtils.isActionAllowed(ArgoPrivs.INSPECT_VESSEL,
                                    ArgoUserActions.VSL_INSPECT_VESSEL_VISIT,
                                    "VesselVisitDetails",
                                    new Serializable[]{_vvdGkey});
                            if (isVessel) {
                                VariformUiCommand command = new VariformUiCommand("INSPECTOR_VESSEL_VISIT");
                                // The inspector command receives the single details key as its
                                // source list.
                                command.setSource(Arrays.asList(new Serializable[]{_vvdGkey}));
                                command.execute();
                            }
                        }
                    });
                }
            }
        }
    }
}
