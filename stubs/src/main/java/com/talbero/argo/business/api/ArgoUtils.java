/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class ArgoUtils {

    /** The statuses of a service order that is still to be worked: new or in progress. */
    public static final java.util.List<com.talbero.argo.business.atoms.ServiceOrderStatusEnum> ACTIVE_SRV_ORD_STATUSES =
            java.util.Collections.unmodifiableList(java.util.Arrays.asList(
                    com.talbero.argo.business.atoms.ServiceOrderStatusEnum.NEW, com.talbero.argo.business.atoms.ServiceOrderStatusEnum.INPROGRESS));

    /** Deletes the entity from the store; a null entity is left alone. */
    /** The keys as Longs (null stays null). */
    public static Long[] convertSerializableArrayToLongArray(java.io.Serializable[] inKeys) {
        if (inKeys == null) {
            return null;
        }
        Long[] keys = new Long[inKeys.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = inKeys[i] == null ? null : (inKeys[i] instanceof Long ? (Long) inKeys[i] : Long.valueOf(inKeys[i].toString()));
        }
        return keys;
    }

    /** The changes of the flex fields whose ids start with the prefix (e.g. "unitFlex"). */
    public static java.util.List<com.talbero.framework.portal.FieldChange> getFlexFieldChanges(com.talbero.framework.portal.FieldChanges inChanges, String inPrefix) {
        java.util.List<com.talbero.framework.portal.FieldChange> flex = new java.util.ArrayList<com.talbero.framework.portal.FieldChange>();
        if (inChanges != null) {
            for (java.util.Iterator it = inChanges.getIterator(); it.hasNext();) {
                com.talbero.framework.portal.FieldChange fc = (com.talbero.framework.portal.FieldChange) it.next();
                if (fc.getMetafieldId().getFieldId().startsWith(inPrefix)) {
                    flex.add(fc);
                }
            }
        }
        return flex;
    }

    public static void carefulDelete(Object inEntity) {
        if (inEntity != null) {
            com.talbero.framework.persistence.HibernateApi.getInstance().delete(inEntity);
        }
    }

    /** The current time. */
    public static java.util.Date timeNow() {
        return new java.util.Date();
    }

    /** The current time in milliseconds. */
    public static long timeNowMillis() {
        return System.currentTimeMillis();
    }


    private static final ThreadLocal<Boolean> SYSTEM_INTERNAL_UPDATE = new ThreadLocal<Boolean>();

    /** Marks the thread's following updates as made by the system itself (not by a user); returns whether they already were. */
    public static Object markSystemInternalUpdateInProgress() {
        Boolean was = Boolean.TRUE.equals(SYSTEM_INTERNAL_UPDATE.get());
        SYSTEM_INTERNAL_UPDATE.set(Boolean.TRUE);
        return was;
    }


    public static boolean isEmpty(String inString) {
        return inString == null || inString.trim().length() == 0;
    }

    /** Whether the phase is one of the phases. */
    public static boolean isInSet(com.talbero.argo.business.atoms.CarrierVisitPhaseEnum inCarrierVisitPhaseEnum, com.talbero.argo.business.atoms.CarrierVisitPhaseEnum[] inCarrierVisitPhaseEnumArray) {
        return inCarrierVisitPhaseEnum != null && inCarrierVisitPhaseEnumArray != null
                && java.util.Arrays.asList(inCarrierVisitPhaseEnumArray).contains(inCarrierVisitPhaseEnum);
    }


    /** The values as text, joined by the separator (in the collection's order). */
    public static String createStringFromSetValues(java.util.Collection inValues, String inSeparator) {
        StringBuilder sb = new StringBuilder();
        if (inValues != null) {
            for (Object value : inValues) {
                if (sb.length() > 0) {
                    sb.append(inSeparator);
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Adds a violation to the chain when the change of the field was made from a value that is no longer the stored
     * one (the entity of the name and key was changed by someone else meanwhile).
     */
    public static com.talbero.framework.util.BizViolation checkStalenessByDirtyCheckForSameValue(com.talbero.framework.util.BizViolation inBv,
            com.talbero.framework.portal.FieldChanges inChanges, String inEntityName, com.talbero.framework.metafields.MetafieldId inFieldId,
            com.talbero.framework.metafields.MetafieldId inPkFieldId, java.io.Serializable inPrimaryKey, String inNaturalKey) {
        com.talbero.framework.portal.FieldChange fc = inChanges == null ? null : inChanges.getFieldChange(inFieldId);
        if (fc == null || fc.getPriorValue() == null || inPrimaryKey == null) {
            return inBv;
        }
        Object stored = com.talbero.framework.persistence.HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                com.talbero.framework.portal.QueryUtils.createDomainQuery(inEntityName)
                        .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(inPkFieldId, inPrimaryKey)));
        if (stored == null) {
            return inBv;
        }
        Object storedValue = com.talbero.framework.persistence.EntityProperties.getValue(stored, inFieldId.getFieldId());
        if (com.talbero.framework.portal.query.QueryValues.equal(storedValue, fc.getPriorValue())) {
            return inBv;
        }
        return com.talbero.framework.util.BizViolation.createFieldViolation(com.talbero.argo.ArgoPropertyKeys.ERRKEY_FIELD_UPDATE_STALE, null,
                inFieldId, inEntityName, inNaturalKey, inFieldId.getFieldId(), fc.getPriorValue(), storedValue).appendToChain(inBv);
    }

    /**
     * Registers work to run before the running unit of work ends (when none runs, it runs now).
     */
    public static void registerArgoTransactionCallback(ArgoBeforeTransactionCallback inCallback) {
        com.talbero.framework.util.TransactionParms parms = com.talbero.framework.util.TransactionParms.getBoundParms();
        if (parms == null) {
            inCallback.run();
        } else {
            parms.addBeforeCompletion(inCallback);
        }
    }

    /** The kinds of things the dynamic-create setting lets be created on the fly (e.g. "CONTAINER"). */
    public static java.util.Set<String> getDynamicCreateAsSet(String[] inSettings) {
        java.util.Set<String> kinds = new java.util.HashSet<String>();
        for (String setting : inSettings) {
            if (setting != null) {
                kinds.add(setting.trim().toUpperCase());
            }
        }
        return kinds;
    }

    /**
     * The entity seen as the given class: itself when it is one already, else the entity of that class stored under
     * the same key (null when there is none).
     */
    public static Object reloadProxy(Object inEntity, Class inClass) {
        if (inEntity == null || inClass.isInstance(inEntity)) {
            return inEntity;
        }
        java.io.Serializable key = ((com.talbero.framework.persistence.HibernatingEntity) inEntity).getPrimaryKey();
        return com.talbero.framework.persistence.HibernateApi.getInstance().get(inClass, key);
    }
}
