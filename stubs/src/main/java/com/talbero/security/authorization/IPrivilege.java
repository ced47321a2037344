/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.authorization;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * A privilege: what a user may do, by id.
 */
public interface IPrivilege {

    PropertyKey getPrivilegeId();

    /** Whether the user of the context holds the privilege. */
    boolean isAllowed(UserContext inUserContext);
}
