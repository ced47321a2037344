/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.key;

import com.talbero.framework.portal.query.DomainQuery;

/**
 * A list key that carries the query of its list.
 */
public interface IDomainQueryLovKey extends com.talbero.framework.presentation.lovs.key.LovKey {

    DomainQuery getDomainQuery();

    /** How the list's labels are made from the query's fields. */
    void setStyle(com.talbero.framework.presentation.lovs.Style inStyle);

    com.talbero.framework.presentation.lovs.Style getStyle();
}
