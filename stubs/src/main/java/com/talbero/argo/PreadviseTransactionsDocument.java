/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * The EDI message document (an XML object, as the host's EDI layer hands it to the poster).
 */
public class PreadviseTransactionsDocument extends org.apache.xmlbeans.impl.values.XmlAnyTypeImpl {

    public static class PreadviseTransactions {

        private com.talbero.argo.PreadviseTransactionDocument.PreadviseTransaction[] _preadviseTransactionArray;
        public com.talbero.argo.PreadviseTransactionDocument.PreadviseTransaction[] getPreadviseTransactionArray() {
            return _preadviseTransactionArray == null ? new com.talbero.argo.PreadviseTransactionDocument.PreadviseTransaction[0] : _preadviseTransactionArray;
        }

        public void setPreadviseTransactionArray(com.talbero.argo.PreadviseTransactionDocument.PreadviseTransaction[] inValue) {
            _preadviseTransactionArray = inValue;
        }
    }

    private com.talbero.argo.PreadviseTransactionsDocument.PreadviseTransactions _preadviseTransactions;
    public com.talbero.argo.PreadviseTransactionsDocument.PreadviseTransactions getPreadviseTransactions() {
        return _preadviseTransactions;
    }

    public void setPreadviseTransactions(com.talbero.argo.PreadviseTransactionsDocument.PreadviseTransactions inValue) {
        _preadviseTransactions = inValue;
    }
}
