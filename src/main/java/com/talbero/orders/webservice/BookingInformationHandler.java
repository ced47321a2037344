package com.talbero.orders.webservice;

import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.util.XmlUtil;
import com.talbero.argo.webservice.types.v1_0.QueryResultType;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.Booking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Looks up bookings named in a booking-information request and writes them into the shared
 * response element, reporting lookup failures through the message collector.
 */
public class BookingInformationHandler extends OrdersGenericHandler {
  public QueryResultType readAndProcessBookingElement(MessageCollector inOutMessageCollector, QueryResultType inQueryResultType, Element inBookingElement, Element inResponseElement)
          throws BizViolation {
    Element bookingElement = inBookingElement.getChild("booking");

    String bkgNbr = bookingElement.getAttributeValue("nbr");

    // A missing or empty "nbr" attribute ends processing early; the response is serialized as it
    // stands, with no booking data.
    if (bkgNbr == null || StringUtils.isEmpty(bkgNbr) || "".equals(bkgNbr)) {
      inOutMessageCollector.registerExceptions(BizViolation.create(OrdersPropertyKeys.WS_BOOKING_NUMBER_NOT_FOUND, null, "nbr"));
      inQueryResultType.setResult(XmlUtil.toString(inResponseElement, true)); //TODO Should be able to do this at the end time.
      return inQueryResultType;
    }

    String lineId = bookingElement.getAttributeValue("lineId");
    String vvId = bookingElement.getAttributeValue("vessel-visit");

    // Line and vessel visit narrow the search; either may be absent, and the lookup strategy
    // depends on which ones resolve.
    List<Booking> bkglist = getBookingList(bkgNbr, getLineOperator(lineId), getCarrierVisit(vvId));

    // An empty result is registered as an error but processing continues, so an empty booking
    // wrapper element is still appended.
    if (bkglist.isEmpty()) {
      inOutMessageCollector.registerExceptions(BizViolation.create(OrdersPropertyKeys.WS_NO_DATA_FOUND, null, bkgNbr));
      inQueryResultType.setResult(XmlUtil.toString(inResponseElement, true)); //TODO Should be able to do this at the end time.
    }

    //appending into response structure
    appendResponse(inResponseElement, bkglist);
    // The result is serialized again after appending, replacing any earlier serialized text.
    inQueryResultType.setResult(XmlUtil.toString(inResponseElement, true));//TODO Should be able to do this at the end time.
    return inQueryResultType;
  }

  /**
   * Identifies booking line, vessel details and bookingNbr given and returns the bkglist.
   *
   * @param inBkgNbr
   * @param inLine
   * @param inVv
   * @return
   */
  private List<Booking> getBookingList(String inBkgNbr, LineOperator inLine, CarrierVisit inVv) throws BizViolation {

    List<Booking> bkglist = new ArrayList<Booking>();
    // With both line and visit, the booking is added only when the lookup finds one.
    if (inLine != null && inVv != null) {
      Booking bkg = Booking.findBookingByUniquenessCriteria(inBkgNbr, inLine, inVv);
      if (bkg != null) {
        bkglist.add(bkg);
      }
    } else if (inLine != null) {
      //when we have line but no vessel visit, look the booking up by line only.
      Serializable bkgGkey = Booking.findBookingGkeyByUniquenessCriteria(inBkgNbr, inLine, null);
      if (bkgGkey != null) {
        // Loading by gkey from the uniqueness lookup means the list holds one booking at most on
        // this path.
        Booking bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey);
        bkglist.add(bkg);
      } else {
        LOGGER.warn("booking not found, gkey is null");
      }
    } else {
      //when we are not searching by line, try to find all the possible matches for this nbr.
      bkglist = Booking.findBookingsByNbr(inBkgNbr);
    }
    return bkglist;
  }

  /**
   * Appends from bookingList the details to the response structure.
   *
   * @param inEResponse
   * @param inBkgList
   */
  private void appendResponse(Element inEResponse, List<Booking> inBkgList) {
    // One wrapper element holds all bookings, so it is always added, even when the list is empty.
    Element bookingInfo = createBookingElement();
    for (Booking booking : inBkgList) {
      addElementsForBooking(bookingInfo, booking);
    }
    inEResponse.addContent(bookingInfo);
  }

  private static final Logger LOGGER = Logger.getLogger(BookingInformationHandler.class);
}
