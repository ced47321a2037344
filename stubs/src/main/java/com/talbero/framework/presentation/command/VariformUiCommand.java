/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.variforms.api.FormVariform;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.presentation.view.AbstractSharedUiTableManager;
import com.talbero.framework.query.common.api.QueryResult;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a variform (a screen defined by id) on the source rows, where the destination says (a dialog, the
 * main window). Nothing is drawn: opening keeps the entity name, the source keys and the attributes the
 * screen is opened with, and counts the openings. A form whose variform names a controller (or a submit command) opens it (with this
 * command as its parent, see FormVariform.openController) and gets its OK command; a table whose variform names a
 * table manager lists the rows of the manager's query; a form naming an inspector opens it on each source key; an
 * inspector variform makes its inspector controller, layout and the tabs the controller adds.
 */
public class VariformUiCommand extends com.talbero.framework.presentation.command.AbstractBaseCommand implements IEntityCommand {

    private final String _variformId;
    private DestinationEnum _destination;
    private Object _parent;
    private int _openCount;
    private FormController _formController;
    private ISubmitFormCommand _okCommand;
    private AbstractSharedUiTableManager _tableManager;
    private QueryResult _rows;
    private java.util.List<Object> _inspectors = new java.util.ArrayList<Object>();
    private com.talbero.argo.presentation.ui.inspector.DefaultArgoInspectorController _inspectorController;
    private java.util.List<VariformUiCommand> _tabs = new java.util.ArrayList<VariformUiCommand>();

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
        if (form == null || form.getTitleFormat() == null || entityName == null || getSource().isEmpty()) {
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

    /** The controller of the form last opened (null when its variform names none, or it did not open). */
    public FormController getFormController() {
        return _formController;
    }

    /** The OK command of the form last opened: its submit command, or its controller's create/update command. */
    public ISubmitFormCommand getOkCommand() {
        return _okCommand;
    }

    /** The inspector screens last opened, one per source key (when the form's variform names an inspector). */
    public java.util.List<Object> getInspectors() {
        return _inspectors;
    }

    /** The inspector controller of the inspector last opened (null when its variform names none). */
    public com.talbero.argo.presentation.ui.inspector.DefaultArgoInspectorController getInspectorController() {
        return _inspectorController;
    }

    /** The tabs of the inspector last opened that its controller added, each opened by its command. */
    public java.util.List<VariformUiCommand> getTabs() {
        return _tabs;
    }

    /** The table manager of the table last opened (null when its variform names none). */
    public AbstractSharedUiTableManager getTableManager() {
        return _tableManager;
    }

    /** The rows the table last opened lists: the answer to its manager's query. */
    public QueryResult getRows() {
        return _rows;
    }

    private void open() {
        _openCount++;
        OPENED.get().add(this);
        Map<String, Object> attributes = new HashMap<String, Object>(getAttributes());
        attributes.put("parent", this);
        attributes.put("parentWindow", _parent);
        FormVariform form = FormVariform.find(_variformId);
        if (form != null) {
            _inspectors = form.openInspectors(getSource());
            _tabs = new java.util.ArrayList<VariformUiCommand>();
            _inspectorController = form.openInspectorController(attributes, _tabs);
        }
        if (form != null && form.isDefined()) {
            _formController = form.openController((String) getAttribute("entityName"), attributes);
            _okCommand = _formController == null ? null : form.createOkCommand(_formController);
        } else if (TableVariform.isTableVariform(_variformId)) {
            _tableManager = TableVariform.getInstance(_variformId).createManager(attributes);
            DataQuery query = _tableManager == null ? null : _tableManager.createQuery();
            MetafieldId parentField = TableVariform.getInstance(_variformId).getParentField();
            if (parentField != null && query instanceof DomainQuery) {
                // the rows of the parent the table is opened under: its master row's key, else the screen's first key
                Object masterKey = getAttribute("masterRefFieldValue");
                ((DomainQuery) query).addDqPredicate(PredicateFactory.eq(parentField, masterKey != null ? masterKey
                        : getSource().isEmpty() ? null : getSource().get(0)));
            }
            if (query instanceof DomainQuery) {
                _rows = CrudDelegate.doDomainQuery(FrameworkPresentationUtils.getUserContext(), (DomainQuery) query).getQueryResult();
            }
        }
    }
}
