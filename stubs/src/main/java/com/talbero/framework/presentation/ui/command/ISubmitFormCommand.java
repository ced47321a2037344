/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.command;

import java.util.Map;

/**
 * The save of a form: run with the form's attributes.
 */
public interface ISubmitFormCommand extends com.talbero.framework.presentation.command.IEntityCommand {

    void execute(Map<String, Object> inAttributes);
}
