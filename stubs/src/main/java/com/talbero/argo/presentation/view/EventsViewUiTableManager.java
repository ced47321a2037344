/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation.view;

import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.services.ServicesField;

import java.io.Serializable;
import java.util.List;

/**
 * The events recorded on one entity (the master): the Event rows applied to its primary key.
 */
public class EventsViewUiTableManager extends com.talbero.framework.presentation.view.DefaultSharedUiTableManager {

    /** The entity name of the master (its "baseEntityName" attribute unless a subclass fixes it). */
    public String getBaseEntityName() {
        return (String) getAttribute("baseEntityName");
    }

    /** The key of the master: the first of the "source" keys, or null. */
    public Serializable getMasterPrimaryKey() {
        List<Serializable> source = (List<Serializable>) getAttribute("source");
        return source == null || source.isEmpty() ? null : source.get(0);
    }

    public DataQuery createQuery() {
        DomainQuery dq = new DomainQuery("Event");
        dq.addDqFields(getTableDefinition());
        dq.addDqPredicate(PredicateFactory.eq(ServicesField.EVNT_APPLIED_TO_PRIMARY_KEY, getMasterPrimaryKey()));
        return dq;
    }
}
