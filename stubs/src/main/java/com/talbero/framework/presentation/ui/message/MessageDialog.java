/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.message;

import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Error dialogs. Nothing is drawn: the messages shown are kept, oldest first.
 */
public class MessageDialog {

    private static final List<UserMessage> SHOWN = new ArrayList<UserMessage>();

    private MessageDialog() {
    }

    public static void showMessageDialog(BizViolation inViolation, Object inParent, PropertyKey inTitle) {
        SHOWN.add(inViolation);
    }

    /** Shows one message of a response. */
    public static void showMessage(UserMessage inMessage, PropertyKey inTitle) {
        SHOWN.add(inMessage);
    }

    /** The messages shown so far, oldest first. */
    public static List<UserMessage> getShownMessages() {
        return new ArrayList<UserMessage>(SHOWN);
    }
}
