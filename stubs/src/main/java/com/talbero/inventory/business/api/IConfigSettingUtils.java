/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

/** Settings helpers for tests. */
public interface IConfigSettingUtils {

    /** Puts the settings back to their defaults, in a unit of work of the template. */
    static void clearConfigSettings(com.talbero.framework.persistence.hibernate.PersistenceTemplate inTemplate,
                                    final com.talbero.framework.configuration.Config[] inConfigs) {
        inTemplate.invokeRunnable(new Runnable() {
            public void run() {
                for (com.talbero.framework.configuration.Config config : inConfigs) {
                    com.talbero.framework.configuration.Config.setSetting(config.getConfigId(), null);
                }
            }
        });
    }
}
