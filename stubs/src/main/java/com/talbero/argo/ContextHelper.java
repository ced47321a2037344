/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.portal.UserContext;

/**
 * What the current thread works with: its user context.
 */
public class ContextHelper {

    private static final ThreadLocal<UserContext> USER_CONTEXT = new ThreadLocal<UserContext>();

    private ContextHelper() {
    }

    public static UserContext getThreadUserContext() {
        return USER_CONTEXT.get();
    }

    public static void setThreadUserContext(UserContext inUserContext) {
        USER_CONTEXT.set(inUserContext);
    }
}
