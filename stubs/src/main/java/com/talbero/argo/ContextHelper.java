/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.scope.ScopeCoordinates;

/**
 * What the current thread works with: its user context.
 */
public class ContextHelper {

    private static final ThreadLocal<UserContext> USER_CONTEXT = new ThreadLocal<UserContext>();
    private static final ThreadLocal<com.talbero.argo.business.atoms.DataSourceEnum> DATA_SOURCE = new ThreadLocal<com.talbero.argo.business.atoms.DataSourceEnum>();

    private ContextHelper() {
    }

    public static UserContext getThreadUserContext() {
        return USER_CONTEXT.get();
    }

    /**
     * The system user working in the scope of one operator (ScopeEnum.OPERATOR) or one complex of it
     * (ScopeEnum.COMPLEX), given by its key.
     */
    public static UserContext getSystemUserContextForScope(com.talbero.argo.business.atoms.ScopeEnum inScope, java.io.Serializable inKey) {
        java.io.Serializable[] coords;
        if (com.talbero.argo.business.atoms.ScopeEnum.COMPLEX.equals(inScope)) {
            com.talbero.argo.business.model.Complex cpx = (com.talbero.argo.business.model.Complex)
                    com.talbero.framework.persistence.HibernateApi.getInstance().load(com.talbero.argo.business.model.Complex.class, inKey);
            coords = new java.io.Serializable[]{cpx.getCpxOperator() == null ? null : cpx.getCpxOperator().getPrimaryKey(), inKey};
        } else {
            coords = new java.io.Serializable[]{inKey};
        }
        return com.talbero.framework.portal.context.UserContextUtils.getSystemUserContext(new com.talbero.framework.util.scope.ScopeCoordinates(coords));
    }

    public static void setThreadUserContext(UserContext inUserContext) {
        USER_CONTEXT.set(inUserContext);
    }

    /** Sets where the thread's changes come from (a user, an EDI posting, a job...). */
    public static void setThreadDataSource(com.talbero.argo.business.atoms.DataSourceEnum inDataSourceEnum) {
        DATA_SOURCE.set(inDataSourceEnum);
    }


    /** The time zone the thread's user works in: that of its facility (null when it works at none, or it has none). */
    public static java.util.TimeZone getThreadUserTimezone() {
        com.talbero.argo.business.model.Facility facility = getThreadFacility();
        return facility == null ? null : facility.getTimeZone();
    }


    /** The complex of the thread user's scope (level 2), or null above it. */
    public static com.talbero.argo.business.model.Complex getThreadComplex() {
        return (com.talbero.argo.business.model.Complex) loadScopeLevel(com.talbero.argo.business.model.Complex.class, ScopeCoordinates.SCOPE_LEVEL_2);
    }

    /** The gkey of the complex of the request's user scope (level 2), or null above it. */
    public static java.io.Serializable getComplexKey(com.talbero.framework.presentation.context.RequestContext inContext) {
        UserContext uc = inContext.getUserContext();
        if (uc == null || uc.getScopeCoordinate() == null || !uc.getScopeCoordinate().isValidScopeLevel(ScopeCoordinates.SCOPE_LEVEL_2)) {
            return null;
        }
        return uc.getScopeCoordinate().getScopeLevelCoord(ScopeCoordinates.SCOPE_LEVEL_2);
    }

    /** The operator of the thread user's scope (level 1), or null for the global scope. */
    public static com.talbero.argo.business.model.Operator getThreadOperator() {
        return (com.talbero.argo.business.model.Operator) loadScopeLevel(com.talbero.argo.business.model.Operator.class, ScopeCoordinates.SCOPE_LEVEL_1);
    }

    /** The yard of the thread user's scope (level 4), or null above it. */
    public static com.talbero.argo.business.model.Yard getThreadYard() {
        return (com.talbero.argo.business.model.Yard) loadScopeLevel(com.talbero.argo.business.model.Yard.class, ScopeCoordinates.SCOPE_LEVEL_4);
    }

    private static Object loadScopeLevel(Class inClass, int inLevel) {
        UserContext uc = getThreadUserContext();
        if (uc == null || uc.getScopeCoordinate() == null) {
            return null;
        }
        return com.talbero.framework.persistence.HibernateApi.getInstance().get(inClass, uc.getScopeCoordinate().getScopeLevelCoord(inLevel));
    }


    /** The EDI posting running on this thread (bound by the host's EDI layer while it posts), or null. */
    public static com.talbero.argo.business.model.EdiPostingContext getThreadEdiPostingContext() {
        return EDI_POSTING_CONTEXT.get();
    }

    public static void setThreadEdiPostingContext(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext) {
        EDI_POSTING_CONTEXT.set(inEdiPostingContext);
    }

    private static final ThreadLocal<com.talbero.argo.business.model.EdiPostingContext> EDI_POSTING_CONTEXT =
            new ThreadLocal<com.talbero.argo.business.model.EdiPostingContext>();


    /** Where the thread's changes come from; a user at the screen when nothing else was set. */
    public static com.talbero.argo.business.atoms.DataSourceEnum getThreadDataSource() {
        com.talbero.argo.business.atoms.DataSourceEnum source = DATA_SOURCE.get();
        return source == null ? com.talbero.argo.business.atoms.DataSourceEnum.USER_LCL : source;
    }


    /** The facility of the thread user's scope (level 3), or null above it. */
    /** The gkey of the thread's facility, or null when it works at none. */
    public static java.io.Serializable getThreadFacilityKey() {
        com.talbero.argo.business.model.Facility facility = getThreadFacility();
        return facility == null ? null : facility.getFcyGkey();
    }

    public static com.talbero.argo.business.model.Facility getThreadFacility() {
        return (com.talbero.argo.business.model.Facility) loadScopeLevel(com.talbero.argo.business.model.Facility.class, ScopeCoordinates.SCOPE_LEVEL_3);
    }


    /** The number of the EDI batch being posted on this thread (bound by the host's EDI layer), or null. */
    public static Long getThreadEdiBatchNbr() {
        return EDI_BATCH_NBR.get();
    }

    public static void setThreadEdiBatchNbr(Long inBatchNbr) {
        EDI_BATCH_NBR.set(inBatchNbr);
    }

    private static final ThreadLocal<Long> EDI_BATCH_NBR = new ThreadLocal<Long>();


    /** The message collector of the unit of work running on this thread, or null. */
    public static com.talbero.framework.util.message.MessageCollector getThreadMessageCollector() {
        com.talbero.framework.util.TransactionParms parms = com.talbero.framework.util.TransactionParms.getBoundParms();
        return parms == null ? null : parms.getMessageCollector();
    }

    /** The gkey of the facility of the user's scope (level 3), or null above it. */
    public static java.io.Serializable getFacilityKey(UserContext inUserContext) {
        if (inUserContext == null || inUserContext.getScopeCoordinate() == null || !inUserContext.getScopeCoordinate().isValidScopeLevel(ScopeCoordinates.SCOPE_LEVEL_3)) {
            return null;
        }
        return inUserContext.getScopeCoordinate().getScopeLevelCoord(ScopeCoordinates.SCOPE_LEVEL_3);
    }

    /** The id of the thread's user, or null when none is bound. */
    public static String getThreadUserId() {
        UserContext uc = getThreadUserContext();
        return uc == null ? null : uc.getUserId();
    }


    /**
     * Whether the thread's changes are made by a person: a user's create/update/delete request through the CRUD path
     * (e.g. a form), from a user data source (not EDI, a job or an import).
     */
    public static boolean isUpdateFromHumanUser() {
        com.talbero.framework.util.TransactionParms parms = com.talbero.framework.util.TransactionParms.getBoundParms();
        return parms != null && parms.isUserCrudRequest() && getThreadDataSource().getKey().startsWith("USER");
    }

    /** The gkey of the complex of the user's scope (level 2), or null above it. */
    public static java.io.Serializable getComplexKey(UserContext inUserContext) {
        if (inUserContext == null || inUserContext.getScopeCoordinate() == null || !inUserContext.getScopeCoordinate().isValidScopeLevel(ScopeCoordinates.SCOPE_LEVEL_2)) {
            return null;
        }
        return inUserContext.getScopeCoordinate().getScopeLevelCoord(ScopeCoordinates.SCOPE_LEVEL_2);
    }
}
