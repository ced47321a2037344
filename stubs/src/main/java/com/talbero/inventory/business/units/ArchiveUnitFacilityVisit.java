/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

/** The archived copy of a facility visit of a purged unit. */
public class ArchiveUnitFacilityVisit extends com.talbero.framework.persistence.HibernatingEntity {

    private Long _arUfvGkey;
    private java.io.Serializable _arUfvOriginalGkey;
    private ArchiveUnit _arUfvUnit;
    private com.talbero.inventory.business.atoms.UfvTransitStateEnum _arUfvTransitState;

    public ArchiveUnitFacilityVisit() {
    }

    /** The copy of the visit, belonging to the archived unit. */
    public ArchiveUnitFacilityVisit(UnitFacilityVisit inUfv, ArchiveUnit inArUnit) {
        _arUfvOriginalGkey = inUfv.getUfvGkey();
        _arUfvTransitState = inUfv.getUfvTransitState();
        _arUfvUnit = inArUnit;
    }

    public java.io.Serializable getPrimaryKey() {
        return _arUfvGkey;
    }

    public java.io.Serializable getArUfvOriginalGkey() {
        return _arUfvOriginalGkey;
    }

    public ArchiveUnit getArUfvUnit() {
        return _arUfvUnit;
    }

    public com.talbero.inventory.business.atoms.UfvTransitStateEnum getArUfvTransitState() {
        return _arUfvTransitState;
    }
}
