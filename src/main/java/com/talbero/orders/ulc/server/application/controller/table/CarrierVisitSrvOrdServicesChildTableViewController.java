/*
 * Child table controller for records tied to a master record. Its create and update forms are
 * built by a private factory that makes the CVSRVTYP_STATUS field view-only. The parent form is
 * stored through setParentForm and read back through getParentForm. The create path hands this
 * controller to its data command, so that command reaches the parent form through this object.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.OverriddenFieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.orders.OrdersField;
import com.ulcjava.base.application.ULCRootPane;

public class CarrierVisitSrvOrdServicesChildTableViewController extends ArgoDefaultVariformChildTableViewController implements IParentMetafieldFormAware {

    /**
     * Stays null until setParentForm is called; getParentForm returns whatever value was last set,
     * including null.
     */
    private IMetafieldForm _parentForm;

    /**
     * The two constructors differ only in whether the master reference field id arrives as a
     * MetafieldId or a String, and both pass their arguments straight to the superclass.
     */
    public CarrierVisitSrvOrdServicesChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public CarrierVisitSrvOrdServicesChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    @Override
    public void setParentForm(IMetafieldForm inForm) {
        this._parentForm = inForm;
    }

    @Override
    public IMetafieldForm getParentForm() {
        return this._parentForm;
    }

    /**
     * With a null form id no create command is built and null is returned. Otherwise the command
     * shows the create form through the custom factory, so the status field is view-only when
     * creating as well.
     */
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        if (inFormId != null) {
            return new ShowCreateFormCommand(inFormId) {
                @Override
                protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                    return new CarrierVisitSrvOrdServicesChildTableViewController.ServiceOrderServicesMetafieldFormViewFactory(inForm, inFormAction);
                }

                @Override
                protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
                    // Passes the outer controller, not the anonymous command, so the data command
                    // is given the parent-aware object that holds the parent form.
                    return new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(CarrierVisitSrvOrdServicesChildTableViewController.this, inMetafieldFormView, inFormWindow);
                }

            };
        }
        return null;
    }

    /**
     * Unlike the create path there is no null check on the form id here; it goes straight to
     * ShowUpdateFormCommand. The update command still uses the same factory as create, so status
     * stays read-only on edit.
     */
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new CarrierVisitSrvOrdServicesChildTableViewController.ServiceOrderServicesMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }
     /**
      * Factory shared by the create and update commands. It changes only how the status field is
      * configured and leaves view configuration to the default factory.
      */
     private static class ServiceOrderServicesMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
        private ServiceOrderServicesMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);
        }

        /**
         * For the status field, the usage is wrapped in an OverriddenFieldUsage set to VIEW_ONLY
         * and returned directly, without passing through super.configureField. Every other field
         * gets the default configuration.
         */
        protected FieldUsage configureField(FieldUsage inField) {
            if (OrdersField.CVSRVTYP_STATUS.equals(inField.getMetafieldId())) {
                OverriddenFieldUsage override = new OverriddenFieldUsage(inField);
                override.setDisplayMode(DisplayMode.VIEW_ONLY);
                return override;
            }
            return super.configureField(inField);
        }
    }
    @Override
    protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
        TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
        tableLocations.add(TableLocation.CONTEXT_MENU);
        tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);
    }
}
