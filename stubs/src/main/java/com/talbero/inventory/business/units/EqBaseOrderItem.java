/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.FieldChanges;

import java.io.Serializable;
import java.util.Date;

/**
 * The base of all equipment order items: the order it belongs to and audit fields.
 */
public class EqBaseOrderItem extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _eqboiGkey;
    private EqBaseOrder _eqboiOrder;
    private Date _eqboiCreated;
    private String _eqboiCreator;
    private Date _eqboiChanged;
    private String _eqboiChanger;

    public Serializable getPrimaryKey() {
        return _eqboiGkey;
    }

    public Long getEqboiGkey() {
        return _eqboiGkey;
    }

    protected void setEqboiGkey(Long inEqboiGkey) {
        _eqboiGkey = inEqboiGkey;
    }

    public EqBaseOrder getEqboiOrder() {
        return _eqboiOrder;
    }

    protected void setEqboiOrder(EqBaseOrder inEqboiOrder) {
        _eqboiOrder = inEqboiOrder;
    }

    public Date getEqboiCreated() {
        return _eqboiCreated;
    }

    protected void setEqboiCreated(Date inEqboiCreated) {
        _eqboiCreated = inEqboiCreated;
    }

    public String getEqboiCreator() {
        return _eqboiCreator;
    }

    protected void setEqboiCreator(String inEqboiCreator) {
        _eqboiCreator = inEqboiCreator;
    }

    public Date getEqboiChanged() {
        return _eqboiChanged;
    }

    protected void setEqboiChanged(Date inEqboiChanged) {
        _eqboiChanged = inEqboiChanged;
    }

    public String getEqboiChanger() {
        return _eqboiChanger;
    }

    protected void setEqboiChanger(String inEqboiChanger) {
        _eqboiChanger = inEqboiChanger;
    }



    /** The sub type of the item's order (null when it has none). */
    public com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum getSubType() {
        return _eqboiOrder == null ? null : _eqboiOrder.getEqboSubType();
    }

    /** Points the item at another order (e.g. a copy of its order). */
    public void updateParentOrder(EqBaseOrder inOrder) {
        _eqboiOrder = inOrder;
    }

    /** The query for the units that arrived (were received) against this item. */
    public com.talbero.framework.portal.query.DomainQuery getUnitsReceivedForOrderItemDQ() {
        return com.talbero.framework.portal.QueryUtils.createDomainQuery("UnitEquipment")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(
                        com.talbero.inventory.InventoryField.UE_ARRIVAL_ORDER_ITEM, getPrimaryKey()));
    }

    /** The rules common to every order item for a unit leaving against it: the unit must be in the facility. */
    public void validateUnitMatchesForLoadOut(UnitFacilityVisit inUfv) throws com.talbero.framework.util.BizViolation {
        if (inUfv == null || inUfv.getUfvUnit() == null) {
            throw com.talbero.framework.util.BizViolation.create(
                    com.talbero.framework.util.internationalization.PropertyKeyFactory.valueOf("UNIT_NOT_IN_FACILITY"), null, getPrimaryKey());
        }
    }

    /** Removes the item from its order and from the store for good. */
    public void purge() {
        if (getEqboiOrder() != null && getEqboiOrder().getEqboOrderItems() != null) {
            getEqboiOrder().getEqboOrderItems().remove(this);
        }
        com.talbero.framework.persistence.HibernateApi.getInstance().delete(this);
    }

    /** How many units have left against the item (the module's items keep their own tally). */
    public Long getEqoiTally() {
        return Long.valueOf(((com.talbero.inventory.business.api.UnitFinder) com.talbero.framework.business.Roastery.getBean("unitFinder"))
                .findUnitsDeliveredCount(this));
    }
}
