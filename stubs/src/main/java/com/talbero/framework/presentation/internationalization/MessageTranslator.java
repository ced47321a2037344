/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.internationalization;

public class MessageTranslator {

    /** The message of the key: its default format (the key itself when it has none). */
    public String getMessage(com.talbero.framework.util.internationalization.PropertyKey inPropertyKey) {
        return getMessage(inPropertyKey, null);
    }

    /** The message of the key with the parameters put in ({0}, {1}...); a key with no format shows as the key and its parameters. */
    public String getMessage(com.talbero.framework.util.internationalization.PropertyKey inPropertyKey, Object... inParms) {
        if (inPropertyKey == null) {
            return null;
        }
        String format = inPropertyKey.getDefaultFormat();
        if (format == null) {
            return inPropertyKey.getKey() + (inParms == null || inParms.length == 0 ? "" : " " + java.util.Arrays.asList(inParms));
        }
        return inParms == null ? format : java.text.MessageFormat.format(format, inParms);
    }

}
