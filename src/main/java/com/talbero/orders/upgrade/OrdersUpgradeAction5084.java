/*
 * Upgrade action for build 5084 that recomputes the has-reefers flag on equipment orders whose
 * vessel visit phase is not canceled, closed or archived. Every matching order is found and
 * updated inside one transaction under the system user context, and the collector returned by the
 * persistence template is logged and returned.
 */
package com.talbero.orders.upgrade;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.EquipmentOrder;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Recomputes the has-reefers flag of equipment orders whose vessel visit is not canceled, closed or archived
 *
 */
public class OrdersUpgradeAction5084 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }

    /**
     * Resets has reefer for the EQ orders
     *
     * @return messageCollector
     */

    public MessageCollector upgradeTask() {
        LOGGER.info("Upgrade 5084 begin : ");

        PersistenceTemplate cb = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        // The whole loop runs in one transaction, so all orders are recomputed in a single unit of
        // work.
        MessageCollector messageCollector = cb.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CarrierVisitPhaseEnum[] disallowedPhases = {CarrierVisitPhaseEnum.CANCELED, CarrierVisitPhaseEnum.CLOSED, CarrierVisitPhaseEnum.ARCHIVED};
                MetafieldId VESSEL_VISIT_PHASE = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, ArgoField.CV_VISIT_PHASE);
                // The phase is reached through the order's vessel visit, and the negated in-list
                // keeps orders in any phase other than the three listed.
                DomainQuery dqOrders = QueryUtils.createDomainQuery("EquipmentOrder").addDqPredicate(PredicateFactory.not(PredicateFactory.in(VESSEL_VISIT_PHASE, disallowedPhases)));

                Serializable[] eqoGkeys = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dqOrders);
                for (Serializable eqoGkey : eqoGkeys) {
                    EquipmentOrder order = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, eqoGkey);
                    // Both arguments are passed as null, which leaves the computation to the
                    // order's own data.
                    order.computeHasReefers(null, null);
                }
            }
        });

        // The collector is included in the end message so that any registered problems show up in
        // the log.
        LOGGER.info("Upgrade 5084 end : " + messageCollector);
        return messageCollector;
    }

    private Integer _buildNumber = new Integer(5084);
    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction5084.class);

}
