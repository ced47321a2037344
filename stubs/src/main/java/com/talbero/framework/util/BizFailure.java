/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageLevel;

/**
 * A failure that ends the unit of work: a message key with its values, or a plain text.
 */
public class BizFailure extends RuntimeException implements UserMessage {

    private final PropertyKey _messageKey;
    private final Object[] _parms;

    protected BizFailure(PropertyKey inKey, String inMessage, Throwable inCause, Object[] inParms) {
        super(inMessage, inCause);
        _messageKey = inKey;
        _parms = inParms;
    }

    public static BizFailure create(String inMessage) {
        return new BizFailure(null, inMessage, null, null);
    }

    public static BizFailure create(PropertyKey inKey, Throwable inCause, Object... inParms) {
        return new BizFailure(inKey, MetafieldUserMessageImp.format(inKey, null, inParms), inCause, inParms);
    }

    public static BizFailure createProgrammingFailure(String inMessage) {
        return new BizFailure(null, "Programming error: " + inMessage, null, null);
    }

    /** A failure carrying the exception (its message key too, where it has one). */
    public static BizFailure wrap(Throwable inCause) {
        if (inCause instanceof BizFailure) {
            return (BizFailure) inCause;
        }
        if (inCause instanceof UserMessage) {
            UserMessage um = (UserMessage) inCause;
            return new BizFailure(um.getMessageKey(), inCause.getMessage(), inCause, um.getParms());
        }
        return new BizFailure(null, String.valueOf(inCause), inCause, null);
    }

    public PropertyKey getMessageKey() {
        return _messageKey;
    }

    public Object[] getParms() {
        return _parms;
    }

    public MessageLevel getSeverity() {
        return MessageLevel.SEVERE;
    }

    private String _stackTraceString;
    public String getStackTraceString() {
        return _stackTraceString;
    }
}
