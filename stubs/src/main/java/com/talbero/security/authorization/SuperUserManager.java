/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.authorization;

import java.util.HashSet;
import java.util.Set;

/**
 * The super users: the user ids the superUserIds setting lists.
 */
public class SuperUserManager implements ISuperUserManager {

    private final Set<String> _superUserIds = new HashSet<String>();

    public void setSuperUserIds(Set<String> inUserIds) {
        _superUserIds.addAll(inUserIds);
    }

    public boolean isSuperUser(String inUserId) {
        return _superUserIds.contains(inUserId);
    }
}
