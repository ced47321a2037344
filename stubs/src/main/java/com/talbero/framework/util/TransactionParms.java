/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

/**
 * What a unit of work runs with: its user context and message collector, bound to the thread while it runs.
 */
public class TransactionParms {

    private static final ThreadLocal<TransactionParms> BOUND = new ThreadLocal<TransactionParms>();

    private final UserContext _userContext;
    private final MessageCollector _messageCollector;

    public TransactionParms(UserContext inUserContext, MessageCollector inMessageCollector) {
        _userContext = inUserContext;
        _messageCollector = inMessageCollector;
    }

    /** The parms of the unit of work running on this thread, or null. */
    public static TransactionParms getBoundParms() {
        return BOUND.get();
    }

    /** Binds the parms to the thread (null unbinds); returns those bound before. */
    public static TransactionParms bind(TransactionParms inParms) {
        TransactionParms before = BOUND.get();
        BOUND.set(inParms);
        return before;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }


    private final java.util.List<Runnable> _beforeCompletion = new java.util.ArrayList<Runnable>();

    /** Work to run when the unit of work ends, before what it saved is flushed. */
    public void addBeforeCompletion(Runnable inWork) {
        _beforeCompletion.add(inWork);
    }

    /** Runs (once) the work registered to run before the unit of work ends, in the order registered. */
    public void runBeforeCompletion() {
        while (!_beforeCompletion.isEmpty()) {
            _beforeCompletion.remove(0).run();
        }
    }


    private boolean _userCrudRequest;

    /** Marks the unit of work as a user's create/update/delete request (through the CRUD path, e.g. a form). */
    public void markUserCrudRequest() {
        _userCrudRequest = true;
    }

    /** Whether the unit of work is a user's create/update/delete request. */
    public boolean isUserCrudRequest() {
        return _userCrudRequest;
    }
}
