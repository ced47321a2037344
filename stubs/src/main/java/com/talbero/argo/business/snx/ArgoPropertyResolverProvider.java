/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.snx;

public class ArgoPropertyResolverProvider extends com.talbero.argo.business.snx.AbstractPropertyResolverProvider {

    /** The facility SNX references are resolved in: the thread's. */
    public static com.talbero.argo.business.model.Facility getFacility() {
        return com.talbero.argo.ContextHelper.getThreadFacility();
    }

}
