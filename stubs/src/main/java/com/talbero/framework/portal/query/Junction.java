/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of predicates joined by and (Conjunction) or or (Disjunction).
 */
public abstract class Junction implements com.talbero.framework.portal.query.PredicateIntf {

    private final List<PredicateIntf> _predicates = new ArrayList<PredicateIntf>();

    public Junction add(PredicateIntf inPredicate) {
        _predicates.add(inPredicate);
        return this;
    }

    protected List<PredicateIntf> getPredicates() {
        return _predicates;
    }
}
