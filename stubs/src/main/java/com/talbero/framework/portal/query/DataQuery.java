/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

/**
 * A query that a request carries (it travels with the request, so it is serializable).
 */
public interface DataQuery extends java.io.Serializable {
}
