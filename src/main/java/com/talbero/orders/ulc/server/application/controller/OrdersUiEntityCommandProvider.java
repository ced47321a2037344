/*
 * Supplies fixed action lists for order inspectors, and register adds nothing to the registry, so
 * the class contributes actions only through its static getters. Each getter returns a new
 * two-element list for one order kind, apply-service first and add-flag second. Arrays.asList
 * gives a fixed-size list, so callers cannot add or remove entries.
 */
package com.talbero.orders.ulc.server.application.controller;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandProvider;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandRegistry;

import java.util.Arrays;
import java.util.List;

@Deprecated
public class OrdersUiEntityCommandProvider implements IUiEntityCommandProvider {
	@Override
	public void register(IUiEntityCommandRegistry inRegistry) {
	}

	// The actions an order inspector offers in its actions menu, per order kind: those the order's table offers too.
	public static List getExportBookingActions() {
		return Arrays.asList(ArgoUserActions.ORD_APPLY_SERVICE_FOR_EXPORT_BOOKING, ArgoUserActions.ORD_ADD_FLAG_FOR_EXPORT_BOOKING);
	}

	public static List getEDOActions() {
		return Arrays.asList(ArgoUserActions.ORD_APPLY_SERVICE_FOR_EQUIPMENT_DELIVERY_ORDER, ArgoUserActions.ORD_ADD_FLAG_FOR_EQUIPMENT_DELIVERY_ORDER);
	}

	public static List getELOActions() {
		return Arrays.asList(ArgoUserActions.ORD_APPLY_SERVICE_FOR_EQUIPMENT_LOADOUT_ORDER, ArgoUserActions.ORD_ADD_FLAG_FOR_EQUIPMENT_LOADOUT_ORDER);
	}

	public static List getEROActions() {
		return Arrays.asList(ArgoUserActions.ORD_APPLY_SERVICE_FOR_EQUIPMENT_RECEIVE_ORDER, ArgoUserActions.ORD_ADD_FLAG_FOR_EQUIPMENT_RECEIVE_ORDER);
	}

	/**
	 * Rail orders use the same two-action shape as the equipment order kinds above.
	 */
	public static List getRailOrderActions() {
		return Arrays.asList(ArgoUserActions.ORD_APPLY_SERVICE_FOR_RAIL_ORDER, ArgoUserActions.ORD_ADD_FLAG_FOR_RAIL_ORDER);
	}
}
