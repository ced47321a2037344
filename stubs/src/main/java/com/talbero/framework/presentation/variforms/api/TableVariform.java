/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.variforms.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;

import java.util.HashMap;
import java.util.Map;

/**
 * A table variform: by id, the entity its rows are, their columns and the form its rows open in. The host
 * reads them from the variform definitions; here they are defined with define (unknown ids list nothing).
 */
public class TableVariform {

    private static final Map<String, TableVariform> VARIFORMS = new HashMap<String, TableVariform>();

    private final String _id;
    private String _entityName;
    private String _formVariformId;
    private MetafieldIdList _fields = new MetafieldIdList();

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

    public String getId() {
        return _id;
    }

    public String getEntityName() {
        return _entityName;
    }

    public String getFormVariformId() {
        return _formVariformId;
    }

    public MetafieldIdList getFields() {
        return _fields;
    }

    public String toString() {
        return _id;
    }
}
