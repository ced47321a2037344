/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * The EDI message document (an XML object, as the host's EDI layer hands it to the poster).
 */
public class RailOrderTransactionsDocument extends org.apache.xmlbeans.impl.values.XmlAnyTypeImpl {

    public static class RailOrderTransactions {

        private com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction[] _railOrderTransactionArray;
        public com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction[] getRailOrderTransactionArray() {
            return _railOrderTransactionArray;
        }
    }

    private com.talbero.argo.RailOrderTransactionsDocument.RailOrderTransactions _railOrderTransactions;
    public com.talbero.argo.RailOrderTransactionsDocument.RailOrderTransactions getRailOrderTransactions() {
        return _railOrderTransactions;
    }

}
