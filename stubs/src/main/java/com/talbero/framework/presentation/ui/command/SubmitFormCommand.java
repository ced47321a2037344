/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.command;

public class SubmitFormCommand extends com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand implements com.talbero.framework.presentation.ui.command.ISubmitFormCommand {
}
