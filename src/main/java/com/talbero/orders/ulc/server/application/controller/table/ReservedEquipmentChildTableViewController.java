/*
 * Manages the table of equipment reserved against the parent order form, with create meaning
 * reserve and delete meaning cancel a reservation. createQuery builds the table query from the
 * table definition, drops export and transship units for book and rail subtypes, and disables
 * horizon scoping. The create command opens a form built by the inner factory, which lays the form
 * out around _parentForm and narrows the RESERVE_EQUIPMENT list using the parent's ISO group,
 * height and size. Its submitter passes the parent's key and the chosen equipment to
 * OrdersDelegate.reserveEquipment. The delete command calls OrdersDelegate.cancelReservation for
 * each key with _subtype. setParentForm and setSubtype must be called before the forms and query
 * are used, since the nested classes read both fields.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.presentation.command.DeleteFormDataCommand;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.table.TableQueryFactory;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersQueryUtils;
import com.talbero.orders.OrdersUlcPropertyKeys;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.orders.ulc.server.application.view.form.ReservedEquipmentLayoutStrategy;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

public class ReservedEquipmentChildTableViewController extends ArgoDefaultVariformChildTableViewController implements IParentMetafieldFormAware {
    /**
     * Read by the create submitter, the layout strategy and configureView; a null value fails as
     * soon as any of them runs.
     */
    private IMetafieldForm                         _parentForm;
    /**
     * Order subtype key; it picks the unit filter in createQuery, is passed to the equipment query
     * and to cancelReservation.
     */
    private String _subtype;

    public ReservedEquipmentChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public void setParentForm(IMetafieldForm inForm) {
        _parentForm  = inForm;
    }

    public IMetafieldForm getParentForm() {
        return _parentForm;
    }

    public String getSubtype(){
        return _subtype;
    }

    public void setSubtype(String inSubtype){
        this._subtype = inSubtype;
    }

    @Override
    protected DataQuery createQuery() {
        TableQueryFactory tableQueryFactory = new TableQueryFactory();
        // The domain query starts from this table and its definition; the subtype filter below
        // adds to it.
        DomainQuery query = tableQueryFactory.createDomainQuery(getTable(), getTableDefinition());
        // booking and rail orders exclude export and transship units
        if (EquipmentOrderSubTypeEnum.BOOK.getKey().equals(_subtype)|| EquipmentOrderSubTypeEnum.RAIL.getKey().equals(_subtype)) {
            query.addDqPredicate(PredicateFactoryBase.not(PredicateFactory.in(UnitField.UNIT_CATEGORY, new Object[] {UnitCategoryEnum.EXPORT, UnitCategoryEnum.TRANSSHIP})));
        }
        query.setEnforceHorizonScoping(false);
        return query;
    }

    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        // A null form id means the table gets no create command.
        return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {

            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                // Swaps in the inner factory so the create form uses the parent-aware layout and
                // the filtered equipment list.
                return new ReservedEquipmentChildTableViewController.ReservedEquipmentMetafieldFormViewFactory(inForm, inFormAction);
            }

            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
                CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
                    public BizResponse submit(String inEntityName, FieldChanges inChanges) {
                        RequestContext requestContext = ReservedEquipmentChildTableViewController.this.getRequestContext();
                        UserContext userContext = requestContext.getUserContext();
                        // Key of the parent record, taken from the parent form's
                        // reserved-equipment table key widget.
                        Long eqboGkey = (Long) _parentForm.getFormWidget(OrdersBizMetafield.EQOI_RESERV_EQUIPMENT_TABLE_KEY).getValue();
                        Object eqObj = inChanges.getFieldChange(OrdersBizMetafield.RESERVE_EQUIPMENT).getNewValue();
                        // The chosen equipment value is cast to String; a null value is passed on
                        // as null, and a value of any other type throws ClassCastException.
                        BizResponse response = OrdersDelegate.reserveEquipment(userContext, eqboGkey, (String) eqObj);
                        return response;
                    }
                };
                // A plain create command is used here, with its submitter replaced so that saving
                // the form reserves equipment.
                CreateFormDataCommand createCommand = new CreateFormDataCommand(inMetafieldFormView, inFormWindow);
                createCommand.setSubmitter(createSubmitter);
                return createCommand;
            }

        };
    }

    protected IEntityCommand createDeleteCommand(String inFormId, IMetafieldTableView inTableView) {
        DeleteFormDataCommand.IDeleteSubmitter deleteSubmitter = new DeleteFormDataCommand.IDeleteSubmitter() {

            @Override
            public BizResponse[] submit(String inEntityName, Serializable[] inPrimaryKeys) {
                UlcRequestContext ulcRequestContext = UlcRequestContextFactory.currentUlcRequestContext();
                UserContext userContext = ulcRequestContext.getUserContext();
                // One response per key, in the same order; an empty key array yields an empty
                // array.
                BizResponse[] responses = new BizResponse[inPrimaryKeys.length];
                for (int itr = 0, arraySize = inPrimaryKeys.length; itr < arraySize; itr++) {
                    // Each key is cancelled separately with the current _subtype, and a failed
                    // response does not stop the loop.
                    responses[itr] = OrdersDelegate.cancelReservation(userContext, inPrimaryKeys[itr], _subtype);
                }
                return responses;
            }
        };
        DeleteFormDataCommand deleteCommand = new DeleteFormDataCommand();
        deleteCommand.setSubmitter(deleteSubmitter);
        ShowDeleteFormCommand showDeleteCommand = new ShowDeleteFormCommand(inFormId);
        showDeleteCommand.setDeleteCommand(deleteCommand);
        // The three texts make the confirmation dialog read as cancelling a reservation.
        showDeleteCommand.setTitleMessage(OrdersUlcPropertyKeys.LABEL_CONFIRM_CANCEL_RESERVATION);
        showDeleteCommand.setPromptMessage(OrdersUlcPropertyKeys.CONFIRM_CANCEL_RESERVATION);
        showDeleteCommand.setCancelMessage(OrdersUlcPropertyKeys.LABEL_CANCEL_CANCEL_RESERVATION);

        return showDeleteCommand;
    }

    @Override
    protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
        // Only the double-click view is removed; the view action may remain in the other locations
        // set up by the superclass.
        removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
        TableLocation.TableLocationList doubleClickLoc = new TableLocation.TableLocationList();
        doubleClickLoc.add(TableLocation.DOUBLE_CLICK);
        doubleClickLoc.add(TableLocation.DROP_DOWN_BUTTON_PANE);
        // The facility unit inspector is bound to double-click and added to the button pane's
        // drop-down.
        addRegisteredActionElement(ArgoUserActions.ORD_VIEW_FACILITY_UNIT_INSPECTOR, doubleClickLoc);
    }

    /**
     * Non-static inner class, so it can read the outer controller's _parentForm and _subtype.
     */
    private class ReservedEquipmentMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        private ReservedEquipmentMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        protected ILayoutStrategy createLayout() {
            return new ReservedEquipmentLayoutStrategy(_parentForm);
        }

        @Override
        protected void configureView(IMetafieldFormView inView) {
            // The default configuration runs first; the equipment list is then narrowed with
            // values taken from the parent form.
            super.configureView(inView);
            IMetafieldForm form = inView.getForm();
            IFormWidget isoWidget = _parentForm.getFormWidget(OrdersField.EQOI_EQ_ISO_GROUP);
            IFormWidget heightWidget = _parentForm.getFormWidget(OrdersField.EQOI_EQ_HEIGHT);
            IFormWidget lengthWidget = _parentForm.getFormWidget(OrdersField.EQOI_EQ_SIZE);
            // The three parent widget values are cast to Serializable and passed on as they are,
            // including nulls.
            Serializable isogroup = (Serializable) isoWidget.getValue();
            Serializable height = (Serializable) heightWidget.getValue();
            Serializable length = (Serializable) lengthWidget.getValue();
            populateEquipment(form, isogroup, height, length);
        }

        /**
         * Parameters are final so the anonymous visitor below can capture them.
         */
        private void populateEquipment(IMetafieldForm inForm, final Serializable inIsogroup, final Serializable inHeight, final Serializable inLength) {
            IFormWidget equipWidget = inForm.getFormWidget(OrdersBizMetafield.RESERVE_EQUIPMENT);
            // The request context is fetched here, before the visitor runs, and is captured for
            // the query helper.
            final RequestContext context = UlcRequestContextFactory.currentUlcRequestContext();
            // Only the visit for AbstractLovFormWidget is overridden, so the narrowing applies
            // when the equipment widget is an LOV widget.
            equipWidget.accept(new AbstractFormWidgetVisitor() {
                public void visit(AbstractLovFormWidget inFormWidget) {
                    DomainQuery dq = OrdersQueryUtils.getDomainQueryToPopulateUnitEquipment(inIsogroup, inHeight, inLength, _subtype, context);
                    // A null query leaves the widget's existing list key unchanged.
                    if (dq == null) {
                        return;
                    }
                    IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
                    inFormWidget.setLovKey(lovKey);
                    // The list is limited to the query results, with no extra entry added.
                    inFormWidget.setLovExtraEntry(LovExtraEntry.EXTRA_ENTRY_NONE);
                }
            });
        }

    }

}
