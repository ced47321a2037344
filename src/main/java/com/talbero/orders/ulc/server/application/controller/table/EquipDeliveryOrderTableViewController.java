/*
 * Customizes a variform table of equipment delivery orders. Create and update forms are built
 * through an equipment-delivery-order form view factory, and new orders are submitted through
 * OrdersDelegate.createEdo with the user context of this controller's request context. When the
 * table view is configured, the default update and view actions are taken off double-click and an
 * inspect action is bound to the context menu and double-click instead. Two selection actions,
 * recording a service event and applying holds and permissions, are added to the context menu and
 * drop-down button pane; each acts on the primary keys of the selected rows.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.AbstractAddFlagViewController;
import com.talbero.argo.ulc.server.application.controller.form.SimpleAddFlagViewController;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.orders.presentation.OrdersDelegate;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class EquipDeliveryOrderTableViewController extends ArgoDefaultVariformTableViewController {

	/**
	 * Create a new EquipDeliveryOrderTableViewController instance
	 *
	 * @param inTableVariformId
	 * @param inFormVariformId
	 */
	public EquipDeliveryOrderTableViewController(final String inTableVariformId, final String inFormVariformId) {
		super(inTableVariformId, inFormVariformId);
	}
	
	@Override
	protected IEntityCommand createCreateCommand(String inFormId, final IMetafieldTableView inTableView) {
	        // Anonymous subclass that overrides two hooks: which factory builds the form view, and
	        // which data command handles the form's submission.
	        return new ShowCreateFormCommand(inFormId) {
	                @Override
	                protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
	                        return new EquipmentDeliveryOrderMetafieldFormViewFactory(inForm, inFormAction);
	                 }

	            @Override
	            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow,
	                                                           IMetafieldFormView inMetafieldFormView) {
	                // The submitter ignores inEntityName and passes only the field changes to
	                // createEdo, returning its BizResponse unchanged to the create command.
	                CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
	                	public BizResponse submit(String inEntityName, FieldChanges inChanges) {
	                		// The request context is read when the form is submitted, not when the
	                		// command is built, so the user context in effect at submission is the
	                		// one used.
	                		RequestContext requestContext = EquipDeliveryOrderTableViewController.this.getRequestContext();
		                    UserContext userContext = requestContext.getUserContext();
		                    BizResponse response = OrdersDelegate.createEdo(userContext, inChanges);
		                    return response;
	                	}
	                };

	                CreateFormDataCommand createCommand = new CreateFormDataCommand(inMetafieldFormView, inFormWindow);
	                // Attaching the submitter before returning makes submissions from this form go
	                // through createEdo above.
	                createCommand.setSubmitter(createSubmitter);

	                return createCommand;
	            }
	        };
	}
	
	@Override
	protected IEntityCommand createUpdateCommand(String inFormId, final IMetafieldTableView inTableView) {
                // Only the form view factory is swapped here; submission of updates is left to the
                // ShowUpdateFormCommand default.
                return new ShowUpdateFormCommand(inFormId) {
                        @Override
                        protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                                return new EquipmentDeliveryOrderMetafieldFormViewFactory(inForm, inFormAction);
                        }
                };
	}
	
	@Override
    protected void configureTableView(IMetafieldTableView inTableView) {
        // Superclass configuration runs first, so the removals below act on the action elements it
        // has already set up.
        super.configureTableView(inTableView);
        inTableView.getTable();
        TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
        inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
        inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);
           
		// Clearing update and view from double-click leaves double-click to the inspect action
		// registered next, which shares its location list with the context menu.
		removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
		removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
        
        addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_EDO, inspectorTableLocations);
        
        // One location list is shared by both selection actions below, so they appear together in
        // the context menu and the drop-down button pane.
        final TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
		tableLocations.add(TableLocation.CONTEXT_MENU);
		tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

		TableActionDescription recordServicedesc = new TableActionDescription();
		// The description's name is the key string, while its text is set from the property key
		// itself.
		recordServicedesc.setName(ArgoPropertyKeys.RECORD_SERVICE_EVENT.getKey());
		recordServicedesc.setText(ArgoPropertyKeys.RECORD_SERVICE_EVENT);
		// On execution the command opens variform SRV022 in create mode, with the table's entity
		// name as base entity and the selected primary keys as both the base entity gkey attribute
		// and the command source.
		addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_APPLY_SERVICE_FOR_EQUIPMENT_DELIVERY_ORDER, recordServicedesc,
				tableLocations, new AbstractUiEntityCommand(ArgoPropertyKeys.RECORD_SERVICE_EVENT, null, null, true) {

					@Override
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						VariformUiCommand variformUiCommand = new VariformUiCommand("SRV022");
						variformUiCommand.setAttribute("baseEntityName", inEntityName);
						variformUiCommand.setAttribute("formAction", FormAction.CREATE);
						variformUiCommand.setAttribute("baseEntityGkey", inPrimaryKeys);
						// Arrays.asList wraps the same array rather than copying it, so the source
						// list and the baseEntityGkey attribute refer to one set of keys.
						variformUiCommand.setSource(Arrays.asList(inPrimaryKeys));
						variformUiCommand.execute();
					}

				});

		TableActionDescription addFlagdesc = new TableActionDescription();
		addFlagdesc.setName(ArgoPropertyKeys.APPLY_HOLD_AND_PERMISSION.getKey());
		addFlagdesc.setText(ArgoPropertyKeys.APPLY_HOLD_AND_PERMISSION);
		addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_ADD_FLAG_FOR_EQUIPMENT_DELIVERY_ORDER, addFlagdesc, tableLocations,
				new AbstractEntityCommand() {

					@Override
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						// The selected primary keys go straight to the add-flag dialog; no
						// entity-name check is made here.
						showAddFlagPanel(inPrimaryKeys);
					}

					// primary key support mode used by the framework for this action
					@Override
					public int getPrimaryKeySupport() {
						return 6;
					}
				});
    }
    
    private void showAddFlagPanel(Serializable[] inPrimaryKeys) {
		// The entity name is fixed to EquipmentDeliveryOrder rather than taken from the table, the
		// third argument is null, and the dialog is shown right after construction.
		AbstractAddFlagViewController addFlagController = new SimpleAddFlagViewController(inPrimaryKeys, "EquipmentDeliveryOrder",null);
		addFlagController.showDialog();
	}
    
    protected String getPopupMenuGroupCategory() {
        // Popup menu entries of this table are grouped under the Orders category.
        return "Orders";
    }
	
	private static final Logger LOGGER = Logger.getLogger(EquipDeliveryOrderTableViewController.class);
}
