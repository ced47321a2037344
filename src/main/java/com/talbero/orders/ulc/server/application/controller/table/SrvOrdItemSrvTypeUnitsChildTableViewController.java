/*
 * Lists the units attached to an order item service type through the default variform child table,
 * with the master key taken from the reference field given at construction. Creating a row opens a
 * form and reads the unit id from its full equipment-id widget. That id goes to
 * "ordCreateServiceTypeUnit" with the master key, sent under the item service type key. The table
 * view replaces the standard view action with the unit-service-types action.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.ServiceOrderField;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * Child table listing the units attached to an order item service type.
 */
public class SrvOrdItemSrvTypeUnitsChildTableViewController extends ArgoDefaultVariformChildTableViewController implements IParentMetafieldFormAware {

  /**
   * Holds the form last passed to setParentForm; it is null until then and is read back only
   * through getParentForm.
   */
  private IMetafieldForm _parentForm;

  public SrvOrdItemSrvTypeUnitsChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
    // Takes the master reference field as a metafield id; the constructor further down takes it as
    // a string instead.
    super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
  }

  @Override
  protected IEntityCommand createCreateCommand(final String inFormId, IMetafieldTableView inTableView) {
    // A null form id gives no create command; otherwise only the submit step of the created
    // command is replaced.
    return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
      protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, final IMetafieldFormView inMetafieldFormView) {
        return new CreateFormDataCommand(inMetafieldFormView, inFormWindow) {

          protected BizResponse submitChanges(String inEntityName, FieldChanges inFieldChanges) {
            // If the form or its full equipment-id widget is absent, the unit id sent stays null.
            IMetafieldForm frm = inMetafieldFormView.getForm();
            Serializable unitId = null;

            if (frm != null) {
              IFormWidget wdgt = frm.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
              if (wdgt != null) {
                unitId = (Serializable) wdgt.getValue();
              }
            }

            // The request holds just the unit id and the master key; the entity name and field
            // changes passed in are not added, and the inherited model update is kept as is.
            BizRequest req = new BizRequest(getUserContext());
            req.setParameter(UnitField.UNIT_PRIMARY_EQ_ID_FULL.toString(), unitId);
            req.setParameter(ServiceOrderField.ITMSRVTYP_GKEY.toString(), getMasterPrimaryKey());

            return CrudDelegate.executeBizRequest(req, "ordCreateServiceTypeUnit");
          }

        };
      }
    };
  }

  public SrvOrdItemSrvTypeUnitsChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
    // Same as the metafield-id constructor but with the reference field given as a string, which
    // the base class handles.
    super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
  }

  @Override
  public void setParentForm(IMetafieldForm inForm) {
    _parentForm = inForm;
  }

  @Override
  public IMetafieldForm getParentForm() {
    return _parentForm;
  }

    @Override
  protected void configureTableView(IMetafieldTableView inTableView) {

    super.configureTableView(inTableView);

    // After the base configuration, the plain view action is removed from double click, the button
    // pane and the context menu.
    removeActionElement( FrameworkUserActions.VIEW , TableLocation.DOUBLE_CLICK );
    removeActionElement( FrameworkUserActions.VIEW , TableLocation.BUTTON_PANE );
    removeActionElement( FrameworkUserActions.VIEW , TableLocation.CONTEXT_MENU );

    // The unit-service-types action then takes its place at double click, the drop-down button
    // pane and the context menu.
    TableLocation.TableLocationList tableLocList = new TableLocation.TableLocationList();

    tableLocList.add( TableLocation.DOUBLE_CLICK );
    tableLocList.add( TableLocation.DROP_DOWN_BUTTON_PANE );
    tableLocList.add( TableLocation.CONTEXT_MENU );

    addRegisteredActionElement( ArgoUserActions.ORD_VIEW_UNIT_SERVICE_TYPES ,  tableLocList  );

  }


}
