/*
 * Shows the event history of one equipment order as an inspector tab. The base class is given the
 * order gkey and an EventHistoryChildTableViewController. That controller is set up with a table
 * name, the EQBOI_ORDER field that links history rows to the order, and the "EquipmentOrder"
 * entity name. Each refresh reloads the table before the base class rebuilds the component.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.inventory.InventoryField;
import com.talbero.services.ulc.server.application.controller.table.EventHistoryChildTableViewController;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;

public class EqOrderEventHistoryInspectorPanel extends AbstractChildTableViewInspectorPanel {

      /**
   * Constructor takes the parent entity Id, as well as field name which links it to the parent entity
   *
   * @param inEqOrderGkey equipment order gkey
   */

  public EqOrderEventHistoryInspectorPanel(Serializable inEqOrderGkey) {
    super(inEqOrderGkey, null, new EventHistoryChildTableViewController("TABLE_EVENT_HISTORY_BASE",
                                                                        InventoryField.EQBOI_ORDER.getFieldId(),
                                                                        "EquipmentOrder"));
  }


  @Override
  public String getInspectorName() {
    return ViewHelper.getTranslation(ArgoPropertyKeys.EVENT_HISTORY);
  }


  @Override
  protected ULCComponent getRefreshedComponent() {
    // The cast holds because the constructor always passes an
    // EventHistoryChildTableViewController.
    EventHistoryChildTableViewController controller = (EventHistoryChildTableViewController) getChildTableViewController();
    // The table is reloaded first, so the component returned by the base class shows the current
    // history.
    controller.refreshTable();
    return super.getRefreshedComponent();
  }
}
