/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public interface IArgoEquipmentOrderManager {

    /** Reserves the units of the facility visits for the order (and item, when given). */
    public void reserveEquipmentByUfvs(java.io.Serializable inEquipmentOrderKey, java.io.Serializable[] inUfvKeys, java.io.Serializable inEqoiGkey)
            throws com.talbero.framework.util.BizViolation;

    /**
     * Checks that the unit facility visits may give up their reservations (e.g. none departs on an order of
     * another facility).
     */
    public void validateUfvForUnReserve(java.io.Serializable[] inUfvGkeys) throws com.talbero.framework.util.BizViolation;

    public void assignEROByUfvs(java.io.Serializable inOrderKey, java.io.Serializable[] inUfvKeys, java.io.Serializable inEqoiGkey) throws com.talbero.framework.util.BizViolation;

    /** Assigns the units of the facility visits to the export booking (and item, when given). */
    public void assignExportBookingByUfvs(java.io.Serializable inOrderKey, java.io.Serializable inEqoiGkey, java.io.Serializable[] inUfvKeys,
                                          boolean inUpdateUnitWithItemValues) throws com.talbero.framework.util.BizViolation;

    /** Preadvises the unit (its facility visit) against the order (and item, when given). */
    public void preadviseEquipment(java.io.Serializable inEquipmentOrderKey, java.io.Serializable inUfv, java.io.Serializable inEqoiGkey)
            throws com.talbero.framework.util.BizViolation;

    /** Preadvises for export, against the order (and item, when given), a unit that came off a barge. */
    public com.talbero.framework.portal.BizResponse preadviseExportFromBarge(java.io.Serializable inUfvGkey, java.io.Serializable inEqoGkey,
            java.io.Serializable inEqoiGkey, com.talbero.argo.business.atoms.UnitCategoryEnum inCategory) throws com.talbero.framework.util.BizViolation;

    /** Assigns the units of the facility visits to the rail order (and item, when given). */
    public void assignRailOrderByUfvs(java.io.Serializable inOrderKey, java.io.Serializable inEqoiGkey, java.io.Serializable[] inUfvKeys,
                                      boolean inUpdateUnitWithItemValues) throws com.talbero.framework.util.BizViolation;
}
