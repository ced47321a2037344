/*
 * Serves the load-list update web service call. It builds a user context that keeps the calling
 * web service user but takes the request's scope coordinates, and binds that context to the
 * current thread. It then passes the container, booking, vessel and cargo fields to the orders
 * facade and restores the caller's thread context afterwards. The facade's messages, or a
 * BizViolation caught into the transaction's collector, are mapped into the response's common
 * status block.
 */
package com.talbero.orders.webservice;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.model.N4EntityScoper;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.webservice.AbstractWebservice;
import com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType;
import com.talbero.orders.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.orders.webservice.utils.OrdersWebserviceUtils;

public class OrdersHostServices extends AbstractWebservice implements IOrdersHostServices {

    /**
     * Written inside the persistence callback of getWebserviceUserContext and read after it
     * returns; each call overwrites both fields.
     */
    private ScopeCoordinates _scopeCoordinates;
    /**
     * Set before the callback runs so the anonymous callback can read the request ids.
     */
    private ScopeCoordinateIdsWsType _scopeCoordinateIds;

    @Override
    public LoadListUpdateResponseWsType loadListUpdate(ScopeCoordinateIdsWsType inScopeCoordinateIds, String inCtrId,
                                                       String inCtrIsoCode, String inBkgNbr, String inVesselCode, String inVesselEncoding,
                                                       String inVoyageNbr, String inPod1Code, String inPod2Code, String inPodEncoding, String inDestination,String inSealNbr1,
                                                       Double inTempRequiredC, Long inWtGrossKg, String inCommodityId) {
        LoadListUpdateResponseWsType response = new LoadListUpdateResponseWsType();
        //Get the Orders WS Business Facade
        IOrdersWsBizFacade ordersFacadeWs = (IOrdersWsBizFacade) PortalApplicationContext.getBean("ordersWsBizFacade");
        // Built before the thread binding, using the original service user, since the scope lookup
        // runs under that user's context.
        UserContext userContext = getWebserviceUserContext(inScopeCoordinateIds);
        MessageCollector messageCollector;
        // The facade reads the thread's facility and complex, so the request's context is bound to the thread
        // for the call.
        UserContext callerContext = ContextHelper.getThreadUserContext();
        // The finally block restores the previous context even when the facade throws, so request
        // scope never stays on the thread.
        ContextHelper.setThreadUserContext(userContext);
        try {
            messageCollector = ordersFacadeWs.loadListUpdate(userContext, inCtrId, inCtrIsoCode, inBkgNbr, inVesselCode, inVesselEncoding, inVoyageNbr, inPod1Code, inPod2Code, inPodEncoding, inDestination,inSealNbr1, inTempRequiredC, inWtGrossKg, inCommodityId, response);
        } catch (BizViolation bv) {
            // A BizViolation leaves no returned collector, so the exception is recorded in the
            // collector bound to the current transaction parameters instead.
            TransactionParms parms = TransactionParms.getBoundParms();
            messageCollector = parms.getMessageCollector();
            messageCollector.registerExceptions(bv);
        } finally {
            ContextHelper.setThreadUserContext(callerContext);
        }
        // Runs after the thread context is restored; userContext is passed only to pick the locale
        // for message translation.
        response.setCommonResponse(OrdersWebserviceUtils.mapMessageCollector2Schema(messageCollector, userContext));
        return response;
    }

    /**
     * Build a user context for the supplied scope coordinate Ids, keeping the user of the web service context
     *
     * @param inScopeIds ScopeCoordinateIdsWsType
     * @return UserContext
     */
    private UserContext getWebserviceUserContext(ScopeCoordinateIdsWsType inScopeIds) {
        _scopeCoordinateIds = inScopeIds;
        // The coordinate lookup runs in its own transaction opened under the service's own user
        // context.
        PersistenceTemplate pt = new PersistenceTemplate(getUserContext());
        pt.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                _scopeCoordinates = N4EntityScoper.buildScopeCoordinates(_scopeCoordinateIds.getOperatorId(), _scopeCoordinateIds.getComplexId(),
                        _scopeCoordinateIds.getFacilityId(), _scopeCoordinateIds.getYardId());
            }
        });
        UserContext user = getUserContext();
        // The new context keeps the original user key and id, with only the scope replaced by the
        // resolved coordinates.
        return UserContextUtils.createUserContext(user.getUserKey(), user.getUserId(), _scopeCoordinates);
    }

}
