/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

public class PreadviseTransactionsDocument {

    public static class PreadviseTransactions {

        private com.talbero.argo.PreadviseTransactionDocument.PreadviseTransaction[] _preadviseTransactionArray;
        public com.talbero.argo.PreadviseTransactionDocument.PreadviseTransaction[] getPreadviseTransactionArray() {
            return _preadviseTransactionArray;
        }
    }

    private com.talbero.argo.PreadviseTransactionsDocument.PreadviseTransactions _preadviseTransactions;
    public com.talbero.argo.PreadviseTransactionsDocument.PreadviseTransactions getPreadviseTransactions() {
        return _preadviseTransactions;
    }

}
