/*
 * Builds a two-part form layout for reserved equipment: a top "equipment type" section and a
 * bottom "equipment" section. The top section shows size, ISO group and height as disabled
 * widgets. The constructor creates these widgets into this strategy's own map and copies their
 * values from the parent form once, at that point. The bottom section shows the reserve-equipment
 * field taken from the widget map handed to the layout call. The parent form must already hold
 * widgets for the three source fields, because each lookup result is dereferenced directly.
 */
package com.talbero.orders.ulc.server.application.view.form;

import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;
import java.util.TreeMap;

/**
 * Form layout strategy for reserved equipment.
 */


public class ReservedEquipmentLayoutStrategy extends NullSafeLayoutStrategy {



	/**
	 * constructor
	 *
	 * @param inParentWidgets forms
	 */
	public ReservedEquipmentLayoutStrategy(IMetafieldForm inParentWidgets) {
		_form = inParentWidgets;
		// A TreeMap orders entries by key, so every key put here must be comparable with the
		// others.
		_widgets = new TreeMap();
		// Runs after _form is assigned, because each widget reads its initial value from that
		// form.
		constructWidgets();
	}


	private void constructWidgets(){
		IFormWidget eqoisizeWidget = ViewHelper.createDefaultWidget(OrdersBizMetafield.UNIT_EQOI_EQ_SIZE);
		// Disabled so the copied value is shown for reference only and cannot be edited in this
		// layout.
		eqoisizeWidget.setEnabled(false);
		eqoisizeWidget.setValue(_form.getFormWidget(OrdersField.EQOI_EQ_SIZE).getValue());
		// This key must match the one passed to addFieldAndLabel in createTypePane, or the field
		// will not be found there.
		_widgets.put(OrdersBizMetafield.UNIT_EQOI_EQ_SIZE , eqoisizeWidget);

    	IFormWidget eqoiISOWidget = ViewHelper.createDefaultWidget(OrdersBizMetafield.UNIT_EQOI_EQ_ISO_GROUP);
		eqoiISOWidget.setEnabled(false);
		eqoiISOWidget.setValue(_form.getFormWidget(OrdersField.EQOI_EQ_ISO_GROUP).getValue());
		_widgets.put(OrdersBizMetafield.UNIT_EQOI_EQ_ISO_GROUP,eqoiISOWidget);

        IFormWidget eqoiHeightWidget = ViewHelper.createDefaultWidget(OrdersBizMetafield.UNIT_EQOI_EQ_HEIGHT);
		eqoiHeightWidget.setEnabled(false);
		eqoiHeightWidget.setValue(_form.getFormWidget(OrdersField.EQOI_EQ_HEIGHT).getValue());
		_widgets.put(OrdersBizMetafield.UNIT_EQOI_EQ_HEIGHT,eqoiHeightWidget);
	}

	/**
	 * The top section is built from this strategy's own widgets, and the bottom section from the
	 * caller's ordered widgets.
	 */
	@Override
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        TopBottomLayoutPanel panel = new TopBottomLayoutPanel();

        panel.setTopPanel(createTypePane());
        panel.setBottomPanel(createEquipmentPane(inOrderedFormWidgets));

		return panel.getComponent();
	}

    /**
	 * creates the container for displaying the line type widgets
	 */
    private AbstractLayoutPanel createTypePane() {
        // Uses _widgets rather than the caller's map, because the three unit fields exist only in
        // this strategy's map.
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(_widgets);
        panel.setTitle(OrdersPropertyKeys.EQUIPMENT_TYPE);

        panel.addFieldAndLabel(OrdersBizMetafield.UNIT_EQOI_EQ_SIZE);
        panel.addFieldAndLabel(OrdersBizMetafield.UNIT_EQOI_EQ_ISO_GROUP);
        panel.addFieldAndLabel(OrdersBizMetafield.UNIT_EQOI_EQ_HEIGHT);

        return panel;
    }

    /**
     * Creates the container for displaying the line equipment widgets
	 */
    private AbstractLayoutPanel createEquipmentPane(Map inWidgets) {
        // The caller's map must contain the RESERVE_EQUIPMENT widget added below.
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgets);
        panel.setTitle(OrdersPropertyKeys.EQUIPMENT);

        panel.addFieldAndLabel(OrdersBizMetafield.RESERVE_EQUIPMENT);

        return panel;
    }

    /* Map of Form Widgets by BizMetafield */
    private Map _widgets;
    /* Reference to the form. */
    private IMetafieldForm _form;

}
