package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.form.CancelServiceOrderFormCommand;
import com.talbero.orders.ulc.server.application.controller.form.ServiceOrderMetafieldFormViewFactory;
import com.talbero.orders.ulc.server.application.controller.form.ServiceOrderRecordEventPanelController;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * The Table View controller for the ServiceOrder domain class.
 */
public class ServiceOrdersTableViewController extends ArgoDefaultVariformTableViewController {
	/**
	 * Constructor.
	 *
	 * @param inTable  The table variform to be displayed for this table view
	 */
	public ServiceOrdersTableViewController(TableVariform inTable) {
		// The table variform is passed in directly; the other constructors pass its id.
		super(inTable);
	}

	/**
	 * Constructor.
	 *
	 */
	public ServiceOrdersTableViewController(String inTableVariformId) {
		super(inTableVariformId);
	}

	public ServiceOrdersTableViewController(String inTableVariformId, String inFormVariformId) {
		super(inTableVariformId, inFormVariformId);
	}

	/**
	 * Register the table actions we will add to the table.
	 */
	@Override
	protected void configureTableView(IMetafieldTableView inTableView) {
		super.configureTableView(inTableView);

		// Inspect replaces the default update and view on double-click and is also added to the
		// context menu.
		final TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
		inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
		inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);
		// Both defaults are removed from double-click before inspect is added, so a double-click
		// leaves inspect as the only double-click action here.
		removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
		removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);

		addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_SERVICE_ORDER, inspectorTableLocations);

		// Record service and cancel are offered in the context menu and in the drop-down button
		// pane.
		final TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
		tableLocations.add(TableLocation.CONTEXT_MENU);
		tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

		TableActionDescription recordServicedesc = new TableActionDescription();
		recordServicedesc.setName(ArgoPropertyKeys.RECORD_SERVICE_EVENT.getKey());
		recordServicedesc.setText(ArgoPropertyKeys.RECORD_SERVICE_EVENT);
		addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_APPLY_SERVICE_FOR_SERVICE_ORDER, recordServicedesc, tableLocations, new AbstractEntityCommand() {
			@Override
			public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
				// The selected keys are passed on with the entity name "ServiceOrder", whatever
				// entity name the table supplies.
				ServiceOrderRecordEventPanelController recordServicesController = new ServiceOrderRecordEventPanelController(inPrimaryKeys, "ServiceOrder");
				recordServicesController.getPanel().getComponent().setVisible(true);
			}

			@Override
			public int getPrimaryKeySupport() {
				// Primary key support code 2 for record service; its meaning is set by
				// AbstractEntityCommand.
				return 2;
			}
		});
		// Create cancel service order action
		TableActionDescription cancelServiceOrderdesc = new TableActionDescription();
		cancelServiceOrderdesc.setName(OrdersPropertyKeys.ORD_SERVICE_ORDER_CANCEL.getKey());
		cancelServiceOrderdesc.setText(OrdersPropertyKeys.ORD_SERVICE_ORDER_CANCEL);
		addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_CANCEL_SERVICE_ORDER, cancelServiceOrderdesc, tableLocations, new AbstractEntityCommand() {
			@Override
			public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
				// Opens the cancel form with variform id "ORD066".
				final IEntityCommand command = new CancelServiceOrderFormCommand("ORD066", OrdersPropertyKeys.ORD_SERVICE_ORDER_CANCEL);
				// The parent window is set before execute so the cancel form opens over this
				// table's window.
				ViewHelper.setParentWindow(command, ServiceOrdersTableViewController.this.getParentWindow());
				command.execute(inEntityName, inPrimaryKeys);
			}

			@Override
			public int getPrimaryKeySupport() {
				// Primary key support code 6 for cancel, differing from record service's 2.
				return 6;
			}
		});
	}

	/**
	 * This creates the command for processing create actions from the table (ie, adding a row to the table).
	 *
	 * @return an IEntityCommand to process the actual add behavior
	 * @param inFormId          id of the variform to display for the create
	 * @param inTableView       the table view associated with this controller
	 */
	@SuppressWarnings ("deprecation")
	@Override
	@Nullable
	protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
		// A null form id yields no create command; otherwise the form uses the service order view
		// factory.
		return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new ServiceOrderMetafieldFormViewFactory(inForm, inFormAction);
			}
		};
	}

	/**
	 * This creates the command for processing update actions (ie, double-clicking on a row of the table).
	 *
	 * @return an IEntityCommand to process the actual update behavior
	 * @param inFormId          id of the variform to display for the update
	 * @param inTableView       the table view associated with this controller
	 */
	@SuppressWarnings ("deprecation")
	@Override
	@Nullable
	protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        // Update uses the same view factory as create, so both actions show the same form.
        return inFormId == null ? null : new ShowUpdateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new ServiceOrderMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
	}
}
