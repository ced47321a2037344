/*
 * Upgrade action for build 3022 that turns the obsolete free-text shipper and consignee on
 * equipment orders into their newer references, passing each text upper-cased to the order's
 * update methods. upgradeTask quiets Hibernate logging and times the work, which
 * fixShippersAndConsignees does one operator at a time. For each operator it resolves built-in
 * event types, queries that operator's orders that still hold old text, and runs one reused
 * ShipperConsigneeCallback per order through a PersistenceTemplate bound to that operator's scope.
 * getPrimaryKeysFromDq runs the key lookups under whatever context it is given.
 */
package com.talbero.orders.upgrade;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.time.CodeTimer;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OrdersUpgradeAction3022 extends AbstractUpgradeAction {

    public Integer getBuildNumber() {
        return _buildNumber;
    }

    /**
     * Converts string to scopedBizUnit for shipper & consignee
     *
     *
     * @return messageCollector
     */
    public MessageCollector upgradeTask() {
        // The returned collector is created empty and nothing is registered on it here, so a
        // failure inside the fix surfaces as an exception rather than as a message.
        LOGGER.warn("upgradeTask: convert from string to scopedBizUnit shipper/consignee in orders");

        // The previous Hibernate log level is kept so it can be put back once the per-order work
        // is done.
        Level prevLevel = LogUtils.pushLogLevel("org.hibernate", Level.WARN);
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        final CodeTimer ct = new CodeTimer(LOGGER, Level.WARN);
        fixShippersAndConsignees();
        ct.report("fixed Shippers And Consignees");
        LogUtils.setLogLevel("org.hibernate", prevLevel);
        return messageCollector;
    }

    /**
     * Converts string to scopedBizUnit for shipper & consignee
     *
     */
    private void fixShippersAndConsignees() {
        ShipperConsigneeCallback callBack = new ShipperConsigneeCallback();

        DomainQuery dq = QueryUtils.createDomainQuery(OPERATOR);
        // Operator keys are read with the system context because no operator scope exists yet at
        // this point.
        Serializable[] operatorKeys = getPrimaryKeysFromDq(dq, UserContextUtils.getSystemUserContext());

        for (int o = 0; o < operatorKeys.length; o++) {
            Serializable operatorKey = operatorKeys[o];
            // Each operator gets its own scoped context, and that context is used for both the
            // event type resolution and the order updates below.
            UserContext userContext = ContextHelper.getSystemUserContextForScope(ScopeEnum.OPERATOR, operatorKey);
            new PersistenceTemplate(userContext).invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    // Built-in event types are resolved in their own transaction for this operator
                    // before any order of that operator is loaded.
                    EventType.resolveAllBuiltInEventTypes();
                }
            });

            MetafieldId eqoOpr = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_COMPLEX, ArgoField.CPX_OPERATOR);
            // Only orders whose complex belongs to the current operator and that have a non-null
            // old shipper or old consignee are selected, so orders with neither are never loaded.
            dq = QueryUtils.createDomainQuery(EQUIPMENT_ORDER)
                    .addDqPredicate(PredicateFactory.eq(eqoOpr, operatorKey))
                    .addDqPredicate(PredicateFactory.disjunction()
                       .add(PredicateFactory.isNotNull(OrdersField.EQO_OBSOLETE_SHIPPER))
                       .add(PredicateFactory.isNotNull(OrdersField.EQO_OBSOLETE_CONSIGNEE)));

            Serializable[] primaryKeys = getPrimaryKeysFromDq(dq, UserContextUtils.getSystemUserContext());

            PersistenceTemplate pt = new PersistenceTemplate(userContext);
            for (int i = 0; i < primaryKeys.length; i++) {
                // The callback holds the key as mutable state, so setGkey must come right before
                // each invoke; one invoke per key means each order is handled separately.
                callBack.setGkey(primaryKeys[i]);
                pt.invoke(callBack);
            }

            LOGGER.warn("Fixed " + primaryKeys.length + " shipper/consignee references for operator with gkey " + operatorKey);
        }
    }


    private static class ShipperConsigneeCallback extends CarinaPersistenceCallback {
        private Serializable _gkey;

        /**
         * Must be called before each invoke; doInTransaction loads whatever key was set last.
         */
        public void setGkey(final Serializable inGkey) {
            _gkey = inGkey;
        }

        protected void doInTransaction() {
            // Null and empty old values are skipped, but whitespace-only text is not empty and is
            // still passed on; for example "acme" becomes "ACME".
            EquipmentOrder eqOrder = (EquipmentOrder) HibernateApi.getInstance().load(EquipmentOrder.class, _gkey);
            String shipper = eqOrder.getEqoObsoleteShipper();
            if (StringUtils.isNotEmpty(shipper)) {
                LOGGER.warn("Rectifying Shipper " + shipper + " for " + eqOrder.getEqboNbr());
                eqOrder.updateEqoShipper(shipper.toUpperCase());
            }
            String consignee = eqOrder.getEqoObsoleteConsignee();
            if (StringUtils.isNotEmpty(consignee)) {
                LOGGER.warn("Rectifying Consignee " + consignee + " for " + eqOrder.getEqboNbr());
                eqOrder.updateEqoConsignee(consignee.toUpperCase());
            }
        }
    }

    private Serializable[] getPrimaryKeysFromDq(final DomainQuery inDq, final UserContext inUc) {
        PersistenceTemplate pt = new PersistenceTemplate(inUc);
        // A one-element array carries the result out of the anonymous callback, since a captured
        // local must be final and cannot be reassigned.
        final Object[] gkeyHolder = new Object[1];
        pt.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                gkeyHolder[0] = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(inDq);
            }
        });
        return (Serializable[]) gkeyHolder[0];
    }

    /**
     * Reported by getBuildNumber as this action's build number.
     */
    private Integer _buildNumber = new Integer(3022);

    /**
     * Entity names used to build the domain queries for operators and equipment orders.
     */
    private static final String OPERATOR = "Operator";
    private static final String EQUIPMENT_ORDER = "EquipmentOrder";

    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction3022.class);

}
