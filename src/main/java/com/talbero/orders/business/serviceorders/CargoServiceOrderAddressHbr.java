/*
 * Holds the stored columns of a cargo service order address row: its generated key, address type,
 * audit stamps, and links to a business unit, the owning order and a contact record. It also
 * defines entity identity by that key. CargoServiceOrderAddress builds its validation and lookup
 * logic on these getters and protected setters.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.reference.ContactInfo;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * This class contain persistent fields for CargoServiceOrderAddress
 */
public abstract class CargoServiceOrderAddressHbr extends HibernatingEntity implements Serializable {
    /**
     * Generated key. It is null until the row is saved, and equals, hashCode and getPrimaryKey all
     * depend on it.
     */
    private Long crgsoaddrGkey;
    private CargoServiceOrderAddressTypeEnum crgsoaddrType;
    private Date crgsoaddrCreated;
    private String crgsoaddrCreator;
    private Date crgsoaddrChanged;
    private String crgsoaddrChanger;
    /**
     * Business unit for this address. The BILL_TO check in the subclass compares it with the
     * order's billing party.
     */
    private ScopedBizUnit crgsoaddrBzu;
    private CargoServiceOrder crgsoaddrCargoServiceOrder;
    private ContactInfo crgsoaddrCtct;

    /**
     * Returns the generated key, so the result is null for an unsaved row. The subclass's
     * uniqueness query excludes its own row only when this is non-null.
     */
    @Override
    public Serializable getPrimaryKey() {
        return getCrgsoaddrGkey();
    }

    /**
     * Identity rests on the key alone. An unsaved instance equals only itself, and two saved
     * instances are equal when their keys match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        Object id = getCrgsoaddrGkey();
        if (id == null) {
            return false;
        }
        if (!(other instanceof CargoServiceOrderAddressHbr)) {
            return false;
        }
        CargoServiceOrderAddressHbr that = (CargoServiceOrderAddressHbr) other;
        return id.equals(that.getCrgsoaddrGkey());
    }

    /**
     * Uses the identity hash while the key is null and the key's hash afterwards, so the code
     * changes when the key is assigned. For example, an instance hashed before save and again
     * after receiving key 42 gives two different values.
     */
    @Override
    public int hashCode() {
        Object id = getCrgsoaddrGkey();
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getCrgsoaddrGkey() {
        return crgsoaddrGkey;
    }

    protected void setCrgsoaddrGkey(Long crgsoaddrGkey) {
        this.crgsoaddrGkey = crgsoaddrGkey;
    }

    public CargoServiceOrderAddressTypeEnum getCrgsoaddrType() {
        return crgsoaddrType;
    }

    protected void setCrgsoaddrType(CargoServiceOrderAddressTypeEnum crgsoaddrType) {
        this.crgsoaddrType = crgsoaddrType;
    }

    public Date getCrgsoaddrCreated() {
        return crgsoaddrCreated;
    }

    protected void setCrgsoaddrCreated(Date crgsoaddrCreated) {
        this.crgsoaddrCreated = crgsoaddrCreated;
    }

    public String getCrgsoaddrCreator() {
        return crgsoaddrCreator;
    }

    protected void setCrgsoaddrCreator(String crgsoaddrCreator) {
        this.crgsoaddrCreator = crgsoaddrCreator;
    }

    public Date getCrgsoaddrChanged() {
        return crgsoaddrChanged;
    }

    protected void setCrgsoaddrChanged(Date crgsoaddrChanged) {
        this.crgsoaddrChanged = crgsoaddrChanged;
    }

    public String getCrgsoaddrChanger() {
        return crgsoaddrChanger;
    }

    protected void setCrgsoaddrChanger(String crgsoaddrChanger) {
        this.crgsoaddrChanger = crgsoaddrChanger;
    }

    public ScopedBizUnit getCrgsoaddrBzu() {
        return crgsoaddrBzu;
    }

    protected void setCrgsoaddrBzu(ScopedBizUnit crgsoaddrBzu) {
        this.crgsoaddrBzu = crgsoaddrBzu;
    }

    public CargoServiceOrder getCrgsoaddrCargoServiceOrder() {
        return crgsoaddrCargoServiceOrder;
    }

    protected void setCrgsoaddrCargoServiceOrder(CargoServiceOrder crgsoaddrCargoServiceOrder) {
        this.crgsoaddrCargoServiceOrder = crgsoaddrCargoServiceOrder;
    }

    public ContactInfo getCrgsoaddrCtct() {
        return crgsoaddrCtct;
    }

    /**
     * Unlike the other setters this one is public, so code outside the package can replace the
     * linked contact record.
     */
    public void setCrgsoaddrCtct(ContactInfo crgsoaddrCtct) {
        this.crgsoaddrCtct = crgsoaddrCtct;
    }

}
