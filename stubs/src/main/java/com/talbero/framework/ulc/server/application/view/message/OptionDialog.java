/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.message;

import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Option dialogs of the screens. Nothing is drawn: the texts shown are kept for the screen session.
 */
public class OptionDialog {

    private static final ThreadLocal<List<String>> SHOWN = new ThreadLocal<List<String>>();

    private OptionDialog() {
    }

    /** Shows an error: the message key filled with the values, under the title. */
    public static void showError(PropertyKey inMessage, Object[] inParms, PropertyKey inTitle) {
        getShownTexts().add(ViewHelper.getTranslation(inTitle) + ": " + ViewHelper.getTranslation(inMessage, inParms));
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
