/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;

/**
 * The work a PersistenceTemplate runs in its unit of work.
 */
public abstract class CarinaPersistenceCallback<T> {

    private T _result;

    protected abstract void doInTransaction();

    /** The message collector of the running unit of work. */
    protected MessageCollector getMessageCollector() {
        TransactionParms parms = TransactionParms.getBoundParms();
        return parms == null ? null : parms.getMessageCollector();
    }

    protected void setResult(T inResult) {
        _result = inResult;
    }

    public T getResult() {
        return _result;
    }
}
