/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.help;

import com.talbero.framework.ulc.server.extension.ULCHelp;

/**
 * Gives the help of the screen session.
 */
public class HelpManager {

    private static final ThreadLocal<ULCHelp> HELP = new ThreadLocal<ULCHelp>();

    private HelpManager() {
    }

    public static ULCHelp getHelp() {
        ULCHelp help = HELP.get();
        if (help == null) {
            help = new ULCHelp();
            HELP.set(help);
        }
        return help;
    }
}
