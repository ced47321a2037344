/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation;

public class FrameworkPresentationUtils {

    /** The user context of the screen request running on this thread. */
    /** Whether the variform of the id is a table (not a form). */
    public static boolean doesVariformIdBelongToTable(String inVariformId) {
        return com.talbero.framework.presentation.variforms.api.TableVariform.isTableVariform(inVariformId);
    }

    public static com.talbero.framework.portal.UserContext getUserContext() {
        return com.talbero.framework.presentation.context.PresentationContextUtils.getRequestContext().getUserContext();
    }

    /** The value of a field of the stored entity of the name and key, or null when there is no such entity. */
    public static Object getEntityFieldValue(String inEntityName, java.io.Serializable inGkey, com.talbero.framework.metafields.MetafieldId inFieldId) {
        com.talbero.framework.util.ValueObject vo = getEntityFieldValues(inEntityName, inGkey,
                new com.talbero.framework.metafields.MetafieldIdList(new com.talbero.framework.metafields.MetafieldId[]{inFieldId}), false);
        return vo == null ? null : vo.getFieldValue(inFieldId);
    }

    /** The values of the fields of the stored entity of the name and key (null when there is none). */
    public static com.talbero.framework.util.ValueObject getEntityFieldValues(String inEntityName, java.io.Serializable inGkey,
                                                                             com.talbero.framework.metafields.MetafieldIdList inFields, boolean inNullIfAbsent) {
        if (inGkey == null) {
            return null;
        }
        com.talbero.framework.portal.query.DomainQuery dq = com.talbero.framework.portal.QueryUtils.createDomainQuery(inEntityName)
                .addDqFields(inFields)
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.pkEq(inGkey));
        com.talbero.framework.query.common.api.QueryResult result = processQuery(dq);
        return result.getTotalResultCount() == 0 ? null : (com.talbero.framework.util.ValueObject) result.getValueHolder(0);
    }

    /** Runs the query on the stored entities. */
    public static com.talbero.framework.query.common.api.QueryResult processQuery(com.talbero.framework.portal.query.DomainQuery inDq) {
        return com.talbero.framework.persistence.HibernateApi.getInstance().findValuesByDomainQuery(inDq);
    }

    public static String getTranslation(com.talbero.framework.util.internationalization.PropertyKey inKey, Object... inParms) {
        return com.talbero.framework.presentation.context.PresentationContextUtils.getRequestContext().getMessageTranslator().getMessage(inKey, inParms);
    }

    /** The status bar of the screen: the last message put there. */
    public static void setStatusBarMessage(Object inMessage) {
        STATUS_BAR_MESSAGE.set(inMessage);
    }

    public static Object getStatusBarMessage() {
        return STATUS_BAR_MESSAGE.get();
    }

    private static final ThreadLocal<Object> STATUS_BAR_MESSAGE = new ThreadLocal<Object>();

    /**
     * Shows the response's messages of the level or worse (kept by MessageDialog, nothing is drawn); true when
     * there were any.
     */
    public static boolean displayMessagesIfNeeded(com.talbero.framework.portal.BizResponse inResponse, com.talbero.framework.util.message.MessageLevel inLevel,
                                                  com.talbero.framework.util.internationalization.PropertyKey inMessageKey,
                                                  com.talbero.framework.util.internationalization.PropertyKey inTitleKey) {
        boolean shown = false;
        for (Object o : inResponse.getMessages()) {
            com.talbero.framework.util.internationalization.UserMessage message = (com.talbero.framework.util.internationalization.UserMessage) o;
            if (message.getSeverity() != null && message.getSeverity().getSeverity() >= inLevel.getSeverity()) {
                com.talbero.framework.presentation.ui.message.MessageDialog.showMessage(message, inTitleKey);
                shown = true;
            }
        }
        return shown;
    }

    /** The host's event manager of the screens. */
    public static com.talbero.framework.presentation.ui.event.ICarinaUIEventManager getCarinaUIEventManager() {
        return com.talbero.framework.presentation.ui.event.CarinaUIEventManager.getInstance();
    }

    /** The key of the stored entity of the name whose field has the value, or null when none has. */
    public static java.io.Serializable getEntityPrimaryKey(String inEntityName, String inValue, com.talbero.framework.metafields.MetafieldId inFieldId) {
        com.talbero.framework.portal.query.DomainQuery dq = com.talbero.framework.portal.QueryUtils.createDomainQuery(inEntityName)
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(inFieldId, inValue));
        java.io.Serializable[] keys = com.talbero.framework.persistence.HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
        return keys.length == 0 ? null : keys[0];
    }

    /** Whether the user of this request holds the privilege for the action on the entities. */
    public static boolean isActionAllowed(com.talbero.security.authorization.IPrivilege inPrivilege, com.talbero.framework.presentation.util.UserAction inAction,
                                          String inEntityName, java.io.Serializable[] inPrimaryKeys) {
        return inPrivilege.isAllowed(getUserContext());
    }
}
