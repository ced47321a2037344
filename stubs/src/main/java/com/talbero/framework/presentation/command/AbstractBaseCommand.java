/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

public abstract class AbstractBaseCommand implements com.talbero.framework.presentation.command.IBaseCommand {
}
