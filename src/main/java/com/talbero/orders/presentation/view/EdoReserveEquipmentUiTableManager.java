/*
 * Reserve equipment table for the EDO order subtype. It overrides enhanceDomainQuery to return the
 * query unchanged, so no extra restrictions from that hook are applied.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.framework.portal.query.DomainQuery;

public class EdoReserveEquipmentUiTableManager extends OrdersReserveEquipmentUiTableManager {
    public static String        BEAN_ID = "edoReserveEquipmentUiTableManager";

    public EdoReserveEquipmentUiTableManager() {
    				super(EquipmentOrderSubTypeEnum.EDO.getKey());
	 }

    @Override
    protected DomainQuery enhanceDomainQuery(DomainQuery inDomainQuery) {
    	return inDomainQuery;
    }
    
}
