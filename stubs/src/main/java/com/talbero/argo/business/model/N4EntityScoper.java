/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

import com.talbero.argo.ArgoField;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.EntityProperties;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's entity scoper (bean "entityScoper"). Modules register, per entity class, the paths from the entity
 * to its facility, complex and operator, and horizon rules on a date field; the scoper tells whether an entity
 * lies within a user's scope by following those paths.
 */
public class N4EntityScoper {

    private final Map<Class, MetafieldId[]> _criteria = new LinkedHashMap<Class, MetafieldId[]>();
    private final Map<Class, HorizonRule> _horizonRules = new LinkedHashMap<Class, HorizonRule>();

    /**
     * Registers the paths from entities of a class to their facility, complex and operator; a null path means
     * the entity is not scoped at that level.
     */
    public void registerCriteria(Class inClass, MetafieldId inFacilityPath, MetafieldId inComplexPath, MetafieldId inOperatorPath) {
        _criteria.put(inClass, new MetafieldId[]{inOperatorPath, inComplexPath, inFacilityPath});
    }

    /**
     * Registers a horizon rule on a date field of a class; entities whose field is null are not held to it.
     */
    public void registerHorizonRuleIgnoringNull(Class inClass, MetafieldId inField, MetafieldId inAlternateField,
                                                HorizonRule.HorizonType inType, Long inHorizon) {
        _horizonRules.put(inClass, new HorizonRule(inField, inAlternateField, inType, inHorizon, true));
    }

    public boolean isRegistered(Class inClass) {
        return _criteria.containsKey(inClass);
    }

    /**
     * Whether an entity lies within the scope: at the deepest level of the scope (operator, complex, facility) that its
     * class has a path for, the entity reached by the path must be the one of the scope (a complex lies in its
     * operator). Entities of classes registered by none of their own classes or superclasses are in every scope.
     */
    public boolean isInScope(Object inEntity, ScopeCoordinates inScope) {
        MetafieldId[] paths = null;
        for (Class c = inEntity.getClass(); c != null && paths == null; c = c.getSuperclass()) {
            paths = _criteria.get(c);
        }
        if (paths == null || inScope == null) {
            return true;
        }
        for (int level = paths.length; level >= 1; level--) {
            if (paths[level - 1] != null && inScope.isValidScopeLevel(level)) {
                Object scopeEntity = EntityProperties.getValue(inEntity, paths[level - 1].getFieldId());
                return scopeEntity != null && inScope.getScopeLevelCoord(level).equals(HibernateApi.primaryKeyOf(scopeEntity));
            }
        }
        return true;
    }

    /**
     * The scope named by the ids of an operator, a complex of it, a facility of that and a yard of that; the
     * scope ends at the first id that is null or names nothing.
     */
    public static ScopeCoordinates buildScopeCoordinates(String inOperatorId, String inComplexId, String inFacilityId, String inYardId) {
        Serializable[] coords = new Serializable[4];
        coords[0] = findKey("Operator", ArgoField.OPR_ID, inOperatorId, null, null);
        coords[1] = findKey("Complex", ArgoField.CPX_ID, inComplexId, ArgoField.CPX_OPERATOR, coords[0]);
        coords[2] = findKey("Facility", ArgoField.FCY_ID, inFacilityId, ArgoField.FCY_COMPLEX, coords[1]);
        coords[3] = findKey("Yard", MetafieldIdFactory.valueOf("yrdId"), inYardId, MetafieldIdFactory.valueOf("yrdFacility"), coords[2]);
        return new ScopeCoordinates(coords);
    }

    private static Serializable findKey(String inEntityName, MetafieldId inIdField, String inId, MetafieldId inParentField, Serializable inParentKey) {
        if (inId == null || (inParentField != null && inParentKey == null)) {
            return null;
        }
        DomainQuery dq = QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.eq(inIdField, inId));
        if (inParentField != null) {
            dq.addDqPredicate(PredicateFactory.eq(inParentField, inParentKey));
        }
        Serializable[] keys = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
        return keys.length == 0 ? null : keys[0];
    }

    /**
     * A rule keeping queries of a class to the entities whose date field lies within a horizon.
     */
    public static class HorizonRule {

        public enum HorizonType {
            TIMESTAMP
        }

        private final MetafieldId _field;
        private final MetafieldId _alternateField;
        private final HorizonType _type;
        private final Long _horizon;
        private final boolean _ignoringNull;

        HorizonRule(MetafieldId inField, MetafieldId inAlternateField, HorizonType inType, Long inHorizon, boolean inIgnoringNull) {
            _field = inField;
            _alternateField = inAlternateField;
            _type = inType;
            _horizon = inHorizon;
            _ignoringNull = inIgnoringNull;
        }

        public MetafieldId getField() {
            return _field;
        }

        public HorizonType getType() {
            return _type;
        }
    }
}
