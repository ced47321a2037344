/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationHelper;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.listener.DefaultCreateAndUpdateListener;
import com.talbero.framework.presentation.ui.event.listener.ISubmitFormListener;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The controller of a form (a variform) on one entity. The host gives it its entity name, its fields (field
 * usages) and its attributes (among them "source", the keys of the rows it is opened on, and "parent", the
 * command that opened it); initForm then makes a widget per field, lets the module's subclass configure the
 * form, and fills the widgets from the stored entity. The save button runs the form's submit command: the
 * changed fields go to submit, then to doAfterSubmit. Nothing is drawn.
 */
public class FormController implements com.talbero.framework.presentation.ui.IFormController {

    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    private final List<FieldUsage> _fieldUsages = new ArrayList<FieldUsage>();
    private final Map<MetafieldId, ICarinaWidget> _widgets = new LinkedHashMap<MetafieldId, ICarinaWidget>();
    private final Map<MetafieldId, Object> _assignedValues = new HashMap<MetafieldId, Object>();
    private final Map<UserAction, CarinaButton> _buttons = new HashMap<UserAction, CarinaButton>();
    private final FormUiProcessor _formUiProcessor = new FormUiProcessor();
    private MetafieldIdList _fieldsToIgnore = new MetafieldIdList();
    private String _entityName;
    private Serializable _entityGkey;
    private Serializable[] _primaryKeys;

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public Map<String, Object> getAttributes() {
        return _attributes;
    }

    public String getEntityName() {
        return _entityName != null ? _entityName : (String) getAttribute("entityName");
    }

    public void setEntityName(String inEntityName) {
        _entityName = inEntityName;
    }

    /** A field the form shows (as its variform lists it). */
    public void addFieldUsage(FieldUsage inFieldUsage) {
        _fieldUsages.add(inFieldUsage);
    }

    public Serializable getEntityGkey() {
        return _entityGkey;
    }

    public void setEntityGkey(Serializable inEntityGkey) {
        _entityGkey = inEntityGkey;
    }

    /** The keys of the rows the form is opened on: set, or else its "source" attribute. */
    public Serializable[] getPrimaryKeys() {
        if (_primaryKeys == null && getAttribute("source") instanceof List) {
            return ((List<Serializable>) getAttribute("source")).toArray(new Serializable[0]);
        }
        return _primaryKeys;
    }

    public void setPrimaryKeys(Serializable[] inPrimaryKeys) {
        _primaryKeys = inPrimaryKeys;
    }

    /** The window the form is shown in: its "parentWindow" attribute. */
    public Object getParentWindow() {
        return getAttribute("parentWindow");
    }

    public FormUiProcessor getFormUiProcessor() {
        return _formUiProcessor;
    }

    public FrameworkPresentationHelper getPresentationHelper() {
        return new FrameworkPresentationHelper();
    }

    /** The button of the user action (made when first asked for). */
    public CarinaButton getButton(UserAction inAction) {
        CarinaButton button = _buttons.get(inAction);
        if (button == null) {
            button = new CarinaButton(inAction);
            _buttons.put(inAction, button);
        }
        return button;
    }

    /**
     * Takes the entity it is opened on (the first of its keys), makes the widgets, configures the form and fills it
     * from the stored entity.
     * False when the form should not open.
     */
    public boolean initForm() {
        Serializable[] keys = getPrimaryKeys();
        if (_entityGkey == null && keys != null && keys.length > 0) {
            _entityGkey = keys[0];
        }
        for (FieldUsage usage : _fieldUsages) {
            FieldUsage configured = configureField(usage);
            _widgets.put(configured.getMetafieldId(), createFormWidget(configured));
        }
        configure();
        if (_entityGkey != null) {
            try {
                populateData(_entityGkey);
            } catch (BizViolation e) {
                FrameworkPresentationUtils.setStatusBarMessage(e.getMessageKey());
            }
        }
        afterValuesAssigned();
        return true;
    }

    /** Makes the stored entity of the key the form's entity and fills the widgets with its values. */
    public void populateData(Serializable inEntityGkey) throws BizViolation {
        _entityGkey = inEntityGkey;
        if (getEntityName() == null || _widgets.isEmpty()) {
            return;
        }
        MetafieldIdList fields = new MetafieldIdList();
        for (MetafieldId id : _widgets.keySet()) {
            fields.add(id);
        }
        ValueObject values = FrameworkPresentationUtils.getEntityFieldValues(getEntityName(), inEntityGkey, fields, false);
        if (values != null) {
            setValues(values);
        }
    }

    /** The usage the form gives the field (as its variform says it). */
    protected FieldUsage configureField(FieldUsage inField) {
        return inField;
    }

    protected ICarinaWidget createFormWidget(FieldUsage inFieldUsage) {
        return new CarinaFormWidget(inFieldUsage);
    }

    /** Called once the widgets are made, before values are assigned. */
    protected void configure() {
    }

    /** Called once the widgets hold the entity's values. */
    protected void afterValuesAssigned() {
    }

    /** Puts the values into the widgets of their fields. */
    public void setValues(ValueHolder inValues) {
        for (ICarinaWidget widget : _widgets.values()) {
            Object value = inValues.getFieldValue(widget.getMetafieldId());
            _assignedValues.put(widget.getMetafieldId(), value);
            setWidgetValue(widget, value);
        }
    }

    public void setWidgetValue(ICarinaWidget inWidget, Object inValue) {
        inWidget.setValue(inValue, false);
    }

    public ICarinaWidget getFormWidget(MetafieldId inFieldId) {
        return _widgets.get(inFieldId);
    }

    public ICarinaWidget[] getFormWidgets() {
        return _widgets.values().toArray(new ICarinaWidget[0]);
    }

    public List<ICarinaWidget> getFormWidgetsList() {
        return new ArrayList<ICarinaWidget>(_widgets.values());
    }

    /** Fields left out of the changes the form submits. */
    public void setFieldsToIgnore(MetafieldIdList inFields) {
        _fieldsToIgnore = inFields == null ? new MetafieldIdList() : inFields;
    }

    public FieldChanges getFieldChanges() throws BizViolation {
        return getFieldChanges(true);
    }

    /**
     * The fields whose widget value differs from the value the form was filled with (all set ones for a new entity).
     * Validating, a required widget left empty refuses the form.
     */
    public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
        FieldChanges changes = new FieldChanges();
        for (ICarinaWidget widget : _widgets.values()) {
            MetafieldId id = widget.getMetafieldId();
            Object prior = _assignedValues.get(id);
            Object value = widget.getValue();
            if (inValidate && widget instanceof CarinaFormWidget && ((CarinaFormWidget) widget).isRequired() && (value == null || "".equals(value))) {
                throw BizViolation.createFieldViolation(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null, id, new Object[]{id.getFieldId()});
            }
            boolean changed = value == null ? prior != null : !value.equals(prior);
            if (changed && !_fieldsToIgnore.contains(id)) {
                changes.setFieldChange(id, prior, value);
            }
        }
        return changes;
    }

    /** The command the save button runs. */
    public ISubmitFormCommand getCreateUpdateDataCommand() {
        return createSubmitFormCommand();
    }

    protected SubmitFormCommand createSubmitFormCommand() {
        return new SubmitFormCommand(this, createSubmitFormListener());
    }

    protected ISubmitFormListener createSubmitFormListener() {
        return new DefaultCreateAndUpdateListener();
    }

    /** The plain save: creates the entity (no key yet) or updates it, through the host's processCrud. */
    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
        request.addCrudOperation(new CrudOperation(null, inEntityGkey == null ? CrudOperation.TASK_CREATE : CrudOperation.TASK_UPDATE,
                inEntityName, inOutFieldChanges, inEntityGkey == null ? null : new Serializable[]{inEntityGkey}));
        return CrudDelegate.executeBizRequest(request, "processCrud");
    }

    /** After a save: a created entity becomes the form's entity. */
    public void doAfterSubmit(BizResponse inOutBizResponse, String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        if (inOutBizResponse != null && !inOutBizResponse.hasRequestFailed() && inOutBizResponse.getCreatedPrimaryKey() != null) {
            _entityGkey = inOutBizResponse.getCreatedPrimaryKey();
        }
    }
}
