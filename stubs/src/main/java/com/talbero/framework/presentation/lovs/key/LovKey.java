/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.key;

import com.talbero.framework.portal.query.PredicateIntf;

/**
 * Names a list of values.
 */
public interface LovKey {

    String getKey();

    /** The filter the list is narrowed by (e.g. only active entries); null for none. */
    PredicateIntf getFilter();
}
