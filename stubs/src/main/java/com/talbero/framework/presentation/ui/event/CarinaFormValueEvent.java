/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.event;

import com.talbero.framework.presentation.ui.ICarinaWidget;
public class CarinaFormValueEvent {

    private final ICarinaWidget _source;

    public CarinaFormValueEvent(ICarinaWidget inSource) {
        _source = inSource;
    }

    public ICarinaWidget getSource() {
        return _source;
    }
}
