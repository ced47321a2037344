/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.webservice;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.model.N4EntityScoper;
import com.talbero.argo.util.XmlUtil;
import com.talbero.argo.webservice.types.v1_0.GenericInvokeResponseWsType;
import com.talbero.argo.webservice.types.v1_0.MessageCollectorType;
import com.talbero.argo.webservice.types.v1_0.MessageType;
import com.talbero.argo.webservice.types.v1_0.QueryResultType;
import com.talbero.argo.webservice.types.v1_0.ResponseType;
import com.talbero.argo.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.argo.webservice.utils.EntityUpdateWebserviceMessage;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.util.scope.ScopeCoordinates;
import org.jdom.Element;

import java.util.List;

/**
 * The host's generic web-service dispatch, as a caller signed in as the given user reaches it: it parses the
 * request, opens the user's context in the requested scope and hands the root element to the handler that the
 * ArgoWebServiceHandlerRegistry holds for its name (in a unit of work unless the handler manages its own).
 */
public class ArgoWebServicesFacade implements IArgoWebService {

    private final UserContext _user;

    public ArgoWebServicesFacade(UserContext inUser) {
        _user = inUser;
    }

    public GenericInvokeResponseWsType genericInvoke(ScopeCoordinateIdsWsType inScopeCoordinateIds, String inXmlDoc) {
        String[] ids = inScopeCoordinateIds == null ? new String[4] : new String[]{inScopeCoordinateIds.getOperatorId(),
                inScopeCoordinateIds.getComplexId(), inScopeCoordinateIds.getFacilityId(), inScopeCoordinateIds.getYardId()};
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        GenericInvokeResponseWsType response = new GenericInvokeResponseWsType();
        response.setQueryResults(invoke(ids, inXmlDoc, mc));
        response.setCommonResponse(toResponseType(mc));
        return response;
    }

    public String basicInvoke(String inScopeCoordinateIds, String inXmlDoc) {
        String[] ids = new String[4];
        if (inScopeCoordinateIds != null) {
            String[] given = inScopeCoordinateIds.split("/");
            System.arraycopy(given, 0, ids, 0, Math.min(given.length, 4));
        }
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        QueryResultType[] results = invoke(ids, inXmlDoc, mc);
        ResponseType common = toResponseType(mc);
        Element root = new Element("response", XmlUtil.ARGO_NAMESPACE);
        root.setAttribute("status", common.getStatus());
        root.setAttribute("status-id", common.getStatusDescription());
        for (QueryResultType result : results) {
            if (result != null && result.getResult() != null) {
                root.addContent((Element) XmlUtil.parse(result.getResult()).getRootElement().detach());
            }
        }
        Element messages = new Element("messages", XmlUtil.ARGO_NAMESPACE);
        if (common.getMessageCollector().getMessages() != null) {
            for (MessageType message : common.getMessageCollector().getMessages()) {
                Element e = new Element("message", XmlUtil.ARGO_NAMESPACE);
                e.setAttribute("severity", message.getSeverityLevel());
                e.setAttribute("message-text", String.valueOf(message.getMessage()));
                messages.addContent(e);
            }
        }
        root.addContent(messages);
        return XmlUtil.toString(root, true);
    }

    private QueryResultType[] invoke(final String[] inScopeIds, String inXmlDoc, MessageCollector inOutMc) {
        final Element request;
        try {
            request = XmlUtil.parse(inXmlDoc).getRootElement();
        } catch (IllegalArgumentException e) {
            inOutMc.registerExceptions(e);
            return new QueryResultType[0];
        }
        ArgoWebServiceHandlerRegistry registry = (ArgoWebServiceHandlerRegistry) PortalApplicationContext.getBean(ArgoWebServiceHandlerRegistry.BEAN_ID);
        final ArgoGenericWebServiceHandler handler = registry.getHandler(request.getName());
        if (handler == null) {
            inOutMc.appendMessage(MessageLevel.SEVERE, null, "no web-service handler for <" + request.getName() + ">", null);
            return new QueryResultType[0];
        }
        final ScopeCoordinates[] scope = new ScopeCoordinates[1];
        new PersistenceTemplate(_user).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                scope[0] = N4EntityScoper.buildScopeCoordinates(inScopeIds[0], inScopeIds[1], inScopeIds[2], inScopeIds[3]);
            }
        });
        final UserContext user = UserContextUtils.createUserContext(_user.getUserKey(), _user.getUserId(), scope[0]);
        final QueryResultType[][] results = {new QueryResultType[0]};
        final MessageCollector handlerMc = MessageCollectorFactory.createMessageCollector();
        Runnable call = new Runnable() {
            public void run() {
                try {
                    results[0] = handler.processUpdate(handlerMc, new EntityUpdateWebserviceMessage(), user, request, null);
                } catch (Exception e) {
                    handlerMc.registerExceptions(e);
                }
            }
        };
        if (handler.isSelfManagedTransactionHandler()) {
            UserContext before = ContextHelper.getThreadUserContext();
            ContextHelper.setThreadUserContext(user);
            try {
                call.run();
            } finally {
                ContextHelper.setThreadUserContext(before);
            }
        } else {
            append(inOutMc, new PersistenceTemplate(user).invokeRunnable(call));
        }
        append(inOutMc, handlerMc);
        return results[0];
    }

    private static void append(MessageCollector inTo, MessageCollector inFrom) {
        for (UserMessage message : inFrom.getMessages()) {
            inTo.appendMessage(message);
        }
    }

    private static ResponseType toResponseType(MessageCollector inMc) {
        ResponseType response = new ResponseType();
        if (inMc.containsMessageLevel(MessageLevel.SEVERE)) {
            response.setStatus("3");
            response.setStatusDescription("Severe errors occurred, check message.");
        } else if (inMc.containsMessageLevel(MessageLevel.WARNING)) {
            response.setStatus("2");
            response.setStatusDescription("Warning occurred, check message.");
        } else if (inMc.containsMessageLevel(MessageLevel.INFO)) {
            response.setStatus("1");
            response.setStatusDescription("Information sent, check message.");
        } else {
            response.setStatus("0");
            response.setStatusDescription("Successful");
        }
        List<UserMessage> messages = inMc.getMessages();
        MessageType[] types = new MessageType[messages.size()];
        MessageTranslator translator = new MessageTranslator();
        for (int i = 0; i < types.length; i++) {
            UserMessage message = messages.get(i);
            types[i] = new MessageType();
            types[i].setSeverityLevel(message.getSeverity() == null ? null : message.getSeverity().getName());
            types[i].setMessage(message.getMessageKey() != null ? translator.getMessage(message.getMessageKey(), message.getParms()) : String.valueOf(message));
        }
        MessageCollectorType mcType = new MessageCollectorType();
        mcType.setMessages(types);
        response.setMessageCollector(mcType);
        return response;
    }
}
