/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

import java.io.Serializable;

/**
 * The widest scope level: the terminal operator that runs the complexes.
 */
public class Operator extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _oprGkey;
    private String _oprId;

    public Serializable getPrimaryKey() {
        return _oprGkey;
    }

    public Long getOprGkey() {
        return _oprGkey;
    }

    public String getOprId() {
        return _oprId;
    }

    public void setOprId(String inOprId) {
        _oprId = inOprId;
    }

    public String getId() {
        return _oprId;
    }
}
