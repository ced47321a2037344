/*
 * Serves as the table controller for equipment order items shown as a child of a parent form, and
 * supplies the create and update forms for those items. configureTableView adds an export-booking
 * service-order action only for the "BOOK" subtype. Both form commands build their views through
 * EquipmentMetafieldFormViewFactory and send their changes through OrdersDelegate's hazard-aware
 * create and update calls. The factory's layout receives the subtype and whatever parent form was
 * last passed to setParentForm, so the parent form has to be set before a form is opened. Each
 * built view also gets a hazards dialog widget, commodity and equipment-type listeners that fill
 * dependent fields, and tab flags chosen from the current user's privileges.
 */
package com.talbero.orders.ulc.server.application.controller.table;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.controller.panel.IChildPanelController;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.form.widget.ChildFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.OpenInDialogFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.form.widget.factory.AbstractFormWidgetFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.ulc.server.application.view.component.EqHazardFormWidget;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.orders.ulc.server.application.controller.form.ShowExportBookingAddServiceOrderCommand;
import com.talbero.orders.ulc.server.application.view.form.EquipmentOrderItemLayoutStrategy;
import com.talbero.security.authorization.ISuperUserManager;
import com.talbero.security.authorization.system.ISystemUserManager;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class EquipmentOrderItemChildTableViewController extends ArgoDefaultVariformChildTableViewController implements IParentMetafieldFormAware {
  /**
   * Subtype given at construction; it decides whether the service-order action is added and is
   * passed on to the form layout and the reserved-equipment child controller.
   */
  private String _subtype;
  /**
   * Parent form stored by setParentForm and read each time a form layout is created, so a later
   * call changes only forms built after it.
   */
  private IMetafieldForm _parentForm;

  public EquipmentOrderItemChildTableViewController(String inTableVariformId, String inFormVariformId, String inSubType, String inMasterRefFieldId) {
    // The table and form variform ids and the master reference field go to the base controller,
    // which uses them to tie rows to the master record.
    super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    _subtype = inSubType;
  }

  public String getEqoSubType() {
    return _subtype;
  }

  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {
    super.configureTableView(inTableView);

    // The comparison ignores case, so "book" or "Book" also gets the action, and any other
    // subtype, including null, gets none.
    if("BOOK".equalsIgnoreCase(_subtype)) {
      // The same action appears both in the row context menu and in the drop-down button pane.
      TableLocation detailsLocations = new TableLocation.TableLocationList()
              .add(TableLocation.CONTEXT_MENU)
              .add(TableLocation.DROP_DOWN_BUTTON_PANE);

      TableActionDescription addServiceOrder = new TableActionDescription();
      addServiceOrder.setName(ArgoPropertyKeys.CREATE_SERVICE_ORDER.getKey());
      addServiceOrder.setText(ArgoPropertyKeys.CREATE_SERVICE_ORDER);

      // The command receives the primary keys of the selected rows and passes them unchanged to
      // the export-booking service-order command, together with its help context and action id.
      addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.ORD_CREATE_SERVICE_ORDER_FOR_EXPORT_BOOKING,
              addServiceOrder, detailsLocations, new AbstractEntityCommand() {
        @Override
        public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
          ShowExportBookingAddServiceOrderCommand exportBkgAddServiceOrderCommand = new ShowExportBookingAddServiceOrderCommand(
                  inPrimaryKeys, "ORD071", "ordCreateServiceOrderThroughExportBooking");
          exportBkgAddServiceOrderCommand.execute();
        }

        public int getPrimaryKeySupport() {
          return 6;
        }
      });

      // The separator is added only to the context menu, placed by this action's id, to set it
      // apart there from the following entries.
      addSeparator(ArgoUserActions.ORD_CREATE_SERVICE_ORDER_FOR_EXPORT_BOOKING, TableLocation.CONTEXT_MENU);
    }
  }



  /**
   * When no form id is given, no create command is built, so the table has nothing to run for
   * creating a row.
   */
  @Nullable
  protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
    return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new EquipmentMetafieldFormViewFactory(inForm, inFormAction);
      }

      // Replaces the default submit step so that a new item is sent through the orders delegate
      // together with its hazards, not through a plain entity create.
      protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView
              inMetafieldFormView) {
        CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
          public BizResponse submit(String inEntityName, FieldChanges inChanges) {
            RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
            UserContext userContext = requestContext.getUserContext();
            // The master key is written into the changes before submitting, so each new item is
            // linked to the parent record even if the form never showed that field.
            inChanges.setFieldChange(getMasterPrimaryKeyFieldId(), getMasterPrimaryKey());
            return OrdersDelegate.createEqoiWithHazards(userContext, getMasterPrimaryKey(), inChanges);
          }
        };

        CreateFormDataCommand createCommand = new CreateFormDataCommand(inMetafieldFormView, inFormWindow);
        createCommand.setSubmitter(createSubmitter);
        return createCommand;
      }
    };
  }

  /**
   * Unlike create, this always builds a command, even for a null form id, and the row's own
   * primary key identifies the item being updated.
   */
  protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
    return new ShowUpdateFormCommand(inFormId) {
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new EquipmentMetafieldFormViewFactory(inForm, inFormAction);
      }

      protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView
              inMetafieldFormView) {
        UpdateFormDataCommand.IUpdateSubmitter updateSubmitter = new UpdateFormDataCommand.IUpdateSubmitter() {
          // No master key is added here, because an existing item already belongs to its parent.
          public BizResponse submit(String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges) {
            RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
            UserContext userContext = requestContext.getUserContext();
            return OrdersDelegate.updateEqoiWithHazards(userContext, inPrimaryKey, inChanges);
          }
        };

        UpdateFormDataCommand updateCommand = new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
        updateCommand.setSubmitter(updateSubmitter);
        return updateCommand;
      }
    };
  }

  public void setParentForm(IMetafieldForm inForm) {
    _parentForm = inForm;
  }

  public IMetafieldForm getParentForm() {
    return _parentForm;
  }

  /**
   * Both the create and the update command use this factory, so their forms share the same layout,
   * hazards widget, listeners and tab rules.
   */
  protected class EquipmentMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

    EquipmentMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
      super(inForm, inFormAction);
    }

    protected ILayoutStrategy createLayout() {
      // The subtype and parent form are read when the layout is created, not when the factory is
      // built.
      return new EquipmentOrderItemLayoutStrategy(getEqoSubType(), _parentForm);
    }

    @Override
    protected IMetafieldFormView createView() {

      // The default view is built first; the added widget factory then covers only the hazards
      // field.
      IMetafieldFormView view = super.createView();

      view.getForm().addFormWidgetFactory(new AbstractFormWidgetFactory() {
          public IFormWidget createFormWidget(FieldUsage inFieldUsage) {
              MetafieldId metafieldId = inFieldUsage.getMetafieldId();
              // Only the hazards field gets a button that opens the hazard editor in a dialog,
              // labelled to add when the value is null and to edit otherwise; every other field
              // gets null from this factory.
              if (OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO.equals(metafieldId)) {
                  OpenInDialogFormWidget openInDialogFormWidget = new OpenInDialogFormWidget(
                          new EqHazardFormWidget(inFieldUsage, true));
                  openInDialogFormWidget.setNullValueButtonLabel(InventoryPropertyKeys.LABEL_ADD_HAZARD);
                  openInDialogFormWidget.setNonNullValueButtonLabel(InventoryPropertyKeys.LABEL_EDIT_HAZARD);
                  openInDialogFormWidget.setHelpContext("INV018");
                  return openInDialogFormWidget;
              } else {
                  return null;
              }
          }
      });


      return view;
    }

    @Override
    protected void configureView(IMetafieldFormView inView) {
      // The base configuration runs first so that every widget looked up below already exists on
      // the form.
      super.configureView(inView);

      IMetafieldForm form = inView.getForm();
      // Any exception in these steps is only logged; the tab security after the try block still
      // runs.
      try {

       // With no commodity on an opened form, both temperature fields and their labels start
       // hidden; the commodity listener added below updates them on later changes.
       if (form.getFormWidget(OrdersField.EQOI_COMMODITY).getValue() == null) {
         form.getFormWidget(OrdersBizMetafield.EQOI_CMDY_MIN_TEMP).getComponent().setVisible(false);
         form.getFormWidget(OrdersBizMetafield.EQOI_CMDY_MIN_TEMP).getLabel().setVisible(false);
         form.getFormWidget(OrdersBizMetafield.EQOI_CMDY_MAX_TEMP).getComponent().setVisible(false);
         form.getFormWidget(OrdersBizMetafield.EQOI_CMDY_MAX_TEMP).getLabel().setVisible(false);
       }

       // The reserved-equipment child table learns this controller's subtype, but only when that
       // widget exists and its controller is of the expected class.
       ChildFormWidget formWidget = (ChildFormWidget) form.getFormWidget(OrdersBizMetafield.EQOI_RESERV_EQUIPMENT_TABLE_KEY);
       if (formWidget != null) {
         IChildPanelController controller = formWidget.getChildPanelController();
         if (controller instanceof ReservedEquipmentChildTableViewController) {
           ReservedEquipmentChildTableViewController reservedEquipmentChildTableViewController = (ReservedEquipmentChildTableViewController) controller;
           reservedEquipmentChildTableViewController.setSubtype(getEqoSubType());
         }
       }

       createCommodityListener(form);

       createEquipTypeListener(form);
      }catch (Exception e) {
       LOGGER.error("configureView in EquipmentOrderItemChildTableViewController: " + e.toString());
      }

      // This cast assumes the layout is the one created by createLayout above.
      EquipmentOrderItemLayoutStrategy layout = (EquipmentOrderItemLayoutStrategy) inView.getForm().getLayout();
      secureOrderTabs(layout);

    }
  }

  /**
   * Sets four tab flags on the layout, reading each deny privilege so that holding it turns the
   * tab off and lacking it turns the tab on; for example, a user who holds the booking deny-ranges
   * privilege gets the booking serial-ranges tab turned off.
   */
  private static void secureOrderTabs(EquipmentOrderItemLayoutStrategy inLayout) {

    UserContext uc = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();

    // System users and super users keep the layout's default tab settings.
    ISystemUserManager systemUserMgr = (ISystemUserManager) PortalApplicationContext.getBean("systemUserManager");
    if (!systemUserMgr.isSystemUser(uc.getUserId())) {

      ISuperUserManager superUserMgr = (ISuperUserManager) PortalApplicationContext.getBean("superAdminRoleVoter");
      // Both managers are fetched from the application context by bean name, and a super user,
      // like a system user, skips all four settings.
      if (!superUserMgr.isSuperUser(uc.getUserId())) {

        if (ArgoPrivs.BOOKING_EQUIPMENT_DENY_RANGES.isAllowed(uc)) {
          inLayout.setIsSerialRangesTabAllowedForBooking(false);
        }
        else {
          inLayout.setIsSerialRangesTabAllowedForBooking(true);
        }
        if (ArgoPrivs.BOOKING_EQUIPMENT_DENY_RESERVED.isAllowed(uc)) {
          inLayout.setIsReservedEquipmentTabAllowedForBooking(false);
        }  else {
          inLayout.setIsReservedEquipmentTabAllowedForBooking(true);
        }
        if (ArgoPrivs.EDO_EQUIPMENT_DENY_RANGES.isAllowed(uc)) {
          inLayout.setIsSerialRangesTabAllowedForEdo(false);
        }  else {
          inLayout.setIsSerialRangesTabAllowedForEdo(true);
        }
        if (ArgoPrivs.EDO_EQUIPMENT_DENY_RESERVED.isAllowed(uc)) {
          inLayout.setIsReservedEquipmentTabAllowedForEdo(false);
        }  else {
          inLayout.setIsReservedEquipmentTabAllowedForEdo(true);
        }
      }
    }
  }
  /**
   * Copies ISO group, nominal length and nominal height from the chosen equipment type into the
   * item's ISO group, size and height fields each time the type changes.
   */
  private void createEquipTypeListener(IMetafieldForm inForm) {

    // The widget is looked up once; if the form has no equipment-type field, no listener is added.
    final IFormWidget eqTypeWidget = inForm.getFormWidget(OrdersField.EQOI_SAMPLE_EQUIP_TYPE);

    if (eqTypeWidget != null) {
      eqTypeWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
        @Override
        public void safeValueChanged(FormValueEvent inEvent) {
          Serializable equipTypeGkey = (Serializable) eqTypeWidget.getValue();
          // Clearing the equipment type leaves the three copied fields holding their last values.
          if (equipTypeGkey == null) {
            return;
          }
          MetafieldIdList fieldList = new MetafieldIdList();
          fieldList.add(ArgoRefField.EQTYP_ISO_GROUP);
          fieldList.add(ArgoRefField.EQTYP_NOMINAL_LENGTH);
          fieldList.add(ArgoRefField.EQTYP_NOMINAL_HEIGHT);

          // A single lookup of the EquipType entity by its key fetches all three fields together.
          ValueHolder vao = ViewHelper.getEntityFieldValues("EquipType", equipTypeGkey, fieldList, false);
          setFormWidgetValue(inForm, OrdersField.EQOI_EQ_ISO_GROUP, ArgoRefField.EQTYP_ISO_GROUP, vao);
          setFormWidgetValue(inForm, OrdersField.EQOI_EQ_SIZE, ArgoRefField.EQTYP_NOMINAL_LENGTH, vao);
          setFormWidgetValue(inForm, OrdersField.EQOI_EQ_HEIGHT, ArgoRefField.EQTYP_NOMINAL_HEIGHT, vao);

        }
      });
    }
  }

  /**
   * Copies one value from the lookup result into one form field, skipping fields the form does not
   * contain; a null value in the result is still written and clears the field.
   */
  private void setFormWidgetValue(IMetafieldForm inForm, MetafieldId inFormFieldId, MetafieldId inVaoFieldId, ValueHolder inVao) {
    Object value = inVao.getFieldValue(inVaoFieldId);
    IFormWidget fieldWidget = inForm.getFormWidget(inFormFieldId);
    if (fieldWidget != null) {
      fieldWidget.setValue(value);
    }
  }


  /**
   * Keeps the temperature fields and description in step with the chosen commodity by fetching the
   * commodity's minimum and maximum temperature and its description each time the value changes.
   */
  private void createCommodityListener(final IMetafieldForm inForm) {

    // All four widgets are looked up once here and captured by the listener, so later changes to
    // the form's widgets are not seen.
    final IFormWidget commodityWidget = inForm.getFormWidget(OrdersField.EQOI_COMMODITY);
    final IFormWidget minTempWidget = inForm.getFormWidget(OrdersBizMetafield.EQOI_CMDY_MIN_TEMP);
    final IFormWidget maxTempWidget = inForm.getFormWidget(OrdersBizMetafield.EQOI_CMDY_MAX_TEMP);
    final IFormWidget commoditydescWidget = inForm.getFormWidget(OrdersField.EQOI_COMMODITY_DESC);

    commodityWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

      @Override
      public void safeValueChanged(FormValueEvent inEvent) {

        if (commodityWidget.getValue() != null) {
          Serializable cmdyGkey = (Serializable) commodityWidget.getValue();
          MetafieldIdList argoFields = new MetafieldIdList();
          argoFields.add(ArgoRefField.CMDY_TEMP_MIN);
          argoFields.add(ArgoRefField.CMDY_TEMP_MAX);
          argoFields.add(ArgoRefField.CMDY_DESCRIPTION);

          // The temperatures are read as Double and the description as String from this single
          // Commodity lookup.
          ValueHolder values = ViewHelper.getEntityFieldValues("Commodity", cmdyGkey, argoFields, true);
          Double mintemp = (Double) values.getFieldValue(ArgoRefField.CMDY_TEMP_MIN);
          Double maxtemp = (Double) values.getFieldValue(ArgoRefField.CMDY_TEMP_MAX);
          String cmdydesc = (String) values.getFieldValue(ArgoRefField.CMDY_DESCRIPTION);

          // Each temperature is handled on its own: a commodity with only a minimum shows the
          // minimum field and hides the maximum one.
          if (mintemp != null) {
            displayComponents(minTempWidget, mintemp);
          } else {
            hideComponents(minTempWidget);
          }

          if (maxtemp != null) {
            displayComponents(maxTempWidget, maxtemp);
          } else {
            hideComponents(maxTempWidget);
          }

          // A missing description leaves whatever is in the description field, whether the user
          // typed it or an earlier commodity filled it in.
          if (cmdydesc != null) {
            commoditydescWidget.setValue(cmdydesc);
          }
        } else {
          // Removing the commodity hides both temperatures but leaves the description text in
          // place.
          hideComponents(minTempWidget);
          hideComponents(maxTempWidget);
        }
      }
    });
  }

  /**
   * Hides both the field and its label and disables the field, so a hidden temperature cannot be
   * edited.
   */
  private void hideComponents(IFormWidget inFormWidget) {
    inFormWidget.getComponent().setVisible(false);
    inFormWidget.getLabel().setVisible(false);
    inFormWidget.setEnabled(false);
  }

  /**
   * Shows the label and field with the fetched value but keeps the field disabled, so temperatures
   * shown here are read-only and come only from the commodity.
   */
  private void displayComponents(IFormWidget inFormWidget, Object inValue) {
    inFormWidget.getLabel().setVisible(true);
    inFormWidget.getComponent().setVisible(true);
    inFormWidget.setValue(inValue);
    inFormWidget.setEnabled(false);
  }

  /**
   * Used only by configureView to log the exception text, so a failure there is recorded without
   * stopping the form from opening.
   */
  private static final Logger LOGGER = Logger.getLogger(EquipmentOrderItemChildTableViewController.class);

}
