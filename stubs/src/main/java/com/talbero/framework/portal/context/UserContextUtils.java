/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.context;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.scope.ScopeCoordinates;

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

    /**
     * The system user, working in the given scope.
     */
    public static UserContext getSystemUserContext(ScopeCoordinates inScopeCoordinates) {
        return new UserContext(0L, SYSTEM_USER_ID, inScopeCoordinates);
    }

    /**
     * A user, working in the given scope.
     */
    public static UserContext createUserContext(java.io.Serializable inUserKey, String inUserId, ScopeCoordinates inScopeCoordinates) {
        return new UserContext(inUserKey, inUserId, inScopeCoordinates);
    }
}
