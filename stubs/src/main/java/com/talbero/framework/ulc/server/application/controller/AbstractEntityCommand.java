/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller;

public abstract class AbstractEntityCommand extends com.talbero.framework.presentation.command.AbstractBaseCommand implements com.talbero.framework.presentation.command.IEntityCommand {
}
