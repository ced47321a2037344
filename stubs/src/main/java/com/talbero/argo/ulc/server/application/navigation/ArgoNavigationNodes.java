/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.navigation;

import com.talbero.framework.ulc.server.application.navigation.NavigationId;

/**
 * The navigation nodes of the platform's own screens.
 */
public class ArgoNavigationNodes {

    public static final NavigationId EquipTypeEquivalent = NavigationId.getInstance("EquipTypeEquivalent");
}
