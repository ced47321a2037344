/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class BookingTransactionsDocument {

    public static class BookingTransactions {

        private com.talbero.argo.BookingTransactionDocument.BookingTransaction[] _bookingTransactionArray;
        public com.talbero.argo.BookingTransactionDocument.BookingTransaction[] getBookingTransactionArray() {
            return _bookingTransactionArray;
        }
    }

    private com.talbero.argo.BookingTransactionsDocument.BookingTransactions _bookingTransactions;
    public com.talbero.argo.BookingTransactionsDocument.BookingTransactions getBookingTransactions() {
        return _bookingTransactions;
    }

}
