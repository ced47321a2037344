package com.talbero.orders.business.eqorders;

import com.talbero.inventory.business.imdg.ArchiveHazardItem;
import com.talbero.inventory.business.imdg.ArchiveHazards;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

/**
 * This source file is the EQUIPMENT Order Archive Booking entity.
 */

public class ArchiveBooking extends ArchiveBookingHbr {
    /**
     * Returns a comma separated codes of all Hazards associated with current Booking
     * @return hazards description
     */
    public String getArBkgHazardCodes() {
        // Result is empty when the booking has no archive hazards.
        ArchiveHazards hazards = getArEqoArHazards();
        StringBuffer hazCodes = new StringBuffer();

        if (hazards != null) {
            for (Iterator iterator = hazards.getArHazardItemsIteratorOrderedBySeverity(); iterator.hasNext();) {
                ArchiveHazardItem hazardIt = (ArchiveHazardItem) iterator.next();

                ImdgClass code = hazardIt.getArHzrdiImdgCode();
                // Key is the IMDG class key followed by the explosive class when present.
                StringBuffer key = new StringBuffer(code.getKey());
                String explosiveClass = hazardIt.getArHzrdiExplosiveClass();
                if (explosiveClass != null) {
                    key.append(explosiveClass);
                }
                // A key is skipped when it already occurs as a whole entry in the string; a key
                // that is only a substring of an earlier one is still added.
                if (!Arrays.asList(hazCodes.toString().split(",")).contains(key.toString())) {
                    if (hazCodes.length() > 0) {
                        hazCodes.append(',');
                    }
                    hazCodes.append(key);
                }
            }
        }
        return hazCodes.toString();
    }

    /**
     * Returns true if current Booking has any Hazard items associated with it.
     *
     * @return true if current Booking has Hazards
     */
    public boolean getArBkgIsHazardous() {
        ArchiveHazards arBkgHazards = getArEqoArHazards();
        // An attached archive hazards object counts as hazardous even if it has no items.
        if (arBkgHazards != null) {
            return true;
        }

        // Order items are checked against their live hazards, not archive copies.
        Set<EquipmentOrderItem> orderItems = getArEqboArOrderItems();
        for (EquipmentOrderItem orderItem : orderItems) {
           Hazards hazards = orderItem.getEqoiHazards();
           if (hazards != null && hazards.getHazardItemsIterator().hasNext()) {
                return true;
           }
        }
        return false;
    }
}
