/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.variforms.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.argo.presentation.ui.inspector.DefaultArgoInspectorController;
import com.talbero.argo.zk.view.form.inspector.DefaultArgoZkInspectorVariformUiCommandLayoutStrategy;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.command.IDoSubmitCommand;
import com.talbero.framework.presentation.ui.command.ISubmitFormCommand;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.util.BizFailure;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * A form variform: by id, its title, a format whose {0} is filled with the value of the title field of the entity
 * the form is opened on; and, as a module's variform definitions give them, the entity it shows, its fields, its
 * controller and its submit command, or the inspector screen it opens, or (an inspector variform) its inspector
 * controller, layout and tabs. The host reads them from the variform definitions (load); define sets a
 * title (an unknown id has no title and opens no controller).
 */
public class FormVariform {

    private static final Map<String, FormVariform> VARIFORMS = new HashMap<String, FormVariform>();

    private final String _id;
    private String _titleFormat;
    private MetafieldId _titleField;
    private String _entityName;
    private MetafieldIdList _fields = new MetafieldIdList();
    private MetafieldIdList _requiredFields = new MetafieldIdList();
    private String _controllerClass;
    private String _submitClass;
    private String _inspectorClass;
    private String _inspectorControllerClass;
    private String _layoutClass;
    private List<String> _tabs = new ArrayList<String>();

    private FormVariform(String inId, String inTitleFormat, MetafieldId inTitleField) {
        _id = inId;
        _titleFormat = inTitleFormat;
        _titleField = inTitleField;
    }

    /** Defines the form variform of the id: its title format and the field filling it. */
    public static synchronized FormVariform define(String inId, String inTitleFormat, MetafieldId inTitleField) {
        FormVariform variform = VARIFORMS.get(inId);
        if (variform == null) {
            variform = new FormVariform(inId, inTitleFormat, inTitleField);
            VARIFORMS.put(inId, variform);
        }
        variform._titleFormat = inTitleFormat;
        variform._titleField = inTitleField;
        return variform;
    }

    /**
     * Reads a module's variform definitions from the class path: per formVariform its entity, fields (ids parted by
     * blanks), the fields among them that are required, controller and submit command (class names); per tableVariform its entity, fields, form, table
     * manager and parent link (the field of a row that holds the parent's key). An attribute left out keeps what was defined before (a navigation file's table, a form's title).
     */
    public static synchronized void load(String inResource) {
        Element root;
        InputStream in = FormVariform.class.getClassLoader().getResourceAsStream(inResource);
        if (in == null) {
            throw BizFailure.create("no variform definitions " + inResource + " on the class path");
        }
        try {
            try {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw BizFailure.create("cannot read the variform definitions " + inResource + ": " + e);
        }
        NodeList forms = root.getElementsByTagName("formVariform");
        for (int i = 0; i < forms.getLength(); i++) {
            Element element = (Element) forms.item(i);
            FormVariform form = VARIFORMS.get(element.getAttribute("id"));
            if (form == null) {
                form = new FormVariform(element.getAttribute("id"), null, null);
                VARIFORMS.put(element.getAttribute("id"), form);
            }
            if (element.hasAttribute("entity")) {
                form._entityName = element.getAttribute("entity");
            }
            if (element.hasAttribute("fields")) {
                form._fields = fields(element.getAttribute("fields"));
            }
            if (element.hasAttribute("required")) {
                form._requiredFields = fields(element.getAttribute("required"));
            }
            if (element.hasAttribute("controller")) {
                form._controllerClass = element.getAttribute("controller");
            }
            if (element.hasAttribute("submit")) {
                form._submitClass = element.getAttribute("submit");
            }
            if (element.hasAttribute("inspector")) {
                form._inspectorClass = element.getAttribute("inspector");
            }
            if (element.hasAttribute("inspectorController")) {
                form._inspectorControllerClass = element.getAttribute("inspectorController");
            }
            if (element.hasAttribute("layout")) {
                form._layoutClass = element.getAttribute("layout");
            }
            if (element.hasAttribute("tabs")) {
                form._tabs = Arrays.asList(element.getAttribute("tabs").trim().split("\\s+"));
            }
        }
        NodeList tables = root.getElementsByTagName("tableVariform");
        for (int i = 0; i < tables.getLength(); i++) {
            Element element = (Element) tables.item(i);
            TableVariform table = TableVariform.getInstance(element.getAttribute("id"));
            table.defineFromDefinitions(element.hasAttribute("entity") ? element.getAttribute("entity") : null,
                    element.hasAttribute("form") ? element.getAttribute("form") : null,
                    element.hasAttribute("fields") ? fields(element.getAttribute("fields")) : null,
                    element.hasAttribute("manager") ? element.getAttribute("manager") : null,
                    element.hasAttribute("parent") ? MetafieldIdFactory.valueOf(element.getAttribute("parent")) : null);
        }
    }

    private static MetafieldIdList fields(String inFieldIds) {
        MetafieldIdList fields = new MetafieldIdList();
        for (String field : inFieldIds.trim().split("\\s+")) {
            if (!field.isEmpty()) {
                fields.add(MetafieldIdFactory.valueOf(field));
            }
        }
        return fields;
    }

    /**
     * Opens the form as the host does: makes its controller, gives it the entity (the form's, else the one it is
     * opened on), the attributes it is opened with (among them "source", the keys of the rows, and "parent", the
     * command opening it) and a field usage per field of the form, then runs initForm (the controller's configure,
     * its listeners and its values). A form naming only a submit command has the plain controller. Null when the
     * form names neither or initForm refuses to open it.
     */
    public FormController openController(String inEntityName, Map<String, Object> inAttributes) {
        if (!isDefined()) {
            return null;
        }
        FormController controller = _controllerClass == null ? new FormController() : (FormController) newInstance(_controllerClass);
        controller.setEntityName(_entityName != null ? _entityName : inEntityName);
        if (inAttributes != null) {
            controller.getAttributes().putAll(inAttributes);
        }
        controller.setAttribute("variformId", _id);
        for (MetafieldId field : _fields) {
            FieldUsage usage = new FieldUsage(field);
            usage.setAttribute("required", _requiredFields.contains(field));
            controller.addFieldUsage(usage);
        }
        return controller.initForm() ? controller : null;
    }

    /**
     * The OK command of the opened form: the form's submit command made for the controller, with the controller's
     * attributes; a do-submit command does the save of the controller's own create/update command; without a
     * submit command, the controller's create/update command. Either command gets the form's attributes it lacks.
     */
    public ISubmitFormCommand createOkCommand(FormController inController) {
        Object submit = _submitClass == null ? null : newInstance(_submitClass);
        if (submit instanceof SubmitFormCommand) {
            SubmitFormCommand command = (SubmitFormCommand) submit;
            command.setFormController(inController);
            for (Map.Entry<String, Object> attribute : inController.getAttributes().entrySet()) {
                command.setAttribute(attribute.getKey(), attribute.getValue());
            }
            return command;
        }
        ISubmitFormCommand command = inController.getCreateUpdateDataCommand();
        if (command instanceof SubmitFormCommand) {
            for (Map.Entry<String, Object> attribute : inController.getAttributes().entrySet()) {
                if (((SubmitFormCommand) command).getAttribute(attribute.getKey()) == null) {
                    ((SubmitFormCommand) command).setAttribute(attribute.getKey(), attribute.getValue());
                }
            }
        }
        if (submit instanceof IDoSubmitCommand && command instanceof SubmitFormCommand) {
            ((SubmitFormCommand) command).setDoSubmitCommand((IDoSubmitCommand) submit);
        }
        return command;
    }

    /** The inspector screens the form opens: one made with each key (none when the form names no inspector). */
    public List<Object> openInspectors(List<Serializable> inKeys) {
        List<Object> inspectors = new ArrayList<Object>();
        for (Serializable key : _inspectorClass == null ? Collections.<Serializable>emptyList() : inKeys) {
            try {
                inspectors.add(Class.forName(_inspectorClass).getConstructor(Serializable.class).newInstance(key));
            } catch (InvocationTargetException e) {
                throw BizFailure.wrap(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw BizFailure.create("cannot make the inspector " + _inspectorClass + " on a key: " + e);
            }
        }
        return inspectors;
    }

    /**
     * Opens the form as an inspector (when the definitions give it an inspector controller): makes the controller
     * with the attributes it is opened with and the form's entity ("entityname"), gives it the layout the
     * definitions name, and opens each tab (a variform of the definitions' tabs) the controller adds, on the same
     * keys, under the inspector's command; the layout gets each tab; then the controller attaches its listeners. Null
     * when the form names no inspector controller.
     */
    public DefaultArgoInspectorController openInspectorController(Map<String, Object> inAttributes, List<VariformUiCommand> inOutTabs) {
        if (_inspectorControllerClass == null) {
            return null;
        }
        DefaultArgoInspectorController controller = (DefaultArgoInspectorController) newInstance(_inspectorControllerClass);
        controller.setAttributes(inAttributes);
        controller.setAttribute("entityname", _entityName);
        Object layout = _layoutClass == null ? null : newInstance(_layoutClass);
        if (layout instanceof ICarinaInspectorController.IInspectorLayoutStrategy) {
            controller.setLayoutStrategy((ICarinaInspectorController.IInspectorLayoutStrategy) layout);
        }
        for (String tab : _tabs) {
            if (controller.shouldInspectionBeAdded(tab)) {
                VariformUiCommand tabCommand = new VariformUiCommand(tab);
                tabCommand.setAttribute("parent", inAttributes.get("parent"));
                tabCommand.setAttribute("entityName", _entityName);
                tabCommand.setSource((List<Serializable>) inAttributes.get("source"));
                if (layout instanceof DefaultArgoZkInspectorVariformUiCommandLayoutStrategy) {
                    ((DefaultArgoZkInspectorVariformUiCommandLayoutStrategy) layout).addInspection(tab, tabCommand);
                }
                inOutTabs.add(tabCommand);
            }
        }
        controller.openInspector();
        return controller;
    }

    private static Object newInstance(String inClassName) {
        try {
            return Class.forName(inClassName).newInstance();
        } catch (ReflectiveOperationException e) {
            throw BizFailure.create("cannot make " + inClassName + " of the variform definitions: " + e);
        }
    }

    /** The form variform of the id, or null when none is defined. */
    public static synchronized FormVariform find(String inId) {
        return VARIFORMS.get(inId);
    }

    public String getTitleFormat() {
        return _titleFormat;
    }

    public MetafieldId getTitleField() {
        return _titleField;
    }

    public String getEntityName() {
        return _entityName;
    }

    /** The fields of the form, in form order (a form without a layout strategy lays them out). */
    public MetafieldIdList getFields() {
        return _fields;
    }

    public FormVariform setFields(MetafieldIdList inFields) {
        _fields = inFields;
        return this;
    }

    /** Whether the definitions give the form a controller or a submit command (it opens a form controller). */
    public boolean isDefined() {
        return _controllerClass != null || _submitClass != null;
    }

    public String toString() {
        return _id;
    }
}
