/*
 * Sets up the cargo service order table: it adjusts the table's row actions and opens create and
 * update forms that check the billing party before saving. configureTableView first applies the
 * superclass setup. It then moves double-click from the default update and view actions to the
 * delivery-order inspector, and adds a cancel action that opens a cancel form over this
 * controller's window. The create and update commands both build their forms with
 * CargoServiceOrderMetafieldFormViewFactory. Their save commands pass the collected field changes
 * through validateBillingParty whenever the billing party field has changed, so a mismatch with a
 * bill-to contact raises a BizViolation instead of returning the changes.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.OpenInDialogFormWidget;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.ulc.server.application.controller.form.CancelServiceOrderFormCommand;
import com.talbero.orders.ulc.server.application.controller.form.CargoServiceOrderMetafieldFormViewFactory;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class CargoServiceOrderTableViewController extends ArgoDefaultVariformTableViewController {

	public CargoServiceOrderTableViewController(TableVariform inTable) {
		super(inTable);
	}

	public CargoServiceOrderTableViewController(String inTableVariformId) {
		super(inTableVariformId);
	}

	public CargoServiceOrderTableViewController(String inTableVariformId, String inFormVariformId) {
		super(inTableVariformId, inFormVariformId);

	}

	/**
	 * The superclass configuration runs first, so the removals and additions below are applied on
	 * top of the actions it has already set up.
	 */
	protected void configureTableView(IMetafieldTableView inTableView) {
		super.configureTableView(inTableView);

		// The inspector action is offered both in the context menu and on double-click.
		TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
		inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
		inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);

		// With update and view taken off double-click, the inspect action registered next is what
		// a double-click runs.
		removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
		removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);

		addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_DELIVERY_ORDER, inspectorTableLocations);

		// The cancel action goes in the context menu and the drop-down button pane, but not on
		// double-click.
		TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
		tableLocations.add(TableLocation.CONTEXT_MENU);
		tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

        // The Record service event action descriptor.
        TableActionDescription recordServicedesc = new TableActionDescription();
        recordServicedesc.setName(ArgoPropertyKeys.RECORD_SERVICE_EVENT.getKey());
        recordServicedesc.setText(ArgoPropertyKeys.RECORD_SERVICE_EVENT);
        // The Cancel service order actions descriptor. This registers the context sensitive menu item to cancel a service order.
        TableActionDescription cancelServiceOrderdesc = new TableActionDescription();
        // The descriptor's name is the property key string, and its displayed text is resolved
        // from the same property key.
        cancelServiceOrderdesc.setName(OrdersPropertyKeys.ORD_CRG_DELIVERY_ORDER_CANCEL.getKey());
        cancelServiceOrderdesc.setText(OrdersPropertyKeys.ORD_CRG_DELIVERY_ORDER_CANCEL);

        // Add the cancel action on to the menu
        addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_CANCEL_CARGO_DELIVERY_ORDER, cancelServiceOrderdesc, tableLocations, new AbstractEntityCommand() {
            // A new cancel form command is built on each run. It gets this controller's parent
            // window before executing, so its form opens over the table's window. It is then run
            // with the entity name and the primary keys of the selected rows.
            public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                IEntityCommand command = new CancelServiceOrderFormCommand("ORD085", OrdersPropertyKeys.ORD_CRG_DELIVERY_ORDER_CANCEL);
                ViewHelper.setParentWindow(command, CargoServiceOrderTableViewController.this.getParentWindow());
                command.execute(inEntityName, inPrimaryKeys);
            }

            public int getPrimaryKeySupport() {
                return 6;
            }
        });
	}

	/**
	 * Returns null when no form id is configured. Otherwise it returns a show-create command whose
	 * form comes from the cargo service order factory and whose save step adds the billing party
	 * check.
	 */
	@Nullable
	protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {

		return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {

			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new CargoServiceOrderMetafieldFormViewFactory(inForm, inFormAction);

			}
			@Override
			protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
				return new CreateFormDataCommand(inMetafieldFormView, inFormWindow) {
					@Override
					protected FieldChanges getFieldChanges() throws BizViolation {
						// The normal field changes are gathered first. The check runs only when
						// the billing party is among them, so a save that leaves the billing party
						// untouched is never validated against the addresses.
						FieldChanges fcs = super.getFieldChanges();
						if(fcs.hasFieldChange(OrdersField.SRVO_BILLING_PARTY)) {
							IFormWidget bpwidget = inMetafieldFormView.getForm().getFormWidget(OrdersField.SRVO_BILLING_PARTY);
							// The address widget is a dialog wrapper, and the value of its wrapped
							// widget is read as the array of address rows passed to the check.
							OpenInDialogFormWidget wdgt = (OpenInDialogFormWidget) inMetafieldFormView.getForm().getFormWidget(OrdersBizMetafield.CRGSO_ADDRESS_VAO);
							validateBillingParty((Serializable) bpwidget.getValue(), (ValueHolder[]) wdgt.getWrappedWidget().getValue());
						}
						// When validation throws, this line is not reached and no changes are
						// returned; otherwise the changes are returned exactly as the superclass
						// produced them.
						return fcs;
					}
				};
			}
		};
	}

	/**
	 * Mirrors createCreateCommand for editing: null without a form id; otherwise the same factory
	 * and the same billing party check in the save step.
	 */
	@Nullable
	protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
		return inFormId == null ? null : new ShowUpdateFormCommand(inFormId) {

			protected IMetafieldFormViewFactory createFormViewFactory(final Form inForm, final FormAction inFormAction) {
				return new CargoServiceOrderMetafieldFormViewFactory(inForm, inFormAction);

			}

			@Override
			protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
				return new UpdateFormDataCommand(inMetafieldFormView, inFormWindow) {
					@Override
					protected FieldChanges getFieldChanges() throws BizViolation {
						// As in the create path, the check is skipped unless the billing party
						// field itself is part of this update.
						FieldChanges fcs = super.getFieldChanges();
						if(fcs.hasFieldChange(OrdersField.SRVO_BILLING_PARTY)) {
							IFormWidget bpwidget = inMetafieldFormView.getForm().getFormWidget(OrdersField.SRVO_BILLING_PARTY);
							OpenInDialogFormWidget wdgt = (OpenInDialogFormWidget) inMetafieldFormView.getForm().getFormWidget(OrdersBizMetafield.CRGSO_ADDRESS_VAO);
							validateBillingParty((Serializable) bpwidget.getValue(), (ValueHolder[]) wdgt.getWrappedWidget().getValue());
						}
						return fcs;
					}
				};

			}
		};
	}

	/**
	 * Walks every address row and compares the business unit key of each bill-to row with the
	 * chosen billing party key; rows of any other type are ignored, and a null array means nothing
	 * is checked. For example, with billing party key 10, a bill-to row holding 10 passes, while a
	 * second bill-to row holding 12 throws at that row.
	 */
	private static void  validateBillingParty(Serializable inBillingPartyGkey, ValueHolder[] inAddressInfoVaos) throws BizViolation {
		if(inAddressInfoVaos != null) {
			for(ValueHolder vh : inAddressInfoVaos) {
				Serializable bzugkey = (Serializable) vh.getFieldValue(ServiceOrderField.CRGSOADDR_CT_BZU_GKEY);
				if(CargoServiceOrderAddressTypeEnum.BILL_TO.equals(vh.getFieldValue(OrdersField.CRGSOADDR_TYPE))) {
					if(!inBillingPartyGkey.equals(bzugkey)) {
						// Both keys are turned into business unit ids only for the error message,
						// so the user sees readable ids for the billing party and the conflicting
						// bill-to party.
						String billingPartyId = (String) FrameworkPresentationUtils.getEntityFieldValue("ScopedBizUnit",inBillingPartyGkey,  ArgoRefField.BZU_ID);
						String billToParty =  (String) FrameworkPresentationUtils.getEntityFieldValue("ScopedBizUnit",bzugkey,  ArgoRefField.BZU_ID);
						throw BizViolation.create(OrdersPropertyKeys.ERRKEY__CRGSO_BILLING_PARTY_DOES_NOT_MATCH_CONTACT_DETAILS, null, billingPartyId, billToParty);
					}
				}
			}
		}

	}
}
