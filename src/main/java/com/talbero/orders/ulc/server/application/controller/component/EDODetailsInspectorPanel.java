/*
 * Shows a details inspector for one equipment delivery order, identified by the gkey given to the
 * constructor. Each time createComponent runs, it first loads seven order fields in a single
 * lookup into _eqoValues. It then adds those same fields to a builder pane, which is wrapped in a
 * titled border. Any field added to the pane must also be in the list in fetchUnitValues, because
 * the pane reads every value from _eqoValues.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.controller.form.AbstractInspectorPanel;
import com.talbero.community.ulc.server.application.view.SimpleInspectorPaneBuilder;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;

public class EDODetailsInspectorPanel extends AbstractInspectorPanel {
    private Serializable _eqoGkey;
    /**
     * This is null until fetchUnitValues runs, and it is replaced on every call to
     * createComponent.
     */
    private ValueObject _eqoValues;

    public EDODetailsInspectorPanel(Serializable inEquipmentOrderGkey) {
        _eqoGkey = inEquipmentOrderGkey;
    }

    @Override
    public String getInspectorName() {
        return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_DETAILS);
    }

    @Override
    protected ULCComponent createComponent() {
        // The values must be loaded before any field is added, because each addFieldToPane call
        // reads from _eqoValues.
        fetchUnitValues();
        SimpleInspectorPaneBuilder pb = new SimpleInspectorPaneBuilder(null, false);

        pb.addFieldToPane(OrdersField.EQO_DISPATCH_RESERVED, _eqoValues);
        pb.addFieldToPane(OrdersField.EQO_PREVENT_TYPE_SUBST, _eqoValues);
        pb.addFieldToPane(OrdersField.EQO_IGNORE_DAMAGES, _eqoValues);
        pb.addFieldToPane(OrdersField.EQO_IGNORE_HOLDS, _eqoValues);
        pb.addFieldToPane(OrdersField.EQO_OWNED_OR_LEASED, _eqoValues);
        pb.addFieldToPane(OrdersField.EQO_ORDER_PURPOSE, _eqoValues);
        pb.addFieldToPane(EquipmentOrderField.EQO_NEXT_FACILITY_ID, _eqoValues);

        pb.addFillerRow();

        return ViewHelper.createTitledBorderPane(pb.getComponent(), OrdersPropertyKeys.INSPECTOR_DETAILS);
    }

    private void fetchUnitValues() {
        MetafieldIdList fields;
        fields = new MetafieldIdList();
        fields.add(OrdersField.EQO_DISPATCH_RESERVED);
        fields.add(OrdersField.EQO_PREVENT_TYPE_SUBST);
        fields.add(OrdersField.EQO_IGNORE_DAMAGES);
        fields.add(OrdersField.EQO_IGNORE_HOLDS);
        fields.add(OrdersField.EQO_OWNED_OR_LEASED);
        fields.add(OrdersField.EQO_ORDER_PURPOSE);
        fields.add(EquipmentOrderField.EQO_NEXT_FACILITY_ID);

        // The gkey is looked up as an "EquipmentDeliveryOrder" entity.
        _eqoValues = ViewHelper.getEntityFieldValues("EquipmentDeliveryOrder", _eqoGkey, fields, true);
    }
}
