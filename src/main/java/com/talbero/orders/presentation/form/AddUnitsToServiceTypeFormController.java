/*
 * Rebuilds the form's field changes into exactly two entries. One is the unit's full primary
 * equipment id. The other is the item service type key, taken from the item-service-type-unit link
 * field. Both must be present in the base changes, because getNewValue is called on each without a
 * null check.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.ServiceOrderField;

public class  AddUnitsToServiceTypeFormController extends FormController {

    @Override
    public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
        FieldChanges changes = super.getFieldChanges(inValidate);
        FieldChanges newChanges = new FieldChanges();
        newChanges.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, changes.getFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL).getNewValue());
        newChanges.setFieldChange(ServiceOrderField.ITMSRVTYP_GKEY, changes.getFieldChange(ServiceOrderField.ITMSRVTYPUNIT_ITEM_SERVICE_TYPE).getNewValue());
        return newChanges;
    }
}
