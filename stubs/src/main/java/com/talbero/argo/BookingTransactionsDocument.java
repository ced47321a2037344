/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * The EDI message document (an XML object, as the host's EDI layer hands it to the poster).
 */
public class BookingTransactionsDocument extends org.apache.xmlbeans.impl.values.XmlAnyTypeImpl {

    public static class BookingTransactions {

        private com.talbero.argo.BookingTransactionDocument.BookingTransaction[] _bookingTransactionArray;
        public com.talbero.argo.BookingTransactionDocument.BookingTransaction[] getBookingTransactionArray() {
            return _bookingTransactionArray == null ? new com.talbero.argo.BookingTransactionDocument.BookingTransaction[0] : _bookingTransactionArray;
        }

        public void setBookingTransactionArray(com.talbero.argo.BookingTransactionDocument.BookingTransaction[] inValue) {
            _bookingTransactionArray = inValue;
        }
    }

    private com.talbero.argo.BookingTransactionsDocument.BookingTransactions _bookingTransactions;
    public com.talbero.argo.BookingTransactionsDocument.BookingTransactions getBookingTransactions() {
        return _bookingTransactions;
    }

    public void setBookingTransactions(com.talbero.argo.BookingTransactionsDocument.BookingTransactions inValue) {
        _bookingTransactions = inValue;
    }
}
