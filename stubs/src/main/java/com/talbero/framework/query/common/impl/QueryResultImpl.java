/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.query.common.impl;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A query result made from value objects: one row per value object, with the fields that any of them holds.
 */
public class QueryResultImpl extends QueryResult {

    public QueryResultImpl(List inValueObjects) {
        super(entityNameOf(inValueObjects), fieldsOf(inValueObjects));
        for (Object o : inValueObjects) {
            ValueObject vo = (ValueObject) o;
            Object[] row = new Object[getFields().size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = vo.getFieldValue(getFields().get(i));
            }
            addRow(vo.getEntityPrimaryKey(), row);
        }
    }

    private static String entityNameOf(List inValueObjects) {
        return inValueObjects.isEmpty() ? null : ((ValueObject) inValueObjects.get(0)).getEntityName();
    }

    private static List<MetafieldId> fieldsOf(List inValueObjects) {
        List<MetafieldId> fields = new ArrayList<MetafieldId>();
        for (Object o : inValueObjects) {
            for (MetafieldId id : ((ValueObject) o).getFields()) {
                if (!fields.contains(id)) {
                    fields.add(id);
                }
            }
        }
        return fields;
    }
}
