/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.authorization;

import com.talbero.framework.portal.UserContext;
import com.talbero.security.authorization.securable.ISecurableObject;

/**
 * Decides whether a user may use a securable object (on a target, if given).
 */
public interface IDecisionManager {

    boolean isAllowed(UserContext inUserContext, ISecurableObject inSecurable, Object inTarget);
}
