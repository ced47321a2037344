/*
 * Sets up the carrier visit service orders table. configureTableView applies the superclass setup,
 * moves double-click from update and view to the carrier visit service order inspector, and adds a
 * cancel action that opens a cancel form over this controller's window. The create and update
 * commands both build their forms with CarrierVisitSrvOrdMetafieldFormViewFactory and pass it the
 * carrier mode held by the controller, so both forms share the same layout and listeners.
 */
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

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class CarrierVisitServiceOrdersTableViewController extends ArgoDefaultVariformTableViewController {

    /**
     * Set only by the four-argument constructor and null otherwise; it is handed unchanged to each
     * form view factory this controller creates.
     */
    private String _carrierMode;

    public CarrierVisitServiceOrdersTableViewController(TableVariform inTable) {
        super(inTable);
    }

    public CarrierVisitServiceOrdersTableViewController(String inTableVariformId) {
        super(inTableVariformId);
    }

    public CarrierVisitServiceOrdersTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);

    }

    public CarrierVisitServiceOrdersTableViewController(String inTableVariformId, String inFormVariformId, String inCarrierMode) {
	    super(inTableVariformId, inFormVariformId);
        _carrierMode = inCarrierMode;
    }

	/**
	 * The superclass runs first, so the double-click removals below act on actions it has already
	 * registered.
	 */
	protected void configureTableView(IMetafieldTableView inTableView) {
		super.configureTableView(inTableView);

		TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
		inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
		inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);

		// Removing update and view from double-click leaves the inspect action registered next as
		// the double-click behaviour.
		removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
		removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);

		addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_CARRIER_VISIT_SERVICE_ORDER, inspectorTableLocations);

		// The cancel action appears in the context menu and the drop-down button pane only.
		TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
		tableLocations.add(TableLocation.CONTEXT_MENU);
		tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

        // The Record service event action descriptor.
        TableActionDescription recordServicedesc = new TableActionDescription();
        recordServicedesc.setName(ArgoPropertyKeys.RECORD_SERVICE_EVENT.getKey());
        recordServicedesc.setText(ArgoPropertyKeys.RECORD_SERVICE_EVENT);
        // The Cancel service order actions descriptor. This registers the context sensitive menu item to cancel a service order.
        TableActionDescription cancelServiceOrderdesc = new TableActionDescription();
        // The descriptor's name is the key string of the service order cancel property, and its
        // text is resolved from that property.
        cancelServiceOrderdesc.setName(OrdersPropertyKeys.ORD_SERVICE_ORDER_CANCEL.getKey());
        cancelServiceOrderdesc.setText(OrdersPropertyKeys.ORD_SERVICE_ORDER_CANCEL);

        // Add the cancel action on to the menu
        addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_CANCEL_SERVICE_ORDER, cancelServiceOrderdesc, tableLocations, new AbstractEntityCommand() {
            // Each run builds a new cancel form command, gives it this controller's parent window
            // and runs it on the selected rows' primary keys.
            public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                IEntityCommand command = new CancelServiceOrderFormCommand("ORD066", OrdersPropertyKeys.ORD_SERVICE_ORDER_CANCEL);
                ViewHelper.setParentWindow(command, CarrierVisitServiceOrdersTableViewController.this.getParentWindow());
                command.execute(inEntityName, inPrimaryKeys);
            }

            public int getPrimaryKeySupport() {
                return 6;
            }
        });
	}

	/**
	 * Returns null when there is no form id; otherwise a show-create command whose form factory
	 * receives the controller's carrier mode.
	 */
	@Nullable
	protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {

		return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {

			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                // _carrierMode is read when the factory is created, so its current value at the
                // moment the form opens decides the layout.
                return new CarrierVisitSrvOrdMetafieldFormViewFactory(inForm, inFormAction, _carrierMode);
			}
		};
	}

	/**
	 * Same as the create path but for editing: null without a form id; otherwise the factory gets
	 * the same carrier mode.
	 */
	@Nullable
	protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
		return inFormId == null ? null : new ShowUpdateFormCommand(inFormId) {

			protected IMetafieldFormViewFactory createFormViewFactory(final Form inForm, final FormAction inFormAction) {
                return new CarrierVisitSrvOrdMetafieldFormViewFactory(inForm, inFormAction, _carrierMode);
			}
		};
	}
}
