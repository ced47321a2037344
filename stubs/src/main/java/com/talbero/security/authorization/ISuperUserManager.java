/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.authorization;

/**
 * Knows the super users (who may do everything).
 */
public interface ISuperUserManager {

    boolean isSuperUser(String inUserId);
}
