/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * The EDI message document (an XML object, as the host's EDI layer hands it to the poster).
 */
public class RailOrderTransactionsDocument extends org.apache.xmlbeans.impl.values.XmlAnyTypeImpl {

    public static class RailOrderTransactions {

        private com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction[] _railOrderTransactionArray;
        public com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction[] getRailOrderTransactionArray() {
            return _railOrderTransactionArray == null ? new com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction[0] : _railOrderTransactionArray;
        }

        public void setRailOrderTransactionArray(com.talbero.argo.RailOrderTransactionDocument.RailOrderTransaction[] inValue) {
            _railOrderTransactionArray = inValue;
        }
    }

    private com.talbero.argo.RailOrderTransactionsDocument.RailOrderTransactions _railOrderTransactions;
    public com.talbero.argo.RailOrderTransactionsDocument.RailOrderTransactions getRailOrderTransactions() {
        return _railOrderTransactions;
    }

    public void setRailOrderTransactions(com.talbero.argo.RailOrderTransactionsDocument.RailOrderTransactions inValue) {
        _railOrderTransactions = inValue;
    }
}
