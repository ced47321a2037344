package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

public class ArchiveEquipLoadoutOrderTableViewController extends ArgoDefaultVariformTableViewController {

  public ArchiveEquipLoadoutOrderTableViewController(String inTableVariformId) {
    super(inTableVariformId);
  }

  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {
    super.configureTableView(inTableView);
    // One list holding both locations lets a single call register the inspector in the context
    // menu and on double-click.
    final TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
    inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
    inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);

    // Both defaults are dropped from double-click before the inspect action is added there.
    removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
    removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
    addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_ARCHIVED_ELO, inspectorTableLocations);
  }
}
