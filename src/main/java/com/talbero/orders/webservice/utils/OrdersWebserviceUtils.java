/*
 * Converts a message collector into the web service response. mapMessageCollector2Schema picks a
 * status code from the most severe level present, then mapMessageCollector copies every message
 * with its severity name. The text of each message comes from retrieveMessage, translated into the
 * user's locale.
 */
package com.talbero.orders.webservice.utils;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.internationalization.IMessageTranslatorProvider;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.orders.webservice.types.v1_0.MessageCollectorType;
import com.talbero.orders.webservice.types.v1_0.MessageType;
import com.talbero.orders.webservice.types.v1_0.ResponseType;

import java.util.Collection;
import java.util.Iterator;

public class OrdersWebserviceUtils {
    public static ResponseType mapMessageCollector2Schema(MessageCollector inMessageCollector, UserContext inUserContext) {
        // A null collector yields a bare ResponseType with no status, description or messages set.
        if (inMessageCollector == null) {
            return new ResponseType();
        }
        ResponseType responseType = new ResponseType();
        // Checked from most to least severe, so a collector holding a warning and an info message
        // gets status "2".
        if (inMessageCollector.containsMessageLevel(MessageLevel.SEVERE)) {
            responseType.setStatus("3");
            responseType.setStatusDescription("Severe errors occurred, check message.");
        } else if (inMessageCollector.containsMessageLevel(MessageLevel.WARNING)) {
            responseType.setStatus("2");
            responseType.setStatusDescription("Warning occurred, check message.");
        } else if (inMessageCollector.containsMessageLevel(MessageLevel.INFO)) {
            responseType.setStatus("1");
            responseType.setStatusDescription("Information sent, check message.");
        } else {
            responseType.setStatus("0");
            responseType.setStatusDescription("Successful");
        }
        MessageCollectorType messageCollectorType = new MessageCollectorType();
        mapMessageCollector(inMessageCollector, messageCollectorType, inUserContext);
        responseType.setMessageCollector(messageCollectorType);
        return responseType;
    }

    public static void mapMessageCollector(MessageCollector inMessageCollector, MessageCollectorType inMessageCollectorType, UserContext inUserContext) {
        Collection messageCollection = inMessageCollector.getMessages();
        // With no messages the type's message array is left unset rather than set to an empty
        // array.
        if (!messageCollection.isEmpty()) {
            MessageType[] messageTypes = new MessageType[messageCollection.size()];
            int indexer = 0;
            for (Iterator itr = messageCollection.iterator(); itr.hasNext(); ) {
                // Every collected message is cast to MetafieldUserMessage; any other kind throws
                // ClassCastException here.
                MetafieldUserMessage metafieldUserMessage = (MetafieldUserMessage) itr.next();
                MessageType messageType = new MessageType();
                messageType.setSeverityLevel(metafieldUserMessage.getSeverity().getName());
                messageType.setMessage(retrieveMessage(metafieldUserMessage.getMessageKey(), metafieldUserMessage.getParms(), inUserContext));
                // The array is sized from the collection, so indexer fills it exactly in iteration
                // order.
                messageTypes[indexer++] = messageType;
            }
            inMessageCollectorType.setMessages(messageTypes);
        }
    }

    public static String retrieveMessage(PropertyKey inPropertyKey, Object[] inParams, UserContext inUserContext) {
        //Get message translator locale specific
        IMessageTranslatorProvider translatorProvider =
                (IMessageTranslatorProvider) PortalApplicationContext.getBean("messageTranslatorProvider");
        // The translator is looked up on every call and chosen by the user context's locale.
        MessageTranslator messageTranslator = translatorProvider.getMessageTranslator(inUserContext.getUserLocale());
        return messageTranslator.getMessage(inPropertyKey, inParams);
    }

}
