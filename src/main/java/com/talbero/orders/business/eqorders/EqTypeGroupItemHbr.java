package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Base class for the group item entity holding the mapped fields; equality and hashing rest on the
 * generated key.
 */
public abstract class EqTypeGroupItemHbr extends HibernatingEntity implements Serializable {

    /**
     * Getter for the primary key.
     * @return the primary key of the entity
     */
    public Serializable getPrimaryKey() {
        return getEqtypegrpiGkey();
    }

    /**
     * Determines whether another object is equal to this <code>EqTypeGroupItemHbr</code>.
     * <p>
     * The result is <code>true</code> if and only if the argument is of the
     * same type as this <code>EqTypeGroupItemHbr</code> and is non-transient
     * and both have exactly the same primary key.
     *
     * @param other The object to compare this against.
     * @return <code>true</code> if the two references are reasonably considered equal references,
     * <code>false</code> if not.
     */
    public boolean equals(Object other) {
        // Same instance is always equal, which is the only way two unsaved items can be equal.
        if (this == other) {
            return true;
        }

        Object id = getEqtypegrpiGkey();

        // An item without a key never equals another object, so unsaved items with identical size,
        // type and height stay distinct in a set.
        if (id == null) {
            return false;
        }

        // Any subclass instance is accepted, so equality does not depend on the exact runtime
        // class.
        if (!(other instanceof EqTypeGroupItemHbr)) {
            return false;
        }

        EqTypeGroupItemHbr that = (EqTypeGroupItemHbr) other;

        // Only keys are compared; size, ISO group, height and group play no part.
        return id.equals(that.getEqtypegrpiGkey());
    }

    /**
     * Returns the hash code consistent with the definition of <code>equals</code>, above.
     * @return the hash code of this object
     */
    public int hashCode() {
        // Must agree with equals: keyed items hash by key, unkeyed ones by identity.
        Object id = getEqtypegrpiGkey();

        if (id == null) {
            // The hash changes once a key is assigned, so an item added to a hash set before it is
            // saved may not be found there afterwards.
            return System.identityHashCode(this);
        }
        return id.hashCode();
    }

    private Long eqtypegrpiGkey;
    
    private EquipNominalLengthEnum eqtypegrpiSize;

    private EquipIsoGroupEnum eqtypegrpiIsoGroup;

    private EquipNominalHeightEnum eqtypegrpiHeight;

    private Date eqtypegrpiCreated;

    private String eqtypegrpiCreator;

    private Date eqtypegrpiChanged;

    private String eqtypegrpiChanger;

    private LifeCycleStateEnum eqtypegrpiLifeCycleState;

    /**
     * Owning group; set once when the item is created from the group and never changed by the code
     * shown.
     */
    private EqTypeGroup eqtypegrpiGroup;

    /**
     * Getter for the gkey of eqTypeGroupItem
     *
     * @return gkey of eqTypegroupItem
     */
    public Long getEqtypegrpiGkey() {
        return eqtypegrpiGkey;
    }

    /**
     * Setter for the gkey of eqTypeGroupItem.
     *
     * @param input
     */
    protected void setEqtypegrpiGkey(Long input) {
        eqtypegrpiGkey = input;
    }

    /**
     * Getter for the Size of eqTypeGroupItem
     *
     * @return Size of egTypegroupItem
     */
    public EquipNominalLengthEnum getEqtypegrpiSize() {
        return eqtypegrpiSize;
    }

    /**
     * Setter for the Size of eqTypeGroupItem.
     *
     * @param input
     */
    protected void setEqtypegrpiSize(EquipNominalLengthEnum input) {
        eqtypegrpiSize = input;
    }

    /**
     * Getter for the ISO Group of eqTypeGroupItem
     *
     * @return ISO Group of egTypegroupItem
     */
    public EquipIsoGroupEnum getEqtypegrpiIsoGroup() {
        return eqtypegrpiIsoGroup;
    }

    /**
     * Setter for the ISO Group of eqTypeGroupItem.
     *
     * @param input
     */
    protected void setEqtypegrpiIsoGroup(EquipIsoGroupEnum input) {
        eqtypegrpiIsoGroup = input;
    }

    /**
     * Getter for the Height of eqTypeGroupItem
     *
     * @return Height of egTypegroupItem
     */
    public EquipNominalHeightEnum getEqtypegrpiHeight() {
        return eqtypegrpiHeight;
    }

    /**
     * Setter for the Height of eqTypeGroupItem.
     *
     * @param input
     */
    protected void setEqtypegrpiHeight(EquipNominalHeightEnum input) {
        eqtypegrpiHeight = input;
    }

    /**
     * Getter for the created date of eqtypegrpItem.
     *
     * @return created date of eqtypegrpItem.
     */
    public Date getEqtypegrpiCreated() {
        return eqtypegrpiCreated;
    }

    /**
     * Setter for the created date of eqTypeGrpItem.
     *
     * @param input input.
     */
    protected void setEqtypegrpiCreated(Date input) {
        eqtypegrpiCreated = input;
    }

    /**
     * Getter for the created user of eqtypegrpi.
     *
     * @return created user of eqtypegrpi.
     */
    public String getEqtypegrpiCreator() {
        return eqtypegrpiCreator;
    }

    /**
     * Setter for the created user of eqtypegrpi.
     *
     * @param input input.
     */
    protected void setEqtypegrpiCreator(String input) {
        eqtypegrpiCreator = input;
    }

    /**
     * Getter for the changed date of eqtypegrpi.
     *
     * @return changed date of eqtypegrpi.
     */
    public Date getEqtypegrpiChanged() {
        return eqtypegrpiChanged;
    }

    /**
     * Setter for the changed date of eqTypeGrpi.
     *
     * @param input input.
     */
    protected void setEqtypegrpiChanged(Date input) {
        eqtypegrpiChanged = input;
    }

    /**
     * Getter for the changed user of eqtypegrpi.
     *
     * @return changed user of eqtypegrpi.
     */
    public String getEqtypegrpiChanger() {
        return eqtypegrpiChanger;
    }

    /**
     * Setter for the changed user of eqtypegrpi.
     *
     * @param input input.
     */
    protected void setEqtypegrpiChanger(String input) {
        eqtypegrpiChanger = input;
    }

    /**
     * Setter for the life cycle state of Group Items.
     *
     * @param input input.
     */
    public void setEqtypegrpiLifeCycleState(LifeCycleStateEnum input) {
        eqtypegrpiLifeCycleState = input;
    }

    /**
     * Getter for the life cycle state of EqTypeGroup Items.
     *
     * @return life cycle state of EqTypeGroup Item.
     */
    public LifeCycleStateEnum getEqtypegrpiLifeCycleState() {
        return eqtypegrpiLifeCycleState;
    }

    /**
     * Getter for the EqTypeGroup of EqTypeGroup Item.
     *
     * @return EqTypeGroup of EqTypeGroupItem
     */
    public EqTypeGroup getEqtypegrpiGroup() {
        return eqtypegrpiGroup;
    }

    /**
     * Setter for the EqTypeGroup of EqTypeGroup Item.
     *
     * @param input input.
     */
    protected void setEqtypegrpiGroup(EqTypeGroup input) {
        eqtypegrpiGroup = input;
    }
}
