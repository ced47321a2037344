/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

import com.talbero.argo.ArgoField;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;

/**
 * Gives the next numbers of named sequences, one sequence per name and topology, kept in the store.
 */
public class ArgoSequenceProvider {

    /** The next value of the sequence (1 for a new one); the sequence moves on by one. */
    public Long getNextSeqValue(String inSequenceId, Long inTopologyGkey) {
        ArgoSequence seq = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                QueryUtils.createDomainQuery("ArgoSequence")
                        .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, inSequenceId))
                        .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_TOPOLOGY_GKEY, inTopologyGkey)));
        if (seq == null) {
            seq = new ArgoSequence();
            seq.setSeqId(inSequenceId);
            seq.setSeqTopologyGkey(inTopologyGkey);
            seq.setSeqNextValue(Long.valueOf(1));
            HibernateApi.getInstance().save(seq);
        }
        resetSeqNbrIfNeeded(seq);
        Long value = seq.getSeqNextValue();
        seq.setSeqNextValue(Long.valueOf(value.longValue() + 1));
        return value;
    }

    /** A sequence whose next value is missing or below 1 starts again at 1. */
    protected void resetSeqNbrIfNeeded(ArgoSequence inSequence) {
        if (inSequence.getSeqNextValue() == null || inSequence.getSeqNextValue().longValue() < 1) {
            inSequence.setSeqNextValue(Long.valueOf(1));
        }
    }
}
