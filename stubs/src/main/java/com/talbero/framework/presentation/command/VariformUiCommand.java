/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.presentation.variforms.api.FormVariform;

import java.io.Serializable;
import java.text.MessageFormat;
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

    /**
     * The title of the screen opened: its form variform's title format filled with the value of the format's field
     * on the entity the screen was opened on (loaded by the entity name and first key it was executed with). Null
     * when the variform has no title or the screen was opened on no stored entity.
     */
    public String getTitle() {
        FormVariform form = FormVariform.find(_variformId);
        String entityName = (String) getAttribute("entityName");
        if (form == null || entityName == null || getSource().isEmpty()) {
            return null;
        }
        Object entity = HibernateApi.getInstance().get(HibernatingEntity.class, getSource().get(0));
        if (entity == null || !HibernateApi.isOfEntityName(entity, entityName)) {
            return null;
        }
        Object value = ((HibernatingEntity) entity).getFieldValue(form.getTitleField());
        return MessageFormat.format(form.getTitleFormat(), value);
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
