/*
 * Builds the form layout for an export preadvise from the supplied widget map as four panes
 * stacked top to bottom. The stack is unit details, then routing, then a tab set for cargo, reefer
 * and out-of-gauge fields, then a single retain-all-field-values field. Every pane builder
 * receives the same map and names the metafield ids it places. One details row, the order item,
 * depends on a configuration flag read for the current request's user. All helpers are static, so
 * nothing is kept between layouts.
 */
package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class ExportPreadviseLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * (non-Javadoc)
	 * @see com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy#safeLayout(java.util.Map)
	 */
	@Override
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		// The three top/bottom panels nest so each one wraps the stack built so far as its top.
		// The result reads downward as details, routing, tabs and bottom pane, and swapping any
		// set call changes that order.
		TopBottomLayoutPanel topPane = new TopBottomLayoutPanel();
		topPane.setTopPanel(createDetailsPane(inOrderedFormWidgets));
		topPane.setBottomPanel(createRoutePane(inOrderedFormWidgets));
		TopBottomLayoutPanel topBottomPane = new TopBottomLayoutPanel();
		topBottomPane.setTopPanel(topPane);
		topBottomPane.setBottomPanel(createTabPane(inOrderedFormWidgets));
		TopBottomLayoutPanel lSELayoutPanel = new TopBottomLayoutPanel();
		lSELayoutPanel.setTopPanel(topBottomPane);
		lSELayoutPanel.setBottomPanel(createBotPane(inOrderedFormWidgets));

		// Only the outermost panel's component is returned; the inner panels reach the screen
		// through it.
		return lSELayoutPanel.getComponent();
	}

	/**
	 * Holds one field with its label, shown under the tabs so it stays visible whichever tab is
	 * selected.
	 */
	private static AbstractLayoutPanel createBotPane(final Map inWidgets) {
		MultipleFieldLayoutPanel botPane = new MultipleFieldLayoutPanel(inWidgets);
		botPane.addFieldAndLabel(OrdersBizMetafield.RETAIN_ALL_FIELD_VALUES);
		return botPane;
	}

	/**
	 * Java runs static initializers in textual order, so this id must stay above the next
	 * constant, which extends it with EQBO_NBR. If it moved below, the next initializer would pass
	 * null to the factory.
	 */
	public static final MetafieldId UNIT_UE_ARRIVAL_ORDER_EQO = MetafieldIdFactory.getCompoundMetafieldId(UnitField.UNIT_DEPARTURE_ORDER,
			InventoryField.EQBOI_ORDER);
	public static final MetafieldId UNIT_UE_ARRIVAL_ORDER_EQO_NBR = MetafieldIdFactory.getCompoundMetafieldId(UNIT_UE_ARRIVAL_ORDER_EQO,
			InventoryField.EQBO_NBR);


	private static AbstractLayoutPanel createDetailsPane(final Map inWidgets) {
		// Each call places one field with its label, choosing the left column, the right column,
		// or both columns. The call order sets the sequence of fields on the form.
		TwoColumnMultipleFieldLayoutPanel detailsPane = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
		detailsPane.setTitle(OrdersPropertyKeys.BASIC_DETAILS);
		detailsPane.addLeftFieldAndLabel(UnitField.UNIT_PRIMARY_EQ_ID_FULL);
		detailsPane.addRightFieldAndLabel(UnitField.UNIT_PRIMARY_EQTYPE);
		detailsPane.addLeftFieldAndLabel(UnitField.UNIT_GOODS_AND_CTR_WT_KG);
		detailsPane.addRightFieldAndLabel(ArgoBizMetafield.EQUIPMENT_OPERATOR);
		detailsPane.addRightFieldAndLabel(UnitField.UNIT_LINE_OPERATOR);
		detailsPane.addLeftFieldAndLabel(InventoryBizMetafield.PREADV_CARRIER_MODE);
		detailsPane.addRightFieldAndLabel(InventoryBizMetafield.PREADV_CARRIER_ID);
		detailsPane.addLeftFieldAndLabel(UnitField.UNIT_DEPARTURE_ORDER_NBR);
		// The flag is evaluated against the user context of the request that is building this
		// form. When it is off, the first seal number follows the departure order number directly.
		if (ArgoConfig.DISPLAY_ORDER_ITEM_WIDGET.isOn(getUserContext())) {
			detailsPane.addSpanBothColumnsFieldAndLabel(InventoryBizMetafield.EQO_ITEM);
		}
		detailsPane.addLeftFieldAndLabel(UnitField.UNIT_SEAL_NBR1);
		detailsPane.addRightFieldAndLabel(UnitField.UNIT_SEAL_NBR2);
		detailsPane.addLeftFieldAndLabel(UnitField.UNIT_SEAL_NBR3);
		detailsPane.addRightFieldAndLabel(UnitField.UNIT_SEAL_NBR4);
		detailsPane.addLeftFieldAndLabel(UnitField.UNIT_RTG_TRUCKING_COMPANY);
		// Remarks span both columns, so they take the full width after the trucking company.
		detailsPane.addSpanBothColumnsFieldAndLabel(UnitField.UNIT_REMARK);
		return detailsPane;
	}

	private static AbstractLayoutPanel createRoutePane(final Map inWidgets) {
		// Every routing field goes to the left column and no right-column call is made.
		TwoColumnMultipleFieldLayoutPanel routePane = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
		routePane.setTitle(OrdersPropertyKeys.ROUTING);
		routePane.addLeftFieldAndLabel(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT);
		routePane.addLeftFieldAndLabel(UnitField.UNIT_RTG_POL);
		routePane.addLeftFieldAndLabel(UnitField.UNIT_RTG_POD1);
		routePane.addLeftFieldAndLabel(UnitField.UNIT_RTG_POD2);
		routePane.addLeftFieldAndLabel(UnitField.UNIT_GDS_ORIGIN);
		routePane.addLeftFieldAndLabel(UnitField.UNIT_GDS_DESTINATION);
		routePane.addLeftFieldAndLabel(UnitField.UNIT_SPECIAL_STOW);
		return routePane;
	}

	private static AbstractLayoutPanel createTabPane(final Map inWidgetMap) {
		// Tabs appear in the order they are added: cargo, reefer, then over-dimension. All three
		// panes are built now, not when a tab is opened.
		TabLayoutPanel tabPane = new TabLayoutPanel();
		tabPane.addTab(new TabPanel(OrdersPropertyKeys.CARGO, createCargoPane(inWidgetMap)));
		tabPane.addTab(new TabPanel(OrdersPropertyKeys.REEFER_DETAILS, createReeferDetailsPane(inWidgetMap)));
		tabPane.addTab(new TabPanel(OrdersPropertyKeys.OVER_DIMENSION_OOG, createOverDimensionPane(inWidgetMap)));
		return tabPane;
	}

	private static AbstractLayoutPanel createCargoPane(final Map inWidgets) {
		// Shipper and consignee use their string metafields rather than the party fields.
		MultipleFieldLayoutPanel cargoPane = new MultipleFieldLayoutPanel(inWidgets);
		cargoPane.addFieldAndLabel(UnitField.UNIT_FREIGHT_KIND);
		cargoPane.addFieldAndLabel(UnitField.UNIT_CMDTY);
		cargoPane.addFieldAndLabel(OrdersBizMetafield.EQO_SHIPPER_AS_STRING);
		cargoPane.addFieldAndLabel(OrdersBizMetafield.EQO_CONSIGNEE_AS_STRING);
		cargoPane.addFieldAndLabel(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO);
		return cargoPane;
	}

	private static AbstractLayoutPanel createReeferDetailsPane(final Map inWidgets) {
		// Eight reefer requirement fields are placed one per row in call order.
		MultipleFieldLayoutPanel reeferDetailsPane = new MultipleFieldLayoutPanel(inWidgets);
		reeferDetailsPane.addFieldAndLabel(UnitField.UNIT_GDS_RFREQ_TEMP_SET_POINT_C);
		reeferDetailsPane.addFieldAndLabel(UnitField.UNIT_GDS_RFREQ_HUMIDITY_PCT);
		reeferDetailsPane.addFieldAndLabel(UnitField.UNIT_GDS_RFREQ_VENT_REQUIRED);
		reeferDetailsPane.addFieldAndLabel(UnitField.UNIT_GDS_RFREQ_VENT_UNIT);
		reeferDetailsPane.addFieldAndLabel(UnitField.UNIT_GDS_RFREQ_O2_PCT);
		reeferDetailsPane.addFieldAndLabel(UnitField.UNIT_GDS_RFREQ_CO2_PCT);
		reeferDetailsPane.addFieldAndLabel(UnitField.UNIT_GDS_RFREQ_LATEST_ON_POWER_TIME);
		reeferDetailsPane.addFieldAndLabel(UnitField.UNIT_GDS_RFREQ_REQUESTED_OFF_POWER_TIME);
		return reeferDetailsPane;
	}

	private static AbstractLayoutPanel createOverDimensionPane(final Map inWidgets) {
		// Five out-of-gauge extents are placed one per row, in the order back, front, left, right,
		// top.
		MultipleFieldLayoutPanel overDimensionPane = new MultipleFieldLayoutPanel(inWidgets);
		overDimensionPane.addFieldAndLabel(UnitField.UNIT_OOG_BACK_CM);
		overDimensionPane.addFieldAndLabel(UnitField.UNIT_OOG_FRONT_CM);
		overDimensionPane.addFieldAndLabel(UnitField.UNIT_OOG_LEFT_CM);
		overDimensionPane.addFieldAndLabel(UnitField.UNIT_OOG_RIGHT_CM);
		overDimensionPane.addFieldAndLabel(UnitField.UNIT_OOG_TOP_CM);
		return overDimensionPane;
	}

	/**
	 * Fetched anew on each call from the current ULC request context, so it must run while a
	 * request is being handled.
	 */
	protected static UserContext getUserContext() {
		return UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
	}

}
