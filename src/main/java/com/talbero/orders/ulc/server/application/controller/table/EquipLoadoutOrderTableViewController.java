/*
 * Configures the table of equipment loadout orders. The create and update commands are subclassed
 * so both forms are built by EquipmentLoadoutOrderMetafieldFormViewFactory. configureTableView
 * starts from the base setup and hands double-click from the update and view actions to the
 * inspect action. It adds two selection actions shown in the context menu and the drop-down button
 * pane: one opens a record-service form for the selected keys, the other the add-flag dialog.
 * Clipboard copy uses the eqboNbr metafield.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.AbstractAddFlagViewController;
import com.talbero.argo.ulc.server.application.controller.form.SimpleAddFlagViewController;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.orders.ulc.server.application.controller.form.EquipmentLoadoutOrderMetafieldFormViewFactory;

import java.io.Serializable;
import java.util.Arrays;

public class EquipLoadoutOrderTableViewController extends ArgoDefaultVariformTableViewController {

    public EquipLoadoutOrderTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }


    /**
     * The form id passes through unchanged; only the factory that builds the form view is
     * replaced, so new records are edited in the view this factory builds.
     */
    protected IEntityCommand createCreateCommand(final String inFormId, IMetafieldTableView inTableView) {
        return new ShowCreateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EquipmentLoadoutOrderMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

    /**
     * Same substitution for editing an existing row, so create and update use views from the same
     * factory.
     */
    protected IEntityCommand createUpdateCommand(final String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EquipmentLoadoutOrderMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

    @Override
    protected void configureTableView(IMetafieldTableView inTableView) {

        // Runs before the changes below, so they are applied on top of the base configuration.
        super.configureTableView(inTableView);
        TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
        inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
        inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);
        // Update and view are taken off double-click so that double-click goes to the inspect
        // action registered next, which is also placed in the context menu.
        removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
        removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
        addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_ELO, inspectorTableLocations);

        // add tableLocationList for context menu and button pane
        TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
        // One list is shared by both actions below, so each appears in the context menu and in the
        // drop-down button pane.
        tableLocations.add(TableLocation.CONTEXT_MENU);
        tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

        //Adding record Service
        TableActionDescription recordServicedesc = new TableActionDescription();
        // The key string serves as the element name and the key itself as its display text.
        recordServicedesc.setName(ArgoPropertyKeys.RECORD_SERVICE_EVENT.getKey());
        recordServicedesc.setText(ArgoPropertyKeys.RECORD_SERVICE_EVENT);
        // Registered under the select action with its own user action id; the anonymous command
        // runs when the user picks it for the selected rows.
        addActionElement(FrameworkUserActions.SELECT_ACTION,
                ArgoUserActions.ORD_APPLY_SERVICE_FOR_EQUIPMENT_LOADOUT_ORDER,
                recordServicedesc,
                tableLocations,
                new AbstractUiEntityCommand(ArgoPropertyKeys.RECORD_SERVICE_EVENT, null, null, true) {
                    @Override
                    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                        // Opens variform SRV022 in create mode for the selection. The key array
                        // goes in as baseEntityGkey and also as the source through Arrays.asList,
                        // a fixed-size list backed by that array; for two rows with keys 11 and 12
                        // both carry 11 and 12, alongside the entity name.
                        VariformUiCommand variformUiCommand = new VariformUiCommand("SRV022");
                        variformUiCommand.setAttribute("baseEntityName", inEntityName);
                        variformUiCommand.setAttribute("formAction", FormAction.CREATE);
                        variformUiCommand.setAttribute("baseEntityGkey", inPrimaryKeys);
                        variformUiCommand.setSource(Arrays.asList(inPrimaryKeys));
                        variformUiCommand.execute();
                    }
                });


        TableActionDescription addFlagdesc = new TableActionDescription();
        addFlagdesc.setName(ArgoPropertyKeys.APPLY_HOLD_AND_PERMISSION.getKey());
        addFlagdesc.setText(ArgoPropertyKeys.APPLY_HOLD_AND_PERMISSION);
        addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_ADD_FLAG_FOR_EQUIPMENT_LOADOUT_ORDER, addFlagdesc, tableLocations,
                new AbstractEntityCommand() {

                    @Override
                    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                        // All keys of the selection go to a single add-flag dialog.
                        showAddFlagPanel(inPrimaryKeys);
                    }


                    public int getPrimaryKeySupport() {
                        return 6;
                    }
                });

    }

    private void showAddFlagPanel(Serializable[] inPrimaryKeys) {
        // The dialog gets the entity name EquipmentLoadoutOrder as a literal string, and its third
        // argument is null.
        AbstractAddFlagViewController addFlagController = new SimpleAddFlagViewController(inPrimaryKeys, "EquipmentLoadoutOrder", null);
        addFlagController.showDialog();
    }


    /**
     * Allows creation of CopyClipboardCommand without formular if not special CopyClipboardCommand needed.
     * Can be overridden when needed.
     */
    protected MetafieldId getClipboardCopyMetafieldId() {

        // The clipboard copy is built from the eqboNbr metafield, looked up by name.
        return MetafieldIdFactory.valueOf("eqboNbr");
    }



}
