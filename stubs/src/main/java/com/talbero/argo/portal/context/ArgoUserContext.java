/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.portal.context;

import java.io.Serializable;

/**
 * The user context of the terminal's applications.
 */
public class ArgoUserContext extends com.talbero.framework.portal.UserContext {

    public ArgoUserContext(Serializable inUserKey, String inUserId) {
        super(inUserKey, inUserId);
    }

    /** A user context working in the given scope. */
    public ArgoUserContext(Serializable inUserKey, String inUserId, com.talbero.framework.util.scope.ScopeCoordinates inScope) {
        super(inUserKey, inUserId, inScope);
    }

    private com.talbero.argo.business.security.BizGkeysByRole _userBizGkeysByRole;

    /** The business units (by role) the user is affiliated with; null when none (nothing is then filtered). */
    public com.talbero.argo.business.security.BizGkeysByRole getUserBizGkeysByRole() {
        return _userBizGkeysByRole;
    }

    public void setUserBizGkeysByRole(com.talbero.argo.business.security.BizGkeysByRole inBizGkeysByRole) {
        _userBizGkeysByRole = inBizGkeysByRole;
    }
}
