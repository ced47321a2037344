package com.talbero.orders.business.eqorders;

import java.io.Serializable;
import java.util.Map;

/*
 *
 * This source file is the EQUIPMENT Order Archive Booking Entity.
 *
 */

public abstract class ArchiveBookingHbr extends AbstractArchiveBooking
       implements Serializable {

  /**
   * Custom flex field values for the archived booking, kept as an untyped map.
   */
  private Map bookCustomFlexFields;

    public Map getBookCustomFlexFields() {
        return bookCustomFlexFields;
    }
    public void setBookCustomFlexFields(Map bookCustomFlexFields) {
        this.bookCustomFlexFields = bookCustomFlexFields;
    }

}
