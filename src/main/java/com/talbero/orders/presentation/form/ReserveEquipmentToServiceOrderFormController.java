/*
 * Turns the form's field changes into a new, smaller set holding only the unit's full primary
 * equipment id and the service order key SRVO_GKEY. The key comes from the form's own
 * SRVOI_SERVICE_ORDER change when there is one. Otherwise it comes from the entity gkey of the
 * form controller stored as "sourceFormController". If neither exists, the key is left out.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;

public class ReserveEquipmentToServiceOrderFormController extends FormController {

    @Override
    public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
        FieldChanges changes = super.getFieldChanges(inValidate);
        FieldChanges newChanges = new FieldChanges();
        // Only the new value of the unit id is copied. Every other field the form changed is
        // dropped from the returned set.
        newChanges.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, changes.getFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL).getNewValue());

        //SRVOI_SERVICE_ORDER
        if(changes.hasFieldChange(ServiceOrderField.SRVOI_SERVICE_ORDER)) {
            newChanges.setFieldChange(OrdersField.SRVO_GKEY, changes.getFieldChange(ServiceOrderField.SRVOI_SERVICE_ORDER).getNewValue());
        } else { // Take it from ServiceOrder form
            FormController sourceForm = (FormController) getAttribute("sourceFormController");
            // Both the attribute and its entity gkey must be non-null, or no SRVO_GKEY change is
            // added.
            if(sourceForm != null && sourceForm.getEntityGkey()!=null){
                newChanges.setFieldChange(OrdersField.SRVO_GKEY, sourceForm.getEntityGkey());
            }

        }
        return newChanges;
    }
}
