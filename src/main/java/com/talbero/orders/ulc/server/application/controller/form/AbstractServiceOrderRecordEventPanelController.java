/*
 * Builds a dialog for recording an event against a service order, with an event-type selection
 * panel on top, a field-update panel in the centre and OK/Cancel/Help buttons below. The view is
 * built lazily on the first getPanel call. Picking an event type asks the server
 * (argGetEventTypeUpdateFields) for that type's updatable fields, loads them into the field-update
 * panel and enables OK. OK validates the field updates and the quantity, then sends
 * ordRecordServiceEvent with the first gkey as the service order, plus an optional unit and
 * carrier visit gkey. The dialog hides only when the response has no error, and subclasses supply
 * the carrier-visit hooks.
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
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.controller.panel.AbstractPanelController;
import com.talbero.framework.ulc.server.application.help.HelpManager;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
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
import org.jetbrains.annotations.Nullable;

public abstract class AbstractServiceOrderRecordEventPanelController extends AbstractPanelController {

    /**
     * The form id is fixed here and drives both the help topic and the title key, so all
     * subclasses share one form id; _serviceables is not set by this constructor.
     */
    public AbstractServiceOrderRecordEventPanelController(Serializable[] inGkeys, String inBaseEntity) {
        super();
        _baseEntity = inBaseEntity;
        _gkeys = inGkeys;
        _formId = "ORD086";

    }

    abstract protected void setGetServcieableTargetMethod(BizRequest inRequest);

    /**
     * The first call builds the dialog and every later call returns that same panel, so state such
     * as the chosen event type survives hiding and reshowing.
     */
    public final IPanel getPanel() {
        initIfNeeded();
        return _panel;
    }

    protected final void initIfNeeded() {
        if (_panel == null) {
            createView();
        }
    }

    /**
     * Default for ordinary service orders; subclasses return TRUE for carrier-visit orders, and
     * the selection panel reads this through isCvSrvo.
     */
    protected Boolean isCarrierVisitSrvOrder() {
        return Boolean.FALSE;
    }

    private void createView() {
        // The anonymous subclass forwards isCvSrvo to this controller so a subclass override
        // reaches the selection panel; _serviceables is read here, so it must be assigned before
        // the first getPanel call.
        final SrvOrdEventTypeSelectionPanelController eventTypeSelectionCont = new SrvOrdEventTypeSelectionPanelController(
                _serviceables, _gkeys) {
            @Override
            protected Boolean isCvSrvo() {
                return isCarrierVisitSrvOrder();
            }

        };

        // Starts with no update fields; its widgets are replaced each time the event type changes.
        _fieldChangesCont = new FieldUpdatePanelController(null, new Dimension(300, 300));

        ULCBorderLayoutPane mainPane = new ULCBorderLayoutPane();

        final ULCComponent eventTypeComp = eventTypeSelectionCont.getPanel().getComponent();
        // The cast assumes the field-update panel's component is a container, because
        // attachTitledBorder is applied to it.
        final ULCContainer fieldUpdateComp = (ULCContainer) _fieldChangesCont.getPanel().getComponent();

        ViewHelper.attachTitledBorder(fieldUpdateComp, ArgoPropertyKeys.FIELD_UPDATES);

        mainPane.add(eventTypeComp, ULCBorderLayoutPane.NORTH);
        mainPane.add(fieldUpdateComp, ULCBorderLayoutPane.CENTER);
        // createButtonPane assigns the three button fields, so it must run before the listeners
        // below are attached, otherwise those fields would still be null.
        mainPane.add(createButtonPane(), ULCBorderLayoutPane.SOUTH);

        _cancelButton.addActionListener(new AbstractCarinaActionListener() {
            @Override
            public void safeActionPerformed(ActionEvent inEvent) {
                // Cancel only hides the dialog and does not discard the panel, so the next
                // getPanel shows the same dialog with its previous selections.
                _panel.getComponent().setVisible(false);
            }
        });

        // OK stays disabled until an event type is chosen, because _eventTypeId is null until the
        // type listener runs.
        _okButton.setEnabled(false);
        _okButton.addActionListener(new AbstractCarinaActionListener() {
            @Override
            public void safeActionPerformed(ActionEvent inEvent) {
                final Double quantity;
                final ServiceQuantityUnitEnum quantityUnit;
                final Serializable serOrdGkey;
                Serializable unitGkey = null; //Unit can be empty when there is no equipment widget

                try {
                    // Field updates are validated before the quantity; any BizViolation from these
                    // steps shows a validation error and returns with the dialog still open.
                    _fieldChangesCont.validateUpdateFields();

                    quantity = (Double) eventTypeSelectionCont.getEventQuantityWidget().getValue();
                    quantityUnit = (ServiceQuantityUnitEnum) eventTypeSelectionCont.getEventQuantityUnitWidget().getValue();
                    // The first gkey is taken as the service order gkey; any further gkeys are not
                    // sent.
                    serOrdGkey = _gkeys[0];
                    validateQuantityFields(quantity, quantityUnit);
                    // When the selection panel has no equipment widget, unitGkey stays null and
                    // the request carries a null unit.
                    if (eventTypeSelectionCont.getEquipmentNbrWidget() != null) {
                        unitGkey = (Serializable) eventTypeSelectionCont.getEquipmentNbrWidget().getValue();
                    }
                } catch (BizViolation bv) {
                    MessageDialog.showMessageDialog(new MetafieldUserMessageImp(bv), null,
                            FrameworkUiPropertyKeys.ERROR__VALIDATION_ERROR);
                    return;
                }

                // The dialog is hidden and success reported only when the server recorded the
                // event; severe messages are shown inside recordEventToServiceable and keep it open.
                if (!recordEventToServiceable(quantity, quantityUnit, serOrdGkey, unitGkey, getCvGkey())) {
                    return;
                }
                // Reached only after a successful record, so the status bar message and refresh
                // event never follow a failed request.
                _panel.getComponent().setVisible(false);
                PropertyKey message = ArgoPropertyKeys.EVENT_RECORDED_SUCCESSFULLY;
                ControllerHelper.setStatusBarMessage(message);
                CustomQueryResultUiEvent.sendEvent(this);
            }

        });

        final IFormWidget eventTypeWidget = eventTypeSelectionCont.getEventTypesWidget();
        eventTypeWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            @Override
            public void safeValueChanged(FormValueEvent inEvent) {
                // Clears the previous type's widgets before the server call, so fields from the
                // old event type are not shown alongside the new ones.
                _fieldChangesCont.resetUpdateFieldWidgets(null);
                _eventTypeId = (String) eventTypeWidget.getValue();
                final ValueHolder[] updateFields = getUpdateFields();
                _fieldChangesCont.resetUpdateFieldWidgets(updateFields);
                // Any value change on the event-type widget enables OK, after the new update
                // fields have been loaded.
                _okButton.setEnabled(true);
            }
        });

        final ULCHelp ulcHelp = HelpManager.getHelp();
        // Help is keyed by the same form id used for the title.
        ulcHelp.enableHelpOnButton(_helpButton, _formId);

        String title = ViewHelper.createFormViewTitle(new IDescriptionDefinition() {
            public String getId() {
                return _formId;
            }

            public PropertyKey getTitle() {
                // The key is built from the form id, so with the id set in the constructor it
                // reads "variform.ORD086.title".
                final String titleKey = "variform." + _formId + ".title";
                return PropertyKeyFactory.valueOf(titleKey);
            }
        }, FormAction.CREATE);

        final ULCComponent superPane = ViewHelper.createDialog(mainPane, title, true);
        superPane.setName("recordEvent");

        // Wraps the dialog in a panel; a non-null _panel is what initIfNeeded checks to skip
        // rebuilding.
        _panel = new AbstractPanel() {
            @Override
            public ULCComponent getComponent() {
                return superPane;
            }
        };
    }

    /**
     * Rejects a quantity without a unit, for example 5.0 with a null unit throws, while a unit
     * without a quantity or both values null pass.
     */
    private void validateQuantityFields(Double inQuantity, ServiceQuantityUnitEnum inQuantityUnit)
            throws BizViolation {

        if (inQuantity != null && inQuantityUnit == null) {
            throw BizViolation.create(ArgoPropertyKeys.EVENT_QUANTITY_WITHOUT_UNIT_DEFINED, null);
        }
    }

    /**
     * Null for ordinary service orders; subclasses return the carrier visit gkey, which is sent as
     * the CVSO_CARRIER_VISIT parameter.
     */
    @Nullable
    protected Serializable getCvGkey() {
        return null;
    }

    /**
     * Packs the event type, service order, carrier visit, unit, mutated field map, quantity and
     * unit into one request, shows any SEVERE messages under the not-applicable title, and returns
     * true only when the response has no error.
     */
    private boolean recordEventToServiceable(Double inQuantity, ServiceQuantityUnitEnum inQuantityUnitKey,
                                          Serializable inSerOrdGkey, Serializable inBizUnitGkey,
                                          final Serializable inCvGkey) {
        LOGGER.info("recordEventToServiceable: ");
        if (_verifiedServiceables == null) {
        }

        final Map updateFields = _fieldChangesCont.getUpdateFields();
        final UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
        BizRequest req = new BizRequest(requestContext.getUserContext());
        req.setParameter(ServicesField.EVNTTYPE_GKEY.getFieldId(), _eventTypeId);
        req.setParameter(OrdersField.SRVO_GKEY.getFieldId(), inSerOrdGkey);
        req.setParameter(OrdersField.CVSO_CARRIER_VISIT.getFieldId(), inCvGkey);
        req.setParameter(OrdersBizMetafield.SRVO_UNIT.getFieldId(), inBizUnitGkey);
        // The cast requires the map from the field-update controller to be Serializable so it can
        // travel in the request.
        req.setParameter(ArgoBizMetafield.EVENT_MUTATED_FIELDS.getFieldId(), (Serializable) updateFields);
        req.setParameter(ArgoBizMetafield.EVENT_QUANTITY.getFieldId(), inQuantity);
        req.setParameter(ArgoBizMetafield.EVENT_QUANTITY_UNIT.getFieldId(), inQuantityUnitKey);
        BizResponse response = CrudDelegate.executeBizRequest(req, "ordRecordServiceEvent");
        ViewHelper.displayMessagesIfNeeded(response,
                MessageLevel.SEVERE, null, ArgoPropertyKeys.EVENT_TYPE_NOT_APPLICABLE_TITLE);
        return !response.hasError();
    }

    /**
     * Loads the update fields for the current _eventTypeId and _verifiedServiceables; the array is
     * sized by the total count and filled from the first to the last result index, so first 0,
     * last 2 and total 3 fill slots 0 to 2.
     */
    private ValueHolder[] getUpdateFields() {
        LOGGER.info("getUpdateFields: ");
        if (_verifiedServiceables == null) {
        }
        final UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
        BizRequest req = new BizRequest(requestContext.getUserContext());
        req.setParameter(ArgoBizMetafield.EVENT_TYPE_ID.getFieldId(), _eventTypeId);
        req.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), _verifiedServiceables);
        BizResponse response = CrudDelegate.executeBizRequest(req, "argGetEventTypeUpdateFields");
        // SEVERE messages are shown under the "update fields can't be loaded" title before the
        // result is read.
        ViewHelper.displayMessagesIfNeeded(response, MessageLevel.SEVERE, null, ArgoPropertyKeys.EVENT_TYPE_UPDATE_FIELDS_CANT_BE_LOADED);
        final QueryResult result = response.getQueryResult();
        ValueHolder[] valueHolders = new ValueHolder[result.getTotalResultCount()];

        for (int i = result.getFirstResult(); i <= result.getLastResult(); i++) {
            valueHolders[i] = result.getValueHolder(i);
        }
        return valueHolders;
    }

    private ULCBoxPane createButtonPane() {
        // Four columns in one row, where the expanding filler takes the free space on the left and
        // pushes OK, Cancel and Help to the right in that order.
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

    private static final Logger LOGGER = Logger.getLogger(AbstractServiceOrderRecordEventPanelController.class);

    /**
     * Gkeys of the entities from which this screen was opened.
     */
    protected Serializable[] _gkeys;  //gkeys[] with the 0 index belonging to serOrdGkey
    protected String _baseEntity;
    protected IFieldUpdateController _fieldChangesCont;
    /**
     * All serviceables selected for the particular event.
     */
    protected LogicalEntityIdentifier[] _serviceables;
    /**
     * Sent as the SERVICEABLES parameter when loading an event type's update fields.
     */
    protected LogicalEntityIdentifier[] _verifiedServiceables;

    /**
     * Set from the event-type widget on each change and read by both the update-field request and
     * the record request.
     */
    protected String _eventTypeId;

    private ULCButton _cancelButton;
    private ULCButton _okButton;
    private ULCButton _helpButton;
    /**
     * Null until createView runs.
     */
    private IPanel _panel;
    private String _formId;

}
