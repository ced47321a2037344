/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

public class ShowDeleteFormCommand extends com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand {
}
