/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.presentation.lovs.Style;

/**
 * A list over a query whose entities must also pass the filter (null: no filter).
 */
public class ObsoleteFilteredDomainQueryLov extends com.talbero.framework.presentation.lovs.list.DomainQueryLov {

    public ObsoleteFilteredDomainQueryLov(DomainQuery inDq, Style inStyle, PredicateIntf inFilter) {
        super(inDq, inStyle);
        if (inFilter != null) {
            inDq.setFilter(inFilter);
        }
    }
}
