/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.webservice;

import com.talbero.argo.ContextHelper;
import com.talbero.framework.portal.UserContext;

/**
 * A web service of the host. The host's dispatch signs the caller in and binds the caller's user context to the
 * thread that runs the call.
 */
public abstract class AbstractWebservice {

    /**
     * The user context of the caller of the running web-service call.
     */
    protected UserContext getUserContext() {
        return ContextHelper.getThreadUserContext();
    }
}
