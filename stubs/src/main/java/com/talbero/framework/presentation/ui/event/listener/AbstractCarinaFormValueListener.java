/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
public abstract class AbstractCarinaFormValueListener {

    /**
     * Called by the widget when its value changes.
     */
    public void valueChanged(CarinaFormValueEvent inEvent) {
        safeValueChanged(inEvent);
    }

    protected abstract void safeValueChanged(CarinaFormValueEvent inEvent);
}
