/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.configuration;

/** Reads and writes the values of settings. */
public class ConfigProvider {

    /**
     * Writes the value of the setting at the scope level and node given (as the configuration screen does); the
     * stand-in keeps one value per setting, read at every scope.
     */
    public void persistConfigSetting(com.talbero.framework.portal.UserContext inUserContext, Config inConfig, Object inValue,
                                     long inScopeLevel, java.io.Serializable inScopeGkey) {
        Config.setSetting(inConfig.getConfigId(), inValue == null ? null : String.valueOf(inValue));
    }
}
