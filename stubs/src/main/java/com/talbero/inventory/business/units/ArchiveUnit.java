/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

/** The archived copy of a purged unit; its facility visits are archived with it. */
public class ArchiveUnit extends com.talbero.framework.persistence.HibernatingEntity implements com.talbero.framework.persistence.IArchiveLifeCycle {

    private Long _arUnitGkey;
    private String _arUnitId;
    private java.io.Serializable _arUnitOriginalGkey;

    public java.io.Serializable getPrimaryKey() {
        return _arUnitGkey;
    }

    public Long getArUnitGkey() {
        return _arUnitGkey;
    }

    public String getArUnitId() {
        return _arUnitId;
    }

    public void setArUnitId(String inArUnitId) {
        _arUnitId = inArUnitId;
    }

    public java.io.Serializable getArUnitOriginalGkey() {
        return _arUnitOriginalGkey;
    }

    /** Keeps the key of the live unit and archives each of its facility visits, pointing at this copy. */
    public void onArchive(com.talbero.framework.persistence.HibernatingEntity inEntity) {
        Unit unit = (Unit) inEntity;
        _arUnitOriginalGkey = unit.getPrimaryKey();
        for (Object o : unit.getUnitUfvSet()) {
            UnitFacilityVisit ufv = (UnitFacilityVisit) o;
            ArchiveUnitFacilityVisit arUfv = new ArchiveUnitFacilityVisit(ufv, this);
            com.talbero.framework.persistence.HibernateApi.getInstance().save(arUfv);
        }
    }
}
