package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

public class ArchiveBookingTableViewController extends ArgoDefaultVariformTableViewController {

  public ArchiveBookingTableViewController(final String inTableVariformId) {
    super(inTableVariformId);
  }

  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {
    super.configureTableView(inTableView);
    // One location list serves both entry points, so the inspect action is registered once for the
    // context menu and double-click together.
    final TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
    inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
    inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);

    // Clearing the default double-click actions before adding the inspector leaves it as the
    // double-click action that remains.
    removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
    removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
    addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_ARCHIVED_BOOKING, inspectorTableLocations);
  }

  /**
   * Returns the fixed category name "Orders", used to group this table's popup menu entries.
   */
  protected String getPopupMenuGroupCategory() {
    return "Orders";
      }

}
