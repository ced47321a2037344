/*
 * Shows a details box with six stored fields of an archived delivery order. createComponent first
 * loads the six values for the archived order gkey in one fetch. It then lays out a single column
 * of the same six fields under a titled border. The field lists in fetchUnitValues and
 * createComponent must stay in step, because only fetched fields have values to show.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.argo.ulc.server.application.controller.form.AbstractInspectorPanel;
import com.talbero.community.ulc.server.application.view.SimpleInspectorPaneBuilder;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.ValueObject;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.orders.OrdersPropertyKeys;
import com.ulcjava.base.application.ULCComponent;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class ArchiveEDODetailsInspectorPanel extends AbstractInspectorPanel {

	private Serializable _arEqoGkey;
	/**
	 * Filled by fetchUnitValues and null until createComponent runs.
	 */
	private ValueObject _arEqoValues;


	public ArchiveEDODetailsInspectorPanel(Serializable inArchiveEquipmentOrderGkey) {
		_arEqoGkey = inArchiveEquipmentOrderGkey;
	}


	@Nullable
	public String getInspectorName() {
		return ViewHelper.getTranslation(OrdersPropertyKeys.INSPECTOR_DETAILS);
	}


	@Override
	protected ULCComponent createComponent() {
		// Must run before the pane is built, since every addFieldToPane call reads _arEqoValues.
		fetchUnitValues();
		SimpleInspectorPaneBuilder pb = new SimpleInspectorPaneBuilder(null, false);

		pb.addFieldToPane(OrdersArchiveField.AR_EQO_DISPATCH_RESERVED, _arEqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_PREVENT_TYPE_SUBST, _arEqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_IGNORE_DAMAGES, _arEqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_IGNORE_HOLDS, _arEqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_OWNED_OR_LEASED, _arEqoValues);
		pb.addFieldToPane(OrdersArchiveField.AR_EQO_NEXT_FACILITY, _arEqoValues);

		pb.addFillerRow();

		return ViewHelper.createTitledBorderPane(pb.getComponent(), OrdersPropertyKeys.INSPECTOR_DETAILS);

	}

	private void fetchUnitValues() {
		MetafieldIdList fields = new MetafieldIdList();

		fields.add(OrdersArchiveField.AR_EQO_DISPATCH_RESERVED);
		fields.add(OrdersArchiveField.AR_EQO_PREVENT_TYPE_SUBST);
		fields.add(OrdersArchiveField.AR_EQO_IGNORE_DAMAGES);
		fields.add(OrdersArchiveField.AR_EQO_IGNORE_HOLDS);
		fields.add(OrdersArchiveField.AR_EQO_OWNED_OR_LEASED);
		fields.add(OrdersArchiveField.AR_EQO_NEXT_FACILITY);
		// Each call replaces _arEqoValues, so building the component again fetches the values
		// again.
		_arEqoValues = ViewHelper.getEntityFieldValues("ArchiveEquipmentDeliveryOrder", _arEqoGkey,fields,true);
	}
}
