/*
 * Shows the equipment order items of one booking as an inspector panel. It hands a child table
 * controller the table key and form key chosen for the order subtype, the subtype's key and the
 * field id of the item's order reference.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.table.EquipmentOrderItemChildTableViewController;

import java.io.Serializable;

/**
 * Equipment Order Items inspector panel
 */
public class EqOrderItemsInspectorPanel extends AbstractChildTableViewInspectorPanel {

  public EqOrderItemsInspectorPanel(Serializable inBookingGkey, EquipmentOrderSubTypeEnum inOrderSubType) {
    // Both keys are resolved by the static helpers before the superclass constructor runs, since
    // nothing of this instance exists yet.
    super(inBookingGkey, null, new EquipmentOrderItemChildTableViewController(getTableKey(inOrderSubType), getFormKey(inOrderSubType), inOrderSubType.getKey(),
                                                                              InventoryField.EQBOI_ORDER.getFieldId()));
  }

  @Override
  public String getInspectorName() {
    return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_ORDER_ITEMS);
  }

  /**
   * BOOK maps to ORD034 and RAIL to ORD043; every other subtype, EDO included, keeps the default
   * ORD011.
   */
  private static String getFormKey(EquipmentOrderSubTypeEnum inOrderSubType) {
    String form = "ORD011";
    if (EquipmentOrderSubTypeEnum.BOOK.equals(inOrderSubType)) {
      form = "ORD034";
    } else if (EquipmentOrderSubTypeEnum.RAIL.equals(inOrderSubType)) {
      form = "ORD043";
    }
    return form;
  }

  /**
   * Unlike the form key, EDO gets its own table: BOOK gives ORD010, EDO ORD030, RAIL ORD042, and
   * any other subtype the default ORD009.
   */
  private static String getTableKey(EquipmentOrderSubTypeEnum inOrderSubType) {
    String table = "ORD009";
    if (EquipmentOrderSubTypeEnum.BOOK.equals(inOrderSubType)) {
      table = "ORD010";
    } else if(EquipmentOrderSubTypeEnum.EDO.equals(inOrderSubType)) {
      table = "ORD030";
    } else if(EquipmentOrderSubTypeEnum.RAIL.equals(inOrderSubType)) {
      table = "ORD042";
    }
    return table;
  }
}
