/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

/**
 * Settings of the host's web container that a module's configuration properties start from.
 */
public class BaseConfigurationProperties {

    /**
     * The kind of web container the host runs in.
     */
    protected String _containerType;

    /**
     * The port that the host's web container listens on.
     */
    protected String _port;

    public String getPort() {
        return _port;
    }

    public void setPort(String inPort) {
        _port = inPort;
    }
}
