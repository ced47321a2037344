/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on the stored entities of one entity name: its predicates (all must hold), the fields it returns
 * (for findValuesByDomainQuery), aggregate fields and orderings. HibernateApi evaluates it.
 */
public class DomainQuery implements com.talbero.framework.portal.query.DataQuery {

    private final String _entityName;
    private final List<PredicateIntf> _predicates = new ArrayList<PredicateIntf>();
    private final List<MetafieldId> _fields = new ArrayList<MetafieldId>();
    private final List<AggregateFunctionType> _aggregates = new ArrayList<AggregateFunctionType>();
    private final List<Ordering> _orderings = new ArrayList<Ordering>();
    private boolean _scopingEnabled = true;
    private boolean _fieldsDistinct;
    private PredicateIntf _filter;
    private boolean _enforceHorizonScoping;
    private boolean _fullLeftOuterJoin;
    private boolean _formatResultsForUI = true;

    public DomainQuery(String inEntityName) {
        _entityName = inEntityName;
    }

    public String getEntityName() {
        return _entityName;
    }

    public DomainQuery addDqPredicate(PredicateIntf inPredicate) {
        _predicates.add(inPredicate);
        return this;
    }

    /** The query gives each row of field values once. */
    public DomainQuery setDqFieldsDistinct() {
        return setDqFieldsDistinct(true);
    }

    public DomainQuery setDqFieldsDistinct(boolean inFieldsDistinct) {
        _fieldsDistinct = inFieldsDistinct;
        return this;
    }

    public boolean isDqFieldsDistinct() {
        return _fieldsDistinct;
    }

    public DomainQuery addDqField(MetafieldId inFieldId) {
        _fields.add(inFieldId);
        _aggregates.add(null);
        return this;
    }

    public DomainQuery addDqFields(MetafieldIdList inFieldIds) {
        for (MetafieldId id : inFieldIds) {
            addDqField(id);
        }
        return this;
    }

    public DomainQuery addDqAggregateField(AggregateFunctionType inFunction, MetafieldId inFieldId) {
        _fields.add(inFieldId);
        _aggregates.add(inFunction);
        return this;
    }

    public DomainQuery addDqOrdering(Ordering inOrdering) {
        _orderings.add(inOrdering);
        return this;
    }

    public DomainQuery setScopingEnabled(boolean inScopingEnabled) {
        _scopingEnabled = inScopingEnabled;
        return this;
    }

    public boolean isScopingEnabled() {
        return _scopingEnabled;
    }

    /** All predicates hold for the entity. */
    public boolean isSatisfiedBy(Object inEntity) {
        if (_filter != null && !_filter.isSatisfiedBy(inEntity)) {
            return false;
        }
        for (PredicateIntf p : _predicates) {
            if (!p.isSatisfiedBy(inEntity)) {
                return false;
            }
        }
        return true;
    }

    /** A filter the entities must also pass (e.g. show only active ones); null for none. */
    public void setFilter(PredicateIntf inFilter) {
        _filter = inFilter;
    }

    /** Whether the query keeps to the entities within the user's time horizon (the stand-in keeps all). */
    public void setEnforceHorizonScoping(boolean inEnforce) {
        _enforceHorizonScoping = inEnforce;
    }

    /** Joins to the entities that the fields name as outer joins: a missing one reads as null (as in memory). */
    public DomainQuery setFullLeftOuterJoin(boolean inFullLeftOuterJoin) {
        _fullLeftOuterJoin = inFullLeftOuterJoin;
        return this;
    }

    /** Whether values come back formatted for the screens (the stand-in gives them as stored). */
    public DomainQuery setFormatResultsForUI(boolean inFormat) {
        _formatResultsForUI = inFormat;
        return this;
    }

    public List<MetafieldId> getDqFields() {
        return _fields;
    }

    /** The aggregate of each field of getDqFields (null for a plain field). */
    public List<AggregateFunctionType> getDqAggregates() {
        return _aggregates;
    }

    public List<Ordering> getDqOrderings() {
        return _orderings;
    }

    public String toString() {
        return "DomainQuery[" + _entityName + ", " + _predicates.size() + " predicates, fields " + _fields + "]";
    }
}
