/*
 * Runs the edit form for a cargo work order item. initForm refuses to open the form when the item
 * is completed, or when its parent order is completed or cancelled. configure then limits an
 * in-progress item to quantity and notes, and wires value listeners on the bill of lading, bl item
 * and cargo lot fields. A bl change rebuilds the item and lot pick lists. An item change fills the
 * item's bulk fields and remaining quantity and narrows the lots. A lot change sets its bl item
 * and the lot's remaining quantity. Saving sends all field changes in one server request.
 */
package com.talbero.orders.presentation.form;

import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.api.CargoCompoundField;
import com.talbero.cargo.web.CargoGuiMetafield;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.web.OrdersGuiMetafield;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Form Controller for CargoWorkOrderItem Entity
 *
 */

public class CargoWorkOrderItemFormController extends FormController {

    /**
     * Returning false stops form setup before super.initForm runs. The item check comes first, so
     * a completed item shows the edit error even when its order is also closed.
     */
    @Override
    public boolean initForm() {
        Serializable[] primaryKeys = getPrimaryKeys();
        // A null or empty key array is treated as no key, so a new item skips the item's own
        // status check below.
        Serializable primaryKey = (primaryKeys == null || primaryKeys.length <= 0) ? null : primaryKeys[0];
        if (primaryKey != null) {
            // The status is read from the stored entity by key, not from the form's current
            // values.
            ServiceOrderStatusEnum orderItemStatusEnum = (ServiceOrderStatusEnum) FrameworkPresentationUtils.getEntityFieldValue("CargoWorkOrderItem", primaryKey, OrdersField.CRGWOI_STATUS);
            if (ServiceOrderStatusEnum.COMPLETED.equals(orderItemStatusEnum)) {
                MessageDialog.showMessageDialog(BizViolation.create(OrdersPropertyKeys.ERRKEY_CAN_NOT_EDIT_ORDER_ITEM_ORDER_COMPLETED, null, orderItemStatusEnum), null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                return false;
            }
        }
        // The parent order key comes from the master form's reference attribute; the parent
        // order is checked for a new item and an existing one alike.
        Serializable workOrderGkey = (Serializable) getAttribute("masterRefFieldValue");
        if (workOrderGkey != null) {
            ServiceOrderStatusEnum orderStatusEnum = (ServiceOrderStatusEnum) FrameworkPresentationUtils.getEntityFieldValue("CargoWorkOrder", workOrderGkey, OrdersField.SRVO_STATUS);
            // The item itself is blocked only when COMPLETED, but the parent order blocks on
            // COMPLETED or CANCELLED. Both parent cases show the same add-item error key with the
            // actual status as its argument.
            if (ServiceOrderStatusEnum.COMPLETED.equals(orderStatusEnum) || ServiceOrderStatusEnum.CANCELLED.equals(orderStatusEnum)) {
                MessageDialog.showMessageDialog(BizViolation.create(OrdersPropertyKeys.ERRKEY_CAN_NOT_ADD_ORDER_ITEM_ORDER_COMPLETED, null, orderStatusEnum), null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                return false;
            }
        }


        return super.initForm();
    }

    @Override
    protected void configure() {
        // Superclass setup runs first. The item status is then read again here, separately from
        // initForm.
        super.configure();

        Serializable[] primaryKeys = getPrimaryKeys();
        Serializable primaryKey = (primaryKeys == null || primaryKeys.length <= 0) ? null : primaryKeys[0];
        if (primaryKey != null) {
            ServiceOrderStatusEnum orderItemStatusEnum = (ServiceOrderStatusEnum) FrameworkPresentationUtils.getEntityFieldValue("CargoWorkOrderItem", primaryKey, OrdersField.CRGWOI_STATUS);
            // Only an INPROGRESS item is locked down. A new item (no key) or an item in any other
            // status keeps the widget states the superclass gave it.
            if (ServiceOrderStatusEnum.INPROGRESS.equals(orderItemStatusEnum)) {
                for (ICarinaWidget formWidget : getFormWidgets()) {
                    // Each widget defaults to disabled, and only the two matching metafields flip
                    // to enabled. For example, the bill of lading widget is disabled while the
                    // quantity ordered widget stays editable.
                    Boolean shouldEnableWidget = false;
                    if (OrdersGuiMetafield.CRGWOI_QTY_ORDERED.equals(formWidget.getMetafieldId()) ||
                            OrdersGuiMetafield.CRGWOI_NOTES.equals(formWidget.getMetafieldId())) {
                        shouldEnableWidget = true;
                    }

                    formWidget.setEnabled(shouldEnableWidget);
                }
            }

        }
        // The ignore list and all three listeners are set up on every configure, whether or not
        // the item exists or is locked.
        setFieldsToIgnore(setMetafieldsToIgnore());
        createBlListener();
        createBlItemListener();
        createCargoLotListener();

    }

    /**
     * Replaces the default submit with a single CrudOperation on CargoWorkOrderItem. It is keyed
     * by the controller's own entity gkey rather than the gkey argument, and is executed by the
     * server request named ordCreateOrUpdateWorkOrderItem.
     */
    protected SubmitFormCommand createSubmitFormCommand() {

        return new SubmitFormCommand(this, createSubmitFormListener()) {
            @NotNull
            @Override
            public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {

                CrudOperation crud = new CrudOperation(null, 4, "CargoWorkOrderItem", inOutFieldChanges,
                        new Serializable[]{CargoWorkOrderItemFormController.this.getEntityGkey()});
                // The request carries the current user context from the presentation request
                // context.
                BizRequest request = new BizRequest(PresentationContextUtils.getRequestContext().getUserContext());
                request.addCrudOperation(crud);

                BizResponse bizResponse = CrudDelegate.executeBizRequest(request, "ordCreateOrUpdateWorkOrderItem");
                // The response is handed back to the submit caller as it comes from the server.
                return bizResponse;
            }
        };
    }

    /**
     * Listener for bill of lading field
     */
    private void createBlListener() {
        // The listener is attached only when all three widgets are present, since it writes to
        // both the bl item and the lot LOV widgets.
        final ICarinaWidget blWdgt = getFormWidget(OrdersBizMetafield.CRGWOI_BILL_OF_LADING);
        final ICarinaLovWidget blItemWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGWOI_BL_ITEM);
        final ICarinaLovWidget lotWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGWOI_LOT);
        if (blWdgt != null && blItemWdgt != null && lotWdgt != null) {
            blWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {

                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    // The bl value is cast to Long and passed into both queries as is, including
                    // when the field has been cleared.
                    Long blGkey = (Long) blWdgt.getValue();
                    // Lists the chosen bl's items in ascending sequence order, with item number
                    // and commodity id as display fields.
                    DomainQuery dq = QueryUtils.createDomainQuery("BlItem")
                            .addDqPredicate(PredicateFactory.eq(InventoryCargoField.BLITEM_BL, blGkey))
                            .addDqField(InventoryCargoField.BLITEM_SEQ)
                            .addDqField(InventoryCargoField.BLITEM_NBR)
                            .addDqField(CargoCompoundField.BLITEM_CMDY_ID)
                            .addDqOrdering(Ordering.asc(InventoryCargoField.BLITEM_SEQ));

                    IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
                    lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
                    // Replaces the bl item widget's previous LOV key, so items from an earlier bl
                    // are no longer offered.
                    blItemWdgt.setLovKey(lovKey);
                    // Passing null for the item makes populateCargoLot filter by the bl, so
                    // picking a bl resets the lot list to all of that bl's lots.
                    populateCargoLot(lotWdgt, blGkey, null);

                }
            });
        }

    }

    /**
     * Restricts the cargo lot LOV to lots of the given bl item, or of the given bl when no item is set.
     */
    private void populateCargoLot(ICarinaLovWidget inCargoLotWidget, Serializable inBlGkey, Serializable inBlItemGkey) {
        //Create a DQ for cargo lots
        final DomainQuery dq = QueryUtils
                .createDomainQuery("CargoLot")
                .addDqField(InventoryCargoField.LOT_ID)
                .addDqField(InventoryCargoField.LOT_QUANTITY);
        // An item key takes priority over the bl key, and only one of the two filters is applied.
        // With item 7 given, lots are matched on their inbound bl item and the bl key is ignored.
        if (inBlItemGkey != null) {
            dq.addDqPredicate(PredicateFactory.eq(CargoCompoundField.LOT_BLITEM_INBOUND, inBlItemGkey));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(CargoCompoundField.LOT_BL, inBlGkey));
        }
        // Lots are further limited to those whose unit's active visit is in one of these five
        // transit states. For example, a lot whose unit is in S40_YARD is listed.
        dq.addDqPredicate(PredicateFactory.in(CargoCompoundField.LOT_UNIT_ACTIVEUFV_TRANSIT_STATE,
                new UfvTransitStateEnum[]{
                UfvTransitStateEnum.S40_YARD,
                UfvTransitStateEnum.S20_INBOUND,
                UfvTransitStateEnum.S30_ECIN,
                UfvTransitStateEnum.S50_ECOUT,
                UfvTransitStateEnum.S60_LOADED}));
        IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(dq);
        lovKey.setStyle(Style.LABEL1_PAREN_LABEL2);
        // The new key replaces the lot widget's previous LOV key.
        inCargoLotWidget.setLovKey(lovKey);
    }

    /**
     * Listener for bill of lading item field
     */
    private void createBlItemListener() {
        final ICarinaWidget blWdgt = getFormWidget(OrdersBizMetafield.CRGWOI_BILL_OF_LADING);
        final ICarinaWidget blItemWdgt = getFormWidget(OrdersField.CRGWOI_BL_ITEM);
        final ICarinaLovWidget lotWdgt = (ICarinaLovWidget) getFormWidget(OrdersField.CRGWOI_LOT);
        // The listener is attached only when the bl item widget is present; the bl and lot widgets
        // are read inside it on each change.
        if (blItemWdgt != null) {
            blItemWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {

                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    Long blGkey = (Long) blWdgt.getValue();
                    Long blItemGkey = (Long) blItemWdgt.getValue();
                    // The bl item's own fields are refreshed first. The lot list is then narrowed
                    // to the item, or falls back to the bl when the item is cleared and blItemGkey
                    // is null.
                    populateValuesForBlItem(blItemGkey);
                    populateCargoLot(lotWdgt, blGkey, blItemGkey);
                }
            });

        }
    }

    /**
     * Fills bulk unit, bulk flag and the still available quantity of the given bl item.
     */
    private void populateValuesForBlItem(Long inBlItemGkey) {
        // The three target widgets are looked up by compound metafield, and each is written only
        // if the form has it.
        final ICarinaWidget avlQtyWdgt = getFormWidget(avlQtyMetaField);
        final ICarinaWidget isBulkWdgt = getFormWidget(isBulkMetaField);
        final ICarinaWidget qtyUnitWdgt = getFormWidget(qtyUnitMetaField);
        // A null item changes nothing, so clearing the bl item leaves the previously shown
        // quantity, bulk flag and unit in place.
        if (inBlItemGkey != null) {
            final MetafieldIdList queryLst = new MetafieldIdList();
            queryLst.add(InventoryCargoField.BLITEM_IS_BULK);
            queryLst.add(InventoryCargoField.BLITEM_QUANTITY);
            queryLst.add(InventoryCargoField.BLITEM_BULK_UNIT);
            // Reads bulk flag, quantity and bulk unit of the bl item in one lookup.
            ValueObject vao = FrameworkPresentationUtils.getEntityFieldValues("BlItem", inBlItemGkey, queryLst, false);
            if (qtyUnitWdgt != null) {
                qtyUnitWdgt.setValue(vao.getFieldValue(InventoryCargoField.BLITEM_BULK_UNIT));
            }
            if (isBulkWdgt != null) {
                isBulkWdgt.setValue(vao.getFieldValue(InventoryCargoField.BLITEM_IS_BULK));
            }
            // The available quantity defaults to zero. It stays zero when either total is missing,
            // or when the item is fully or over ordered.
            Double qty = new Double(0.0);
            BizRequest request = new BizRequest(PresentationContextUtils.getRequestContext().getUserContext());
            request.setParameter(OrdersField.CRGWOI_BL_ITEM.toString(), inBlItemGkey);
            // A server request totals the quantity already work-ordered against this bl item; its
            // return value is cast to Double.
            BizResponse response = CrudDelegate.executeBizRequest(request, "ordGetTotalWorkOrderedQtyForBlItem");
            Double orderedQty = (Double) response.getReturnValue();
            Double blItemQty = (Double) vao.getFieldValue(InventoryCargoField.BLITEM_QUANTITY);
            if (orderedQty != null && blItemQty != null) {
                // For example, an item of 100.0 with 60.0 already ordered gives 40.0. With 120.0
                // ordered the difference is -20.0, so the shown value stays 0.0.
                Double availableQty = blItemQty - orderedQty;
                if (availableQty > 0.0) {
                    qty = availableQty;
                }
            }

            if (avlQtyWdgt != null) {
                avlQtyWdgt.setValue(qty);
            }
        }
    }

    /**
     * Listener for Cargo Lot field
     */
    private void createCargoLotListener() {
        // Here a lot selection drives the bl item, instead of the item driving the lots as in the
        // other listener.
        final ICarinaWidget blItemWdgt = getFormWidget(OrdersField.CRGWOI_BL_ITEM);
        final ICarinaWidget lotWdgt = getFormWidget(OrdersField.CRGWOI_LOT);
        final ICarinaWidget lotAvlQtyWdgt = getFormWidget(lotAvlQtyMetaField);
        // The listener is attached only when both the lot and bl item widgets are present; the lot
        // quantity widget is optional.
        if (lotWdgt != null && blItemWdgt != null) {
            lotWdgt.addFormValueListener(new AbstractCarinaFormValueListener() {

                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    Serializable lotGkey = (Serializable) lotWdgt.getValue();
                    // A cleared lot changes nothing.
                    if (lotGkey != null) {
                        final MetafieldIdList queryLst = new MetafieldIdList();
                        queryLst.add(InventoryCargoField.LOT_BLITEM_INBOUND);
                        queryLst.add(InventoryCargoField.LOT_QUANTITY);
                        ValueObject vao = FrameworkPresentationUtils.getEntityFieldValues("CargoLot", lotGkey, queryLst, false);
                        // Sets the bl item widget to the lot's inbound bl item.
                        // populateValuesForBlItem then runs directly on the value now in that
                        // widget, refreshing the item's quantity, bulk flag and unit.
                        blItemWdgt.setValue(vao.getFieldValue(InventoryCargoField.LOT_BLITEM_INBOUND), true);
                        populateValuesForBlItem((Long) blItemWdgt.getValue());
                        Double qty = new Double(0.0);
                        BizRequest request = new BizRequest(PresentationContextUtils.getRequestContext().getUserContext());
                        request.setParameter(OrdersField.CRGWOI_LOT.toString(), lotGkey);
                        // Same pattern as for bl items, but the server request totals quantity
                        // already ordered against this lot.
                        BizResponse response = CrudDelegate.executeBizRequest(request, "ordGetTotalWorkOrderedQtyForCargoLot");
                        Double orderedQty = (Double) response.getReturnValue();
                        Double lotQty = (Double) vao.getFieldValue(InventoryCargoField.LOT_QUANTITY);
                        if (orderedQty != null && lotQty != null) {
                            // For example, a lot of 10.0 with 4.0 ordered shows 6.0, and a lot of
                            // 10.0 with 10.0 ordered shows 0.0.
                            Double availableQty = lotQty - orderedQty;
                            if (availableQty > 0.0) {
                                qty = availableQty;
                            }
                        }

                        if (lotAvlQtyWdgt != null) {
                            lotAvlQtyWdgt.setValue(qty);
                        }
                    }

                }
            });

        }
    }

    /**
     * Only the two available-quantity compound fields are ignored. The bulk flag and bulk unit
     * fields, filled the same way, are not in the list.
     */
    private MetafieldIdList setMetafieldsToIgnore() {

        final MetafieldIdList ignoreList = new MetafieldIdList();
        ignoreList.add(avlQtyMetaField);
        ignoreList.add(lotAvlQtyMetaField);
        return ignoreList;

    }

    /**
     * Each compound id reaches from the item's bl item or lot reference into a field of the
     * referenced entity. They are static, so they are built once and shared by every form
     * instance.
     */
    private static MetafieldId avlQtyMetaField = MetafieldIdFactory.getCompoundMetafieldId(OrdersGuiMetafield.CRGWOI_BL_ITEM, CargoGuiMetafield.BLITEM_QUANTITY);
    private static MetafieldId isBulkMetaField = MetafieldIdFactory.getCompoundMetafieldId(OrdersGuiMetafield.CRGWOI_BL_ITEM, CargoGuiMetafield.BLITEM_IS_BULK);
    private static MetafieldId qtyUnitMetaField = MetafieldIdFactory.getCompoundMetafieldId(OrdersGuiMetafield.CRGWOI_BL_ITEM, CargoGuiMetafield.BLITEM_BULK_UNIT);
    private static MetafieldId lotAvlQtyMetaField = MetafieldIdFactory.getCompoundMetafieldId(OrdersGuiMetafield.CRGWOI_LOT, CargoGuiMetafield.LOT_QUANTITY);
}
