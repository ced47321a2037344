/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.message;

import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessageImp;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.UserMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the messages of a unit of work; has an error once a SEVERE message is in.
 */
public class MessageCollector implements Serializable {

    private final List<UserMessage> _messages = new ArrayList<UserMessage>();
    private final Map<String, Object> _attributes = new HashMap<String, Object>();

    public void appendMessage(UserMessage inMessage) {
        _messages.add(inMessage);
    }

    /** Adds a message of the key; inDefaultMessage is used where the key has no format. */
    public void appendMessage(MessageLevel inLevel, PropertyKey inKey, String inDefaultMessage, Object[] inParms) {
        _messages.add(new MetafieldUserMessageImp(inLevel, inKey, inDefaultMessage, inParms));
    }

    /** Adds the violations (each of a chain) or, for another exception, a SEVERE message telling of it. */
    public void registerExceptions(Throwable inThrowable) {
        if (inThrowable instanceof BizViolation) {
            for (BizViolation bv = (BizViolation) inThrowable; bv != null; bv = bv.getNextViolation()) {
                _messages.add(bv);
            }
        } else if (inThrowable instanceof UserMessage) {
            UserMessage um = (UserMessage) inThrowable;
            _messages.add(new MetafieldUserMessageImp(um.getSeverity(), um.getMessageKey(), inThrowable.getMessage(), um.getParms()));
        } else if (inThrowable != null) {
            _messages.add(new MetafieldUserMessageImp(MessageLevel.SEVERE, null, String.valueOf(inThrowable), null));
        }
    }

    public List<UserMessage> getMessages() {
        return new ArrayList<UserMessage>(_messages);
    }

    /** The messages of the given level. */
    public List<UserMessage> getMessages(MessageLevel inLevel) {
        List<UserMessage> out = new ArrayList<UserMessage>();
        for (UserMessage m : _messages) {
            if (m.getSeverity() == inLevel) {
                out.add(m);
            }
        }
        return out;
    }

    public int getMessageCount() {
        return _messages.size();
    }

    /** The number of messages of the level. */
    public int getMessageCount(MessageLevel inLevel) {
        return getMessages(inLevel).size();
    }

    public boolean containsMessage(PropertyKey inKey) {
        for (UserMessage m : _messages) {
            if (inKey != null && inKey.equals(m.getMessageKey())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsMessageLevel(MessageLevel inLevel) {
        return !getMessages(inLevel).isEmpty();
    }

    public boolean hasError() {
        return containsMessageLevel(MessageLevel.SEVERE);
    }

    /** Throws a BizFailure telling of the messages when an error is in; returns this otherwise. */
    public MessageCollector throwIfError() {
        if (hasError()) {
            throw com.talbero.framework.util.BizFailure.create(toString().trim());
        }
        return this;
    }

    public Map<String, Object> getAttributes() {
        return _attributes;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (UserMessage m : _messages) {
            sb.append(m).append('\n');
        }
        return sb.toString();
    }
}
