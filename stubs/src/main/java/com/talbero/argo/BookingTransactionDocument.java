/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class BookingTransactionDocument {
    public static class BookingTransaction {
        public static class EdiBookingEquipment {
        }
        public static class EdiBookingItem {
        }
    }
}
