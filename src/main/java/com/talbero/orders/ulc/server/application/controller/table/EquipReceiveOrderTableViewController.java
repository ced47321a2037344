/*
 * Configures the table of equipment receive orders. Both the create and the update form are built
 * by EquipmentReceiveOrderMetafieldFormViewFactory through anonymous subclasses of the show-form
 * commands. configureTableView keeps the base setup, moves double-click from the update and view
 * actions to the receive-order inspect action, and adds two selection actions in the context menu
 * and the drop-down button pane. One opens the record-service form for the selected keys, the
 * other the add-flag dialog for them. Clipboard copy is keyed on the eqboNbr metafield.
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

import java.io.Serializable;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class EquipReceiveOrderTableViewController extends ArgoDefaultVariformTableViewController {

    public EquipReceiveOrderTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }


    @Override
    protected IEntityCommand createCreateCommand(final String inFormId, IMetafieldTableView inTableView) {
        return new ShowCreateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                // This factory name has no import, so it resolves within this package or through
                // an inherited member type.
                return new EquipmentReceiveOrderMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

     @Override
    protected IEntityCommand createUpdateCommand(final String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EquipmentReceiveOrderMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

     @Override
    protected void configureTableView(IMetafieldTableView inTableView) {

      // Runs first, so the removals and additions below are applied on top of the base
      // configuration.
      super.configureTableView(inTableView);
      inTableView.getTable();
      TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
      inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
      inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);
      // With update and view gone from double-click, double-click on a row reaches the inspect
      // action added next, which the context menu also offers.
      removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
      removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
      addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_ERO,inspectorTableLocations);

       //adding table locations for popups in both context menu and button pane
       TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
        // The two actions below share this list, so each is offered both in the context menu and
        // in the drop-down button pane.
        tableLocations.add(TableLocation.CONTEXT_MENU);
        tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

        /*
        Adding group action -> record Service
        */




        TableActionDescription recordServicedesc = new TableActionDescription();
        // The element name is the key string of the property, while its display text comes from
        // the property key itself.
        recordServicedesc.setName(ArgoPropertyKeys.RECORD_SERVICE_EVENT.getKey());
        recordServicedesc.setText(ArgoPropertyKeys.RECORD_SERVICE_EVENT);
        
        // The record-service entry is filed under the select action with the receive-order user
        // action id; its command runs for the rows selected when it is chosen.
        addActionElement(FrameworkUserActions.SELECT_ACTION,
                ArgoUserActions.ORD_APPLY_SERVICE_FOR_EQUIPMENT_RECEIVE_ORDER,
                recordServicedesc,
                tableLocations,
                new AbstractUiEntityCommand(ArgoPropertyKeys.RECORD_SERVICE_EVENT, null, null, true) {
                    @Override
                    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                        // Builds variform SRV022 in create mode. The selected keys go in both as
                        // the baseEntityGkey array and, through Arrays.asList, as a fixed-size
                        // list view of that same array set as the source; selecting keys 7 and 9
                        // passes 7 and 9 in both places, together with the entity name.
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
        addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_ADD_FLAG_FOR_EQUIPMENT_RECEIVE_ORDER, addFlagdesc, tableLocations,
                new AbstractEntityCommand() {

                    @Override
                    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                       // The whole key array of the selection is passed on, so one dialog covers
                       // every selected row.
                       showAddFlagPanel(inPrimaryKeys);
                    }


                    public int getPrimaryKeySupport() {
                        return 6;
                    }
                });


    }



    private void showAddFlagPanel(Serializable[] inPrimaryKeys) {
           // The entity name EquipmentReceiveOrder is given as a literal string, and the third
           // argument is null.
           AbstractAddFlagViewController addFlagController = new SimpleAddFlagViewController(inPrimaryKeys, "EquipmentReceiveOrder", null);
           addFlagController.showDialog();
    }

    /**
     * Allows creation of CopyClipboardCommand without formular if not special CopyClipboardCommand needed.
     * Can be overridden when needed.
     */
    protected MetafieldId getClipboardCopyMetafieldId() {
        // The clipboard copy is built from the eqboNbr metafield, resolved by name through
        // MetafieldIdFactory.
        return  MetafieldIdFactory.valueOf("eqboNbr");
    }


    private static final Logger LOGGER = Logger.getLogger(EquipReceiveOrderTableViewController.class);
}
