package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.reference.EntitySet;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.ReferenceEntity;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Base class for the group entity holding the mapped fields; equality and hashing rest on the
 * generated key.
 */
public abstract class EqTypeGroupHbr extends ReferenceEntity implements Serializable {

    /**
     * Getter for the primary key.
     * @return the primary key of the entity
     */
    public Serializable getPrimaryKey() {
        return getEqtypegrpGkey();
    }

    /**
     * Determines whether another object is equal to this <code>EqTypeGroupHbr</code>.
     * <p>
     * The result is <code>true</code> if and only if the argument is of the
     * same type as this <code>EqTypeGroupHbr</code> and is non-transient
     * and both have exactly the same primary key.
     *
     * @param other The object to compare this against.
     * @return <code>true</code> if the two references are reasonably considered equal references,
     * <code>false</code> if not.
     */
    public boolean equals(Object other) {
        // Same instance is always equal, which covers unsaved objects that have no key yet.
        if (this == other) {
            return true;
        }

        Object id = getEqtypegrpGkey();

        // An object without a key is equal only to itself, so two unsaved groups with the same id
        // are never equal.
        if (id == null) {
            return false;
        }

        // Any subclass instance is accepted, so equality does not depend on the exact runtime
        // class.
        if (!(other instanceof EqTypeGroupHbr)) {
            return false;
        }

        EqTypeGroupHbr that = (EqTypeGroupHbr) other;

        // Only keys are compared; field values such as id or kind play no part.
        return id.equals(that.getEqtypegrpGkey());
    }

    /**
     * Returns the hash code consistent with the definition of <code>equals</code>, above.
     * @return the hash code of this object
     */
    public int hashCode() {
        // Must agree with equals: keyed objects hash by key, unkeyed ones by identity.
        Object id = getEqtypegrpGkey();

        if (id == null) {
            // The hash changes once a key is assigned, so an unsaved group placed in a hash set
            // before saving can no longer be found there afterwards.
            return System.identityHashCode(this);
        }
        return id.hashCode();
    }

    private Long eqtypegrpGkey;

    private String eqtypegrpId;

    private EqTypeGroupKindEnum eqtypegrpKind;

    private Date eqtypegrpCreated;

    private String eqtypegrpCreator;

    private Date eqtypegrpChanged;

    private String eqtypegrpChanger;
    
    private LifeCycleStateEnum eqtypegrpLifeCycleState;

    private ScopedBizUnit eqtypegrpLine;

    private EntitySet eqtypegrpScope;
    
    /**
     * Raw set holding EqTypeGroupItem objects; it may be null until the first item is added.
     */
    private Set eqTypes;

    /**
     * Getter for the gkey of eqTypeGroup
     *
     * @return gkey of eqTypegroup
     */
    public Long getEqtypegrpGkey() {
        return eqtypegrpGkey;
    }

    /**
     * Setter for the gkey of eqTypeGroup.
     *
     * @param input
     */
    protected void setEqtypegrpGkey(Long input) {
        eqtypegrpGkey = input;
    }

    /**
     * Getter for the Id of eqTypeGroup
     *
     * @return Id of egTypegroup
     */
    public String getEqtypegrpId() {
        return eqtypegrpId;
    }

    /**
     * Setter for the Id of eqTypeGroup.
     *
     * @param input
     */
    protected void setEqtypegrpId(String input) {
        eqtypegrpId = input;
    }


    /**
     * Getter for the Kind od eqTypeGroup
     *
     * @return Kind of egTypegroup
     */
    public EqTypeGroupKindEnum getEqtypegrpKind() {
        return eqtypegrpKind;
    }

    /**
     * Setter for the Kind of eqTypeGroup.
     *
     * @param input
     */
    protected void setEqtypegrpKind(EqTypeGroupKindEnum input) {
        eqtypegrpKind = input;
    }

    /**
     * Getter for the Created Date of eqTypeGroup
     *
     * @return Created Date of egTypegroup
     */
    public Date getEqtypegrpCreated() {
        return eqtypegrpCreated;
    }

    /**
     * Setter for the Created date of eqTypeGroup.
     *
     * @param input
     */
    protected void setEqtypegrpCreated(Date input) {
        eqtypegrpCreated = input;
    }

    /**
     * Getter for the created user of EqTypeGroup.
     *
     * @return eqtypegrp Creator.
     */
    public String getEqtypegrpCreator() {
        return eqtypegrpCreator;
    }

    /**
     * Setter for the Created user of EqTypeGroup.
     *
     * @param input input.
     */
    protected void setEqtypegrpCreator(String input) {
        eqtypegrpCreator = input;
    }

    /**
     * Getter for the changed date of EqTypeGroup.
     *
     * @return date of EqTypeGroup.
     */
    public Date getEqtypegrpChanged() {
        return eqtypegrpChanged;
    }

    /**
     * Setter for the changed date of EqTypeGroup.
     *
     * @param input input.
     */
    protected void setEqtypegrpChanged(Date input) {
        eqtypegrpChanged = input;
    }

    /**
     * Getter for the changed user of EqTypeGroup.
     *
     * @return user of EqTypeGroup.
     */
    public String getEqtypegrpChanger() {
        return eqtypegrpChanger;
    }

    /**
     * Setter for the changed user of EqTypeGroup.
     *
     * @param input input.
     */
    protected void setEqtypegrpChanger(String input) {
        eqtypegrpChanger = input;
    }

    /**
     * Getter for the life cycle state of EqTypeGroup.
     *
     * @return life cycle state of EqTypeGroup.
     */
    public LifeCycleStateEnum getEqtypegrpLifeCycleState() {
        return eqtypegrpLifeCycleState;
    }

    /**
     * Setter for the life cycle state of EqTypeGroup.
     *
     * @param input input.
     */
    public void setEqtypegrpLifeCycleState(LifeCycleStateEnum input) {
        // Public, unlike the other setters, because the constructor and the life cycle setter in
        // the subclass both route through it.
        eqtypegrpLifeCycleState = input;
    }

    /**
     * Getter for the Line of EqTypeGroup.
     *
     * @return Line of EqTypeGroup
     */
    public ScopedBizUnit getEqtypegrpLine() {
        return eqtypegrpLine;
    }

    /**
     * Setter for the Line of EqTypeGroup.
     *
     * @param input input.
     */
    protected void setEqtypegrpLine(ScopedBizUnit input) {
        eqtypegrpLine = input;
    }

    /**
     * Getter for the scope of EqTypeGroup.
     *
     * @return scope of EqTypeGroup.
     */
    public EntitySet getEqtypegrpScope() {
        return eqtypegrpScope;
    }

    /**
     * Setter for the scope of EqTypeGroup.
     *
     * @param input input.
     */
    protected void setEqtypegrpScope(EntitySet input) {
        eqtypegrpScope = input;
    }
    
    /**
     * Getter for the Set of EqTypes
     *
     * @return Set of EqTypes
     */
    public Set getEqTypes() {
        return eqTypes;
    }

    /**
     * Setter for the set of EqTypes.
     *
     * @param input input.
     */
    protected void setEqTypes(Set input) {
        // Replaces the whole collection reference; callers that held the previous set keep the old
        // object.
        eqTypes = input;
    }
}
