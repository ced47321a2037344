/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.message.ButtonType;

/**
 * Runs when the user answers a dialog; the module's code goes in safeExecute.
 */
public abstract class AbstractCarinaOptionCommand {

    public void execute(ButtonType inOption) {
        safeExecute(inOption);
    }

    protected abstract void safeExecute(ButtonType inOption);
}
