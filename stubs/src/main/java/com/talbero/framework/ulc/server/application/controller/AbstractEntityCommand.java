/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller;

import java.util.Map;

/**
 * A command on entities: run with arguments, it runs on its "entityName" attribute and its source keys.
 */
public abstract class AbstractEntityCommand extends com.talbero.framework.presentation.command.AbstractBaseCommand implements com.talbero.framework.presentation.command.IEntityCommand {

    public Object execute(Map<String, Object> inArguments) {
        super.execute(inArguments);
        execute((String) getAttribute("entityName"), getSourceAsArray());
        return null;
    }

    /** Runs on the entities: keeps their name and keys (subclasses do the work). */
    public void execute(String inEntityName, java.io.Serializable[] inPrimaryKeys) {
        setAttribute("entityName", inEntityName);
        if (inPrimaryKeys != null) {
            setSource(java.util.Arrays.asList(inPrimaryKeys));
        }
    }

    /** Rows the command runs on, as flags: 1 no row, 2 one row, 4 several rows. */
    public static final int PK_SUPPORT_NONE = 1;
    public static final int PK_SUPPORT_ONE = 2;
    public static final int PK_SUPPORT_MANY = 4;

    /** The numbers of selected rows the command runs on (flags PK_SUPPORT_*): one row by default. */
    public int getPrimaryKeySupport() {
        return PK_SUPPORT_ONE;
    }

    /** Whether the command runs on that many selected rows. */
    public boolean supportsPrimaryKeyCount(int inCount) {
        int flag = inCount == 0 ? PK_SUPPORT_NONE : inCount == 1 ? PK_SUPPORT_ONE : PK_SUPPORT_MANY;
        return (getPrimaryKeySupport() & flag) != 0;
    }
}
