/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice;

import com.talbero.argo.webservice.types.v1_0.QueryResultType;
import com.talbero.argo.webservice.utils.EntityUpdateWebserviceMessage;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import org.jdom.Element;

/**
 * A module's handler of generic web-service requests, registered with the host for the root elements it
 * answers (see ArgoWebServiceHandlerRegistration).
 */
public interface ArgoGenericWebServiceHandler {

    /**
     * Answers one request element: the messages go to the collector, the response XML into the results.
     */
    public QueryResultType[] processUpdate(MessageCollector inOutMessageCollector, EntityUpdateWebserviceMessage inOutMessage,
                                           UserContext inUserContext, Element inRootElement, Long inWslogEntry) throws BizViolation;

    /**
     * Whether the handler opens and closes its own transaction (otherwise the host runs it in one).
     */
    public boolean isSelfManagedTransactionHandler();
}
