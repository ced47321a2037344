/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

/**
 * True when all its predicates are (and when it has none).
 */
public class Conjunction extends com.talbero.framework.portal.query.Junction {

    public boolean isSatisfiedBy(Object inEntity) {
        for (PredicateIntf p : getPredicates()) {
            if (!p.isSatisfiedBy(inEntity)) {
                return false;
            }
        }
        return true;
    }
}
