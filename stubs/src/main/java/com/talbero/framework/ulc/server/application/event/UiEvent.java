/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.event;

/**
 * An event of the screens, from a source.
 */
public class UiEvent {

    private final Object _source;

    protected UiEvent() {
        this(null);
    }

    public UiEvent(Object inSource) {
        _source = inSource;
    }

    public Object getSource() {
        return _source;
    }
}
