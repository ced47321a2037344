/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.lovs.LovSearchCriteria;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.query.common.api.QueryResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.talbero.framework.presentation.context.RequestContext;
public class DomainQueryLov implements com.talbero.framework.presentation.lovs.Lov {

    private final LovKey _lovKey;
    private DomainQuery _dq;
    private Style _style;

    protected DomainQueryLov() {
        this(null);
    }

    public DomainQueryLov(LovKey inLovKey) {
        _lovKey = inLovKey;
    }

    public LovKey getLovKey() {
        return _lovKey;
    }

    public DomainQueryLov(DomainQuery inDq, Style inStyle) {
        this((LovKey) null);
        _dq = inDq;
        _style = inStyle;
    }

    /**
     * One entry per entity the query finds: its value the entity's primary key, its label made by the style from
     * the query's fields. With no query of its own, the list runs the query its key carries (none: empty).
     */
    public Collection getCollection(RequestContext inContext, LovSearchCriteria inCriteria) {
        DomainQuery dq = _dq != null ? _dq : _lovKey instanceof IDomainQueryLovKey ? ((IDomainQueryLovKey) _lovKey).getDomainQuery() : null;
        Style style = _style != null ? _style : _lovKey instanceof IDomainQueryLovKey ? ((IDomainQueryLovKey) _lovKey).getStyle() : null;
        List<LovValue> values = new ArrayList<LovValue>();
        if (dq != null) {
            QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
            int columns = result.getFields().size();
            for (int row = 0; row < result.getTotalResultCount(); row++) {
                Object[] labels = new Object[columns];
                for (int col = 0; col < columns; col++) {
                    labels[col] = result.getValue(row, col);
                }
                values.add(new LovValue(result.getValueHolder(row).getEntityPrimaryKey(), (style == null ? Style.LABEL_ONLY : style).makeLabel(labels)));
            }
        }
        return values;
    }
}
