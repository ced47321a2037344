/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.rules;

import com.talbero.argo.business.atoms.LogicalEntityEnum;

import java.io.Serializable;

/**
 * A hold or permission (flag of a flag type) applied to an entity, active until released. Its id as shown in
 * tables is the flag type's id.
 */
public class Flag extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.argo.business.api.IImpediment {

    private Long _flagGkey;
    private String _flagTypeId;
    private boolean _flagIsHold;
    private LogicalEntityEnum _flagAppliedToClass;
    private Serializable _flagAppliedToPrimaryKey;
    private String _flagReferenceId;
    private String _flagNote;
    private Boolean _flagActive = Boolean.TRUE;

    public Flag() {
    }

    public Flag(String inFlagTypeId, boolean inIsHold, LogicalEntityEnum inAppliedToClass, Serializable inAppliedToPrimaryKey,
                String inReferenceId, String inNote) {
        _flagTypeId = inFlagTypeId;
        _flagIsHold = inIsHold;
        _flagAppliedToClass = inAppliedToClass;
        _flagAppliedToPrimaryKey = inAppliedToPrimaryKey;
        _flagReferenceId = inReferenceId;
        _flagNote = inNote;
    }

    public Serializable getPrimaryKey() {
        return _flagGkey;
    }

    public Long getFlagGkey() {
        return _flagGkey;
    }

    public String getFlagTypeId() {
        return _flagTypeId;
    }

    public boolean isFlagIsHold() {
        return _flagIsHold;
    }

    public LogicalEntityEnum getFlagAppliedToClass() {
        return _flagAppliedToClass;
    }

    public Serializable getFlagAppliedToPrimaryKey() {
        return _flagAppliedToPrimaryKey;
    }

    public String getFlagReferenceId() {
        return _flagReferenceId;
    }

    public String getFlagNote() {
        return _flagNote;
    }

    public Boolean getFlagActive() {
        return _flagActive;
    }

    public void setFlagActive(Boolean inFlagActive) {
        _flagActive = inFlagActive;
    }

    /** The flag as a table shows it: its flag type's id. */
    public String getTableUiValue() {
        return _flagTypeId;
    }
}
