/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.authorization.system;

import com.talbero.framework.portal.context.UserContextUtils;

/**
 * The host's system users: the user the host itself works as.
 */
public class SystemUserManager implements ISystemUserManager {

    public boolean isSystemUser(String inUserId) {
        return UserContextUtils.SYSTEM_USER_ID.equals(inUserId);
    }
}
