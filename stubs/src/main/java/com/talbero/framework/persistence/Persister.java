/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.persistence;

import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.portal.FieldChanges;

import java.io.Serializable;

/**
 * Loads, stores, changes and deletes entities named by their entity name, through the in-memory HibernateApi.
 */
public class Persister {

    /** The kept entity of the entity name with the key, or null. */
    public Object loadEntity(String inEntityName, Serializable inGkey) {
        if (inGkey == null) {
            return null;
        }
        // a key given as its text (as a request parameter carries it) is the Long key it names
        if (inGkey instanceof String && ((String) inGkey).matches("-?\\d+")) {
            inGkey = Long.valueOf((String) inGkey);
        }
        DomainQuery dq = new DomainQuery(inEntityName).addDqPredicate(PredicateFactory.pkEq(inGkey));
        return HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /** Keeps the new entity; its insert rules (preProcessInsert) run at the flush that ends the unit of work. */
    public void persistEntity(Object inEntity) {
        markUserCrudRequest();
        HibernateApi.getInstance().save(inEntity);
    }

    /**
     * The CRUD update: the changes are applied, then validated (as the entity itself says, seeing its new values, as
     * the host validates at the flush). Then the entity's update rules run (preProcessUpdate) and the more changes
     * they give are applied too; the entity is kept. A refused change, or one whose rules throw, is undone (the prior
     * values set back) and the violation or failure thrown.
     */
    public void updateEntity(Object inEntity, FieldChanges inChanges) throws BizViolation {
        markUserCrudRequest();
        HibernatingEntity entity = (HibernatingEntity) inEntity;
        FieldChanges prior = new FieldChanges();
        if (inChanges != null) {
            for (java.util.Iterator it = inChanges.getIterator(); it.hasNext();) {
                com.talbero.framework.portal.FieldChange fc = (com.talbero.framework.portal.FieldChange) it.next();
                prior.setFieldChange(fc.getMetafieldId(), entity.getFieldValue(fc.getMetafieldId()));
            }
        }
        try {
            entity.applyFieldChanges(inChanges);
            // the rules see the values set (the entities the form's keys name), from the prior ones
            FieldChanges changes = new FieldChanges();
            for (java.util.Iterator it = prior.getIterator(); it.hasNext();) {
                com.talbero.framework.portal.FieldChange fc = (com.talbero.framework.portal.FieldChange) it.next();
                changes.setFieldChange(fc.getMetafieldId(), fc.getNewValue(), entity.getFieldValue(fc.getMetafieldId()));
            }
            BizViolation bv = entity.validateChanges(changes);
            if (bv != null) {
                throw bv;
            }
            FieldChanges more = new FieldChanges();
            entity.preProcessUpdate(changes, more);
            entity.applyFieldChanges(more);
        } catch (BizViolation | RuntimeException e) {
            entity.applyFieldChanges(prior);
            throw e;
        }
        HibernateApi.getInstance().saveOrUpdate(entity);
    }

    /** The CRUD delete: refused (the violation thrown) when the entity's deletion rules say no. */
    public void deleteEntity(Object inEntity) throws BizViolation {
        markUserCrudRequest();
        if (inEntity instanceof HibernatingEntity) {
            BizViolation bv = ((HibernatingEntity) inEntity).validateDeletion();
            if (bv != null) {
                throw bv;
            }
        }
        HibernateApi.getInstance().delete(inEntity);
    }

    /** The running unit of work is a CRUD request (the entity rules that only run for one then run). */
    private static void markUserCrudRequest() {
        com.talbero.framework.util.TransactionParms parms = com.talbero.framework.util.TransactionParms.getBoundParms();
        if (parms != null) {
            parms.markUserCrudRequest();
        }
    }
}
