/*
 * Lists child units for a parent form, restricted to units in the payload role. Its create form
 * does not use the default create; its submitter calls OrdersDelegate.attachPayLoad with the
 * entered field changes plus the parent form's primary equipment type and full equipment id, read
 * when the user submits.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.table.TableQueryFactory;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.EqUnitRoleEnum;
import com.talbero.orders.presentation.OrdersDelegate;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * A child table controller that list service-order-bundle-containers.
 */
public class BundleContainerChildTableViewController extends ArgoDefaultVariformChildTableViewController {

    /**
     * Parent form whose primary equipment type and full equipment id widgets are read at submit
     * time, so the values the user sees then are used.
     */
    private IMetafieldForm _parentWidgets;

    public BundleContainerChildTableViewController(String inTableVariformId, String inFormVariformId,
                                                   MetafieldId inMasterRefFieldId, IMetafieldForm inParentWidgets) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
        _parentWidgets = inParentWidgets;
    }

    @Override
    protected DataQuery createQuery() {
        // The query built from the table definition is narrowed to UE_EQ_ROLE equal to PAYLOAD, so
        // units in any other role never appear in this table.
        TableQueryFactory tableQueryFactory = new TableQueryFactory();
        DomainQuery query = tableQueryFactory.createDomainQuery(getTable(), getTableDefinition());
        query.addDqPredicate(PredicateFactory.eq(UnitField.UE_EQ_ROLE, EqUnitRoleEnum.PAYLOAD));
        return query;
    }

    @Override
    @Nullable
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        // A null form id yields no create command; otherwise the create form is shown with the
        // payload-attaching submitter below.
        return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
            @Override
            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {

                CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
                    @Override
                    public BizResponse submit(String inEntityName, final FieldChanges inChanges) {
                        final RequestContext requestContext = BundleContainerChildTableViewController.this.getRequestContext();
                        final UserContext userContext = requestContext.getUserContext();
                        // Both widget values are cast to Serializable for the delegate call, so
                        // the parent widgets must hold serializable values.
                        final Object eqtypObject = _parentWidgets.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE).getValue();
                        final Object eqIdObject = _parentWidgets.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL).getValue();
                        final BizResponse response = OrdersDelegate.attachPayLoad(userContext, inChanges, (Serializable) eqtypObject, (Serializable) eqIdObject);
                        return response;
                    }

                };

                // Setting the submitter replaces the default create submission, so saving the form
                // goes through attachPayLoad.
                CreateFormDataCommand createCommand = new CreateFormDataCommand(inMetafieldFormView, inFormWindow);
                createCommand.setSubmitter(createSubmitter);
                return createCommand;

            }
        };
    }

}
