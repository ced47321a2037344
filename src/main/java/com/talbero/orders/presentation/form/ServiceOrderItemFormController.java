/*
 * Fills the service order item's ISO group, size and height widgets from the chosen equipment
 * type. A value listener is attached to the SRVOI_EQUIP_TYPE widget during configure, after
 * super.configure(). On each change it fetches EQTYP_ISO_GROUP, EQTYP_NOMINAL_LENGTH and
 * EQTYP_NOMINAL_HEIGHT of that EquipType in one lookup. It then copies them into
 * SRVOI_EQ_ISO_GROUP, SRVOI_EQ_SIZE and SRVOI_EQ_HEIGHT through setFormWidgetValue.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoRefField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.util.ValueHolder;
import com.talbero.orders.OrdersField;

import java.io.Serializable;

public class ServiceOrderItemFormController extends FormController {

    @Override
    protected void configure() {
        super.configure();
        createEquipTypeListener();
    }

    /**
     * If the form has no equipment type widget, no listener is added and the three derived fields
     * are never filled automatically.
     */
    private void createEquipTypeListener() {
        final ICarinaWidget eqTypeWidget = getFormWidget(OrdersField.SRVOI_EQUIP_TYPE);
        if (eqTypeWidget != null) {
            eqTypeWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    Serializable equipTypeGkey = (Serializable) eqTypeWidget.getValue();
                    // Clearing the equipment type returns early, so the three derived widgets keep
                    // their last values.
                    if (equipTypeGkey == null) {
                        return;
                    }
                    MetafieldIdList fieldList = new MetafieldIdList();
                    fieldList.add(ArgoRefField.EQTYP_ISO_GROUP);
                    fieldList.add(ArgoRefField.EQTYP_NOMINAL_LENGTH);
                    fieldList.add(ArgoRefField.EQTYP_NOMINAL_HEIGHT);
                    ValueHolder vao = FrameworkPresentationUtils.getEntityFieldValues("EquipType", equipTypeGkey, fieldList, false);

                    setFormWidgetValue(OrdersField.SRVOI_EQ_ISO_GROUP, ArgoRefField.EQTYP_ISO_GROUP, vao);
                    setFormWidgetValue(OrdersField.SRVOI_EQ_SIZE, ArgoRefField.EQTYP_NOMINAL_LENGTH, vao);
                    setFormWidgetValue(OrdersField.SRVOI_EQ_HEIGHT, ArgoRefField.EQTYP_NOMINAL_HEIGHT, vao);
                }
            });
        }
    }

    /**
     * Copies one field of the fetched value holder into one form widget. A widget missing from the
     * form is skipped, so a form may show any subset of the three fields.
     */
    private void setFormWidgetValue(MetafieldId inFormFieldId, MetafieldId inVaoFieldId, ValueHolder inVao) {
        Object value = inVao.getFieldValue(inVaoFieldId);
        ICarinaWidget fieldWidget = getFormWidget(inFormFieldId);
        if (fieldWidget != null) {
            fieldWidget.setValue(value);
        }
    }
}
