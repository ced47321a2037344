/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

/**
 * A named number sequence of one topology (facility): the next value it gives.
 */
public class ArgoSequence extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _seqGkey;
    private String _seqId;
    private Long _seqTopologyGkey;
    private Long _seqNextValue;

    public java.io.Serializable getPrimaryKey() {
        return _seqGkey;
    }

    public Long getSeqGkey() {
        return _seqGkey;
    }

    public String getSeqId() {
        return _seqId;
    }

    public void setSeqId(String inSeqId) {
        _seqId = inSeqId;
    }

    public Long getSeqTopologyGkey() {
        return _seqTopologyGkey;
    }

    public void setSeqTopologyGkey(Long inSeqTopologyGkey) {
        _seqTopologyGkey = inSeqTopologyGkey;
    }

    public Long getSeqNextValue() {
        return _seqNextValue;
    }

    public void setSeqNextValue(Long inSeqNextValue) {
        _seqNextValue = inSeqNextValue;
    }
}
