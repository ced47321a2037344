/*
 * Builds a two-column details inspector for one record of the EquipmentOrder entity, identified by
 * the key passed to the constructor. createComponent first loads eighteen field values in one call
 * into _eqoValues, then the left and right column builders both read from that shared value
 * object. The load must run before either column is built. Every loaded field appears in exactly
 * one column: ten on the left, eight on the right.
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

public class ExportBookingDetailsInspectorPanel extends AbstractInspectorPanel {

  /**
   * Key of the record whose fields are shown; it is only stored here and used as the lookup key in
   * fetchUnitValues.
   */
  private Serializable _eqoGkey;
  /**
   * Field values loaded by fetchUnitValues and read by both column builders; it stays null until
   * createComponent runs.
   */
  private ValueObject _eqoValues;

  public ExportBookingDetailsInspectorPanel(Serializable inEquipmentOrderGkey) {
    _eqoGkey = inEquipmentOrderGkey;
  }

  public String getInspectorName() {
    return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_DETAILS);
  }

  protected ULCComponent createComponent() {
    // Must come first: getPaneLeft and getPaneRight read _eqoValues, which would still be null
    // without this load.
    fetchUnitValues();

    // Two columns in one row; each cell expands both ways so the columns share the available
    // space.
    ULCBoxPane pane = new ULCBoxPane(2, 1);
    pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, getPaneLeft());
    pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, getPaneRight());

    return ViewHelper.createTitledBorderPane(pane, OrdersPropertyKeys.INSPECTOR_DETAILS);
  }

  private void fetchUnitValues() {
    // Eighteen ids are listed, and the two column builders together use exactly these, none of
    // them twice.
    MetafieldIdList fields = new MetafieldIdList();
    fields.add(OrdersField.EQO_DISPATCH_RESERVED);
    fields.add(OrdersField.EQO_PREVENT_TYPE_SUBST);
    fields.add(OrdersField.EQO_OOD);
    fields.add(OrdersField.EQO_OVERRIDE_CUTOFF);
    fields.add(OrdersField.EQO_HOLD_PARTIALS);
    fields.add(OrdersField.EQO_SHIPPING_MODE);
    fields.add(OrdersField.EQO_DRAY_OFF);
    fields.add(OrdersField.EQO_SPECIAL_STOW);
    fields.add(OrdersField.EQO_SPECIAL_STOW2);
    fields.add(OrdersField.EQO_SPECIAL_STOW3);
    fields.add(OrdersField.EQO_STOW_BLOCK);
    fields.add(OrdersField.EQO_OWNED_OR_LEASED);
    fields.add(OrdersField.EQO_EMPTY_PICKUP_LOCATION);
    fields.add(OrdersField.EQO_STUFFING_LOCATION);
    fields.add(OrdersField.EQO_CATEGORY);
    fields.add(OrdersField.EQO_FULL_RETURN_LOCATION);
    fields.add(OrdersField.EQO_NOTES);
    fields.add(OrdersField.EQO_LATEST_DATE);
    _eqoValues = ViewHelper.getEntityFieldValues("EquipmentOrder", _eqoGkey, fields, true);
  }

  private ULCComponent getPaneLeft() {
    // Left column: ten fields added in display order, then a filler row after the last one.
    SimpleInspectorPaneBuilder pb = new SimpleInspectorPaneBuilder(null, false);
    pb.addFieldToPane(OrdersField.EQO_DISPATCH_RESERVED, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_SHIPPING_MODE, _eqoValues);
    // EQO_DRAY_OFF is shown here and is in the list loaded by fetchUnitValues.
    pb.addFieldToPane(OrdersField.EQO_DRAY_OFF, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_SPECIAL_STOW, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_SPECIAL_STOW2, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_SPECIAL_STOW3, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_STOW_BLOCK, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_LATEST_DATE, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_EMPTY_PICKUP_LOCATION, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_STUFFING_LOCATION, _eqoValues);
    pb.addFillerRow();
    return pb.getComponent();
  }


  private ULCComponent getPaneRight() {
    // Right column: the eight remaining loaded fields, then a filler row, so the two columns
    // together cover the whole list.
    SimpleInspectorPaneBuilder pb = new SimpleInspectorPaneBuilder(null, false);
    pb.addFieldToPane(OrdersField.EQO_PREVENT_TYPE_SUBST, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_OOD, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_OVERRIDE_CUTOFF, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_HOLD_PARTIALS, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_OWNED_OR_LEASED, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_FULL_RETURN_LOCATION, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_CATEGORY, _eqoValues);
    pb.addFieldToPane(OrdersField.EQO_NOTES, _eqoValues);
    pb.addFillerRow();
    return pb.getComponent();
  }
}
