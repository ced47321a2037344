/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.message;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Message dialogs of the screens. Nothing is drawn: the messages shown are kept for the screen session.
 */
public class MessageDialog {

    private static final ThreadLocal<List<UserMessage>> SHOWN = new ThreadLocal<List<UserMessage>>();

    private MessageDialog() {
    }

    /** Shows the message in a dialog with the title, over the parent window. */
    public static void showMessageDialog(UserMessage inMessage, Object inParent, PropertyKey inTitle) {
        getShownMessages().add(inMessage);
    }

    /** The messages shown in this screen session, oldest first. */
    public static List<UserMessage> getShownMessages() {
        List<UserMessage> shown = SHOWN.get();
        if (shown == null) {
            shown = new ArrayList<UserMessage>();
            SHOWN.set(shown);
        }
        return shown;
    }
}
