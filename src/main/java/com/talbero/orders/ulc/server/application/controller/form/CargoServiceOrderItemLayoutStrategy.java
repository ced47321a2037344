/*
 * Lays out the cargo service order item form as a single top panel holding a two-column grid. The
 * grid places bill-of-lading, lot and available-quantity fields, then the ordered quantity and
 * unit, lot vessel visit, commodity, product and package type, the bulk flag, and finally notes
 * spanning both columns.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class CargoServiceOrderItemLayoutStrategy extends NullSafeLayoutStrategy {

    /**
     * Only the top panel is set, so the whole form is the details grid.
     */
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        final TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
        panel.setTopPanel(createDetailsPane(inOrderedFormWidgets));
        return panel.getComponent();
    }

    private AbstractLayoutPanel createDetailsPane(Map inWidgets) {
        final TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);

        // Left and right calls fill their own columns in call order, so moving these lines changes
        // where the fields appear.
        panel.addLeftFieldAndLabel(OrdersBizMetafield.CRGSOI_BL);
        panel.addLeftFieldAndLabel(OrdersField.CRGSOI_BL_ITEM);
        panel.addRightFieldAndLabel(OrdersField.CRGSOI_LOT);

        panel.addLeftFieldAndLabel(OrdersBizMetafield.CRGSOI_BL_ITEM_AVL_QTY);
        panel.addRightFieldAndLabel(OrdersBizMetafield.CRGSOI_LOT_AVL_QTY);

        panel.addLeftFieldAndLabel(OrdersField.CRGSOI_QTY_ORDERED);
        panel.addRightFieldAndLabel(OrdersField.CRGSOI_QTY_UNIT);

        panel.addLeftFieldAndLabel(OrdersBizMetafield.CRGSOI_LOT_VESSEL_VISIT_ID);
        panel.addRightFieldAndLabel(OrdersBizMetafield.CRGSOI_LOT_COMMODITY_ID);
        panel.addLeftFieldAndLabel(OrdersBizMetafield.CRGSOI_LOT_PRODUCT_ID);
        panel.addRightFieldAndLabel(OrdersBizMetafield.CRGSOI_LOT_PACKAGE_TYPE);
        panel.addLeftFieldAndLabel(OrdersField.CRGSOI_IS_BULK);
        // Notes is added last so that it spans both columns below all the paired fields.
        panel.addSpanBothColumnsFieldAndLabel(OrdersField.CRGSOI_NOTES);
        return panel;
    }
}
