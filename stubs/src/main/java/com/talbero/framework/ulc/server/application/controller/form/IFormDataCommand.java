/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.portal.BizResponse;

import java.io.Serializable;

/**
 * The command of a form window's OK button: sends the form for the entities the window was opened on.
 */
public interface IFormDataCommand extends com.talbero.framework.presentation.command.ICommand {

    /** The entities the window was opened on. */
    void setEntity(String inEntityName, Serializable[] inPrimaryKeys);

    /** The answer to the last send (null before). */
    BizResponse getResponse();
}
