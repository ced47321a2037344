/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.message;

import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Option dialogs of the screens. Nothing is drawn: the texts shown ("title: message") are kept for the screen
 * session, and the command of a dialog that waits for an answer, until the user answers it (answerLast).
 */
public class OptionDialog {

    private static final ThreadLocal<List<String>> SHOWN = new ThreadLocal<List<String>>();
    private static final ThreadLocal<AbstractCarinaOptionCommand> PENDING = new ThreadLocal<AbstractCarinaOptionCommand>();

    private OptionDialog() {
    }

    /** Shows an error: the message key filled with the values, under the title. */
    public static void showError(PropertyKey inMessage, Object[] inParms, PropertyKey inTitle) {
        show(ViewHelper.getTranslation(inTitle), ViewHelper.getTranslation(inMessage, inParms), null);
    }

    /** Shows a warning with the buttons; the command takes the user's answer. */
    public static void showWarning(PropertyKey inMessage, PropertyKey inTitle, ButtonTypes inButtons, AbstractCarinaOptionCommand inCommand) {
        show(ViewHelper.getTranslation(inTitle), ViewHelper.getTranslation(inMessage), inCommand);
    }

    /** Asks a question with the buttons; the command takes the user's answer. */
    public static void showQuestion(PropertyKey inMessage, PropertyKey inTitle, ButtonTypes inButtons, AbstractCarinaOptionCommand inCommand) {
        show(ViewHelper.getTranslation(inTitle), ViewHelper.getTranslation(inMessage), inCommand);
    }

    /** Shows an information. */
    public static void showInformation(PropertyKey inMessage, PropertyKey inTitle) {
        show(ViewHelper.getTranslation(inTitle), ViewHelper.getTranslation(inMessage), null);
    }

    /** Shows a text already translated, as a message of the type; the command (if any) takes the user's answer. */
    public static void showMessage(String inMessage, String inTitle, ButtonTypes inButtons, MessageType inType, AbstractCarinaOptionCommand inCommand) {
        show(inTitle, inMessage, inCommand);
    }

    /** The user answers the last dialog shown that waits for an answer. */
    public static void answerLast(ButtonType inOption) {
        AbstractCarinaOptionCommand command = PENDING.get();
        PENDING.remove();
        if (command != null) {
            command.execute(inOption);
        }
    }

    private static void show(String inTitle, String inText, AbstractCarinaOptionCommand inCommand) {
        getShownTexts().add(inTitle + ": " + inText);
        PENDING.set(inCommand);
    }

    /** The texts shown in this screen session, oldest first. */
    public static List<String> getShownTexts() {
        List<String> shown = SHOWN.get();
        if (shown == null) {
            shown = new ArrayList<String>();
            SHOWN.set(shown);
        }
        return shown;
    }
}
