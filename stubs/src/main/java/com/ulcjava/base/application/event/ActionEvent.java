/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application.event;

public class ActionEvent {

    private final Object _source;

    public ActionEvent(Object inSource) {
        _source = inSource;
    }

    public Object getSource() {
        return _source;
    }
}
