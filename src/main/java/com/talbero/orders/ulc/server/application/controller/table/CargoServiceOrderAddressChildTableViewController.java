package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;

public class CargoServiceOrderAddressChildTableViewController extends ArgoDefaultVariformChildTableViewController implements IParentMetafieldFormAware {
    /**
     * Holds whatever form was last passed to setParentForm; it is null until that call is made.
     */
    private IMetafieldForm _parentForm;

    /**
     * Takes the master reference field as a MetafieldId and forwards all three arguments
     * unchanged.
     */
    public CargoServiceOrderAddressChildTableViewController(final String inTableVariformId, final String inFormVariformId,
                                                       final MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
      }

    /**
     * Overload taking the master reference field as a String, forwarded the same way.
     */
    public CargoServiceOrderAddressChildTableViewController(final String inTableVariformId, final String inFormVariformId,
                                                       final String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
      }

      @Override
     public void setParentForm(IMetafieldForm inForm) {
       // Each call replaces the form stored by any earlier call.
       _parentForm = inForm;
     }

     @Override
     public IMetafieldForm getParentForm() {
    return _parentForm;
   }
}
