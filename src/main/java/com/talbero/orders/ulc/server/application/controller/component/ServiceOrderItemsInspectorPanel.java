/*
 * Shows the items of one service order as a child table. The constructor hands the service order
 * key and a ServiceOrderItemChildTableViewController to the base, with the controller linked
 * through the field id of SRVOI_SERVICE_ORDER. The inspector title comes from a fixed translated
 * key.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.table.ServiceOrderItemChildTableViewController;

import java.io.Serializable;

public class ServiceOrderItemsInspectorPanel extends AbstractChildTableViewInspectorPanel {

  public ServiceOrderItemsInspectorPanel(Serializable inServiceOrderGkey) {
    super(inServiceOrderGkey, null, new ServiceOrderItemChildTableViewController("ORD057", "ORD058",
        OrdersField.SRVOI_SERVICE_ORDER.getFieldId()));
  }


  public String getInspectorName() {
    return ViewHelper.getTranslation(OrdersPropertyKeys.SERVICE_ORDER_ITEM);
  }
}
