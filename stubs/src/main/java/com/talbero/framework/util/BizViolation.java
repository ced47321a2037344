/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageLevel;

/**
 * A broken business rule: a message key with its values, SEVERE unless set otherwise, maybe tied to a field,
 * maybe the head of a chain of violations.
 */
public class BizViolation extends Exception implements MetafieldUserMessage {

    private final PropertyKey _messageKey;
    private final Object[] _parms;
    private final MetafieldId _metafieldId;
    private BizViolation _next;
    private MessageLevel _severity = MessageLevel.SEVERE;

    public BizViolation(PropertyKey inKey, Throwable inCause, BizViolation inNext, MetafieldId inMetafieldId, Object[] inParms) {
        super(MetafieldUserMessageImp.format(inKey, null, inParms), inCause);
        _messageKey = inKey;
        _parms = inParms;
        _metafieldId = inMetafieldId;
        // a violation given as the cause is the next of the chain
        _next = inNext == null && inCause instanceof BizViolation ? (BizViolation) inCause : inNext;
    }

    public static BizViolation create(PropertyKey inKey, Throwable inCause, Object... inParms) {
        return new BizViolation(inKey, inCause, null, null, inParms);
    }

    /** A violation in front of the chain inNext, tied to the field. */
    public static BizViolation create(PropertyKey inKey, Throwable inCause, BizViolation inNext, MetafieldId inMetafieldId,
                                      Object[] inParms) {
        return new BizViolation(inKey, inCause, inNext, inMetafieldId, inParms);
    }

    public static BizViolation createFieldViolation(PropertyKey inKey, Throwable inCause, Object[] inParms) {
        return new BizViolation(inKey, inCause, null, null, inParms);
    }

    public static BizViolation createFieldViolation(PropertyKey inKey, Throwable inCause, MetafieldId inMetafieldId,
                                                    Object... inParms) {
        return new BizViolation(inKey, inCause, null, inMetafieldId, inParms);
    }

    /** Puts this violation at the end of the chain and returns the chain (this one alone when there is none). */
    public BizViolation appendToChain(BizViolation inChain) {
        if (inChain == null || inChain == this) {
            return this;
        }
        BizViolation last = inChain;
        while (last._next != null) {
            last = last._next;
        }
        last._next = this;
        return inChain;
    }

    public BizViolation getNextViolation() {
        return _next;
    }

    public PropertyKey getMessageKey() {
        return _messageKey;
    }

    public Object[] getParms() {
        return _parms;
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    public MessageLevel getSeverity() {
        return _severity;
    }

    public void setSeverity(MessageLevel inSeverity) {
        _severity = inSeverity;
    }

    /** The violations of the chain, this one first. */
    public java.util.Iterator iterator() {
        java.util.List<BizViolation> chain = new java.util.ArrayList<BizViolation>();
        for (BizViolation bv = this; bv != null; bv = bv.getNextViolation()) {
            chain.add(bv);
        }
        return chain.iterator();
    }
}
