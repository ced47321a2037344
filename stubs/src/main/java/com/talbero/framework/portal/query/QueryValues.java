/* Stand-in for the host platform: how a domain query compares the values it reads from entities. */

package com.talbero.framework.portal.query;

import com.talbero.framework.persistence.EntityProperties;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.AtomizedEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads a field of an entity and compares values the way the database would: an entity stands for its
 * primary key, numbers compare by value, an enum compares with its key (and with an enum of another type by their keys).
 */
public final class QueryValues {

    private QueryValues() {
    }

    /** Every value the field reaches from the entity (several through a collection). */
    public static List<Object> read(Object inEntity, String inFieldId) {
        if (inEntity instanceof com.talbero.framework.util.ValueHolder) {
            List<Object> one = new ArrayList<Object>();
            one.add(((com.talbero.framework.util.ValueHolder) inEntity).getFieldValue(
                    com.talbero.framework.metafields.MetafieldIdFactory.valueOf(inFieldId)));
            return one;
        }
        // a field the module synthesizes is asked of its synthesizer (the module's ordersSynthesizer), as the host does
        com.talbero.framework.metafields.MetafieldId fieldId = com.talbero.framework.metafields.MetafieldIdFactory.valueOf(inFieldId);
        if (inEntity instanceof HibernatingEntity && com.talbero.framework.util.synthesizer.AbstractFieldSynthesizer.findSynthesizer(fieldId) != null) {
            List<Object> one = new ArrayList<Object>();
            one.add(((HibernatingEntity) inEntity).getFieldValue(fieldId));
            return one;
        }
        return EntityProperties.getValues(inEntity, inFieldId);
    }

    private static final ThreadLocal<java.util.LinkedList<Object>> OUTER = new ThreadLocal<java.util.LinkedList<Object>>() {
        protected java.util.LinkedList<Object> initialValue() {
            return new java.util.LinkedList<Object>();
        }
    };

    /** While a correlated sub-query runs, the entity of the outer query that it is run for. */
    public static void pushOuterEntity(Object inEntity) {
        OUTER.get().push(inEntity);
    }

    public static void popOuterEntity() {
        OUTER.get().pop();
    }

    /** The value itself, or for an OuterQueryMetafieldId the field's value on the outer entity. */
    public static Object resolve(Object inValue) {
        if (inValue instanceof OuterQueryMetafieldId) {
            Object outer = OUTER.get().peek();
            return outer == null ? null : read(outer, ((OuterQueryMetafieldId) inValue).getFieldId().getFieldId()).get(0);
        }
        return inValue;
    }

    public static boolean equal(Object inA, Object inB) {
        if (inA == null || inB == null) {
            return inA == inB;
        }
        if (inA instanceof HibernatingEntity && !(inB instanceof HibernatingEntity)) {
            return equal(((HibernatingEntity) inA).getPrimaryKey(), inB);
        }
        if (inB instanceof HibernatingEntity && !(inA instanceof HibernatingEntity)) {
            return equal(inA, ((HibernatingEntity) inB).getPrimaryKey());
        }
        if (inA instanceof Number && inB instanceof Number) {
            return ((Number) inA).doubleValue() == ((Number) inB).doubleValue();
        }
        // a key column compared with a key given as text: the database converts the text to the column's number
        if (inA instanceof Number && inB instanceof String || inA instanceof String && inB instanceof Number) {
            return String.valueOf(inA).equals(String.valueOf(inB));
        }
        if (inA instanceof AtomizedEnum && inB instanceof String) {
            return ((AtomizedEnum) inA).getKey().equals(inB);
        }
        if (inB instanceof AtomizedEnum && inA instanceof String) {
            return ((AtomizedEnum) inB).getKey().equals(inA);
        }
        // enums of two types compare as the database compares their columns: by the keys stored
        if (inA instanceof AtomizedEnum && inB instanceof AtomizedEnum && inA.getClass() != inB.getClass()) {
            return ((AtomizedEnum) inA).getKey().equals(((AtomizedEnum) inB).getKey());
        }
        return inA.equals(inB);
    }

    /** Negative, zero or positive as inA is below, equal to or above inB; nulls first. */
    public static int compare(Object inA, Object inB) {
        if (inA == null || inB == null) {
            return inA == inB ? 0 : (inA == null ? -1 : 1);
        }
        if (inA instanceof HibernatingEntity) {
            inA = ((HibernatingEntity) inA).getPrimaryKey();
        }
        if (inB instanceof HibernatingEntity) {
            inB = ((HibernatingEntity) inB).getPrimaryKey();
        }
        if (inA instanceof Number && inB instanceof Number) {
            return Double.compare(((Number) inA).doubleValue(), ((Number) inB).doubleValue());
        }
        if (inA instanceof AtomizedEnum || inB instanceof AtomizedEnum) {
            return String.valueOf(inA).compareTo(String.valueOf(inB));
        }
        if (inA instanceof Comparable && inA.getClass().isInstance(inB)) {
            return ((Comparable) inA).compareTo(inB);
        }
        return String.valueOf(inA).compareTo(String.valueOf(inB));
    }

    /** The given values with arrays and collections spread out. */
    public static List<Object> flatten(Object[] inValues) {
        List<Object> out = new ArrayList<Object>();
        if (inValues == null) {
            return out;
        }
        for (Object v : inValues) {
            if (v instanceof Collection) {
                out.addAll((Collection) v);
            } else if (v instanceof Object[]) {
                out.addAll(flatten((Object[]) v));
            } else {
                out.add(v);
            }
        }
        return out;
    }
}
