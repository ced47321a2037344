/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public interface IShellOrder {

    /** Creates (or updates) the shell booking of the number for the unit facility visit. */
    public com.talbero.inventory.business.units.EqBaseOrder createOrUpdateShellBooking(String inEqoNbr, com.talbero.inventory.business.units.UnitFacilityVisit inOutUfv, Long inSeqNbr) throws com.talbero.framework.util.BizViolation;
}
