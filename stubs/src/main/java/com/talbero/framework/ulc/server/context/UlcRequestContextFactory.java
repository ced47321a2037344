/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.context;

import com.talbero.framework.portal.UserContext;
import com.talbero.argo.ContextHelper;
public class UlcRequestContextFactory {

    private static final ThreadLocal<UlcRequestContext> CURRENT = new ThreadLocal<UlcRequestContext>();

    private UlcRequestContextFactory() {
    }

    /**
     * The request context of the screen session on this thread, opened for the thread's user context.
     */
    public static UlcRequestContext currentUlcRequestContext() {
        UserContext userContext = ContextHelper.getThreadUserContext();
        UlcRequestContext context = CURRENT.get();
        if (context == null || context.getUserContext() != userContext) {
            context = new UlcRequestContext(userContext);
            CURRENT.set(context);
        }
        return context;
    }
}
