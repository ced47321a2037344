/*
 * Lists the units of one equipment receive order as an inspector tab, through an
 * EquipmentOrderContainersChildTableViewController. Units are linked to the order through their
 * arrival order item's order. The split-booking flag from the constructor is passed straight to
 * the controller.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.table.EquipmentOrderContainersChildTableViewController;

import java.io.Serializable;

@Deprecated
public class EquipReceiveOrderUnitsInspectorPanel extends AbstractChildTableViewInspectorPanel {

  /**
   * Constructor takes the parent entity Id, as well as field name which links it to the parent entity
   *
   * @param inRecvOrderGkey receive order gkey
   */
  public EquipReceiveOrderUnitsInspectorPanel(Serializable inRecvOrderGkey, boolean inAllowSplitBooking) {
    // The compound id links a unit to the order through two steps, UNIT_ARRIVAL_ORDER_ITEM and
    // then EQBOI_ORDER, so the receive order gkey is matched against each unit's arrival item
    // order.
    super(inRecvOrderGkey, null,
          new EquipmentOrderContainersChildTableViewController("ORD022", "ORD024",
                                                               MetafieldIdFactory.getCompoundMetafieldId(
                                                                       UnitField.UNIT_ARRIVAL_ORDER_ITEM,
                                                                       UnitField.EQBOI_ORDER).getQualifiedId(),
                                                                       inAllowSplitBooking));
  }

  @Override
  public String getInspectorName() {
    return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_ORDER_UNITS);
  }

}
