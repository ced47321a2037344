/*
 * Builds the table model of group services for a unit within an item service type by running the
 * ordGroupServicesForUnit business request. The ItemServiceTypeUnit gkey comes from the master
 * reference attribute or, failing that, from the source form controller. The unit and service
 * order gkeys read from that record become the request parameters.
 */
package com.talbero.orders.presentation;

import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersField;
import com.talbero.orders.ServiceOrderField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Retrieves list of Group Services for Item Type and Unit
 *
 */
public class ItemTypeUnitServicesSharedUiTableManager extends DefaultSharedUiTableManager {

    public List<? extends ValueHolder> createCustomModel(@Nullable Map inArgs) throws BizViolation {
        List<ValueObject> vaos = new ArrayList<ValueObject>();
        BizRequest req = new BizRequest(getRequestContext().getUserContext());
        Serializable itemServiceTypeUnitGkey = getEntityGkeyFormController();
        // Without a gkey no request is sent and the empty list created above is returned.
        if (itemServiceTypeUnitGkey != null) {
            Long unitGkey = (Long) FrameworkPresentationUtils.getEntityFieldValue("ItemServiceTypeUnit", itemServiceTypeUnitGkey, OrdersField.ITMSRVTYPUNIT_UNIT);
            Long srvoGkey = (Long) FrameworkPresentationUtils.getEntityFieldValue("ItemServiceTypeUnit", itemServiceTypeUnitGkey, ServiceOrderField.ITMSRVTYPUNIT_SRVO);
            // Parameters are keyed by the string form of each field.
            req.setParameter(OrdersField.ITMSRVTYPUNIT_UNIT.toString(), unitGkey);
            req.setParameter(ServiceOrderField.ITMSRVTYPUNIT_SRVO.toString(), srvoGkey);
            BizResponse response = CrudDelegate.executeBizRequest(req, "ordGroupServicesForUnit");
            QueryResult qt = response.getQueryResult();
            // When the response carries no query result the list stays empty rather than becoming
            // null.
            if (qt != null) {
                vaos = qt.getRetrievedResults();
            }
        }
        return vaos;
    }

    /**
     * The master reference value is used when present. The source form controller is consulted
     * only when that value is null, and null is returned when neither yields a key.
     */
    private Serializable getEntityGkeyFormController() {
        Serializable itemServiceTypeUnitGkey = (Serializable) getAttribute("masterRefFieldValue");

        if (itemServiceTypeUnitGkey == null) {
            FormController controller = (FormController) getAttribute("sourceFormController");
            if (controller != null) {
                itemServiceTypeUnitGkey = controller.getEntityGkey();
            }
        }
        return itemServiceTypeUnitGkey;
    }
}
