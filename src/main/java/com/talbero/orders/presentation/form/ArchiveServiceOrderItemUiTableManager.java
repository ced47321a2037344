/*
 * Table manager that resolves its base entity through the command in its "parent" attribute,
 * accepted only when it is a VariformUiCommand. The key is the first entry of that command's
 * "source" list and the name is its "entityname" attribute. Either result is null when there is no
 * command, and the key is also null for a null or empty list.
 */
package com.talbero.orders.presentation.form;

import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ArchiveServiceOrderItemUiTableManager extends DefaultSharedUiTableManager {

    public Serializable getBaseEntityGkey() {
        List<Serializable> gkeys = new ArrayList<Serializable>();
        VariformUiCommand command = getBaseVariformUiCommand();
        if(command != null) {
            gkeys = (List<Serializable>)command.getAttribute("source");
        }
        return (gkeys != null && !gkeys.isEmpty()) ? gkeys.get(0) : null;
    }

    @Nullable
    public String getBaseEntityName() {
        return (getBaseVariformUiCommand() == null) ? null : (String)getBaseVariformUiCommand().getAttribute("entityname");
    }

    public VariformUiCommand getBaseVariformUiCommand() {
        VariformUiCommand parentCmd = null;
        Object parent = _attributes.get("parent");
        if (parent != null && parent instanceof VariformUiCommand) {
            parentCmd = (VariformUiCommand) parent;
        }
        return parentCmd;
    }
}
