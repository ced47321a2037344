/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

/**
 * A command that runs on its own (a button with no rows).
 */
public interface ICommand {

    void execute();
}
