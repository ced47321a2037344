/*
 * Sets the entity name for the booking inspector's hazard lookup to "Booking" and takes everything
 * else from AbstractBookingInspectorPanel.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;

public class BookingHazardsInspectorPanel extends AbstractBookingInspectorPanel {

	public BookingHazardsInspectorPanel(Serializable inEqoGkey, PropertyKey inTitleNameKey) {
		super(inEqoGkey, inTitleNameKey);
	}

	@Override
	protected String getEntityName() {
		return "Booking";
	}
}
