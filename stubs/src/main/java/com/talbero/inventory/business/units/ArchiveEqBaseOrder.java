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
    private java.util.Date _arEqboArchiveDate;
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

    /** When the order was archived. */
    public java.util.Date getArEqboArchiveDate() {
        return _arEqboArchiveDate;
    }

    public void setArEqboArchiveDate(java.util.Date inArEqboArchiveDate) {
        _arEqboArchiveDate = inArEqboArchiveDate;
    }

    /** The archived order's items. */
    public java.util.Set getArEqboArOrderItems() {
        return _arEqboArOrderItems;
    }

    public void setArEqboArOrderItems(java.util.Set inItems) {
        _arEqboArOrderItems = inItems;
    }

    /**
     * Copies the live order's number, sub type and audit fields, keeps its key and stamps the archive date; each of
     * its items that is to be archived gets its archived copy, kept with this order.
     */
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
            _arEqboArchiveDate = new java.util.Date();
            if (order.getEqboOrderItems() != null) {
                for (Object item : order.getEqboOrderItems()) {
                    if (item instanceof com.talbero.framework.persistence.IArchiveable
                            && ((com.talbero.framework.persistence.IArchiveable) item).doArchive()) {
                        ArchiveEqBaseOrderItem arItem = (ArchiveEqBaseOrderItem) com.talbero.argo.business.ArgoDatabasePurgeBean.cloneArchiveObject(item);
                        arItem.setArEqboiOrder(this);
                        com.talbero.framework.persistence.HibernateApi.getInstance().save(arItem);
                        _arEqboArOrderItems.add(arItem);
                    }
                }
            }
        }
    }
}
