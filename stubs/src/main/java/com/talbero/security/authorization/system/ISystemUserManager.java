/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.authorization.system;

/**
 * Knows the host's system users (the users the host itself works as).
 */
public interface ISystemUserManager {

    boolean isSystemUser(String inUserId);
}
