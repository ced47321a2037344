/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.security.authorization.securable;

/**
 * Something whose use is decided per user (an action of a screen), by id.
 */
public interface ISecurableObject {

    String getSecurableId();
}
