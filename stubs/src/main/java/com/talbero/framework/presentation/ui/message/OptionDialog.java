/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.message;

import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Message and question dialogs. Nothing is drawn: each dialog shown is kept (its message key or text) with the
 * command that takes its answer, until a caller answers it with answerLast.
 */
public class OptionDialog {

    private static final List<Object> SHOWN = new ArrayList<Object>();
    private static AbstractCarinaOptionCommand _pendingCommand;

    private OptionDialog() {
    }

    public static void showMessage(String inMessage, String inTitle, ButtonTypes inButtons, String inIcon, AbstractCarinaOptionCommand inCommand) {
        show(inMessage, inCommand);
    }

    public static void showMessage(Object inParent, PropertyKey inMessage, PropertyKey inTitle, String inIcon, ButtonTypes inButtons,
                                   AbstractCarinaOptionCommand inCommand) {
        show(inMessage, inCommand);
    }

    public static void showQuestion(PropertyKey inMessage, PropertyKey inTitle, ButtonTypes inButtons, AbstractCarinaOptionCommand inCommand) {
        show(inMessage, inCommand);
    }

    public static void showWarning(PropertyKey inMessage, PropertyKey inTitle, ButtonTypes inButtons, AbstractCarinaOptionCommand inCommand) {
        show(inMessage, inCommand);
    }

    public static void showInformation(PropertyKey inMessage, PropertyKey inTitle) {
        show(inMessage, null);
    }

    public static void showError(PropertyKey inMessage, Object[] inParms, PropertyKey inTitle) {
        show(inMessage, null);
    }

    /** The messages of the dialogs shown so far (keys or texts), oldest first. */
    public static List<Object> getShownMessages() {
        return new ArrayList<Object>(SHOWN);
    }

    /** Answers the last dialog shown that waits for an answer. */
    public static void answerLast(ButtonType inOption) {
        AbstractCarinaOptionCommand command = _pendingCommand;
        _pendingCommand = null;
        if (command != null) {
            command.execute(inOption);
        }
    }

    private static void show(Object inMessage, AbstractCarinaOptionCommand inCommand) {
        SHOWN.add(inMessage);
        _pendingCommand = inCommand;
    }
}
