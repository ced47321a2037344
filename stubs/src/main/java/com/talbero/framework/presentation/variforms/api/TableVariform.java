/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.variforms.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.view.AbstractSharedUiTableManager;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.BizFailure;

import java.util.HashMap;
import java.util.Map;

/**
 * A table variform: by id, the entity its rows are, their columns, the form its rows open in, the table manager
 * whose query lists them and the field that links its rows to the parent it is opened under. The host reads them from the variform definitions (FormVariform.load); here they are also
 * defined with define (unknown ids list nothing).
 */
public class TableVariform {

    private static final Map<String, TableVariform> VARIFORMS = new HashMap<String, TableVariform>();

    private final String _id;
    private String _entityName;
    private String _formVariformId;
    private MetafieldIdList _fields = new MetafieldIdList();
    private String _managerClass;
    private MetafieldId _parentField;

    private TableVariform(String inId) {
        _id = inId;
    }

    /** The table variform of the id. */
    public static synchronized TableVariform getInstance(String inId) {
        TableVariform variform = VARIFORMS.get(inId);
        if (variform == null) {
            variform = new TableVariform(inId);
            VARIFORMS.put(inId, variform);
        }
        return variform;
    }

    /** Whether the id is that of a known table variform (defined, or opened by a table screen). */
    public static synchronized boolean isTableVariform(String inId) {
        return VARIFORMS.containsKey(inId);
    }

    /** Defines the table variform of the id: the entity of its rows, the form they open in, its columns. */
    public static TableVariform define(String inId, String inEntityName, String inFormVariformId, MetafieldId... inFields) {
        TableVariform variform = getInstance(inId);
        variform._entityName = inEntityName;
        variform._formVariformId = inFormVariformId;
        variform._fields = new MetafieldIdList(inFields);
        return variform;
    }

    /** Sets what the variform definitions give (a null keeps what was defined). */
    synchronized void defineFromDefinitions(String inEntityName, String inFormVariformId, MetafieldIdList inFields, String inManagerClass,
                                            MetafieldId inParentField) {
        if (inEntityName != null) {
            _entityName = inEntityName;
        }
        if (inFormVariformId != null) {
            _formVariformId = inFormVariformId;
        }
        if (inFields != null) {
            _fields = inFields;
        }
        if (inManagerClass != null) {
            _managerClass = inManagerClass;
        }
        if (inParentField != null) {
            _parentField = inParentField;
        }
    }

    /**
     * The table manager the definitions name, made with the attributes of the screen it sits in (its "source" and
     * "parent") and given this table; a table that names none but its entity gets the host's default manager (its
     * entity's rows); null when neither is named.
     */
    public AbstractSharedUiTableManager createManager(Map<String, Object> inAttributes) {
        if (_managerClass == null && _entityName == null) {
            return null;
        }
        AbstractSharedUiTableManager manager;
        try {
            manager = _managerClass == null ? new DefaultSharedUiTableManager()
                    : (AbstractSharedUiTableManager) Class.forName(_managerClass).newInstance();
        } catch (ReflectiveOperationException e) {
            throw BizFailure.create("cannot make the table manager " + _managerClass + ": " + e);
        }
        if (inAttributes != null) {
            manager.getAttributes().putAll(inAttributes);
        }
        manager.setAttribute("variformId", _id);
        manager.setTable(this);
        return manager;
    }

    public String getId() {
        return _id;
    }

    public String getEntityName() {
        return _entityName;
    }

    public String getFormVariformId() {
        return _formVariformId;
    }

    /** The field of a row that refers to the parent the table is opened under (null: the rows are not a parent's). */
    public MetafieldId getParentField() {
        return _parentField;
    }

    public MetafieldIdList getFields() {
        return _fields;
    }

    public String toString() {
        return _id;
    }
}
