/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.query.common.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows a query found: per row, the values of the query's fields (in their order) and the primary key of
 * the entity the row came from.
 */
public class QueryResult implements Serializable {

    private final String _entityName;
    private final List<MetafieldId> _fields;
    private final List<Object[]> _rows = new ArrayList<Object[]>();
    private final List<Serializable> _keys = new ArrayList<Serializable>();

    public QueryResult(String inEntityName, List<MetafieldId> inFields) {
        _entityName = inEntityName;
        _fields = new ArrayList<MetafieldId>(inFields);
    }

    public void addRow(Serializable inPrimaryKey, Object[] inValues) {
        _keys.add(inPrimaryKey);
        _rows.add(inValues);
    }

    public Serializable getPrimaryKey(int inRow) {
        return _keys.get(inRow);
    }

    public int getTotalResultCount() {
        return _rows.size();
    }

    /** The number of rows held (the stand-in holds all rows of the result at once). */
    public int getCurrentResultCount() {
        return _rows.size();
    }

    /** The index of the first row held: all rows are held, so the result's first. */
    public int getFirstResult() {
        return 0;
    }

    /** The index of the last row (-1 when none). */
    public int getLastResult() {
        return _rows.size() - 1;
    }

    public Object getValue(int inRow, int inColumn) {
        return _rows.get(inRow)[inColumn];
    }

    public Object getValue(int inRow, MetafieldId inFieldId) {
        int column = _fields.indexOf(inFieldId);
        if (column < 0) {
            throw new IllegalArgumentException("Field " + inFieldId + " is not among the query's fields " + _fields);
        }
        return getValue(inRow, column);
    }

    /** The rows, each an Object[] of the field values. */
    public Iterator getIterator() {
        return _rows.iterator();
    }

    public ValueHolder getValueHolder(int inRow) {
        ValueObject vao = new ValueObject(_entityName);
        vao.setEntityPrimaryKey(_keys.get(inRow));
        for (int i = 0; i < _fields.size(); i++) {
            vao.setFieldValue(_fields.get(i), _rows.get(inRow)[i]);
        }
        return vao;
    }

    public List<MetafieldId> getFields() {
        return _fields;
    }

    /** The rows retrieved, one value object each. */
    public java.util.List getRetrievedResults() {
        java.util.List<ValueHolder> rows = new java.util.ArrayList<ValueHolder>();
        for (int i = 0; i < getTotalResultCount(); i++) {
            rows.add(getValueHolder(i));
        }
        return rows;
    }
}
