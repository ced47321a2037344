/*
 * Lists the consolidated units of one order item service type as a child table. Its rows come from
 * the "ordGroupUnitsForItemServiceType" business request, keyed by the master item service type
 * key.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.AbstractCustomQueryResultChildTableViewController;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.NullDataQuery;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.orders.OrdersField;

/**
 * This table is added to display all the consolidated units for an order line item.
 */
public class SrvOrdItemSrvTypeConsolidatedUnitsChildTableViewController extends AbstractCustomQueryResultChildTableViewController {

  public SrvOrdItemSrvTypeConsolidatedUnitsChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
    // The form variform id is not passed on; the master reference field id string becomes a
    // metafield id and the entity is fixed to "ItemServiceTypeUnit".
    super(inTableVariformId, MetafieldIdFactory.valueOf(inMasterRefFieldId), "ItemServiceTypeUnit");
  }

    protected DataQuery createQuery() {
    // An empty query, since the rows are loaded by fetchTableData.
    return NullDataQuery.create();
  }

  protected BizResponse fetchTableData() {

    UserContext userContext = getUserContext();
    BizRequest request = new BizRequest(userContext);
    // The master key is sent under the item service type key field.
    request.setParameter(OrdersField.ITMSRVTYP_GKEY.toString(), getMasterPrimaryKey());
    BizResponse response = CrudDelegate.executeBizRequest(request, "ordGroupUnitsForItemServiceType");
    return response;
  }

  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {
    // Adds nothing to the inherited table configuration.
    super.configureTableView(inTableView);
  }
}
