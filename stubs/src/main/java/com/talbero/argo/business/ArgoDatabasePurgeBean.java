/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business;

import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.persistence.IArchiveLifeCycle;
import com.talbero.framework.persistence.HibernatingEntity;

public class ArgoDatabasePurgeBean {

    /**
     * What the purge looks at: entity name to "dateField ArgoConfigConstant", the date that ages the entity
     * and the setting that holds its days to retain.
     */
    private java.util.Map<String, String> _purgeRules = new java.util.LinkedHashMap<String, String>();

    public void setPurgeRules(java.util.Map<String, String> inPurgeRules) {
        _purgeRules = inPurgeRules;
    }

    /**
     * Purges (see ArgoPurgeBeanExecutor) every stored entity of each rule whose date is older than its days to
     * retain, as the user sees the settings. Returns what failed (what, gkey).
     */
    public java.util.Map<String, Long> purgeDatabaseWithoutJobContext(com.talbero.framework.portal.UserContext inUserContext,
                                                                      Object inJobContext, Object inParms) throws Exception {
        java.util.Map<String, Long> failures = new java.util.LinkedHashMap<String, Long>();
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        for (java.util.Map.Entry<String, String> rule : _purgeRules.entrySet()) {
            String[] parts = rule.getValue().trim().split("\\s+");
            com.talbero.framework.configuration.LongConfig days =
                    (com.talbero.framework.configuration.LongConfig) com.talbero.argo.ArgoConfig.class.getField(parts[1]).get(null);
            java.util.Date cutoff = new java.util.Date(System.currentTimeMillis() - 86400000L * days.getValue(inUserContext));
            for (Object entity : api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery(rule.getKey())
                    .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.lt(
                            com.talbero.framework.metafields.MetafieldIdFactory.valueOf(parts[0]), cutoff)))) {
                new ArgoPurgeBeanExecutor(rule.getKey(), inUserContext, inJobContext,
                        com.talbero.framework.persistence.HibernateApi.primaryKeyOf(entity), failures).call();
            }
        }
        return failures;
    }

    /**
     * A new archived copy of the live entity: an instance of its archive class, filled from it by onArchive.
     */
    public static Object cloneArchiveObject(Object inEntity) {
        Object copy;
        try {
            copy = ((IArchiveable) inEntity).getArchiveClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot make the archive copy of " + inEntity, e);
        }
        if (copy instanceof IArchiveLifeCycle) {
            ((IArchiveLifeCycle) copy).onArchive((HibernatingEntity) inEntity);
        }
        return copy;
    }
}
