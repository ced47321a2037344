package com.talbero.orders.business.eqorders;

import java.io.Serializable;
import java.util.Map;

/*
 *
 * This source file is the EQUIPMENT Booking Entity.
 *
 */

public abstract class BookingHbr extends AbstractBooking
       implements Serializable {

  /**
   * Custom flex field values for the booking, kept as an untyped map; the setter is protected so
   * only subclasses or the persistence layer assign it.
   */
  private Map bookCustomFlexFields;

    /**
     * Returns the stored Map itself. Callers outside subclasses can still change its contents,
     * even though the setter is protected.
     */
    public Map getBookCustomFlexFields() {
        return bookCustomFlexFields;
    }
    protected void setBookCustomFlexFields(Map bookCustomFlexFields) {
        this.bookCustomFlexFields = bookCustomFlexFields;
    }

}
