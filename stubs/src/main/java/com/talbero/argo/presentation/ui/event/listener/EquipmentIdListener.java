/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation.ui.event.listener;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

/**
 * Hears an equipment id field: when an id is entered, looks the equipment up and hands its values (its id, and
 * when it is known its primary key, type and operator keys) to populateAdditionalFields. The two switches say whether the id must name
 * known equipment (an unknown id is then not passed on) and whether the check digit is shown (kept for the form).
 */
public abstract class EquipmentIdListener extends com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener {

    private final boolean _mustExist;
    private final boolean _showCheckDigit;

    protected EquipmentIdListener(boolean inMustExist, boolean inShowCheckDigit) {
        _mustExist = inMustExist;
        _showCheckDigit = inShowCheckDigit;
    }

    protected void safeValueChanged(CarinaFormValueEvent inEvent) {
        ICarinaWidget widget = inEvent.getSource();
        Object id = widget == null ? null : widget.getValue();
        if (id == null) {
            return;
        }
        Equipment equipment = Equipment.findEquipment(id.toString());
        if (equipment == null && _mustExist) {
            return;
        }
        ValueObject values = new ValueObject("Equipment");
        values.setFieldValue(ArgoRefField.EQ_ID_FULL, id.toString());
        if (equipment != null) {
            values.setEntityPrimaryKey(equipment.getPrimaryKey());
            values.setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, equipment.getEqEquipType() == null ? null : equipment.getEqEquipType().getPrimaryKey());
            values.setFieldValue(com.talbero.argo.ArgoBizMetafield.EQUIPMENT_OPERATOR,
                    equipment.getEquipmentOperator() == null ? null : equipment.getEquipmentOperator().getPrimaryKey());
        }
        populateAdditionalFields(values);
    }

    /** Fills the form's other fields from the equipment's values. */
    public abstract void populateAdditionalFields(ValueHolder inEquipmentValues);
}
