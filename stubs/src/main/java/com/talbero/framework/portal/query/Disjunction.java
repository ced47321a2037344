/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

/**
 * True when any of its predicates is (false when it has none).
 */
public class Disjunction extends com.talbero.framework.portal.query.Junction {

    public boolean isSatisfiedBy(Object inEntity) {
        for (PredicateIntf p : getPredicates()) {
            if (p.isSatisfiedBy(inEntity)) {
                return true;
            }
        }
        return false;
    }
}
