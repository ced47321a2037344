/*
 * Integration tests for the order web-service handler's booking and order inquiries, run against
 * the test yard. Each test first purges leftover units or bookings, then builds orders, units and
 * carrier visits in separate persistence sessions and passes the generated keys between them
 * through one-element arrays. It then sends an XML request and asserts on the returned XML or
 * message collector. Requests go one of two ways: straight into
 * OrderWebServiceHandler.processUpdate as the test user, or through ArgoWebServicesFacade as the
 * admin user. Both kinds of XML request are built by small helpers that turn null arguments into
 * empty attributes.
 */
package com.talbero.orders.business.webservice;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.util.XmlUtil;
import com.talbero.argo.webservice.ArgoWebServicesFacade;
import com.talbero.argo.webservice.IArgoWebService;
import com.talbero.argo.webservice.types.v1_0.GenericInvokeResponseWsType;
import com.talbero.argo.webservice.types.v1_0.MessageType;
import com.talbero.argo.webservice.types.v1_0.QueryResultType;
import com.talbero.argo.webservice.types.v1_0.ResponseType;
import com.talbero.argo.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.argo.webservice.utils.EntityUpdateWebserviceMessage;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.internationalization.TranslationUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.CarrierManager;
import com.talbero.inventory.business.atoms.HazardPackingGroupEnum;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.HazardItemPlacard;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.imdg.Placard;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;
import com.talbero.orders.portal.OrdersApiConstants;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.orders.webservice.OrderWebServiceHandler;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Level;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gets session helpers and fixtures such as sessionForYard1111, makeUfv, createYardUnit and the
 * CRUD delegate from AbstractInventoryTestCase. The test methods share no state except the two
 * user contexts and the finder, so each test builds its own data and can run on its own.
 */
public class OrderWebServiceHandlerSaTestSuite extends AbstractInventoryTestCase implements OrdersApiConstants {
    /**
     * Used both as the line-operator id passed to LineOperator.findOrCreateLineOperator and as the
     * text expected in a response's "line" child. Changing it changes which operator owns every
     * booking made by createBooking.
     */
    public static final String MAT = "MAT";
    public static final String NYK = "NYK";

    /**
     * Admin user context, used only to build ArgoWebServicesFacade in invokeArgoWS and
     * invokeBasicWS.
     */
    private UserContext _user;
    /**
     * Test user context passed to OrderWebServiceHandler.processUpdate in direct handler calls, so
     * handler-level queries run as this user rather than as the admin.
     */
    private UserContext _userContext;
    /**
     * Every child lookup in a parsed response goes through this namespace. A plain getChild(name)
     * without it would return null for namespaced elements and make the presence assertions fail.
     */
    private static final Namespace NAME_SPACE = XmlUtil.ARGO_NAMESPACE;


    public OrderWebServiceHandlerSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * super.setUp must run first so the base class's session machinery exists. The test user
     * context is read inside a short hibernate session because fetching it touches persistent
     * data, while the admin context is read before that session opens.
     */
    protected void setUp() throws Exception {
        super.setUp();
        _user = getAdminUserContextAtYrd1111();
        startHibernateAtYard1111();
        _userContext = getTestUserContextAtYrd1111();
        endHibernate();


        // Sets HibernateApi logging to INFO for the run, which keeps persistence debug output out
        // of the test logs.
        LogUtils.setLogLevel(HibernateApi.class, Level.INFO);
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Checks that an inquiry carrying only a booking number returns the MAT booking with its items
     * and line. The booking has two export units assigned: one made in the S40_YARD state by
     * makeUfv, and one made as a yard unit delivered by truck.
     */
    public void testBookingInquiryWithOnlyNbr() {

        final String ctrId1 = "BKGU1683920";
        final String ctrId2 = "BKGU1683970";
        final String ctrId3 = "BKGU8516839";
        final String assignBkgNbr = "BGWSAS";
        final String cvId = "BGWCV";


        // Deletes any units still holding these container ids before new ones are created, so
        // makeUfv and findOrCreateTestContainer start from a clean state.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByEqId(ctrId1);
                purgeUnitsByEqId(ctrId2);
                purgeUnitsByEqId(ctrId3);
            }
        });

        // Runs in its own transaction after the unit purge, so a failure to delete the booking
        // cannot roll back the unit cleanup.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(assignBkgNbr, getMatLineOperator());
            }
        });

        // A one-element array lets the anonymous callbacks below read and write the key, because a
        // captured local variable must be effectively final.
        final Serializable[] assignBkgGkey = new Serializable[1];

        // createBooking runs its own session and returns the booking's eqbo gkey. The booking is
        // reloaded from that key in each later transaction instead of being held across sessions.
        assignBkgGkey[0] = createBooking(assignBkgNbr, cvId);

        // Sets dispatch to FIRST, turns off hold-partials and cutoff override, then attaches four
        // order items (4200, 4000, 2200, 2000, each with quantity 99) through
        // getEquipTypesAndOrderItems. The collector returned by invoke carries any errors from the
        // transaction.
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
                bkg.setDispatchReserved(EquipmentOrderDispatchReservedEnum.FIRST);
                bkg.setIsHoldPartials(false);    // Partial OK
                bkg.setIsOverrideCutoff(false);
                getEquipTypesAndOrderItems(bkg);
            }
        });

        assertTrueResponseSuccess(mc);


        final Serializable[] firstUfvGkey = new Serializable[1];
        final Serializable[] secUfvGkey = new Serializable[1];


        // makeUfv builds a unit facility visit already in the S40_YARD transit state. The unit is
        // then made an EXPORT owned by the MAT line, which is what lets it be assigned to the
        // booking later.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    UnitFacilityVisit ufv = makeUfv(ctrId1, UfvTransitStateEnum.S40_YARD);
                    firstUfvGkey[0] = ufv.getUfvGkey();
                    Unit unit = ufv.getUfvUnit();
                    unit.updateCategory(UnitCategoryEnum.EXPORT);
                    unit.updateLineOperator(getMatLineOperator());
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });


        // The second unit is made differently: it is created in the yard with truck visit TRKC15
        // as both its inbound and outbound carrier. getUfvForFacilityLiveOnly can return null, so
        // the assert makes sure a live visit exists before its key is stored.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    Container ctr = findOrCreateTestContainer(ctrId3, "2000");
                    CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(ContextHelper.getThreadFacility(), "TRKC15");
                    Unit secUnit = createYardUnit(ctr, getYrd1111(), "DB", truckVisit, truckVisit);
                    secUnit.updateCategory(UnitCategoryEnum.EXPORT);
                    secUnit.updateLineOperator(getMatLineOperator());
                    UnitFacilityVisit ufv = secUnit.getUfvForFacilityLiveOnly(getFcy111());
                    assert ufv != null;
                    secUfvGkey[0] = ufv.getUfvGkey();
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });


        // Each assignment runs as its own request and its response is checked, so a failure points
        // to the unit whose assignment broke.
        assertTrueResponseSuccess(assignExportBookingByUfvs(firstUfvGkey, assignBkgGkey[0]));
        assertTrueResponseSuccess(assignExportBookingByUfvs(secUfvGkey, assignBkgGkey[0]));

        // Opens a plain hibernate session only to check that the finder sees units advised or
        // received for the booking. It is closed again before the next callback-based session
        // starts.
        startHibernateAtYard1111();

        Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);

        assertNotNull(getFndr().findUnitsAdvisedOrReceivedForOrder(bkg));

        endHibernate();

        // The request is built with only a number. The line and vessel-visit arguments become
        // empty strings through getNotNullValue, and assertResponse then checks the booking
        // number, the booking-item and line children, and that the line equals MAT.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                String xmlStringWithBookingReq = getInputString(assignBkgNbr, null, null);
                try {
                    QueryResultType[] resultTypes = invokeBookingInquiry(xmlStringWithBookingReq);
                    assert resultTypes != null;
                    String res = resultTypes[0].getResult();
                    assertResponse(res, assignBkgNbr);


                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });
    }

    /**
     * Builds a MAT booking whose 2200 item carries a hazard with a placard, then queries it
     * through the order-information request with type BOOK. assertBookingResponse additionally
     * expects vessel-visit and routing children.
     */
    public void testOrderInquiryWithBookingNbrAndType() {
        final String ctrId1 = "BKGU6022019";
        final String unNumber1 = "123";
        final String packageType = "TYPE";
        final String bkgNbr = "NAGABOOK";
        final String cvId = "JUICV";


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByEqId(ctrId1);
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(bkgNbr, getMatLineOperator());
            }
        });

        final Serializable[] assignBkgGkey = new Serializable[1];

        assignBkgGkey[0] = createBooking(bkgNbr, cvId);
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
                final EquipmentOrderItem orderItem = getEquipmentOrderItem(bkg, "2200");
                // createHazard makes one hazard item of class IMDG_12 with UN number "123",
                // quantity 5 and package type "TYPE", and saves that item in the current session.
                Hazards bkgiHaz = createHazard(ImdgClass.IMDG_12, unNumber1, 5L, packageType);

                // Finds the placard keyed by IMDG_14, or creates it with the description
                // "Explosives" and 0.0 when it is absent, so the test works whether or not an
                // earlier run left the placard behind.
                Placard reqdPlacard = Placard.findPlacard(ImdgClass.IMDG_14.getKey());
                if (reqdPlacard == null)
                    reqdPlacard = Placard.createPlacard(ImdgClass.IMDG_14.getKey(), "Explosives", 0.0);
                assertNotNull("Hazard is not created", bkgiHaz);
                assertNotNull("Hazard items are not created", bkgiHaz.getHzrdItems());
                // create Placard for hzrd item
                HazardItem hzrdi = (HazardItem) bkgiHaz.getHzrdItems().get(0);
                HazardItemPlacard itemPlacard1 = HazardItemPlacard.createHazardItemPlacardEntity(hzrdi);
                itemPlacard1.setFieldValue(InventoryField.HZRDIP_DESCRIPTION, "Explosives");
                itemPlacard1.setFieldValue(InventoryField.HZRDIP_PLACARD, reqdPlacard);
                hzrdi.addPlacard(itemPlacard1);
                // Attaching the hazards to the order item is the last step, after the item's
                // placard is set up within the same transaction.
                orderItem.attachHazards(bkgiHaz);
            }
        });

        assertTrueResponseSuccess(mc);

        // invokeRunnable takes a lambda instead of an anonymous callback, and throwIfError is
        // called on its result right after. A BizViolation from the handler is reported through
        // failOnException.
        sessionForYard1111().invokeRunnable(() -> {
            String xmlStringWithBookingReq = getOrderInfoInputString(bkgNbr, "BOOK", null, null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithBookingReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                assertBookingResponse(res, bkgNbr);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();
    }

    /**
     * Creates a MAT delivery order and queries it three ways. With the MAT line and with no line,
     * the query must return the order. With the NYK line, the response must contain no "order"
     * element.
     */
    public void testOrderInquiryWithEDONbrAndType() {

        final String edoNumber = "NAGAEDO";
        final String destination = "MAS";
        final String orderType = "EDO";
        final Serializable[] edoGkey = new Serializable[1];


        // createEDO opens its own session, so the outer callback only wraps it and catches the
        // checked BizViolation it declares.
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    edoGkey[0] = createEDO(edoNumber, getMatLineOperator(), destination, "");
                } catch (BizViolation inViolation) {
                    failOnException("Error creating at EDO", inViolation);
                }
            }
        });

        assertTrueResponseSuccess(mc);

        sessionForYard1111().invokeRunnable(() -> {
            // The line id sent is the MAT operator's bzu id, which matches the order's line, so
            // the EDO element must come back.
            String xmlStringWithEDOReq = getOrderInfoInputString(edoNumber, "EDO", getMatLineOperator().getBzuId(), null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithEDOReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                assertEDOResponse(res, edoNumber);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();
        sessionForYard1111().invokeRunnable(() -> {
            String xmlStringWithEDOReq = getOrderInfoInputString(edoNumber, "EDO", null, null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithEDOReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                assertEDOResponse(res, edoNumber);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();
        // The NYK line does not own the EDO. The test only asserts that no "order" child exists,
        // not which message is returned.
        sessionForYard1111().invokeRunnable(() -> {
            String xmlStringWithEDOReq = getOrderInfoInputString(edoNumber, "EDO", getNykLineOperator().getBzuId(), null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithEDOReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                org.jdom.Element childElement = resRootElement.getChild("order", NAME_SPACE);
                assertNull("No child element found with id order", childElement);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();
    }

    /**
     * The receive-order version of the EDO test: the MTY receive order created for MAT is found
     * with no line and with the MAT line, and no "order" element is returned for NYK.
     */
    public void testOrderInquiryWithERONbrAndType() {

        final String eroNbr = "NAGAERO";
        final String orderType = "ERO";
        final Serializable[] eroGkey = new Serializable[1];


        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The collector captures errors from the outer transaction only. createERO runs
                // its own inner session and does not check that session's collector.
                eroGkey[0] = createERO(eroNbr, getMatLineOperator(), FreightKindEnum.MTY);
            }
        });

        assertTrueResponseSuccess(mc);


        sessionForYard1111().invokeRunnable(() -> {
            String xmlStringWithEROReq = getOrderInfoInputString(eroNbr, "ERO", null, null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithEROReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                assertEROResponse(res, eroNbr);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            String xmlStringWithEROReq = getOrderInfoInputString(eroNbr, "ERO", getMatLineOperator().getBzuId(), null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithEROReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                assertEROResponse(res, eroNbr);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            String xmlStringWithEROReq = getOrderInfoInputString(eroNbr, "ERO", getNykLineOperator().getBzuId(), null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithEROReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                org.jdom.Element childElement = resRootElement.getChild("order", NAME_SPACE);
                assertNull("No child element found with id order", childElement);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();
    }

    /**
     * Creates a loadout order on vessel visit JUICV for MAT and checks it is returned for three
     * requests: number and type only, number plus vessel visit, and number plus MAT line.
     */
    public void testOrderInquiryWithELONbrAndType() {

        final String eloNbr = "NAGAELO";
        final String cvId = "JUICV";
        final String orderType = "ELO";
        final Serializable[] eloGkey = new Serializable[1];


        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                eloGkey[0] = createELO(eloNbr, cvId, getMatLineOperator());
            }
        });

        assertTrueResponseSuccess(mc);


        sessionForYard1111().invokeRunnable(() -> {
            String xmlStringWithELOReq = getOrderInfoInputString(eloNbr, "ELO", null, null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithELOReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                assertELOResponse(res, eloNbr);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            // Passes the vessel visit id as the fourth argument, which createOrderInfoReq writes
            // as the optional "vessel-visit" attribute.
            String xmlStringWithELOReq = getOrderInfoInputString(eloNbr, "ELO", null, cvId);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithELOReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                assertELOResponse(res, eloNbr);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            String xmlStringWithELOReq = getOrderInfoInputString(eloNbr, "ELO", getMatLineOperator().getBzuId(), null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithELOReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                assertELOResponse(res, eloNbr);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();
    }


    /**
     * Parses the response, takes the "booking" child of the root and checks the "nbr" attribute.
     * The booking-item, line, vessel-visit and routing children must all be present, and the line
     * text must equal MAT.
     */
    private void assertBookingResponse(String inRes, String inBkgNbr) {
        org.jdom.Document resXmlDocument = XmlUtil.parse(inRes);
        org.jdom.Element resRootElement = resXmlDocument.getRootElement();
        org.jdom.Element childElement = resRootElement.getChild("booking", NAME_SPACE);
        assertNotNull("No child element found with id order", childElement);

        List<Element> childrenList = childElement.getChildren();
        assertTrue(!childrenList.isEmpty());
        // containsElement(list, getElement(...)) holds only when getElement found the child. When
        // the child is missing, getElement returns null and List.contains(null) is false for a
        // list of elements, so the assertion fails.
        assertEquals(inBkgNbr, childElement.getAttributeValue("nbr"));
        assertTrue(containsElement(childrenList, getElement(childElement, "booking-item")));
        assertTrue(containsElement(childrenList, getElement(childElement, "line")));
        assertTrue(containsElement(childrenList, getElement(childElement, "vessel-visit")));
        assertTrue(containsElement(childrenList, getElement(childElement, "routing")));
        assertEquals(MAT, childElement.getChildText("line", NAME_SPACE));
    }

    /**
     * Delivery orders carry their id in the "number" attribute, not in "nbr" as bookings do. The
     * first edo-item under "items" must carry a "tally-out" attribute.
     */
    private void assertEDOResponse(String inRes, String inEdoNbr) {

        org.jdom.Document resXmlDocument = XmlUtil.parse(inRes);
        org.jdom.Element resRootElement = resXmlDocument.getRootElement();
        org.jdom.Element childElement = resRootElement.getChild("equipment-delivery-order", NAME_SPACE);
        assertNotNull("No child element found with id equipment-delivery-order", childElement);

        List<Element> childrenList = childElement.getChildren();
        assertTrue(!childrenList.isEmpty());
        assertEquals(inEdoNbr, childElement.getAttributeValue("number"));
        assertTrue(containsElement(childrenList, getElement(childElement, "line")));
        assertTrue(containsElement(childrenList, getElement(childElement, "items")));
        // The call chain assumes both "items" and an "edo-item" child exist. If either is missing,
        // the test stops with a NullPointerException rather than an assertion failure.
        Attribute tallyOutAttr = getElement(childElement, "items").getChild("edo-item", NAME_SPACE).getAttribute("tally-out");
        assertNotNull(tallyOutAttr);
        assertEquals(MAT, childElement.getChildText("line", NAME_SPACE));
    }

    /**
     * Same checks as assertEDOResponse, except that the root child is "equipment-receive-order"
     * and its first "ero-item" must have a "tally-in" attribute instead of "tally-out".
     */
    private void assertEROResponse(String inRes, String inEroNbr) {

        org.jdom.Document resXmlDocument = XmlUtil.parse(inRes);
        org.jdom.Element resRootElement = resXmlDocument.getRootElement();
        org.jdom.Element childElement = resRootElement.getChild("equipment-receive-order", NAME_SPACE);
        assertNotNull("No child element found with id equipment-receive-order", childElement);

        List<Element> childrenList = childElement.getChildren();
        assertTrue(!childrenList.isEmpty());
        assertEquals(inEroNbr, childElement.getAttributeValue("number"));
        assertTrue(containsElement(childrenList, getElement(childElement, "line")));
        assertTrue(containsElement(childrenList, getElement(childElement, "items")));
        Attribute tallyInAttr = getElement(childElement, "items").getChild("ero-item", NAME_SPACE).getAttribute("tally-in");
        assertNotNull(tallyInAttr);
        assertEquals(MAT, childElement.getChildText("line", NAME_SPACE));
    }

    /**
     * Loadout orders are checked like delivery orders, except that the ELO element must also carry
     * vessel-visit and routing children. Its first "elo-item" must have a "tally-out" attribute.
     */
    private void assertELOResponse(String inRes, String inEdoNbr) {
        org.jdom.Document resXmlDocument = XmlUtil.parse(inRes);
        org.jdom.Element resRootElement = resXmlDocument.getRootElement();
        org.jdom.Element childElement = resRootElement.getChild("equipment-loadout-order", NAME_SPACE);
        assertNotNull("No child element found with id equipment-loadout-order", childElement);

        List<Element> childrenList = childElement.getChildren();
        assertTrue(!childrenList.isEmpty());
        assertEquals(inEdoNbr, childElement.getAttributeValue("number"));
        assertTrue(containsElement(childrenList, getElement(childElement, "items")));
        assertNotNull(getElement(childElement, "items").getChild("elo-item", NAME_SPACE).getAttribute("tally-out"));
        assertTrue(containsElement(childrenList, getElement(childElement, "line")));
        assertTrue(containsElement(childrenList, getElement(childElement, "vessel-visit")));
        assertTrue(containsElement(childrenList, getElement(childElement, "routing")));
        assertEquals(MAT, childElement.getChildText("line", NAME_SPACE));
    }

    /**
     * Lighter booking check used for booking-information responses: only the number, the
     * booking-item and line children and the MAT line are required. Unlike assertBookingResponse,
     * vessel-visit and routing are not checked.
     */
    public void assertResponse(String inRes, String inBkgNbr) {
        org.jdom.Document resXmlDocument = XmlUtil.parse(inRes);
        org.jdom.Element resRootElement = resXmlDocument.getRootElement();
        org.jdom.Element childElement = resRootElement.getChild("booking", NAME_SPACE);
        assertNotNull("No child element found with id booking", childElement);

        List<Element> childrenList = childElement.getChildren();
        assertTrue(!childrenList.isEmpty());
        assertEquals(inBkgNbr, childElement.getAttributeValue("nbr"));
        assertTrue(containsElement(childrenList, getElement(childElement, "booking-item")));
        assertTrue(containsElement(childrenList, getElement(childElement, "line")));
        assertEquals(MAT, childElement.getChildText("line", NAME_SPACE));
    }


    /**
     * Same checks as the String overload, but it starts from an already parsed element whose
     * "booking" child is inspected, so the caller must pass the parent of "booking", not "booking"
     * itself.
     */
    public void assertResponse(Element inBookingInfoResp, String inBkgNbr) {
        Element childElement = inBookingInfoResp.getChild("booking", NAME_SPACE);
        assertNotNull("No child element found with id booking", childElement);

        List<Element> childrenList = childElement.getChildren();
        assertTrue(!childrenList.isEmpty());
        assertEquals(inBkgNbr, childElement.getAttributeValue("nbr"));
        assertTrue(containsElement(childrenList, getElement(childElement, "booking-item")));
        assertTrue(containsElement(childrenList, getElement(childElement, "line")));
        assertEquals(MAT, childElement.getChildText("line", NAME_SPACE));
    }

    /**
     * Creates two bookings with the same number, one for MAT on visit BAV168 and one for NYK on
     * BKG168. An inquiry by number alone must still return a booking element carrying that number.
     */
    public void testBookingInquiryWithOnlyNbrAndMultipleBookings() {


        final String assignBkgNbr = "BKG16839";
        final String vvId1 = "BAV168";
        final String vvId2 = "BKG168";

        // Purges under both lines, because purgeBooking matches on number and line together and
        // the test creates the number under each.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(assignBkgNbr, getMatLineOperator());
                purgeBooking(assignBkgNbr, getNykLineOperator());
            }
        });

        Serializable[] firstBkgGkey = new Serializable[1];
        firstBkgGkey[0] = createBooking(assignBkgNbr, vvId1);


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                Booking bkg = (Booking) _hibernateApi.load(Booking.class, firstBkgGkey[0]);
                bkg.setDispatchReserved(EquipmentOrderDispatchReservedEnum.FIRST);
                getEquipTypesAndOrderItems(bkg);
            }
        });

        // getCarrierVisit creates the NYK vessel visit in its own session before the booking
        // transaction starts, so only the key crosses into the callback.
        final Serializable cvGkey = getCarrierVisit(vvId2, NYK);

        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CarrierVisit cv = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, cvGkey);
                    // The NYK booking is created inline instead of through createNykBooking, so
                    // the carrier visit made above is the one it uses.
                    Booking.findOrCreateBooking(assignBkgNbr, getNykLineOperator(),
                            cv, FreightKindEnum.FCL, getFcy111().getFcyRoutingPoint(),
                            getRoutingPoint2(), getRoutingPoint3());

                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });
        assertTrueResponseSuccess("Second Booking creation failed", mc);


        startHibernateAtYard1111();

        // Two bookings must share the number at this point. The check runs in a raw hibernate
        // session because findBookingsByNbr needs an open session.
        assertEquals(2, Booking.findBookingsByNbr(assignBkgNbr).size());

        endHibernate();


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                String xmlStringWithBookingReq = getInputString(assignBkgNbr, null, null);
                try {
                    QueryResultType[] resultTypes = invokeBookingInquiry(xmlStringWithBookingReq);
                    assert resultTypes != null;
                    // verifySuccessResponse checks only the first "booking" child, so the test
                    // does not fix which of the two bookings is returned.
                    verifySuccessResponse(assignBkgNbr, resultTypes[0].getResult());

                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }


            }
        });

    }

    /**
     * Makes the same booking number exist under both MAT and NYK, each on its own vessel visit.
     * Adding the line to the request must then pick the matching booking, which is shown by the
     * returned line text.
     */
    public void testBookingInquiryWithNbrAndLine() {


        final String ctrId1 = "BKGU1683999";
        final String ctrId2 = "BKGU1683988";
        final String assignBkgNbr = "SASBGW";
        final String cvId = "CVBGW";
        final String vvId = "BGVVW";


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByEqId(ctrId1);
                purgeUnitsByEqId(ctrId2);
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(assignBkgNbr, getMatLineOperator());
                purgeBooking(assignBkgNbr, getNykLineOperator());
            }
        });

        // Purges the two carrier visits as well, because createBooking and createNykBooking create
        // visits with these ids through getCarrierVisit.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeCarrierVisit(cvId);
                purgeCarrierVisit(vvId);
            }
        });
        final Serializable[] assignBkgGkey = new Serializable[1];
        final Serializable[] nykBkgGkey = new Serializable[1];

        assignBkgGkey[0] = createBooking(assignBkgNbr, cvId);
        nykBkgGkey[0] = createNykBooking(assignBkgNbr, vvId);

        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
                bkg.setDispatchReserved(EquipmentOrderDispatchReservedEnum.FIRST);
                bkg.setIsHoldPartials(false);    // Partial OK
                bkg.setIsOverrideCutoff(false);
                getEquipTypesAndOrderItems(bkg);
            }
        });
        assertTrueResponseSuccess(mc);


        // The collector variable is reused, so each assertTrueResponseSuccess checks only the
        // transaction just before it.
        mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                Booking nykBkg = (Booking) _hibernateApi.load(Booking.class, nykBkgGkey[0]);
                getEquipTypesAndOrderItems(nykBkg);
            }
        });

        assertTrueResponseSuccess(mc);

        final Serializable[] firstUfvGkey = new Serializable[1];
        final Serializable[] secUfvGkey = new Serializable[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    UnitFacilityVisit ufv = makeUfv(ctrId1, UfvTransitStateEnum.S40_YARD);
                    firstUfvGkey[0] = ufv.getUfvGkey();
                    Unit unit = ufv.getUfvUnit();
                    unit.updateCategory(UnitCategoryEnum.EXPORT);
                    unit.updateLineOperator(getMatLineOperator());
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    Container ctr = findOrCreateTestContainer(ctrId2, "2000");
                    CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(ContextHelper.getThreadFacility(), "TRKC15");
                    Unit secUnit = createYardUnit(ctr, getYrd1111(), "DB", truckVisit, truckVisit);
                    secUnit.updateCategory(UnitCategoryEnum.EXPORT);
                    secUnit.updateLineOperator(getMatLineOperator());
                    UnitFacilityVisit secUfv = secUnit.getUfvForFacilityLiveOnly(getFcy111());
                    assert secUfv != null;
                    secUfvGkey[0] = secUfv.getUfvGkey();
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });


        assertTrueResponseSuccess(assignExportBookingByUfvs(firstUfvGkey, assignBkgGkey[0]));
        assertTrueResponseSuccess(assignExportBookingByUfvs(secUfvGkey, assignBkgGkey[0]));

        startHibernateAtYard1111();
        final Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
        Booking nykBkg = (Booking) _hibernateApi.load(Booking.class, nykBkgGkey[0]);

        assertNotNull(getFndr().findUnitsAdvisedOrReceivedForOrder(bkg));
        // assertNotSame compares object identity. Two loads of different keys in one session give
        // distinct objects, which confirms the bookings are separate entities.
        assertNotSame(bkg, nykBkg);
        endHibernate();


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The line argument is the MAT constant itself, not a bzu id. It is written into
                // the optional "lineId" attribute of the booking request.
                String xmlStringWithBookingReq = getInputString(assignBkgNbr, MAT, null);
                try {
                    QueryResultType[] resultTypes = invokeBookingInquiry(xmlStringWithBookingReq);
                    assert resultTypes != null;
                    Element childElement = verifySuccessResponse(assignBkgNbr, resultTypes[0].getResult());
                    String lineId = childElement.getChildText("line", NAME_SPACE);
                    assertEquals("Line id is not same", MAT, lineId);

                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The same number queried with the NYK line must come back with "line" equal to
                // NYK, which shows the line narrows the match.
                String xmlStringWithBookingReq = getInputString(assignBkgNbr, NYK, null);
                try {
                    QueryResultType[] resultTypes = invokeBookingInquiry(xmlStringWithBookingReq);
                    assert resultTypes != null;
                    Element childElement = verifySuccessResponse(assignBkgNbr, resultTypes[0].getResult());
                    String lineId = childElement.getChildText("line", NAME_SPACE);
                    assertEquals("Line id is not same", NYK, lineId);
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });
    }


    /**
     * Assigns two MAT export units to a booking, sends the first unit off the terminal on a
     * departing truck, then queries with number, line and vessel visit. The booking must still be
     * found after one of its units has left.
     */
    public void testBookingInquiryWithNbrLineAndCv() {


        final String ctrId1 = "BKGU1683966";
        final String ctrId2 = "BKGU1683955";
        final String assignBkgNbr = "SABGWS";
        final String cvId = "BWGCV";


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByEqId(ctrId1);
                purgeUnitsByEqId(ctrId2);
            }
        });


        final Serializable[] assignBkgGkey = new Serializable[1];

        assignBkgGkey[0] = createBooking(assignBkgNbr, cvId);

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);

                getEquipTypesAndOrderItems(bkg);
            }
        });

        final Serializable[] firstUnitGkey = new Serializable[1];
        final Serializable[] firstUfvGkey = new Serializable[1];
        final Serializable[] secUfvGkey = new Serializable[1];


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    UnitFacilityVisit ufv = makeUfv(ctrId1, UfvTransitStateEnum.S40_YARD);
                    firstUfvGkey[0] = ufv.getUfvGkey();
                    Unit unit = ufv.getUfvUnit();
                    firstUnitGkey[0] = unit.getUnitGkey();
                    unit.updateCategory(UnitCategoryEnum.EXPORT);
                    unit.updateLineOperator(getMatLineOperator());
                    // The first unit is given dray status FORWARD, unlike the second unit.
                    unit.updateDrayStatus(DrayStatusEnum.FORWARD);


                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    Container ctr = findOrCreateTestContainer(ctrId2, "2000");
                    CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(ContextHelper.getThreadFacility(), "TRKC15");
                    Unit secUnit = createYardUnit(ctr, getYrd1111(), "DB", truckVisit, truckVisit);
                    secUnit.updateCategory(UnitCategoryEnum.EXPORT);
                    secUnit.updateLineOperator(getMatLineOperator());
                    UnitFacilityVisit secUfv = secUnit.getUfvForFacilityLiveOnly(getFcy111());
                    assert secUfv != null;
                    secUfvGkey[0] = secUfv.getUfvGkey();
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });


        assertTrueResponseSuccess(assignExportBookingByUfvs(firstUfvGkey, assignBkgGkey[0]));
        assertTrueResponseSuccess(assignExportBookingByUfvs(secUfvGkey, assignBkgGkey[0]));

        startHibernateAtYard1111();

        Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);

        assertNotNull(getFndr().findUnitsAdvisedOrReceivedForOrder(bkg));

        endHibernate();


        // The departure steps must run in this order. The truck visit TDWSN is arrived, the unit
        // is moved onto truck slot "1", the visit is skipped to COMPLETE, and then the carrier
        // manager moves carrier and onboard units to DEPARTED.
        startHibernateAtYard1111();
        try {
            CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(ContextHelper.getThreadFacility(), "TDWSN");
            LocPosition onTruck = LocPosition.createTruckPosition(truckVisit, "1", null);

            Unit unit = reloadUnit(firstUnitGkey[0]);
            assert unit != null;
            arriveCarrierToFacility(truckVisit, null);
            unit.move(onTruck);

            // The carrier manager comes from the Roastery bean registry under the name
            // "carrierManager", so this cast breaks if that bean has another type.
            CarrierManager cm = (CarrierManager) Roastery.getBean("carrierManager");
            truckVisit.skipToPhase(CarrierVisitPhaseEnum.COMPLETE);
            cm.transitionCarrierAndUnitsOnboard(CarrierVisitPhaseEnum.DEPARTED, truckVisit, null, false);


        } catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);

        }
        endHibernate();


        // Sends number, MAT and the visit id BWGCV and expects only a booking element with the
        // right number and a booking-item.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                String xmlStringWithBookingReq = getInputString(assignBkgNbr, MAT, cvId);
                try {
                    QueryResultType[] resultTypes = invokeBookingInquiry(xmlStringWithBookingReq);
                    assert resultTypes != null;
                    verifySuccessResponse(assignBkgNbr, resultTypes[0].getResult());

                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }


            }
        });
    }

    /**
     * Checks that a unit which has left on a truck shows up in the booking response under
     * booking-item/delivered-containers. The container id is shared with
     * testBookingInquiryWithNbrLineAndCv, so the purge below removes that test's unit first.
     */
    public void testBookingInquiryWithDepartedUnit() {

        final String ctrId = "BKGU1683966";
        final String assignBkgNbr = "SBS165";
        final String cvId = "BGVC";


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByEqId(ctrId);
            }
        });


        final Serializable[] assignBkgGkey = new Serializable[1];

        assignBkgGkey[0] = createBooking(assignBkgNbr, cvId);

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
                // A single 4200 order item with quantity 99 is added, matching the 4200 unit made
                // below.
                EquipmentOrderItem.findOrCreateOrderItem(bkg, 99L, getEquipType("4200"));
            }
        });

        final Serializable[] firstUnitGkey = new Serializable[1];
        final Serializable[] firstUfvGkey = new Serializable[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {

                    // The InventoryTestUtils form of makeUfv takes the equipment type, so the unit
                    // is 4200 instead of the default type the inherited makeUfv uses.
                    UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
                    firstUfvGkey[0] = ufv.getUfvGkey();
                    Unit unit = ufv.getUfvUnit();
                    firstUnitGkey[0] = unit.getUnitGkey();
                    unit.updateCategory(UnitCategoryEnum.EXPORT);
                    unit.updateLineOperator(getMatLineOperator());
                    unit.updateDrayStatus(DrayStatusEnum.FORWARD);
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });

        assertTrueResponseSuccess(assignExportBookingByUfvs(firstUfvGkey, assignBkgGkey[0]));

        startHibernateAtYard1111();
        try {
            CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(ContextHelper.getThreadFacility(), "TDSVN");
            LocPosition onTruck = LocPosition.createTruckPosition(truckVisit, "1", null);

            Unit unit = reloadUnit(firstUnitGkey[0]);
            assert unit != null;
            // The category is switched to IMPORT after the unit was assigned as an export, before
            // it is moved onto truck visit TDSVN and departed.
            unit.updateCategory(UnitCategoryEnum.IMPORT);
            arriveCarrierToFacility(truckVisit, null);
            unit.move(onTruck);
            sleep(2);

            CarrierManager cm = (CarrierManager) Roastery.getBean("carrierManager");
            truckVisit.skipToPhase(CarrierVisitPhaseEnum.COMPLETE);
            cm.transitionCarrierAndUnitsOnboard(CarrierVisitPhaseEnum.DEPARTED, truckVisit, null, false);


        } catch (BizViolation inBizViolation) {

            failOnException("", inBizViolation);

        }

        endHibernate();

        startHibernateAtYard1111();
        Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);

        // findUnitsDeliveredForOrder must return a result once the truck has departed, which is
        // what the inquiry below reports.
        assertNotNull(getFndr().findUnitsDeliveredForOrder(bkg));
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The request XML is written out literally instead of being built with
                // getInputString. It carries number SBS165, line MAT and an empty vessel-visit
                // value.
                String xmlStringWithBookingReq = "<booking-information>\n" +
                        "    <booking nbr=\"SBS165\" lineId=\"MAT\" vessel_visit=\"\"  />\n" +
                        "    </booking-information>";
                try {

                    QueryResultType[] resultTypes = invokeBookingInquiry(xmlStringWithBookingReq);
                    assert resultTypes != null;
                    Element childElement = verifySuccessResponse("SBS165", resultTypes[0].getResult());

                    Element bkgItemElement = childElement.getChild("booking-item", NAME_SPACE);

                    // Only the first "container" text under delivered-containers is compared, so
                    // the test expects the departed unit to be listed first.
                    assertEquals(ctrId, bkgItemElement.getChild("delivered-containers", NAME_SPACE).getChildText("container", NAME_SPACE));


                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }


            }

        });


    }


    /**
     * Checks the unknown-number path twice. The handler called directly must return no "booking"
     * element. The full web-service call must fail, and its first message must equal the
     * WS_NO_DATA_FOUND text built with "SIVA".
     */
    public void testBookingInquiryNoDataFound() {
        //noDataFound
        String bkgNbr = "SIVA";


        final String xmlStringWithBookingReq = getInputString("SIVA", null, null);
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    QueryResultType[] resultTypes = invokeBookingInquiry(xmlStringWithBookingReq);
                    assert resultTypes != null;
                    String res = resultTypes[0].getResult();
                    org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                    org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                    org.jdom.Element childElement = resRootElement.getChild("booking", NAME_SPACE);
                    assertNull("No child element found with id booking", childElement);
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // invokeArgoWS with false asserts that the mapped status is FAILURE before the
                // message text is compared.
                ResponseType resp = invokeArgoWS(xmlStringWithBookingReq, false);
                assert resp != null;
                final MessageTranslator translator = getMessageTranslator();
                // The expected message is built by the same translator with the same parameter, so
                // the test follows the wording of the property key rather than hard-coding the
                // text.
                assertEquals(translator.getMessage(OrdersPropertyKeys.WS_NO_DATA_FOUND, new String[]{"SIVA"})
                        , resp.getMessageCollector().getMessages(0).getMessage());
            }
        });
    }

    /**
     * A null order number becomes an empty "number" attribute. The web-service call must then fail
     * with WS_ORDER_NUMBER_NOT_FOUND, which assertResponseFailed checks on the collector of the
     * session that made the call.
     */
    public void testOrderInquiryOrderNbrNotFound() {

        final String orderTypeAsEDO = "EDO";
        final String xmlStringWithBookingReq = getOrderInfoInputString(null, "EDO", null, null);
        sessionForYard1111().invokeRunnable(() -> {
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithBookingReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                org.jdom.Element childElement = resRootElement.getChild("order", NAME_SPACE);
                assertNull("No child element found with id order", childElement);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        });

        MessageCollector messageCollector = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ResponseType resp = invokeArgoWS(xmlStringWithBookingReq, false);
                assert resp != null;
            }
        });

        // The failure key is checked on the collector returned by invoke, not on the ResponseType,
        // so the handler's error must reach the session's collector.
        assertResponseFailed(messageCollector, OrdersPropertyKeys.WS_ORDER_NUMBER_NOT_FOUND);

    }

    /**
     * A null order type becomes an empty "order-type" attribute. The direct call must return no
     * "order" element, and the web-service call must fail with WS_ORDER_TYPE_NOT_FOUND.
     */
    public void testOrderInquiryOrderTypeNotFound() {

        final String orderNbr = "MNSB008";
        final String xmlStringWithBookingReq = getOrderInfoInputString(orderNbr, null, null, null);
        sessionForYard1111().invokeRunnable(() -> {
            try {
                QueryResultType[] resultTypes = invokeBookingInquiry(xmlStringWithBookingReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                org.jdom.Element childElement = resRootElement.getChild("order", NAME_SPACE);
                assertNull("No child element found with id order", childElement);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();

        MessageCollector messageCollector = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ResponseType resp = invokeArgoWS(xmlStringWithBookingReq, false);
                assert resp != null;
            }
        });
        assertResponseFailed(messageCollector, OrdersPropertyKeys.WS_ORDER_TYPE_NOT_FOUND);
    }

    /**
     * For each of the four order types BOOK, EDO, ERO and ELO, the unknown number MNSB008 must
     * give no "order" element from the direct call and a WS_NO_ORDER_DATA_FOUND failure from the
     * web service.
     */
    public void testOrderInfoBookingNoDataFound() {

        final String orderNbr = "MNSB008";
        final String orderTypeAsBooking = "BOOK";
        final String orderTypeAsEDO = "EDO";
        final String orderTypeAsERO = "ERO";
        final String orderTypeAsELO = "ELO";

        final String xmlStringWithUnknownBookingReq = getOrderInfoInputString(orderNbr, "BOOK", null, null);
        final String xmlStringWithUnknownEDOReq = getOrderInfoInputString(orderNbr, "EDO", null, null);
        final String xmlStringWithUnknownEROReq = getOrderInfoInputString(orderNbr, "ERO", null, null);
        final String xmlStringWithUnknownELOReq = getOrderInfoInputString(orderNbr, "ELO", null, null);


        sessionForYard1111().invokeRunnable(() -> {
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithUnknownBookingReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                org.jdom.Element childElement = resRootElement.getChild("order", NAME_SPACE);
                assertNull("No child element found with id order", childElement);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();

        MessageCollector messageCollector = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ResponseType resp = invokeArgoWS(xmlStringWithUnknownBookingReq, false);
                assert resp != null;
            }
        });

        assertResponseFailed(messageCollector, OrdersPropertyKeys.WS_NO_ORDER_DATA_FOUND);

        sessionForYard1111().invokeRunnable(() -> {
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithUnknownEDOReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                org.jdom.Element childElement = resRootElement.getChild("order", NAME_SPACE);
                assertNull("No child element found with id order", childElement);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();

        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ResponseType resp = invokeArgoWS(xmlStringWithUnknownEDOReq, false);
                assert resp != null;
                final MessageTranslator translator = getMessageTranslator();
                // For EDO, the message text is also compared. It is built with two parameters, the
                // order number first and the order type second.
                assertEquals(translator.getMessage(OrdersPropertyKeys.WS_NO_ORDER_DATA_FOUND, new String[]{"MNSB008", "EDO"})
                        , resp.getMessageCollector().getMessages(0).getMessage());
            }
        });

        assertResponseFailed(mc, OrdersPropertyKeys.WS_NO_ORDER_DATA_FOUND);

        sessionForYard1111().invokeRunnable(() -> {
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithUnknownEROReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                org.jdom.Element childElement = resRootElement.getChild("order", NAME_SPACE);
                assertNull("No child element found with id order", childElement);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        });

        MessageCollector messageCollector1 = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ResponseType resp = invokeArgoWS(xmlStringWithUnknownEROReq, false);
                assert resp != null;
            }
        });
        assertResponseFailed(messageCollector1, OrdersPropertyKeys.WS_NO_ORDER_DATA_FOUND);

        sessionForYard1111().invokeRunnable(() -> {
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithUnknownELOReq);
                assert resultTypes != null;
                String res = resultTypes[0].getResult();
                org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                org.jdom.Element childElement = resRootElement.getChild("order", NAME_SPACE);
                assertNull("No child element found with id order", childElement);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
        }).throwIfError();

        MessageCollector messageCollector2 = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ResponseType resp = invokeArgoWS(xmlStringWithUnknownELOReq, false);
                assert resp != null;
            }
        });
        assertResponseFailed(messageCollector2, OrdersPropertyKeys.WS_NO_ORDER_DATA_FOUND);
    }


    /**
     * A null booking number becomes an empty "nbr" attribute. The direct call must return no
     * "booking" element, and the web-service message must equal the WS_BOOKING_NUMBER_NOT_FOUND
     * text, which takes no parameters.
     */
    public void testBookingInquiryBkgNbrNotFound() {
        //noNumberReceived

        final String xmlStringWithBookingReq = getInputString(null, null, null);

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    QueryResultType[] resultTypes = invokeBookingInquiry(xmlStringWithBookingReq);
                    assert resultTypes != null;
                    String res = resultTypes[0].getResult();
                    org.jdom.Document resXmlDocument = XmlUtil.parse(res);
                    org.jdom.Element resRootElement = resXmlDocument.getRootElement();
                    org.jdom.Element childElement = resRootElement.getChild("booking", NAME_SPACE);
                    assertNull("No child element found with id booking", childElement);
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                ResponseType resp = invokeArgoWS(xmlStringWithBookingReq, false);
                assert resp != null;
                final MessageTranslator translator = getMessageTranslator();
                assertEquals(translator.getMessage(OrdersPropertyKeys.WS_BOOKING_NUMBER_NOT_FOUND)
                        , resp.getMessageCollector().getMessages(0).getMessage());
            }
        });
    }

    /**
     * Reserves a specific container against a booking item through OrdersDelegate. The inquiry
     * must list it under booking-item/reserved-containers, and the item's iso-group, eq-height and
     * eq-size must come from the 2200 archetype.
     */
    public void testBookingInquiryWithReservedUnit() {

        final String ctrId = "RSGU1683996";
        final String assignBkgNbr = "RES8916";
        final String cvId = "BGRS1";
        final String eqTypeId = "2200";


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByEqId(ctrId);
            }
        });


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(assignBkgNbr, getMatLineOperator());
            }
        });

        final Serializable bkgGkey = createBooking(assignBkgNbr, cvId);


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                try {
                    // The container's equipment state is given MAT as both operator and owner. The
                    // unit below also gets MAT as line operator, so all three agree when the
                    // reservation matches them.
                    Container ctr = Container.findOrCreateContainer(ctrId, eqTypeId, DataSourceEnum.TESTING);
                    EquipmentState eqs = EquipmentState.findOrCreateEquipmentState(ctr, ContextHelper.getThreadOperator());
                    eqs.upgradeEquipmentOperator(getMatLineOperator(), DataSourceEnum.TESTING);
                    eqs.upgradeEquipmentOwner(getMatLineOperator(), DataSourceEnum.TESTING);
                } catch (BizViolation biz) {
                    failOnException("", biz);
                }

            }
        });


        final Serializable[] firstUnitGkey = new Serializable[1];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                try {
                    Container ctr = Container.findContainer(ctrId);
                    // The unit uses the generic vessel and truck visits of complex CPX11 and is
                    // made an empty (MTY) unit.
                    Unit unit = createYardUnit(ctr, getYrd1111(), "DB", CarrierVisit.getGenericVesselVisit(getCpx11()),
                            CarrierVisit.getGenericTruckVisit(getCpx11()));
                    firstUnitGkey[0] = unit.getPrimaryKey();
                    unit.updateFreightKind(FreightKindEnum.MTY);
                    unit.updateLineOperator(getMatLineOperator());
                } catch (BizViolation e) {
                    fail("could not create yard unit");
                }
            }
        });


        // The item is created through the CRUD delegate rather than directly. Its quantity, tally
        // limit and size/ISO/height come from getEqoiFieldChanges, and EQBOI_ORDER links it to the
        // booking by gkey.
        FieldChanges eqoiChanges = getEqoiFieldChanges();
        eqoiChanges.setFieldChange(InventoryField.EQBOI_ORDER, bkgGkey);
        BizResponse eqoiResponse = _crudDelegate.requestCreate(getTestUserContextAtYrd1111(), "EquipmentOrderItem", null, eqoiChanges);
        assertTrueResponseSuccess(eqoiResponse);
        Serializable eqoiGkey = eqoiResponse.getCreatedPrimaryKey();


        // The cast to Long assumes the CRUD response returns the new key as a Long. The
        // reservation names the container by id, not by unit key.
        BizResponse outResponse = OrdersDelegate.reserveEquipment(getTestUserContextAtYrd1111(), (Long) eqoiGkey, ctrId);
        assertTrueResponseSuccess("Failed to reserve an equipment using facade", outResponse);

        startHibernateAtYard1111();
        final Unit unit = Unit.hydrate(firstUnitGkey[0]);
        // The reservation counts as done only when the unit's departure order item is the item
        // just created, compared by primary key.
        assertEquals("Unit not reserved for eqo", eqoiGkey, unit.getUeDepartureOrderItem().getPrimaryKey());
        endHibernate();

        startHibernateAtYard1111();
        final Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
        assertNotNull(getFndr().findUnitsDeliveredForOrder(bkg));
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                String xmlStringWithBookingReq = getInputString(assignBkgNbr, MAT, null);
                org.jdom.Document xmlDocument = XmlUtil.parse(xmlStringWithBookingReq);
                assertNotNull(xmlDocument);
                MessageCollector inOutMessageCollector = MessageCollectorFactory.createMessageCollector();
                EntityUpdateWebserviceMessage inOutMessage;
                inOutMessage = new EntityUpdateWebserviceMessage();
                org.jdom.Element element = xmlDocument.getRootElement();

                try {
                    // Calls the handler the same way invokeOrderWebserviceHandler does, but
                    // inline, with a fresh collector and message and the test user context.
                    QueryResultType[] resultTypes = new OrderWebServiceHandler().processUpdate(inOutMessageCollector, inOutMessage, _userContext, element, null);
                    assert resultTypes != null;
                    Element childElement = verifySuccessResponse(assignBkgNbr, resultTypes[0].getResult());
                    Element bkgItemElement = childElement.getChild("booking-item", NAME_SPACE);

                    assertEquals(ctrId, bkgItemElement.getChild("reserved-containers", NAME_SPACE).getChildText("container", NAME_SPACE));
                    // Expected values follow from getEqoiFieldChanges: it copies the 2200
                    // archetype's GP group, NOM86 height and NOM20 length onto the item, and the
                    // response reports their enum names.
                    assertEquals(EquipIsoGroupEnum.GP.getName(), bkgItemElement.getAttributeValue("iso-group"));
                    assertEquals(EquipNominalHeightEnum.NOM86.getName(), bkgItemElement.getAttributeValue("eq-height"));
                    assertEquals(EquipNominalLengthEnum.NOM20.getName(), bkgItemElement.getAttributeValue("eq-size"));

                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);

                }


            }

        });


    }


    /**
     * Sets a sample equipment type of 2200 on the booking's 2200 item and checks that the
     * order-information response reports "equipment-type" as "2200" on the booking-item element.
     */
    public void testEqTypeValueOfBookingInquiry() {

        final String ctrId1 = "GAVU00199148";
        final String unNumber1 = "123";
        final String packageType = "TYPE";
        final String bkgNbr = "LGKBOOK001";
        final String cvId = "LGKCV";


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeUnitsByEqId(ctrId1);
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                purgeBooking(bkgNbr, getMatLineOperator());
            }
        });

        final Serializable[] assignBkgGkey = new Serializable[1];

        assignBkgGkey[0] = createBooking(bkgNbr, cvId);
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
                final EquipmentOrderItem orderItem = getEquipmentOrderItem(bkg, "2200");
                EquipType equipType = EquipType.findEquipType("2200");
                // findEquipType returns whatever 2200 type exists; it does not create one. If none
                // exists, null is stored as the sample type and the final assertion fails.
                orderItem.setFieldValue(OrdersField.EQOI_SAMPLE_EQUIP_TYPE, equipType);
            }
        });

        assertTrueResponseSuccess(mc);

        sessionForYard1111().invokeRunnable(() -> {
            String res = null;
            String xmlStringWithBookingReq = getOrderInfoInputString(bkgNbr, "BOOK", null, null);
            try {
                QueryResultType[] resultTypes = invokeOrderInfoInquiry(xmlStringWithBookingReq);
                assert resultTypes != null;
                res = resultTypes[0].getResult();
                assertBookingResponse(res, bkgNbr);
            } catch (BizViolation inBizViolation) {
                failOnException("", inBizViolation);
            }
            // The response is parsed a second time so the lambda can inspect the booking-item
            // attribute after assertBookingResponse has already checked the structure.
            org.jdom.Document resXmlDocument = XmlUtil.parse(res);
            org.jdom.Element resRootElement = resXmlDocument.getRootElement();
            org.jdom.Element childElement = resRootElement.getChild("booking", NAME_SPACE);
            assertNotNull("No child element found with id order", childElement);

            java.util.List<Element> childrenList = childElement.getChildren();
            assertTrue(!childrenList.isEmpty());
            assertEquals(bkgNbr, childElement.getAttributeValue("nbr"));
            assertTrue(containsElement(childrenList, getElement(childElement, "booking-item")));
            Element bookingItemElement = getElement(childElement, "booking-item");
            Attribute eqTypeA = bookingItemElement.getAttribute("equipment-type");
            assertNotNull("Eqtype attribute is not exist ", eqTypeA);
            String eqType = eqTypeA.getValue();
            assertEquals("Eqtype is not updated ", "2200", eqType);
        }).throwIfError();
    }


    /**
     * Expects that a response was received, and the booking number was matched. Returns the booking element
     */
    private Element verifySuccessResponse(String inBkgNbr, String inResponse) {
        // Parses the response, takes the "booking" child under NAME_SPACE, and asserts its nbr, a
        // non-empty child list and a booking-item child before returning that element.
        org.jdom.Document resXmlDocument = XmlUtil.parse(inResponse);
        org.jdom.Element resRootElement = resXmlDocument.getRootElement();
        org.jdom.Element childElement = resRootElement.getChild("booking", NAME_SPACE);
        assertNotNull("No child element found with id booking", childElement);
        assertEquals(inBkgNbr, childElement.getAttributeValue("nbr"));
        java.util.List<Element> childrenList = childElement.getChildren();
        assertTrue(!childrenList.isEmpty());
        assertTrue(containsElement(childrenList, getElement(childElement, "booking-item")));
        return childElement;

    }

    /**
     * Always uses the MAT line and FCL freight. The load point is the test facility's routing
     * point, and the other two ports come from getRoutingPoint2 and getRoutingPoint3. A fresh
     * vessel visit is made first through getCarrierVisit, and a failed transaction fails the test
     * before the key is returned.
     */
    public Serializable createBooking(String inBkgId, String inCvId) {
        final String assignBkgNbr = inBkgId;
        final String cvId = inCvId;
        final Serializable[] bkgGkey = new Serializable[1];
        final Serializable cvGkey = getCarrierVisit(cvId, MAT);

        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CarrierVisit cv = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, cvGkey);
                    Booking bkg = Booking.findOrCreateBooking(assignBkgNbr, getMatLineOperator(),
                            cv, FreightKindEnum.FCL, getFcy111().getFcyRoutingPoint(),
                            getRoutingPoint2(), getRoutingPoint3());
                    bkgGkey[0] = bkg.getEqboGkey();

                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });

        assertTrueResponseSuccess("Booking creation failed", mc);

        return bkgGkey[0];

    }


    /**
     * Makes a delivery order for the given line at FCY111 with two null arguments, then adds one
     * 2200 item with quantity 100. The destination and shipper arguments are not passed on.
     * Callers that need the item's tally-out in the response rely on this single item.
     */
    private Serializable createEDO(final String inEdoNbr, final ScopedBizUnit inLine, final String inDestination, final String inShipperId) throws BizViolation {
        final Serializable[] edoGkey = new Serializable[1];
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                try {
                    EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findOrCreateEdo(inEdoNbr, inLine, null, null, getFcy111());
                    edoGkey[0] = edo.getEqboGkey();
                    EquipmentOrderItem.findOrCreateOrderItem(edo, 100L, EquipType.findOrCreateEquipType("2200"));
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }

            }
        });

        assertTrueResponseSuccess("EDO creation failed", mc);

        return edoGkey[0];

    }

    /**
     * Makes a receive order with the given line and freight kind, plus one item of quantity 20
     * using the 2200 archetype from getBasic2200EquipType. The returned key is null if creation
     * failed.
     */
    private Serializable createERO(final String inEroNbr, final ScopedBizUnit inLine, final FreightKindEnum inFreightKindEnum) {
        final Serializable[] eroGkey = new Serializable[1];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(inEroNbr, inLine, inFreightKindEnum);
                    eroGkey[0] = ero.getEqboGkey();
                    final EquipmentOrderItem eroOrderItem = EquipmentOrderItem.findOrCreateOrderItem(ero, 20L, getBasic2200EquipType());
                    assertNotNull(eroOrderItem);
                } catch (BizViolation inBizViolation) {
                    failOnException("ERO creation failed", inBizViolation);
                }
            }
        });
        return eroGkey[0];
    }


    /**
     * Loadout orders need a vessel visit and two ports. The visit comes from getCarrierVisit under
     * the MAT line, and the ports are NYC/USNYC as load port and BOS/USBOS as discharge port. The
     * one item has quantity 20 of the 2200 archetype.
     */
    private Serializable createELO(final String inEloNbr, final String inCvId, final ScopedBizUnit inLine) {
        final Serializable[] eloGkey = new Serializable[1];
        final Serializable cvGkey = getCarrierVisit(inCvId, MAT);
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    RoutingPoint pol = RoutingPoint.findOrCreateRoutingPoint("NYC", "USNYC");
                    RoutingPoint pod = RoutingPoint.findOrCreateRoutingPoint("BOS", "USBOS");
                    CarrierVisit cv = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, cvGkey);
                    EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.findOrCreateElo(inEloNbr, cv, inLine, pol, pod);
                    eloGkey[0] = elo.getEqboGkey();
                    EquipmentOrderItem item = EquipmentOrderItem.findOrCreateOrderItem(elo, 20L, getBasic2200EquipType());
                    assertNotNull(item);

                } catch (BizViolation inBizViolation) {
                    failOnException("ELO creation failed", inBizViolation);
                }
            }
        });


        return eloGkey[0];

    }


    /**
     * Identical to createBooking except that both the vessel visit and the booking belong to the
     * NYK line.
     */
    private Serializable createNykBooking(String inBkgId, String inCvId) {

        final String assignBkgNbr = inBkgId;
        final String cvId = inCvId;
        final Serializable[] bkgGkey = new Serializable[1];
        final Serializable cvGkey = getCarrierVisit(cvId, NYK);
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CarrierVisit cv = (CarrierVisit) _hibernateApi.load(CarrierVisit.class, cvGkey);
                    Booking bkg = Booking.findOrCreateBooking(assignBkgNbr, getNykLineOperator(),
                            cv, FreightKindEnum.FCL, getFcy111().getFcyRoutingPoint(),
                            getRoutingPoint2(), getRoutingPoint3());
                    bkgGkey[0] = bkg.getEqboGkey();

                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });

        assertTrueResponseSuccess("Booking creation failed", mc);
        return bkgGkey[0];

    }


    /**
     * Turns null into an empty string, so the required attributes written by XmlUtil.setAttribute
     * never receive null.
     */
    private static String getNotNullValue(String inStr) {
        return (inStr != null) ? inStr : "";
    }


    /**
     * Builds a booking-information request string.
     */
    public String getInputString(String inBkgNbr, String inLineId, String inCvId) {
        // All three arguments pass through getNotNullValue, so a null number, line or visit is
        // sent as an empty string rather than being left out.
        return createBookingInfoReq(getNotNullValue(inBkgNbr), getNotNullValue(inLineId), getNotNullValue(inCvId));
    }

    /**
     * Produces a root "booking-information" holding one "booking" element. "nbr" is always
     * written, while "lineId" and "vessel-visit" go through setOptionalAttribute. For example,
     * ("SIVA", "", "") yields one booking element with nbr="SIVA".
     */
    public String createBookingInfoReq(String inBkgNbr,
                                       String inLineId,
                                       String inCvId) {
        Element rootElement = new Element("booking-information");
        Element bookingElement = new Element("booking");

        XmlUtil.setAttribute(bookingElement, "nbr", inBkgNbr, null);
        XmlUtil.setOptionalAttribute(bookingElement, "lineId", inLineId, null);
        XmlUtil.setOptionalAttribute(bookingElement, "vessel-visit", inCvId, null);

        rootElement.addContent(bookingElement);

        return XmlUtil.toString(rootElement, true);
    }


    /**
     * Only the number and the type are passed through getNotNullValue. The line and visit stay
     * null when not given, and setOptionalAttribute then decides whether they appear.
     */
    public String getOrderInfoInputString(String inOrderNbr, String inOrderType, String inLineId, String inCvId) {
        return createOrderInfoReq(getNotNullValue(inOrderNbr), getNotNullValue(inOrderType), inLineId, inCvId);
    }

    /**
     * The root is "order-information" with one "order" child. "number" and "order-type" are
     * required attributes, so an empty type is sent as an empty value; that is how
     * testOrderInquiryOrderTypeNotFound produces its missing-type case.
     */
    private String createOrderInfoReq(String inOrderNbr,
                                      String inOrderType,
                                      String inLineId,
                                      String inCvId) {
        Element rootElement = new Element("order-information");
        Element orderElement = new Element("order");

        XmlUtil.setAttribute(orderElement, "number", inOrderNbr, null);
        XmlUtil.setAttribute(orderElement, "order-type", inOrderType, null);
        XmlUtil.setOptionalAttribute(orderElement, "lineId", inLineId, null);
        XmlUtil.setOptionalAttribute(orderElement, "vessel-visit", inCvId, null);
        rootElement.addContent(orderElement);
        return XmlUtil.toString(rootElement, true);
    }

    /**
     * Identical to invokeOrderInfoInquiry. Which kind of request is handled depends on the XML
     * passed in, not on which of the two is called.
     */
    @Nullable
    private QueryResultType[] invokeBookingInquiry(String inStr) throws BizViolation {
        return invokeOrderWebserviceHandler(inStr);
    }

    private QueryResultType[] invokeOrderInfoInquiry(String inStr) throws BizViolation {
        return invokeOrderWebserviceHandler(inStr);
    }

    /**
     * Parses the string, then calls processUpdate with a new message collector, a new webservice
     * message, the test user context, the root element and a null final argument. Must run inside
     * an open session because the handler queries persistent data.
     */
    private QueryResultType[] invokeOrderWebserviceHandler(String inStr) throws BizViolation {
        org.jdom.Document xmlDocument = XmlUtil.parse(inStr);
        assertNotNull(xmlDocument);
        MessageCollector inOutMessageCollector = MessageCollectorFactory.createMessageCollector();
        EntityUpdateWebserviceMessage inOutMessage;
        inOutMessage = new EntityUpdateWebserviceMessage();
        org.jdom.Element element = xmlDocument.getRootElement();
        return new OrderWebServiceHandler().processUpdate(inOutMessageCollector, inOutMessage, _userContext, element, null);
    }

    /**
     * Looks up bookings by number together with line, so a booking with the same number under
     * another line survives. Each match goes through ArgoUtils.carefulDelete. The cast requires
     * the caller to pass a LineOperator.
     */
    private void purgeBooking(String inEqoNbr, ScopedBizUnit line) {
        List<Booking> bkglst = _ordersFinder.findBookingByNbrAndLine(inEqoNbr, (LineOperator) line);
        if (!bkglst.isEmpty()) {
            for (Booking bkg : bkglst) {
                ArgoUtils.carefulDelete(bkg);
            }
        }
    }


    /**
     * Returns null when no child with that name exists in NAME_SPACE. containsElement relies on
     * this to turn a missing child into a false result.
     */
    public Element getElement(Element inElement, String inString) {
        return inElement.getChild(inString, NAME_SPACE);
    }


    /**
     * Tests membership with List.contains, so it returns false when inElement is null. That is the
     * point of the getElement/containsElement pairs in the assertions.
     */
    public boolean containsElement(List<Element> inList, Element inElement) {
        return inList.contains(inElement);
    }


    public EquipType getEquipType(String inEqTypeId) {
        return EquipType.findOrCreateEquipType(inEqTypeId);
    }

    /**
     * Every item added this way has quantity 99, whatever the equipment type.
     */
    private EquipmentOrderItem getEquipmentOrderItem(EquipmentOrder inEquipmentOrder, String inEqTypeId) {
        return EquipmentOrderItem.findOrCreateOrderItem(inEquipmentOrder, 99L, getEquipType(inEqTypeId));
    }

    /**
     * Adds items for types 4200, 4000, 2200 and 2000 in that order. The name starts with "get",
     * but the method returns nothing and exists for its side effect on the order, so it must run
     * inside a transaction.
     */
    public void getEquipTypesAndOrderItems(EquipmentOrder inEquipmentOrder) {
        getEquipmentOrderItem(inEquipmentOrder, "4200");
        getEquipmentOrderItem(inEquipmentOrder, "4000");
        getEquipmentOrderItem(inEquipmentOrder, "2200");
        getEquipmentOrderItem(inEquipmentOrder, "2000");
    }

    public LineOperator getMatLineOperator() {
        return LineOperator.findOrCreateLineOperator(MAT);
    }

    public LineOperator getNykLineOperator() {
        return LineOperator.findOrCreateLineOperator(NYK);
    }


    /**
     * Builds an archetype equipment type with the given height, length and ISO group and saves it
     * through _hibernateApi, so an open session is required.
     */
    private EquipType createArchEquipType(String inEquipType, EquipNominalHeightEnum inNomHeight, EquipIsoGroupEnum inIsoGroup, EquipNominalLengthEnum inNomLength) {
        EquipType equipType = EquipType.createEquipType(inEquipType);
        equipType.setFieldValue(ArgoRefField.EQTYP_NOMINAL_HEIGHT, inNomHeight);
        equipType.setFieldValue(ArgoRefField.EQTYP_NOMINAL_LENGTH, inNomLength);
        equipType.setFieldValue(ArgoRefField.EQTYP_ISO_GROUP, inIsoGroup);
        equipType.setFieldValue(ArgoRefField.EQTYP_IS_ARCHETYPE, Boolean.TRUE);
        _hibernateApi.save(equipType);
        return equipType;
    }


    /**
     * Reuses an existing type only when its height, length and ISO group all equal the requested
     * ones, and otherwise fails the test. For example, an existing "2200" of height NOM86, length
     * NOM20 and group GP passes getBasic2200EquipType's check, while one with a different height
     * fails it.
     */
    private EquipType findOrCreateArchType(String inEquipType, EquipNominalHeightEnum inNomHeight, EquipIsoGroupEnum inIsoGroup, EquipNominalLengthEnum inNomLength) {
        EquipType equipType = EquipType.findEquipType(inEquipType);
        if (equipType == null) {
            equipType = createArchEquipType(inEquipType, inNomHeight, inIsoGroup, inNomLength);
        } else {
            if (!equipType.getEqtypNominalHeight().equals(inNomHeight)
                    || !equipType.getEqtypNominalLength().equals(inNomLength)
                    || !equipType.getEqtypIsoGroup().equals(inIsoGroup)) {
                fail("found equiptype with id " + inEquipType + ", but specifications differ. Expected: " + inNomHeight + ", " + inNomLength + ", " + inIsoGroup + ", found: " + equipType.getEqtypNominalHeight() + ", " + equipType.getEqtypNominalLength() + ", " + equipType.getEqtypIsoGroup());
            }
        }
        return equipType;

    }

    /**
     * Fixes the 2200 archetype as NOM86 height, GP ISO group and NOM20 length. The reserved-unit
     * test expects exactly these values in the response.
     */
    private EquipType getBasic2200EquipType() {
        return findOrCreateArchType("2200", EquipNominalHeightEnum.NOM86, EquipIsoGroupEnum.GP, EquipNominalLengthEnum.NOM20);
    }

    /**
     * @return a field changes set with eqo item details.
     */
    private FieldChanges getEqoiFieldChanges() {
        // Opens and closes its own hibernate session just to read the archetype, so it must be
        // called outside any other open session, as the reserved-unit test does.
        startHibernateAtYard1111();
        EquipType equipType = getBasic2200EquipType();
        endHibernate();

        FieldChanges changes = new FieldChanges();
        // Quantity 23 and tally limit 12. The size, ISO group and height are copied from the
        // archetype so that the item matches a 2200 container.
        changes.setFieldChange(OrdersField.EQOI_QTY, 23L);
        changes.setFieldChange(OrdersField.EQOI_TALLY_LIMIT, 12L);
        changes.setFieldChange(OrdersField.EQOI_EQ_SIZE, equipType.getEqtypNominalLength());
        changes.setFieldChange(OrdersField.EQOI_EQ_ISO_GROUP, equipType.getEqtypIsoGroup());
        changes.setFieldChange(OrdersField.EQOI_EQ_HEIGHT, equipType.getEqtypNominalHeight());

        return changes;
    }

    /**
     * The coordinates name the operator, complex, facility and yard that the tests run in, and are
     * passed to the generic web-service call.
     */
    private ScopeCoordinateIdsWsType getScopeCoordinates() {
        ScopeCoordinateIdsWsType scopeCoordinates = new ScopeCoordinateIdsWsType();
        scopeCoordinates.setOperatorId("OPR1");
        scopeCoordinates.setComplexId("CPX11");
        scopeCoordinates.setFacilityId("FCY111");
        scopeCoordinates.setYardId("YRD1111");
        return scopeCoordinates;
    }

    private String getScopeCoordinateIds() {
        ScopeCoordinateIdsWsType coords = getScopeCoordinates();
        // Joins the four ids with slashes, giving "OPR1/CPX11/FCY111/YRD1111" for basicInvoke.
        return coords.getOperatorId() + "/" + coords.getComplexId() + "/" + coords.getFacilityId() + "/" + coords.getYardId();
    }


    /**
     * Parses the XML against OrdersWebserviceResponse.xsd from the classpath in the ARGO
     * namespace. A JDOMException fails the test with both the response text and the stack trace so
     * the schema error is visible.
     */
    private static org.jdom.Element parseResponse(String inXmlResponse) {
        assertNotNull(inXmlResponse);
        String schemaPath = XmlUtil.getSchemaFromClasspath("OrdersWebserviceResponse.xsd");
        org.jdom.Document doc = null;
        try {
            doc = XmlUtil.parse(inXmlResponse, schemaPath, XmlUtil.ARGO_NAMESPACE);
        } catch (JDOMException jdome) {
            fail("\n" + inXmlResponse + "\n\n" + ExceptionUtils.getStackTrace(jdome));
        }
        assertNotNull(doc);
        return doc.getRootElement();
    }


    @NotNull
    private ResponseType invokeArgoWS(String inRequestXml, boolean inExpectSuccess) {
        IArgoWebService ws = new ArgoWebServicesFacade(_user);


        GenericInvokeResponseWsType response = ws.genericInvoke(getScopeCoordinates(), inRequestXml);
        ResponseType commonResponse = response.getCommonResponse();

        String commonResponseText;
        if ("0".equals(commonResponse.getStatus()))
            commonResponseText = "SUCCESS";
        else if ("3".equals(commonResponse.getStatus()))
            commonResponseText = "FAILURE";
        else
            commonResponseText = commonResponse.getStatus();


        if (inExpectSuccess)
            assertEquals(get1stMessage(commonResponse), "SUCCESS", commonResponseText);
        else
            assertEquals("Response status", "FAILURE", commonResponseText);
        return commonResponse;
    }

    /**
     * Sends the request through basicInvoke and checks the root "status" attribute ("0" for
     * success, "3" for failure). It then takes the "booking-information-response" child,
     * serializes it and re-parses it against the response schema, so a result that breaks the
     * schema fails the test.
     */
    public Element invokeBasicWS(String inRequestXml, boolean inExpectSuccess) {

        IArgoWebService ws = new ArgoWebServicesFacade(_user);

        String xmlResponse = ws.basicInvoke(getScopeCoordinateIds(), inRequestXml);
        org.jdom.Document dResponse = XmlUtil.parse(xmlResponse);

        assertNotNull(dResponse);
        org.jdom.Element eResponseRoot = dResponse.getRootElement();
        String status = eResponseRoot.getAttributeValue("status");
        if (inExpectSuccess)
            assertEquals("Response status", "0", status);
        else
            assertEquals("Response status", "3", status);


        org.jdom.Element eGateResponse = eResponseRoot.getChild("booking-information-response", XmlUtil.ARGO_NAMESPACE);
        Element eValidatedGateResponse = parseResponse(XmlUtil.toString(eGateResponse, true));
        return eValidatedGateResponse;
    }

    @Nullable
    private static String get1stMessage(final ResponseType inResponse) {
        MessageType[] msgs = inResponse.getMessageCollector().getMessages();
        return (msgs != null && msgs.length > 0) ? msgs[0].getMessage() : null;
    }

    /**
     * Creates a test vessel visit for the given line.
     *
     * @return Gkey of the created vessel visit.
     */
    private Serializable getCarrierVisit(String inCvId, String inLineId) {
        final Serializable[] cvGkey = new Serializable[1];

        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
                cvGkey[0] = cv.getCvGkey();
            }
        });
        assertTrueResponseSuccess("creation of vessel visit failed", mc);
        return cvGkey[0];
    }

    /**
     * Builds one hazard item of packing group I, marked limited quantity, with weight 100, and
     * saves only the item through HibernateApi.getInstance. It must be called within an open
     * transaction, as the booking hazard test does.
     */
    protected Hazards createHazard(final ImdgClass inImdgClass,
                                   final String inUnNumber,
                                   final Long inQty,
                                   final String inPackageType) {
        Hazards hazards = Hazards.createHazardsEntity();
        HazardItem hzi = hazards.addHazardItem(inImdgClass, inUnNumber);
        hzi.setFieldValue(InventoryField.HZRDI_QUANTITY, inQty);
        hzi.setFieldValue(InventoryField.HZRDI_PACKAGE_TYPE, inPackageType);
        hzi.setFieldValue(InventoryField.HZRDI_PACKING_GROUP, HazardPackingGroupEnum.I);
        hzi.setFieldValue(InventoryField.HZRDI_LTD_QTY, Boolean.TRUE);
        hzi.setFieldValue(InventoryField.HZRDI_WEIGHT, new Double(100));
        HibernateApi.getInstance().save(hzi);
        return hazards;
    }

    private static MessageTranslator getMessageTranslator() {
        // The translator comes from the thread's user context, so the tests call this inside
        // session callbacks where that context is in place.
        return TranslationUtils.getTranslationContext(ContextHelper.getThreadUserContext()).getMessageTranslator();
    }
    /**
     * Looked up from the Roastery bean registry when each test instance is built. purgeBooking
     * uses it, so the bean must be registered before the test class is instantiated.
     */
    private OrdersFinder _ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

}
