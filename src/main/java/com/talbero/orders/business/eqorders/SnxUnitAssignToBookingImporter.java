/*
 * Imports an SNX element that assigns an existing unit to an export booking. The unit is found
 * from the element's identity data, then the booking's id and line attributes resolve a line
 * operator and a booking, and both go to the equipment order manager bean. Any failed lookup
 * raises a violation before the manager is called, so nothing is assigned on bad input.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.units.AbstractSnxInventoryEntityImporter;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.business.api.EquipmentOrderManager;

import org.jdom.Element;

/**
 * This class imports SNX unit assigned to booking
 * A unit is attached to Order Item and the booking
 * <unit-assign-to-booking id="ABCU00001"> <!-- Navis SN unit gkey -->
 * <equipment id="EIDU0001"/>
 * <unit-identity/>
 * <booking line="EAHT" season="1305" service="NILB" id="DUMMY_0612"/>
 * </unit-assign-to-booking>
 */
public class SnxUnitAssignToBookingImporter extends AbstractSnxInventoryEntityImporter {
    public void parseElement(Element inRootElement) throws BizViolation {
        Unit unit = findUnitFromUnitIdentityElement(inRootElement);
        Element e = getRequiredChildElement(inRootElement, "booking");
        String bookingNumber = getRequiredAttributeStringValue(e, "id");
        String lineId = getRequiredAttributeStringValue(e, "line");

        LineOperator lineOperator = LineOperator.findLineOperatorById(lineId);
        // A missing line operator is reported here rather than being passed on to the booking
        // lookup.
        if (lineOperator == null) {
            throw genericViolation(String.format("Could not find Line Operator with id '%1$s'", lineId));
        }
        Booking booking = Booking.findBookingByUniquenessCriteria(bookingNumber, lineOperator, null);
        if (booking == null) {
            throw genericViolation(String.format("Could not find Booking with id '%1$s' for Line Operator '%2$s'",
                    bookingNumber, lineId));
        }
        // The manager is fetched by bean name on every call, not cached in a field.
        EquipmentOrderManager manager = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
        manager.assignExportBookingToUnit(booking, null, unit);
    }
}
