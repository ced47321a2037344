/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.portal;

public class CrudDelegate {

    /** The delegate that runs create, update, delete and query requests: the "crudBizDelegate" bean. */
    public static CrudBizDelegate getBizDelegate() {
        return (CrudBizDelegate) com.talbero.framework.business.Roastery.getBean("crudBizDelegate");
    }

    /**
     * Runs the business API of the name: its handler (the bean and method its ApiMapping names, or else the
     * request's update target) is called with the request and a new response, in a unit of work of the
     * request's user, marked as a user's request. What went wrong is in the response's messages.
     */
    public static BizResponse executeBizRequest(final BizRequest inRequest, String inApiName) {
        final BizResponse response = new BizResponse();
        ApiMapping mapping = ApiMappings.getApiMapping(inApiName);
        final String handler = mapping != null ? mapping.getHandlerClass() : inRequest.getUpdateTargetClass();
        final String method = mapping != null ? mapping.getHandlerMethod() : inRequest.getUpdateTargetMethod();
        if (handler == null || method == null) {
            response.registerExceptions(com.talbero.framework.util.BizFailure.create("no handler for the business API " + inApiName));
            return response;
        }
        // the response's messages are the unit of work's: an error in them (the handler's too) rolls it back
        new com.talbero.framework.persistence.hibernate.PersistenceTemplate(inRequest.getUserContext()) {
            protected com.talbero.framework.util.TransactionParms createParms(com.talbero.framework.util.TransactionParms inRunning) {
                return new com.talbero.framework.util.TransactionParms(inRequest.getUserContext(), response.getMessageCollector());
            }
        }.invokeRunnable(new Runnable() {
            public void run() {
                // a request of the screens' API path is a user's request
                com.talbero.framework.util.TransactionParms.getBoundParms().markUserCrudRequest();
                Object bean = com.talbero.framework.business.Roastery.getBean(handler);
                try {
                    bean.getClass().getMethod(method, BizRequest.class, BizResponse.class).invoke(bean, inRequest, response);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    response.registerExceptions(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw com.talbero.framework.util.BizFailure.wrap(e);
                }
            }
        });
        return response;
    }

    /** Updates the entity of the key with the changes, as the user. */
    public static BizResponse requestUpdate(UserContext inUserContext, String inEntityName, java.io.Serializable inKey, FieldChanges inChanges) {
        return getBizDelegate().requestUpdate(inUserContext, inEntityName, inKey, inChanges);
    }

    /** The values of the query's fields, as the response's query result, read as the user. */
    public static BizResponse doDomainQuery(UserContext inUserContext, com.talbero.framework.portal.query.DomainQuery inDq) {
        BizResponse response = new BizResponse();
        response.setQueryResult(com.talbero.framework.persistence.HibernateApi.getInstance().findValuesByDomainQuery(inDq));
        return response;
    }

    /**
     * Runs the request: its handler (the bean and method it is aimed at with setUpdateTarget), else its CRUD
     * operations through the CRUD delegate.
     */
    public static BizResponse processBizRequest(BizRequest inRequest) {
        if (inRequest.getApiTarget() != null) {
            return executeBizRequest(inRequest, inRequest.getApiTarget());
        }
        if (inRequest.getUpdateTargetClass() == null) {
            return executeBizRequest(inRequest, "processCrud");
        }
        return executeBizRequest(inRequest, inRequest.getUpdateTargetClass() + "." + inRequest.getUpdateTargetMethod());
    }

    /** Creates an entity of the name with the changes (under the parent of the key, when given), as the user. */
    public static BizResponse requestCreate(UserContext inUserContext, String inEntityName, java.io.Serializable inParentKey, FieldChanges inChanges) {
        return getBizDelegate().requestCreate(inUserContext, inEntityName, inParentKey, inChanges);
    }

    /** Runs the finder business API the query names, with the query's parameters, as the user. */
    public static BizResponse doFinderQuery(UserContext inUserContext, com.talbero.framework.portal.query.FinderQuery inQuery) {
        BizRequest request = new BizRequest(inUserContext);
        request.addParameters(inQuery.getQueryParameters());
        if (inQuery.getQueryPrimaryKey() != null) {
            request.setParameter("queryPrimaryKey", inQuery.getQueryPrimaryKey());
        }
        return executeBizRequest(request, inQuery.getFinderApiName());
    }
}
