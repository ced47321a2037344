/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

import com.talbero.framework.persistence.EntityProperties;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.Persister;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The host's generic create, update, delete and query of stored entities by entity name (the "crudBizDelegate"
 * bean; its processCrud is the "processCrud" API). Creating needs the entity's class: the entityClasses
 * setting maps entity names to class names.
 */
public class CrudBizDelegate {

    private final Map<String, String> _entityClasses = new HashMap<String, String>();

    public void setEntityClasses(Map<String, String> inEntityClasses) {
        _entityClasses.putAll(inEntityClasses);
        com.talbero.framework.persistence.HibernateApi.getInstance().addMappedClasses(inEntityClasses.values());
    }

    public BizResponse requestCreate(UserContext inUserContext, String inEntityName, Serializable inParentKey, FieldChanges inChanges) {
        return run(inUserContext, new CrudOperation(inParentKey, CrudOperation.TASK_CREATE, inEntityName, inChanges, null));
    }

    public BizResponse requestUpdate(UserContext inUserContext, String inEntityName, Serializable inKey, FieldChanges inChanges) {
        return run(inUserContext, new CrudOperation(null, CrudOperation.TASK_UPDATE, inEntityName, inChanges, new Serializable[]{inKey}));
    }

    public BizResponse requestDelete(UserContext inUserContext, final String inEntityName, final Serializable inKey) {
        final BizResponse response = new BizResponse();
        MessageCollector mc = new PersistenceTemplate(inUserContext).invokeRunnable(new Runnable() {
            public void run() {
                try {
                    persister().deleteEntity(find(inEntityName, inKey));
                } catch (com.talbero.framework.util.BizViolation bv) {
                    throw com.talbero.framework.util.BizFailure.wrap(bv);
                }
            }
        });
        copyMessages(mc, response);
        return response;
    }

    /** The values of the query's fields, as the response's query result. */
    public BizResponse processQuery(RequestContext inContext, DomainQuery inDq) {
        BizResponse response = new BizResponse();
        response.setQueryResult(HibernateApi.getInstance().findValuesByDomainQuery(inDq));
        return response;
    }

    /** The "processCrud" API: runs each CRUD operation of the request (create, or update of its keys). */
    public void processCrud(BizRequest inRequest, BizResponse inOutResponse) throws BizViolation {
        for (Iterator it = inRequest.getCrudOperationIterator(); it.hasNext(); ) {
            CrudOperation co = (CrudOperation) it.next();
            if (co.getPrimaryKeys() == null || co.getPrimaryKeys().length == 0) {
                HibernatingEntity entity = newEntity(co.getClassName());
                if (co.getParentKey() != null) {
                    linkToParent(entity, co.getParentKey());
                }
                entity.applyFieldChanges(co.getFieldChanges());
                persister().persistEntity(entity);
                CrudResult result = new CrudResult();
                result.setNewInstanceKey(entity.getPrimaryKey());
                inOutResponse.addCrudResult(result);
            } else {
                for (Serializable key : co.getPrimaryKeys()) {
                    persister().updateEntity(find(co.getClassName(), key), co.getFieldChanges());
                }
            }
        }
    }

    /** A child created under a parent is linked to it: its property of the parent's entity type is set to the parent. */
    private static void linkToParent(HibernatingEntity inChild, Serializable inParentKey) {
        Object parent = HibernateApi.getInstance().get(HibernatingEntity.class, inParentKey);
        for (Class c = inChild.getClass(); parent != null && c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                Class[] types = m.getParameterTypes();
                if (m.getName().startsWith("set") && types.length == 1 && types[0] != HibernatingEntity.class
                        && HibernatingEntity.class.isAssignableFrom(types[0]) && types[0].isInstance(parent)) {
                    EntityProperties.setValue(inChild, Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4), parent);
                    return;
                }
            }
        }
    }

    private BizResponse run(UserContext inUserContext, CrudOperation inOperation) {
        final BizRequest request = new BizRequest(inUserContext);
        request.addCrudOperation(inOperation);
        final BizResponse response = new BizResponse();
        MessageCollector mc = new PersistenceTemplate(inUserContext).invokeRunnable(new Runnable() {
            public void run() {
                try {
                    processCrud(request, response);
                } catch (BizViolation e) {
                    throw BizFailure.wrap(e);
                }
            }
        });
        copyMessages(mc, response);
        return response;
    }

    private static void copyMessages(MessageCollector inFrom, BizResponse inTo) {
        for (Object message : inFrom.getMessages()) {
            inTo.appendMessage((UserMessage) message);
        }
    }

    private static Persister persister() {
        return (Persister) Roastery.getBean("persister");
    }

    private static HibernatingEntity find(String inEntityName, Serializable inKey) {
        HibernatingEntity entity = (HibernatingEntity) persister().loadEntity(inEntityName, inKey);
        if (entity == null) {
            throw BizFailure.create("no " + inEntityName + " with key " + inKey);
        }
        return entity;
    }

    private HibernatingEntity newEntity(String inEntityName) {
        String className = _entityClasses.get(inEntityName);
        if (className == null) {
            throw BizFailure.create("no entity class known for " + inEntityName);
        }
        try {
            return (HibernatingEntity) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw BizFailure.wrap(e);
        }
    }
}
