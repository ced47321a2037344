/*
 * Shows, as a child table of a preadvise form, the units that can be preadvised, and lets the user
 * add units or cancel their preadvise. createQuery keeps only export, transship and through units.
 * It also drops any unit that has departed with dray status RETURN while it either has no active
 * facility visit or is currently on a truck. Creating opens a form whose unit id widget carries an
 * equipment id listener, and the form submits through OrdersDelegate with a key read from the
 * parent form, so setParentForm must be called before any create is submitted. Deleting cancels
 * the preadvise for each selected unit, and double-click opens the facility unit inspector instead
 * of the view form.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.EquipmentIdListener;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.table.TableQueryFactory;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersUlcPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * Through IParentMetafieldFormAware, setParentForm receives the enclosing form, and the create
 * submitter later reads from that form.
 */
public class PreadviseEquipmentChildTableViewController extends ArgoDefaultVariformChildTableViewController
	implements IParentMetafieldFormAware {

	/**
	 * @param inTableVariformId key for the Variform to derive the table
	 * @param inFormVariformId  key for the Variform to derive the table
	 * @param inMasterRefFieldId DoFk
	 */
	public PreadviseEquipmentChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId,  inMasterRefFieldId);
	}

	/**
	 * The stored form is the only source of the equipment table key used at create time; if it has
	 * not been set, a create submission fails on the null field.
	 */
	public void setParentForm(IMetafieldForm inForm) {
	 _parentForm = inForm;
	}

	public IMetafieldForm getParentForm() {
	 return _parentForm;
	}
	
	/**
	 * Creates a query specifying which entity and its fields to display in the table
	 *
	 * @return DataQuery
	 */
	protected DataQuery createQuery() {

	  TableQueryFactory tableQueryFactory = new TableQueryFactory();
			  DomainQuery query = tableQueryFactory.createDomainQuery(getTable(), getTableDefinition());
	  
	  // Matches a unit that has no active facility visit or whose current position type is TRUCK.
	  Junction truckOrNullActiveUfv = PredicateFactoryBase.disjunction()
		  .add(PredicateFactory.isNull(UnitField.UNIT_ACTIVE_UFV))
		  .add(PredicateFactory.eq(UnitField.UNIT_CURRENT_POS_TYPE, LocTypeEnum.TRUCK));

	  // All three parts must hold for a row to be excluded: visit state DEPARTED, dray status
	  // RETURN, and the truck-or-no-visit test above.
	  Junction departedReturnToShipper = PredicateFactoryBase.conjunction()
		  .add(PredicateFactory.eq(InventoryField.UNIT_VISIT_STATE, UnitVisitStateEnum.DEPARTED))
		  .add(PredicateFactory.eq(InventoryField.UNIT_DRAY_STATUS, DrayStatusEnum.RETURN))
		  .add(truckOrNullActiveUfv);
	  		  
	  // Keeps a row when its dray status is null or the departed-return test is false; for
	  // example, a departed unit with status RETURN and no active visit is dropped, while the same
	  // unit with any other visit state stays listed.
	  Junction dis = PredicateFactoryBase.disjunction()
		  .add(PredicateFactory.isNull(InventoryField.UNIT_DRAY_STATUS))
		  .add(PredicateFactoryBase.not(departedReturnToShipper));
	  
	  // Despite its name, this call adds the category filter and the predicate above to the query
	  // instead of returning a predicate.
	  getCategoryPredicate(query,dis);
	  // Turns off the framework's horizon scoping for this query, so rows are filtered only by the
	  // predicates above.
	  query.setEnforceHorizonScoping(false);

	  return query;
	}
	
	/**
	 * Both predicates go onto the same query, so a row must belong to one of the three categories
	 * and also pass inDis; the full left outer join setting is then applied to the query, and
	 * subclasses may override the whole method.
	 */
	protected void getCategoryPredicate(DomainQuery inQuery, Junction inDis) {
	 inQuery.addDqPredicate(
		PredicateFactory.in(UnitField.UNIT_CATEGORY, new Object[] {
			UnitCategoryEnum.EXPORT,
			UnitCategoryEnum.TRANSSHIP,
			UnitCategoryEnum.THROUGH
	 		}))
		.addDqPredicate(inDis)
		.setFullLeftOuterJoin(true);
	 }

	/**
	 * Overridable hook called by the create command, so a subclass can supply a different form
	 * factory while keeping the create submitter.
	 */
	protected PreAdviceMetafieldFormViewFactory newPreAdviceMetafieldFormViewFactory(final Form inForm, final FormAction inFormAction) {
	  return new PreAdviceMetafieldFormViewFactory(inForm, inFormAction);
	}


	@Nullable
	protected IEntityCommand createCreateCommand(String inFormId, final IMetafieldTableView inTableView) {
		// With no form id there is no create form to show, so no create command is offered, which
		// is why the result is marked nullable.
		if(inFormId == null) {
			return null;
		}

		return new ShowCreateFormCommand(inFormId) {

			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return newPreAdviceMetafieldFormViewFactory(inForm, inFormAction);
			}

			protected ICreateFormDataCommand createCommand(
				ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
				CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {

					public BizResponse submit(String inEntityName, FieldChanges inChanges) {
						RequestContext requestContext = PreadviseEquipmentChildTableViewController.this.getRequestContext();
						UserContext userContext = requestContext.getUserContext();

						// Reads the equipment table key from the parent form's widget and casts it
						// to Long; the parent form must be set, and the widget must hold a Long or
						// null.
						Long pAdEqoiKey = (Long) _parentForm.getFormWidget(OrdersBizMetafield.EQOI_EXP_M_T_Y_EQUIPMENT_TABLE_KEY).getValue();
						inChanges.getFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL).getNewValue();
						// The delegate receives the user's field changes and the parent's key
						// together, and its response goes back to the create command unchanged.
						BizResponse response = OrdersDelegate.assignPreAdvisedStorageEmpty(userContext, inChanges, pAdEqoiKey);

						return response;
					}
				};
				// The custom submitter replaces the default save, so submitting the form calls the
				// delegate above.
				CreateFormDataCommand createCommand = new CreateFormDataCommand(inMetafieldFormView, inFormWindow);
				createCommand.setSubmitter(createSubmitter);
				return createCommand;
			}

		};
	}

	/**
	 * Creates a delete command that cancels the preadvise of the selected units.
	 *
	 * @param inFormId
	 * @param inTableView
	 * @return IEntityCommand
	 */
	protected IEntityCommand createDeleteCommand(String inFormId, final IMetafieldTableView inTableView) {

		// Each selected primary key is cancelled by its own delegate call, and the responses come
		// back in key order; an empty selection returns an empty array and makes no calls.
		DeleteFormDataCommand.IDeleteSubmitter deleteSubmitter = new DeleteFormDataCommand.IDeleteSubmitter() {

			@Override
			public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
				// Takes the user context from the current ULC request context, not from
				// getRequestContext as the create submitter does.
				UlcRequestContext ulcRequestContext = UlcRequestContextFactory.currentUlcRequestContext();
				UserContext userContext = ulcRequestContext.getUserContext();

				BizResponse[] responses = new BizResponse[inPrimaryKeys.length];
				for (int itr = 0; itr < inPrimaryKeys.length; itr++) {

					responses[itr] = OrdersDelegate.cancelPreadvise(userContext, inPrimaryKeys[itr]);

				}
				return responses;
			}
		};

		DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand();
		deleteCommand.setSubmitter(deleteSubmitter);

		// The delete command is attached to this confirmation form command, and the title, prompt
		// and cancel texts all use the cancel-preadvise wording.
		ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);

		showDeleteCommand.setDeleteCommand(deleteCommand);
		showDeleteCommand.setTitleMessage(OrdersUlcPropertyKeys.LABEL_CONFIRM_CANCEL_PREADVISE);
		showDeleteCommand.setPromptMessage(OrdersUlcPropertyKeys.CONFIRM_CANCEL_PREADVISE);
		showDeleteCommand.setCancelMessage(OrdersUlcPropertyKeys.LABEL_CANCEL_CANCEL_PREADVISE);
		return showDeleteCommand;
	}

	@Override
	protected void configureTableView(IMetafieldTableView inTableView) {
		super.configureTableView(inTableView);
		// Removes the default view action from double-click so the inspector added below takes
		// that gesture; the inspector is also offered in the drop-down button pane.
		removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);

		TableLocation.TableLocationList doubleClickLoc = new TableLocation.TableLocationList();
		doubleClickLoc.add(TableLocation.DOUBLE_CLICK);
		doubleClickLoc.add(TableLocation.DROP_DOWN_BUTTON_PANE);

		addRegisteredActionElement(ArgoUserActions.ORD_VIEW_FACILITY_UNIT_INSPECTOR, doubleClickLoc);

	}

	/**
	 * Used for the create form; after the default view setup it attaches an equipment id listener,
	 * built with both flags false, to the unit id widget.
	 */
	private class PreAdviceMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
		PreAdviceMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
			super(inForm, inFormAction);
		}

		@Override
		protected void configureView(IMetafieldFormView inView) {
			super.configureView(inView);
			final IMetafieldForm form = inView.getForm();
			IFormWidget unitIdWidget = form.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
			unitIdWidget.addFormValueListener(new EquipmentIdListener(false, false));
		}
	}

	protected static class UnitDigitsFormViewFactory extends DefaultMetafieldFormViewFactory {
		public UnitDigitsFormViewFactory(Form inForm, FormAction inFormAction) {
			super(inForm, inFormAction);
		}
	}

	/**
	 * Attaches a listener whose populateAdditionalFields copies the equipment type into the eq
	 * type widget and the equipment operator into the line operator widget of the given form.
	 */
	private void createUnitIdListener(final IMetafieldForm inForm) {
		final IFormWidget unitIdWidget = inForm.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
		unitIdWidget.addFormValueListener(new EquipmentIdListener(false, false) {
			protected void populateAdditionalFields(ValueHolder inEquipmentValues)
			{
				IFormWidget eqTypeWidget = inForm.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE);
				eqTypeWidget.setValue(inEquipmentValues.getFieldValue(
					ArgoRefField.EQ_EQUIP_TYPE));

				IFormWidget eqOperatorWidget = inForm.getFormWidget(UnitField.UNIT_LINE_OPERATOR);
				Serializable bizuLineOperator = (Serializable) inEquipmentValues.getFieldValue(ArgoBizMetafield.EQUIPMENT_OPERATOR);
				eqOperatorWidget.setValue(bizuLineOperator);
			}
		});
	}
	/**
	 * Set through setParentForm and read only by the create submitter.
	 */
	private IMetafieldForm _parentForm;
}
