/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.context;

import com.talbero.framework.portal.UserContext;

/**
 * Makes user contexts.
 */
public class UserContextUtils {

    public static final String SYSTEM_USER_ID = "-system-";

    private UserContextUtils() {
    }

    public static UserContext getSystemUserContext() {
        return new UserContext(0L, SYSTEM_USER_ID);
    }
}
