/*
 * Exercises cargo work orders end to end against a yard-scoped persistence session: creating
 * orders and their items, recording events that advance item and order status, query and lookup
 * requests, SNX export and re-import, and the events logged on order changes. Each test first
 * builds reference data (vessel visit, bill of lading, BL items, manifested cargo lots, event
 * types) inside sessionForYard1111() callbacks. Generated gkeys are carried out in one-element
 * arrays, and later transactions re-load the entities by gkey. The work is then driven either
 * through named CrudDelegate biz requests or directly through the services and service-order
 * managers, and the results are asserted. The helpers at the bottom share one order of calls:
 * create a BL, add items, manifest a lot per item, create event types, create or update the order,
 * and then check items by lot or BL item.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IArgoServiceOrderManager;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.api.IEventType;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FunctionalAreaEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.snx.IEntityXmlExporter;
import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.argo.util.XmlUtil;
import com.talbero.cargo.CargoBizMetafield;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.api.CargoManager;
import com.talbero.cargo.business.model.AbstractCargoTestCase;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.cargo.business.model.CargoLotIdentified;
import com.talbero.cargo.business.model.PackageType;
import com.talbero.cargo.web.CargoGuiMetafield;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.orders.web.OrdersGuiMetafield;
import com.talbero.services.ServicesBizMetafield;
import com.talbero.services.ServicesField;
import com.talbero.services.business.api.EventManager;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.event.EventFieldChange;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Logger;
import org.jdom.Element;

@SuppressWarnings( {"RawUseOfParameterizedType", "ConstantConditions"})
public class CargoWorkOrderSaTestSuite extends AbstractCargoTestCase {

    // Used only by checkGetWorkOrderDetail, which logs the order gkey it hydrates at warn level.
    private static final Logger LOGGER = Logger.getLogger(CargoWorkOrderSaTestSuite.class);

    // Set to the yard 1111 test user context before each helper builds a BizRequest. It keeps only
    // the context of the most recent request, and no caller reads it back.
    private UserContext _user;

    // The JUnit 3 style constructor takes the name of the test method to run and passes it to the
    // cargo test base class.
    public CargoWorkOrderSaTestSuite(String inS) {
        super(inS);
    }

    // JUnit 3 reflection turns every public void no-argument method whose name starts with "test"
    // into a case of this suite.
    public static Test suite() {
        return new TestSuite(CargoWorkOrderSaTestSuite.class);
    }

    /**
     * {@inheritDoc}
     * @throws Exception
     */
    @Override
    protected void setUp() throws Exception {
        // No fixture is added beyond the base class, because each test creates its own visits,
        // BLs, lots and orders.
        super.setUp();
    }

    // Builds an order with one item for a BL item, manifests that item's lot onto a visit, and
    // then sends ordAssignCargoLotToWorkOrderItem twice. The first request also names the order
    // through MetafieldId.PRIMARY_KEY and the second names it only through the CrudOperation keys.
    // Only a non-null response is asserted for each request, not success.
    public void testAssignCargoLotToWorkOrderItem() {

        final String unitId = ArgoTestUtil.getUniqueId("MARU", 7);
        // One-element arrays let the anonymous callbacks below write gkeys that later transactions
        // and requests read, since captured locals must be effectively final.
        final Long[] crgWOGkey = new Long[1];
        final String cvId = "CWO_VV";
        final String cwobl001 = "CWOBL001";
        final String eventId = "CARGO_EVENT_1";
        final String eventId1 = "CARGO_EVENT_2";
        final Serializable[] blGkey = new Serializable[1];
        final Serializable[] lotGkey = new Serializable[1];
        final Long[] cvGkey = new Long[1];
        final Long[] blItemGkey = new Long[1];
        final Serializable[] evtTypeGkey = new Serializable[2];

        final BillOfLading[] bl = new BillOfLading[1];
        final BlItem[] blItem = new BlItem[1];

        // The first transaction creates all reference data and commits it, so the second
        // transaction can load the order and event type by gkey in a fresh session.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Create a Carrier Visit
                CarrierVisit cv = createTestVesselVisit(cvId, "MAR");
                // The BL number here is a fixed literal, not a unique id, so a BL with that number
                // may already exist on this visit. It is deleted first so that
                // findOrCreateBillOfLading below builds a fresh one.
                BillOfLading blDel = BillOfLading.findBillOfLading(cwobl001, cv);
                if (blDel != null) {
                    BillOfLading.deleteBl(blDel.getBlGkey());
                }
                cvGkey[0] = cv.getCvGkey();

                // The order's first party is line operator MAR, the second is null, and both dates
                // are now. Only its gkey leaves the transaction.
                CargoWorkOrder crgWo = CargoWorkOrder.createWorkOrder(LineOperator.findOrCreateLineOperator("MAR"), null, ArgoUtils.timeNow(), ArgoUtils.timeNow(), "test data");
                crgWOGkey[0] = crgWo.getSrvoGkey();

                bl[0] = BillOfLading.findOrCreateBillOfLading(cwobl001, LineOperator.findOrCreateLineOperator("MAR"), UnitCategoryEnum.IMPORT, cv, DataSourceEnum.TESTING);
                assertNotNull("BillOfLading could NOT be created!", bl);
                blGkey[0] = bl[0].getGkey();

                // Both event types are created for the CARGOLOT logical entity. Only the first
                // gkey is used when the item is created and assigned below.
                EventType eventType = EventType.findOrCreateEventType("CARGO_EVENT_1", "CARGO_EVENT_1", LogicalEntityEnum.CARGOLOT, null);
                evtTypeGkey[0] = eventType.getEvnttypeGkey();

                EventType eventType1 = EventType.findOrCreateEventType("CARGO_EVENT_2", "CARGO_EVENT_2", LogicalEntityEnum.CARGOLOT, null);
                evtTypeGkey[1] = eventType1.getEvnttypeGkey();

                // Takes the first BL item from the BL's item set. If the set were empty, next()
                // would throw NoSuchElementException and fail the transaction.
                blItem[0] = (BlItem) bl[0].getBlItems().iterator().next();
                // The lot is keyed by the unique unitId. That same id is sent as LOT_ID in the
                // assignment requests below, so the server can find this lot.
                CargoLotIdentified cargoLotIdentified = CargoLotIdentified.findOrCreateCargoLot(blItem[0], blItem[0], unitId);
                lotGkey[0] = cargoLotIdentified.getLotGkey();
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Entities from the previous transaction belong to a closed session, so the order
                // and event type are loaded again by gkey here.
                CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgWOGkey[0]);
                EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class, evtTypeGkey[0]);
                try {
                    // The item is for the BL item and orders 3.0 of the first event type. A
                    // BizViolation fails the test through failOnException rather than being
                    // rethrown.
                    CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(blItem[0], evtTyp, 3.0d, crgWO, "add new order item", null);
                }
                catch (BizViolation inBizViolation) {
                    failOnException("create work order item failed", inBizViolation);

                }
            }
        });


        // This request is built and sent outside any callback. The manifest moves the lot onto the
        // same visit with quantity 10.0 in the given slot.
        BizRequest bizRequest = new BizRequest(getTestUserContextAtYrd1111());
        FieldChanges fieldChanges = new FieldChanges();
        fieldChanges.setFieldChange(CargoBizMetafield.LOT_MANIFEST_TO_VESSEL_ID, cvGkey[0]);
        fieldChanges.setFieldChange(CargoBizMetafield.LOT_MANIFEST_TO_VESSEL_SLOT, "010203");
        fieldChanges.setFieldChange(CargoBizMetafield.LOT_MOVE_QUANTITY, 10.0d);

        // The CrudOperation targets the CargoLot entity, with the lot gkey from the first
        // transaction as its only primary key.
        CrudOperation crudManifest = new CrudOperation(null, 2, "CargoLot", fieldChanges, new Object[]{lotGkey[0]});

        bizRequest.addCrudOperation(crudManifest);
        BizResponse response = CrudDelegate.executeBizRequest(bizRequest, "cargoLotManifestVessel");


        //assign shipment to order item
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());

        FieldChanges fields = new FieldChanges();
        fields.setFieldChange(CargoGuiMetafield.LOT_ID, unitId);
        fields.setFieldChange(OrdersGuiMetafield.CRGWOI_EVNT_TYP, evtTypeGkey[0]);
        fields.setFieldChange(MetafieldId.PRIMARY_KEY, crgWOGkey[0]);
        // The work order gkey appears both as the PRIMARY_KEY field change and as the operation's
        // primary key. The second request below drops the field change and keeps only the key.
        CrudOperation crud = new CrudOperation(null, 4, "CargoWorkOrder",
                fields, new Serializable[]{crgWOGkey[0]});
        request.addCrudOperation(crud);

        // The lot is identified by its id string, not its gkey, together with the event type gkey,
        // so the server must match the lot to the order item.
        response = CrudDelegate.executeBizRequest(request, "ordAssignCargoLotToWorkOrderItem");
        assertNotNull("BizResponse in null", response);

        request = new BizRequest(getTestUserContextAtYrd1111());

        fields = new FieldChanges();
        fields.setFieldChange(CargoGuiMetafield.LOT_ID, unitId);
        fields.setFieldChange(OrdersGuiMetafield.CRGWOI_EVNT_TYP, evtTypeGkey[0]);
        crud = new CrudOperation(null, 4, "CargoWorkOrder",
                fields, new Serializable[]{crgWOGkey[0]});
        request.addCrudOperation(crud);

        response = CrudDelegate.executeBizRequest(request, "ordAssignCargoLotToWorkOrderItem");
        assertNotNull("BizResponse in null", response);
    }



    public static final String CARGO_LOT_GKEYS = "CargoLotGkeys";
    // The three event type ids are created by createEventTypes in this order, so index 0 is WASH,
    // 1 is DENT_REMOVE and 2 is COVER_WITH_WRAPPER. checkLotEventType and checkBlItemEventType
    // expect DENT_REMOVE items to carry double quantity.
    public static final String EVENT_TYPE1 = "LOT_EVENT_WASH";
    public static final String EVENT_TYPE2 = "LOT_EVENT_DENT_REMOVE";
    public static final String EVENT_TYPE3 = "LOT_EVENT_COVER_WITH_WRAPPER";

    // Orders one unit of the built-in CARGO_PROPERTY_UPDATE event for a manifested lot, records
    // that event against the lot and links it to the order. It then checks that the event query
    // reports the order as the event's related entity. Finally it exports the order and re-imports
    // it, expecting the import to be refused with CARGO_WORK_ORDER_ALREADY_COMPLETED.
    public void testUpdateWorkOrderStatus() throws BizViolation {

        final Serializable[] srvoGkey = new Serializable[1];
        final Serializable[] srvoiGkey = new Serializable[2];
        final Serializable[] lotGkey = new Serializable[2];
        final Serializable[] cvGkey = new Serializable[1];

        final Serializable[] eventGkey = new Serializable[1];
        final String[] srvoNbr = new String[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                // Create a Carrier Visit
                String cvId = ArgoTestUtil.getUniqueId("WO_VV", 3);
                CarrierVisit cv = createTestVesselVisit(cvId, "MAR");
                cvGkey[0] = cv.getCvGkey();

                // create a new CargoWorkOrder for this test case
                CargoWorkOrder crgWo = CargoWorkOrder.createWorkOrder(LineOperator.findOrCreateLineOperator("MAR"), null, ArgoUtils.timeNow(), ArgoUtils.timeNow(), "test data");
                srvoGkey[0] = crgWo.getSrvoGkey();

                BillOfLading bl = BillOfLading.findOrCreateBillOfLading(ArgoTestUtil.getUniqueId("WO_BL", 3), LineOperator.findOrCreateLineOperator("MAR"), UnitCategoryEnum.IMPORT, cv, DataSourceEnum.TESTING);
                assertNotNull("BillOfLading could NOT be created!", bl);

                BlItem item = BlItem.findOrCreateBlItem(bl, Commodity.findOrCreateCommodity("CAR"), PackageType.findOrCreatePackageType("BOX", "BOX"), false);
                CargoLotIdentified cargoLotIdentified = CargoLotIdentified.findOrCreateCargoLot(item, item, ArgoTestUtil.getUniqueId("CLI", 5));
                lotGkey[0] = cargoLotIdentified.getLotGkey();

                // The built-in event type is resolved rather than created. Its gkey later filters
                // the event query.
                EventType eventType = EventType.resolveIEventType(EventEnum.CARGO_PROPERTY_UPDATE);
                assertNotNull(eventType);
                eventGkey[0] = eventType.getEvnttypeGkey();
            }
        });

        BizRequest manifestVesselReq = new BizRequest(getTestUserContextAtYrd1111());
        FieldChanges manifestChanges = new FieldChanges();
        manifestChanges.setFieldChange(CargoBizMetafield.LOT_MANIFEST_TO_VESSEL_ID, cvGkey[0]);
        manifestChanges.setFieldChange(CargoBizMetafield.LOT_MANIFEST_TO_VESSEL_SLOT, "010203");
        manifestChanges.setFieldChange(CargoBizMetafield.LOT_MOVE_QUANTITY, 3.0d);

        CrudOperation crudManifest = new CrudOperation(null, 2, "CargoLot", manifestChanges, null);
        // The lot key is set after construction instead of in the constructor, and the operation
        // is the same CargoLot manifest as in the other tests.
        crudManifest.setPrimaryKeys(new Object[]{lotGkey[0]});
        manifestVesselReq.addCrudOperation(crudManifest);
        // The manifest must succeed, because the next transaction creates the order item on this
        // lot.
        BizResponse response = CrudDelegate.executeBizRequest(manifestVesselReq, "cargoLotManifestVessel");

        // This assertion must pass
        assertTrueResponseSuccess(response.getMessageCollector());


        // Create some order items
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            // The lot overload of createOrUpdateCargoWorkOrderItem is used, and it orders 1 of the
            // event type. The item gkey is kept, though later steps find the item through the
            // order.
            protected void doInTransaction() {
                CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, srvoGkey[0]);
                CargoLot lot = (CargoLot) HibernateApi.getInstance().load(CargoLot.class, lotGkey[0]);
                EventType eventType = EventType.resolveIEventType(EventEnum.CARGO_PROPERTY_UPDATE);

                try {
                    CargoWorkOrderItem cwoi = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, eventType, 1d, crgWO, "add new order item");
                    assertNotNull("order item not created:", cwoi);

                    srvoiGkey[0] = cwoi.getCrgwoiGkey();
                }
                catch (BizViolation inBizViolation) {
                    failOnException("create work order item failed", inBizViolation);
                }
            }
        });

        MessageCollector mc = null;
        // invoke returns the transaction's MessageCollector, which is checked after the block so
        // that an assertion error caught inside still fails the test.
        mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, srvoGkey[0]);
                    srvoNbr[0] = crgWO.getSrvoNbr();
                    CargoLot lot = (CargoLot) HibernateApi.getInstance().load(CargoLotIdentified.class, lotGkey[0]);
                    // The identifier pairs the lot gkey with the CARGOLOT logical entity. Its gkey
                    // is used to fetch the lot as a Serviceable, the type recordEvent accepts.
                    LogicalEntityIdentifier serviceables = new LogicalEntityIdentifier(lot.getLotGkey(), LogicalEntityEnum.CARGOLOT);

                    Serviceable serviceable = (Serviceable) HibernateApi.getInstance().get(CargoLot.class, serviceables.getGkey());

                    ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
                    // Records one event of the resolved type with quantity 1.0, unit UNKNOWN and
                    // note "Test Data" against the lot.
                    IEvent evnt = (Event) sm.recordEvent(EventType.resolveIEventType(EventEnum.CARGO_PROPERTY_UPDATE), "Test Data", 1.0, ServiceQuantityUnitEnum.UNKNOWN, serviceable);
                    // Linking the event to the order is what the query below relies on. There it
                    // returns related entity class "CargoWorkOrder", with the order's gkey and
                    // number as related gkey and id.
                    getServiceOrderManager().updateRelatedEntity(evnt, srvoGkey[0]);
                    // Applies a performed quantity of 1.0 to the order for this lot and event
                    // type, matching the 1 ordered above. If no matching item exists, the
                    // BizViolation must carry ERRKEY__MATCHING_SRVOI_NOT_FOUND, as checked by
                    // assertException.
                    getServiceOrderManager().updateWorkOrderStatus(EventType.resolveIEventType(EventEnum.CARGO_PROPERTY_UPDATE), crgWO.getSrvoGkey(), serviceable, 1.0);
                    return;
                }
                catch (BizViolation inBv) {
                    assertException(inBv, OrdersPropertyKeys.ERRKEY__MATCHING_SRVOI_NOT_FOUND);
                }
            }
        });
        assertTrueResponseSuccess(null, mc);


        BizRequest bizRequest = new BizRequest(getTestUserContextAtYrd1111());
        // The query is narrowed by an array of lot gkeys, the event type gkey and the order gkey,
        // and is served by the named request argGetServiceEventsForCargoLots.
        bizRequest.setParameter(ArgoBizMetafield.CARGO_LOT_GKEYS.getFieldId(), new Serializable[]{lotGkey[0]});
        bizRequest.setParameter(ArgoBizMetafield.CRGWOI_EVNT_TYP.getFieldId(), eventGkey[0]);
        bizRequest.setParameter(ArgoBizMetafield.CRGWOI_ORDER.getFieldId(), srvoGkey[0]);
        response = CrudDelegate.executeBizRequest(bizRequest, "argGetServiceEventsForCargoLots");
        assertTrueResponseSuccess(response);

        QueryResult queryResult = response.getQueryResult();
        assertNotNull(queryResult);

        List<ValueObject> results = queryResult.getRetrievedResults();
        // Exactly one event row is expected for this lot, type and order: the one recorded and
        // linked above.
        assertEquals(1, results.size());

        for (ValueObject valueObject : results) {
            String eventTypeId = valueObject.getFieldString(ServicesBizMetafield.EVENT_TYPE_ID);
            assertTrue(EventEnum.CARGO_PROPERTY_UPDATE.getKey().equals(eventTypeId));

            String relatedEntityId = valueObject.getFieldString(ArgoBizMetafield.EVENT_RELATED_ENTITY_ID);
            Long relatedEntityGkey = (Long) valueObject.getFieldLong(ArgoBizMetafield.EVENT_RELATED_ENTITY_GKEY);
            String relatedEntityClass = valueObject.getFieldString(ArgoBizMetafield.EVENT_RELATED_ENTITY_CLASS);


            assertTrue("CargoWorkOrder".equals(relatedEntityClass));
            // The related gkey is compared with equals, so it must come back as the same Long as
            // the order's gkey. srvoNbr was captured inside the earlier transaction.
            assertTrue(srvoGkey[0].equals(relatedEntityGkey));
            assertTrue(srvoNbr[0].equals(relatedEntityId));
        }

        // Try to import an already performed work order
        final String[] xmlString = new String[1];
        // Exports the order, now completed, to an SNX XML string in its own session.
        xmlString[0] = exportCargoWorkOrders(srvoGkey[0]);

        // The import runs in a transaction whose collector is kept. The check after it matches the
        // collector's toString text, so it depends on the exact "key=..., level=SEVERE." format.
        MessageCollector mc1 = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                importSnxStringElement(xmlString[0]);
            }
        });


        // The import is expected to be rejected because the work order is already completed
        assertTrue(mc1.toString().contains("key=CARGO_WORK_ORDER_ALREADY_COMPLETED, level=SEVERE."));
    }

    // Orders 2 of a custom CARGOLOT event type for a BL item, updates the item through
    // ordCreateOrUpdateWorkOrderItem, and then applies performed quantities to the manifested lot.
    // The order is expected to go from NEW to INPROGRESS after 1 and to COMPLETED after a further
    // 3.
    public void testRecordServiceEventFromWorkOrder() {

        final Long[] srvoGkey = new Long[1];
        final Serializable[] srvoiGkey = new Serializable[2];
        final Serializable[] lotGkeys = new Serializable[4];
        final Long[] itemGkey = new Long[2];
        final Serializable[] cvGkey = new Serializable[1];
        final Long[] eventType = new Long[1];


        final String line = ArgoTestUtil.getUniqueId("MAR", 4);
        final String CUSTOM_CWO_EVENT = "CUSTOM_CWO_EVENT";

        MessageCollector mc = null;

        // createBlItem and manifestCargoLot each open their own yard session invocation, even
        // though they are called from inside this callback.
        mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Create a Carrier Visit
                CarrierVisit cv = createTestVesselVisit(ArgoTestUtil.getUniqueId("VV", 5), "MAR");
                cvGkey[0] = cv.getCvGkey();

                // create a new CargoWorkOrder for this test case
                CargoWorkOrder crgWo = CargoWorkOrder.createWorkOrder(LineOperator.findOrCreateLineOperator("MAR"), null, ArgoUtils.timeNow(), ArgoUtils.timeNow(), "test data");
                srvoGkey[0] = crgWo.getSrvoGkey();
                BillOfLading bl = BillOfLading.findOrCreateBillOfLading(ArgoTestUtil.getUniqueId("BL", 5), LineOperator.findOrCreateLineOperator("MAR"), UnitCategoryEnum.IMPORT, cv, DataSourceEnum.TESTING);
                assertNotNull("BillOfLading could NOT be created!", bl);

                // The BL item is numbered "001" with quantity 100. manifestCargoLot then manifests
                // that full quantity and returns the gkey of the resulting lot.
                BlItem item = createBlItem(bl, "001", 100d);
                itemGkey[0] = item.getBlitemGkey();

                lotGkeys[0] = manifestCargoLot(item);
                assertNotNull(lotGkeys[0]);
            }
        });

        assertTrueResponseSuccess(null, mc);

        // Create some order items
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            // The custom type is created for CARGOLOT with a descriptive name. The item is created
            // for the BL item, not the lot, and orders 2.0 with no further option.
            protected void doInTransaction() {
                CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, srvoGkey[0]);
                BlItem item = (BlItem) HibernateApi.getInstance().load(BlItem.class, itemGkey[0]);
                EventType customEventType = EventType.findOrCreateEventType("CUSTOM_CWO_EVENT", "CargoWorkOrderSaTestSuite: Record service event", LogicalEntityEnum.CARGOLOT, null);
                assertNotNull(customEventType);
                eventType[0] = customEventType.getEvnttypeGkey();

                try {
                    CargoWorkOrderItem cwoi = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(item, customEventType, new Double(2d), crgWO, "add new order item", null);
                    assertNotNull("order item not created:", cwoi);

                    srvoiGkey[0] = cwoi.getCrgwoiGkey();
                }
                catch (BizViolation inBizViolation) {
                    failOnException("create work order item failed", inBizViolation);
                }
            }
        });

        assertTrueResponseSuccess(null, mc);

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        FieldChanges inOutFieldChanges = new FieldChanges();
        // The update request repeats the same event type, BL item, order and ordered quantity 2.0
        // for the existing item gkey, so the ordered quantity stays 2 for the status steps below.
        inOutFieldChanges.setFieldChange(OrdersField.CRGWOI_EVNT_TYP, eventType[0]);
        inOutFieldChanges.setFieldChange(OrdersField.CRGWOI_BL_ITEM, itemGkey[0]);
        inOutFieldChanges.setFieldChange(OrdersField.CRGWOI_ORDER, srvoGkey[0]);
        inOutFieldChanges.setFieldChange(OrdersField.CRGWOI_QTY_ORDERED, new Double(2d));
        CrudOperation crud = new CrudOperation(null, 4, "CargoWorkOrderItem",
                inOutFieldChanges, new Serializable[]{srvoiGkey[0]});
        request.addCrudOperation(crud);

        CrudDelegate.executeBizRequest(request, "ordCreateOrUpdateWorkOrderItem");

       // The order status checks read the CargoWorkOrder instance loaded in this transaction.
       // updateWorkOrderStatus is expected to change that same instance's status before the
       // assertion.
       mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CargoWorkOrderItem cwoi = (CargoWorkOrderItem) HibernateApi.getInstance().load(CargoWorkOrderItem.class, srvoiGkey[0]);
                    assertNotNull("Order item not created:", cwoi);

                    CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, srvoGkey[0]);

                    // No quantity has been performed yet, so the order must still be NEW.
                    assertTrue("Work order status not new", crgWO.getSrvoStatus().equals(ServiceOrderStatusEnum.NEW));

                    CargoLot lot = (CargoLot) HibernateApi.getInstance().load(CargoLot.class, lotGkeys[0]);
                    BlItem item = (BlItem) HibernateApi.getInstance().load(BlItem.class, itemGkey[0]);

                    ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

                    // The custom event type is re-fetched by the gkey stored in the earlier
                    // transaction.
                    EventType custom_Event = EventType.hydrate(eventType[0]);

                    // Performs 1 against the ordered 2, so the order is expected to be INPROGRESS
                    // but not complete.
                    getServiceOrderManager().updateWorkOrderStatus(custom_Event, crgWO.getSrvoGkey(), lot, 1d);

                    assertTrue("Work order status not updated as In-Progress", crgWO.getSrvoStatus().equals(ServiceOrderStatusEnum.INPROGRESS));

                }
                catch (BizViolation inBv) {
                    assertException(inBv, OrdersPropertyKeys.ERRKEY__MATCHING_SRVOI_NOT_FOUND);
                }
            }
        });

        assertTrueResponseSuccess(null, mc);

        // This runs in a new transaction, so the INPROGRESS status asserted first must have been
        // committed by the previous block.
        mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, srvoGkey[0]);
                    assertTrue("Work order status not in-progress", crgWO.getSrvoStatus().equals(ServiceOrderStatusEnum.INPROGRESS));

                    CargoLot lot = (CargoLot) HibernateApi.getInstance().load(CargoLot.class, lotGkeys[0]);

                    ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

                    EventType custom_Event = EventType.hydrate(eventType[0]);
                    // A further 3 meets the ordered 2 whether it counts alone or on top of the
                    // earlier 1, so the order is expected to be COMPLETED.
                    getServiceOrderManager().updateWorkOrderStatus(custom_Event, crgWO.getSrvoGkey(), lot, 3d);

                    assertTrue("Work order status not Completed", crgWO.getSrvoStatus().equals(ServiceOrderStatusEnum.COMPLETED));

                }
                catch (BizViolation inBv) {
                    assertException(inBv, OrdersPropertyKeys.ERRKEY__MATCHING_SRVOI_NOT_FOUND);
                }
            }
        });
        assertTrueResponseSuccess(null, mc);

    }


    // Two BL items on one BL each get a manifested lot, and an order is created for both lots with
    // WASH and DENT_REMOVE. The same order is then updated with DENT_REMOVE and
    // COVER_WITH_WRAPPER, and every lot and type pair is checked. After that the test records
    // DENT_REMOVE events, round-trips the order through SNX, and re-imports with a different line
    // operator, expecting a new order.
    public void testCreateUpdateWorkOrderForCargoLots() throws BizViolation {
        Serializable[] entityKeys = new Serializable[2];

        BillOfLading bl = createBl(UnitCategoryEnum.IMPORT);
        assertNotNull(bl);

        BlItem blItem = createBlItem(bl, "1", 100d);
        assertNotNull(blItem);
        // entityKeys holds the manifested lot gkeys, not the BL item gkeys, because the order is
        // created for the CargoLot entity.
        entityKeys[0] = manifestCargoLot(blItem);
        assertNotNull(entityKeys[0]);

        blItem = createBlItem(bl, "1", 100d);
        assertNotNull(blItem);
        entityKeys[1] = manifestCargoLot(blItem);
        assertNotNull(entityKeys[1]);

        // createOrUpdateWorkOrder writes WRK_ORD_NBR and the event type array into this same
        // FieldChanges. After the second call it holds the order gkey, which
        // checkGetWorkOrderDetail and the domain query check read below.
        FieldChanges fieldChanges = createFieldChanges(bl);
        Serializable[] eventTypeGkeys = createEventTypes();

        // A null order gkey puts a null WRK_ORD_NBR into the changes, and the request creates a
        // new order for both lots.
        createOrUpdateWorkOrder(fieldChanges, new Serializable[]{eventTypeGkeys[0], eventTypeGkeys[1]}, null, entityKeys, "CargoLot");

        Serializable[] workOrderGkey = new Serializable[2];

        // The order gkey is read back through the active WASH item of the first lot.
        workOrderGkey[0] = getWorkOrderGkey(null, eventTypeGkeys[0], entityKeys[0]);
        // Passing the existing gkey updates that order. DENT_REMOVE is requested in both calls,
        // and its item is later expected to carry twice the lot quantity, for example 200 for a
        // lot of 100.
        createOrUpdateWorkOrder(fieldChanges, new Serializable[]{eventTypeGkeys[1], eventTypeGkeys[2]}, workOrderGkey[0], entityKeys, "CargoLot");

        checkLotEventType(workOrderGkey[0], eventTypeGkeys[0], entityKeys[0]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[1], entityKeys[0]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[2], entityKeys[0]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[0], entityKeys[1]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[1], entityKeys[1]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[2], entityKeys[1]);

        checkGetWorkOrderDetail(fieldChanges, "CargoLot");
        checkGetDomainQueryForWorkOrder(fieldChanges, entityKeys, workOrderGkey[0], "CargoLot", false);

        // Records DENT_REMOVE with 2.0 on the second lot and 200.0 on the first, linking each
        // event to the order and applying it to the order's status.
        recordWorkOrderEvent(eventTypeGkeys[1], 2.0, entityKeys[1], workOrderGkey[0]);
        recordWorkOrderEvent(eventTypeGkeys[1], 200.0, entityKeys[0], workOrderGkey[0]);

        // export work order
        final String[] xmlString = new String[1];
        // The export is kept in an array slot because the string is rewritten below before the
        // second import.
        xmlString[0] = exportCargoWorkOrders(workOrderGkey[0]);

        // throwIfError turns any failure inside the import into an exception here instead of
        // leaving it in the collector.
        sessionForYard1111().invokeRunnable(() -> importSnxStringElement(xmlString[0])).throwIfError();

        // After the import, only the WASH and COVER_WITH_WRAPPER items are checked for ordered
        // quantity. DENT_REMOVE, which has recorded events, goes through checkQtyStatus instead.
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[0], entityKeys[0]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[2], entityKeys[0]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[0], entityKeys[1]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[2], entityKeys[1]);

        checkQtyStatus(workOrderGkey[0], eventTypeGkeys[1], entityKeys[0], entityKeys);
        checkQtyStatus(workOrderGkey[0], eventTypeGkeys[1], entityKeys[1], entityKeys);

        String[] lineOpId2 = new String[1];
        lineOpId2[0] = getUniqueId("WOLINE", 3);

        // update line operator
        xmlString[0] = xmlString[0].replaceFirst("billing-party-id=\"" + bl.getLineOperatorId(), "billing-party-id=\"" + lineOpId2[0]);
        // Together with the billing-party rewrite just above, only the first occurrence of each
        // attribute is changed to the new line operator id. replaceFirst treats its first argument
        // as a regular expression, so the old id is matched as a pattern.
        xmlString[0] = xmlString[0].replaceFirst("line-operator-id=\"" + bl.getLineOperatorId(), "line-operator-id=\"" + lineOpId2[0]);

        sessionForYard1111().invokeRunnable(() -> {
            // The new line operator is created in the same transaction ahead of the import, so the
            // rewritten id names an existing operator.
            LineOperator.findOrCreateLineOperator(lineOpId2[0]);
            importSnxStringElement(xmlString[0]);
        }).throwIfError();

        // A non-null line operator id only selects this class's own item lookup, which returns the
        // newest active item. The id itself is not part of that query.
        workOrderGkey[1] = getWorkOrderGkey(null, eventTypeGkeys[0], entityKeys[0], lineOpId2[0]);
        // Gkeys are Longs here. A larger gkey for the item found after the second import shows
        // that an order other than the original one now holds the newest active WASH item for the
        // first lot.
        assertTrue(((Long) workOrderGkey[1]).longValue() > ((Long) workOrderGkey[0]).longValue());
    }

    // inCargoLotGkey is compared with ==, so callers must pass the very object stored in
    // inEntityKeys, as the test does. For WASH on the first lot the latest completed item is
    // fetched. In every other case the active item for the order, type and lot is fetched, and for
    // any type other than WASH only its presence is asserted.
    private void checkQtyStatus(Serializable inCargoWorkOrderGkey, Serializable inEventTypeGkey, Serializable inCargoLotGkey, Serializable[] inEntityKeys) {
        sessionForYard1111().invokeRunnable(() -> {
            CargoWorkOrder cargoWorkOrder = CargoWorkOrder.hydrate(inCargoWorkOrderGkey);
            EventType eventType = EventType.hydrate(inEventTypeGkey);
            CargoLot cargoLot = CargoLot.hydrate(inCargoLotGkey);
            CargoWorkOrderItem cargoWorkOrderItem = null;

            // The event type is tested against the WASH id literal, which is the value of
            // EVENT_TYPE1.
            if ("LOT_EVENT_WASH".equals(eventType.getEvnttypeId()) && inCargoLotGkey == inEntityKeys[0]) {
                // Qty completed are accounted to the latest completed work order item
                cargoWorkOrderItem = CargoWorkOrderItem.findLatestCompletedWorkOrderItem(null, eventType, cargoWorkOrder, cargoLot);
                assertNotNull(cargoWorkOrderItem);
            } else {
                // Qty ordered are accounted to *any* active work order item related to the cargo lot!
                cargoWorkOrderItem = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(null, eventType, cargoWorkOrder, cargoLot);
                assertNotNull(cargoWorkOrderItem);
            }

            // Qty
            if ("LOT_EVENT_WASH".equals(cargoWorkOrderItem.getCrgwoiEvntTyp().getEvnttypeId())) {
                // Quantities are compared with == on an unboxed Double, so a null completed
                // quantity would throw NullPointerException rather than fail the assertion.
                if (inCargoLotGkey == inEntityKeys[0]) {
                    // qty completed for the first lot
                    assertTrue(cargoWorkOrderItem.getCrgwoiQtyCompleted() == 2.0);
                    assertTrue(ServiceOrderStatusEnum.INPROGRESS.equals(cargoWorkOrderItem.getCrgwoiStatus()));
                } else if (inCargoLotGkey == inEntityKeys[1]) {
                    // qty completed for the second lot
                    assertTrue(cargoWorkOrderItem.getCrgwoiQtyCompleted() == 200.0);
                }
            }
        });
    }

    // Works like the cargo lot test, but the order is created directly for two BL item gkeys
    // through the BlItem requests, and items are checked by BL item with no lot. At the end a lot
    // is manifested from the first item, a WASH event of 2.0 is recorded on it, and the order is
    // exported and re-imported in one session.
    public void testCreateUpdateWorkOrderForBlItems() throws BizViolation {
        Serializable[] entityKeys = new Serializable[2];

        BillOfLading bl = createBl(UnitCategoryEnum.IMPORT);
        assertNotNull(bl);

        BlItem blItem = createBlItem(bl, "1", 100d);
        assertNotNull(blItem);
        // For BL items the entity keys are the item primary keys themselves, and no lot is
        // manifested before the order is created.
        entityKeys[0] = blItem.getPrimaryKey();

        entityKeys[1] = createBlItem(bl, "1", 100d).getPrimaryKey();

        FieldChanges fieldChanges = createFieldChanges(bl);
        Serializable[] eventTypeGkeys = createEventTypes();

        createOrUpdateWorkOrder(fieldChanges, new Serializable[]{eventTypeGkeys[0], eventTypeGkeys[1]}, null, entityKeys, "BlItem");

        // A null lot gkey makes getWorkOrderGkey look up the active item by BL item and event
        // type.
        Serializable workOrderGkey = getWorkOrderGkey(entityKeys[0], eventTypeGkeys[0], null);
        // For BlItem, createOrUpdateWorkOrder turns this gkey into the order number before
        // sending, because the BL item request identifies the order by number.
        createOrUpdateWorkOrder(fieldChanges, new Serializable[]{eventTypeGkeys[1], eventTypeGkeys[2]}, workOrderGkey, entityKeys, "BlItem");

        checkBlItemEventType(workOrderGkey, eventTypeGkeys[0], entityKeys[0]);
        checkBlItemEventType(workOrderGkey, eventTypeGkeys[1], entityKeys[0]);
        checkBlItemEventType(workOrderGkey, eventTypeGkeys[2], entityKeys[0]);
        checkBlItemEventType(workOrderGkey, eventTypeGkeys[0], entityKeys[1]);
        checkBlItemEventType(workOrderGkey, eventTypeGkeys[1], entityKeys[1]);
        checkBlItemEventType(workOrderGkey, eventTypeGkeys[2], entityKeys[1]);

        checkGetWorkOrderDetail(fieldChanges, "BlItem");
        // false selects getWorkOrdersForBlItemBls, which is expected to return the order with its
        // billing party set.
        checkGetDomainQueryForWorkOrder(fieldChanges, entityKeys, workOrderGkey, "BlItem", false);

        // The lot is manifested only after the order exists, and its gkey is the serviceable that
        // receives the WASH event.
        Serializable cargoLotGkey = manifestCargoLot(blItem);
        recordWorkOrderEvent(eventTypeGkeys[0], 2.0, cargoLotGkey, workOrderGkey);

        // exportCargoWorkOrders runs its own session, and its XML is imported inside the outer
        // invocation.
        sessionForYard1111().invokeRunnable(() -> importSnxStringElement(exportCargoWorkOrders(workOrderGkey))).throwIfError();
    }

    /**
     * Tests the cargo work order lookup for BL items, once for a work order with a billing party
     * and once for a work order without one.
     */
    public void testCargoWOLovWithAndWithoutBillingParty() {

        // The order with a billing party and the order created under the optional-billing-party
        // setting both receive an item for the same BL item and event type. The BL item lookup
        // must then return the first order through the billing-party request and the second
        // through the request without billing party.
        final String unitId = ArgoTestUtil.getUniqueId("MARU", 7);
        final Long[] crgWOGkey = new Long[1];
        final Long[] crgWOGkey2 = new Long[1];
        final String cvId = ArgoTestUtil.getUniqueId("CWO_4");
        final String cwobl001 = ArgoTestUtil.getUniqueId("CWOBL4");

        final String eventId = "CARGO_EVENT_1";
        final String eventId1 = "CARGO_EVENT_2";


        final Serializable[] blGkey = new Serializable[1];
        final Serializable[] lotGkey = new Serializable[1];
        final Long[] cvGkey = new Long[1];
        final Serializable[] blItemGkey = new Serializable[1];
        final Serializable[] evtTypeGkey = new Serializable[2];

        final BillOfLading[] bl = new BillOfLading[1];
        final BlItem[] blItem = new BlItem[1];

        try {
            // Start without the "billing party as optional field" setting

            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // Clearing the setting first means the first order is created with billing
                    // party MAR under the default behaviour.
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
                }

            });


            // throwIfError makes any failure inside the setup transaction raise at once instead of
            // returning it in a collector.
            sessionForYard1111().throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    // Create a Carrier Visit
                    CarrierVisit cv = createTestVesselVisit(cvId, "MAR");
                    cvGkey[0] = cv.getCvGkey();

                    // create a new CargoWorkOrder for this test case
                    CargoWorkOrder crgWo1 = CargoWorkOrder.createWorkOrder(LineOperator.findOrCreateLineOperator("MAR"), null, ArgoUtils.timeNow(), ArgoUtils.timeNow(), "test data");
                    crgWOGkey[0] = crgWo1.getSrvoGkey();

                    bl[0] = BillOfLading.findOrCreateBillOfLading(cwobl001, LineOperator.findOrCreateLineOperator("MAR"), UnitCategoryEnum.IMPORT, cv, DataSourceEnum.TESTING);
                    assertNotNull("BillOfLading could NOT be created!", bl);
                    // An item with commodity CAR and package BOX is made explicitly. The next
                    // lines take the first item of the BL's set, which this call guarantees is not
                    // empty.
                    BlItem.findOrCreateBlItem(bl[0], Commodity.findOrCreateCommodity("CAR"), PackageType.findOrCreatePackageType("BOX", "BOX"), false);
                    blGkey[0] = bl[0].getGkey();

                    EventType eventType = EventType.findOrCreateEventType("CARGO_EVENT_1", "CARGO_EVENT_1", LogicalEntityEnum.CARGOLOT, null);
                    evtTypeGkey[0] = eventType.getEvnttypeGkey();

                    EventType eventType1 = EventType.findOrCreateEventType("CARGO_EVENT_2", "CARGO_EVENT_2", LogicalEntityEnum.CARGOLOT, null);
                    evtTypeGkey[1] = eventType1.getEvnttypeGkey();

                    blItem[0] = (BlItem) bl[0].getBlItems().iterator().next();
                    CargoLotIdentified cargoLotIdentified = CargoLotIdentified.findOrCreateCargoLot(blItem[0], blItem[0], unitId);
                    lotGkey[0] = cargoLotIdentified.getLotGkey();
                    blItemGkey[0] = blItem[0].getPrimaryKey();

                    // The setting is switched on for CARGO_WORK_ORDER inside the same transaction,
                    // just before the second createWorkOrder call passes null as the billing
                    // party.
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, "CARGO_WORK_ORDER");

                    // create a new CargoWorkOrder without billing party
                    CargoWorkOrder crgWo2 = CargoWorkOrder.createWorkOrder(null, null, ArgoUtils.timeNow(), ArgoUtils.timeNow(), "test data");
                    // The order created without a billing party must exist, since its gkey is what
                    // the lookup without billing party is expected to return.
                    assertNotNull(crgWo2);
                    crgWOGkey2[0] = crgWo2.getSrvoGkey();
                }
            });


            sessionForYard1111().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgWOGkey[0]);
                    CargoWorkOrder crgWO2 = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, crgWOGkey2[0]);
                    EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class, evtTypeGkey[0]);
                    try {
                        // Both orders get an item for the same BL item and event type with 3.0
                        // ordered, so the two lookups differ only in the billing party.
                        CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(blItem[0], evtTyp, 3.0d, crgWO, "add new order item", null);
                        CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(blItem[0], evtTyp, 3.0d, crgWO2, "add new order item", null);
                    }
                    catch (BizViolation inBizViolation) {
                        failOnException("create work order item failed", inBizViolation);
                    }
                }
            });

            BizRequest bizRequest = new BizRequest(getTestUserContextAtYrd1111());
            FieldChanges fieldChanges = new FieldChanges();
            fieldChanges.setFieldChange(CargoBizMetafield.LOT_MANIFEST_TO_VESSEL_ID, cvGkey[0]);
            fieldChanges.setFieldChange(CargoBizMetafield.LOT_MANIFEST_TO_VESSEL_SLOT, "010203");
            fieldChanges.setFieldChange(CargoBizMetafield.LOT_MOVE_QUANTITY, 10.0d);


            CrudOperation crudManifest = new CrudOperation(null, 2, "CargoLot", fieldChanges, new Object[]{lotGkey[0]});
            bizRequest.addCrudOperation(crudManifest);

            CrudDelegate.executeBizRequest(bizRequest, "cargoLotManifestVessel");

            // A separate FieldChanges with the same three values is handed to the lookup checks,
            // which wrap it in CrudOperations of their own.
            FieldChanges fieldChanges1 = new FieldChanges();
            fieldChanges1.setFieldChange(CargoBizMetafield.LOT_MANIFEST_TO_VESSEL_ID, cvGkey[0]);
            fieldChanges1.setFieldChange(CargoBizMetafield.LOT_MANIFEST_TO_VESSEL_SLOT, "010203");
            fieldChanges1.setFieldChange(CargoBizMetafield.LOT_MOVE_QUANTITY, 10.0d);


            // The BL item gkey array is the entity key set. The first call expects a billing party
            // id in row 0 and the first order. The second uses the request without billing party
            // and expects a null billing party and the second order.
            checkGetDomainQueryForWorkOrder(fieldChanges1, blItemGkey, crgWOGkey[0], "BlItem", false);
            checkGetDomainQueryForWorkOrder(fieldChanges1, blItemGkey, crgWOGkey2[0], "BlItem", true);

        }
        finally {
            // Reset the "billing party as optional field" setting

            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // Runs in the finally block, so the setting is cleared even when an assertion
                    // above fails, and later tests start without it.
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
                }

            });
        }
    }

    /** Test exporting/Importing Cargo Work Order for the ones with different bl/gid
     */
    public void testSnxCargoWorkOrderWithDiffBlGid() throws BizViolation {
        // An order for two lots carries flex values on the order and on one item. It is exported,
        // then the order and its BL are deleted and a new BL is created under the same number with
        // two new lots. The re-import must attach the order to the new lots, so every event type
        // is found with the expected quantities on both new lots.
        Serializable[] entityKeys = new Serializable[2];

        final BillOfLading bl = createBl(UnitCategoryEnum.IMPORT);
        assertNotNull(bl);
        // The BL number is saved because the BL is deleted later and recreated under the same
        // number.
        String blNbr = bl.getBlNbr();

        BlItem blItem = createBlItem(bl, "1", 100d);
        assertNotNull(blItem);
        entityKeys[0] = manifestCargoLot(blItem);
        assertNotNull(entityKeys[0]);

        blItem = createBlItem(bl, "1", 100d);
        assertNotNull(blItem);
        entityKeys[1] = manifestCargoLot(blItem);
        assertNotNull(entityKeys[1]);

        FieldChanges fieldChanges = createFieldChanges(bl);
        Serializable[] eventTypeGkeys = createEventTypes();

        createOrUpdateWorkOrder(fieldChanges, new Serializable[]{eventTypeGkeys[0], eventTypeGkeys[1]}, null, entityKeys, "CargoLot");

        Serializable[] workOrderGkey = new Serializable[1];

        workOrderGkey[0] = getWorkOrderGkey(null, eventTypeGkeys[0], entityKeys[0]);
        createOrUpdateWorkOrder(fieldChanges, new Serializable[]{eventTypeGkeys[1], eventTypeGkeys[2]}, workOrderGkey[0], entityKeys, "CargoLot");

        //Test flex fields
        sessionForYard1111().invokeRunnable(() -> {

            // Each flex metafield constant is checked for null before use, so only flex fields
            // defined in OrdersField are set.
            final CargoWorkOrder cargoWorkOrder = CargoWorkOrder.hydrate(workOrderGkey[0]);
            if (OrdersField.SRVO_FLEX_STRING01 != null) {
                cargoWorkOrder.setFieldValue(OrdersField.SRVO_FLEX_STRING01, CWO_STRING_FLEX_FIELD);
            }

            if (OrdersField.SRVO_FLEX_DOUBLE01 != null) {
                cargoWorkOrder.setFieldValue(OrdersField.SRVO_FLEX_DOUBLE01, CWO_DOUBLE_FLEX_FIELD);
            }

            if (OrdersField.SRVO_FLEX_DATE01 != null) {
                cargoWorkOrder.setFieldValue(OrdersField.SRVO_FLEX_DATE01, CWO_DATE_FLEX_FIELD);
            }

            EventType eventType = EventType.hydrate(eventTypeGkeys[0]);
            CargoLot cargoLot = CargoLot.hydrate(entityKeys[0]);

            // Qty ordered are accounted to *any* active work order item related to the cargo lot!
            final CargoWorkOrderItem cargoWorkOrderItem = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(null, eventType, cargoWorkOrder, cargoLot);

            // The item flex fields go on the active WASH item of the first lot, the item found
            // through the comment's "any active item" lookup.
            if (OrdersField.CRGWOI_FLEX_STRING01 != null) {
                cargoWorkOrderItem.setFieldValue(OrdersField.CRGWOI_FLEX_STRING01, CRGWOI_STRING_FLEX_FIELD);
            }

            if (OrdersField.CRGWOI_FLEX_DOUBLE01 != null) {
                cargoWorkOrderItem.setFieldValue(OrdersField.CRGWOI_FLEX_DOUBLE01, CRGWOI_DOUBLE_FLEX_FIELD);
            }

            if (OrdersField.CRGWOI_FLEX_DATE01 != null) {
                cargoWorkOrderItem.setFieldValue(OrdersField.CRGWOI_FLEX_DATE01, CRGWOI_DATE_FLEX_FIELD);
            }
            // The order is saved explicitly, while the item's values are set on the entity loaded
            // in this same transaction.
            HibernateApi.getInstance().save(cargoWorkOrder);
        }).throwIfError();

        // Export a CWO
        final String xmlString = exportCargoWorkOrders(workOrderGkey[0]);

        // after CWO export delete all the associations with the CWO
        // delete the work order
        sessionForYard1111().invokeRunnable(() -> {
            // The order is deleted after export, so the import must create it again from the XML
            // instead of matching the existing record.
            CargoWorkOrder cargoWorkOrder = CargoWorkOrder.hydrate(workOrderGkey[0]);
            HibernateApi.getInstance().delete(cargoWorkOrder);
        }).throwIfError();

        // delete bl, this will make sure that match bl is not available phase 2
        sessionForYard1111().invokeRunnable(() -> BillOfLading.deleteBl(bl.getPrimaryKey())).throwIfError();

        // The new BL shares the exported BL's number but not its gkey, and it gets new items and
        // lots.
        BillOfLading blnew = createBl(UnitCategoryEnum.IMPORT, blNbr);
        assertNotNull(blnew);

        BlItem blItemNew = createBlItem(blnew, "1", 100d);
        assertNotNull(blItemNew);
        entityKeys[0] = manifestCargoLot(blItemNew);
        assertNotNull(entityKeys[0]);

        // Unlike the exported BL, whose two items were both numbered "1", the new items are
        // numbered "1" and "2".
        blItemNew = createBlItem(blnew, "2", 100d);
        assertNotNull(blItemNew);
        entityKeys[1] = manifestCargoLot(blItemNew);
        assertNotNull(entityKeys[1]);

        sessionForYard1111().invokeRunnable(() -> importSnxStringElement(xmlString)).throwIfError();

        // entityKeys now holds the new lot gkeys, so the order is located through the imported
        // item on the new first lot.
        workOrderGkey[0] = getWorkOrderGkey(null, eventTypeGkeys[0], entityKeys[0]);

        checkLotEventType(workOrderGkey[0], eventTypeGkeys[0], entityKeys[0]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[1], entityKeys[0]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[2], entityKeys[0]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[0], entityKeys[1]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[1], entityKeys[1]);
        checkLotEventType(workOrderGkey[0], eventTypeGkeys[2], entityKeys[1]);

    }

    // Asks SNX for the CargoWorkOrder exporter, limits it to the one primary key, and joins the
    // string form of every element the exporter yields. With no elements the result is the empty
    // string. The string leaves the session through an array slot, and throwIfError raises any
    // export failure.
    private String exportCargoWorkOrders(Serializable inCargoWorkOrderGkey) throws BizViolation {
        final String[] xmlString = new String[1];

        sessionForYard1111().invokeRunnable(() -> {
            IEntityXmlExporter cargoWorkOrderExporter = SnxUtil.getSnxExporterForEntity("CargoWorkOrder");
            cargoWorkOrderExporter.setPrimaryKeys(new Serializable[]{inCargoWorkOrderGkey});
            Iterator<Element> itr = cargoWorkOrderExporter.getElementIterator();

            StringBuilder cargoWorkOrderXml = new StringBuilder("");
            while (itr.hasNext()) {
                Element e = itr.next();
                cargoWorkOrderXml.append(XmlUtil.toString(e, true));
            }
            xmlString[0] = cargoWorkOrderXml.toString();
        }).throwIfError();

        return xmlString[0];
    }

    // Mutates inFieldChanges by setting WRK_ORD_NBR and the event type array, then sends one
    // CrudOperation over all entity keys to the lot or BL item command and asserts success. For
    // CargoLot, WRK_ORD_NBR holds the order gkey, or null to create an order. For BlItem it holds
    // the order number looked up from the gkey, and it is left unset when no gkey is given.
    // checkGetWorkOrderDetail reads the field back under the same convention.
    private void createOrUpdateWorkOrder(FieldChanges inFieldChanges, Serializable[] inEventTypeGkeys, Serializable inWorkOrderGkey, Serializable[] inEntityKeys, String inEntityName) throws BizViolation {
        // create/update work order.
        BizResponse bizResponse = null;
        _user = getTestUserContextAtYrd1111();
        BizRequest bizRequest = new BizRequest(_user);

        if ("CargoLot".equals(inEntityName)) {
            // The gkey goes in as is, even when null. Callers that reuse the FieldChanges
            // therefore overwrite the previous value on each call.
            inFieldChanges.setFieldChange(ArgoBizMetafield.WRK_ORD_NBR, inWorkOrderGkey);
        } else if (inWorkOrderGkey != null) {
            // The order number is read inside a session because the order must be hydrated. The
            // lambda writes the number into the caller's FieldChanges.
            sessionForYard1111().throwIfError().invokeRunnable(() -> {
                CargoWorkOrder cargoWorkOrder = CargoWorkOrder.hydrate(inWorkOrderGkey);
                assertNotNull(cargoWorkOrder.getSrvoNbr());
                inFieldChanges.setFieldChange(ArgoBizMetafield.WRK_ORD_NBR, cargoWorkOrder.getSrvoNbr());
            });
        }

        // Every listed event type gets an item for every entity key, which is why the checks visit
        // each lot and type pair.
        inFieldChanges.setFieldChange(CargoBizMetafield.CARGO_LOT_EVNT_TYPE_ARRAY, inEventTypeGkeys);
        CrudOperation crudOperation = new CrudOperation(null, 4, inEntityName, inFieldChanges, inEntityKeys);

        bizRequest.addCrudOperation(crudOperation);

        // The request name depends only on inEntityName: any value other than "CargoLot" is sent
        // as a BL item request.
        if ("CargoLot".equals(inEntityName)) {
            bizResponse = CrudDelegate.executeBizRequest(bizRequest, "createUpdateWorkOrderForCargoLotKeys");
        } else {
            bizResponse = CrudDelegate.executeBizRequest(bizRequest, "createUpdateWorkOrderForBlItemKeys");
        }

        assertTrueResponseSuccess(bizResponse);

        // Runs the detail check with the changes just sent, so both the create and the update
        // paths are also read back through getWorkOrderDetail.
        checkGetWorkOrderDetail(inFieldChanges, inEntityName);
    }


    // Resolves the event type from its gkey and loads the lot through the domain class of the
    // CARGOLOT logical entity. It records one event with the given quantity and, when an order
    // gkey is given, links the event to the order and applies the same quantity to its status. A
    // BizViolation is rethrown wrapped under RECORD_EVENT_FAILED, with the lot's id and the event
    // type id, and throwIfError raises it to the caller.
    private void recordWorkOrderEvent(final Serializable inEventTypeGkey, final Double inEventQty, final Serializable inCargoLotGkey, final Serializable inWorkOrderGkey) throws BizViolation {
        sessionForYard1111().invokeRunnable(() -> {
            ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");

            LogicalEntityIdentifier serviceables = new LogicalEntityIdentifier(inCargoLotGkey, LogicalEntityEnum.CARGOLOT);
            LogicalEntityIdentifier targetServ[] = {serviceables};

            IEventType eventType = servicesMgr.getEventType(inEventTypeGkey);
            LogicalEntityIdentifier servIdentifier = targetServ[0];
            // The domain class comes from the logical entity, so get() loads the lot as the
            // persistent class registered for CARGOLOT.
            Class clazz = servIdentifier.getLogicalEntity().getDomainClass();
            Serviceable serviceable = (Serviceable) HibernateApi.getInstance().get(clazz, servIdentifier.getGkey());

            try {
                // Uses the long recordEvent overload with null notes, unit UNKNOWN and every
                // optional argument null.
                IEvent evnt = servicesMgr.recordEvent(eventType, null, inEventQty, ServiceQuantityUnitEnum.UNKNOWN, null, serviceable, null, null, null, null, null, null);

                // With a null order gkey the event is only recorded, and no order status changes.
                if (inWorkOrderGkey != null) {
                    IArgoServiceOrderManager som = (IArgoServiceOrderManager) Roastery.getBean("serviceOrderManager");
                    som.updateRelatedEntity(evnt, inWorkOrderGkey);
                    som.updateWorkOrderStatus(eventType, inWorkOrderGkey, serviceable, inEventQty);
                }
            }
            catch (BizViolation bv) {
                throw BizViolation.create(ArgoPropertyKeys.RECORD_EVENT_FAILED, bv, serviceable.getLogEntityId(), eventType.getId(), eventType.getId());
            }
        }).throwIfError();
    }

    // These values are written into the order's flex fields before export, so the SNX round trip
    // carries them.
    public static final String CWO_STRING_FLEX_FIELD = "TestOrder";
    public static final Double CWO_DOUBLE_FLEX_FIELD = 3.03d;
    // A static final Date is computed once when the class is initialized, so every test in a run
    // uses the same timestamp.
    public static final Date CWO_DATE_FLEX_FIELD = ArgoUtils.timeNow();

    public static final String CRGWOI_STRING_FLEX_FIELD = "TestItem";
    public static final Double CRGWOI_DOUBLE_FLEX_FIELD = 5.39d;
    // Like the order's date value, this is fixed at class initialization.
    public static final Date CRGWOI_DATE_FLEX_FIELD = ArgoUtils.timeNow();

    // Returns the three event type gkeys at fixed indices in the EVENT_TYPE1, 2, 3 order that the
    // tests index into.
    private Serializable[] createEventTypes() throws BizViolation {
        Serializable[] eventTypeGkeys = new Serializable[3];

        eventTypeGkeys[0] = createEventType(EVENT_TYPE1);
        eventTypeGkeys[1] = createEventType(EVENT_TYPE2);
        eventTypeGkeys[2] = createEventType(EVENT_TYPE3);
        return eventTypeGkeys;
    }

    // Notes text placed on every order built from createFieldChanges or createFcsByLot.
    private static String WORK_ORDER_NOTES = "Work Order Created JUnit";

    // Returns a new FieldChanges on each call, which matters because createOrUpdateWorkOrder
    // writes into the one it is given. The billing party and the line are both set to the BL's
    // line operator key, and the completion date is now.
    private FieldChanges createFieldChanges(BillOfLading inBl) {
        FieldChanges fieldChanges = new FieldChanges();
        fieldChanges.setFieldChange(InventoryBizMetafield.SRVO_BILLING_PARTY, inBl.getBlLineOperator().getPrimaryKey());
        fieldChanges.setFieldChange(InventoryBizMetafield.SRVO_LINE, inBl.getBlLineOperator().getPrimaryKey());
        fieldChanges.setFieldChange(InventoryBizMetafield.SRVO_COMPLETION_DATE, ArgoUtils.timeNow());
        fieldChanges.setFieldChange(InventoryBizMetafield.SRVO_NOTES, WORK_ORDER_NOTES);

        return fieldChanges;
    }

    // Builds the same four fields as createFieldChanges, but takes the line operator from the BL
    // of the lot's inbound BL item. The navigation runs inside a session because it goes through
    // the lot's associations.
    private FieldChanges createFcsByLot(final Serializable inDonLotGkey) {
        final FieldChanges[] fieldChanges = new FieldChanges[1];

        sessionForYard1111().invokeRunnable(() -> {
            CargoLot donLot = CargoLot.hydrate(inDonLotGkey);
            BillOfLading bl = donLot.getLotBlitemInbound().getBlitemBl();

            fieldChanges[0] = new FieldChanges();
            fieldChanges[0].setFieldChange(InventoryBizMetafield.SRVO_BILLING_PARTY,
                    bl.getBlLineOperator().getPrimaryKey());
            fieldChanges[0].setFieldChange(InventoryBizMetafield.SRVO_LINE,
                    bl.getBlLineOperator().getPrimaryKey());
            fieldChanges[0].setFieldChange(InventoryBizMetafield.SRVO_COMPLETION_DATE, ArgoUtils.timeNow());
            fieldChanges[0].setFieldChange(InventoryBizMetafield.SRVO_NOTES, WORK_ORDER_NOTES);

        }).throwIfError();
        return fieldChanges[0];
    }


    private void checkGetWorkOrderDetail(FieldChanges inFieldChanges, String inEntityName) {
        BizResponse bizres = null;
        // WRK_ORD_NBR is read only if present. A present change with a null value, as after
        // creating a new order, also leaves the order key null.
        Serializable workOrderGkey = inFieldChanges.hasFieldChange(ArgoBizMetafield.WRK_ORD_NBR) ?
                (Serializable) inFieldChanges.getFieldChange(ArgoBizMetafield.WRK_ORD_NBR).getNewValue() : null;

        _user = getTestUserContextAtYrd1111();
        BizRequest bizRequest = new BizRequest(_user);
        final CargoWorkOrder[] cargoWorkOrder = new CargoWorkOrder[1];
        final String[] srvNumber = new String[1];

        // For CargoLot the stored value is an order gkey that must be turned into a number. For BL
        // items it already is the number, so it is cast to String, and a gkey there would throw
        // ClassCastException.
        if (workOrderGkey != null) {
            if ("CargoLot".equals(inEntityName)) {
                sessionForYard1111().throwIfError().invokeRunnable(() -> {
                    cargoWorkOrder[0] = CargoWorkOrder.hydrate(workOrderGkey);
                    LOGGER.warn("The Gkey is ---> "+workOrderGkey);

                    assertNotNull(cargoWorkOrder[0].getSrvoNbr());
                    srvNumber[0] = cargoWorkOrder[0].getSrvoNbr();
                });
            } else {
                srvNumber[0] = (String) workOrderGkey;
            }
        }
        // With no order, a null number is sent and only an error-free response is required.
        bizRequest.setParameter(ArgoBizMetafield.WRK_ORD_NBR.getFieldId(), srvNumber[0]);
        bizres = CrudDelegate.executeBizRequest(bizRequest, "getWorkOrderDetail");
        assertTrue(!bizres.hasError());
        // The detail value object is read but no field of it is asserted.
        ValueObject workOrderDetailVao = (ValueObject) bizres.getReturnValue();
    }

    private void checkGetDomainQueryForWorkOrder(FieldChanges inFieldChanges, Serializable[] inEntityGkeys, Serializable inWorkOrderGkey, String inEntityName, Boolean inWithoutBillingParty) {
        BizResponse bizResponse = null;
        _user = getTestUserContextAtYrd1111();
        BizRequest bizRequest = new BizRequest(_user);
        // The same entity gkeys go both into the CrudOperation and into the "entityGkey"
        // parameter. inWithoutBillingParty is unboxed, so it must not be null.
        CrudOperation crudOperation = new CrudOperation(null, 2, inEntityName, inFieldChanges, inEntityGkeys);
        bizRequest.addCrudOperation(crudOperation);
        bizRequest.setParameter("entityGkey", inEntityGkeys);

        if ("CargoLot".equals(inEntityName)) {
            bizResponse = CrudDelegate.executeBizRequest(bizRequest, "getWorkOrdersForCargoLotBls");
        } else {
            // Only BL items have a variant without billing party, and for CargoLot the flag is
            // ignored.
            if (inWithoutBillingParty) {
                bizResponse = CrudDelegate.executeBizRequest(bizRequest, "getWorkOrdersForBlItemWithoutBillingParty");
            } else {
                bizResponse = CrudDelegate.executeBizRequest(bizRequest, "getWorkOrdersForBlItemBls");
            }
        }
        assertTrue(!bizResponse.hasError());

        if ("CargoLot".equals(inEntityName)) {
            final DomainQuery[] dq = new DomainQuery[1];
            // The CargoLot request answers with a DomainQuery attribute, not rows, so the order
            // keys are fetched by running that query in a session.
            dq[0] = (DomainQuery) bizResponse.getAttribute("DomainQuery");

            sessionForYard1111().invokeRunnable(() -> {
                if (dq[0] != null) {
                    Serializable[] workOrderGkeyArray = Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(dq[0]);

                    // The gkey is compared only when the query returns exactly one key. With zero
                    // or several keys, or a null query, nothing is asserted.
                    if (workOrderGkeyArray.length == 1) {
                        assertTrue(((Long) workOrderGkeyArray[0]).longValue() == ((Long) inWorkOrderGkey).longValue());
                    }
                }
            }).throwIfError();
        } else {
            final QueryResult[] qr = new QueryResult[1];
            // The BL item requests put a QueryResult into the message collector's attributes, and
            // only row 0 is checked.
            qr[0] = (QueryResult) bizResponse.getMessageCollector().getAttributes().get("QueryResult");

            sessionForYard1111().invokeRunnable(() -> {
                if (qr[0] != null) {
                    QueryResult result = qr[0];
                    String cargoWorkNumber = (String) result.getValue(0, CargoBizMetafield.SRVO_NBR);
                    // A compound metafield reads the billing party's BZU_ID through the order's
                    // billing party reference.
                    String billingParty = (String) result.getValue(0, MetafieldIdFactory.getCompoundMetafieldId(CargoBizMetafield.SRVO_BILLING_PARTY, ArgoRefField.BZU_ID));

                    assertNotNull(cargoWorkNumber);
                    ScopedBizUnit billParty = null;
                    // Without billing party the id must be null, and the order is then looked up
                    // by number with a null party.
                    if (inWithoutBillingParty) {
                        assertNull(billingParty);
                    } else {
                        assertNotNull(billingParty);
                        billParty = ScopedBizUnit.findScopedBizUnit(billingParty, BizRoleEnum.LINEOP);
                        assertNotNull(billParty);
                    }
                    // The number and billing party found must resolve to exactly the expected
                    // order gkey.
                    CargoWorkOrder cargoWorkOrder = CargoWorkOrder.findCargoWorkOrder(cargoWorkNumber, billParty);
                    assertNotNull(cargoWorkOrder);
                    assertEquals(cargoWorkOrder.getSrvoGkey(), inWorkOrderGkey);
                }
            }).throwIfError();

        }
    }

    private ValueObject[] extractCargoWorkOrderNbrWithBillingParty(QueryResult inQueryResult) {
        // Builds one ServiceOrder value object per row, keyed by its index. The order number is
        // stored as "number-billingPartyId", so a row with number X and party Y yields "X-Y".
        ValueObject[] valueObjects = new ValueObject[inQueryResult.getTotalResultCount()];

        for (int i = 0; i < inQueryResult.getTotalResultCount(); i++) {
            String cargoWorkNumber = (String) inQueryResult.getValue(i, CargoBizMetafield.SRVO_NBR);
            String billingPartyId = (String) inQueryResult.getValue(i, MetafieldIdFactory.getCompoundMetafieldId(CargoBizMetafield.SRVO_BILLING_PARTY, ArgoRefField.BZU_ID));
            ValueObject valueObject = new ValueObject("ServiceOrder");
            valueObject.setFieldIfNotPresent(CargoBizMetafield.SRVO_NBR, cargoWorkNumber + "-" + billingPartyId);
            valueObjects[i] = valueObject;
        }
        return valueObjects;
    }

    private ValueObject[] extractCargoWorkOrderNbrWithoutBillingParty(QueryResult inQueryResult) {
        // Like the version with billing party, but every entry is "number--". For example a row
        // with number X becomes "X--".
        ValueObject[] valueObjects = new ValueObject[inQueryResult.getTotalResultCount()];

        for (int i = 0; i < inQueryResult.getTotalResultCount(); i++) {
            Serializable cargoWorkNumber = (Serializable) inQueryResult.getValue(i, CargoBizMetafield.SRVO_NBR);
            ValueObject valueObject = new ValueObject("ServiceOrder");
            valueObject.setFieldIfNotPresent(CargoBizMetafield.SRVO_NBR, cargoWorkNumber + "--");
            valueObjects[i] = valueObject;
        }
        return valueObjects;
    }


    // Searches without a line operator, so the lot branch uses CargoWorkOrderItem's own lookup.
    private Serializable getWorkOrderGkey(Serializable inBlItemGkey, Serializable inEventTypeGkey, Serializable inCargoLotGkey) {
        return getWorkOrderGkey(inBlItemGkey, inEventTypeGkey, inCargoLotGkey, null);
    }

    // Finds an active item for the event type and either the BL item (when the lot gkey is null)
    // or the lot, and returns its order's primary key. It returns null when the event type, BL
    // item or lot cannot be hydrated. If no item matches, crgWoi is null and the getCrgwoiOrder
    // call throws, which throwIfError raises to the caller.
    private Serializable getWorkOrderGkey(Serializable inBlItemGkey, Serializable inEventTypeGkey, Serializable inCargoLotGkey, String inLineOperatorId) {
        final Serializable[] workOrderGkeys = new Serializable[1];

        sessionForYard1111().invokeRunnable(() -> {
            final EventType eventType = EventType.hydrate(inEventTypeGkey);
            if (eventType == null) {
                return;
            }

            CargoWorkOrderItem crgWoi = new CargoWorkOrderItem();

            if (inCargoLotGkey == null) {
                final BlItem blItem = BlItem.hydrate(inBlItemGkey);
                if (blItem == null) {
                    return;
                }
                // Searching by BL item with a null lot restricts the match to items that have no
                // lot.
                crgWoi = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(blItem, eventType, null, null);
            } else {
                final CargoLot cargoLot = CargoLot.hydrate(inCargoLotGkey);
                if (cargoLot == null) {
                    return;
                }
                if (inLineOperatorId != null) {
                    // Any non-null line operator id switches to this class's newest-first query.
                    // The id only chooses the branch.
                    crgWoi = findUniqueActiveWorkOrderItem(null, eventType, null, cargoLot);
                } else {
                    crgWoi = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(null, eventType, null, cargoLot);
                }
            }
            // The order reached through the item is the result, so with several active matches the
            // lookup's choice decides which order is returned.
            workOrderGkeys[0] = crgWoi.getCrgwoiOrder().getPrimaryKey();
        }).throwIfError();
        return workOrderGkeys[0];
    }

    private void checkLotEventType(Serializable inCargoWorkOrderGkey, Serializable inEventTypeGkey, Serializable inCargoLotGkey) {
        sessionForYard1111().invokeRunnable(() -> {

            final CargoWorkOrder cargoWorkOrder = CargoWorkOrder.hydrate(inCargoWorkOrderGkey);
            final EventType eventType = EventType.hydrate(inEventTypeGkey);
            final CargoLot cargoLot = CargoLot.hydrate(inCargoLotGkey);

            // Qty ordered are accounted to *any* active work order item related to the cargo lot!
            final CargoWorkOrderItem cargoWorkOrderItem = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(null, eventType, cargoWorkOrder, cargoLot);

            // Ordered quantity is compared with ==, which unboxes both Doubles to double values.
            // The division by 1 leaves the value unchanged, so a lot of 100 must show 200 for
            // DENT_REMOVE and 100 for the other two types.
            Double crgwoiQtyOrdered = cargoWorkOrderItem.getCrgwoiQtyOrdered();
            assertNotNull(crgwoiQtyOrdered);
            // Only EVENT_TYPE2 is doubled, and it is the type requested in both
            // createOrUpdateWorkOrder calls of the tests that use this check.
            if (EVENT_TYPE2.equals(eventType.getEvnttypeId())) {
                assertTrue(crgwoiQtyOrdered == ((cargoLot.getLotQuantity() * 2) / 1));
            } else {
                assertTrue(crgwoiQtyOrdered == (cargoLot.getLotQuantity() / 1));
            }
        }).throwIfError();
    }

    private void checkBlItemEventType(Serializable inCargoWorkOrderGkey, Serializable inEventTypeGkey, Serializable inBlItemGkey) {
        sessionForYard1111().invokeRunnable(() -> {
            final CargoWorkOrder cargoWorkOrder = CargoWorkOrder.hydrate(inCargoWorkOrderGkey);
            final EventType eventType = EventType.hydrate(inEventTypeGkey);
            final BlItem blItem = BlItem.hydrate(inBlItemGkey);

            // The same rule as for lots, but the item is found by BL item with a null lot, and the
            // quantity comes from the BL item.
            final CargoWorkOrderItem cargoWorkOrderItem = CargoWorkOrderItem.findUniqueActiveWorkOrderItem(blItem, eventType, cargoWorkOrder, null);
            Double crgwoiQtyOrdered = cargoWorkOrderItem.getCrgwoiQtyOrdered();
            assertNotNull(crgwoiQtyOrdered);
            if (EVENT_TYPE2.equals(eventType.getEvnttypeId())) {
                assertTrue(crgwoiQtyOrdered == ((blItem.getBlitemQuantity() * 2) / 1));
            } else {
                assertTrue(crgwoiQtyOrdered == (blItem.getBlitemQuantity() / 1));
            }
        }).throwIfError();
    }

    private Serializable createEventType(final String inEventTypeId) throws BizViolation {
        final Serializable[] eventTypeGkeys = new Serializable[1];

        sessionForYard1111().invokeRunnable(() -> {
            // Each type is created for CARGOLOT with one shared description, and the caller's id
            // is the type id.
            EventType testEvntTyp = EventType.findOrCreateEventType(inEventTypeId, "Work Order Creation: TEST EVENT CREATED ", LogicalEntityEnum.CARGOLOT, null);
            // Every type made here is marked orderable before its gkey is returned.
            testEvntTyp.setFieldValue(ServicesField.EVNTTYPE_IS_ORDERABLE, Boolean.TRUE);
            eventTypeGkeys[0] = testEvntTyp.getPrimaryKey();
        }).throwIfError();

        return eventTypeGkeys[0];
    }

    private BillOfLading createBl(UnitCategoryEnum inUnitCategoryEnum) {
        return createBl(inUnitCategoryEnum, null);
    }

    // Creates or finds a BL on visit "WOVV" of line operator "WOLINE" at facility 111, with the
    // visit set to WORKING. A null number is replaced by a unique "WOBL" id. The returned BL comes
    // from a closed session, and callers use only its key, number and line operator.
    private BillOfLading createBl(UnitCategoryEnum inUnitCategoryEnum, String inBlNbr) {
        final BillOfLading[] bl = new BillOfLading[1];

        sessionForYard1111().invokeRunnable(() -> {
            String vvId = "WOVV";
            String lineOpId = "WOLINE";

            String blNbr = inBlNbr;
            if (blNbr == null) {
                // Only callers that must reuse a number pass one: the SNX test recreates a deleted
                // BL under its old number.
                blNbr = getUniqueId("WOBL", 3);
            }

            LineOperator lineOp = LineOperator.findOrCreateLineOperator(lineOpId);

            CarrierVisit cv = createTestVesselVisit(vvId, lineOpId, getFcy111());
            // The visit is put in the WORKING phase inside the same transaction that creates the
            // BL on it.
            cv.setCvVisitPhase(CarrierVisitPhaseEnum.WORKING);

            bl[0] = BillOfLading.findOrCreateBillOfLading(blNbr, lineOp, inUnitCategoryEnum, cv, DataSourceEnum.TESTING);
        }).throwIfError();

        return bl[0];
    }

    private BlItem createBlItem(final BillOfLading inBl, final String inBlItemNbr, final Double inItemQty) {
        final BlItem[] blItem = new BlItem[1];
        final Commodity[] commodity = new Commodity[1];

        // A unique commodity is created and committed in its own invocation, then reused by the
        // second invocation.
        sessionForYard1111().invokeRunnable(() -> {
            String commodityId = getUniqueId("COMDTY", 3);
            commodity[0] = Commodity.findOrCreateCommodity(commodityId);
        }).throwIfError();

        // The BL is hydrated again from its key because the caller's BL object belongs to another
        // session. The item is created through CargoManager with its number and quantity fields
        // and no package type.
        sessionForYard1111().invokeRunnable(() -> {
            FieldChanges fcs = new FieldChanges();
            fcs.setFieldChange(InventoryCargoField.BLITEM_NBR, inBlItemNbr);
            fcs.setFieldChange(InventoryCargoField.BLITEM_QUANTITY, inItemQty);
            BillOfLading bl = BillOfLading.hydrate(inBl.getPrimaryKey());
            blItem[0] = getCargoMngr().createBlItem(bl, commodity[0], (PackageType) null, false, fcs);
        }).throwIfError();

        return blItem[0];
    }

    private Serializable manifestCargoLot(BlItem inBlItem) {
        final Serializable[] manifestedCargoLotGkey = new Serializable[1];
        // Only the item's key crosses into the session, where the item is hydrated again.
        final Serializable[] blItemGkey = {inBlItem.getPrimaryKey()};

        sessionForYard1111().invokeRunnable(() -> {
            BlItem blItem = BlItem.hydrate(blItemGkey[0]);

            // The first lot of the BL item is taken. An empty list makes next() throw
            // NoSuchElementException, so a lot must already exist for the item.
            List<CargoLot> cargoLot = blItem.getCargoLotsForBlItem();
            CargoLot defaultCargoLot = cargoLot.iterator().next();
            assertNotNull("cannot find cargolot", defaultCargoLot);
            assertNotNull("cannot find Inbound CV of cargoLot", defaultCargoLot.getInboundCv());

            // The lot is manifested onto its own inbound visit at position "123456" for the whole
            // item quantity, for example all 100 of a 100-unit item. The returned gkey is the
            // manifested lot's, which need not be the default lot's.
            Serializable[] gkey = manifestCargoLotOnVessel(defaultCargoLot.getInboundCv().getCvId(), "123456", defaultCargoLot.getPrimaryKey(), blItem.getBlitemQuantity());
            manifestedCargoLotGkey[0] = gkey[0];
        }).throwIfError();

        return manifestedCargoLotGkey[0];
    }

    // Runs the manifest through CargoManager in its own invocation and returns a one-element array
    // holding the resulting lot's gkey.
    @Override
    public Serializable[] manifestCargoLotOnVessel(final String inVvId,
                                                   final String inLocPosition,
                                                   final Serializable inLotGkey,
                                                   final Double inQuantity) {
        final Serializable[] manifestedLotGkey = new Serializable[1];

        sessionForYard1111().invokeRunnable(() -> {
            final CargoLot cargoLot = CargoLot.hydrate(inLotGkey);
            final CargoLot cargoLotManifested = getCargoMngr().manifestCargoLotOnVessel(inVvId, inLocPosition, cargoLot, inQuantity);

            manifestedLotGkey[0] = cargoLotManifested.getLotGkey();
        }).throwIfError();

        return manifestedLotGkey;
    }


    /**
     * Tests the events recorded for a cargo work order and its items.
     */
    public void testCargoWorkOrderEventHistory() {

        // Builds two lots on separate BLs and orders 100 of BL_PROPERTY_UPDATE for each on one
        // order. It then checks the events logged for creating the order, adding items, changing a
        // property, changing item quantity, changing status and removing an item, each verified in
        // a transaction after the one that made the change.
        final String unitId = ArgoTestUtil.getUniqueId("CWOU");
        final String unitId2 = ArgoTestUtil.getUniqueId("WOIU");

        final Serializable[] lotGkeys = new Serializable[2];

        final BillOfLading bl0 = createBl(UnitCategoryEnum.IMPORT);
        assertNotNull(bl0);
        final BlItem blItem0 = createBlItem(bl0, "1", 100d);
        assertNotNull(blItem0);
        lotGkeys[0] = manifestCargoLot(blItem0);
        assertNotNull(lotGkeys[0]);

        final BillOfLading bl1 = createBl(UnitCategoryEnum.IMPORT);
        assertNotNull(bl1);
        final BlItem blItem1 = createBlItem(bl1, "2", 100d);
        assertNotNull(blItem1);
        lotGkeys[1] = manifestCargoLot(blItem1);
        assertNotNull(lotGkeys[1]);

        FieldChanges fieldChanges = createFieldChanges(bl0);

        final Serializable[] srvoGkey = new Serializable[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The order takes the test line operator for both parties and no dates.
                CargoWorkOrder srvo = CargoWorkOrder.createWorkOrder(getTestLineOp1(), getTestLineOp1(), null, null, "test data");
                srvoGkey[0] = srvo.getSrvoGkey();

            }
        });


        final Serializable[] srvoiGkey = new Serializable[2];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrder srvo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                // One event type gkey, resolved from the built-in BL_PROPERTY_UPDATE, is used for
                // both items.
                EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class, EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());
                CargoWorkOrderItem item = null;
                try {
                    for (int i = 0; i < lotGkeys.length; i++) {

                        CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[i]);
                        // Items are created per lot, so srvoiGkey[i] belongs to lotGkeys[i].
                        item = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, evtTyp, new Double(100d), srvo, "created via test case");
                        assertNotNull(item);
                        srvoiGkey[i] = item.getPrimaryKey();
                    }
                }
                catch (BizViolation inBizViolation) {
                    failOnException("create or update cargo work order failed", inBizViolation);

                }
            }
        });

        final ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

        // Verify that the Service Order Create and Update Event Types have been recorded
        startHibernateAtYard1111();
        // This load runs in a Hibernate session opened by startHibernateAtYard1111 and closed by
        // endHibernate, outside any callback.
        CargoWorkOrder srvo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
        assertNotNull(srvo);
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.CARGO_WORK_ORDER_CREATE, srvo));
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.CARGO_WORK_ORDER_ITEM_ADDED, srvo));

        endHibernate();

        // Modify the CWO and verify the General Property Update Event Type has been recorded

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrder cargoWorkOrder = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                assertNotNull(cargoWorkOrder);
                // The notes change is committed in this transaction and checked in the next, so
                // the check sees what was committed.
                cargoWorkOrder.setSrvoNotes("unit testing");
            }
        });


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrder cargoWorkOrder = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                assertNotNull(cargoWorkOrder);
                assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.CARGO_WORK_ORDER_PROPERTY_UPDATE, cargoWorkOrder));
            }
        });


        // Update a Work Order Item and verify that a Service Order Item Update Event Type was recorded.

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrderItem cargoWorkOrderItem = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, srvoiGkey[0]);
                assertNotNull(cargoWorkOrderItem);
                // Lowers the first item's ordered quantity from 100 to 25, which the recorded
                // event below then fully performs.
                cargoWorkOrderItem.setFieldValue(OrdersField.CRGWOI_QTY_ORDERED, new Double(25d));

            }

        });


        final EventManager em = (EventManager) Roastery.getBean("eventManager");

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrder cargoWorkOrder = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                CargoWorkOrderItem cargoWorkOrderItem = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, srvoiGkey[0]);

                assertNotNull(cargoWorkOrderItem);
                // Double.equals compares the boxed value, so the stored quantity must be exactly
                // 25.0.
                assertTrue("Quantity update failed", cargoWorkOrderItem.getCrgwoiQtyOrdered().equals(new Double(25d)));

                assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.CARGO_WORK_ORDER_ITEM_PROPERTY_UPDATE, cargoWorkOrder));
                em.getMostRecentEventByType(EventType.resolveIEventType(EventEnum.CARGO_WORK_ORDER_ITEM_PROPERTY_UPDATE), cargoWorkOrder);
            }
        });


        // Record an arbitrary event to satisfy completion of at least one item
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CargoLot lot = (CargoLot)_hibernateApi.load(CargoLot.class, lotGkeys[0]);
                    EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class, EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());
                    // Records 25 of BL_PROPERTY_UPDATE on the first lot, with notes and the
                    // current time set.
                    sm.recordEvent(evtTyp, "junit notes", 25d, ServiceQuantityUnitEnum.UNKNOWN, null, lot, null, ArgoUtils.timeNow(), null, null, null, null );

                    IArgoServiceOrderManager som = (IArgoServiceOrderManager) Roastery.getBean("serviceOrderManager");
                    // Applies 25 against the first item's ordered 25 while the second item still
                    // orders 100. This changes the order's status, which the next block verifies
                    // through STATUS_CHANGED.
                    som.updateWorkOrderStatus(evtTyp, srvoGkey[0],lot, new Double(25d));
                }
                catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Validate the order status change
                CargoWorkOrder cargoWorkOrder = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                assertNotNull(cargoWorkOrder);

                assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.CARGO_WORK_ORDER_STATUS_CHANGED, cargoWorkOrder));
                Event srvoStatusEvent = em.getMostRecentEventByType(EventType.resolveIEventType(EventEnum.CARGO_WORK_ORDER_STATUS_CHANGED), cargoWorkOrder);
                Set<EventFieldChange> srvoStatusEventChanges = srvoStatusEvent.getEvntFieldChanges();
                // The status event must list SRVO_STATUS among its field changes, matched by
                // metafield id string.
                verifyEvntHasFieldChange(srvoStatusEventChanges, OrdersField.SRVO_STATUS);
            }
        });

        // Now delete a Work order item, and verify the order item remove event type has been recorded
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrderItem cwoi = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, srvoiGkey[1]);
                assertNotNull(cwoi);
                // Deleting the second item directly through Hibernate is expected to log
                // ITEM_REMOVED on the order.
                _hibernateApi.delete(cwoi);
            }
        });


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrder srvo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                assertNotNull(srvo);

                assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.CARGO_WORK_ORDER_ITEM_REMOVED, srvo));
            }
        });
    }


    // Orders 10 of the built-in CARGO_DISCH event for a BL item. Discharging 9 of its lot must by
    // itself put the item INPROGRESS with 9 completed. A CARGO_DISCH event of 1 recorded against
    // the lot's unit and applied to the order must then complete the item with 10 completed.
    public void testWorkOrderBuiltInEventRecording() {

        final Long[] srvoGkey = new Long[1];
        final Serializable[] srvoiGkey = new Serializable[1];
        final Serializable[] lotGkeys = new Serializable[4];
        final Long[] itemGkey = new Long[1];
        final Serializable[] cvGkey = new Serializable[1];
        final Long[] eventType = new Long[1];


        final String line = ArgoTestUtil.getUniqueId("MAR", 4);

        MessageCollector mc = null;

        mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                // Create a Carrier Visit
                CarrierVisit cv = createTestVesselVisit(ArgoTestUtil.getUniqueId("VV", 5), "MAR");
                // The visit is moved to INBOUND and then to ARRIVED before the BL and lot are
                // created on it.
                cv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.INBOUND);
                cv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
                cvGkey[0] = cv.getCvGkey();

                // create a new CargoWorkOrder for this test case
                CargoWorkOrder crgWo = CargoWorkOrder.createWorkOrder(LineOperator.findOrCreateLineOperator("MAR"), null, ArgoUtils.timeNow(), ArgoUtils.timeNow(), "test data");
                srvoGkey[0] = crgWo.getSrvoGkey();
                BillOfLading bl = BillOfLading.findOrCreateBillOfLading(ArgoTestUtil.getUniqueId("BL", 5), LineOperator.findOrCreateLineOperator("MAR"), UnitCategoryEnum.IMPORT, cv, DataSourceEnum.TESTING);
                assertNotNull("BillOfLading could NOT be created!", bl);
                BlItem item = createBlItem(bl, "001", 100d);
                itemGkey[0] = item.getBlitemGkey();
                lotGkeys[0] = manifestCargoLot(item);
                assertNotNull(lotGkeys[0]);
            }
        });

        assertTrueResponseSuccess(null, mc);

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, srvoGkey[0]);
                BlItem item = (BlItem) HibernateApi.getInstance().load(BlItem.class, itemGkey[0]);
                CargoLot donLot = CargoLot.hydrate(lotGkeys[0]);
                EventType cargoLoadET = EventType.resolveIEventType(EventEnum.CARGO_DISCH);
                assertNotNull(cargoLoadET);
                // The built-in type is marked as an orderable CARGO-area type in the same
                // transaction that creates the order item for it.
                cargoLoadET.setFieldValue(ServicesField.EVNTTYPE_FUNCTIONAL_AREA, FunctionalAreaEnum.CARGO);
                cargoLoadET.setFieldValue(ServicesField.EVNTTYPE_IS_ORDERABLE, true);
                eventType[0] = cargoLoadET.getEvnttypeGkey();

                try {
                    // The item is for the BL item with 10 ordered, so the discharge of 9 and the
                    // event of 1 below add up to exactly the ordered amount.
                    CargoWorkOrderItem cwoi = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(item, cargoLoadET, new Double(10d), crgWO, "support for built-in event type", null);
                    assertNotNull("built-in event type order item not created:", cwoi);

                    srvoiGkey[0] = cwoi.getCrgwoiGkey();
                }
                catch (BizViolation inBizViolation) {
                    failOnException("create work order item failed", inBizViolation);
                }
            }
        });

        assertTrueResponseSuccess(null, mc);


        // The yard position the lot is discharged to is created before the session that uses it.
        final LocPosition yardPos1 = createYardPosition("F09G.1");
        final CargoLot[] manifestedLot = new CargoLot[1];
        final CargoLot[] unloadedLot = new CargoLot[1];

        final CargoManager cargoManager = (CargoManager) Roastery.getBean("cargoManager");

        sessionForYard1111().throwIfError().invokeRunnable(() -> {
            manifestedLot[0] = CargoLot.hydrate(lotGkeys[0]);
            // No event is recorded explicitly here. The assertions rely on the discharge updating
            // the item: 9 of the 10 ordered, so INPROGRESS.
            unloadedLot[0] = cargoManager.dischargeCargoLot(yardPos1, manifestedLot[0], 9d);

            CargoWorkOrderItem workOrderItem = CargoWorkOrderItem.hydrate(srvoiGkey[0]);

            assertNotNull(workOrderItem);
            assertTrue(ServiceOrderStatusEnum.INPROGRESS.equals(workOrderItem.getCrgwoiStatus()));
            assertTrue(new Double(9d).equals(workOrderItem.getCrgwoiQtyCompleted()));
        });


        mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CargoWorkOrder crgWO = (CargoWorkOrder) HibernateApi.getInstance().load(CargoWorkOrder.class, srvoGkey[0]);
                    CargoLot lot = CargoLot.hydrate(lotGkeys[0]);
                    // The serviceable here is the unit holding the lot's goods, not the lot
                    // itself.
                    Unit unit = lot.getLotGoods().getGdsUnit();

                    ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

                    IEvent evnt = (Event) sm.recordEvent(EventType.resolveIEventType(EventEnum.CARGO_DISCH), "Test Data", Double.valueOf(1.0), ServiceQuantityUnitEnum.UNKNOWN, unit);
                    getServiceOrderManager().updateRelatedEntity(evnt, srvoGkey[0]);
                    // Performs 1 more, so 9 plus 1 reaches the ordered 10, and the item is
                    // expected COMPLETED with 10 completed.
                    getServiceOrderManager().updateWorkOrderStatus(EventType.resolveIEventType(EventEnum.CARGO_DISCH), crgWO.getSrvoGkey(), unit, 1.0);

                }
                catch (BizViolation inBv) {
                    failOnException("Exception :", inBv);
                }
            }
        });

        assertTrueResponseSuccess(null, mc);

        sessionForYard1111().throwIfError().invokeRunnable(() -> {
            CargoWorkOrderItem workOrderItem = CargoWorkOrderItem.hydrate(srvoiGkey[0]);

            assertNotNull(workOrderItem);
            assertTrue(ServiceOrderStatusEnum.COMPLETED.equals(workOrderItem.getCrgwoiStatus()));
            assertTrue(new Double(10d).equals(workOrderItem.getCrgwoiQtyCompleted()));
        });
    }


    // Builds two lots of 100 on two separate BLs and returns their gkeys in that order. The unit
    // ids are generated but not passed on.
    private Serializable[] createReferenceData() {


        String unitId = ArgoTestUtil.getUniqueId("DWOU");
        String unitId2 = ArgoTestUtil.getUniqueId("DWOIU");

        final Serializable[] lotGkeys = new Serializable[2];

        BillOfLading bl0 = createBl(UnitCategoryEnum.IMPORT);
        assertNotNull(bl0);
        BlItem blItem0 = createBlItem(bl0, "1", 100d);
        assertNotNull(blItem0);
        lotGkeys[0] = manifestCargoLot(blItem0);
        assertNotNull(lotGkeys[0]);

        BillOfLading bl1 = createBl(UnitCategoryEnum.IMPORT);
        assertNotNull(bl1);
        BlItem blItem1 = createBlItem(bl1, "2", 100d);
        assertNotNull(blItem1);
        lotGkeys[1] = manifestCargoLot(blItem1);
        assertNotNull(lotGkeys[1]);

        return lotGkeys;
    }

    // Returns the new order's gkey in a one-element array, which callers index at 0.
    private Serializable[] createCargoWorkOrder() {
        final Serializable[] srvoGkey = new Serializable[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrder srvo = CargoWorkOrder.createWorkOrder(getTestLineOp1(), getTestLineOp1(), null, null, "test data");
                srvoGkey[0] = srvo.getSrvoGkey();
            }
        });
        return srvoGkey;
    }

    // Adds the order items to the given lots. Each lot gets one item of 2 for the BL property
    // update type.
    private Serializable[] createWorkOrderItems(final Serializable[] inSrvogkey, final Serializable[] inLotGkeys) {
        // The result array is aligned with the input so that srvoiGkey[i] is the item for lot i.
        // lotGkeys[0] is read before the loop, so at least one lot is required.
        Serializable[] lotGkeys = inLotGkeys;

        // one order item per cargo lot
        final Serializable[] srvoiGkey = new Serializable[lotGkeys.length];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrder srvo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, inSrvogkey[0]);
                EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class, EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());

                LogicalEntityIdentifier serviceables = new LogicalEntityIdentifier(lotGkeys[0], LogicalEntityEnum.CARGOLOT);
                Serviceable serviceable = (Serviceable) HibernateApi.getInstance().get(CargoLot.class, serviceables.getGkey());
                CargoWorkOrderItem item = null;
                try {
                    for (int i = 0; i < lotGkeys.length; i++) {
                        CargoLot lot = (CargoLot) _hibernateApi.load(CargoLot.class, lotGkeys[i]);
                        // All items share one order and the BL_PROPERTY_UPDATE type, each ordering
                        // 2.
                        item = CargoWorkOrderItem.createOrUpdateCargoWorkOrderItem(lot, evtTyp, new Double(2d), srvo, "created via test case");
                        assertNotNull(item);
                        srvoiGkey[i] = item.getPrimaryKey();
                    }
                }
                catch (BizViolation inBizViolation) {
                    failOnException("create or update cargo work order failed", inBizViolation);

                }
            }
        });
        return srvoiGkey;
    }


    // Despite the name, nothing is deleted here. Right after two items are added with nothing
    // performed, the order must contain the first item and be NEW.
    public void testOrderNewStatusOnItemDeleteion() {
        Serializable[] lotGkeys = createReferenceData();
        Serializable[] srvoGkey = createCargoWorkOrder();
        Serializable[] srvoiGkey = createWorkOrderItems(srvoGkey, lotGkeys);

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrder srvo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                assertTrue(srvo.hasOrderItem(srvoiGkey[0]));

                assertTrue(ServiceOrderStatusEnum.NEW.equals(srvo.getSrvoStatus()));
            }
        });
    }

    public void testOrderInprogressStatusOnItemDeleteion() {
        Serializable[] lotGkeys = createReferenceData();
        Serializable[] srvoGkey = createCargoWorkOrder();
        Serializable[] srvoiGkey = createWorkOrderItems(srvoGkey, lotGkeys);


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {


                    CargoWorkOrder srvo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                    EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class, EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());

                    LogicalEntityIdentifier serviceables = new LogicalEntityIdentifier(lotGkeys[0], LogicalEntityEnum.CARGOLOT);
                    Serviceable serviceable = (Serviceable) HibernateApi.getInstance().get(CargoLot.class, serviceables.getGkey());
                    // Performs 1 against the first lot's ordered 2, so its item and the order are
                    // expected to be INPROGRESS.
                    getServiceOrderManager().updateWorkOrderStatus(EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE), srvo.getSrvoGkey(), serviceable, 1d);
                    CargoWorkOrderItem cwoi = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, srvoiGkey[0]);
                    assertTrue(ServiceOrderStatusEnum.INPROGRESS.equals(cwoi.getCrgwoiStatus()));
                    assertTrue(ServiceOrderStatusEnum.INPROGRESS.equals(srvo.getSrvoStatus()));

                }
                catch (BizViolation inBizViolation) {
                    failOnException("create or update cargo work order failed", inBizViolation);

                }
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrderItem cwoi1 = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, srvoiGkey[1]);
                // The second item, still NEW, is removed with carefulDelete. The order stays
                // INPROGRESS because the first item is only partly done.
                ArgoUtils.carefulDelete(cwoi1);

                CargoWorkOrder srvo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                assertTrue(ServiceOrderStatusEnum.INPROGRESS.equals(srvo.getSrvoStatus()));
            }
        });
    }

    public void testOrderCompleteStatusOnItemDeleteion() {
        Serializable[] lotGkeys = createReferenceData();
        Serializable[] srvoGkey = createCargoWorkOrder();
        Serializable[] srvoiGkey = createWorkOrderItems(srvoGkey, lotGkeys);


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    CargoWorkOrder srvo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                    EventType evtTyp = (EventType) HibernateApi.getInstance().load(EventType.class, EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE).getEvnttypeGkey());

                    LogicalEntityIdentifier serviceables = new LogicalEntityIdentifier(lotGkeys[0], LogicalEntityEnum.CARGOLOT);
                    Serviceable serviceable = (Serviceable) HibernateApi.getInstance().get(CargoLot.class, serviceables.getGkey());
                    // Performs 2 against the first lot's ordered 2, which completes that item. The
                    // second item, untouched, must still be NEW.
                    getServiceOrderManager().updateWorkOrderStatus(EventType.resolveIEventType(EventEnum.BL_PROPERTY_UPDATE), srvo.getSrvoGkey(), serviceable, 2d);
                    CargoWorkOrderItem cwoi = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, srvoiGkey[1]);
                    assertTrue(ServiceOrderStatusEnum.NEW.equals(cwoi.getCrgwoiStatus()));

                }
                catch (BizViolation inBizViolation) {
                    failOnException("create or update cargo work order failed", inBizViolation);

                }
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                CargoWorkOrderItem cwoi = (CargoWorkOrderItem) _hibernateApi.load(CargoWorkOrderItem.class, srvoiGkey[1]);
                CargoWorkOrder srvo = (CargoWorkOrder) _hibernateApi.load(CargoWorkOrder.class, srvoGkey[0]);
                ArgoUtils.carefulDelete(cwoi);
                // After the NEW second item is deleted, only the completed first item remains, so
                // the order is expected to be COMPLETED.
                assertTrue(ServiceOrderStatusEnum.COMPLETED.equals(srvo.getSrvoStatus()));
            }
        });
    }


    // Verifies that an Event has a field change
    public void verifyEvntHasFieldChange(Set<EventFieldChange> inEventFieldChanges, MetafieldId inMetafieldId) {
        // The failure message names the missing metafield.
        assertTrue(inMetafieldId + " not recorded", hasEventFieldChange(inEventFieldChanges, inMetafieldId));
    }


    // Does a linear scan comparing each change's stored metafield id string with
    // inFieldId.toString(). An empty set yields false.
    public boolean hasEventFieldChange(Set<EventFieldChange> inEventFieldChanges, MetafieldId inFieldId) {

        for (EventFieldChange ef : inEventFieldChanges) {
            if (ef.getEvntfcMetafieldId().equals(inFieldId.toString())) {
                return true;
            }
        }

        return false;
    }
     // Container ids are "TRCL" followed by a random number from 0 to 999998. They are fixed once
     // per class load, and the two values are drawn independently.
     private static final String CTR_ID_5 = "TRCL" + new Random().nextInt(999999);
     private static final String CTR_ID_6 = "TRCL" + new Random().nextInt(999999);

    // Manufactures a 100-unit lot from a BL item's default lot and stuffs it all into one yard
    // unit, then orders the CARGO_TRANSLOAD event for the stuffed lot. It then transloads 60 and
    // then 40 into a second unit. The transloaded lot must hold 60 after the first move and 100
    // after the second, so the second transload adds to the same lot in the target unit.
    public void testTransloadQuantifiedLot() throws Exception {

        final BillOfLading bl = createBl(UnitCategoryEnum.IMPORT);
        assertNotNull(bl);
        final Serializable[] blGkey = {bl.getPrimaryKey()};

        BlItem blItem = createBlItem(bl, "1", 100d);
        assertNotNull(blItem);
        blItem = createBlItem(bl, "1", 100d);
        assertNotNull(blItem);
        final Serializable[] blItemGkey = {blItem.getPrimaryKey()};


        final Serializable[] cargoLotQuantifiedGkey = new Serializable[1];

        // Create Quantified Cargo Lot
        sessionForYard1111().invokeRunnable(() -> {

            BlItem tempBlitem = BlItem.hydrate(blItemGkey[0]);
            // The second BL item's default lot is the source, and manufactureCargoLot makes a
            // 100-unit lot from it at yard position F08G.1.
            CargoLot defaultLot = CargoLot.findDefaultCargoLot(tempBlitem);
            assertNotNull(defaultLot);
            CargoLot cargoLotQuantified = manufactureCargoLot(defaultLot, 100d, "F08G.1");
            assertNotNull(cargoLotQuantified);
            cargoLotQuantifiedGkey[0] = cargoLotQuantified.getPrimaryKey();
        }).throwIfError();

        // Create units for stuffing & transloading
        final Serializable[] fromUnitGkey = new Serializable[1];
        final Serializable[] toUnitGkey = new Serializable[1];

        try {
            // Both units are yard-state export units at F07G.1 on the suite's carrier visit, owned
            // by the BL's line operator.
            fromUnitGkey[0] = createYardbornUnitAndUfv(CTR_ID_5, _carrierVisit, _carrierVisit, UfvTransitStateEnum.S40_YARD,
                    UnitCategoryEnum.EXPORT, "F07G.1", bl.getBlLineOperator());
            toUnitGkey[0] = createYardbornUnitAndUfv(CTR_ID_6, _carrierVisit, _carrierVisit, UfvTransitStateEnum.S40_YARD, UnitCategoryEnum.EXPORT,
                    "F07G.1", bl.getBlLineOperator());
        }
        catch (BizViolation inBizViolation) {
            failOnException("Units could not be created!", inBizViolation);
        }

        /*
       * Now do the actual stuffing
       */

         final Serializable[] cargoLotStuffedGkey = new Serializable[1];
        final CargoManager cargoManager = (CargoManager) Roastery.getBean("cargoManager");
        sessionForYard1111().invokeRunnable(() -> {
            try {
                Unit fromUnit = Unit.hydrate(fromUnitGkey[0]);
                CargoLot cargoLotQuantified = CargoLot.hydrate(cargoLotQuantifiedGkey[0]);
                // Stuffs the lot's whole quantity into the first unit. The lot returned is the
                // stuffed one, and its gkey is what the order and the transloads use.
                CargoLot cargoLotStuffed = cargoManager.stuffCargoLot(fromUnit, cargoLotQuantified,
                        cargoLotQuantified.getLotQuantity(), null);
                assertNotNull(cargoLotStuffed);
                cargoLotStuffedGkey[0] = cargoLotStuffed.getPrimaryKey();
            } catch (BizViolation inBizViolation) {
                failOnException("Cargo Lot could not be stuffed in container!" , inBizViolation);
            }
        }).throwIfError();

        // Validate the position of the stuffed cargo lot
        sessionForYard1111().invokeRunnable(() -> {
            Unit fromUnit = Unit.hydrate(fromUnitGkey[0]);
            CargoLot cargoLotStuffed = CargoLot.hydrate(cargoLotStuffedGkey[0]);
            // After stuffing, the lot's position must be of type CONTAINER and point at the first
            // unit's gkey.
            assertEquals("Quantified Cargo Lot's position type do not match CONTAINER", LocTypeEnum.CONTAINER, cargoLotStuffed.getLotPosition().getPosLocType());
            assertEquals("Quantified Cargo Lot's position is not the unit stuffed", fromUnit.getUnitGkey(),cargoLotStuffed.getLotPosition().getPosLocGkey());

            createFieldChanges(bl);
        }).throwIfError();


        //create work order and associate with the cargo lot
        Serializable[] eventTypeGkeys = {createEventType(EventEnum.CARGO_TRANSLOAD.getId())};
        // The event type is created with CARGO_TRANSLOAD's own id, so the order item below is for
        // the transload event.
        FieldChanges fieldChanges = createFieldChanges(bl);
        createOrUpdateWorkOrder(fieldChanges, eventTypeGkeys, null, cargoLotStuffedGkey, "CargoLot");


        //Transload the stuffed Cargo lot
        final Serializable[] cargoLotTransLoadedGkey = new Serializable[1];
        sessionForYard1111().invokeRunnable(() -> {
            try {
                Unit toUnit = Unit.hydrate(toUnitGkey[0]);
                CargoLot cargoLotStuffed = CargoLot.hydrate(cargoLotStuffedGkey[0]);
                // Moves 60 of the stuffed lot into the second unit.
                CargoLot transloadedLot = cargoManager.transloadCargoLot(toUnit, cargoLotStuffed, 60d, false);
                cargoLotTransLoadedGkey[0] = transloadedLot.getPrimaryKey();
            } catch (BizViolation inBizViolation) {
                failOnException("Cargo Lot could not be transloaded in container!" , inBizViolation);
            }
        }).throwIfError();

        final ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");

        // Validate the position type and quantity of the transloaded cargo lot
        sessionForYard1111().invokeRunnable(() -> {
            CargoLot transloadedLot = CargoLot.hydrate(cargoLotTransLoadedGkey[0]);
            Unit toUnit = Unit.hydrate(toUnitGkey[0]);
            assertEquals("Transloaded Cargo Lot's position type do not match CONTAINER", LocTypeEnum.CONTAINER, transloadedLot.getLotPosition().getPosLocType());
            assertEquals("Transloaded Cargo Lot's quantity is wrong", new Double(60d), transloadedLot.getLotQuantity());

            Event toUnitEvent = (Event) srvcMgr.getMostRecentEvent(EventEnum.CARGO_TRANSLOAD, toUnit);
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            try {
                Unit toUnit = Unit.hydrate(toUnitGkey[0]);
                CargoLot cargoLotStuffed = CargoLot.hydrate(cargoLotStuffedGkey[0]);
                // Moves the remaining 40, which the check below expects to bring the target lot to
                // 60 plus 40, or 100.
                CargoLot transloadedLot = cargoManager.transloadCargoLot(toUnit, cargoLotStuffed, 40d, false);
                cargoLotTransLoadedGkey[0] = transloadedLot.getPrimaryKey();
            } catch (BizViolation inBizViolation) {
                failOnException("Cargo Lot could not be transloaded in container!" , inBizViolation);
            }
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            CargoLot transloadedLot = CargoLot.hydrate(cargoLotTransLoadedGkey[0]);
            Unit toUnit = Unit.hydrate(toUnitGkey[0]);
            assertEquals("Transloaded Cargo Lot's position type do not match CONTAINER", LocTypeEnum.CONTAINER, transloadedLot.getLotPosition().getPosLocType());
            assertEquals("Transloaded Cargo Lot's quantity is wrong", new Double(100d), transloadedLot.getLotQuantity());

            Event toUnitEvent = (Event) srvcMgr.getMostRecentEvent(EventEnum.CARGO_TRANSLOAD, toUnit);
        }).throwIfError();
    }

    // Queries for items with status NEW or INPROGRESS, newest created first, adding an equality
    // filter for each non-null BL item, event type and order. A null lot does not widen the
    // search: it adds an isNull filter, so only items without a lot match. The newest match is
    // returned, for example the later of two active items for one lot and type, or null when there
    // is none.
    private CargoWorkOrderItem findUniqueActiveWorkOrderItem(final BlItem inBlItem,
                                                             final EventType inEvntTyp,
                                                             final CargoWorkOrder inWrkOrd,
                                                             final CargoLot inLot)
            throws BizViolation {
        CargoWorkOrderItem cwoi = null;
        final DomainQuery dq = QueryUtils.createDomainQuery(
                "CargoWorkOrderItem").addDqPredicate(
                PredicateFactory.in(ServiceOrderField.CRGWOI_STATUS,
                        new ServiceOrderStatusEnum[]{ServiceOrderStatusEnum.NEW, ServiceOrderStatusEnum.INPROGRESS}))
                .addDqOrdering(Ordering.desc(ServiceOrderField.CRGWOI_CREATED));
        if (inBlItem != null) {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_BL_ITEM, inBlItem.getBlitemGkey()));
        }
        if (inEvntTyp != null) {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_EVNT_TYP, inEvntTyp.getEvnttypeGkey()));
        }
        if (inLot == null) {
            dq.addDqPredicate(PredicateFactory.isNull(ServiceOrderField.CRGWOI_LOT));
        } else {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_LOT, inLot.getLotGkey()));
        }
        if (inWrkOrd != null) {
            dq.addDqPredicate(PredicateFactory.eq(ServiceOrderField.CRGWOI_ORDER, inWrkOrd.getSrvoGkey()));
        }
        // The list is raw, and its first element is cast to CargoWorkOrderItem.
        final List wois = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        if (wois != null && !wois.isEmpty()) {
            cwoi = (CargoWorkOrderItem)wois.get(0);
        }
        return cwoi;
    }


    // Looks up the "cargoManager" bean on every call instead of caching it.
    public CargoManager getCargoMngr() {
        return (CargoManager) Roastery.getBean("cargoManager");
    }

    // The "serviceOrderManager" bean is cast here to ServiceOrderManager, while
    // recordWorkOrderEvent and the event history test cast the same bean name to
    // IArgoServiceOrderManager.
    protected ServiceOrderManager getServiceOrderManager() {
        return ((ServiceOrderManager) Roastery.getBean("serviceOrderManager"));
    }
}
