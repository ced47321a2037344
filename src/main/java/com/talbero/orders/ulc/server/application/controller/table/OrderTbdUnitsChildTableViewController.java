/*
 * Manages a child table of TBD units shown under a parent order form. configureTableView removes
 * the default view action and adds a generate action that opens form ORD045. When that form is
 * submitted, a key read from the parent form, the entered clone count and the TBDU_OB_CV value are
 * passed to OrdersDelegate.generateTbdUnits. createDeleteCommand deletes each selected row through
 * the crudBizDelegate bean and rewrites failures whose text contains LOOKUP_STRING into one severe
 * TBD-unit message. setParentForm must be called before the generate form is submitted, because
 * its submitter reads _parentForm.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.SelectFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowSelectFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.web.InventoryGuiMetafield;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderTbdUnitsChildTableViewController extends ArgoDefaultVariformChildTableViewController implements IParentMetafieldFormAware {

    /**
     * Parent form received through IParentMetafieldFormAware; the generate submitter reads the key
     * widget from it, so it must be non-null by submit time.
     */
    private IMetafieldForm _parentForm;
    private String _subtype;
    /**
     * Substring searched for in the BizFailure messages of a delete response; a match replaces the
     * whole response for that key.
     */
    private static final String                     LOOKUP_STRING = "ORA-02292";

    public OrderTbdUnitsChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }
    
   public void setParentForm(IMetafieldForm inForm) {
       _parentForm = inForm;
   }
   
   /**
    * @see IParentMetafieldFormAware#getParentForm()
    */
   public IMetafieldForm getParentForm() {
       return _parentForm;
   }

   public String getSubtype() {
       return _subtype;
   }

   public void setSubtype(String inSubtype) {
       this._subtype = inSubtype;
   }
    
   @Override
   protected void configureTableView(IMetafieldTableView inTableView) {
       super.configureTableView(inTableView);
       // The view action is taken out of all three places: double-click, button pane and context
       // menu.
       removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
       removeActionElement(FrameworkUserActions.VIEW, TableLocation.BUTTON_PANE);
       removeActionElement(FrameworkUserActions.VIEW, TableLocation.CONTEXT_MENU);
       // The generate action is offered only in the context menu and in the button pane's
       // drop-down.
       TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
       tableLocations.add(TableLocation.CONTEXT_MENU);
       tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);
       TableActionDescription generateTbdUnitdesc = new TableActionDescription();
       generateTbdUnitdesc.setName(OrdersPropertyKeys.GENERATE_ASSOCIATED_TBD_UNITS.getKey());
       generateTbdUnitdesc.setText(OrdersPropertyKeys.GENERATE_ASSOCIATED_TBD_UNITS);
       // The select-form variant is used, so the ORD045 form's data is handled by the select
       // command built in createCommand below.
       addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_GENERATE_TBDUNIT, generateTbdUnitdesc, tableLocations, new ShowSelectFormCommand("ORD045") {
           @Override
            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow,
                                  IMetafieldFormView inMetafieldFormView) {
                SelectFormDataCommand selectCommand = new SelectFormDataCommand(inMetafieldFormView, inFormWindow);
                CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
                    @Override
                    public BizResponse submit(String inEntityName, FieldChanges inChanges) {
                        RequestContext requestContext = OrderTbdUnitsChildTableViewController.this.getRequestContext();
                        UserContext userContext = requestContext.getUserContext();
                        // Key of the parent record is read from the parent form's widget; a null
                        // widget value is passed on to the delegate as a null Long.
                        Long eqboGkey = (Long) _parentForm.getFormWidget(OrdersBizMetafield.EQOI_ASSOCIATED_T_B_D_UNITS_TABLE_KEY).getValue();
                        // Both new values are cast to Long and unboxed to long, so the form must
                        // supply non-null values for the clone count and TBDU_OB_CV, or a
                        // NullPointerException is thrown here.
                        long tbdCount = ((Long) inChanges.getFieldChange(InventoryBizMetafield.TBD_UNIT_CLONE_COUNT).getNewValue());
                        long tbdObCv = ((Long) inChanges.getFieldChange(InventoryGuiMetafield.TBDU_OB_CV).getNewValue());
                        BizResponse response = OrdersDelegate.generateTbdUnits(userContext, eqboGkey, tbdCount, tbdObCv);
                        return response;
                    }
                };
                // With this submitter installed, submitting the form runs generateTbdUnits with
                // the entered values, and its response becomes the form's result.
                selectCommand.setSubmitter(createSubmitter);
                return selectCommand;
            }
        });

    }

    /**
     * Builds the delete dialog for inFormId; on confirmation the submitter deletes the chosen rows
     * one key at a time.
     */
    protected IEntityCommand createDeleteCommand(String inFormId, IMetafieldTableView inTableView) {
        DeleteFormDataCommand.IDeleteSubmitter deleteSubmitter = new DeleteFormDataCommand.IDeleteSubmitter() {
            @Override
            public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
                UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                UserContext userContext = requestContext.getUserContext();
                // The CRUD delegate is looked up by bean name from the current request context on
                // each submit.
                CrudBizDelegate crudDelegate = (CrudBizDelegate)requestContext.getBean("crudBizDelegate");
                List responses = new ArrayList();

                // Produces one response per key, in the order of inPrimaryKeys; an empty key array
                // gives an empty result, and a failed response for one key does not stop the loop.
                for (int i = 0; i < inPrimaryKeys.length; i++) {
                    Serializable primaryKey = inPrimaryKeys[i];
                    BizResponse response = crudDelegate.requestDelete(userContext, inEntityName, primaryKey);
					List messages = response.getMessages();
					for(int j=0; j< messages.size(); j++){
						Object element = messages.get(j);
						if(element instanceof BizFailure){
							// On the first BizFailure whose text contains LOOKUP_STRING, the
							// response is swapped for a new one holding only the SEVERE
							// TBDUNIT_CANNOT_DELETE message, and the scan stops; the original
							// response's other messages are dropped. For keys [7, 8, 9] where only
							// 8 gets such a failure, three responses come back and the second
							// carries just that message.
							if(((BizFailure)element).getMessage().indexOf(LOOKUP_STRING)>=0){
								response = new BizResponse();
								response.appendMessage(MessageLevel.SEVERE, InventoryPropertyKeys.TBDUNIT_CANNOT_DELETE, null, null);
								break;
							}
						}
					}
                    responses.add(response);
                }

                // Converts the raw list into the BizResponse array that the submitter interface
                // must return.
                BizResponse[] responsesArray = (BizResponse[])responses.toArray(new BizResponse[responses.size()]);
                return responsesArray;
            }
        };

        DeleteFormDataCommand deleteCommand =  new DeleteFormDataCommand();
        deleteCommand.setSubmitter(deleteSubmitter);
    	ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);
        showDeleteCommand.setDeleteCommand(deleteCommand);
        return  showDeleteCommand;
    }
}
