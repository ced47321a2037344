/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

/**
 * The EDI message document (an XML object, as the host's EDI layer hands it to the poster).
 */
public class ReleaseTransactionsDocument extends org.apache.xmlbeans.impl.values.XmlAnyTypeImpl {

    public static class ReleaseTransactions {

        private com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction[] _releaseTransactionArray;
        public com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction[] getReleaseTransactionArray() {
            return _releaseTransactionArray == null ? new com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction[0] : _releaseTransactionArray;
        }

        public void setReleaseTransactionArray(com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction[] inReleaseTransactionArray) {
            _releaseTransactionArray = inReleaseTransactionArray;
        }
    }

    private com.talbero.argo.ReleaseTransactionsDocument.ReleaseTransactions _releaseTransactions;
    public com.talbero.argo.ReleaseTransactionsDocument.ReleaseTransactions getReleaseTransactions() {
        return _releaseTransactions;
    }

    public void setReleaseTransactions(com.talbero.argo.ReleaseTransactionsDocument.ReleaseTransactions inReleaseTransactions) {
        _releaseTransactions = inReleaseTransactions;
    }

}
