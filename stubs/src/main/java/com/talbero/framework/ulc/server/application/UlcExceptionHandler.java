/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application;

import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.util.internationalization.UserMessage;
import org.apache.log4j.Logger;

/**
 * Handles a failure of a screen's code: it is logged, and a failure that is a user message is shown.
 */
public class UlcExceptionHandler {

    private static final Logger LOGGER = Logger.getLogger(UlcExceptionHandler.class);

    /** Handles the failure that happened while working on the form (any screen object). */
    public void handleException(Exception inException, Object inForm) {
        LOGGER.error("screen failure: " + inException, inException);
        if (inException instanceof UserMessage) {
            MessageDialog.showMessageDialog((UserMessage) inException, inForm, null);
        }
    }
}
