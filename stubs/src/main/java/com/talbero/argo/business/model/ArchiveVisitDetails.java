/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

/**
 * Archived copy of a visit's details: the key of the (live) visit they belong to.
 */
public class ArchiveVisitDetails extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _arCvdGkey;
    private Long _arCvdCvGkey;

    public java.io.Serializable getPrimaryKey() {
        return _arCvdGkey;
    }

    public Long getArCvdCvGkey() {
        return _arCvdCvGkey;
    }

    public void setArCvdCvGkey(Long inArCvdCvGkey) {
        _arCvdCvGkey = inArCvdCvGkey;
    }
}
