/*
 * Answers order and booking queries by building a response element named after the request root
 * and dispatching on that root's name. The order or booking handler bean, looked up from the
 * portal application context, fills the response and sets it as the serialized result. The array
 * returned always holds exactly one entry. If the root name matches neither constant, that entry
 * is a fresh QueryResultType with nothing set.
 */
package com.talbero.orders.webservice;

import com.talbero.argo.util.XmlUtil;
import com.talbero.argo.webservice.ArgoGenericWebServiceHandler;
import com.talbero.argo.webservice.types.v1_0.QueryResultType;
import com.talbero.argo.webservice.utils.EntityUpdateWebserviceMessage;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class OrderWebServiceHandler  implements ArgoGenericWebServiceHandler {


  public QueryResultType[] processUpdate(MessageCollector inOutMessageCollector, EntityUpdateWebserviceMessage inOutMessage, UserContext inUserContext, Element inRootElement, Long inWslogEntry) throws BizViolation {
    // For a root named "booking-information" this yields "booking-information-response" in the
    // Argo namespace.
    Element eResponse = new Element(inRootElement.getName() + "-response", XmlUtil.ARGO_NAMESPACE);
    eResponse.addNamespaceDeclaration(XmlUtil.ARGO_NAMESPACE);


    // Only the first letter changes, so the schema location uses "OrdersWebserviceResponse.xsd".
    String responseSchemaName = StringUtils.capitalize("ordersWebserviceResponse.xsd"); //converting to response
    eResponse.addNamespaceDeclaration(XmlUtil.XSI_NAMESPACE);
    XmlUtil.addSchemaLocation(eResponse, XmlUtil.ARGO_NAMESPACE, responseSchemaName);

    QueryResultType[] result = new QueryResultType[1];
    // Pre-filled so an unrecognised root still returns a non-null entry, and the sub-handlers
    // receive an object to set their result on.
    result[0] = new QueryResultType();

    if(OrderWebServiceHandler.ORDER_INFORMATION_ELEMENT.equals(inRootElement.getName())){
      OrderInformationHandler orderInfoHandler = (OrderInformationHandler)PortalApplicationContext.getBean(ORDER_INFO_BEAN);
      result[0] = orderInfoHandler.readAndProcessOrderInfoElement(inOutMessageCollector,result[0], inRootElement,eResponse);
    }

    // Not an else-if, but the two element names differ, so at most one branch runs per request.
    if(OrderWebServiceHandler.BOOKING_INFORMATION_ELEMENT.equals(inRootElement.getName())){
      BookingInformationHandler bookingInfoHandler = (BookingInformationHandler)PortalApplicationContext.getBean(BOOKING_INFO_BEAN);
      result[0] = bookingInfoHandler.readAndProcessBookingElement(inOutMessageCollector,result[0], inRootElement,eResponse);
    }


    return result;
  }

  /**
   * Indicates whether this class is managing the transaction
   *
   * @return true - if handler is responsible for opening and closing transaction.
   */
  public boolean isSelfManagedTransactionHandler() {
    return _isSelfManagedTransactionHandler;
  }

  public void setIsSelfManagedTransactionHandler(boolean inIsSelfManagedTransactionHandler) {
    _isSelfManagedTransactionHandler = inIsSelfManagedTransactionHandler;
  }



   /**
    * Defaults to false until a caller sets it through the setter.
    */
   private boolean _isSelfManagedTransactionHandler = false;

  /**
   * Bean names resolved through PortalApplicationContext; each result is cast to the matching
   * handler type.
   */
  static final String ORDER_INFO_BEAN ="orderInfoHandler";
  static final String BOOKING_INFO_BEAN ="bookingInfoHandler";
  static final String ORDER_INFORMATION_ELEMENT = "order-information";
  static final String BOOKING_INFORMATION_ELEMENT = "booking-information";

  private static final Logger LOGGER = Logger.getLogger(OrderWebServiceHandler.class);
}
