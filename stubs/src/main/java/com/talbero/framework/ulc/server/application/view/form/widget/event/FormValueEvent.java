/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget.event;

import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
public class FormValueEvent {

    private final IFormWidget _source;
    private final Object _oldValue;
    private final Object _newValue;

    public FormValueEvent(IFormWidget inSource, Object inOldValue, Object inNewValue) {
        _source = inSource;
        _oldValue = inOldValue;
        _newValue = inNewValue;
    }

    public IFormWidget getSource() {
        return _source;
    }
}
