/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;
import java.util.List;

/**
 * Makes the predicates of domain queries. A field predicate holds when any value the field reaches
 * (several through a collection) meets it.
 */
public class PredicateFactory extends PredicateFactoryBase {

    /** Equal; with a null value, the field is null; an OuterQueryMetafieldId value is read from the outer entity. */
    public static PredicateIntf eq(final MetafieldId inFieldId, final Object inValue) {
        return new FieldPredicate(inFieldId) {
            boolean test(Object inFieldValue) {
                return QueryValues.equal(inFieldValue, QueryValues.resolve(inValue));
            }
        };
    }

    /** Not equal (a null field is not equal to a value). */
    public static PredicateIntf ne(final MetafieldId inFieldId, final Object inValue) {
        return not(eq(inFieldId, inValue));
    }

    public static PredicateIntf isNull(final MetafieldId inFieldId) {
        return eq(inFieldId, null);
    }

    public static PredicateIntf isNotNull(final MetafieldId inFieldId) {
        return not(isNull(inFieldId));
    }

    /** One of the values (arrays and collections given are spread out). */
    public static PredicateIntf in(final MetafieldId inFieldId, final Object... inValues) {
        final List<Object> values = QueryValues.flatten(inValues);
        return new FieldPredicate(inFieldId) {
            boolean test(Object inFieldValue) {
                for (Object v : values) {
                    if (QueryValues.equal(inFieldValue, v)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /** One of the values, compared in upper case. */
    public static PredicateIntf inUp(final MetafieldId inFieldId, final Object... inValues) {
        final List<Object> values = QueryValues.flatten(inValues);
        return new FieldPredicate(inFieldId) {
            boolean test(Object inFieldValue) {
                for (Object v : values) {
                    if (inFieldValue != null && v != null
                            && String.valueOf(inFieldValue).toUpperCase().equals(String.valueOf(v).toUpperCase())) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /** SQL like: % matches any run of characters, _ one character. */
    public static PredicateIntf like(final MetafieldId inFieldId, final String inPattern) {
        final StringBuilder regex = new StringBuilder();
        for (char c : String.valueOf(inPattern).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return new FieldPredicate(inFieldId) {
            boolean test(Object inFieldValue) {
                return inFieldValue != null && inPattern != null && String.valueOf(inFieldValue).matches(regex.toString());
            }
        };
    }

    public static PredicateIntf gt(MetafieldId inFieldId, Object inValue) {
        return compare(inFieldId, inValue, 1, 1);
    }

    public static PredicateIntf ge(MetafieldId inFieldId, Object inValue) {
        return compare(inFieldId, inValue, 0, 1);
    }

    public static PredicateIntf lt(MetafieldId inFieldId, Object inValue) {
        return compare(inFieldId, inValue, -1, -1);
    }

    public static PredicateIntf le(MetafieldId inFieldId, Object inValue) {
        return compare(inFieldId, inValue, -1, 0);
    }

    /** The first field is at most the second, both read from the same entity. */
    public static PredicateIntf leProperty(MetafieldId inFieldId, MetafieldId inOtherFieldId) {
        return propertyCompare(inFieldId, inOtherFieldId, true);
    }

    /** The first field is below the second, both read from the same entity. */
    public static PredicateIntf ltProperty(MetafieldId inFieldId, MetafieldId inOtherFieldId) {
        return propertyCompare(inFieldId, inOtherFieldId, false);
    }

    /**
     * The predicate of the verb (as a filter row gives it) on the field with the value: EQ, NE, NULL, NOT_NULL,
     * TRUE, FALSE, LIKE, IN (an array or collection value), GT, GE, LT, LE.
     */
    public static PredicateIntf createPredicate(com.talbero.framework.portal.UserContext inUserContext, MetafieldId inFieldId,
                                                com.talbero.framework.business.atoms.PredicateVerbEnum inVerb, Object inValue) {
        String verb = inVerb == null ? "EQ" : inVerb.getKey();
        if ("NE".equals(verb)) {
            return ne(inFieldId, inValue);
        } else if ("NULL".equals(verb)) {
            return isNull(inFieldId);
        } else if ("NOT_NULL".equals(verb)) {
            return isNotNull(inFieldId);
        } else if ("TRUE".equals(verb)) {
            return eq(inFieldId, Boolean.TRUE);
        } else if ("FALSE".equals(verb)) {
            return eq(inFieldId, Boolean.FALSE);
        } else if ("LIKE".equals(verb)) {
            return like(inFieldId, String.valueOf(inValue));
        } else if ("IN".equals(verb)) {
            return in(inFieldId, inValue instanceof java.util.Collection ? ((java.util.Collection) inValue).toArray()
                    : inValue instanceof Object[] ? (Object[]) inValue : new Object[]{inValue});
        } else if ("GT".equals(verb)) {
            return gt(inFieldId, inValue);
        } else if ("GE".equals(verb)) {
            return ge(inFieldId, inValue);
        } else if ("LT".equals(verb)) {
            return lt(inFieldId, inValue);
        } else if ("LE".equals(verb)) {
            return le(inFieldId, inValue);
        }
        return eq(inFieldId, inValue);
    }

    public static PredicateIntf not(final PredicateIntf inPredicate) {
        return new PredicateIntf() {
            public boolean isSatisfiedBy(Object inEntity) {
                return !inPredicate.isSatisfiedBy(inEntity);
            }
        };
    }

    /** The entity's primary key equals the value. */
    public static PredicateIntf pkEq(final Serializable inPrimaryKey) {
        return new PredicateIntf() {
            public boolean isSatisfiedBy(Object inEntity) {
                Object pk = inEntity instanceof HibernatingEntity ? ((HibernatingEntity) inEntity).getPrimaryKey()
                        : inEntity instanceof ValueHolder ? ((ValueHolder) inEntity).getEntityPrimaryKey() : null;
                return QueryValues.equal(pk, inPrimaryKey);
            }
        };
    }

    private static PredicateIntf compare(MetafieldId inFieldId, final Object inValue, final int inLow, final int inHigh) {
        return new FieldPredicate(inFieldId) {
            boolean test(Object inFieldValue) {
                Object value = QueryValues.resolve(inValue);
                if (inFieldValue == null || value == null) {
                    return false;
                }
                int c = Integer.signum(QueryValues.compare(inFieldValue, value));
                return c >= inLow && c <= inHigh;
            }
        };
    }

    private static PredicateIntf propertyCompare(final MetafieldId inFieldId, final MetafieldId inOtherFieldId,
                                                 final boolean inOrEqual) {
        return new PredicateIntf() {
            public boolean isSatisfiedBy(Object inEntity) {
                for (Object a : QueryValues.read(inEntity, inFieldId.getFieldId())) {
                    for (Object b : QueryValues.read(inEntity, inOtherFieldId.getFieldId())) {
                        if (a != null && b != null) {
                            int c = QueryValues.compare(a, b);
                            if (c < 0 || (inOrEqual && c == 0)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        };
    }

    /** A predicate on the values one field reaches from the entity: true when any of them passes. */
    private abstract static class FieldPredicate implements PredicateIntf {
        private final MetafieldId _fieldId;

        FieldPredicate(MetafieldId inFieldId) {
            _fieldId = inFieldId;
        }

        abstract boolean test(Object inFieldValue);

        public boolean isSatisfiedBy(Object inEntity) {
            for (Object v : QueryValues.read(inEntity, _fieldId.getFieldId())) {
                if (test(v)) {
                    return true;
                }
            }
            return false;
        }
    }
}
