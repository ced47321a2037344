/*
 * Records a service event against a cargo work order item, found by the first gkey in the form's
 * "source" attribute. initForm refuses to open the form when that item is COMPLETED. setValues
 * loads the item's event type, bill of lading, BL item and lot, fills and mostly locks those
 * widgets, and sets defaults for quantity unit and applied date. On save, a listener asks for
 * confirmation when the event type is built-in, then runs the submit command. That command copies
 * widget values and field changes into a BizRequest with an "Event" crud operation scoped to the
 * item's order. The item gkey is not stored in a field; each step reads it again from the
 * attribute.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.web.ArgoGuiMetafield;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.api.CargoCompoundField;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.web.OrdersGuiMetafield;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Form controller for recording a service event against
 * a cargo work order item
 *
 */

public class WorkOrderItemRecordEventFormController extends FormController {

    /**
     * Overridden to show error message and do nothing if order item status is COMPLETED
     *
     * @return false if the order item is completed, otherwise the result of the default initialization
     */
    @Override
    public boolean initForm() {
        ServiceOrderStatusEnum orderStatusEnum = (ServiceOrderStatusEnum) FrameworkPresentationUtils.getEntityFieldValue("CargoWorkOrderItem", getOrderItemGkey(), OrdersField.CRGWOI_STATUS);
        // The comparison is made on the constant, so a null status does not throw and falls
        // through to the default initialization.
        if (ServiceOrderStatusEnum.COMPLETED.equals(orderStatusEnum)) {
            // The item's status is passed as the violation's parameter. Returning false after the
            // dialog stops the form from opening.
            MessageDialog.showMessageDialog(BizViolation.create(OrdersPropertyKeys.ERRKEY_CRGWOI_COMPLETED_CAN_NOT_RECORD_SERVICE_EVENT, null, orderStatusEnum),
                    null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
            return false;
        } else {
            return super.initForm();
        }
    }

    /**
     * @return true if the selected event type is a built-in event type
     */
    private boolean isBuiltInEventType() {
        // The widget's value is the gkey of the selected event type, which is then looked up on
        // the EventType entity.
        ICarinaLovWidget eventTypesWidget = (ICarinaLovWidget) getFormWidget(OrdersGuiMetafield.CRGWOI_EVNT_TYP);
        if (eventTypesWidget != null && eventTypesWidget.getValue() != null) {
            Serializable evntTypeGkey = (Serializable) eventTypesWidget.getValue();
            if (evntTypeGkey != null) {
                return (Boolean) FrameworkPresentationUtils.getEntityFieldValue("EventType", evntTypeGkey, ServicesField.EVNTTYPE_IS_BUILT_IN_EVENT);
            }
        }
        // Returns false when the widget is absent or has no selection, so the save listener
        // submits without asking.
        return false;
    }

    /**
     * Adds a listener to the save button that asks for confirmation
     * before recording a built-in event type
     *
     * @param inSaveButton save button for this form
     */
    protected void addSaveButtonListener(CarinaButton inSaveButton) {
        // The confirming listener is attached only when the form has an event type widget.
        final ICarinaLovWidget eventTypesWidget = (ICarinaLovWidget) getFormWidget(OrdersGuiMetafield.CRGWOI_EVNT_TYP);
        if (eventTypesWidget != null) {
            inSaveButton.addListener(new AbstractCarinaEventListener() {
                protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                    // The command and the attributes map are built before any dialog opens,
                    // because the YES callback runs later and must submit the same data. Copying
                    // into a new map keeps the added userAction entry out of the form's own
                    // attributes.
                    final ISubmitFormCommand submitFormCommand = getCreateUpdateDataCommand();
                    final Map<String, Object> attributes = new HashMap<>();
                    attributes.putAll(getAttributes());
                    attributes.put("userAction", FrameworkUserActions.EXECUTE);

                    // The built-in check reads the widget at click time, not when the listener was
                    // attached.
                    if (isBuiltInEventType()) {
                        OptionDialog.showQuestion(OrdersPropertyKeys.WARNING_RECORD_EVENT_FOR_BUILT_IN_EVENT_TYPES,
                                OrdersPropertyKeys.WARNING_RECORD_EVENT_FOR_BUILT_IN_EVENT_TYPES_TITLE, ButtonTypes.YES_NO,
                                new AbstractCarinaOptionCommand() {
                                    protected void safeExecute(ButtonType inOption) {
                                        // Any answer other than YES, including closing the dialog,
                                        // drops the submit, and nothing is saved.
                                        if (ButtonType.YES.equals(inOption)) {
                                            submitFormCommand.execute(attributes);
                                        }
                                    }
                                });
                    } else {
                        submitFormCommand.execute(attributes);
                    }
                }
            });
        }
    }

    private Serializable getOrderItemGkey() {
        // "source" holds a list of gkeys and only the first one counts. For example, [101, 102]
        // gives 101, while a null or empty list gives null.
        List<Serializable> itemGkeys = (List<Serializable>) getAttribute("source");
        Serializable itemGkey = itemGkeys != null && !itemGkeys.isEmpty() ? itemGkeys.get(0) : null;
        return itemGkey;
    }

    @Override
    public void setValues(final ValueHolder inValues) {
        // The passed values are ignored, and the widgets are filled from the stored order item
        // instead.
        setWidgetValues(getOrderItemGkey());
    }

    private void setWidgetValues(final Serializable inOrderItemGkey) {
        ICarinaLovWidget eventTypeWidget = (ICarinaLovWidget) getFormWidget(OrdersGuiMetafield.CRGWOI_EVNT_TYP);
        ICarinaLovWidget blWidget = (ICarinaLovWidget) getFormWidget(OrdersGuiMetafield.WORK_ORDER_B_L_LIST);
        ICarinaLovWidget blItemWidget = (ICarinaLovWidget) getFormWidget(OrdersGuiMetafield.CRGWOI_BL_ITEM);
        ICarinaLovWidget lotWidget = (ICarinaLovWidget) getFormWidget(OrdersGuiMetafield.CRGWOI_LOT);
        ICarinaWidget qtyUnitWidget = getFormWidget(ServicesBizMetafield.EVNT_QUANTITY_UNIT);
        MetafieldIdList fields = new MetafieldIdList(new MetafieldId[]{OrdersField.CRGWOI_EVNT_TYP, OrdersField.CRGWOI_BILL_OF_LADING, OrdersField.CRGWOI_BL_ITEM, OrdersField.CRGWOI_LOT});
        // All four item fields come back in one lookup, and every widget block below reads from
        // this value object.
        ValueObject vao = FrameworkPresentationUtils.getEntityFieldValues("CargoWorkOrderItem", inOrderItemGkey, fields, false);
        if (eventTypeWidget != null) {
            Serializable eventTypeGKey = (Serializable) vao.getFieldValue(OrdersField.CRGWOI_EVNT_TYP);
            // Restricting the LOV to the single stored gkey lets the disabled widget show that
            // event type's id without offering other choices. The bill of lading and BL item
            // blocks below follow the same pattern.
            DomainQuery dq = QueryUtils.createDomainQuery("EventType")
                    .addDqField(ServicesField.EVNTTYPE_ID)
                    .addDqPredicate(PredicateFactory.eq(ServicesField.EVNTTYPE_GKEY, eventTypeGKey));
            IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
            eventTypeWidget.setLovKey(lovKey);
            eventTypeWidget.setValue(eventTypeGKey);
            eventTypeWidget.setEnabled(false);
        }
        if (blWidget != null) {
            Serializable blGKey = (Serializable) vao.getFieldValue(OrdersGuiMetafield.CRGWOI_BILL_OF_LADING);
            DomainQuery dq = QueryUtils.createDomainQuery("BillOfLading")
                    .addDqField(InventoryCargoField.BL_NBR)
                    .addDqPredicate(PredicateFactory.eq(InventoryCargoField.BL_GKEY, blGKey));
            IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
            blWidget.setLovKey(lovKey);
            blWidget.setValue(blGKey);
            blWidget.setEnabled(false);
        }
        // The BL item gkey is read outside its widget block because the lot query below also
        // filters on it.
        Serializable blItemGKey = (Serializable) vao.getFieldValue(OrdersField.CRGWOI_BL_ITEM);
        if (blItemWidget != null) {
            DomainQuery dq = QueryUtils.createDomainQuery("BlItem")
                    .addDqField(InventoryCargoField.BLITEM_SEQ)
                    .addDqPredicate(PredicateFactory.eq(InventoryCargoField.BLITEM_GKEY, blItemGKey));
            IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
            blItemWidget.setLovKey(lovKey);
            blItemWidget.setValue(blItemGKey);
            blItemWidget.setEnabled(false);
        }
        if (lotWidget != null) {
            DomainQuery dq = null;
            Serializable lotGKey = (Serializable) vao.getFieldValue(OrdersField.CRGWOI_LOT);
            // With no lot stored on the item, the lot widget stays enabled. It offers only
            // non-default lots whose active unit is in the S20_INBOUND, S30_ECIN or S40_YARD
            // transit state and whose inbound BL item matches this item's.
            if (lotGKey == null) {
                dq = QueryUtils.createDomainQuery("CargoLot")
                        .addDqField(InventoryCargoField.LOT_ID)
                        .addDqPredicate(PredicateFactory.eq(InventoryCargoField.LOT_IS_DEFAULT_LOT, Boolean.FALSE))
                        .addDqPredicate(PredicateFactory.in(CargoCompoundField.LOT_UNIT_ACTIVEUFV_TRANSIT_STATE,
                                new UfvTransitStateEnum[]{UfvTransitStateEnum.S20_INBOUND, UfvTransitStateEnum.S30_ECIN, UfvTransitStateEnum.S40_YARD}))
                        .addDqPredicate(PredicateFactory.eq(InventoryCargoField.LOT_BLITEM_INBOUND, blItemGKey));
            } else {
                // When a lot is already stored, the list narrows to that lot. Unlike the other
                // widgets, this one is not disabled here.
                dq = QueryUtils.createDomainQuery("CargoLot")
                        .addDqField(InventoryCargoField.LOT_ID)
                        .addDqPredicate(PredicateFactory.eq(InventoryCargoField.LOT_GKEY, lotGKey));
            }
            if (dq != null) {
                final IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
                lotWidget.setLovKey(lovKey);
                // In the no-lot case lotGKey is null, so the list opens without a preselected lot.
                lotWidget.setValue(lotGKey);
            }
        }
        if (qtyUnitWidget != null){
            // The quantity unit starts as UNKNOWN on every form open, whatever the item holds.
            qtyUnitWidget.setValue(ServiceQuantityUnitEnum.UNKNOWN);
        }
        ICarinaWidget eventApplyDateWidget = getFormWidget(ServicesField.EVNT_APPLIED_DATE);
        if (eventApplyDateWidget != null){
            // The applied date defaults to the moment the form's values are set.
            eventApplyDateWidget.setValue(new Date());
        }
    }

    private Serializable getOrderGkey() {
        // The order gkey is fetched from the item on each call. submit calls this twice, so it
        // makes two lookups.
        return (Serializable) FrameworkPresentationUtils.getEntityFieldValue("CargoWorkOrderItem", getOrderItemGkey(), OrdersField.CRGWOI_ORDER);
    }

    /**
     * Submit form command that records the service event through a business request
     *
     * @return the submit form command for this form
     */
    protected SubmitFormCommand createSubmitFormCommand() {
        // This submit ignores its entity name and gkey arguments. It builds its own request from
        // the widgets, the field changes and the order item.
        return new SubmitFormCommand(this, createSubmitFormListener()) {
            @Override
            @NotNull
            public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
                BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
                ICarinaWidget eventTypesWidget = getFormWidget(OrdersGuiMetafield.CRGWOI_EVNT_TYP);
                if (eventTypesWidget != null) {
                    // The event type is sent as the widget's UI value, while the BL item and lot
                    // below send the raw widget value.
                    request.setParameter(ArgoBizMetafield.CRGWOI_EVNT_TYP.getFieldId(), eventTypesWidget.getUiValue());
                }
                ICarinaWidget blItemWdgt = getFormWidget(OrdersField.CRGWOI_BL_ITEM);
                if (blItemWdgt != null) {
                    // The BL item and lot parameters are set only when those widgets exist, and
                    // they may be null, for example when no lot was chosen.
                    request.setParameter(OrdersField.CRGWOI_BL_ITEM.getFieldId(), (Serializable) blItemWdgt.getValue());
                }
                ICarinaWidget lotWdgt = getFormWidget(OrdersField.CRGWOI_LOT);
                if (lotWdgt != null) {
                    request.setParameter(OrdersField.CRGWOI_LOT.getFieldId(), (Serializable) lotWdgt.getValue());
                }
                // The WRK_ORD_NBR parameter is given the order's gkey as returned by getOrderGkey.
                request.setParameter(ArgoBizMetafield.WRK_ORD_NBR.getFieldId(), getOrderGkey());

                // Quantity, unit, note and applied date are each sent only when the field changes
                // contain them. Their new values are cast to Double, ServiceQuantityUnitEnum,
                // String and Date respectively.
                FieldChange qty = inOutFieldChanges.getFieldChange(ArgoGuiMetafield.EVENT_QUANTITY);
                if (qty != null) {
                    request.setParameter(ArgoGuiMetafield.EVENT_QUANTITY.getFieldId(), (Double) qty.getNewValue());
                }

                ServiceQuantityUnitEnum qtyunit = null;
                FieldChange evtQtyUnitFc = inOutFieldChanges.getFieldChange(ServicesField.EVNT_QUANTITY_UNIT);
                if (evtQtyUnitFc != null) {
                    qtyunit = (ServiceQuantityUnitEnum) evtQtyUnitFc.getNewValue();
                    request.setParameter(ServicesBizMetafield.EVNT_QUANTITY_UNIT.getFieldId(), qtyunit);
                }

                FieldChange notesFc = inOutFieldChanges.getFieldChange(ServicesField.EVNT_NOTE);
                if (notesFc != null) {
                    request.setParameter(ServicesField.EVNT_NOTE.getFieldId(), (String) notesFc.getNewValue());
                }

                FieldChange appDateFc = inOutFieldChanges.getFieldChange(ServicesField.EVNT_APPLIED_DATE);
                if (appDateFc != null) {
                    request.setParameter(ServicesField.EVNT_APPLIED_DATE.getFieldId(), (Date) appDateFc.getNewValue());
                } else {
                    // Without an applied-date change, the event is stamped with the submit time,
                    // so the request always carries an applied date.
                    request.setParameter(ServicesField.EVNT_APPLIED_DATE.getFieldId(), new Date());
                }

                // The same field changes also travel inside a crud operation on "Event", whose
                // only gkey is the owning order's.
                CrudOperation crud = new CrudOperation(null, 4, "Event", inOutFieldChanges, new Serializable[]{getOrderGkey()});
                request.addCrudOperation(crud);
                // The request runs as the named business request "workOrderRecordServiceEvent",
                // and its response goes back to the submit framework.
                return CrudDelegate.executeBizRequest(request, "workOrderRecordServiceEvent");
            }
        };
    }
}
