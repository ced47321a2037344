/*
 * Lays out the form for one equipment order item as a ULC component, choosing fields and tabs from
 * the subtype string given at construction. safeLayout picks a builder by subtype, compared
 * without regard to case. EDO gets its own upper field grid and tab set, while ERO and every other
 * subtype share the generic item grid and a tab pane whose tabs again depend on the subtype. Every
 * builder reads from the widget map passed into safeLayout. The four tab flags start true and are
 * read only while laying out, so their setters must run before safeLayout to have any effect.
 */
package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EquipmentOrderItemLayoutStrategy extends NullSafeLayoutStrategy {


  /**
   * Subtype code that decides the layout; it must be non-null because every branch calls
   * equalsIgnoreCase on it.
   */
  private String _subtype;
  private IMetafieldForm _parentWidgets;

  public EquipmentOrderItemLayoutStrategy(String inSubtype, IMetafieldForm inParentWidgets) {
    _subtype = inSubtype;
    _parentWidgets = inParentWidgets;
  }

  /**
   * Only EDO and ERO get their own branch; any other value, including BOOK, RAIL, ELO or an
   * unknown code, falls through to the generic booking pane. For example "edo" matches the first
   * test, since the comparison ignores case.
   */
  protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
    AbstractLayoutPanel pane;
    if (_subtype.equalsIgnoreCase("EDO")) {
      pane = createEdoItemPane(inOrderedFormWidgets);
    } else if (_subtype.equalsIgnoreCase("ERO")) {
      pane = createEroItemPane(inOrderedFormWidgets);
    } else {

      pane = createBookingOrEloPane(inOrderedFormWidgets);
    }
    return pane.getComponent();
  }

  private AbstractLayoutPanel createBookingOrEloPane(Map inOrderedFormWidgets) {
    TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
    AbstractLayoutPanel pane = createEquipmentOrderItemPane(inOrderedFormWidgets);
    panel.setTopPanel(pane);
    panel.setBottomPanel(createBookingOrEloTabPane(inOrderedFormWidgets));
    return panel;
  }

  /**
   * Builds the same top/bottom structure as createBookingOrEloPane; the ERO differences come only
   * from the subtype checks inside the two shared builders.
   */
  private AbstractLayoutPanel createEroItemPane(Map inOrderedFormWidgets) {
    TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
    AbstractLayoutPanel pane = createEquipmentOrderItemPane(inOrderedFormWidgets);
    panel.setTopPanel(pane);
    panel.setBottomPanel(createBookingOrEloTabPane(inOrderedFormWidgets));
    return panel;
  }

  /**
   * Fills the two-column grid row by row, each left call followed by a right call, so the pairs
   * below share a row. Six fields appear for every subtype. BOOK and RAIL add limits, equipment,
   * commodity, temperature and atmosphere fields, and BOOK alone adds hazards and out-of-gauge
   * sizes. ELO adds only grade, material, accessory type and FTR. An ERO or unknown subtype
   * therefore shows just the six common fields and remarks.
   */
  private AbstractLayoutPanel createEquipmentOrderItemPane(Map inWidgets) {
    TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);

    panel.addLeftFieldAndLabel(OrdersField.EQOI_QTY);
    panel.addRightFieldAndLabel(OrdersField.EQOI_SEQ_NBR);
    
    panel.addLeftFieldAndLabel(OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
    panel.addRightFieldAndLabel(OrdersField.EQOI_EQ_SIZE);

    panel.addLeftFieldAndLabel(OrdersField.EQOI_EQ_HEIGHT);
    panel.addRightFieldAndLabel(OrdersField.EQOI_EQ_ISO_GROUP);

    if (_subtype.equalsIgnoreCase("BOOK") || _subtype.equalsIgnoreCase("RAIL")) {

      panel.addLeftFieldAndLabel(OrdersField.EQOI_TALLY_LIMIT);
      panel.addRightFieldAndLabel(OrdersField.EQOI_RECEIVE_LIMIT);


      panel.addLeftFieldAndLabel(OrdersField.EQOI_EQ_GRADE);
      panel.addRightFieldAndLabel(OrdersField.EQOI_EQ_MATERIAL);
      panel.addLeftFieldAndLabel(OrdersField.EQOI_ACC_TYPE);
      panel.addRightFieldAndLabel(OrdersField.EQOI_FTR);

      panel.addLeftFieldAndLabel(OrdersField.EQOI_COMMODITY);
      panel.addRightFieldAndLabel(OrdersField.EQOI_GROSS_WEIGHT);
      panel.addLeftFieldAndLabel(OrdersField.EQOI_COMMODITY_DESC);
      panel.addRightFieldAndLabel(OrdersField.EQOI_TEMP_REQUIRED);

      panel.addLeftFieldAndLabel(OrdersBizMetafield.EQOI_CMDY_MIN_TEMP);
      panel.addRightFieldAndLabel(OrdersBizMetafield.EQOI_CMDY_MAX_TEMP);
      panel.addLeftFieldAndLabel(OrdersField.EQOI_VENT_REQUIRED);
      panel.addRightFieldAndLabel(OrdersField.EQOI_VENT_UNIT);
      panel.addLeftFieldAndLabel(OrdersField.EQOI_CO2_REQUIRED);
      panel.addRightFieldAndLabel(OrdersField.EQOI_O2_REQUIRED);


      // Humidity takes the left slot of the last shared row; for RAIL nothing fills its right slot
      // before remarks.
      panel.addLeftFieldAndLabel(OrdersField.EQOI_HUMIDITY_REQUIRED);
      if (_subtype.equalsIgnoreCase("BOOK")) {
          panel.addRightFieldAndLabel(OrdersBizMetafield.EQOI_HAZARDS_HAZ_ITEMS_VAO);

          panel.addLeftFieldAndLabel(OrdersField.EQOI_OOG_BACK_CM);
          panel.addRightFieldAndLabel(OrdersField.EQOI_OOG_FRONT_CM);
          panel.addLeftFieldAndLabel(OrdersField.EQOI_OOG_LEFT_CM);
          panel.addRightFieldAndLabel(OrdersField.EQOI_OOG_RIGHT_CM);
          panel.addLeftFieldAndLabel(OrdersField.EQOI_OOG_TOP_CM);
          panel.addRightFieldAndLabel(OrdersField.EQOI_IS_OOG);
      }

    } else if (_subtype.equalsIgnoreCase("ELO")) {

      panel.addLeftFieldAndLabel(OrdersField.EQOI_EQ_GRADE);
      panel.addRightFieldAndLabel(OrdersField.EQOI_EQ_MATERIAL);
      panel.addLeftFieldAndLabel(OrdersField.EQOI_ACC_TYPE);
      panel.addRightFieldAndLabel(OrdersField.EQOI_FTR);

    }
    // Remarks always closes the grid across both columns, whatever the subtype.
    panel.addSpanBothColumnsFieldAndLabel(OrdersField.EQOI_REMARKS);

    return panel;
  }

  /**
   * Tabs are added in the order these calls run. The booking flags gate serial ranges and reserved
   * equipment for every subtype except ERO, which includes ELO and unknown codes. With default
   * flags, BOOK or RAIL gives serial ranges, reserved and pre-advised; ELO gives serial ranges and
   * reserved; ERO gives only expected empty.
   */
  private AbstractLayoutPanel createBookingOrEloTabPane(Map inWidgets) {
    TabLayoutPanel panel = new TabLayoutPanel();
    if (!_subtype.equalsIgnoreCase("ERO")) {
      if (_serialRangesTabAllowedForBooking) {
        panel.addTab(new TabPanel(
            OrdersPropertyKeys.SERIAL_RANGES, createSerialRangesPane(inWidgets)));
      }
      if (_reservedEquipmentTabAllowedForBooking) {
        panel.addTab(new TabPanel(
            OrdersPropertyKeys.RESERVED, createReservedEquipmentPane(inWidgets)));
      }
    }
    if (_subtype.equalsIgnoreCase("BOOK") || _subtype.equalsIgnoreCase("RAIL")) {
      panel.addTab(new TabPanel(OrdersPropertyKeys.PRE_ADVISED, createPreAdvisedPane(inWidgets)));
    }
    if (_subtype.equalsIgnoreCase("ERO")) {
      panel.addTab(new TabPanel(OrdersPropertyKeys.EXPECTED_EMPTY, createExpectedMTYPane(inWidgets)));
    }
    return panel;
  }

  /**
   * Each single-field tab shows one table widget from the map with no label, so only the tab title
   * names it.
   */
  private AbstractLayoutPanel createReservedEquipmentPane(Map inWidgets) {
    SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
    panel.setFieldWithoutLabel(OrdersBizMetafield.EQOI_RESERV_EQUIPMENT_TABLE_KEY);
    return panel;
  }

  private AbstractLayoutPanel createPreAdvisedPane(Map inWidgets) {
    SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
    panel.setFieldWithoutLabel(OrdersBizMetafield.EQOI_PRE_ADV_EQUIPMENT_TABLE_KEY);
    return panel;
  }

  private AbstractLayoutPanel createExpectedMTYPane(Map inWidgets) {
    SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
    panel.setFieldWithoutLabel(OrdersBizMetafield.EQOI_EXP_M_T_Y_EQUIPMENT_TABLE_KEY);
    return panel;
  }

  /**
   * Protected, unlike the other builders, so a subclass can replace the whole EDO layout while
   * keeping the dispatch in safeLayout.
   */
  protected AbstractLayoutPanel createEdoItemPane(Map inOrderedFormWidgets) {
    TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
    panel.setTopPanel(createUpperEdoPane(inOrderedFormWidgets));
    panel.setBottomPanel(createEdoTabPane(inOrderedFormWidgets));
    return panel;
  }

  /**
   * EDO orders its fields differently from the generic grid and adds manufacture date range, CSC
   * expiration, weight limits, condition and power fields. IS_POWERED sits alone in the last left
   * slot before remarks.
   */
  private AbstractLayoutPanel createUpperEdoPane(Map inWidgetMap) {
    TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgetMap);
    panel.addLeftFieldAndLabel(OrdersField.EQOI_QTY);
    panel.addRightFieldAndLabel(OrdersField.EQOI_TALLY_LIMIT);
    panel.addLeftFieldAndLabel(OrdersField.EQOI_SEQ_NBR);
    panel.addRightFieldAndLabel(OrdersField.EQOI_SAMPLE_EQUIP_TYPE);
    panel.addLeftFieldAndLabel(OrdersField.EQOI_EQ_SIZE);
    panel.addRightFieldAndLabel(OrdersField.EQOI_EQ_ISO_GROUP);
    panel.addLeftFieldAndLabel(OrdersField.EQOI_EQ_HEIGHT);
    panel.addRightFieldAndLabel(OrdersField.EQOI_ACC_TYPE);

    panel.addLeftFieldAndLabel(OrdersField.EQOI_MANUFACTURE_DATE_MIN);
    panel.addRightFieldAndLabel(OrdersField.EQOI_MANUFACTURE_DATE_MAX);

    panel.addLeftFieldAndLabel(OrdersField.EQOI_CSC_EXPIRATION);
    panel.addRightFieldAndLabel(OrdersField.EQOI_EQ_GRADE);

    panel.addLeftFieldAndLabel(OrdersField.EQOI_TARE_WEIGHT_MAX);
    panel.addRightFieldAndLabel(OrdersField.EQOI_SAFE_WEIGHT_MIN);

    panel.addLeftFieldAndLabel(OrdersField.EQOI_FTR);
    panel.addRightFieldAndLabel(OrdersField.EQOI_EQ_MATERIAL);

    panel.addLeftFieldAndLabel(OrdersField.EQOI_EQ_CONDITION);
    panel.addRightFieldAndLabel(OrdersField.EQOI_TEMP_REQUIRED);

    panel.addLeftFieldAndLabel(OrdersField.EQOI_IS_POWERED);

    panel.addSpanBothColumnsFieldAndLabel(OrdersField.EQOI_REMARKS);

    return panel;
  }

  /**
   * Only the EDO flags apply here; the associated TBD units tab is always added, so this tab pane
   * is never empty.
   */
  private AbstractLayoutPanel createEdoTabPane(Map inWidgetMap) {
    TabLayoutPanel panel = new TabLayoutPanel();

    if (_serialRangesTabAllowedForEdo) {
      panel.addTab(new TabPanel(
          OrdersPropertyKeys.SERIAL_RANGES, createSerialRangesPane(inWidgetMap)));
    }

    if (_reservedEquipmentTabAllowedForEdo) {
      panel.addTab(new TabPanel(
          OrdersPropertyKeys.RESERVED, createReservedEquipmentPane(inWidgetMap)));
    }
    panel.addTab(new TabPanel(
        OrdersPropertyKeys.ORDER_ASSOCIATED_TBD_UNITS, createAssociatedTbdUnits(inWidgetMap)));
    return panel;
  }


  /**
   * Shared by the EDO and booking tab panes, so both show the same serial ranges field.
   */
  private AbstractLayoutPanel createSerialRangesPane(Map inWidgetMap) {
    MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgetMap);
    panel.addFieldWithoutLabel(OrdersField.EQOI_SERIAL_RANGES);
    return panel;
  }

  private AbstractLayoutPanel createAssociatedTbdUnits(Map inWidgetMap) {
    MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgetMap);
    panel.addFieldWithoutLabel(OrdersBizMetafield.EQOI_ASSOCIATED_T_B_D_UNITS_TABLE_KEY);
    return panel;
  }

  /**
   * Tab switches, all defaulting to true. The EDO pair is read only by createEdoTabPane and the
   * booking pair only by createBookingOrEloTabPane.
   */
  private boolean _serialRangesTabAllowedForEdo = true;
  private boolean _reservedEquipmentTabAllowedForEdo = true;
  private boolean _serialRangesTabAllowedForBooking = true;
  private boolean _reservedEquipmentTabAllowedForBooking = true;

  /**
   * Takes effect only on layouts built after the call, since the flag is read during safeLayout.
   */
  public void setIsSerialRangesTabAllowedForBooking(boolean inSerialRangesTabAllowed) {
    _serialRangesTabAllowedForBooking = inSerialRangesTabAllowed;
  }

  public void setIsReservedEquipmentTabAllowedForBooking(boolean inReservedEquipmentTabAllowed) {
    _reservedEquipmentTabAllowedForBooking = inReservedEquipmentTabAllowed;
  }

  public void setIsSerialRangesTabAllowedForEdo(boolean inSerialRangesTabAllowedForEdo) {
    _serialRangesTabAllowedForEdo = inSerialRangesTabAllowedForEdo;
  }

  public void setIsReservedEquipmentTabAllowedForEdo(boolean inReservedEquipmentTabAllowedForEdo) {
    _reservedEquipmentTabAllowedForEdo = inReservedEquipmentTabAllowedForEdo;
  }

}
