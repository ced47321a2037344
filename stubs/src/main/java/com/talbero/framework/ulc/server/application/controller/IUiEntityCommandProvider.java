/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller;

public interface IUiEntityCommandProvider {

    /**
     * Registers the provider's screen commands with the registry.
     */
    void register(IUiEntityCommandRegistry inRegistry);
}
