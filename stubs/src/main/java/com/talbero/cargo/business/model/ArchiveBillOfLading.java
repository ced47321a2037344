/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

/**
 * The archived copy of a bill of lading: its number and the id of its carrier visit.
 */
public class ArchiveBillOfLading extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _arBlGkey;

    public Long getArBlGkey() {
        return _arBlGkey;
    }

    public void setArBlGkey(Long inArBlGkey) {
        _arBlGkey = inArBlGkey;
    }

    private String _arBlNbr;

    public String getArBlNbr() {
        return _arBlNbr;
    }

    public void setArBlNbr(String inArBlNbr) {
        _arBlNbr = inArBlNbr;
    }

    private String _arBlCarrierVisitId;

    public String getArBlCarrierVisitId() {
        return _arBlCarrierVisitId;
    }

    public void setArBlCarrierVisitId(String inArBlCarrierVisitId) {
        _arBlCarrierVisitId = inArBlCarrierVisitId;
    }


    public java.io.Serializable getPrimaryKey() {
        return _arBlGkey;
    }
}
