/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.ULCButton;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The help of the screens: a help button opens the help page of its screen (by id).
 */
public class ULCHelp extends com.ulcjava.base.application.ULCComponent {

    private final Map<ULCButton, String> _helpIds = new IdentityHashMap<ULCButton, String>();

    /** The button opens the help of the screen of the id. */
    public void enableHelpOnButton(ULCButton inButton, String inHelpId) {
        _helpIds.put(inButton, inHelpId);
    }
}
