/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

public interface DataQuery {
}
