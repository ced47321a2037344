/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.AggregateFunctionType;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.QueryValues;
import com.talbero.framework.query.common.api.QueryResult;
import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.hibernate.NonUniqueResultException;
import org.hibernate.ObjectNotFoundException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;

/**
 * The persistence session, kept in memory: one store for the whole program. Saving gives an entity a gkey
 * (the next of one counter, set on the class's own gkey property where it maps one) and keeps it; saving or
 * flushing also keeps the unsaved entities held in the saved ones' collections (as a cascade would). Loads
 * find an entity by class (or superclass) and key; domain queries are evaluated against the stored entities.
 * As the host does, saving a new entity runs its insert rules (preProcessInsert) and validates it (validateChanges,
 * with each set field as a change, the rules' too; a violation fails the save), before it has a key or is found by
 * queries; a delete runs the entity's delete rules first (see HibernatingEntity).
 */
public class HibernateApi {

    private static final Logger LOGGER = Logger.getLogger(HibernateApi.class);
    private static final HibernateApi INSTANCE = new HibernateApi();

    private final Map<Object, Object> _stored = Collections.synchronizedMap(new IdentityHashMap<Object, Object>());
    private final List<Object> _entities = Collections.synchronizedList(new ArrayList<Object>());
    private long _nextGkey = 1;
    private FlushMode _flushMode = FlushMode.AUTO;
    private boolean _obsoletableDeleteEnabled = true;
    /** The entities inserted or updated (saved again) since the last flush, for its callback. */
    private final List<HibernatingEntity> _pendingInserts = new ArrayList<HibernatingEntity>();
    private final ThreadLocal<Boolean> _flushing = new ThreadLocal<Boolean>();
    /** The new entities whose insert rules and validation run now: a save of one from within them waits for them. */
    private final Set<Object> _inserting = Collections.newSetFromMap(Collections.synchronizedMap(new IdentityHashMap<Object, Boolean>()));
    /** The inverse collections: "child entity name.link property" to the parent's collection property. */
    private final Map<String, String> _inverseCollections = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The entity classes the modules' mappings name. */
    private final Set<Class> _mappedClasses = Collections.synchronizedSet(new HashSet<Class>());
    /** The discriminators: "entity class name.sub type property" to the sub type's key. */
    private final Map<String, String> _subTypes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Per kept child, the parent each inverse relation last put it in. */
    private final Map<Object, Map<String, Object>> _inverseParents = Collections.synchronizedMap(new IdentityHashMap<Object, Map<String, Object>>());

    /**
     * The Hibernate session factory of the host's database (for HQL bulk updates; the entities themselves are kept
     * in memory); asked for in a unit of work, it binds a session to it (see HibernateSessions).
     */
    public org.hibernate.SessionFactory getSessionFactory() {
        return com.talbero.framework.persistence.hibernate.HibernateSessions.getSessionFactory();
    }

    public static HibernateApi getInstance() {
        return INSTANCE;
    }

    /** Keeps the entity and gives it a gkey; returns the gkey. */
    public Serializable save(Object inEntity) {
        // a new entity's insert rules run and it is validated as the host does when it is saved: with no key yet,
        // not found by queries; the validation sees the more changes the rules give
        if (inEntity instanceof HibernatingEntity && !_stored.containsKey(inEntity) && primaryKeyOf(inEntity) == null) {
            if (!_inserting.add(inEntity)) {
                return null;
            }
            HibernatingEntity entity = (HibernatingEntity) inEntity;
            try {
                setSubType(entity);
                com.talbero.framework.portal.FieldChanges more = new com.talbero.framework.portal.FieldChanges();
                entity.preProcessInsert(more);
                entity.applyFieldChanges(more);
                com.talbero.framework.util.BizViolation bv = entity.validateChanges(insertChanges(inEntity));
                if (bv != null) {
                    throw com.talbero.framework.util.BizFailure.wrap(bv);
                }
            } finally {
                _inserting.remove(inEntity);
            }
        }
        if (inEntity instanceof HibernatingEntity && _stored.containsKey(inEntity)) {
            synchronized (_entities) {
                if (!containsByIdentity(_pendingInserts, inEntity)) {
                    _pendingInserts.add((HibernatingEntity) inEntity);
                }
            }
        }
        store(inEntity);
        cascade(inEntity);
        keepInverseCollections(inEntity);
        return primaryKeyOf(inEntity);
    }

    public void saveOrUpdate(Object inEntity) {
        save(inEntity);
    }

    public void update(Object inEntity) {
        save(inEntity);
    }

    /** Deletes the entity; the flag (whether to delete the entities it holds too) is not needed in memory. */
    public void delete(Object inEntity, boolean inCascade) {
        delete(inEntity);
    }

    /**
     * Removes the entity from the store, and its children first (see validateChildrenDeletion), as the host's mapping
     * cascades the delete. As the host's flush interceptor does, the entity's delete hooks run first:
     * its Lifecycle.onDelete (when it has one) and preProcessDelete. Its row being gone, the kept entities' collections
     * no longer hold it (as they would not when read again from the database).
     */
    public void delete(Object inEntity) {
        if (inEntity instanceof HibernatingEntity && _stored.containsKey(inEntity)) {
            // carried to its children (the members of its inverse collections), as the host's mapping cascades it;
            // their delete rules run first, and one that refuses stops the delete
            com.talbero.framework.util.BizViolation bv = validateChildrenDeletion(inEntity);
            if (bv != null) {
                throw com.talbero.framework.util.BizFailure.wrap(bv);
            }
            for (Object child : children(inEntity)) {
                delete(child);
            }
            if (inEntity instanceof org.hibernate.classic.Lifecycle) {
                ((org.hibernate.classic.Lifecycle) inEntity).onDelete(null);
            }
            ((HibernatingEntity) inEntity).preProcessDelete(new com.talbero.framework.portal.FieldChanges());
            for (Object kept : snapshot()) {
                removeFromCollections(kept, inEntity);
            }
        }
        synchronized (_entities) {
            _inverseParents.remove(inEntity);
            if (_stored.remove(inEntity) != null) {
                for (int i = 0; i < _entities.size(); i++) {
                    if (_entities.get(i) == inEntity) {
                        _entities.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps every unsaved entity that a kept one holds in a collection (saved as new, see save), and the inverse
     * collections in step; then, as the host's flush callback does, runs preProcessInsertOrUpdate on each entity
     * inserted or saved again since, setting the more changes its rules give. A flush asked for from within those
     * rules only cascades.
     */
    public void flush() {
        for (Object e : snapshot()) {
            cascade(e);
            keepInverseCollections(e);
        }
        if (_flushing.get() != null) {
            return;
        }
        _flushing.set(Boolean.TRUE);
        try {
            while (true) {
                HibernatingEntity inserted;
                synchronized (_entities) {
                    if (_pendingInserts.isEmpty()) {
                        break;
                    }
                    inserted = _pendingInserts.remove(0);
                }
                if (_stored.containsKey(inserted)) {
                    com.talbero.framework.portal.FieldChanges more = new com.talbero.framework.portal.FieldChanges();
                    inserted.preProcessInsertOrUpdate(more);
                    inserted.applyFieldChanges(more);
                }
                for (Object e : snapshot()) {
                    cascade(e);
                    keepInverseCollections(e);
                }
            }
        } finally {
            _flushing.remove();
        }
    }

    /**
     * Adds the inverse collections of a module's mapping (a parent's set of children mapped inverse="true": the
     * children's link to the parent owns the relation): "ChildEntityName.linkProperty" to the parent's collection
     * property. As Hibernate presents such a collection filled from the children's rows, the store keeps it in step:
     * a kept child is put in its parent's collection when it is saved or flushed (and the kept ones now), leaves its
     * former parent's when its link changes, and every collection when it is deleted. A child the module takes out
     * of the collection itself stays out until its link changes.
     */
    public void setInverseCollections(Map<String, String> inInverseCollections) {
        _inverseCollections.putAll(inInverseCollections);
        for (Object e : snapshot()) {
            keepInverseCollections(e);
        }
    }

    /**
     * Adds the discriminators of a module's mapping: "EntityClassName.subTypeProperty" to the key of the sub type that
     * rows of that class have. An entity of the class saved with no sub type gets it, as the host's mapping sets it.
     */
    public void setSubTypes(Map<String, String> inSubTypes) {
        _subTypes.putAll(inSubTypes);
    }

    /** The mapped entity classes of the modules' mappings (a copy). */
    Set<Class> getMappedClasses() {
        return new HashSet<Class>(_mappedClasses);
    }

    /** Adds the mapped entity classes (by class name) of a module's mapping. */
    public void addMappedClasses(Collection<String> inClassNames) {
        for (String name : inClassNames) {
            try {
                _mappedClasses.add(Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("No entity class " + name, e);
            }
        }
    }

    /**
     * Whether a mapped (or kept) entity class of the class's entity hierarchy (one sharing a superclass below
     * HibernatingEntity) has the property: a row of another subclass, as the class's rows, holds it as null.
     */
    boolean isPropertyOfHierarchy(Class inClass, String inProperty) {
        Set<Class> classes = new HashSet<Class>(_mappedClasses);
        for (Object e : snapshot()) {
            classes.add(e.getClass());
        }
        for (Class other : classes) {
            Class common = inClass.getSuperclass();
            while (common != null && !common.isAssignableFrom(other)) {
                common = common.getSuperclass();
            }
            if (common != null && common != HibernatingEntity.class && HibernatingEntity.class.isAssignableFrom(common)
                    && EntityProperties.findGetter(other, inProperty) != null) {
                return true;
            }
        }
        return false;
    }

    public void setFlushMode(FlushMode inFlushMode) {
        _flushMode = inFlushMode;
    }

    public FlushMode getFlushMode() {
        return _flushMode;
    }

    public void setObsoletableDeleteEnabled(boolean inEnabled) {
        _obsoletableDeleteEnabled = inEnabled;
    }

    public boolean isObsoletableDeleteEnabled() {
        return _obsoletableDeleteEnabled;
    }

    public boolean getObsoletableDeleteEnabled() {
        return _obsoletableDeleteEnabled;
    }

    /** Every kept entity, in the order they were saved. */
    public List<Object> getKeptEntities() {
        return snapshot();
    }

    public boolean isStored(Object inEntity) {
        return _stored.containsKey(inEntity);
    }

    /**
     * The kept entity of the class (or a subclass) with the key; fails when there is none. Hibernate's load gives an
     * uninitialised reference that fails only when used: for a key kept by an entity of another class of the same
     * entity hierarchy (a sibling subclass, as a service order's key loaded as another kind of service order), which
     * fails only then, this gives null.
     */
    public Object load(Class inClass, Serializable inKey) {
        Object found = get(inClass, inKey);
        if (found == null) {
            Object kept = get(HibernatingEntity.class, inKey);
            Class root = kept == null ? null : kept.getClass();
            while (root != null && !root.isAssignableFrom(inClass)) {
                root = root.getSuperclass();
            }
            if (root != null && root != HibernatingEntity.class && HibernatingEntity.class.isAssignableFrom(root)) {
                return null;
            }
            throw new ObjectNotFoundException(inKey, inClass.getName());
        }
        return found;
    }

    /** The kept entity of the class (or a subclass) with the key, or null. */
    public Object get(Class inClass, Serializable inKey) {
        if (inKey == null) {
            return null;
        }
        // a key given as its text (as a request parameter carries it) is the Long key it names, as in Persister.loadEntity
        if (inKey instanceof String && ((String) inKey).matches("-?\\d+")) {
            inKey = Long.valueOf((String) inKey);
        }
        for (Object e : snapshot()) {
            if (inClass.isInstance(e) && QueryValues.equal(primaryKeyOf(e), inKey)) {
                return e;
            }
        }
        return null;
    }

    /** The entity as the given class, or null when it is not one. */
    public Object downcast(Object inEntity, Class inClass) {
        return inClass.isInstance(inEntity) ? inEntity : null;
    }

    public List findEntitiesByDomainQuery(DomainQuery inDq) {
        return evaluate(inDq);
    }

    public Serializable[] findPrimaryKeysByDomainQuery(DomainQuery inDq) {
        List found = evaluate(inDq);
        Serializable[] keys = new Serializable[found.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = primaryKeyOf(found.get(i));
        }
        return keys;
    }

    public int findCountByDomainQuery(DomainQuery inDq) {
        return evaluate(inDq).size();
    }

    public boolean existsByDomainQuery(DomainQuery inDq) {
        return !evaluate(inDq).isEmpty();
    }

    /** The one entity found, null when none; more than one fails. */
    public Object getUniqueEntityByDomainQuery(DomainQuery inDq) {
        List found = evaluate(inDq);
        if (found.size() > 1) {
            throw new NonUniqueResultException(found.size());
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The values of the query's fields, one row per entity found; with aggregate fields, one row per group of
     * equal plain-field values.
     */
    public QueryResult findValuesByDomainQuery(DomainQuery inDq) {
        List<MetafieldId> fields = inDq.getDqFields();
        List<AggregateFunctionType> aggregates = inDq.getDqAggregates();
        QueryResult result = new QueryResult(inDq.getEntityName(), fields);
        List found = evaluate(inDq);
        if (!hasAggregate(aggregates)) {
            Set<List<Object>> seen = new HashSet<List<Object>>();
            for (Object e : found) {
                Object[] row = new Object[fields.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = QueryValues.read(e, fields.get(i).getFieldId()).get(0);
                    // a field holding an entity (a relation) reads as the entity's key, as in a projection
                    if (row[i] instanceof HibernatingEntity) {
                        row[i] = ((HibernatingEntity) row[i]).getPrimaryKey();
                    }
                }
                if (!inDq.isDqFieldsDistinct() || seen.add(Arrays.asList(row))) {
                    result.addRow(primaryKeyOf(e), row);
                }
            }
            return result;
        }
        Map<List<Object>, Object[]> groups = new LinkedHashMap<List<Object>, Object[]>();
        for (Object e : found) {
            List<Object> groupKey = new ArrayList<Object>();
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = QueryValues.read(e, fields.get(i).getFieldId()).get(0);
                if (aggregates.get(i) == null) {
                    groupKey.add(values[i]);
                }
            }
            Object[] row = groups.get(groupKey);
            if (row == null) {
                row = new Object[values.length];
                for (int i = 0; i < values.length; i++) {
                    row[i] = aggregates.get(i) == AggregateFunctionType.COUNT ? Long.valueOf(0) : null;
                }
                groups.put(groupKey, row);
            }
            for (int i = 0; i < values.length; i++) {
                row[i] = aggregate(aggregates.get(i), row[i], values[i]);
            }
        }
        if (groups.isEmpty() && !aggregates.contains(null)) {
            Object[] row = new Object[fields.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = aggregates.get(i) == AggregateFunctionType.COUNT ? Long.valueOf(0) : null;
            }
            groups.put(new ArrayList<Object>(), row);
        }
        for (Object[] row : groups.values()) {
            result.addRow(null, row);
        }
        return result;
    }

    /** The results of a sub-query run for one entity of the outer query: its first field's values, or its keys. */
    public List<Object> findSubQueryValues(DomainQuery inSubQuery, Object inOuterEntity) {
        QueryValues.pushOuterEntity(inOuterEntity);
        try {
            List<Object> values = new ArrayList<Object>();
            for (Object e : evaluate(inSubQuery)) {
                values.add(inSubQuery.getDqFields().isEmpty() ? primaryKeyOf(e)
                        : QueryValues.read(e, inSubQuery.getDqFields().get(0).getFieldId()).get(0));
            }
            return values;
        } finally {
            QueryValues.popOuterEntity();
        }
    }

    /** The sub-query finds something when run for the entity of the outer query. */
    public boolean existsForOuterEntity(DomainQuery inSubQuery, Object inOuterEntity) {
        QueryValues.pushOuterEntity(inOuterEntity);
        try {
            return !evaluate(inSubQuery).isEmpty();
        } finally {
            QueryValues.popOuterEntity();
        }
    }

    /** The primary key of a kept entity. */
    public static Serializable primaryKeyOf(Object inEntity) {
        return inEntity instanceof HibernatingEntity ? ((HibernatingEntity) inEntity).getPrimaryKey() : null;
    }

    /** Whether the entity's class (a superclass, or an interface) has the entity name as its simple name. */
    public static boolean isOfEntityName(Object inEntity, String inEntityName) {
        for (Class c = inEntity.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(inEntityName)) {
                return true;
            }
            for (Class i : c.getInterfaces()) {
                if (i.getSimpleName().equals(inEntityName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List evaluate(final DomainQuery inDq) {
        List<Object> found = new ArrayList<Object>();
        // as the host does, a query keeps to the user's scope by the paths modules register with the entity scoper
        com.talbero.framework.portal.UserContext user = com.talbero.argo.ContextHelper.getThreadUserContext();
        com.talbero.argo.business.model.N4EntityScoper scoper = inDq.isScopingEnabled() && user != null
                && com.talbero.framework.business.Roastery.isStarted()
                ? (com.talbero.argo.business.model.N4EntityScoper) com.talbero.framework.business.Roastery.getBean("entityScoper") : null;
        for (Object e : snapshot()) {
            if (isOfEntityName(e, inDq.getEntityName()) && inDq.isSatisfiedBy(e)
                    && (scoper == null || scoper.isInScope(e, user.getScopeCoordinate()))) {
                found.add(e);
            }
        }
        if (!inDq.getDqOrderings().isEmpty()) {
            Collections.sort(found, new Comparator<Object>() {
                public int compare(Object inA, Object inB) {
                    for (Ordering o : inDq.getDqOrderings()) {
                        String f = o.getFieldId().getFieldId();
                        int c = QueryValues.compare(QueryValues.read(inA, f).get(0), QueryValues.read(inB, f).get(0));
                        if (c != 0) {
                            return o.isAscending() ? c : -c;
                        }
                    }
                    return 0;
                }
            });
        }
        return found;
    }

    private static boolean hasAggregate(List<AggregateFunctionType> inAggregates) {
        for (AggregateFunctionType a : inAggregates) {
            if (a != null) {
                return true;
            }
        }
        return false;
    }

    private static Object aggregate(AggregateFunctionType inFunction, Object inSoFar, Object inValue) {
        if (inFunction == null) {
            return inValue;
        }
        if (inFunction == AggregateFunctionType.COUNT) {
            return inValue == null ? inSoFar : Long.valueOf(((Number) inSoFar).longValue() + 1);
        }
        if (inValue == null) {
            return inSoFar;
        }
        if (inSoFar == null) {
            return inValue;
        }
        if (inFunction == AggregateFunctionType.SUM) {
            if (inSoFar instanceof Double || inValue instanceof Double) {
                return Double.valueOf(((Number) inSoFar).doubleValue() + ((Number) inValue).doubleValue());
            }
            return Long.valueOf(((Number) inSoFar).longValue() + ((Number) inValue).longValue());
        }
        int c = QueryValues.compare(inValue, inSoFar);
        return (inFunction == AggregateFunctionType.MAX ? c > 0 : c < 0) ? inValue : inSoFar;
    }

    private List<Object> snapshot() {
        synchronized (_entities) {
            return new ArrayList<Object>(_entities);
        }
    }

    private void store(Object inEntity) {
        if (inEntity == null) {
            throw new IllegalArgumentException("Cannot save a null entity");
        }
        synchronized (_entities) {
            if (_stored.containsKey(inEntity)) {
                return;
            }
            if (primaryKeyOf(inEntity) == null) {
                assignGkey(inEntity, Long.valueOf(_nextGkey++));
            }
            _stored.put(inEntity, Boolean.TRUE);
            _entities.add(inEntity);
            setSubType(inEntity);
            // as a kept parent read from the database, it holds its inverse collections, empty when it has no children
            for (String property : new ArrayList<String>(_inverseCollections.values())) {
                java.lang.reflect.Method getter = EntityProperties.findGetter(inEntity.getClass(), property);
                if (getter != null && Collection.class.isAssignableFrom(getter.getReturnType())) {
                    collectionOf(inEntity, property, true);
                }
            }
            if (inEntity instanceof HibernatingEntity) {
                _pendingInserts.add((HibernatingEntity) inEntity);
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("saved " + inEntity);
        }
    }

    /** Sets the sub type the mapping gives the entity's class, when it has none. */
    private void setSubType(Object inEntity) {
        for (Map.Entry<String, String> subType : new ArrayList<Map.Entry<String, String>>(_subTypes.entrySet())) {
            String property = subType.getKey().substring(subType.getKey().lastIndexOf('.') + 1);
            if (subType.getKey().equals(inEntity.getClass().getSimpleName() + "." + property)
                    && EntityProperties.getValue(inEntity, property) == null) {
                EntityProperties.setValue(inEntity, property, subType.getValue());
            }
        }
    }

    /** Sets the entity's key: on the field that holds it now (or the class's own gkey property), or here. */
    static void setPrimaryKeyOf(HibernatingEntity inEntity, Serializable inKey) {
        Serializable current = inEntity.getPrimaryKey();
        if (current != null) {
            for (Class c = inEntity.getClass(); c != null && c != HibernatingEntity.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && f.getName().toLowerCase().endsWith("gkey")) {
                        try {
                            f.setAccessible(true);
                            if (current.equals(f.get(inEntity))) {
                                f.set(inEntity, inKey);
                                return;
                            }
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            inEntity.setStubPrimaryKey(inKey);
        } else if (inKey != null) {
            assignGkey(inEntity, (Long) inKey);
        }
    }

    /** Sets the key on the class's own gkey property (the Long field that getPrimaryKey then returns), or here. */
    private static void assignGkey(Object inEntity, Long inGkey) {
        if (!(inEntity instanceof HibernatingEntity)) {
            return;
        }
        HibernatingEntity entity = (HibernatingEntity) inEntity;
        for (Class c = inEntity.getClass(); c != null && c != HibernatingEntity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == Long.class && !Modifier.isStatic(f.getModifiers())
                        && f.getName().toLowerCase().endsWith("gkey")) {
                    try {
                        f.setAccessible(true);
                        if (f.get(inEntity) == null) {
                            f.set(inEntity, inGkey);
                            if (inGkey.equals(entity.getPrimaryKey())) {
                                return;
                            }
                            f.set(inEntity, null);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        entity.setStubPrimaryKey(inGkey);
    }

    /** Takes the member out of the entity's collection fields. */
    private static void removeFromCollections(Object inEntity, Object inMember) {
        for (Class c = inEntity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !Collection.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Collection held = (Collection) f.get(inEntity);
                    if (held != null && held.stream().anyMatch(m -> m == inMember)) {
                        // a copy without it: the module may be going through the collection it holds, and
                        // removes the member from it itself (its iterator stays valid)
                        Collection copy = held instanceof List ? new ArrayList(held) : new java.util.LinkedHashSet(held);
                        copy.removeIf(m -> m == inMember);
                        if (f.getType().isInstance(copy) && !Modifier.isFinal(f.getModifiers())) {
                            f.set(inEntity, copy);
                        } else {
                            held.removeIf(m -> m == inMember);
                        }
                    }
                } catch (IllegalAccessException | UnsupportedOperationException e) {
                    continue;
                }
            }
        }
    }

    /** Puts the kept child in the collection of the parent each inverse relation links it to now, out of the prior's. */
    private void keepInverseCollections(Object inChild) {
        List<Map.Entry<String, String>> relations;
        synchronized (_inverseCollections) {
            relations = new ArrayList<Map.Entry<String, String>>(_inverseCollections.entrySet());
        }
        for (Map.Entry<String, String> relation : relations) {
            int dot = relation.getKey().lastIndexOf('.');
            if (!_stored.containsKey(inChild) || !isOfEntityName(inChild, relation.getKey().substring(0, dot))) {
                continue;
            }
            Object parent = EntityProperties.getValue(inChild, relation.getKey().substring(dot + 1));
            Map<String, Object> linked = _inverseParents.get(inChild);
            if (linked == null) {
                linked = new java.util.HashMap<String, Object>();
                _inverseParents.put(inChild, linked);
            }
            if (linked.containsKey(relation.getKey()) && linked.get(relation.getKey()) == parent) {
                continue;
            }
            Object prior = linked.put(relation.getKey(), parent);
            Collection priorHeld = prior == null ? null : collectionOf(prior, relation.getValue(), false);
            if (priorHeld != null) {
                removeByIdentity(priorHeld, inChild);
            }
            if (parent != null) {
                Collection held = collectionOf(parent, relation.getValue(), true);
                if (!containsByIdentity(held, inChild)) {
                    held.add(inChild);
                }
            }
        }
    }

    /**
     * The delete rules (validateDeletion) of the children that a delete of the entity is carried to (the members of
     * its inverse collections, and theirs in turn): the first refusal, or null.
     */
    public com.talbero.framework.util.BizViolation validateChildrenDeletion(Object inEntity) {
        for (Object child : children(inEntity)) {
            com.talbero.framework.util.BizViolation bv = child instanceof HibernatingEntity ? ((HibernatingEntity) child).validateDeletion() : null;
            if (bv == null) {
                bv = validateChildrenDeletion(child);
            }
            if (bv != null) {
                return bv;
            }
        }
        return null;
    }

    /** The kept members of the entity's inverse collections. */
    private List<Object> children(Object inEntity) {
        List<Object> children = new ArrayList<Object>();
        for (String property : new HashSet<String>(_inverseCollections.values())) {
            java.lang.reflect.Method getter = EntityProperties.findGetter(inEntity.getClass(), property);
            Collection held = getter != null && Collection.class.isAssignableFrom(getter.getReturnType()) ? collectionOf(inEntity, property, false) : null;
            if (held != null) {
                for (Object child : new ArrayList<Object>(held)) {
                    if (_stored.containsKey(child)) {
                        children.add(child);
                    }
                }
            }
        }
        return children;
    }

    /** The parents' inverse collections that hold the kept child now. */
    private List<Collection> inverseCollectionsHolding(Object inChild) {
        List<Collection> holding = new ArrayList<Collection>();
        Map<String, Object> linked = _inverseParents.get(inChild);
        if (linked != null) {
            for (Map.Entry<String, Object> link : new ArrayList<Map.Entry<String, Object>>(linked.entrySet())) {
                Collection held = link.getValue() == null ? null : collectionOf(link.getValue(), _inverseCollections.get(link.getKey()), false);
                if (held != null && containsByIdentity(held, inChild)) {
                    holding.add(held);
                }
            }
        }
        return holding;
    }

    /** The parent's collection property; a new empty one set on it when it has none and one is asked for. */
    private static Collection collectionOf(Object inParent, String inProperty, boolean inCreate) {
        java.lang.reflect.Method getter = EntityProperties.findGetter(inParent.getClass(), inProperty);
        if (getter == null) {
            throw new IllegalArgumentException("No collection " + inProperty + " on " + inParent.getClass().getName());
        }
        try {
            Collection held = (Collection) getter.invoke(inParent);
            if (held == null && inCreate) {
                held = List.class.isAssignableFrom(getter.getReturnType()) ? new ArrayList<Object>() : new java.util.LinkedHashSet<Object>();
                EntityProperties.setValue(inParent, inProperty, held);
            }
            return held;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + inProperty + " of " + inParent, e);
        }
    }

    /** Whether the collection holds the member itself (a kept entity's hash may have changed with its key). */
    private static boolean containsByIdentity(Collection inHeld, Object inMember) {
        for (Object held : inHeld) {
            if (held == inMember) {
                return true;
            }
        }
        return false;
    }

    /** Takes the member itself out of the collection. */
    private static void removeByIdentity(Collection inHeld, Object inMember) {
        for (java.util.Iterator it = inHeld.iterator(); it.hasNext(); ) {
            if (it.next() == inMember) {
                it.remove();
            }
        }
    }

    /** The changes a new entity brings: each of its set fields (but its collections), from null to its value. */
    private static com.talbero.framework.portal.FieldChanges insertChanges(Object inEntity) {
        com.talbero.framework.portal.FieldChanges changes = new com.talbero.framework.portal.FieldChanges();
        for (Class c = inEntity.getClass(); c != null && c != HibernatingEntity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Collection.class.isAssignableFrom(f.getType()) || Map.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(inEntity);
                    if (value != null) {
                        changes.setFieldChange(com.talbero.framework.metafields.MetafieldIdFactory.valueOf(f.getName()), null, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return changes;
    }

    /**
     * What the store holds now (its entities, their fields and the contents of their collections), for a unit of
     * work to put back with rollback when it fails.
     */
    public Object getState() {
        synchronized (_entities) {
            Map<Object, Map<Field, Object>> fields = new IdentityHashMap<Object, Map<Field, Object>>();
            for (Object e : _entities) {
                Map<Field, Object> values = new LinkedHashMap<Field, Object>();
                for (Class c = e.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(f.getModifiers())) {
                            try {
                                f.setAccessible(true);
                                Object value = f.get(e);
                                values.put(f, value instanceof Collection ? new Object[]{value, new ArrayList<Object>((Collection) value)}
                                        : value instanceof Map ? new Object[]{value, new LinkedHashMap<Object, Object>((Map) value)} : value);
                            } catch (IllegalAccessException ex) {
                                throw new IllegalStateException(ex);
                            }
                        }
                    }
                }
                fields.put(e, values);
            }
            Map<Object, Map<String, Object>> parents = new IdentityHashMap<Object, Map<String, Object>>();
            for (Map.Entry<Object, Map<String, Object>> p : _inverseParents.entrySet()) {
                parents.put(p.getKey(), new java.util.HashMap<String, Object>(p.getValue()));
            }
            return new Object[]{new ArrayList<Object>(_entities), fields, new ArrayList<HibernatingEntity>(_pendingInserts), parents};
        }
    }

    /** Puts back what the store held (getState): the entities saved since are gone, the others as they were. */
    public void rollback(Object inState) {
        Object[] state = (Object[]) inState;
        Map<Object, Map<Field, Object>> fields = (Map<Object, Map<Field, Object>>) state[1];
        synchronized (_entities) {
            _entities.clear();
            _entities.addAll((List<Object>) state[0]);
            _stored.clear();
            for (Object e : _entities) {
                _stored.put(e, Boolean.TRUE);
            }
            _pendingInserts.clear();
            _pendingInserts.addAll((List<HibernatingEntity>) state[2]);
            _inverseParents.clear();
            _inverseParents.putAll((Map<Object, Map<String, Object>>) state[3]);
            // the fields first (a collection's members hash by them), then the collections' contents
            for (int pass = 0; pass < 2; pass++) {
                for (Map.Entry<Object, Map<Field, Object>> e : fields.entrySet()) {
                    for (Map.Entry<Field, Object> f : e.getValue().entrySet()) {
                        Object value = f.getValue() instanceof Object[] ? ((Object[]) f.getValue())[0] : f.getValue();
                        try {
                            if (pass == 0 && !Modifier.isFinal(f.getKey().getModifiers())) {
                                f.getKey().set(e.getKey(), value);
                            } else if (pass == 1 && value instanceof Collection) {
                                ((Collection) value).clear();
                                ((Collection) value).addAll((Collection) ((Object[]) f.getValue())[1]);
                            } else if (pass == 1 && value instanceof Map) {
                                ((Map) value).clear();
                                ((Map) value).putAll((Map) ((Object[]) f.getValue())[1]);
                            }
                        } catch (IllegalAccessException | UnsupportedOperationException ex) {
                            continue;
                        }
                    }
                }
            }
        }
    }

    /** Keeps the unsaved entities held in the entity's collection fields. */
    private void cascade(Object inEntity) {
        for (Class c = inEntity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !Collection.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Collection held = (Collection) f.get(inEntity);
                    if (held == null) {
                        continue;
                    }
                    for (Object member : new ArrayList<Object>(held)) {
                        if (member instanceof HibernatingEntity && !_stored.containsKey(member)) {
                            save(member);
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
