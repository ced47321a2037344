/*
 * Lays out an equipment receive order form as one ULC component, with a field grid above a tab
 * pane, both drawn from the widget map passed to safeLayout. The two builders are protected, so a
 * subclass can swap either half while keeping the top/bottom arrangement.
 */
package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.talbero.inventory.InventoryField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EquipmentReceiveOrderLayoutStrategy extends NullSafeLayoutStrategy {

  protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
    TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
    panel.setTopPanel(createTopPane(inOrderedFormWidgets));
    panel.setBottomPanel(createTabPane(inOrderedFormWidgets));
    return panel.getComponent();
  }

  /**
   * Every field goes into the left column, one per row in the order added, so the right column
   * stays empty; notes then spans both columns beneath them.
   */
  protected AbstractLayoutPanel createTopPane(Map inWidgets) {
    TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
    panel.addLeftFieldAndLabel(InventoryField.EQBO_NBR);
    panel.addLeftFieldAndLabel(OrdersField.EQO_LINE);
    panel.addLeftFieldAndLabel(OrdersField.EQO_AGENT);
    panel.addLeftFieldAndLabel(OrdersField.EQO_EARLIEST_DATE);
    panel.addLeftFieldAndLabel(OrdersField.EQO_LATEST_DATE);
    panel.addLeftFieldAndLabel(OrdersField.EQO_PREVENT_TYPE_SUBST);
    panel.addLeftFieldAndLabel(OrdersField.EQO_FACILITY);
    panel.addSpanBothColumnsFieldAndLabel(OrdersField.EQO_NOTES);
    return panel;
  }

  /**
   * Holds a single tab, titled by the order items key, whose panel shows the order items table
   * widget without a label.
   */
  protected AbstractLayoutPanel createTabPane(Map inWidgets) {
    TabLayoutPanel tabPane = new TabLayoutPanel();
    SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
    panel.setFieldWithoutLabel(OrdersBizMetafield.EQO_EQOI_EQUIP_RCV_ORD_TABLE_KEY);
    tabPane.addTab(new TabPanel(OrdersPropertyKeys.ORDER_ITEMS, panel));
    return tabPane;
  }
}
