/*
 * Shows the units attached to a service order as a child table. Its rows come from the
 * "ordGroupUnitsForServiceOrder" business request, keyed by the master service order key, and not
 * from a data query. Creating a row opens a form, reads the unit id from its full equipment-id
 * widget and sends it with the master key to "ordCreateServiceTypeUnit". Deleting sends one
 * "ordDeleteUnitsForServiceOrder" request for each selected row. Both commands call refreshTable
 * after their inherited model update.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.AbstractCustomQueryResultChildTableViewController;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.NullDataQuery;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Child table listing the units attached to a service order.
 */
public class SrvOdrItemSrvTypeUnitChildTableViewController extends AbstractCustomQueryResultChildTableViewController implements IParentMetafieldFormAware {

  /**
   * Holds the form last passed to setParentForm; it stays null until that call and is read back
   * only through getParentForm in this class.
   */
  private IMetafieldForm _parentForm;

  public SrvOdrItemSrvTypeUnitChildTableViewController(String inTableVariformId, String inFormVariformId) {
    // The master reference field is fixed to the service order key and the entity name to
    // "ServiceOrder"; every request below sends getMasterPrimaryKey under that same key field.
    super(inTableVariformId, inFormVariformId, OrdersField.SRVO_GKEY, "ServiceOrder");
  }

  @Override
  public void setParentForm(IMetafieldForm inForm) {
    _parentForm = inForm;
  }

  @Override
  public IMetafieldForm getParentForm() {
    return _parentForm;
  }

  @Nullable
  @Override
  protected IEntityCommand createCreateCommand(final String inFormId, IMetafieldTableView inTableView) {
    // A null form id gives no create command; otherwise only the submit step and the model update
    // of the created command are replaced.
    return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
      protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, final IMetafieldFormView inMetafieldFormView) {
        return new CreateFormDataCommand(inMetafieldFormView, inFormWindow) {

          protected BizResponse submitChanges(String inEntityName, FieldChanges inFieldChanges) {
            // The unit id defaults to null and stays null when the form or its full equipment-id
            // widget is absent, so null is then sent as the unit parameter.
            IMetafieldForm frm = inMetafieldFormView.getForm();
            Serializable unitId = null;

            if (frm != null) {
              IFormWidget wdgt = frm.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
              if (wdgt != null) {
                unitId = (Serializable) wdgt.getValue();
              }
            }

            // Only the master key and the unit id go into the request; the entity name and field
            // changes passed in are not added to it.
            BizRequest req = new BizRequest(getUserContext());
            req.setParameter(OrdersField.SRVO_GKEY.toString(), getMasterPrimaryKey());
            req.setParameter(UnitField.UNIT_PRIMARY_EQ_ID_FULL.toString(), unitId);

            return CrudDelegate.executeBizRequest(req, "ordCreateServiceTypeUnit");

          }

          @Override
          protected void updateModels(BizResponse inBizResponse, String inEntityName, Serializable[] inCreatedKeys, FieldChanges inChanges) {
            // The inherited update runs first and refreshTable follows, since this table's rows
            // come from a business request rather than from the created keys.
            super.updateModels(inBizResponse, inEntityName, inCreatedKeys, inChanges);
            refreshTable();
          }



        };
      }
    };

  }



  /**
   * Create delete command for this child table.
   *
   * @param inFormId            Form ID to be displayed right from the table.
   * @param inTableView         Current <code>IMetafieldTableView</code> the panel gets added to.
   * @return IEntityCommand
   */
  protected IEntityCommand createDeleteCommand(String inFormId, IMetafieldTableView inTableView) {
    // Sends one delete request for each selected key rather than a single batch, and returns the
    // responses in key order, so three selected rows give responses[0..2]; an empty key array
    // gives an empty result and no calls.
    DeleteFormDataCommand.IDeleteSubmitter deleteSubmitter = new DeleteFormDataCommand.IDeleteSubmitter() {
      public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
        BizResponse[] responses = new BizResponse[inPrimaryKeys.length];
        for (int i = 0; i < inPrimaryKeys.length; i++) {
          BizRequest request = new BizRequest(getUserContext());
          Map<String, Serializable> params = new HashMap<String, Serializable>();
          // Reads the unit reference stored on the ItemServiceTypeUnit row for this key; the cast
          // throws ClassCastException if that value is not a Long, and a null value is passed on
          // as null.
          Long unitGkey = (Long) ViewHelper.getEntityFieldValue("ItemServiceTypeUnit", inPrimaryKeys[i], OrdersField.ITMSRVTYPUNIT_UNIT);
          params.put(OrdersField.SRVO_GKEY.toString(), getMasterPrimaryKey());
          params.put(ServiceOrderField.ITMSRVTYPUNIT_UNIT.toString(), unitGkey);
          request.addParameters(params);
          responses[i] = CrudDelegate.executeBizRequest(request, "ordDeleteUnitsForServiceOrder");
        }
        return responses;
      }
    };

    DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand() {
      @Override
      protected void updateModels(String inEntityName, Serializable[] inCreatedKeys) {
        // As in the create command, refreshTable runs after the inherited update of the deleted
        // keys.
        super.updateModels(inEntityName, inCreatedKeys);
        refreshTable();
      }
    };
    deleteCommand.setSubmitter(deleteSubmitter);

    ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);
    showDeleteCommand.setDeleteCommand(deleteCommand);

    return showDeleteCommand;
  }

  @Override
  protected DataQuery createQuery() {
    // An empty query is returned because the rows are loaded by fetchTableData instead.
    return NullDataQuery.create();
  }

  @Override
  protected BizResponse fetchTableData() {
    BizRequest request = new BizRequest(getUserContext());
    request.setParameter(OrdersField.SRVO_GKEY.toString(), getMasterPrimaryKey());
    // The response is returned as-is as the table's data.
    BizResponse response = CrudDelegate.executeBizRequest(request, "ordGroupUnitsForServiceOrder");
    return response;
  }

  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {

    super.configureTableView(inTableView);

      // Runs after the base configuration: the plain view action is taken off double click, the
      // button pane and the context menu.
      removeActionElement( FrameworkUserActions.VIEW , TableLocation.DOUBLE_CLICK );
      removeActionElement( FrameworkUserActions.VIEW , TableLocation.BUTTON_PANE );
      removeActionElement( FrameworkUserActions.VIEW , TableLocation.CONTEXT_MENU );

      TableLocation.TableLocationList tableLocList = new TableLocation.TableLocationList();

        tableLocList.add( TableLocation.DOUBLE_CLICK );
        tableLocList.add( TableLocation.DROP_DOWN_BUTTON_PANE );
        tableLocList.add( TableLocation.CONTEXT_MENU );

      // The unit-service-types action is registered at double click, the drop-down button pane and
      // the context menu, so double click now runs it instead of the plain view.
      addRegisteredActionElement( ArgoUserActions.ORD_VIEW_UNIT_SERVICE_TYPES ,  tableLocList );

  }

}
