/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.listener;

import org.apache.log4j.Logger;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
public abstract class AbstractCarinaFormValueListener {

    private static final Logger LOGGER = Logger.getLogger(AbstractCarinaFormValueListener.class);

    /**
     * Called by the widget when its value changes; a failure in the handler is logged, not passed on.
     */
    public void valueChanged(FormValueEvent inEvent) {
        try {
            safeValueChanged(inEvent);
        } catch (RuntimeException e) {
            LOGGER.error("value change handler failed: " + e, e);
        }
    }

    protected abstract void safeValueChanged(FormValueEvent inEvent);
}
