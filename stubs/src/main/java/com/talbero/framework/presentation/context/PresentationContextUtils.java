/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.context;

import com.talbero.argo.ContextHelper;

/**
 * The request context of the screen work on this thread; one is opened for the thread's user context
 * when none was set.
 */
public class PresentationContextUtils {

    private static final ThreadLocal<RequestContext> REQUEST_CONTEXT = new ThreadLocal<RequestContext>();

    private PresentationContextUtils() {
    }

    public static RequestContext getRequestContext() {
        RequestContext context = REQUEST_CONTEXT.get();
        if (context == null || context.getUserContext() != ContextHelper.getThreadUserContext()) {
            context = new RequestContext(ContextHelper.getThreadUserContext());
            REQUEST_CONTEXT.set(context);
        }
        return context;
    }

    public static void setRequestContext(RequestContext inContext) {
        REQUEST_CONTEXT.set(inContext);
    }
}
