/*
 * Lists rail orders in a top-level table and wires up its actions. Creating uses the rail order
 * form factory and submits through OrdersDelegate.createRailOrderAndHazards, while updating uses
 * RailOrderShowUpdateFormCommand. Double-click and the context menu open the rail order inspector
 * in place of the default update and view actions. Two select actions, on the context menu and the
 * drop-down pane, either record a service event for the selected orders or open an add-flag dialog
 * for them.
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
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.orders.ulc.server.application.controller.form.RailOrderMetafieldFormViewFactory;
import com.talbero.orders.ulc.server.application.controller.form.RailOrderShowUpdateFormCommand;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;
import java.util.Arrays;

public class RailOrderTableViewController extends ArgoDefaultVariformTableViewController {


	public RailOrderTableViewController(String inTableVariformId, String inFormVariformId) {
		super(inTableVariformId, inFormVariformId);


	}

	protected IEntityCommand createCreateCommand(String inFormId, final IMetafieldTableView inTableView) {
		
		// The anonymous command swaps in RailOrderMetafieldFormViewFactory for the form view and a
		// custom submitter for the save.
		return new ShowCreateFormCommand(inFormId) {
			
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new RailOrderMetafieldFormViewFactory(inForm, inFormAction);
			}

			@Override
			protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow,
			                                               IMetafieldFormView inMetafieldFormView) {
				CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {

					@Override
					public BizResponse submit(String inEntityName, FieldChanges inChanges) {
						RequestContext requestContext = RailOrderTableViewController.this.getRequestContext();
						UserContext userContext = requestContext.getUserContext();
						
						// A single delegate call creates the order and its hazards from the same
						// field changes, and its response goes back to the create command
						// unchanged.
						BizResponse response = OrdersDelegate.createRailOrderAndHazards(userContext, inChanges);
						return response;
					}
				};
				CreateFormDataCommand createCommand = new CreateFormDataCommand(inMetafieldFormView, inFormWindow);

				createCommand.setSubmitter(createSubmitter);
				return createCommand;
			}
		};

	}

	@Override
	protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
		// Update goes through RailOrderShowUpdateFormCommand for the given form id instead of the
		// inherited update command.
		return new RailOrderShowUpdateFormCommand(inFormId);
	}

	@Override
	protected void configureTableView(IMetafieldTableView inTableView) {
		super.configureTableView(inTableView);

		//Inspector will be enabled on context menu and double click
		TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
		inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
		inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);
		// Both default actions are removed from double-click so that the inspector registered next
		// is the only double-click action set up here.
		removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
		removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);

		addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_RAIL_ORDER, inspectorTableLocations);



		// Shared by both select actions below, which appear in the context menu and drop-down
		// button pane but not on double-click.
		TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
		tableLocations.add(TableLocation.CONTEXT_MENU);
		tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

		TableActionDescription recordServicedesc = new TableActionDescription();
		recordServicedesc.setName(ArgoPropertyKeys.RECORD_SERVICE_EVENT.getKey());
		recordServicedesc.setText(ArgoPropertyKeys.RECORD_SERVICE_EVENT);
		// Execute runs a variform command for the service event form with the entity name, the
		// CREATE action and the selected keys; the keys are passed both as the raw array attribute
		// and as the source list.
		addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_APPLY_SERVICE_FOR_RAIL_ORDER, recordServicedesc, tableLocations, new AbstractUiEntityCommand(ArgoPropertyKeys.RECORD_SERVICE_EVENT, null, null, true) {
			@Override
			public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
				VariformUiCommand variformUiCommand = new VariformUiCommand("SRV022");
				variformUiCommand.setAttribute("baseEntityName", inEntityName);
				variformUiCommand.setAttribute("formAction", FormAction.CREATE);
				variformUiCommand.setAttribute("baseEntityGkey", inPrimaryKeys);
				variformUiCommand.setSource(Arrays.asList(inPrimaryKeys));
				variformUiCommand.execute();
			}
		});


		// The flag action reuses the same locations and hands the selected keys to
		// showAddFlagPanel.
		final TableActionDescription addFlagdesc = new TableActionDescription();
		addFlagdesc.setName(ArgoPropertyKeys.APPLY_HOLD_AND_PERMISSION.getKey());
		addFlagdesc.setText(ArgoPropertyKeys.APPLY_HOLD_AND_PERMISSION);
		addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_ADD_FLAG_FOR_RAIL_ORDER, addFlagdesc, tableLocations, new AbstractEntityCommand() {
			@Override
			public void execute(String inEntityName, Serializable[] inPrimaryKeys)
			{
				showAddFlagPanel(inPrimaryKeys);
			}

			@Override
			public int getPrimaryKeySupport()
			{
				return 6;
			}
		});
	}

	private void showAddFlagPanel(Serializable[] inPrimaryKeys) {
		// The selected keys go to the dialog as given, with the entity name fixed to RailOrder
		// regardless of the entity name the action received.
		AbstractAddFlagViewController addFlagController = new SimpleAddFlagViewController(inPrimaryKeys, "RailOrder", null);
		addFlagController.showDialog();
	}

	@Override
	protected String getPopupMenuGroupCategory() {
		// Places this table's popup menu entries under the Orders group category.
		return "Orders";
	}
}
