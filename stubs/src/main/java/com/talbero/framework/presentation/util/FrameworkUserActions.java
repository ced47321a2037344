/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.util;

/**
 * The user actions every screen knows.
 */
public class FrameworkUserActions {

    public static final UserAction VIEW = new UserAction("VIEW");
    public static final UserAction CREATE = new UserAction("CREATE");
    public static final UserAction UPDATE = new UserAction("UPDATE");
    public static final UserAction SELECT_ACTION = new UserAction("SELECT_ACTION");
    public static final UserAction EXECUTE = new UserAction("EXECUTE");
    public static final UserAction DELETE = new UserAction("DELETE");

    private FrameworkUserActions() {
    }
}
