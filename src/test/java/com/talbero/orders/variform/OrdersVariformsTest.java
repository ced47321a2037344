/*
 * Opens the module's variforms by id through VariformUiCommand, the way the host does, and drives
 * them like a user. open builds the command with optional source keys and parent and executes it.
 * fill types field and value pairs into the controller's widgets. ok presses OK and requires a
 * response that did not fail. Tests then check the stored entity, a table's row keys or the last
 * opened screen. One module context is started for the whole class and shared by every test, so
 * each test works at its own facility and uses its own order numbers.
 */
package com.talbero.orders.variform;

import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.orders.presentation.command.PreadviseExportDoSubmitCommand;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.cargo.CargoBizMetafield;
import com.talbero.services.business.rules.EventType;
import com.talbero.services.business.event.Event;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.services.ServicesField;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.CarinaFormWidget;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.orders.EquipmentOrderField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.presentation.form.BookingRoutingFormController;
import com.talbero.orders.business.eqorders.EquipmentLoadoutOrder;
import com.talbero.orders.business.eqorders.EquipmentReceiveOrder;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.orders.business.serviceorders.CargoWorkOrder;
import com.talbero.orders.business.serviceorders.CargoWorkOrderItem;
import com.talbero.orders.presentation.form.CargoWorkOrderItemFormController;
import com.talbero.orders.presentation.command.RailOrderReserveEquipmentSubmitCommand;
import com.talbero.orders.presentation.controller.ServiceOrderBookingFormController;
import com.talbero.orders.presentation.form.AddFlagForOrderFormController;
import com.talbero.orders.presentation.form.CargoServiceOrderFormController;
import com.talbero.orders.presentation.form.CargoWorkOrderFormController;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.orders.presentation.form.EquipmentLoadoutOrderFormController;
import com.talbero.orders.presentation.form.EquipmentReceiveOrderFormController;
import com.talbero.orders.presentation.form.EdoOrderItemsFormController;
import com.talbero.orders.presentation.form.EroRecordEventFormController;
import com.talbero.orders.presentation.form.RailOrderReserveEquipmentFormController;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentDeliveryOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.business.eqorders.RailOrder;
import com.talbero.orders.business.serviceorders.ServiceOrder;
import com.talbero.orders.business.serviceorders.ServiceOrderTestData;
import com.talbero.orders.presentation.command.BookingOrderSubmitCommand;
import com.talbero.orders.presentation.command.CancelServiceOrderFormCommand;
import com.talbero.orders.presentation.command.EdoTbdSubmitCommand;
import com.talbero.orders.presentation.command.OrderItemSubmitCommand;
import com.talbero.orders.presentation.form.BookingFormController;
import com.talbero.orders.presentation.form.EquipmentDeliveryOrderFormController;
import com.talbero.orders.presentation.form.PreadviseStorageEmptyUnitFormController;
import com.talbero.orders.presentation.form.RailOrderFormController;
import com.talbero.orders.presentation.form.WorkOrderRecordEventFormController;
import com.talbero.orders.presentation.view.BookingOrderUiTableManager;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The module's forms opened by their variform id, as the host opens them from its variform definitions: the form's
 * controller is made and configured, its fields are filled as a user does, and OK saves through the form's submit
 * command (or the controller's own); a table id lists its table manager's rows.
 */
public class OrdersVariformsTest {

    private static ClassPathXmlApplicationContext _context;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void theOrderFormsOfTheOrderTablesCreateTheirOrders() {
        Facility fcy = OrdersTestData.workAtFacility("VFORD");
        LineOperator line = OrdersTestData.line("VFL");

        // With no keys and no parent the form opens on a new booking.
        VariformUiCommand booking = open("ORD_BOOKING_FORM", null, null);
        assertTrue(booking.getFormController() instanceof BookingFormController);
        assertTrue(booking.getOkCommand() instanceof BookingOrderSubmitCommand);
        // choosing a visit lists the ports of its itinerary for the POD
        RoutingPoint pod = RoutingPoint.findOrCreateRoutingPoint("VFPOD", "VFPOD");
        // The itinerary runs through VFORD-RP and VFPOD. The line is then linked to the visit as a
        // shared line before the form receives both.
        VesselVisitDetails vvd = VesselVisitDetails.findOrCreateVesselVisitDetails(fcy, "VF-VV-1", null, null,
                CarrierItinerary.createCarrierItinerary("VF-ITIN", Arrays.asList("VFORD-RP", "VFPOD")), "VF1", "VF1", "1");
        vvd.createSharedVvline(line);
        CarrierVisit cv = vvd.getCvdCv();
        // The line and the visit are filled before the POD list is read, because the POD choices
        // come from the chosen visit's itinerary.
        fill(booking, InventoryField.EQBO_NBR, "VF-BKG-1", OrdersField.EQO_LINE, line.getPrimaryKey(), OrdersField.EQO_VESSEL_VISIT, cv.getPrimaryKey());
        ICarinaLovWidget podWidget = (ICarinaLovWidget) booking.getFormController().getFormWidget(OrdersField.EQO_POD1);
        // findValue returns the POD's key as a string, so the expected key goes through
        // String.valueOf.
        assertEquals(String.valueOf(pod.getPrimaryKey()), podWidget.getLov().findValue(null, "VFPOD"));
        fill(booking, OrdersField.EQO_POD1, pod.getPrimaryKey());
        // ok returns the response whose created key is used to load the stored booking.
        Serializable bookingGkey = ok(booking).getCreatedPrimaryKey();
        Booking stored = (Booking) HibernateApi.getInstance().get(Booking.class, bookingGkey);
        assertEquals("VF-BKG-1", stored.getEqboNbr());
        assertEquals(cv, stored.getEqoVesselVisit());
        assertEquals(pod, stored.getEqoPod1());

        VariformUiCommand edo = open("ORD_EDO_FORM", null, null);
        assertTrue(edo.getFormController() instanceof EquipmentDeliveryOrderFormController);
        // The EDO form receives its sub type as the string "EDO", while the rail and ERO forms
        // below receive enum values.
        fill(edo, InventoryField.EQBO_NBR, "VF-EDO-1", InventoryField.EQBO_SUB_TYPE, "EDO", OrdersField.EQO_LINE, line.getPrimaryKey(),
                OrdersField.EQO_FACILITY, fcy.getPrimaryKey());
        assertEquals("VF-EDO-1", ((EquipmentDeliveryOrder) HibernateApi.getInstance().get(EquipmentDeliveryOrder.class,
                ok(edo).getCreatedPrimaryKey())).getEqboNbr());

        VariformUiCommand rail = open("ORD_RAIL_ORDER_FORM", null, null);
        assertTrue(rail.getFormController() instanceof RailOrderFormController);
        // The hazard is passed as a single-element array of value objects into the hazards field,
        // carrying only its IMDG class.
        ValueObject hazard = new ValueObject("HazardItem");
        hazard.setFieldValue(InventoryField.HZRDI_IMDG_CLASS, ImdgClass.IMDG_3);
        fill(rail, InventoryField.EQBO_NBR, "VF-RO-1", InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.RAIL,
                OrdersField.EQO_LINE, line.getPrimaryKey(), OrdersBizMetafield.EQO_HAZARDS_HAZ_ITEMS_VAO, new ValueHolder[]{hazard});
        RailOrder ro = (RailOrder) HibernateApi.getInstance().get(RailOrder.class, ok(rail).getCreatedPrimaryKey());
        assertEquals("VF-RO-1", ro.getEqboNbr());
        // Finding an IMDG_3 item proves the hazard was saved on the order.
        assertNotNull(ro.getEqoHazards().findHazardItem(ImdgClass.IMDG_3));

        VariformUiCommand ero = open("ORD_ERO_FORM", null, null);
        assertTrue(ero.getFormController() instanceof EquipmentReceiveOrderFormController);
        fill(ero, InventoryField.EQBO_NBR, "VF-ERO-1", InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.ERO, OrdersField.EQO_LINE, line.getPrimaryKey());
        assertEquals("VF-ERO-1", ((EquipmentReceiveOrder) HibernateApi.getInstance().get(EquipmentReceiveOrder.class,
                ok(ero).getCreatedPrimaryKey())).getEqboNbr());

        // the bookings table lists its manager's rows, among them the booking made
        VariformUiCommand table = open("ORD_BOOKING_TABLE", null, null);
        assertTrue(table.getTableManager() instanceof BookingOrderUiTableManager);
        // keys reads every row of the table, and the booking made above must be among them.
        assertTrue(keys(table.getRows()).contains(bookingGkey));
    }

    @Test
    public void aCategoryChosenOnTheBookingFormStaysWhenItsPolChanges() {
        Facility fcy = OrdersTestData.workAtFacility("VFCAT");
        VariformUiCommand booking = open("ORD_BOOKING_FORM", null, null);
        // The category is filled before the POL, so if the POL change reset the category, the
        // check below would catch it.
        fill(booking, InventoryField.EQBO_NBR, "VF-CAT-1", OrdersField.EQO_LINE, OrdersTestData.line("VFGL").getPrimaryKey(),
                OrdersField.EQO_VESSEL_VISIT, OrdersTestData.vesselVisit("VFCAT-VV", fcy).getPrimaryKey(),
                OrdersField.EQO_CATEGORY, UnitCategoryEnum.DOMESTIC,
                OrdersField.EQO_POL, RoutingPoint.findOrCreateRoutingPoint("VFCPOL", "VFCPL").getPrimaryKey());
        Booking stored = (Booking) HibernateApi.getInstance().get(Booking.class, ok(booking).getCreatedPrimaryKey());
        assertEquals(UnitCategoryEnum.DOMESTIC, stored.getEqoCategory());
    }

    @Test
    public void theStorageEmptyPreadviseFormPreadvisesThroughItsDoSubmitCommand() {
        Facility fcy = OrdersTestData.workAtFacility("VFPRE");
        EquipType eqType = OrdersTestData.equipType("VFP4");
        VariformUiCommand preadvise = open("ORD_PREADVISE_STORAGE_EMPTY_FORM", null, null);
        assertTrue(preadvise.getFormController() instanceof PreadviseStorageEmptyUnitFormController);
        fill(preadvise, UnitField.UNIT_PRIMARY_EQ_ID_FULL, "VFPU1000001", UnitField.UNIT_PRIMARY_EQTYPE, eqType.getPrimaryKey(),
                UnitField.UNIT_LINE_OPERATOR, OrdersTestData.line("VFPL").getPrimaryKey());
        BizResponse response = ok(preadvise);
        // The new unit visit's key comes from the UFV_GKEY field of the response's value object.
        UnitFacilityVisit ufv = (UnitFacilityVisit) HibernateApi.getInstance().get(UnitFacilityVisit.class,
                (Serializable) response.getValueObject(null).getFieldValue(UnitField.UFV_GKEY));
        // The unit lands at the facility that workAtFacility made current, and it is created in
        // the storage category.
        assertEquals(fcy, ufv.getUfvFacility());
        assertEquals(UnitCategoryEnum.STORAGE, ufv.getUfvUnit().getUnitCategory());
    }

    @Test
    public void anOrderItemIsAddedUnderItsOrderAndGetsTbdUnits() {
        Facility fcy = OrdersTestData.workAtFacility("VFITM");
        EquipType eqType = OrdersTestData.equipType("VFI4");
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("VF-EDO-ITM", OrdersTestData.line("VFIL"), null, null);
        VariformUiCommand orderScreen = new VariformUiCommand("EDO_INSPECTOR");
        orderScreen.setSource(Collections.singletonList(edo.getPrimaryKey()));

        VariformUiCommand item = open("ORD011", null, orderScreen);
        assertTrue(item.getOkCommand() instanceof OrderItemSubmitCommand);
        // this form has no equipment type listener: the item's dimensions are typed in with the type
        fill(item, OrdersField.EQOI_QTY, 2L, OrdersField.EQOI_SAMPLE_EQUIP_TYPE, eqType.getPrimaryKey(),
                OrdersField.EQOI_EQ_SIZE, eqType.getEqtypNominalLength(), OrdersField.EQOI_EQ_ISO_GROUP, eqType.getEqtypIsoGroup(),
                OrdersField.EQOI_EQ_HEIGHT, eqType.getEqtypNominalHeight());
        EquipmentOrderItem eqoi = (EquipmentOrderItem) HibernateApi.getInstance().get(EquipmentOrderItem.class, ok(item).getCreatedPrimaryKey());
        // The item belongs to the EDO, which the form could only learn from the parent screen.
        assertEquals(edo, eqoi.getEqboiOrder());

        // its item form fills the dimensions of the equipment type chosen
        VariformUiCommand itemForm = open("FORM_EDO_ITEMS", new Serializable[]{eqoi.getPrimaryKey()}, null);
        assertTrue(itemForm.getFormController() instanceof EdoOrderItemsFormController);
        EquipType twenty = OrdersTestData.equipType("VFI2");
        // The new type is set to 20 foot before it is chosen, so the size widget must show NOM20
        // afterwards.
        twenty.setEqtypNominalLength(EquipNominalLengthEnum.NOM20);
        fill(itemForm, OrdersField.EQOI_SAMPLE_EQUIP_TYPE, twenty.getPrimaryKey());
        assertEquals(EquipNominalLengthEnum.NOM20, itemForm.getFormController().getFormWidget(OrdersField.EQOI_EQ_SIZE).getValue());

        VariformUiCommand tbd = new VariformUiCommand("ORD045");
        // masterRefFieldValue ties the TBD form to the order item instead of source keys.
        tbd.setAttribute("masterRefFieldValue", eqoi.getPrimaryKey());
        tbd.execute((Map<String, Object>) null);
        assertTrue(tbd.getOkCommand() instanceof EdoTbdSubmitCommand);
        // the count and the visit are required: OK on the empty form is refused
        tbd.getOkCommand().execute((Map<String, Object>) null);
        assertTrue(((SubmitFormCommand) tbd.getOkCommand()).getLastResponse().hasRequestFailed());
        // Asks for two copies on the outbound visit, and exactly two TBD units are then expected
        // on the item.
        fill(tbd, InventoryBizMetafield.TBD_UNIT_CLONE_COUNT, 2L, InventoryField.TBDU_OB_CV, OrdersTestData.vesselVisit("VFITM-VV", fcy).getPrimaryKey());
        ok(tbd);
        assertEquals(2, eqoi.getOrderItemTbdUnits().size());
    }

    @Test
    public void theCancelFormCancelsTheServiceOrderItIsOpenedOn() {
        ServiceOrderTestData.workAtFacility("VFCAN");
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("VF-SO-1", ServiceOrderTestData.line("VFCL"), null);
        VariformUiCommand cancel = new VariformUiCommand("ORD066");
        // Executing with an entity name and keys opens the form on the existing service order.
        cancel.execute("ServiceOrder", new Serializable[]{srvo.getPrimaryKey()});
        assertTrue(cancel.getOkCommand() instanceof CancelServiceOrderFormCommand);
        fill(cancel, OrdersField.SRVO_CANCEL_NOTES, "no longer wanted");
        ok(cancel);
        assertEquals(ServiceOrderStatusEnum.CANCELLED, srvo.getSrvoStatus());
        assertEquals("no longer wanted", srvo.getSrvoCancelNotes());
        // cancelled with no notes typed in
        ServiceOrder other = ServiceOrder.findOrCreateServiceOrder("VF-SO-2", ServiceOrderTestData.line("VFCL"), null);
        // A second order, cancelled with OK while the notes stay empty.
        VariformUiCommand cancelOther = new VariformUiCommand("ORD066");
        cancelOther.execute("ServiceOrder", new Serializable[]{other.getPrimaryKey()});
        ok(cancelOther);
        assertEquals(ServiceOrderStatusEnum.CANCELLED, other.getSrvoStatus());
    }

    @Test
    public void aLoadoutOrderTakesTheVisitOfItsLineAndThePortsOfItsItinerary() {
        Facility fcy = OrdersTestData.workAtFacility("VFELO");
        LineOperator line = OrdersTestData.line("VFEL");
        RoutingPoint pod = RoutingPoint.findOrCreateRoutingPoint("VFEPOD", "VFEPOD");
        VesselVisitDetails vvd = VesselVisitDetails.findOrCreateVesselVisitDetails(fcy, "VF-ELO-VV", null, null,
                CarrierItinerary.createCarrierItinerary("VF-ELO-ITIN", Arrays.asList("VFELO-RP", "VFEPOD")), "VE1", "VE1", "1");
        vvd.createSharedVvline(line);
        VariformUiCommand elo = open("ORD_ELO_FORM", null, null);
        assertTrue(elo.getFormController() instanceof EquipmentLoadoutOrderFormController);
        fill(elo, InventoryField.EQBO_NBR, "VF-ELO-1", InventoryField.EQBO_SUB_TYPE, EquipmentOrderSubTypeEnum.ELO, OrdersField.EQO_LINE, line.getPrimaryKey(),
                OrdersField.EQO_VESSEL_VISIT, vvd.getCvdCv().getPrimaryKey());
        // After the visit is chosen, the POD list returns the VFEPOD key as a string.
        assertEquals(String.valueOf(pod.getPrimaryKey()),
                ((ICarinaLovWidget) elo.getFormController().getFormWidget(OrdersField.EQO_POD1)).getLov().findValue(null, "VFEPOD"));
        fill(elo, OrdersField.EQO_POD1, pod.getPrimaryKey());
        EquipmentLoadoutOrder stored = (EquipmentLoadoutOrder) HibernateApi.getInstance().get(EquipmentLoadoutOrder.class, ok(elo).getCreatedPrimaryKey());
        assertEquals(vvd.getCvdCv(), stored.getEqoVesselVisit());
        assertEquals(pod, stored.getEqoPod1());
    }

    @Test
    public void theVisitOfABookingsRoutingPaneOpensTheVisitInspector() {
        Facility fcy = OrdersTestData.workAtFacility("VFRTE");
        VesselVisitDetails vvd = VesselVisitDetails.findOrCreateVesselVisitDetails(fcy, "VF-RTE-VV", null, null, null, "VR1", "VR1", "1");
        vvd.createSharedVvline(OrdersTestData.line("VFRT"));
        Booking bkg = Booking.create("VF-BKG-RTE", OrdersTestData.line("VFRT"), vvd.getCvdCv(), FreightKindEnum.FCL, null, null, null);
        // The vessel-inspect privilege is granted to the current user before the click that opens
        // the inspector.
        ArgoPrivs.INSPECT_VESSEL.grant(FrameworkPresentationUtils.getUserContext().getUserId());
        VariformUiCommand routing = new VariformUiCommand("FORM_BOOKING_ROUTING_DETAILS");
        routing.setAttribute("inspectorForm", true);
        // Opened as an inspector form on the booking's key.
        routing.execute("Booking", new Serializable[]{bkg.getPrimaryKey()});
        assertTrue(routing.getFormController() instanceof BookingRoutingFormController);
        CarinaFormWidget visit = (CarinaFormWidget) routing.getFormController().getFormWidget(EquipmentOrderField.EQO_VESSEL_VISIT_ID);
        assertEquals("VF-RTE-VV", visit.getValue());
        // A click on the visit widget must open INSPECTOR_VESSEL_VISIT on the visit details key,
        // not on the carrier visit key.
        visit.fireEvent(new CarinaUIEvent("click"));
        VariformUiCommand opened = VariformUiCommand.getOpenedScreens().get(VariformUiCommand.getOpenedScreens().size() - 1);
        assertEquals("INSPECTOR_VESSEL_VISIT", opened.getVariformId());
        assertArrayEquals(new Serializable[]{vvd.getPrimaryKey()}, opened.getSourceAsArray());
    }

    @Test
    public void eachAddFlagFormWorksOnTheOrderKindItsIdNames() {
        OrdersTestData.workAtFacility("VFFLG");
        Serializable edo = EquipmentDeliveryOrder.create("VF-EDO-FLG", OrdersTestData.line("VFFL"), null, null).getPrimaryKey();
        // Each pair holds a form id and the entity name its controller must report. All five forms
        // are opened on the same EDO key, so only the entity name varies with the form id.
        String[][] forms = {{"ADD_FLAG_FOR_BOOKING", "Booking"}, {"ADD_FLAG_FOR_EDO", "EquipmentDeliveryOrder"},
                {"ADD_FLAG_FOR_ELO", "EquipmentLoadoutOrder"}, {"ADD_FLAG_FOR_ERO", "EquipmentReceiveOrder"}, {"ADD_FLAG_FOR_RAIL_ORDER", "RailOrder"}};
        for (String[] form : forms) {
            VariformUiCommand addFlag = open(form[0], new Serializable[]{edo}, null);
            assertTrue(addFlag.getFormController() instanceof AddFlagForOrderFormController);
            assertEquals(form[1], addFlag.getFormController().getEntityName());
            assertEquals(edo, addFlag.getFormController().getEntityGkey());
        }
    }

    @Test
    public void anOrderRecordEventFormOpensOnlyOnOrders() {
        OrdersTestData.workAtFacility("VFREV");
        EquipmentReceiveOrder ero = EquipmentReceiveOrder.create("VF-ERO-REV", OrdersTestData.line("VFRL"), FreightKindEnum.MTY);
        VariformUiCommand recordEvent = new VariformUiCommand("FORM_ERO_RECORD_EVENT");
        recordEvent.execute("EquipmentReceiveOrder", new Serializable[]{ero.getPrimaryKey()});
        assertTrue(recordEvent.getFormController() instanceof EroRecordEventFormController);
        // The controller carries the entity name and the key array as attributes.
        assertEquals("EquipmentReceiveOrder", recordEvent.getFormController().getAttribute("baseEntityName"));
        assertArrayEquals(new Serializable[]{ero.getPrimaryKey()}, (Serializable[]) recordEvent.getFormController().getAttribute("baseEntityGkey"));
        // OK records the event typed in on the order (argRecordEvent)
        ServiceOrderTestData.service("VF_ERO_CHECK", ero.getLogicalEntityType());
        // Types the event type id, a quantity of 2.0 and a note into the form.
        fill(recordEvent, ServicesBizMetafield.EVENT_TYPE_ID, "VF_ERO_CHECK", ServicesBizMetafield.EVNT_QUANTITY, 2.0, ServicesField.EVNT_NOTE, "seals checked");
        ok(recordEvent);
        java.util.List<Event> history = ((ServicesManager) _context.getBean("servicesManager")).getEventHistory(ero);
        // The newest event is the last entry of the history.
        Event event = history.get(history.size() - 1);
        assertEquals("VF_ERO_CHECK", event.getEventTypeId());
        assertEquals("seals checked", event.getEvntNote());
        assertEquals(Double.valueOf(2.0), event.getEvntQuantity());
        // opened on no order, the form does not open
        assertNull(open("FORM_ERO_RECORD_EVENT", null, null).getFormController());
    }

    @Test
    public void aRailOrderItemReservesTheContainerTypedIntoItsReserveForm() {
        OrdersTestData.workAtFacility("VFRSV");
        EquipType eqType = OrdersTestData.equipType("VFR4");
        RailOrder ro = RailOrder.create("VF-RO-RSV", OrdersTestData.line("VFRS"), null, FreightKindEnum.MTY, null, null, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(ro, 1L, eqType);
        UnitFacilityVisit ufv = OrdersTestData.unitInYard("VFRU1000001", eqType);
        // The unit is set empty to match the rail order's MTY freight kind.
        ufv.getUfvUnit().setUnitFreightKind(FreightKindEnum.MTY);
        VariformUiCommand reserve = new VariformUiCommand("FORM_RAIL_ORDER_RESERVE_EQUIPMENT");
        reserve.setAttribute("masterRefFieldValue", eqoi.getEqboiGkey());
        reserve.execute((Map<String, Object>) null);
        assertTrue(reserve.getFormController() instanceof RailOrderReserveEquipmentFormController);
        assertTrue(reserve.getOkCommand() instanceof RailOrderReserveEquipmentSubmitCommand);
        // OK before a container is typed in must be refused.
        reserve.getOkCommand().execute((Map<String, Object>) null);
        assertTrue(((SubmitFormCommand) reserve.getOkCommand()).getLastResponse().hasRequestFailed());
        fill(reserve, OrdersBizMetafield.RESERVE_EQUIPMENT, "VFRU1000001");
        ok(reserve);
        assertTrue(eqoi.getOrderItemReservedUnits().contains(ufv.getUfvUnit()));
        // the rail order's reserved equipment table, opened under the order, lists the unit's visit
        RailOrder other = RailOrder.create("VF-RO-RSV2", OrdersTestData.line("VFRS"), null, FreightKindEnum.MTY, null, null, null, null);
        OrdersTestData.unitInYard("VFRU1000002", eqType).getUfvUnit().getUnitPrimaryUe()
                .setUeDepartureOrderItem(EquipmentOrderItem.createOrderItem(other, 1L, eqType));
        // Only the reserved unit's visit key may appear; the other order's unit must not.
        assertEquals(Collections.singletonList(ufv.getPrimaryKey()),
                keys(open("TABLE_RAIL_ORDER_RESERVE_EQUIPMENT", new Serializable[]{ro.getPrimaryKey()}, null).getRows()));
    }

    @Test
    public void aBookingsUnitTablesListTheUnitsPreadvisedAndReservedToIt() {
        Facility fcy = OrdersTestData.workAtFacility("VFBUT");
        LineOperator line = OrdersTestData.line("VFBU");
        // The line allows optional and ad hoc bookings, so the preadvise below can create the
        // booking numbers it names.
        line.setLineopBkgUsage(BookingUsageEnum.OPTIONAL);
        line.setLineopBkgAdhoc(Boolean.TRUE);
        EquipType eqType = OrdersTestData.equipType("VFB4");
        CarrierVisit cv = OrdersTestData.vesselVisit("VFBUT-VV", fcy);
        UnitFacilityVisit preadvised = preadvise("VFBU1000001", eqType, line, "VF-BKG-UT", cv);
        // A second booking, VF-BKG-UT2, with its own unit; that unit must stay out of the first
        // booking's tables.
        preadvise("VFBU1000002", eqType, line, "VF-BKG-UT2", cv);
        // The booking and its item are read back from the preadvised unit.
        Booking bkg = (Booking) preadvised.getUfvUnit().getDepartureOrder();
        // an empty in the yard reserved to the booking's item (the one the preadvise made)
        EquipmentOrderItem eqoi = (EquipmentOrderItem) preadvised.getUfvUnit().getUnitDepartureOrderItem();
        UnitFacilityVisit reserved = OrdersTestData.unitInYard("VFBU1000003", eqType);
        reserved.getUfvUnit().setUnitFreightKind(FreightKindEnum.MTY);
        VariformUiCommand reserve = new VariformUiCommand("FORM_ORDER_ITEM_RESERVE_EQUIPMENT");
        reserve.setAttribute("masterRefFieldValue", eqoi.getEqboiGkey());
        reserve.execute((Map<String, Object>) null);
        fill(reserve, OrdersBizMetafield.RESERVE_EQUIPMENT, "VFBU1000003");
        ok(reserve);

        // the booking item form's tables, each under the booking (the item form's master row)
        VariformUiCommand itemForm = new VariformUiCommand("FORM_BOOKING_ITEMS");
        itemForm.setAttribute("masterRefFieldValue", bkg.getPrimaryKey());
        itemForm.execute((Map<String, Object>) null);
        // The preadvise table lists only the first preadvised unit, and the reserve table lists
        // only the reserved empty.
        assertEquals(Collections.singletonList(preadvised.getPrimaryKey()), keys(inForm("TABLE_BOOKING_PREADVISE_EQUIPMENT", itemForm).getRows()));
        assertEquals(Collections.singletonList(reserved.getPrimaryKey()), keys(inForm("TABLE_BOOKING_RESERVE_EQUIPMENT", itemForm).getRows()));
        // the order's units, opened on the booking
        assertEquals(new java.util.HashSet<Serializable>(Arrays.asList(preadvised.getPrimaryKey(), reserved.getPrimaryKey())),
                new java.util.HashSet<Serializable>(keys(open("TABLE_ORDER_UNITS", new Serializable[]{bkg.getPrimaryKey()}, null).getRows())));
    }

    /** Preadvises the container for export on the booking of the number (made ad hoc), as the preadvise form posts it. */
    private static UnitFacilityVisit preadvise(String inCtrId, EquipType inEqType, LineOperator inLine, String inBookingNbr, CarrierVisit inCv) {
        // Builds the field changes the preadvise form would post, for an empty container with a
        // departure booking number and a visit.
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inCtrId);
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, inEqType.getPrimaryKey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, inLine.getPrimaryKey());
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY);
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, inBookingNbr);
        changes.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, inCv.getPrimaryKey());
        // Runs the submit command on the "Unit" entity with no keys.
        BizResponse response = new PreadviseExportDoSubmitCommand().execute(null, "Unit", null, changes);
        assertFalse(response.toString(), response.hasRequestFailed());
        return (UnitFacilityVisit) HibernateApi.getInstance().get(UnitFacilityVisit.class,
                (Serializable) response.getValueObject(null).getFieldValue(UnitField.UFV_GKEY));
    }

    /** Opens the table of the id in the form, as the form's child table. */
    private static VariformUiCommand inForm(String inTableId, VariformUiCommand inForm) {
        // The sourceFormController attribute makes this table a child of the form's controller.
        VariformUiCommand table = new VariformUiCommand(inTableId);
        table.setAttribute("sourceFormController", inForm.getFormController());
        table.execute((Map<String, Object>) null);
        return table;
    }

    @Test
    public void aServiceOrderIsMadeForTheChosenBookingItems() {
        Facility fcy = OrdersTestData.workAtFacility("VFSOB");
        LineOperator line = OrdersTestData.line("VFSL");
        Booking bkg = Booking.create("VF-BKG-SO", line, OrdersTestData.vesselVisit("VFSOB-VV", fcy), FreightKindEnum.FCL, null, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 1L, OrdersTestData.equipType("VFS4"));
        // Another booking holding an item of the same type, which the items table must leave out.
        EquipmentOrderItem.createOrderItem(Booking.create("VF-BKG-SO2", line, null, FreightKindEnum.FCL, null, null, null), 1L, OrdersTestData.equipType("VFS4"));
        // the booking's items table lists its items, among which the user picks
        VariformUiCommand items = open("TABLE_BOOKING_ITEMS", new Serializable[]{bkg.getPrimaryKey()}, null);
        assertEquals(Collections.singletonList(eqoi.getPrimaryKey()), keys(items.getRows()));
        // The service order form is opened on the chosen item's key.
        VariformUiCommand form = open("ORD071", new Serializable[]{eqoi.getPrimaryKey()}, null);
        assertTrue(form.getFormController() instanceof ServiceOrderBookingFormController);
        EventType wash = ServiceOrderTestData.service("VF_WASH", LogicalEntityEnum.UNIT);
        // The event types are given as an array of keys.
        fill(form, OrdersField.SRVO_NBR, "VF-SO-BKG", OrdersField.SRVO_LINE, line.getPrimaryKey(),
                CargoBizMetafield.SRVO_EVNT_TYPE_ARRAY, new Serializable[]{wash.getPrimaryKey()});
        // the form makes the billing party required: OK without it is refused and makes no order
        form.getOkCommand().execute((Map<String, Object>) null);
        assertTrue(((SubmitFormCommand) form.getOkCommand()).getLastResponse().hasRequestFailed());
        // A refused OK must store no order under that number.
        assertNull(ServiceOrder.findServiceOrderByNbr("VF-SO-BKG"));
        fill(form, OrdersField.SRVO_BILLING_PARTY, line.getPrimaryKey());
        ok(form);
        ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr("VF-SO-BKG");
        assertNotNull(srvo);
        // One chosen booking item yields one service order item.
        assertEquals(1, srvo.getSrvoItems().size());
    }

    @Test
    public void aCargoWorkOrderFormOpensOnItsWorkOrder() {
        OrdersTestData.workAtFacility("VFCWO");
        CargoWorkOrder wo = CargoWorkOrder.createWorkOrder(OrdersTestData.line("VFCW"), null, null, null, "VF work order");
        VariformUiCommand form = open("FORM_CARGO_WORK_ORDER", new Serializable[]{wo.getPrimaryKey()}, null);
        assertTrue(form.getFormController() instanceof CargoWorkOrderFormController);
        assertEquals(wo.getPrimaryKey(), form.getFormController().getEntityGkey());
        // The notes widget shows the notes passed to createWorkOrder.
        assertEquals("VF work order", form.getFormController().getFormWidget(OrdersField.SRVO_NOTES).getValue());

        // its record service form opens only once it has an open item
        assertNull(open("FORM_WORK_ORDER_RECORD_SERVICE_EVENT", new Serializable[]{wo.getPrimaryKey()}, null).getFormController());
        // an item is added to it for a lot; once completed, the item's form no longer opens
        VariformUiCommand item = new VariformUiCommand("FORM_WORK_ORDER_ITEM");
        item.setAttribute("masterRefFieldValue", wo.getPrimaryKey());
        item.execute((Map<String, Object>) null);
        assertTrue(item.getFormController() instanceof CargoWorkOrderItemFormController);
        CargoLot lot = ServiceOrderTestData.lot("VF-BL-1", "VF-LOT-1", 10.0, OrdersTestData.line("VFCW"));
        // Orders 4.0 of the lot's 10.0, with a service type for cargo lots.
        fill(item, OrdersField.CRGWOI_ORDER, wo.getPrimaryKey(), OrdersField.CRGWOI_EVNT_TYP,
                ServiceOrderTestData.service("VF_STRIP", LogicalEntityEnum.CARGOLOT).getPrimaryKey(), OrdersField.CRGWOI_LOT, lot.getPrimaryKey(),
                OrdersField.CRGWOI_QTY_ORDERED, 4.0);
        ok(item);
        // Only one item was added, so the first item of the collection is that item.
        CargoWorkOrderItem woi = (CargoWorkOrderItem) wo.getCrgwoItems().iterator().next();
        assertEquals(Double.valueOf(4.0), woi.getCrgwoiQtyOrdered());
        assertTrue(open("FORM_WORK_ORDER_RECORD_SERVICE_EVENT", new Serializable[]{wo.getPrimaryKey()}, null).getFormController()
                instanceof WorkOrderRecordEventFormController);
        // The status is set directly on the item, without a form.
        woi.setFieldValue(OrdersField.CRGWOI_STATUS, ServiceOrderStatusEnum.COMPLETED);
        assertNull(open("FORM_WORK_ORDER_ITEM", new Serializable[]{woi.getPrimaryKey()}, null).getFormController());
    }

    @Test
    public void aCargoDeliveryOrderIsMadeThroughItsForm() {
        OrdersTestData.workAtFacility("VFCDO");
        VariformUiCommand form = open("FORM_CARGO_SERVICE_ORDER", null, null);
        assertTrue(form.getFormController() instanceof CargoServiceOrderFormController);
        fill(form, OrdersField.SRVO_NBR, "VF-CDO-1", OrdersField.SRVO_LINE, OrdersTestData.line("VFCD").getPrimaryKey(),
                OrdersField.SRVO_BILLING_PARTY, OrdersTestData.line("VFCD").getPrimaryKey());
        ok(form);
        // Exactly one CargoServiceOrder with that number must exist.
        assertEquals(1, HibernateApi.getInstance().findEntitiesByDomainQuery(new DomainQuery("CargoServiceOrder")
                .addDqPredicate(PredicateFactory.eq(OrdersField.SRVO_NBR, "VF-CDO-1"))).size());
    }

    /** Opens the variform of the id, on the keys (none: a new entity), under the parent screen. */
    private static VariformUiCommand open(String inId, Serializable[] inKeys, VariformUiCommand inParent) {
        VariformUiCommand command = new VariformUiCommand(inId);
        // The parent and the source are set on the command before execute runs.
        if (inParent != null) {
            command.setAttribute("parent", inParent);
        }
        if (inKeys != null) {
            command.setSource(Arrays.asList(inKeys));
        }
        command.execute((Map<String, Object>) null);
        return command;
    }

    /** Types the values into the form's widgets: field, value, field, value, ... */
    private static void fill(VariformUiCommand inForm, Object... inFieldValues) {
        FormController controller = inForm.getFormController();
        assertNotNull(inForm.getVariformId() + " opened no form", controller);
        // Reads pairs from index 0 in steps of 2; an odd count throws
        // ArrayIndexOutOfBoundsException, and a non-MetafieldId at an even index throws
        // ClassCastException.
        for (int i = 0; i < inFieldValues.length; i += 2) {
            controller.getFormWidget((MetafieldId) inFieldValues[i]).setValue(inFieldValues[i + 1]);
        }
    }

    /** Presses OK; the save must succeed. */
    private static BizResponse ok(VariformUiCommand inForm) {
        inForm.getOkCommand().execute((Map<String, Object>) null);
        // The last response is read from the OK command cast to SubmitFormCommand; an OK command
        // of another kind would throw ClassCastException.
        BizResponse response = ((SubmitFormCommand) inForm.getOkCommand()).getLastResponse();
        assertNotNull(response);
        assertFalse(response.toString(), response.hasRequestFailed());
        return response;
    }

    private static java.util.List<Serializable> keys(QueryResult inRows) {
        java.util.List<Serializable> keys = new java.util.ArrayList<Serializable>();
        // Collects keys from index 0 up to the total result count, in the order the query returns
        // them.
        for (int i = 0; i < inRows.getTotalResultCount(); i++) {
            keys.add(inRows.getPrimaryKey(i));
        }
        return keys;
    }
}
