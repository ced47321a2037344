/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;

/**
 * Makes the junctions and the sub-query predicates.
 */
public class PredicateFactoryBase {

    /**
     * The sub-query finds something. Its predicates may compare with a field of the entity of the outer
     * query (OuterQueryMetafieldId), read from the entity being tested.
     */
    public static PredicateIntf subQueryExists(final DomainQuery inDomainQuery) {
        return new PredicateIntf() {
            public boolean isSatisfiedBy(Object inEntity) {
                return HibernateApi.getInstance().existsForOuterEntity(inDomainQuery, inEntity);
            }
        };
    }

    /**
     * The field's value is among the results of the sub-query: the values of its first field, or its
     * entities' primary keys when it names no field.
     */
    public static PredicateIntf subQueryIn(final DomainQuery inDomainQuery, final MetafieldId inMetafieldId) {
        return new PredicateIntf() {
            public boolean isSatisfiedBy(Object inEntity) {
                java.util.List<Object> found = HibernateApi.getInstance().findSubQueryValues(inDomainQuery, inEntity);
                for (Object v : QueryValues.read(inEntity, inMetafieldId.getFieldId())) {
                    for (Object f : found) {
                        if (QueryValues.equal(v, f)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    /** The predicate does not hold. */
    public static PredicateIntf not(PredicateIntf inPredicate) {
        return PredicateFactory.not(inPredicate);
    }

    /** The entity's primary key is the given one. */
    public static PredicateIntf pkEq(Object inPrimaryKey) {
        return PredicateFactory.pkEq((java.io.Serializable) inPrimaryKey);
    }

    public static Junction conjunction() {
        return new Conjunction();
    }

    public static Disjunction disjunction() {
        return new Disjunction();
    }
}
