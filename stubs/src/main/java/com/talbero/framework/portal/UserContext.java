/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import java.io.Serializable;

/**
 * Who is working: the user's key and id.
 */
public class UserContext implements Serializable {

    private final Serializable _userKey;
    private final String _userId;

    public UserContext(Serializable inUserKey, String inUserId) {
        _userKey = inUserKey;
        _userId = inUserId;
    }

    public Serializable getUserKey() {
        return _userKey;
    }

    public String getUserId() {
        return _userId;
    }

    public String toString() {
        return _userId;
    }
}
