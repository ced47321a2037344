/*
 * Lists service type rows for one service order in a child table whose rows come from a named
 * business request, not from a data query. The anonymous controller captures the constructor's
 * key, which is why that parameter is final. The title comes from the key given by the caller.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.AbstractCustomQueryResultChildTableViewController;
import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.NullDataQuery;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.orders.OrdersField;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class SrvOrdServiceTypesInspectorPanel extends AbstractChildTableViewInspectorPanel {

  /**
   * Title key supplied by the caller, translated each time getInspectorName is called.
   */
  private PropertyKey _titleNameKey;

  public SrvOrdServiceTypesInspectorPanel(final Serializable inSrvOrdGkey, PropertyKey inTitleNameKey) {
    super(inSrvOrdGkey, null, new AbstractCustomQueryResultChildTableViewController("ORD068", "ORD067",
        OrdersField.ITMSRVTYP_GKEY,
        "ItemServiceType") {
      // Returns an empty query; the rows are supplied by fetchTableData below.
      protected DataQuery createQuery() {
        return NullDataQuery.create();
      }

      protected BizResponse fetchTableData() {
        UserContext userContext = getUserContext();
        // Runs the ordGroupServiceTypeForServiceOrder request with the service order key set under
        // the SRVO_GKEY field name; the response is returned as is.
        BizRequest request = new BizRequest(userContext);
        request.setParameter(OrdersField.SRVO_GKEY.toString(), inSrvOrdGkey);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordGroupServiceTypeForServiceOrder");
        return response;
      }

      @Override
      protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
        // Double-click no longer opens the standard view; it is reassigned to the
        // view-service-type-units action, which is also placed in the drop-down button pane.
        removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
        TableLocation.TableLocationList doubleClickLoc = new TableLocation.TableLocationList();
        doubleClickLoc.add(TableLocation.DOUBLE_CLICK);
        doubleClickLoc.add(TableLocation.DROP_DOWN_BUTTON_PANE);
        addRegisteredActionElement(ArgoUserActions.ORD_VIEW_SERVICE_TYPE_UNITS, doubleClickLoc);

        TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
        tableLocations.add(TableLocation.CONTEXT_MENU);
        tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

      }

    });
    _titleNameKey = inTitleNameKey;
  }

  @Nullable
  public String getInspectorName() {
    // Reads the caller's title key rather than a fixed one, so the same panel class can appear
    // under different titles.
    return ViewHelper.getTranslation(_titleNameKey);
  }
}
