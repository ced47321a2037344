/*
 * Builds the table model of recorded service events for an archived cargo work order item shown in
 * the source form. It reads the item's lot, event type and parent archived order through entity
 * field lookups. It then resolves the parent's original order gkey and passes all of these to the
 * orders facade bean, which returns the rows. When the item has no lot, the single-lot array is
 * replaced by every lot of the item's BL item.
 */
package com.talbero.orders.presentation;

import com.talbero.cargo.InventoryCargoField;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.portal.IOrdersBizFacade;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class ArchiveCargoWorkOrderItemEventsUiTableManager extends DefaultSharedUiTableManager {

    @Nullable
    public <T extends ValueHolder> List<T> createCustomModel(@Nullable Map inArgs) throws BizViolation {
        Serializable[] gkeys = new Serializable[1];
        new BizRequest(FrameworkPresentationUtils.getUserContext());
        FormController fc = (FormController) getAttribute("sourceFormController");
        // This is the gkey of the archived work order item shown in the source form.
        Serializable arCargoWorkOrderItemGkey = fc.getEntityGkey();
        // Without a selected item there is nothing to look up, so an empty list is returned before
        // any field reads.
        if (arCargoWorkOrderItemGkey == null) {
            return Collections.emptyList();
        }
        gkeys[0] = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("ArchiveCargoWorkOrderItem", arCargoWorkOrderItemGkey, OrdersArchiveField.AR_CRGWOI_LOT_GKEY);
        String eventTypeId = (String) FrameworkPresentationUtils.getEntityFieldValue("ArchiveCargoWorkOrderItem", arCargoWorkOrderItemGkey, OrdersArchiveField.AR_CRGWOI_EVENT_TYPE_ID);
        Serializable arCargoWorkOrderGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("ArchiveCargoWorkOrderItem", arCargoWorkOrderItemGkey, OrdersArchiveField.AR_CRGWOI_ORDER);
        // The event query is keyed by the original work order gkey, read from the archived parent
        // order, rather than by the archived order's own gkey.
        Serializable originalCargoWorkOrderGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("ArchiveCargoWorkOrder", arCargoWorkOrderGkey, OrdersArchiveField.AR_SRVO_ORIGINAL_GKEY);
        if (gkeys[0] == null) {
            // No lot on the item: use all lots of its BL item
            Serializable arblItemgkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("ArchiveCargoWorkOrderItem", arCargoWorkOrderItemGkey, OrdersArchiveField.AR_CRGWOI_BL_ITEM_GKEY);
            // gkeys is reassigned to the BL item's lot array, which may hold several entries, so
            // the one-slot array built above is discarded.
            gkeys = (Serializable[]) FrameworkPresentationUtils.getEntityFieldValue("BlItem", arblItemgkey, InventoryCargoField.BLITEM_LOTS);
        }
        IOrdersBizFacade ordersBizFacade = (IOrdersBizFacade) PortalApplicationContext.getBean("ordersBizFacade");
        // The facade receives either a one-element array with the item's own lot or the BL item's
        // lot array, together with the event type and the original order gkey.
        return ordersBizFacade.getRecordedArchivedServiceEventsForCargoLots(FrameworkPresentationUtils.getUserContext(), eventTypeId, gkeys, originalCargoWorkOrderGkey);
    }

}
