/*
 * Tests the booking-information and order-information XML requests end to end, checking the status
 * attribute and the namespaced child elements of each parsed reply. Each request string goes
 * through invoke, which calls the facade's basicInvoke and parses the reply. Before every test,
 * setUp starts the module and, in a persistence unit of work, makes a booking WSBKG1 of line WSL
 * with one item and a delivery order WSEDO1. The user context is captured once into a static field
 * and reused by every later test. The tests expect status "0" when the order is found and "3" when
 * the booking number is unknown.
 */
package com.talbero.orders.webservice;

import com.talbero.argo.ContextHelper;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.util.XmlUtil;
import com.talbero.argo.webservice.ArgoWebServicesFacade;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.OrdersField;
import org.jdom.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The order-information and booking-information web services, sent to the host's generic web-service dispatch,
 * which hands them to the module's handler registered for their root elements.
 */
public class OrderWebServiceHandlerTest {

    /**
     * Started anew in setUp and closed in tearDown, so each test runs against its own module
     * context.
     */
    private ClassPathXmlApplicationContext _context;
    /** The user at the one facility the tests' orders are made at (once: a facility id names one facility). */
    private static UserContext _user;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
        // The facility is set up and its thread user captured only on the first run; every later
        // test reuses that context for PersistenceTemplate and the facade.
        if (_user == null) {
            OrdersTestData.workAtFacility("WSFCY");
            _user = ContextHelper.getThreadUserContext();
        }
        // The guard below makes the fixture only when no booking WSBKG1 is found, so a setUp that
        // finds the data already there adds no second copy.
        new PersistenceTemplate(_user).invokeRunnable(new Runnable() {
            public void run() {
                LineOperator line = LineOperator.findOrCreateLineOperator("WSL");
                if (Booking.findBookingsByNbr("WSBKG1").isEmpty()) {
                    Booking bkg = Booking.create("WSBKG1", line, null, FreightKindEnum.FCL, null, null, null);
                    // Read back by bookingInformationAnswersWithTheBookingAndItsItems as the
                    // attribute full-return-location.
                    bkg.setFieldValue(OrdersField.EQO_FULL_RETURN_LOCATION, "WSYARD");
                    // One item of quantity 2 and length NOM40; the test expects "2" and "NOM40" on
                    // the booking-item element.
                    EquipmentOrderItem.create(bkg, 2L, EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM86);
                    // Made under the same guard as the booking, so it is only created when WSBKG1
                    // is.
                    EquipmentDeliveryOrder.create("WSEDO1", line, "DEST", null);
                }
            }
        });
    }

    @After
    public void tearDown() {
        _context.close();
    }

    @Test
    public void bookingInformationAnswersWithTheBookingAndItsItems() {
        Element response = invoke("<booking-information><booking nbr=\"WSBKG1\" lineId=\"WSL\"/></booking-information>");

        assertEquals("0", response.getAttributeValue("status"));
        Element booking = response.getChild("booking-information-response", XmlUtil.ARGO_NAMESPACE)
                .getChild("booking", XmlUtil.ARGO_NAMESPACE);
        assertEquals("WSBKG1", booking.getAttributeValue("nbr"));
        assertEquals("WSL", booking.getChildText("line", XmlUtil.ARGO_NAMESPACE));
        // The full return location comes back as an attribute of booking, while the line comes
        // back as child text.
        assertEquals("WSYARD", booking.getAttributeValue("full-return-location"));
        Element item = booking.getChild("booking-item", XmlUtil.ARGO_NAMESPACE);
        assertEquals("2", item.getAttributeValue("qty"));
        assertEquals("NOM40", item.getAttributeValue("eq-size"));
    }

    @Test
    public void orderInformationAnswersOnlyWithTheOrderOfTheType() {
        // Booking WSBKG1 exists for the same line WSL, yet with order-type EDO the answer must
        // hold the delivery order and no booking element.
        Element response = invoke("<order-information><order number=\"WSEDO1\" order-type=\"EDO\" lineId=\"WSL\"/></order-information>");

        assertEquals("0", response.getAttributeValue("status"));
        Element answer = response.getChild("order-information-response", XmlUtil.ARGO_NAMESPACE);
        assertNotNull(answer.getChild("equipment-delivery-order", XmlUtil.ARGO_NAMESPACE));
        assertNull(answer.getChild("booking", XmlUtil.ARGO_NAMESPACE));
    }

    @Test
    public void anUnknownBookingNumberFails() {
        // WSNONE is never created and no lineId is given; the whole reply is the assertion
        // message, so a failure shows what came back.
        Element response = invoke("<booking-information><booking nbr=\"WSNONE\"/></booking-information>");

        assertEquals("3", response.getAttributeValue("status"));
        assertTrue(XmlUtil.toString(response, false), XmlUtil.toString(response, false).contains("WSNONE"));
    }

    @Test
    public void anUnknownBookingNumberOfALineAndVisitFails() {
        // Creates visit WSVV1 at the thread's facility so the request's vessel-visit names an
        // existing visit and only the booking number is unknown.
        new PersistenceTemplate(_user).invokeRunnable(new Runnable() {
            public void run() {
                OrdersTestData.vesselVisit("WSVV1", ContextHelper.getThreadFacility());
            }
        });

        Element response = invoke("<booking-information><booking nbr=\"WSNONE\" lineId=\"WSL\" vessel-visit=\"WSVV1\"/></booking-information>");

        assertEquals("3", response.getAttributeValue("status"));
        assertTrue(XmlUtil.toString(response, false), XmlUtil.toString(response, false).contains("WSNONE"));
    }

    @Test
    public void bookingInformationGivesTheRoutingOfABookingWithoutPorts() {
        new PersistenceTemplate(_user).invokeRunnable(new Runnable() {
            public void run() {
                // WSBKG2 gets a stuffing location but no items and no ports, since all the port
                // arguments are null.
                if (Booking.findBookingsByNbr("WSBKG2").isEmpty()) {
                    Booking bkg = Booking.create("WSBKG2", LineOperator.findOrCreateLineOperator("WSL"), null, FreightKindEnum.FCL, null, null, null);
                    bkg.setFieldValue(OrdersField.EQO_STUFFING_LOCATION, "WSSTUFF");
                }
            }
        });

        Element response = invoke("<booking-information><booking nbr=\"WSBKG2\" lineId=\"WSL\"/></booking-information>");

        Element booking = response.getChild("booking-information-response", XmlUtil.ARGO_NAMESPACE)
                .getChild("booking", XmlUtil.ARGO_NAMESPACE);
        // Unlike full-return-location, the stuffing location is read from the routing child
        // element rather than from booking's own attributes.
        assertEquals("WSSTUFF", booking.getChild("routing", XmlUtil.ARGO_NAMESPACE).getAttributeValue("stuffing-location"));
    }

    /**
     * Passes null as the first argument to basicInvoke and returns the root element of the reply,
     * whose status attribute each test reads.
     */
    private Element invoke(String inRequest) {
        String answer = new ArgoWebServicesFacade(_user).basicInvoke(null, inRequest);
        return XmlUtil.parse(answer).getRootElement();
    }
}
