/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.context;

import com.talbero.framework.portal.UserContext;
public class UlcRequestContext extends com.talbero.framework.presentation.context.RequestContext {

    public UlcRequestContext(UserContext inUserContext) {
        super(inUserContext);
    }
}
