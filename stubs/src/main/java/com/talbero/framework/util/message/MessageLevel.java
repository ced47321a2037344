/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.message;

import java.io.Serializable;

/**
 * The severity of a message: INFO below WARNING below SEVERE.
 */
public class MessageLevel implements Serializable {

    public static final MessageLevel INFO = new MessageLevel("INFO", 1);
    public static final MessageLevel WARNING = new MessageLevel("WARNING", 2);
    public static final MessageLevel SEVERE = new MessageLevel("SEVERE", 3);

    private final String _name;
    private final int _severity;

    private MessageLevel(String inName, int inSeverity) {
        _name = inName;
        _severity = inSeverity;
    }

    public String getName() {
        return _name;
    }

    public int getSeverity() {
        return _severity;
    }

    public String toString() {
        return _name;
    }

    private Object readResolve() {
        return _severity == 1 ? INFO : _severity == 2 ? WARNING : SEVERE;
    }
}
