/*
 * Shows the holds and permissions history of one equipment order as an inspector tab. The base
 * class is given the order gkey and a FlagHistoryChildTableViewController. That controller is set
 * up with a table name, the EQBOI_ORDER linking field and the "EquipmentOrder" entity name. Each
 * refresh reloads the table before the base class rebuilds the component.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ulc.server.application.controller.table.FlagHistoryChildTableViewController;
import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.inventory.InventoryField;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;

public class EqOrderFlagInspectorPanel extends AbstractChildTableViewInspectorPanel {

  /**
   * Constructor takes the parent entity Id, as well as the field name which links it to the parent entity
   *
   * @param inEqOrderGkey equipment order gkey
   */

  public EqOrderFlagInspectorPanel(Serializable inEqOrderGkey) {
    super(inEqOrderGkey, null, new FlagHistoryChildTableViewController("TABLE_IMPEDIMENTS_BASE",
                                                                       InventoryField.EQBOI_ORDER.getFieldId(),
                                                                       "EquipmentOrder"));
  }


  @Override
  public String getInspectorName() {
    return ViewHelper.getTranslation(ArgoPropertyKeys.HOLDS_PERMS);
  }

  @Override
  protected ULCComponent getRefreshedComponent() {
    // The cast holds because the constructor always passes a FlagHistoryChildTableViewController.
    FlagHistoryChildTableViewController controller = (FlagHistoryChildTableViewController) getChildTableViewController();
    controller.refreshTable();
    return super.getRefreshedComponent();
  }
}
