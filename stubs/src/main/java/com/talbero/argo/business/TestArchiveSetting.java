/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business;

/** A setting (and its value) a test of archiving works with. */
public class TestArchiveSetting {

    private final com.talbero.framework.configuration.Config _config;
    private final Object _value;

    public TestArchiveSetting(com.talbero.framework.configuration.Config inConfig, Object inValue) {
        _config = inConfig;
        _value = inValue;
    }

    public com.talbero.framework.configuration.Config getConfig() {
        return _config;
    }

    public Object getValue() {
        return _value;
    }
}
