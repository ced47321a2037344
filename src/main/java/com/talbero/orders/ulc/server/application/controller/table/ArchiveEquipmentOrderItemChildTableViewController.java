package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

public class ArchiveEquipmentOrderItemChildTableViewController extends ArgoDefaultVariformChildTableViewController implements IParentMetafieldFormAware {

  public ArchiveEquipmentOrderItemChildTableViewController(String inTableVariformId, String inFormVariformId,
   String inSubType, String inMasterRefFieldId) {
    // Only the two variform ids and the master reference field id reach the superclass.
    super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
  }

  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {
    super.configureTableView(inTableView);
  }

  @Override
  public void setParentForm(IMetafieldForm inForm) {
  }

  @Override
  public IMetafieldForm getParentForm() {
      return null;
  }
}
