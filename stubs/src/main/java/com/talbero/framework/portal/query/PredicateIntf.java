/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

/**
 * A condition of a domain query, tested on one entity (or value holder).
 */
public interface PredicateIntf extends java.io.Serializable {

    /** True when the entity satisfies the condition. */
    boolean isSatisfiedBy(Object inEntity);
}
