/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Opens a variform (a screen defined by id) on the source rows, where the destination says (a dialog, the
 * main window). Nothing is drawn: opening keeps the entity name, the source keys and the attributes the
 * screen is opened with, and counts the openings.
 */
public class VariformUiCommand extends com.talbero.framework.presentation.command.AbstractBaseCommand implements IEntityCommand {

    private final String _variformId;
    private DestinationEnum _destination;
    private Object _parent;
    private int _openCount;

    public VariformUiCommand(String inVariformId) {
        _variformId = inVariformId;
    }

    public String getVariformId() {
        return _variformId;
    }

    public void setDestination(DestinationEnum inDestination) {
        _destination = inDestination;
        setAttribute("destination", inDestination);
    }

    /** The window the screen opens over. */
    public void setParent(Object inParent) {
        _parent = inParent;
    }

    public Object execute(Map<String, Object> inArguments) {
        super.execute(inArguments);
        open();
        return null;
    }

    public Object execute() {
        return execute(null);
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        setAttribute("entityName", inEntityName);
        if (inPrimaryKeys != null) {
            setSource(Arrays.asList(inPrimaryKeys));
        }
        open();
    }

    /** How often the screen was opened. */
    public int getOpenCount() {
        return _openCount;
    }

    /** The screens opened so far on this thread (the host's windows and dialogs), oldest first. */
    public static java.util.List<VariformUiCommand> getOpenedScreens() {
        return new java.util.ArrayList<VariformUiCommand>(OPENED.get());
    }

    private static final ThreadLocal<java.util.List<VariformUiCommand>> OPENED = new ThreadLocal<java.util.List<VariformUiCommand>>() {
        protected java.util.List<VariformUiCommand> initialValue() {
            return new java.util.ArrayList<VariformUiCommand>();
        }
    };

    private void open() {
        _openCount++;
        OPENED.get().add(this);
    }
}
