/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.context;

import com.talbero.framework.business.Roastery;

/**
 * The portal's view of the running program's beans: the same context as Roastery's.
 */
public class PortalApplicationContext {

    private PortalApplicationContext() {
    }

    public static Object getBean(String inBeanName) {
        return Roastery.getBean(inBeanName);
    }
}
