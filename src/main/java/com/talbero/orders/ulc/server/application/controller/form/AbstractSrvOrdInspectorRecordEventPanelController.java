/*
 * Builds, on first request, a dialog for recording a service event against service order items and
 * sends the entered data to the server. getPanel calls initIfNeeded, which runs createView only
 * while _panel is null. createView lays out an event type selection panel, a field update panel
 * and a button row, looks up the event type of the first item service type, and loads that type's
 * update fields from the server. OK validates the field changes and the quantity, then calls
 * recordEventToServiceable. That call sends the ordRecordServiceEvent request, and the dialog
 * closes and a CustomQueryResultUiEvent is sent only when the response has no error.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.argo.ulc.server.application.controller.form.FieldUpdatePanelController;
import com.talbero.argo.ulc.server.application.controller.form.IFieldUpdateController;
import com.talbero.argo.ulc.server.application.controller.table.CustomQueryResultUiEvent;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.view.IDescriptionDefinition;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractPanelController;
import com.talbero.framework.ulc.server.application.help.HelpManager;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.talbero.framework.ulc.server.application.view.panel.IPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.ulc.server.extension.ULCHelp;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.services.ServicesField;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCFiller;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.util.Dimension;

import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for Inspector panels that present the UX for entering event data and then
 * calling the GeneralReference "ordRecordServiceEvent" to create the event.
 *
 */
public abstract class AbstractSrvOrdInspectorRecordEventPanelController extends AbstractPanelController {

  /**
   * Our constructor.
   *
   * @param inGkeys
   * @param inBaseEntity
   */
  public AbstractSrvOrdInspectorRecordEventPanelController(Serializable[] inGkeys, String inBaseEntity) {
    _baseEntity = inBaseEntity;
    _gkeys = inGkeys;
    // Fixed form id: it selects the help topic for the Help button and builds the dialog title
    // key.
    _formId = "ARG056";
  }

  /**
   * Method for your sub-class to set the serviceables tat you want to get events for.
   * @param inBizRequest
   */

  protected abstract void setGetServcieableTargetMethod(BizRequest inBizRequest);

  /**
   * {@inheritDoc}
   */
  public final IPanel getPanel() {
    // The first call builds the dialog; later calls return the same panel.
    initIfNeeded();
    return _panel;
  }

  /**
   * if _panel is null, calls createView to generate a new _panel
   */
  protected final void initIfNeeded() {
    if (_panel == null) {
      createView();
    }
  }


  /**
   * Will create the panel and listeners to use for the inspectors.
   */
  private void createView() {
    // Final so the OK listener can read the quantity, unit, order and equipment widgets it owns.
    final ItemServiceTypeSelectionPanelController eventTypeSelectionCont = new ItemServiceTypeSelectionPanelController(_serviceables,_gkeys);
    // Kept in a field because recordEventToServiceable later reads the entered field changes from
    // it.
    _fieldChangesCont = new FieldUpdatePanelController(null, new Dimension(300,300));


    // this pane provides the two components - the panel for EventType selection
    // (ItemServiceTypeSelectionPanelController) and the panel for update the fields
    // (FieldUpdatePanelController)
    ULCBorderLayoutPane mainPane = new ULCBorderLayoutPane();
    ULCComponent eventTypeComp = eventTypeSelectionCont.getPanel().getComponent();
    ULCContainer fieldUpdateComp = (ULCContainer)_fieldChangesCont.getPanel().getComponent();

    ViewHelper.attachTitledBorder(fieldUpdateComp, ArgoPropertyKeys.FIELD_UPDATES);
    mainPane.add(eventTypeComp, ULCBorderLayoutPane.NORTH);
    mainPane.add(fieldUpdateComp, ULCBorderLayoutPane.CENTER);
    // createButtonPane creates the three buttons, so it must run before listeners and help are
    // attached to them below.
    mainPane.add(createButtonPane(), ULCBorderLayoutPane.SOUTH);


    _cancelButton.addActionListener(new AbstractCarinaActionListener() {
      public void safeActionPerformed(ActionEvent inEvent) {
        // Cancel only hides the dialog; nothing is sent to the server.
        _panel.getComponent().setVisible(false);
      }
    });

      // _okButton will apply the changes and give us a chance to do our own processing.
    _okButton.setEnabled(true);
    _okButton.addActionListener(new AbstractCarinaActionListener() {
      public void safeActionPerformed(ActionEvent inEvent) {
        Double quantity = null;
        ServiceQuantityUnitEnum quantityUnit = null;
        // Left unassigned here: the only path to the recording call passes through the whole try
        // block, since the catch returns.
        Serializable serOrdGkey;
        Serializable unitGkey;
        try {
          // call the _fieldChangesCont to validate the changes.
          _fieldChangesCont.validateUpdateFields();

          // save the values off for recordEventToServiceable
          quantity = (Double) eventTypeSelectionCont.getEventQuantityWidget().getValue();
          // Quantity and unit may each be null. A quantity of 2.0 with no unit makes
          // validateQuantityFields throw, the catch shows a validation error and the dialog stays
          // open; no quantity passes whatever the unit.
          quantityUnit = (ServiceQuantityUnitEnum) eventTypeSelectionCont.getEventQuantityUnitWidget().getValue();
          // Read straight from the selection controller's field; it becomes the service order key
          // of the request.
          serOrdGkey = eventTypeSelectionCont._evntTypeOrder;

            // do our own validation
          validateQuantityFields(quantity, quantityUnit);

          // Read only after both validations have passed.
          unitGkey = (Serializable) eventTypeSelectionCont.getEquipmentNbrWidget().getValue();
        } catch (BizViolation bv) {
          // Any BizViolation from field or quantity validation is shown as one validation error,
          // and nothing is sent.
          MessageDialog.showMessageDialog(new MetafieldUserMessageImp(bv), null, FrameworkUiPropertyKeys.ERROR__VALIDATION_ERROR);
          return;
        }

        // The dialog stays open, with no success message, when the server response carries
        // errors; recordEventToServiceable has shown them.
        if (!recordEventToServiceable(quantity, quantityUnit, serOrdGkey, unitGkey)) {
          return;
        }

        _panel.getComponent().setVisible(false);
        PropertyKey message = ArgoPropertyKeys.EVENT_RECORDED_SUCCESSFULLY;
        ControllerHelper.setStatusBarMessage(message);
        // The anonymous listener itself is passed as the event source.
        CustomQueryResultUiEvent.sendEvent(this);
      }
    });

    // Called with null first, before the event type is known; the call after getUpdateFields
    // passes the loaded fields.
    _fieldChangesCont.resetUpdateFieldWidgets(null);

    // The selection controller's key array must be non-empty; when several items are selected,
    // only the first key's item service type decides the event type for all of them.
    Long evnttypgkey = (Long) ViewHelper.getEntityFieldValue("ItemServiceType", eventTypeSelectionCont._gkeys[0], OrdersField.ITMSRVTYP_EVENT_TYPE);
    String evntTypeId = (String) ViewHelper.getEntityFieldValue("EventType", evnttypgkey, ServicesField.EVNTTYPE_ID);
    // Must be set before getUpdateFields, which sends it to the server.
    _eventTypeId = evntTypeId;
    final ValueHolder[] updateFields = getUpdateFields();
    _fieldChangesCont.resetUpdateFieldWidgets(updateFields);
    _okButton.setEnabled(true);

    //Add help info
    ULCHelp ulcHelp = HelpManager.getHelp();
    ulcHelp.enableHelpOnButton(_helpButton, _formId);
    String title = ViewHelper.createFormViewTitle(new IDescriptionDefinition() {
      public String getId() {
        return _formId;
      }
      public PropertyKey getTitle() {
        // With the fixed form id the key becomes "variform.ARG056.title".
        String titleKey = "variform." + _formId + ".title";
        return PropertyKeyFactory.valueOf(titleKey);
      }
    }, FormAction.CREATE);

    final ULCComponent superPane = ViewHelper.createDialog(mainPane, title, true);

    superPane.setName("recordEvent");

    // Assigned last: if anything above throws, _panel stays null and the next getPanel call runs
    // createView again.
    _panel = new AbstractPanel() {
      public ULCComponent getComponent() {
        return superPane;
      }
    };
  }

  /**
   *
   * @param inQuantity
   * @param inUom
   * @throws BizViolation - if inQuantity is given without a unit
   */
  private void validateQuantityFields(Double inQuantity, ServiceQuantityUnitEnum inUom) throws BizViolation {
    //A quantity requires a unit
    if (inQuantity != null) {
      // Only a quantity without a unit is rejected; a unit without a quantity, or neither, passes.
      if (inUom == null) {
        throw BizViolation.create(ArgoPropertyKeys.EVENT_QUANTITY_WITHOUT_UNIT_DEFINED, null);
      }
    }
  }

  /**
   * Called to make the call to ordRecordServiceEvent.
   *
   * @param inQuantity
   * @param inQuantityUnitKey
   * @param inSerOrdGkey
   * @param inBizUnitGkey
   */
  private boolean recordEventToServiceable(Double inQuantity, ServiceQuantityUnitEnum inQuantityUnitKey,
                                        Serializable inSerOrdGkey, Serializable inBizUnitGkey) {
    LOGGER.info("recordEventToServiceable: ");

    if (_verifiedServiceables == null) {
    }

    // The map is cast to Serializable below, so its implementation must be serializable or the
    // cast fails.
    Map updateFields = _fieldChangesCont.getUpdateFields();

    UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
    BizRequest req = new BizRequest(requestContext.getUserContext());

    // The event type id string goes under the event type gkey field id; the order and unit keys
    // come from the selection widgets.
    req.setParameter(ServicesField.EVNTTYPE_GKEY.getFieldId(), _eventTypeId);
    req.setParameter(OrdersField.SRVO_GKEY.getFieldId(), inSerOrdGkey);
    req.setParameter(OrdersBizMetafield.SRVO_UNIT.getFieldId(), inBizUnitGkey);
    req.setParameter(ArgoBizMetafield.EVENT_MUTATED_FIELDS.getFieldId(), (Serializable) updateFields);
    req.setParameter(ArgoBizMetafield.EVENT_QUANTITY.getFieldId(), inQuantity);
    req.setParameter(ArgoBizMetafield.EVENT_QUANTITY_UNIT.getFieldId(), inQuantityUnitKey);

    BizResponse response = CrudDelegate.executeBizRequest(req, "ordRecordServiceEvent");

    // Severe messages are shown here, so the caller only decides whether to close; the result is
    // true only when the response carries no error.
    ViewHelper.displayMessagesIfNeeded(response, MessageLevel.SEVERE, null, ArgoPropertyKeys.EVENT_TYPE_NOT_APPLICABLE_TITLE);
    return !response.hasError();
  }

  /**
   * Returns an updateFields object according to the inspectable selected.
   *
   * @return an updateFields object for the given _eventTypeId
   */
  private ValueHolder[] getUpdateFields() {
    LOGGER.info("getUpdateFields: ");

    if (_verifiedServiceables == null) {
    }

    UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();

    BizRequest req = new BizRequest(requestContext.getUserContext());
    req.setParameter(ArgoBizMetafield.EVENT_TYPE_ID.getFieldId(), _eventTypeId);
    req.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), _verifiedServiceables);

    BizResponse response = CrudDelegate.executeBizRequest(req, "argGetEventTypeUpdateFields");
    ViewHelper.displayMessagesIfNeeded(response, MessageLevel.SEVERE, null, ArgoPropertyKeys.EVENT_TYPE_UPDATE_FIELDS_CANT_BE_LOADED);

    QueryResult result = response.getQueryResult();
    // The array is sized to the total count and filled at absolute result positions; for first 0,
    // last 4 and total 5, holders land at indexes 0 through 4.
    ValueHolder[] valueHolders = new ValueHolder[result.getTotalResultCount()];
    for (int i = result.getFirstResult(); i <= result.getLastResult() ; i++) {
        valueHolders[i] = result.getValueHolder(i);
    }
    return valueHolders;
  }

  private ULCBoxPane createButtonPane() {
    // The filler expands to take the spare width, pushing OK, Cancel and Help to the right edge in
    // that order.
    ULCBoxPane pane = new ULCBoxPane(4, 1);

    _cancelButton = ViewHelper.createCancelButton();
    _okButton = ViewHelper.createOkButton();
    _helpButton = ViewHelper.createHelpButton();


    pane.add(ULCBoxPane.BOX_EXPAND_CENTER, new ULCFiller());
    pane.add(ULCBoxPane.BOX_RIGHT_CENTER, _okButton);
    pane.add(ULCBoxPane.BOX_RIGHT_CENTER, _cancelButton);
    pane.add(ULCBoxPane.BOX_RIGHT_CENTER, _helpButton);

    return pane;
  }


  private static final Logger LOGGER = Logger.getLogger(AbstractSrvOrdInspectorRecordEventPanelController.class);

  ////////////////////////////////////////////////////////////////////////
  // defined for immediate access

  protected Serializable[] _gkeys;
  protected String _baseEntity;
  protected IFieldUpdateController _fieldChangesCont;
  /**
   * Read once, when createView builds the selection panel; reassigning it afterwards does not
   * affect the built panel.
   */
  protected LogicalEntityIdentifier[] _serviceables;
  /**
   * Sent with the event type id when the event type's update fields are loaded.
   */
  protected LogicalEntityIdentifier[] _verifiedServiceables;
  // The id of the event type that we have selected
  protected String _eventTypeId;

  private ULCButton _cancelButton;
  private ULCButton _okButton;
  private ULCButton _helpButton;

  /**
   * Null until createView completes; initIfNeeded uses it as the built flag.
   */
  private IPanel _panel;
  private String _formId;
}
