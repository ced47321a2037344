/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

import java.io.Serializable;

/**
 * A command on entities of one name, given their primary keys.
 */
public interface IEntityCommand extends com.talbero.framework.presentation.command.IBaseCommand {

    void execute(String inEntityName, Serializable[] inPrimaryKeys);
}
