/*
 * Shows a details inspector for one equipment receive order, identified by the gkey given to the
 * constructor. Each time createComponent runs, it fetches the type-substitution field of the order
 * and shows it as a text block in a pane with a titled border. The field list in fetchUnitValues
 * must match what createComponent adds, because the pane reads its value from _eqoValues.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.controller.form.AbstractInspectorPanel;
import com.talbero.community.ulc.server.application.view.SimpleInspectorPaneBuilder;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;

public class ERODetailsInspectorPanel extends AbstractInspectorPanel {

    private Serializable _eqoGkey;
    private ValueObject _eqoValues;

    public ERODetailsInspectorPanel(Serializable inEquipmentOrderGkey) {
        _eqoGkey = inEquipmentOrderGkey;
    }

    @Override
    public String getInspectorName() {
        return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_DETAILS);
    }

    @Override
    protected ULCComponent createComponent() {
        // The value must be loaded first, because the text block reads it from _eqoValues.
        fetchUnitValues();
        SimpleInspectorPaneBuilder pb = new SimpleInspectorPaneBuilder(null, false);

        pb.addTextBlockFieldToPane(OrdersField.EQO_PREVENT_TYPE_SUBST, _eqoValues, true, true, 0);

        pb.addFillerRow();

        return ViewHelper.createTitledBorderPane(pb.getComponent(), OrdersPropertyKeys.INSPECTOR_DETAILS);
    }

    private void fetchUnitValues() {
        MetafieldIdList fields;
        fields = new MetafieldIdList();
        fields.add(OrdersField.EQO_PREVENT_TYPE_SUBST);

        // The gkey is looked up as an "EquipmentReceiveOrder" entity.
        _eqoValues = ViewHelper.getEntityFieldValues("EquipmentReceiveOrder", _eqoGkey, fields, true);
    }
}
