/*
 * Lists the units for one service order in a child table filled by the
 * ordGroupUnitsForServiceOrder business request rather than a data query. The anonymous controller
 * captures the final constructor key for that request. It also adds an action that opens a unit's
 * service types on double-click. The title comes from the key given by the caller.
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
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.orders.OrdersField;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class SrvOrdSrvTypeUnitsInspectorPanel extends AbstractChildTableViewInspectorPanel {

  /**
   * Title key from the caller, translated in getInspectorName.
   */
  private PropertyKey _titleNameKey;

  public SrvOrdSrvTypeUnitsInspectorPanel(final Serializable inSrvOrdGkey, PropertyKey inTitleNameKey) {
    // The controller's key field is SRVO_GKEY on the ServiceOrder entity, the same field whose
    // name carries the key in the request built by fetchTableData.
    super(inSrvOrdGkey, null, new AbstractCustomQueryResultChildTableViewController("ORD061", "ORD069",
        OrdersField.SRVO_GKEY,
        "ServiceOrder") {

      // The table is read-only: no create, update or delete commands
      protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        return null;
      }

      protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return null;
      }

      @Nullable
      protected IEntityCommand createDeleteCommand(String inFormId, IMetafieldTableView inTableView) {
        return null;
      }

      protected DataQuery createQuery() {
        // Returns an empty query; rows come from fetchTableData.
        return NullDataQuery.create();
      }

      protected BizResponse fetchTableData() {
        UserContext userContext = getUserContext();
        // The service order key goes in under the SRVO_GKEY field name, and the response of
        // ordGroupUnitsForServiceOrder is passed back unchanged.
        BizRequest request = new BizRequest(userContext);
        request.setParameter(OrdersField.SRVO_GKEY.toString(), inSrvOrdGkey);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordGroupUnitsForServiceOrder");
        return response;
      }

      @Override
      protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);

        // Nothing the super call registers is removed here; the unit-service-types action is added
        // for double-click and the drop-down button pane.
        TableLocation.TableLocationList doubleClickLoc = new TableLocation.TableLocationList();
        doubleClickLoc.add(TableLocation.DOUBLE_CLICK);
        doubleClickLoc.add(TableLocation.DROP_DOWN_BUTTON_PANE);
        addRegisteredActionElement(ArgoUserActions.ORD_VIEW_UNIT_SERVICE_TYPES, doubleClickLoc);

        TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
        tableLocations.add(TableLocation.CONTEXT_MENU);
        tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

      }

    });
    _titleNameKey = inTitleNameKey;
  }

  @Nullable
  public String getInspectorName() {
    // Same title lookup as the service types panel: the caller's key is translated on each call.
    return ViewHelper.getTranslation(_titleNameKey);
  }
}
