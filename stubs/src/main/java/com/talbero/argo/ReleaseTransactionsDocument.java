/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class ReleaseTransactionsDocument {

    public static class ReleaseTransactions {

        private com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction[] _releaseTransactionArray;
        public com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction[] getReleaseTransactionArray() {
            return _releaseTransactionArray;
        }
    }

    private com.talbero.argo.ReleaseTransactionsDocument.ReleaseTransactions _releaseTransactions;
    public com.talbero.argo.ReleaseTransactionsDocument.ReleaseTransactions getReleaseTransactions() {
        return _releaseTransactions;
    }

}
