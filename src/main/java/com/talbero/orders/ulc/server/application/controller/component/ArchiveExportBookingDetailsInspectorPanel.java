/*
 * Shows the details of an archived export booking as two side-by-side columns of fields under a
 * titled border. createComponent first loads eighteen fields of the archived order in one fetch.
 * getPaneLeft and getPaneRight then each lay out nine of them from the shared _eqoValues. Every
 * fetched field appears in exactly one column, so adding a field means adding it both to
 * fetchUnitValues and to one of the pane methods.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.controller.form.AbstractInspectorPanel;
import com.talbero.community.ulc.server.application.view.SimpleInspectorPaneBuilder;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;

public class ArchiveExportBookingDetailsInspectorPanel extends AbstractInspectorPanel {

	private Serializable _eqoGkey;
	private ValueObject _eqoValues;
	/**
	 * The fetched field ids, kept after fetching so tests can read them. Null before the first
	 * fetchUnitValues call.
	 */
	private MetafieldIdList _fields;
	
	public ArchiveExportBookingDetailsInspectorPanel(Serializable inArEquipmentOrderGkey) {
		_eqoGkey = inArEquipmentOrderGkey;
	}

	@Override
	public String getInspectorName() {
		return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_DETAILS);
	}

	@Override
	protected ULCComponent createComponent() {
		// Must come first: both pane builders read _eqoValues, which is null until this fetch.
		fetchUnitValues();
		// Two columns and one row, with both cells expanding and the left column added first.
		ULCBoxPane pane = new ULCBoxPane(2, 1);
		pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, getPaneLeft());
		pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, getPaneRight());

		return ViewHelper.createTitledBorderPane(pane, OrdersPropertyKeys.INSPECTOR_DETAILS);
	
	}

	protected void fetchUnitValues() {
		// A fresh list on every call, so repeated fetches do not accumulate duplicate ids.
		_fields = new MetafieldIdList();

		_fields.add(OrdersArchiveField.AR_EQO_DISPATCH_RESERVED);
		_fields.add(OrdersArchiveField.AR_EQO_PREVENT_TYPE_SUBST);
		_fields.add(OrdersArchiveField.AR_EQO_OOD);
		_fields.add(OrdersArchiveField.AR_EQO_OVERRIDE_CUTOFF);
		_fields.add(OrdersArchiveField.AR_EQO_HOLD_PARTIALS);
		_fields.add(OrdersArchiveField.AR_EQO_SHIPPING_MODE);
		_fields.add(OrdersArchiveField.AR_EQO_SPECIAL_STOW_ID);
		_fields.add(OrdersArchiveField.AR_EQO_SPECIAL_STOW_ID2);
		_fields.add(OrdersArchiveField.AR_EQO_SPECIAL_STOW_ID3);
		_fields.add(OrdersArchiveField.AR_EQO_STOW_BLOCK);
		_fields.add(OrdersArchiveField.AR_EQO_DRAY_OFF);
		_fields.add(OrdersArchiveField.AR_EQO_OWNED_OR_LEASED);
		_fields.add(OrdersArchiveField.AR_EQO_EMPTY_PICKUP_LOCATION);
		_fields.add(OrdersArchiveField.AR_EQO_STUFFING_LOCATION);
		_fields.add(OrdersArchiveField.AR_EQO_FULL_RETURN_LOCATION);
		_fields.add(OrdersArchiveField.AR_EQO_CATEGORY);
		_fields.add(OrdersArchiveField.AR_EQO_NOTES);
		_fields.add(OrdersArchiveField.AR_EQO_LATEST_DATE);

		// Replaces _eqoValues on each call, and both columns read from it.
		_eqoValues = ViewHelper.getEntityFieldValues("ArchiveEquipmentOrder", _eqoGkey,_fields,true);
	}

	//Used for testing
	protected MetafieldIdList getMetafieldIdListForTesting() {
		// Returns the list from the last fetchUnitValues call, or null if none has run.
		return _fields;
	}
	
	private ULCComponent getPaneLeft() {
		SimpleInspectorPaneBuilder pb = new SimpleInspectorPaneBuilder(null, false);

		pb.addFieldToPane(OrdersArchiveField.AR_EQO_DISPATCH_RESERVED, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_SHIPPING_MODE, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_DRAY_OFF, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_SPECIAL_STOW_ID, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_SPECIAL_STOW_ID2, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_SPECIAL_STOW_ID3, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_STOW_BLOCK, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_LATEST_DATE, _eqoValues);

		pb.addFieldToPane(OrdersArchiveField.AR_EQO_EMPTY_PICKUP_LOCATION, _eqoValues);

		pb.addFillerRow();
		return pb.getComponent();
	}

	/**
	 * Holds the other nine fetched fields, so together with getPaneLeft it covers all eighteen
	 * once.
	 */
	private ULCComponent getPaneRight() {
		SimpleInspectorPaneBuilder pb = new SimpleInspectorPaneBuilder(null, false);

		pb.addFieldToPane(OrdersArchiveField.AR_EQO_PREVENT_TYPE_SUBST, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_OOD, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_OVERRIDE_CUTOFF, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_HOLD_PARTIALS, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_OWNED_OR_LEASED, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_FULL_RETURN_LOCATION, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_CATEGORY, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_NOTES, _eqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_STUFFING_LOCATION, _eqoValues);

		pb.addFillerRow();

		return pb.getComponent();
	}
}
