/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.authorization;

import com.talbero.framework.portal.UserContext;
import com.talbero.security.authorization.securable.ISecurableObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The "roleDecisionManager" bean: a user may use what his roles grant him (here granted by user id and
 * securable id).
 */
public class RoleDecisionManager implements IDecisionManager {

    private final Map<String, Set<String>> _grants = new HashMap<String, Set<String>>();

    public synchronized void grant(String inUserId, String inSecurableId) {
        Set<String> granted = _grants.get(inUserId);
        if (granted == null) {
            granted = new HashSet<String>();
            _grants.put(inUserId, granted);
        }
        granted.add(inSecurableId);
    }

    public synchronized boolean isAllowed(UserContext inUserContext, ISecurableObject inSecurable, Object inTarget) {
        if (inUserContext == null || inSecurable == null) {
            return false;
        }
        Set<String> granted = _grants.get(inUserContext.getUserId());
        return granted != null && granted.contains(inSecurable.getSecurableId());
    }
}
