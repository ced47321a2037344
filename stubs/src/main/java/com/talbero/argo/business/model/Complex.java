/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

public class Complex extends com.talbero.framework.persistence.HibernatingEntity {

    private String _cpxId;
    public String getCpxId() {
        return _cpxId;
    }

    private com.talbero.argo.business.model.Operator _cpxOperator;
    public com.talbero.argo.business.model.Operator getCpxOperator() {
        return _cpxOperator;
    }

    public void setCpxOperator(com.talbero.argo.business.model.Operator inCpxOperator) {
        _cpxOperator = inCpxOperator;
    }

    public void setCpxId(String inCpxId) {
        _cpxId = inCpxId;
    }

    public String getId() {
        return _cpxId;
    }

    private Long _cpxGkey;
    public Long getCpxGkey() {
        return _cpxGkey;
    }

    public java.io.Serializable getPrimaryKey() {
        return _cpxGkey;
    }

    private java.util.TimeZone _cpxTimeZone;

    /** The time zone the complex works in (the host's when none is set). */
    public java.util.TimeZone getTimeZone() {
        return _cpxTimeZone != null ? _cpxTimeZone : java.util.TimeZone.getDefault();
    }

    public void setTimeZone(java.util.TimeZone inTimeZone) {
        _cpxTimeZone = inTimeZone;
    }
}
