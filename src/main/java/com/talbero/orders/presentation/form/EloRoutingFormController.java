/*
 * Turns the vessel visit field of a loadout order's inspector form into a link to the visit
 * details. It acts only when the form has the inspectorForm attribute and the vessel visit field
 * usage has appearAsALinkInInspectorView; both default to false when absent.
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

public class EloRoutingFormController extends FormController {

	@Override
	protected void configure() {
		super.configure();

		Boolean isInspectorForm = AttributeUtils.getAttributeAsBooleanOrDefault(getAttribute("inspectorForm"), false);
		if (isInspectorForm) {
			ICarinaWidget vvWidget = getFormWidget(EquipmentOrderField.EQO_VESSEL_VISIT_ID);
			if (vvWidget != null) {
				Object linkLabelAttribute = vvWidget.getFieldUsage().getAttribute("appearAsALinkInInspectorView");
				Boolean linkLabel = AttributeUtils.getAttributeAsBooleanOrDefault(linkLabelAttribute, false);
				if (linkLabel) {
					// The listener does nothing for an order with no gkey, such as one not yet
					// saved, or when the order has no vessel visit details key.
					vvWidget.addEventListener(new AbstractCarinaEventListener() {

						@Override
						protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
							if (getEntityGkey() != null) {
								Serializable vvPrimaryKey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("EquipmentLoadoutOrder", getEntityGkey(), EquipmentOrderField.EQO_VESSEL_VISIT_DETAILS);
								if (vvPrimaryKey != null) {
									// Opens the inspector vessel visit view as a non-modal dialog
									// over this form's window, keyed by the looked-up primary key.
									VariformUiCommand command = new VariformUiCommand("INSPECTOR_VESSEL_VISIT");
									command.setAttribute("destination", DestinationEnum.DIALOG);
									command.setAttribute("modal", false);
									command.setParent(getParentWindow());
									command.execute("VesselVisitDetails", new Serializable[] {vvPrimaryKey});
								}
							}
						}
					});
				}
			}
		}

	}
}
