/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.authorization;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * A privilege by id and the users it is granted to (the host grants them through roles; here by user id).
 */
public class Privilege implements IPrivilege {

    private final PropertyKey _privilegeId;
    private final Set<String> _grantedUserIds = new HashSet<String>();

    public Privilege(String inPrivilegeId) {
        _privilegeId = PropertyKeyFactory.valueOf(inPrivilegeId);
    }

    public PropertyKey getPrivilegeId() {
        return _privilegeId;
    }

    public synchronized void grant(String inUserId) {
        _grantedUserIds.add(inUserId);
    }

    public synchronized boolean isAllowed(UserContext inUserContext) {
        return inUserContext != null && _grantedUserIds.contains(inUserContext.getUserId());
    }

    public String toString() {
        return _privilegeId.getKey();
    }
}
