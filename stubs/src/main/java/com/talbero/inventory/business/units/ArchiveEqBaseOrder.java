/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

/**
 * Archived copy of an equipment order: the number, sub type, audit fields and key of the live order it was copied
 * from, and its archived items.
 */
public class ArchiveEqBaseOrder extends com.talbero.framework.persistence.HibernatingEntity
        implements com.talbero.framework.persistence.IArchiveLifeCycle {

    private Long _arEqboGkey;
    private Long _arEqboOriginalGkey;
    private String _arEqboNbr;
    private com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum _arEqboSubType;
    private java.util.Date _arEqboCreated;
    private String _arEqboCreator;
    private java.util.Date _arEqboChanged;
    private String _arEqboChanger;
    private java.util.Set _arEqboArOrderItems = new java.util.HashSet();

    public java.io.Serializable getPrimaryKey() {
        return _arEqboGkey;
    }

    public Long getArEqboGkey() {
        return _arEqboGkey;
    }

    public Long getArEqboOriginalGkey() {
        return _arEqboOriginalGkey;
    }

    public String getArEqboNbr() {
        return _arEqboNbr;
    }

    public com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum getArEqboSubType() {
        return _arEqboSubType;
    }

    public java.util.Date getArEqboCreated() {
        return _arEqboCreated;
    }

    public void setArEqboCreated(java.util.Date inArEqboCreated) {
        _arEqboCreated = inArEqboCreated;
    }

    public String getArEqboCreator() {
        return _arEqboCreator;
    }

    public java.util.Date getArEqboChanged() {
        return _arEqboChanged;
    }

    public String getArEqboChanger() {
        return _arEqboChanger;
    }

    /** The archived order's items. */
    public java.util.Set getArEqboArOrderItems() {
        return _arEqboArOrderItems;
    }

    public void setArEqboArOrderItems(java.util.Set inItems) {
        _arEqboArOrderItems = inItems;
    }

    /** Copies the live order's number, sub type and audit fields, and keeps its key. */
    public void onArchive(com.talbero.framework.persistence.HibernatingEntity inEntity) {
        if (inEntity instanceof EqBaseOrder) {
            EqBaseOrder order = (EqBaseOrder) inEntity;
            _arEqboOriginalGkey = order.getEqboGkey();
            _arEqboNbr = order.getEqboNbr();
            _arEqboSubType = order.getEqboSubType();
            _arEqboCreated = order.getEqboCreated();
            _arEqboCreator = order.getEqboCreator();
            _arEqboChanged = order.getEqboChanged();
            _arEqboChanger = order.getEqboChanger();
        }
    }
}
