/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * A message of a key, its values, a severity and maybe a field; its text is the key's format (or the given
 * default) filled with the values.
 */
public class MetafieldUserMessageImp implements com.talbero.framework.util.MetafieldUserMessage, Serializable {

    private final MessageLevel _level;
    private final PropertyKey _key;
    private final String _defaultMessage;
    private final MetafieldId _metafieldId;
    private Object[] _parms;

    /** A copy of the message (e.g. of a violation, to show it). */
    public MetafieldUserMessageImp(com.talbero.framework.util.MetafieldUserMessage inMessage) {
        this(inMessage.getSeverity(), inMessage.getMessageKey(), null, inMessage.getMetafieldId(), inMessage.getParms());
    }

    public MetafieldUserMessageImp(MessageLevel inLevel, PropertyKey inKey, String inDefaultMessage, Object[] inParms) {
        this(inLevel, inKey, inDefaultMessage, null, inParms);
    }

    public MetafieldUserMessageImp(MessageLevel inLevel, PropertyKey inKey, String inDefaultMessage, MetafieldId inMetafieldId,
                                   Object[] inParms) {
        _level = inLevel;
        _key = inKey;
        _defaultMessage = inDefaultMessage;
        _metafieldId = inMetafieldId;
        _parms = inParms;
    }

    public Object[] getParms() {
        return _parms;
    }

    public PropertyKey getMessageKey() {
        return _key;
    }

    public MessageLevel getSeverity() {
        return _level;
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    /** The text of a key and values: the key's format filled with the values, or the key and the values. */
    public static String format(PropertyKey inKey, String inDefault, Object[] inParms) {
        String format = inKey != null && inKey.getDefaultFormat() != null ? inKey.getDefaultFormat() : inDefault;
        if (format != null) {
            try {
                return MessageFormat.format(format, inParms == null ? new Object[0] : inParms);
            } catch (IllegalArgumentException e) {
                return format;
            }
        }
        return (inKey == null ? "" : inKey.getKey()) + (inParms == null || inParms.length == 0 ? "" : " " + Arrays.asList(inParms));
    }

    public String toString() {
        return _level + ": " + format(_key, _defaultMessage, _parms);
    }
}
