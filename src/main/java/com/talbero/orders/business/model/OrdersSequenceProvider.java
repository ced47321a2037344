/*
 * Hands out next numbers for service orders, delivery orders and cargo work orders from
 * facility-scoped sequences in the base provider. For service orders, it skips numbers already
 * used by an order of the same sub type in the current facility. When it skips any, it moves the
 * stored sequence forward so later calls start past the gap. The delivery and cargo work order
 * methods pass straight to getNextSeqValue with fixed sequence ids.
 */
package com.talbero.orders.business.model;

import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.ServiceOrderTypeEnum;
import com.talbero.argo.business.model.ArgoSequence;
import com.talbero.argo.business.model.ArgoSequenceProvider;
import com.talbero.argo.business.model.Facility;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.orders.OrdersField;

public class OrdersSequenceProvider extends ArgoSequenceProvider {

    /**
     * Example: the sequence yields 5 and orders 5 and 6 exist. The loop stops at 7 and the stored
     * next value becomes 8. The method returns 7. Each loop pass runs one existence query.
     */
    public Long getServiceOrderNextSeqValue(String inSequenceType, ServiceOrderTypeEnum inSrvOrderTypeEnum) {
        Long nextSeqNbr = this.getNextSeqValue(inSequenceType, (Long) ContextHelper.getThreadFacilityKey());
        boolean isSeqNbrPresent = false;
        while (isNextSequenceNbrPresent(inSrvOrderTypeEnum, nextSeqNbr)) {
            nextSeqNbr++;
            isSeqNbrPresent = true;
        }

        if(isSeqNbrPresent) {
            updateLatestSequenceNumber(inSequenceType, nextSeqNbr);
        }

        return nextSeqNbr;
    }

    private void updateLatestSequenceNumber(String inSequenceType, Long inNextSeqNbr) {
        DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
                .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, inSequenceType))
                .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_TOPOLOGY_GKEY, (Long)ContextHelper.getThreadFacilityKey()));
        ArgoSequence seq = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
        // When no sequence row matches this id and facility, nothing is written.
        if (seq != null) {
            // Only the local copy is incremented, so the stored next value is one past the number
            // being returned.
            inNextSeqNbr++;
            seq.setFieldValue(ArgoField.SEQ_NEXT_VALUE, inNextSeqNbr);
            resetSeqNbrIfNeeded(seq);
            // The flush writes the new next value right away, within the current session.
            HibernateApi.getInstance().flush();
        }
    }

    private boolean isNextSequenceNbrPresent(ServiceOrderTypeEnum inSrvOrderTypeEnum, Long inNextSeqNbr) {
        // The order number is compared as text, so 7 matches "7" but not "007".
        DomainQuery dq = QueryUtils.createDomainQuery("AbstractServiceOrder")
                .addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_SUB_TYPE, inSrvOrderTypeEnum))
                .addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_NBR, String.valueOf(inNextSeqNbr)))
                .addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_FACILITY, (Long)ContextHelper.getThreadFacilityKey()));
        return HibernateApi.getInstance().existsByDomainQuery(dq);
    }

    private static final String DELIVERY_ORDER = "DO";
	private static final String CARGO_WORK_ORDER = "WO";

	public Long getDeliveryOrderNextSeqValue() {
	  return super.getNextSeqValue(DELIVERY_ORDER, (Long) ContextHelper.getThreadFacilityKey());
	}

	/**
	 * The thread facility wins when set; inSrvoFacility is dereferenced only when the thread has
	 * no facility.
	 */
	public Long getCargoWorkOrderNextSeqValue(Facility inSrvoFacility) {
	  return super.getNextSeqValue(CARGO_WORK_ORDER,
	                               ContextHelper.getThreadFacilityKey() != null
	                               ? (Long) ContextHelper.getThreadFacilityKey()
	                               : inSrvoFacility.getFcyGkey());
	}



}
