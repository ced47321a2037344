package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ulc.server.application.controller.table.CarrierVisitSrvOrdServicesChildTableViewController;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * Inspector tab listing the service types of one service order in a child table.
 */
public class CarrierVisitSrvOrdServicesInspPanel extends AbstractChildTableViewInspectorPanel {
    /**
     * Constructor takes the parent entity Id, as well as field name which links it to the parent entity
     *
     * @param inServiceOrderGkey Service order GKey
     */
    public CarrierVisitSrvOrdServicesInspPanel(Serializable inServiceOrderGkey) {
        // Rows are linked to the parent by the service order field of each service type entry; the
        // two table ids are passed to the controller as is.
        super(inServiceOrderGkey, null, new CarrierVisitSrvOrdServicesChildTableViewController("ORD074",
                "ORD075", OrdersField.CVSRVTYP_SERVICE_ORDER.getFieldId()));
    }

    @Nullable
    @Override
    public String getInspectorName() {
        return ViewHelper.getTranslation(OrdersPropertyKeys.ITEM_SERVICE_TYPE);
    }
}
