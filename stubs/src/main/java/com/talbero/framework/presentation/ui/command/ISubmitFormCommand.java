/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.command;

public interface ISubmitFormCommand extends com.talbero.framework.presentation.command.IEntityCommand {
}
