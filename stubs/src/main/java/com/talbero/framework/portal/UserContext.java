/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;

/**
 * Who is working: the user's key and id.
 */
public class UserContext implements Serializable {

    private final Serializable _userKey;
    private final String _userId;
    private final ScopeCoordinates _scopeCoordinate;

    public UserContext(Serializable inUserKey, String inUserId) {
        this(inUserKey, inUserId, null);
    }

    /**
     * A user context working in the given scope (operator, complex, facility, yard).
     */
    public UserContext(Serializable inUserKey, String inUserId, ScopeCoordinates inScopeCoordinate) {
        _userKey = inUserKey;
        _userId = inUserId;
        _scopeCoordinate = inScopeCoordinate;
    }

    public ScopeCoordinates getScopeCoordinate() {
        return _scopeCoordinate;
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

    private java.util.Locale _userLocale;
    public java.util.Locale getUserLocale() {
        return _userLocale;
    }


    private java.util.TimeZone _userTimeZone;

    /** The user's time zone (the host's when none is set). */
    public java.util.TimeZone getTimeZone() {
        return _userTimeZone != null ? _userTimeZone : java.util.TimeZone.getDefault();
    }

    public void setTimeZone(java.util.TimeZone inTimeZone) {
        _userTimeZone = inTimeZone;
    }
}
