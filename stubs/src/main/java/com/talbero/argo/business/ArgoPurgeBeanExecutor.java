/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Purges one entity, as the purge job does: with the thread's data source PURGE_JOB, the entity (found by its
 * entity name and gkey), when its delete rules and its children's allow it, is archived first when it is
 * archivable and its setting says so, then deleted (its children with it). A
 * failure is not thrown: it is put in the failures map (what failed, with the gkey).
 */
public class ArgoPurgeBeanExecutor implements Callable<Object> {

    private final String _entityName;
    private final UserContext _userContext;
    private final Serializable _gkey;
    private final Map<String, Long> _failures;

    public ArgoPurgeBeanExecutor(String inEntityName, UserContext inUserContext, Object inJobContext, Serializable inGkey,
                                 Map<String, Long> inFailures) {
        _entityName = inEntityName;
        _userContext = inUserContext;
        _gkey = inGkey;
        _failures = inFailures;
    }

    public Object call() {
        DataSourceEnum before = ContextHelper.getThreadDataSource();
        ContextHelper.setThreadDataSource(DataSourceEnum.PURGE_JOB);
        try {
            HibernateApi api = HibernateApi.getInstance();
            List found = api.findEntitiesByDomainQuery(QueryUtils.createDomainQuery(_entityName).addDqPredicate(PredicateFactory.pkEq(_gkey)));
            for (Object entity : found) {
                if (entity instanceof HibernatingEntity) {
                    BizViolation bv = ((HibernatingEntity) entity).validateDeletion();
                    if (bv == null) {
                        // the purge deletes the entity's children with it: their delete rules are asked too
                        bv = api.validateChildrenDeletion(entity);
                    }
                    if (bv != null) {
                        throw bv;
                    }
                }
                if (entity instanceof IArchiveable && ((IArchiveable) entity).doArchive()) {
                    api.save(ArgoDatabasePurgeBean.cloneArchiveObject(entity));
                }
                api.delete(entity);
            }
        } catch (Exception e) {
            _failures.put(_entityName + " " + _gkey + " (" + _userContext + "): " + e, _gkey instanceof Long ? (Long) _gkey : null);
        } finally {
            ContextHelper.setThreadDataSource(before);
        }
        return null;
    }
}
