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
import com.talbero.orders.ulc.server.application.controller.form.ExportBookingMetafieldFormViewFactory;
import com.talbero.orders.ulc.server.application.controller.form.ExportBookingShowUpdateFormCommand;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Table view controller for export bookings.
 * <p/>
 */
public class BookingTableViewController extends ArgoDefaultVariformTableViewController {
  /**
   * Creates an instance of this class.
   *
   * @param inTableVariformId id of the table metafields and behaviour specification
   * @param inFormVariformId  id of the form metafields and behaviour specification
   */
  public BookingTableViewController(String inTableVariformId, String inFormVariformId) {
    super(inTableVariformId, inFormVariformId);
  }

  /**
   * Creates the {@link com.talbero.framework.presentation.command.IFormCommand} implementation appropriate to a create action for this table.
   * The implementation provided by this class creates a {@link com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand}.
   * instance that submits the booking together with its hazards.
   *
   * @param inFormId    id of a form variform used to render metafields of an entity being created.
   * @param inTableView table view instance to which a command operates
   * @return an instance of create entity command appropriate for this entity
   */
  protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
    // Bookings are created through a dedicated submitter rather than the default create, so that
    // the booking and its hazards are submitted together.
    return new ShowCreateFormCommand(inFormId) {
      @Override
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new ExportBookingMetafieldFormViewFactory(inForm, inFormAction);
      }

      @Override
      protected ICreateFormDataCommand createCommand(final ULCRootPane inFormWindow, final IMetafieldFormView inMetafieldFormView) {
        CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
          public BizResponse submit(String inEntityName, FieldChanges inChanges) {
            // The user context comes from the controller's current request context at submit time,
            // not when the command is built.
            final RequestContext requestContext = BookingTableViewController.this.getRequestContext();
            final UserContext userContext = requestContext.getUserContext();
            // The response is returned unchanged, so the create form handles success and failure
            // itself.
            BizResponse response = OrdersDelegate.createBookingAndHazards(userContext, inChanges);
            return response;
          }
        };
        // The submitter must be set before the command runs, or the booking-with-hazards path is
        // not used.
        CreateFormDataCommand createCommand = new CreateFormDataCommand(inMetafieldFormView, inFormWindow);
        createCommand.setSubmitter(createSubmitter);
        return createCommand;
      }
    };
  }

  /**
   * Creates the {@link com.talbero.framework.presentation.command.IFormCommand} implementation appropriate to a update action for this table.
   *
   * @param inFormId    id of a form variform used to render metafields of an entity being updated.
   * @param inTableView table view instance to which a command operates
   * @return an instance of update entity command appropriate for this entity
   */
  @Override
  protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
    // Updates use the export booking update command instead of the default update form.
    return new ExportBookingShowUpdateFormCommand(inFormId);
  }

  /**
   * Replaces the double click actions with the booking inspector and adds the record service and apply hold commands.
   *
   * @param inTableView table view instance to be configured
   */
  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {
    super.configureTableView(inTableView);
     TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
     inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
     // Double click no longer opens update or view; the booking inspector is offered from the
     // context menu instead.
     removeActionElement(FrameworkUserActions.UPDATE,TableLocation.DOUBLE_CLICK);
     removeActionElement(FrameworkUserActions.VIEW,TableLocation.DOUBLE_CLICK);
     addRegisteredActionElement(ArgoUserActions.ORD_INSPECT_EXPORT_BOOKING,inspectorTableLocations);

    // This location list is shared by the record service and apply hold actions, so both appear in
    // the context menu and the drop down button pane.
    TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
    tableLocations.add(TableLocation.CONTEXT_MENU);
    tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);
    TableActionDescription recordServicedesc = new TableActionDescription();
    recordServicedesc.setName(ArgoPropertyKeys.RECORD_SERVICE_EVENT.getKey());
    recordServicedesc.setText(ArgoPropertyKeys.RECORD_SERVICE_EVENT);
    addActionElement(FrameworkUserActions.SELECT_ACTION,
          ArgoUserActions.ORD_APPLY_SERVICE_FOR_EXPORT_BOOKING,
          recordServicedesc,
          tableLocations,
          new AbstractUiEntityCommand(ArgoPropertyKeys.RECORD_SERVICE_EVENT, null, null, true) {
            @Override
            public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
              // Opens the service event form in create mode, with the selected bookings as the
              // base entity and as the command source.
              VariformUiCommand variformUiCommand = new VariformUiCommand("SRV022");
              variformUiCommand.setAttribute("baseEntityName", "Booking");
              variformUiCommand.setAttribute("formAction", FormAction.CREATE);
              variformUiCommand.setAttribute("baseEntityGkey", inPrimaryKeys);
              // The same selected keys are passed both as the base entity gkey attribute and as
              // the source list.
              variformUiCommand.setSource(Arrays.asList(inPrimaryKeys));
              variformUiCommand.execute();
            }
          });

    TableActionDescription addFlagdesc = new TableActionDescription();
    addFlagdesc.setName(ArgoPropertyKeys.APPLY_HOLD_AND_PERMISSION.getKey());
    addFlagdesc.setText(ArgoPropertyKeys.APPLY_HOLD_AND_PERMISSION);
    addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_ADD_FLAG_FOR_EXPORT_BOOKING, addFlagdesc,
                     tableLocations, new AbstractEntityCommand() {
          @Override
          public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
            // Hands the selected booking keys to the add flag dialog.
            BookingTableViewController.this.showAddFlagPanel(inPrimaryKeys);
          }

          public int getPrimaryKeySupport() {
            // primary key support mode passed to the framework
            return 6;
          }
        }
    );
  }

  /**
   * Shows the add flag dialog for the given bookings.
   *
   * @param inPrimaryKeys primary keys of the selected bookings
   */
  private void showAddFlagPanel(Serializable[] inPrimaryKeys) {
    // Flags are applied to entities of type Booking, so the keys must be booking primary keys.
    AbstractAddFlagViewController addFlagController = new SimpleAddFlagViewController(inPrimaryKeys, "Booking", null);
    addFlagController.showDialog();
  }

  /**
   * Returns actual value of a group category for the menu item.
   *
   * @return actual value of a group category for the menu item
   */
  protected String getPopupMenuGroupCategory() {
    // Menu items from this table are grouped under the Orders category.
    return "Orders";
  }

  @Override
  public boolean isAffectedByEntity(String inEntityName) {
    // The table also refreshes on changes to equipment orders and their items, besides the
    // entities the superclass already reacts to.
    return super.isAffectedByEntity(inEntityName) || "EquipmentOrderItem".equals(inEntityName)
        || "EquipmentOrder".equals(inEntityName);
  }


}
