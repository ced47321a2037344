/*
 * Narrows the shared service-order table to carrier visit orders of one carrier mode, which is
 * given as a string at construction. createQuery adds an equality predicate on the carrier visit
 * mode, converting the stored string with LocTypeEnum.getEnum.
 */
package com.talbero.orders.presentation;

import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.orders.ServiceOrderField;

/**
 * To display CarrierVisitServiceOrders of the given carrier mode.
 *
 */
public class CarrierVisitServiceOrderUiManager extends DefaultSharedUiTableManager {
    private String _carrierMode;

    public CarrierVisitServiceOrderUiManager(String inCarrierMode) {
        _carrierMode = inCarrierMode;
    }

    @Override
    public DataQuery createQuery() {
        DomainQuery dq = (DomainQuery) super.createQuery();
        dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CVSO_CARRIER_VISIT_MODE, LocTypeEnum.getEnum(_carrierMode)));
        return dq;
    }
    /**
     * This function is to include the children orders to view
     */
    @Override
    public boolean isAffectedByEntity(String inEntityName) {
        // Besides the entities reported by the parent, changes to AbstractServiceOrder entities
        // also mark this view as affected.
        return super.isAffectedByEntity(inEntityName) || "AbstractServiceOrder".equals(inEntityName);
    }
}
