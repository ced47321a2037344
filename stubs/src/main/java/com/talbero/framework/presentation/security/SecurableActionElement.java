/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.security;

import com.talbero.framework.presentation.util.UserAction;

/**
 * A user action as a securable object: its id is the action's name (within a context, if given).
 */
public class SecurableActionElement implements com.talbero.security.authorization.securable.ISecurableObject {

    private final String _securableId;

    private SecurableActionElement(String inSecurableId) {
        _securableId = inSecurableId;
    }

    public static SecurableActionElement valueOf(UserAction inAction, String inContext) {
        return new SecurableActionElement(inContext == null ? inAction.getName() : inContext + "." + inAction.getName());
    }

    public String getSecurableId() {
        return _securableId;
    }
}
