/*
 * Sets the out-of-gauge flag on order items as the build 8010 upgrade step. Orders are picked when
 * their vessel or train visit is in one of four early phases, EQO_OOD is TRUE and the sub type is
 * BOOK or RAIL. The matching order gkeys feed a subquery that selects item gkeys. Inside one
 * persistence callback, each item is loaded, resolved to an EquipmentOrderItem, flagged and
 * updated. The collector that invoke returns is logged and handed back.
 */
package com.talbero.orders.upgrade;

import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class OrdersUpgradeAction8010 extends AbstractUpgradeAction {


    public Integer getBuildNumber() {
        return _buildNumber;
    }

    public MessageCollector upgradeTask() {
        LOGGER.info("Upgrade 8010 begin : ");
        // The callback runs under the system user context, not a caller's, and invoke returns the
        // MessageCollector that upgradeTask logs and returns.
        PersistenceTemplate cb = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        MessageCollector messageCollector = cb.invoke(new CarinaPersistenceCallback() {

            @Override
            protected void doInTransaction() {
                // These are compound paths from the order through its vessel visit, and on the
                // next line its train visit, to the carrier visit phase.
                MetafieldId eqVVisitPhase = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_VESSEL_VISIT, ArgoField.CV_VISIT_PHASE);
                MetafieldId eqTVisitPhase = MetafieldIdFactory.getCompoundMetafieldId(OrdersField.EQO_TRAIN_VISIT, ArgoField.CV_VISIT_PHASE);
                CarrierVisitPhaseEnum[] allowedPhases = {CarrierVisitPhaseEnum.CREATED, CarrierVisitPhaseEnum.INBOUND, CarrierVisitPhaseEnum.ARRIVED, CarrierVisitPhaseEnum.WORKING};
                // An order passes this OR if either of its visits is in one of the four listed
                // phases; orders whose visits are in any other phase are left unchanged.
                Junction disjunction = new Disjunction().add(PredicateFactory.in(eqVVisitPhase, allowedPhases))
                        .add(PredicateFactory.in(eqTVisitPhase, allowedPhases));

                // The order query selects only gkeys, and its predicates are ANDed: an order must
                // pass the phase test, have EQO_OOD equal to TRUE, and be of sub type BOOK or
                // RAIL.
                DomainQuery eqOrders = QueryUtils.createDomainQuery("EqBaseOrder")
                        .addDqField(InventoryField.EQBO_GKEY)
                        .addDqPredicate(disjunction)
                        .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_OOD, Boolean.TRUE))
                        .addDqPredicate(PredicateFactory.in(InventoryField.EQBO_SUB_TYPE, new EquipmentOrderSubTypeEnum[]{EquipmentOrderSubTypeEnum.BOOK, EquipmentOrderSubTypeEnum.RAIL}))
                        .setFullLeftOuterJoin(true);

                // The item query uses the order query as a subquery on each item's order
                // reference, giving one gkey per item of every matching order.
                DomainQuery eqOrderItems = QueryUtils.createDomainQuery("EqBaseOrderItem")
                        .addDqField(InventoryField.EQBOI_GKEY)
                        .addDqPredicate(PredicateFactory.subQueryIn(eqOrders, InventoryField.EQBOI_ORDER));

                QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(eqOrderItems);
                // Each row's gkey is loaded as an EqBaseOrderItem and resolved to an
                // EquipmentOrderItem before the flag is set. All of this happens inside the one
                // callback, and items already flagged are simply set to TRUE again.
                for(int i =0; i < result.getTotalResultCount(); i++){
                    Serializable eqboiGkey = (Serializable) result.getValue(i, InventoryField.EQBOI_GKEY);
                    EqBaseOrderItem eqboi = (EqBaseOrderItem)HibernateApi.getInstance().load(EqBaseOrderItem.class, eqboiGkey);
                    EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
                    eqoi.setEqoiIsOog(Boolean.TRUE);
                    HibernateApi.getInstance().update(eqoi);
                }
            }
        });
        LOGGER.info("Upgrade 8010 end : " + messageCollector);
        return messageCollector;
    }

    /**
     * Build number this upgrade step reports through getBuildNumber.
     */
    private Integer _buildNumber = new Integer(8010);
    private static final Logger LOGGER = Logger.getLogger(OrdersUpgradeAction8010.class);
}
