/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.configuration.provider;

public interface IConfigValueProvider {

    public String getConfigValue(com.talbero.framework.configuration.BooleanConfig inBooleanConfig);
}
