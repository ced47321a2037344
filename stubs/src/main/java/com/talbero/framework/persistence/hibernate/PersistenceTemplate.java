/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence.hibernate;

import com.talbero.argo.ContextHelper;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.util.concurrent.Callable;

/**
 * Runs work in a unit of work of its own: the user context, a new message collector and the transaction parms
 * are bound to the thread while it runs, then the ones before are bound again. An exception from the work is
 * registered in the collector (and, after throwIfError, thrown again as a BizFailure when the collector has
 * an error). A unit of work of its own that fails (an exception, or an error in its collector) is rolled back: the
 * store is put back as it found it.
 */
public class PersistenceTemplate<T> {

    private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(PersistenceTemplate.class);

    private final UserContext _userContext;
    private boolean _throwIfError;
    private MessageCollector _messageCollector;
    private T _result;

    public PersistenceTemplate(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public PersistenceTemplate<T> throwIfError() {
        _throwIfError = true;
        return this;
    }

    public MessageCollector invoke(final CarinaPersistenceCallback inCallback) {
        return run(new Callable<T>() {
            public T call() {
                inCallback.doInTransaction();
                return (T) inCallback.getResult();
            }
        });
    }

    /**
     * Work to run in a unit of work that may throw (e.g. a BizViolation): what it throws is registered in the
     * collector. Run as a plain Runnable, what it throws comes back wrapped in a BizFailure.
     */
    public interface Work extends Runnable {
        void runWork() throws Exception;

        default void run() {
            try {
                runWork();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw BizFailure.wrap(e);
            }
        }
    }

    /** Runs the work; what went wrong in it is in the returned collector (see its throwIfError). */
    public MessageCollector invokeRunnable(final Work inWork) {
        return run(new Callable<T>() {
            public T call() throws Exception {
                inWork.runWork();
                return null;
            }
        });
    }

    /** Runs the work; what went wrong in it is in the returned collector (see its throwIfError). */
    public MessageCollector invokeRunnable(final Runnable inRunnable) {
        return run(new Callable<T>() {
            public T call() {
                inRunnable.run();
                return null;
            }
        });
    }

    /** Runs the callable; its value is then getResult(). */
    public MessageCollector invokeCallable(Callable<T> inCallable) {
        return run(inCallable);
    }

    public T getResult() {
        return _result;
    }

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }

    /** The parms the work runs with: new ones here; PersistenceTemplatePropagationRequired joins the running ones. */
    protected TransactionParms createParms(TransactionParms inRunning) {
        return new TransactionParms(_userContext, MessageCollectorFactory.createMessageCollector());
    }

    private MessageCollector run(Callable<T> inWork) {
        TransactionParms before = TransactionParms.getBoundParms();
        UserContext ucBefore = ContextHelper.getThreadUserContext();
        TransactionParms parms = createParms(before);
        _messageCollector = parms.getMessageCollector();
        // a unit of work of its own that fails (throws, or ends with an error in its collector) is rolled back; what
        // was saved outside any unit of work before it is flushed first, as its own
        Object state = null;
        if (parms != before) {
            if (before == null) {
                try {
                    HibernateApi.getInstance().flush();
                } catch (RuntimeException e) {
                    LOGGER.warn("what was saved outside a unit of work was not flushed: " + e);
                }
            }
            state = HibernateApi.getInstance().getState();
        }
        TransactionParms.bind(parms);
        ContextHelper.setThreadUserContext(parms.getUserContext() != null ? parms.getUserContext() : ucBefore);
        try {
            _result = inWork.call();
            if (parms != before) {
                parms.runBeforeCompletion();
            }
            HibernateApi.getInstance().flush();
        } catch (Exception e) {
            _messageCollector.registerExceptions(e instanceof BizFailure && e.getCause() instanceof com.talbero.framework.util.BizViolation ? e.getCause() : e);
        } finally {
            if (state != null && _messageCollector.hasError()) {
                HibernateApi.getInstance().rollback(state);
            }
            TransactionParms.bind(before);
            ContextHelper.setThreadUserContext(ucBefore);
        }
        // a Hibernate session the work asked for (HibernateSessions) is committed, or rolled back when the work failed
        try {
            HibernateSessions.endUnitOfWork(parms != before ? parms : null, !_messageCollector.hasError());
        } catch (RuntimeException e) {
            _messageCollector.registerExceptions(e);
        }
        if (_throwIfError && _messageCollector.hasError()) {
            throw BizFailure.create(String.valueOf(_messageCollector).trim());
        }
        return _messageCollector;
    }
}
