/*
 * Builds a two-column details inspector for one RailOrder record, loading six field values once
 * and laying out three in each column. createComponent must call fetchUnitValues before the column
 * builders, because both read the shared _eqoValues. The layout matches the export booking panel,
 * but it reads from the RailOrder entity and uses a shorter field list.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.controller.form.AbstractInspectorPanel;
import com.talbero.community.ulc.server.application.view.SimpleInspectorPaneBuilder;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;

public class RailOrderDetailsInspectorPanel extends AbstractInspectorPanel {

  /**
   * Key of the RailOrder record; used only as the lookup key in fetchUnitValues.
   */
  private Serializable _eqoGkey;
  private ValueObject _eqoValues;

  public RailOrderDetailsInspectorPanel(Serializable inEquipmentOrderGkey) {
    _eqoGkey = inEquipmentOrderGkey;
  }

  public String getInspectorName() {
    return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_DETAILS);
  }

  protected ULCComponent createComponent() {
    // Loads before building: getPaneLeft and getPaneRight read _eqoValues, which is null until
    // this call.
    fetchUnitValues();

    ULCBoxPane pane = new ULCBoxPane(2, 1);
    pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, getPaneLeft());
    pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, getPaneRight());

    return ViewHelper.createTitledBorderPane(pane, OrdersPropertyKeys.INSPECTOR_DETAILS);
  }

  /**
   * Only six fields are loaded. A field that is added to a column must also be added here.
   */
  private void fetchUnitValues() {
    MetafieldIdList fields = new MetafieldIdList();
    fields.add(OrdersField.EQO_DISPATCH_RESERVED);
    fields.add(OrdersField.EQO_PREVENT_TYPE_SUBST);
    fields.add(OrdersField.EQO_OOD);
    fields.add(OrdersField.EQO_HOLD_PARTIALS);
    fields.add(OrdersField.EQO_SHIPPING_MODE);
    fields.add(OrdersField.EQO_DRAY_OFF);
    // Same entity lookup as the export panel but against RailOrder; the six ids in fields are the
    // ones both columns use.
    _eqoValues = ViewHelper.getEntityFieldValues("RailOrder", _eqoGkey, fields, true);
  }

  private ULCComponent getPaneLeft() {
    // Left column: dispatch reserved, shipping mode and dray off, then a filler row.
    SimpleInspectorPaneBuilder pb = new SimpleInspectorPaneBuilder(null, false);
    pb.addFieldToPane(OrdersField.EQO_DISPATCH_RESERVED, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_SHIPPING_MODE, _eqoValues);
    // EQO_DRAY_OFF is shown here and is in the list loaded by fetchUnitValues.
    pb.addFieldToPane(OrdersField.EQO_DRAY_OFF, _eqoValues);
    pb.addFillerRow();
    return pb.getComponent();
  }


  private ULCComponent getPaneRight() {
    // Right column: the other three loaded fields, then a filler row.
    SimpleInspectorPaneBuilder pb = new SimpleInspectorPaneBuilder(null, false);
    pb.addFieldToPane(OrdersField.EQO_PREVENT_TYPE_SUBST, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_OOD, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_HOLD_PARTIALS, _eqoValues);
    pb.addFillerRow();
    return pb.getComponent();
  }
}
