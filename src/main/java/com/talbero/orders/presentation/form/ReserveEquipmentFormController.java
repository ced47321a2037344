/*
 * Fills three row-data columns of the reserve form from the master EquipmentOrderItem record
 * instead of from the value the framework passes in. Every other widget falls through to the
 * default FormController behaviour. The master record's key is read from the controller attribute
 * "masterRefFieldValue" on each call, so the attribute must be set before widget values are
 * filled.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.inventory.InvField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;

import java.io.Serializable;

public class ReserveEquipmentFormController extends FormController {

	// Row data
	public static final MetafieldId UFV_UNIT_EQOI_EQ_SIZE = MetafieldIdFactory.getCompoundMetafieldId(InvField.UFV_UNIT, OrdersBizMetafield.UNIT_EQOI_EQ_SIZE );
	public static final MetafieldId UFV_UNIT_EQOI_EQ_ISO_GROUP = MetafieldIdFactory.getCompoundMetafieldId(InvField.UFV_UNIT,OrdersBizMetafield.UNIT_EQOI_EQ_ISO_GROUP );
	public static final MetafieldId UFV_UNIT_EQOI_EQ_HEIGHT = MetafieldIdFactory.getCompoundMetafieldId( InvField.UFV_UNIT,OrdersBizMetafield.UNIT_EQOI_EQ_HEIGHT );

	/**
	 * Each of the three compound ids is compared with the widget's metafield id. On a match,
	 * inValue is ignored and the matching EQOI field is fetched from the EquipmentOrderItem with
	 * the master key. For example, the EQ_HEIGHT column shows OrdersField.EQOI_EQ_HEIGHT of that
	 * item.
	 */
	@Override
	public void setWidgetValue(ICarinaWidget inWidget, Object inValue) {

		if(UFV_UNIT_EQOI_EQ_SIZE.equals(inWidget.getMetafieldId())){
			Object value = FrameworkPresentationUtils.getEntityFieldValue("EquipmentOrderItem",getMasterPrimaryKey(), OrdersField.EQOI_EQ_SIZE);
			inWidget.setValue(value);
		} else if(UFV_UNIT_EQOI_EQ_ISO_GROUP.equals(inWidget.getMetafieldId())) {
			Object value = FrameworkPresentationUtils.getEntityFieldValue("EquipmentOrderItem", getMasterPrimaryKey(), OrdersField.EQOI_EQ_ISO_GROUP);
			inWidget.setValue(value);
		} else if(UFV_UNIT_EQOI_EQ_HEIGHT.equals(inWidget.getMetafieldId())) {
			Object value = FrameworkPresentationUtils.getEntityFieldValue("EquipmentOrderItem",getMasterPrimaryKey(), OrdersField.EQOI_EQ_HEIGHT);
			inWidget.setValue(value);
		}  else {
			super.setWidgetValue(inWidget, inValue);
		}
	}


    /**
     * Returns whatever is stored under "masterRefFieldValue". The cast only narrows the type, so a
     * null attribute value yields null.
     */
    protected Serializable getMasterPrimaryKey() {
        Serializable masterPk = (Serializable)getAttribute("masterRefFieldValue");
        return masterPk;
    }
}
