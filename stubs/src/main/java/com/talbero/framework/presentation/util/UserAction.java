/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.util;

/**
 * An action a user takes on a screen (a button, a menu entry), by name.
 */
public class UserAction {

    private final String _name;

    public UserAction(String inName) {
        _name = inName;
    }

    public String getName() {
        return _name;
    }

    public boolean equals(Object inOther) {
        return inOther instanceof UserAction && _name.equals(((UserAction) inOther)._name);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    public String toString() {
        return _name;
    }
}
