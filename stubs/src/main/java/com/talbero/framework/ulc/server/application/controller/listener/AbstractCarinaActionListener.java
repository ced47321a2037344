/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.listener;

import org.apache.log4j.Logger;
import com.ulcjava.base.application.event.IActionListener;
import com.ulcjava.base.application.event.ActionEvent;
public abstract class AbstractCarinaActionListener implements IActionListener {

    private static final Logger LOGGER = Logger.getLogger(AbstractCarinaActionListener.class);

    public void actionPerformed(ActionEvent inEvent) {
        try {
            safeActionPerformed(inEvent);
        } catch (RuntimeException e) {
            LOGGER.error("action handler failed: " + e, e);
        }
    }

    public abstract void safeActionPerformed(ActionEvent inEvent);
}
