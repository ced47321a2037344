/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business;

import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.persistence.IArchiveLifeCycle;
import com.talbero.framework.persistence.HibernatingEntity;

public class ArgoDatabasePurgeBean {

    /**
     * What the purge looks at: entity name to "dateField ArgoConfigConstant [createdDateField]", the date that ages
     * the entity and the setting that holds its days to retain; an archived copy names its created date third, which
     * ages it instead of its archive date when ARCHIVE_PURGE_BASED_ON_DATE is PURGE_CREATED_DATE.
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
                                                                      Object inJobContext, Object inParms) {
        java.util.Map<String, Long> failures = new java.util.LinkedHashMap<String, Long>();
        com.talbero.framework.persistence.HibernateApi api = com.talbero.framework.persistence.HibernateApi.getInstance();
        for (java.util.Map.Entry<String, String> rule : _purgeRules.entrySet()) {
            String[] parts = rule.getValue().trim().split("\\s+");
            com.talbero.framework.configuration.LongConfig days;
            try {
                days = (com.talbero.framework.configuration.LongConfig) com.talbero.argo.ArgoConfig.class.getField(parts[1]).get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No setting " + parts[1] + " for the purge of " + rule.getKey(), e);
            }
            java.util.Date cutoff = new java.util.Date(System.currentTimeMillis() - 86400000L * days.getValue(inUserContext));
            String dateField = parts.length > 2
                    && com.talbero.argo.ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE.isSetTo("PURGE_CREATED_DATE", inUserContext) ? parts[2] : parts[0];
            for (Object entity : api.findEntitiesByDomainQuery(com.talbero.framework.portal.QueryUtils.createDomainQuery(rule.getKey())
                    .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.lt(
                            com.talbero.framework.metafields.MetafieldIdFactory.valueOf(dateField), cutoff)))) {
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
        copyIntoArchiveSetters(inEntity, copy);
        if (copy instanceof IArchiveLifeCycle) {
            ((IArchiveLifeCycle) copy).onArchive((HibernatingEntity) inEntity);
        }
        return copy;
    }

    /**
     * Each value of the live entity (getX) that the archive class takes (setArX) is handed to it, but none that is
     * empty; its key goes to the archive's setArXOriginalGkey.
     */
    private static void copyIntoArchiveSetters(Object inEntity, Object inCopy) {
        for (java.lang.reflect.Method setter : inCopy.getClass().getMethods()) {
            String name = setter.getName();
            if (!name.startsWith("setAr") || name.length() < 6 || setter.getParameterTypes().length != 1) {
                continue;
            }
            if (name.endsWith("OriginalGkey") && setter.getParameterTypes()[0].isInstance(com.talbero.framework.persistence.HibernateApi.primaryKeyOf(inEntity))) {
                try {
                    setter.invoke(inCopy, com.talbero.framework.persistence.HibernateApi.primaryKeyOf(inEntity));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot archive the key of " + inEntity, e);
                }
                continue;
            }
            java.lang.reflect.Method getter;
            try {
                getter = inEntity.getClass().getMethod("get" + name.substring(5));
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                Object value = getter.invoke(inEntity);
                if (name.endsWith("Gkey") && value != null && value.equals(com.talbero.framework.persistence.HibernateApi.primaryKeyOf(inEntity))) {
                    continue; // the archived copy gets a key of its own
                }
                if (value != null && setter.getParameterTypes()[0].isInstance(value)) { // an empty value leaves the copy's as it is
                    setter.invoke(inCopy, value);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot archive " + name.substring(5) + " of " + inEntity, e);
            }
        }
    }
}
