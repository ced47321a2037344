/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.query.common.impl;

public class QueryResultImpl {
}
