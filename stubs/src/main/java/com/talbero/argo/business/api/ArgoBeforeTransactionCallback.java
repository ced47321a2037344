/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

/**
 * Changes to entities of one class, each given by its key, applied when the unit of work that registered them ends
 * (see ArgoUtils.registerArgoTransactionCallback): each entity is updated as the CRUD path updates it.
 */
public class ArgoBeforeTransactionCallback implements Runnable {

    private final Class _entityClass;
    private final java.util.Map<? extends java.io.Serializable, com.talbero.framework.portal.FieldChanges> _changesByKey;

    public ArgoBeforeTransactionCallback(Class inEntityClass, java.util.Map<? extends java.io.Serializable, com.talbero.framework.portal.FieldChanges> inChangesByKey) {
        _entityClass = inEntityClass;
        _changesByKey = inChangesByKey;
    }

    /** Updates each kept entity with its changes; a rule broken fails the unit of work. */
    public void run() {
        com.talbero.framework.persistence.Persister persister = new com.talbero.framework.persistence.Persister();
        for (java.util.Map.Entry<? extends java.io.Serializable, com.talbero.framework.portal.FieldChanges> e : _changesByKey.entrySet()) {
            Object entity = com.talbero.framework.persistence.HibernateApi.getInstance().load(_entityClass, e.getKey());
            try {
                persister.updateEntity(entity, e.getValue());
            } catch (com.talbero.framework.util.BizViolation bv) {
                throw com.talbero.framework.util.BizFailure.wrap(bv);
            }
        }
    }
}
