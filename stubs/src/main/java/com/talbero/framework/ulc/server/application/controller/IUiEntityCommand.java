/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller;

/**
 * A screen command on entities that providers register under a user action.
 */
public interface IUiEntityCommand extends com.talbero.framework.presentation.command.IEntityCommand {
}
