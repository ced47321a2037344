/*
 * Runs JUnit 3 tests of cargo service orders against the persistence layer. Each test builds line
 * operators, carrier visits, bills of lading, BL items and cargo lots, then works on orders,
 * either through domain calls or through CrudDelegate business requests. Work is split between
 * start and end calls, or into invokeRunnable blocks, so that later steps look entities up by
 * number or key instead of using earlier in-memory objects. Helpers run a fixed sequence: make an
 * LCL unit, manifest lots into it, create a service order from those lots, then strip the lots.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.ContactInfo;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.cargo.CargoBizMetafield;
import com.talbero.cargo.InventoryCargoField;
import com.talbero.cargo.business.api.CargoManager;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlItem;
import com.talbero.cargo.business.model.CargoLot;
import com.talbero.cargo.business.model.CargoLotIdentified;
import com.talbero.cargo.business.model.CargoLotQuantified;
import com.talbero.cargo.business.model.PackageType;
import com.talbero.cargo.business.model.ProductType;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.ServiceOrderField;
import com.talbero.reference.business.locale.RefCountry;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;
import com.talbero.xpscache.business.atoms.EquipBasicLengthEnum;
import com.vividsolutions.jts.util.Assert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Tests create orders, addresses, items and lots through the domain API, and check them by
 * re-finding them by number or primary key.
 */
public class CargoServiceOrderSaTestSuite extends AbstractServiceOrdersTestCase {


    /**
     * JUnit 3 constructor; the name passed in selects which test method the runner invokes.
     */
    public CargoServiceOrderSaTestSuite(final String inS) {
        super(inS);
    }


    /**
     * TestSuite built from the class collects every public no-argument method whose name starts
     * with "test".
     */
    public static Test suite() {
        return new TestSuite(CargoServiceOrderSaTestSuite.class);
    }

    /**
     * Walks one cargo order through create, address assignment, update, a rejected billing-party
     * change, cancel and address export, with each stage in its own start/end bracket.
     */
    public void testCrgServiceOrderCRUDOperations() {
        startHibernateAtYard1111();
        // Four operators are made, one per address type, so each party-id getter below can be
        // matched to a distinct operator id.
        final ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("MAT");
        final ScopedBizUnit dp = LineOperator.findOrCreateLineOperator("APL");
        final ScopedBizUnit fp = LineOperator.findOrCreateLineOperator("NOL");
        final ScopedBizUnit np = LineOperator.findOrCreateLineOperator("NYK");
        final CarrierVisit cv = CarrierVisit.findOrCreateActiveTruckVisit(getFcy111(), "LICU7809");
        // Only the order number is kept across brackets; later stages re-find the order with it.
        CargoServiceOrder crgSo = CargoServiceOrder.createCargoServiceOrder(bp, "TSTSO",
                LocTypeEnum.TRUCK, cv, null, null);
        final String crgSoNbr = crgSo.getSrvoNbr();
        endHibernate();
        startHibernateAtYard1111();
        final RefCountry ctctCountry = RefCountry.findCountry("IN");
        final ContactInfo cnt1 = new ContactInfo();
        cnt1.setCtctName("ABC");
        cnt1.setCtctCountry(ctctCountry);
        final ContactInfo cnt2 = new ContactInfo();
        cnt2.setCtctName("BCA");
        cnt2.setCtctCountry(ctctCountry);
        final ContactInfo cnt3 = new ContactInfo();
        cnt3.setCtctName("CAB");
        cnt3.setCtctCountry(ctctCountry);
        final ContactInfo cnt4 = new ContactInfo();
        cnt4.setCtctName("ACB");
        cnt4.setCtctCountry(ctctCountry);
        // Expected contact names in the same order as cnt1 to cnt4; index 0 is checked against the
        // bill-to address.
        final List ctctNames = new ArrayList();
        ctctNames.add("ABC");
        ctctNames.add("BCA");
        ctctNames.add("CAB");
        ctctNames.add("ACB");
        endHibernate();
        startHibernateAtYard1111();
        // The four addresses follow the same pattern, each linked to its own operator, contact and
        // type: bill-to uses MAT with ABC, delivery-to APL, forwarding agent NOL, notify party
        // NYK.
        final CargoServiceOrderAddress crgsoAddress1 = CargoServiceOrderAddress.createCargoServiceOrderAddress(crgSo, null);
        crgsoAddress1.setCrgsoaddrCtct(cnt1);
        crgsoAddress1.setCrgsoaddrBzu(bp);
        crgsoAddress1.setCrgsoaddrType(CargoServiceOrderAddressTypeEnum.BILL_TO);
        endHibernate();
        startHibernateAtYard1111();
        final CargoServiceOrderAddress crgsoAddress2 = CargoServiceOrderAddress.createCargoServiceOrderAddress(crgSo, null);
        crgsoAddress2.setCrgsoaddrCtct(cnt2);
        crgsoAddress2.setCrgsoaddrBzu(dp);
        crgsoAddress2.setCrgsoaddrType(CargoServiceOrderAddressTypeEnum.DELIVERY_TO);
        endHibernate();
        startHibernateAtYard1111();
        final CargoServiceOrderAddress crgsoAddress3 = CargoServiceOrderAddress.createCargoServiceOrderAddress(crgSo, null);
        crgsoAddress3.setCrgsoaddrCtct(cnt3);
        crgsoAddress3.setCrgsoaddrBzu(fp);
        crgsoAddress3.setCrgsoaddrType(CargoServiceOrderAddressTypeEnum.FORWARDING_AGENT);
        endHibernate();
        startHibernateAtYard1111();
        final CargoServiceOrderAddress crgsoAddress4 = CargoServiceOrderAddress.createCargoServiceOrderAddress(crgSo, null);
        crgsoAddress4.setCrgsoaddrCtct(cnt4);
        crgsoAddress4.setCrgsoaddrBzu(np);
        crgsoAddress4.setCrgsoaddrType(CargoServiceOrderAddressTypeEnum.NOTIFY_PARTY);
        endHibernate();
        startHibernateAtYard1111();
        Set crgAddresses = new HashSet();
        crgAddresses.add(crgsoAddress1);
        crgAddresses.add(crgsoAddress2);
        crgAddresses.add(crgsoAddress3);
        crgAddresses.add(crgsoAddress4);

        // The whole set replaces the order's addresses at once, and the party getters below derive
        // their values from it.
        crgSo.setCrgsoAddresses(crgAddresses);
        endHibernate();
        startHibernateAtYard1111();
        // The bill-to party comes back as a primary key, so it is loaded to compare it with the
        // address entity created for BILL_TO.
        final Long billGkey = crgSo.getCrgsoBillToParty();
        final CargoServiceOrderAddress billAdd = (CargoServiceOrderAddress) _hibernateApi.load(CargoServiceOrderAddress.class, billGkey);
        assertEquals(billAdd, crgsoAddress1);
        assertEquals(billAdd.getCrgsoaddrCtct().getCtctName(), ctctNames.get(0));
        final String deliveryPrtyId = crgSo.getCrgsoDeliveryToPartyId();
        // Each remaining address type is checked by comparing the order's party id with the id of
        // the operator put on that address.
        assertEquals(dp.getBzuId(), deliveryPrtyId);
        final String frwdPrtyId = crgSo.getCrgsoForwardingAgentId();
        assertEquals(fp.getBzuId(), frwdPrtyId);
        final String notifyPrtyId = crgSo.getCrgsoNotifyToPartyId();
        assertEquals(np.getBzuId(), notifyPrtyId);
        endHibernate();
        startHibernateAtYard1111();
        // Re-finding by number checks that the notes and status set here are read back in the next
        // bracket.
        CargoServiceOrder cargoSo = CargoServiceOrder.findCargoServiceOrder(crgSoNbr);
        assertNotNull(cargoSo);
        cargoSo.setSrvoNotes("TEST NOTES");
        cargoSo.setSrvoStatus(ServiceOrderStatusEnum.INPROGRESS);
        endHibernate();
        startHibernateAtYard1111();
        cargoSo = CargoServiceOrder.findCargoServiceOrder(crgSoNbr);
        assertNotNull(cargoSo);
        assertEquals(cargoSo.getSrvoNotes(), "TEST NOTES");
        // Setting APL as billing party while the bill-to address holds MAT is expected to fail
        // with the billing-party mismatch key; the catch checks the key of any exception raised.
        try {
            cargoSo.setSrvoBillingParty(dp);
            _hibernateApi.saveOrUpdate(cargoSo);
        } catch (Exception ex) {
            assertException(ex,
                    OrdersPropertyKeys.ERRKEY__CRGSO_BILLING_PARTY_DOES_NOT_MATCH_CONTACT_DETAILS);
        }
        endHibernate();

        startHibernateAtYard1111();
        cargoSo = CargoServiceOrder.findCargoServiceOrder(crgSoNbr);
        assertNotNull(cargoSo);
        // Cancel date, cancel notes and CANCELLED status are set together for the cancel stage.
        cargoSo.setSrvoCancelDate(new Date());
        cargoSo.setSrvoCancelNotes("TEST CANCEL");
        cargoSo.setSrvoStatus(ServiceOrderStatusEnum.CANCELLED);
        endHibernate();
        startHibernateAtYard1111();
        cargoSo = CargoServiceOrder.findCargoServiceOrder(crgSoNbr);
        assertNotNull(cargoSo);
        // Exports the cancelled order's addresses as value holders; the test only asserts the
        // array is non-null.
        ValueHolder[] vHolder = CargoServiceOrderAddress.getCargoServiceOrderAddressesAsVao(cargoSo);
        assertNotNull(vHolder);

        endHibernate();
    }

    /**
     * Checks how creating a cargo order item copies BL data onto the item and how ordered
     * quantities are limited by lot and BL item quantities.
     */
    public void testCrgServiceOrderItem() {
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
            }
        });
        sessionForFacility111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ScopedBizUnit lp = LineOperator.findOrCreateLineOperator("AKL");
                CarrierVisit genVv = CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex());
                // The generic vessel visit of the thread's complex serves as the BL carrier visit,
                // so item1's lot vessel visit id must equal its cv id.
                BillOfLading bl = BillOfLading.findOrCreateBillOfLading("TestBL", lp, UnitCategoryEnum.IMPORT, genVv, DataSourceEnum.TESTING);
                CargoServiceOrder crgSo = CargoServiceOrder.createCargoServiceOrder(lp, null,
                        LocTypeEnum.VESSEL, null, null, null);
                ProductType prdt = ProductType.findOrCreateProductType("WHEAT", "Wheat grains", "GR008");
                FieldChanges fc = new FieldChanges();
                // The BL item quantity is 1.0, so it can cover only one ordered unit across all
                // its lots.
                fc.setFieldChange(InventoryCargoField.BLITEM_QUANTITY, null, 1.0d);
                fc.setFieldChange(InventoryCargoField.BLITEM_PRODUCT_TYPE, prdt);
                BlItem blItem = BlItem.createBlItem(bl, Commodity.findOrCreateCommodity("GRAINS"),
                        PackageType.findOrCreatePackageType("PALATTE", "Palette Package"),
                        false, fc);
                // Two identified lots and one quantified lot share the same BL item; the
                // quantified lot is given quantity 3.
                CargoLot crgLot1 = CargoLotIdentified.findOrCreateCargoLot(blItem, blItem, "TestBL-1-1");
                CargoLot crgLot2 = CargoLotIdentified.findOrCreateCargoLot(blItem, blItem, "TestBL-1-2");
                CargoLot crgLot3 = CargoLotQuantified.findOrCreateCargoLot(blItem, blItem, LocPosition.getUnknownPosition());
                crgLot3.updateLotQuantity(3d);
                // item1 orders 1.0 of lot1, using up the BL item's 1.0, and the asserts check that
                // BL number, BL key, vessel visit, commodity, package type and product are copied
                // from the lot's chain.
                CargoServiceOrderItem item1 = CargoServiceOrderItem.createCargoServiceOrderItem(crgLot1, crgSo, 1.0d);
                assertEquals(item1.getCrgsoiBlNbr(), bl.getBlNbr());
                assertEquals(item1.getCrgsoiBl(), bl.getBlGkey());
                assertEquals(item1.getCrgsoiLotVesselVisitId(), genVv.getCvId());
                assertEquals(item1.getCrgsoiLotCommodityId(), "GRAINS");
                assertEquals(item1.getCrgsoiLotPackageType(), "PALATTE");
                assertEquals(item1.getCrgsoiLotProductId(), prdt.getProdtypeId());
                try {
                    // Ordering 5.0 against crgLot3, which holds 3.0, is expected to fail with the
                    // lot-quantity key, since 5 > 3.
                    CargoServiceOrderItem.createCargoServiceOrderItem(crgLot3, crgSo, 5.0d);
                } catch (Exception ex) {
                    assertException(ex,
                            OrdersPropertyKeys.ERRKEY_QTY_ORDERED_EXCEEDS_AVAILABLE_QTY_FOR_CARGO_LOT);
                }
                try {
                    // lot2 is free, but item1 already ordered the BL item's full 1.0, so another
                    // 1.0 makes 2.0 > 1.0, which is expected to fail with the BL-item key.
                    CargoServiceOrderItem.createCargoServiceOrderItem(crgLot2, crgSo, 1.0d);
                } catch (Exception ex) {
                    assertException(ex,
                            OrdersPropertyKeys.ERRKEY_QTY_ORDERED_EXCEEDS_AVAILABLE_QTY_FOR_BL_ITEM);
                }
                // A second order on a new BL, TestBL1, gives one item to look up with both
                // finders.
                CargoServiceOrder cargoOrder = CargoServiceOrder.createCargoServiceOrder(lp, null,
                        LocTypeEnum.VESSEL, null, null, null);
                BillOfLading bl1 = BillOfLading.findOrCreateBillOfLading("TestBL1", lp, UnitCategoryEnum.IMPORT, genVv, DataSourceEnum.TESTING);
                FieldChanges fc1 = new FieldChanges();
                fc1.setFieldChange(InventoryCargoField.BLITEM_QUANTITY, null, 1.0d);
                BlItem blItem1 = BlItem.createBlItem(bl1, Commodity.findOrCreateCommodity("GRAINS"),
                        PackageType.findOrCreatePackageType("PALATTE", "Palette Package"),
                        false, fc1);
                CargoLot crgLot = CargoLotIdentified.findOrCreateCargoLot(blItem1, blItem1, "TestBL1-1-1");
                CargoServiceOrderItem item = CargoServiceOrderItem.createCargoServiceOrderItem(crgLot, cargoOrder, 1.0d);
                // Looks the item up by order number plus BL number; the list must contain the item
                // just created.
                List ordItems = CargoServiceOrderItem.findCargoServiceOrderItemsByOrderNbrAndBLNbr(cargoOrder.getSrvoNbr(), bl1.getBlNbr());
                assertNotNull(ordItems);
                assertTrue(ordItems.contains(item));

                // The lot-based finder must also return the same item.
                List orderItems = CargoServiceOrderItem.findCargoServiceOrderItemForLot(crgLot);
                assertNotNull(orderItems);
                assertTrue(orderItems.contains(item));

            }
        });
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ScopedBizUnit lp = LineOperator.findOrCreateLineOperator("AKL");
                CarrierVisit genVv = CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex());
                // findOrCreate reuses or makes BL "TestBL" in this yard-scoped block; the new BL
                // item uses commodity ALUM with quantity 5.0.
                BillOfLading bl = BillOfLading.findOrCreateBillOfLading("TestBL", lp, UnitCategoryEnum.IMPORT, genVv, DataSourceEnum.TESTING);
                CargoServiceOrder crgSo = CargoServiceOrder.createCargoServiceOrder(lp, null,
                        LocTypeEnum.VESSEL, null, null, null);

                ProductType prdt = ProductType.findOrCreateProductType("WHEAT", "Wheat grains", "GR008");
                FieldChanges fc2 = new FieldChanges();
                fc2.setFieldChange(InventoryCargoField.BLITEM_QUANTITY, null, 5.0d);
                fc2.setFieldChange(InventoryCargoField.BLITEM_PRODUCT_TYPE, prdt);
                BlItem blItem2 = BlItem.createBlItem(bl, Commodity.findOrCreateCommodity("ALUM"),
                        PackageType.findOrCreatePackageType("PALATTE", "Palette Package"),
                        false, fc2);
                CargoLot crgLot4 = CargoLotQuantified.findOrCreateCargoLot(blItem2, blItem2, LocPosition.getUnknownPosition());
                // The lot holds 5.0, so ordering 4.0 must succeed; any exception fails the test
                // with its message.
                crgLot4.updateLotQuantity(5.0);
                CargoServiceOrderItem item4 = null;
                try {
                    item4 = CargoServiceOrderItem.createCargoServiceOrderItem(crgLot4, crgSo, 4.0d);
                } catch (Exception ex) {
                    fail(ex.getMessage());
                }
                fc2 = new FieldChanges();
                // The field change records the old ordered quantity, 4.0, and the new one, 3.0;
                // applying it and saving checks that a reduction within the lot's 5.0 is accepted.
                fc2.setFieldChange(ServiceOrderField.CRGSOI_QTY_ORDERED, item4.getCrgsoiQtyOrdered(), 3.0);
                item4.applyFieldChanges(fc2);
                HibernateApi.getInstance().saveOrUpdate(item4);
            }
        });

    }

    /**
     * Checks that the purge run deletes a bill of lading whose vessel visit phase is CANCELED.
     */
    public void testBLPurgeifBLVVPhaseCancelled() {
        long blGkey = 0;
        startHibernateAtFcy111();
        ScopedBizUnit lineOp = LineOperator.findOrCreateLineOperator("WES");
        VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
        // Builds a test vessel visit for line WES on the first test vessel service; the BL is then
        // attached to it.
        CarrierVisit cv = vvf.createTestVesselVisit(ContextHelper.getThreadFacility(), "TOS", getVslService1().getSrvcId(), "WES", "RS145",
                "RS145", "RS145", "RS145", "RS145", "RS01", "RS01", null);
        assertNotNull("CarrierVisit not found", cv);
        BillOfLading bl = BillOfLading.findOrCreateBillOfLading("SREBL", lineOp, UnitCategoryEnum.IMPORT, cv, DataSourceEnum.TESTING);
        // The phase is set to CANCELED after the BL exists, so the BL ends up on a cancelled visit
        // when the purge runs.
        cv.setCvVisitPhase(CarrierVisitPhaseEnum.CANCELED);
        // Only the key is kept, because the purge and the lookup run outside this bracket.
        blGkey = bl.getBlGkey();
        endHibernate();
        // The purge is invoked with no bracket open, between the end call and the next start.
        invokePurgeBean();
        startHibernateAtFcy111();
        // Hibernate's get returns null when no row has the key, so null shows the BL was deleted.
        BillOfLading bl1  = (BillOfLading) HibernateApi.getInstance().get(BillOfLading.class, blGkey);
        assertNull("Bill of Lading not purged", bl1);
        endHibernate();
    }


    /**
     * Creates a delivery order from a cargo lot through the "cargoLotCreateDeliveryOrder" business
     * request and checks that the completion date was stored.
     */
    public void testCreateDeliveryOrderFrmCrgLot() {
        // Unique BL and line ids keep this run's billing party and BL apart from data left by
        // earlier runs.
        final String blNbr = ArgoTestUtil.getUniqueId("BLDKL", 3);
        final String lineId = ArgoTestUtil.getUniqueId("DKL");
        final String srvoNotes = "Test CrgLotDeliveryOrder";

        startHibernateAtFcy111();
        final ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineId);
        final CarrierVisit genVv =
                CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex());
        ProductType prdt = ProductType.findOrCreateProductType("FRUITS", "Fruits", "FRUITS");
        final BillOfLading bl = BillOfLading.findOrCreateBillOfLading(blNbr, bp, UnitCategoryEnum.IMPORT, genVv, DataSourceEnum.TESTING);
        FieldChanges fc = new FieldChanges();
        fc.setFieldChange(InventoryCargoField.BLITEM_QUANTITY, null, 1.0d);
        fc.setFieldChange(InventoryCargoField.BLITEM_PRODUCT_TYPE, prdt);

        BlItem blItem = BlItem.createBlItem(bl, Commodity.findOrCreateCommodity("APPLE"),
                PackageType.findOrCreatePackageType("PALATTE", "Palette Package"),
                false, fc);

        // The BL item is created with quantity 1.0, then set to 100.0 before the lot is made.
        blItem.setFieldValue(InventoryCargoField.BLITEM_QUANTITY, 100.0);
        CargoLot crgLot1 = CargoLotIdentified.findOrCreateCargoLot(blItem, blItem, "DKLBL-1-1");

        // The lot key is read before the end call; the request then identifies the lot only by
        // this key.
        final Long lotGkey = crgLot1.getLotGkey();
        endHibernate();
        Calendar today = Calendar.getInstance ();
        final Date endDate = today.getTime ();
        FieldChanges changes = new FieldChanges();
        // The request carries the billing party entity, the notes and today's date as completion
        // date; the later check looks for that date.
        changes.setFieldChange(CargoBizMetafield.SRVO_BILLING_PARTY, bp);
        changes.setFieldChange(CargoBizMetafield.SRVO_NOTES, "Test CrgLotDeliveryOrder");
        changes.setFieldChange(CargoBizMetafield.SRVO_COMPLETION_DATE, endDate);


        UserContext testUser = getTestUserContextAtYrd1111();
        BizRequest request = new BizRequest(testUser);
        CrudOperation crud = new CrudOperation(null,
                2,
                "CargoLot",
                changes,
                 null);

        // The lot key is wrapped in a Serializable array because primary keys are passed to the
        // CRUD operation as an array.
        Object[] primaryKeys = new Serializable[]{lotGkey};
        crud.setPrimaryKeys(primaryKeys);
        request.addCrudOperation(crud);
        BizResponse response = CrudDelegate.executeBizRequest(request, "cargoLotCreateDeliveryOrder");
        assertTrueResponseSuccess(response);

        // Finds NEW orders billed to this run's operator; the unique line id means any match
        // should come from this request.
        List<CargoServiceOrder> serviceOrderList = findCrgServiceOrderByBillingParty(bp);

        // When the finder returns null or an empty list, the completion-date check is skipped and
        // the test passes on the response check alone.
        if (serviceOrderList != null && !serviceOrderList.isEmpty()) {
            CargoServiceOrder cso = serviceOrderList.get(0);
            assertNotNull("End By Date is not saved in Delivery Order", cso.getSrvoCompletionDate());
        }
    }

    /**
     * Fetches the cargo manager bean from Roastery by name; the strip tests call it inside their
     * invokeRunnable blocks.
     */
    private CargoManager getCargoMngr() {
        return (CargoManager) Roastery.getBean("cargoManager");
    }

    /**
     * Creates an import unit in yard state S40_YARD with the given freight kind and the generic
     * carrier visit as declared visit, then returns its key. A BizViolation fails the test, and
     * the finally block always ends the bracket, so on return no bracket is left open.
     */
    private Serializable makeUnitForCargo(final String inCtrId, final  FreightKindEnum inUnitFreightKind) {
        Serializable unitGkey = null;

        startHibernateAtYard1111();
        try {
            final UnitFacilityVisit ufv = makeUfv(inCtrId, UfvTransitStateEnum.S40_YARD, UnitCategoryEnum.IMPORT, "2200");
            final Unit unit = ufv.getUfvUnit();
            unit.updateFreightKind(inUnitFreightKind);

            final CarrierVisit genCv = CarrierVisit.getGenericCarrierVisit(ContextHelper.getThreadComplex());
            unit.getUnitRouting().setRtgDeclaredCv(genCv);

            unitGkey = unit.getUnitGkey();
        }
        catch (BizViolation inBizViolation) {
            failOnException("", inBizViolation);
        }
        finally {
            endHibernate();
        }

        // The key stays null if the try block stopped early, so this assert also catches failures
        // not raised as BizViolation.
        assertNotNull(unitGkey);

        return unitGkey;
    }

    /**
     * Makes an LCL unit named by the container id, then sends "cargoLotManifestContainer" to
     * manifest the given lots into it with the given move quantity. The unit is created first so
     * the container id in the changes names an existing unit.
     */
    private void manifestCargoLotInContainer(final String inCtrId,
                                             final Serializable[] inLotGkeys,
                                             final Double inLotQuantity) {
        makeUnitForCargo(inCtrId, FreightKindEnum.LCL);

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(CargoBizMetafield.LOT_MANIFEST_TO_CONTAINER, inCtrId);
        changes.setFieldChange(CargoBizMetafield.LOT_MOVE_QUANTITY, inLotQuantity);

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        CrudOperation crudOperation = new CrudOperation();
        crudOperation.setPrimaryKeys(inLotGkeys);
        crudOperation.setFieldChanges(changes);

        request.addCrudOperation(crudOperation);

        BizResponse response = CrudDelegate.executeBizRequest(request, "cargoLotManifestContainer");

        assertTrueResponseSuccess(response);
    }

    /**
     * Sends "cargoCreateSrvOrdFromCrgLot" to create or extend order inSrvOrdNbr for the given
     * lots, with a CARGO_STRIP event, billing party key, today's completion date and notes.
     */
    private void createServiceOrderFromCargoLot(final String inSrvOrdNbr,
                                                final String inCtrId,
                                                final Serializable[] inLotGkeys,
                                                final Serializable inBillingPartyGkey) {
        String srvoNotes = "Test ServiceOrderStatus update post cargo strip";

        Calendar today = Calendar.getInstance();
        Date endDate = today.getTime();

        FieldChanges srvOrdChanges = new FieldChanges();
        // The order number comes from the caller, so two calls with the same number can add items
        // to one order, as the multi-item test does.
        srvOrdChanges.setFieldChange(CargoBizMetafield.SRVO_NBR, inSrvOrdNbr);
        srvOrdChanges.setFieldChange(CargoBizMetafield.LOT_GOODS__GDS_UNIT__UNIT_ID, inCtrId);
        // The event is passed by its id string, CARGO_STRIP; the strip later done by the tests is
        // the activity recorded against the order.
        srvOrdChanges.setFieldChange(CargoBizMetafield.CRG_EVENTS, EventEnum.CARGO_STRIP.getId());
        srvOrdChanges.setFieldChange(CargoBizMetafield.SRVO_BILLING_PARTY, inBillingPartyGkey);
        srvOrdChanges.setFieldChange(CargoBizMetafield.SRVO_COMPLETION_DATE, endDate);
        srvOrdChanges.setFieldChange(CargoBizMetafield.SRVO_NOTES, "Test ServiceOrderStatus update post cargo strip");

        BizRequest createSrvOrdRequest = new BizRequest(getTestUserContextAtYrd1111());
        // The lot keys are sent both as the "crgLotsGkeys" request parameter and as the
        // operation's primary keys.
        createSrvOrdRequest.setParameter("crgLotsGkeys", inLotGkeys);
        CrudOperation srvOrdCrudOperation = new CrudOperation();
        srvOrdCrudOperation.setPrimaryKeys(inLotGkeys);
        srvOrdCrudOperation.setFieldChanges(srvOrdChanges);
        createSrvOrdRequest.addCrudOperation(srvOrdCrudOperation);

        BizResponse srvOrdResponse = CrudDelegate.executeBizRequest(createSrvOrdRequest, "cargoCreateSrvOrdFromCrgLot");

        assertTrueResponseSuccess(srvOrdResponse);

    }

    /**
     * Creates one lot, manifests it into a container, creates an order for it, strips the lot, and
     * expects the order status to be COMPLETED.
     */
    public void testSrvOrdStatusUpdateAfterCargoStrip() {
        final String blNbr = ArgoTestUtil.getUniqueId("BLDKL", 3);
        // One-element arrays carry values out of the lambdas below, since Java lets a lambda
        // capture only effectively final locals; the array stays final while its element changes.
        final BlItem[] blItem = new BlItem[1];
        ArgoTestUtil.getUniqueId("LGVV", 4);
        final String lineId = ArgoTestUtil.getUniqueId("DKL");
        final String srvOrdNbr = ArgoTestUtil.getUniqueId("SRVORD", 3);
        final String ctrId = ArgoTestUtil.getUniqueId("SRIU", 7);
        // Quantity 1.0 is used for the BL item, the manifest move and the strip, so the single
        // strip covers the whole ordered amount.
        final Double lotQuantity = 1.0d;

        final LocPosition[] yardPos = new LocPosition[1];
        final Serializable[] lotGkeys = new Serializable[1];
        final Serializable[] bpGkey = new Serializable[1];
        final ScopedBizUnit[] bp = new ScopedBizUnit[1];

        sessionForYard1111().invokeRunnable(() -> {
            bp[0] = LineOperator.findOrCreateLineOperator(lineId);
            bpGkey[0] = bp[0].getPrimaryKey();

            final CarrierVisit genCv =
                    CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex());
            ProductType prdt = ProductType.findOrCreateProductType("FRUITS", "Fruits", "FRUITS");
            final BillOfLading bl = BillOfLading.findOrCreateBillOfLading(blNbr, bp[0], UnitCategoryEnum.IMPORT, genCv, DataSourceEnum.TESTING);
            FieldChanges fc = new FieldChanges();
            fc.setFieldChange(InventoryCargoField.BLITEM_QUANTITY, null, lotQuantity);
            fc.setFieldChange(InventoryCargoField.BLITEM_PRODUCT_TYPE, prdt);
            blItem[0] = BlItem.createBlItem(bl, Commodity.findOrCreateCommodity("APPLE"),
                    PackageType.findOrCreatePackageType("PALATTE", "Palette Package"),
                    false, fc);

            CargoLot crgLot1 = CargoLotIdentified.findOrCreateCargoLot(blItem[0], blItem[0], "DKLBL-1-1");

            lotGkeys[0] = crgLot1.getLotGkey();
            // The yard position is made in the first block and reused as the strip target in a
            // later block.
            yardPos[0] = LocPosition.createYardPosition(ContextHelper.getThreadYard(), "DB95", null,
                                                        EquipBasicLengthEnum.BASIC20, false);
        }).throwIfError();

        // Order matters: the lot must be manifested into the container before the order naming
        // that container is created, and both come before the strip.
        manifestCargoLotInContainer(ctrId, lotGkeys, lotQuantity);

        createServiceOrderFromCargoLot(srvOrdNbr, ctrId, lotGkeys, bpGkey[0]);

        sessionForYard1111().invokeRunnable(() -> {
            CargoLot cargoLotStripped = CargoLot.hydrate(lotGkeys[0]);
            // Passing the order number to the strip links the strip to the order whose status is
            // checked in the next block.
            getCargoMngr().stripCargoLot(yardPos[0], cargoLotStripped, lotQuantity, true, srvOrdNbr);
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            // Looking the order up in a separate block reads its status as stored after the strip
            // block finished.
            ServiceOrder so = ServiceOrder.findServiceOrderByNbr(srvOrdNbr);
            assertNotNull(so);
            assertEquals(ServiceOrderStatusEnum.COMPLETED, so.getSrvoStatus());
        }).throwIfError();
    }

    /**
     * Like the single-lot test, but with two lots in two containers added to one order; both are
     * stripped, and the test expects each item service type quantity to be 2 and the status
     * COMPLETED.
     */
    public void testSrvOrdStatusUpdateAfterCargoStripWithMultiItems() {
        final String blNbr = ArgoTestUtil.getUniqueId("BLDKL", 3);
        ArgoTestUtil.getUniqueId("LGVV", 4);
        final String lineId = ArgoTestUtil.getUniqueId("DKL");
        final String srvOrdNbr = ArgoTestUtil.getUniqueId("SRVORD", 3);
        final String ctrId1 = ArgoTestUtil.getUniqueId("SSIU", 7);
        final String ctrId2 = ArgoTestUtil.getUniqueId("STIU", 7);
        final Double lotQuantity = 1.0d;

        final LocPosition[] yardPos = new LocPosition[1];
        final Serializable[] lotGkeys1 = new Serializable[1];
        final Serializable[] lotGkeys2 = new Serializable[1];
        final Serializable[] bpGkey = new Serializable[1];
        final ScopedBizUnit[] bp = new ScopedBizUnit[1];

        sessionForYard1111().invokeRunnable(() -> {
            bp[0] = LineOperator.findOrCreateLineOperator(lineId);
            bpGkey[0] = bp[0].getPrimaryKey();

            final CarrierVisit genCv = CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex());
            ProductType prdt = ProductType.findOrCreateProductType("FRUITS", "Fruits", "FRUITS");
            final BillOfLading bl = BillOfLading.findOrCreateBillOfLading(blNbr, bp[0], UnitCategoryEnum.IMPORT, genCv, DataSourceEnum.TESTING);
            FieldChanges fc = new FieldChanges();
            fc.setFieldChange(InventoryCargoField.BLITEM_QUANTITY, null, lotQuantity);
            fc.setFieldChange(InventoryCargoField.BLITEM_PRODUCT_TYPE, prdt);
            BlItem blItem = BlItem.createBlItem(bl, Commodity.findOrCreateCommodity("APPLE"),
                    PackageType.findOrCreatePackageType("PALATTE", "Palette Package"),
                    false, fc);
            CargoLot crgLot1 = CargoLotIdentified.findOrCreateCargoLot(blItem, blItem, "DKLBL-1-1");
            lotGkeys1[0] = crgLot1.getLotGkey();

            // The second BL item reuses the same field changes, so it also has quantity 1.0 and
            // product FRUITS, but its commodity is ORANGE.
            BlItem blItem2 = BlItem.createBlItem(bl, Commodity.findOrCreateCommodity("ORANGE"),
                    PackageType.findOrCreatePackageType("PALATTE", "Palette Package"),
                    false, fc);
            CargoLot crgLot2 = CargoLotIdentified.findOrCreateCargoLot(blItem2, blItem2, "DKLBL-1-2");
            lotGkeys2[0] = crgLot2.getLotGkey();

            yardPos[0] = LocPosition.createYardPosition(ContextHelper.getThreadYard(), "DB95", null,
                                                        EquipBasicLengthEnum.BASIC20, false);
        }).throwIfError();

        manifestCargoLotInContainer(ctrId1, lotGkeys1, lotQuantity);
        manifestCargoLotInContainer(ctrId2, lotGkeys2, lotQuantity);

        // Both calls pass the same order number, so the second call adds ctrId2's lot to the order
        // made by the first.
        createServiceOrderFromCargoLot(srvOrdNbr, ctrId1, lotGkeys1, bpGkey[0]);
        createServiceOrderFromCargoLot(srvOrdNbr, ctrId2, lotGkeys2, bpGkey[0]);

        sessionForYard1111().invokeRunnable(() -> {
            CargoLot cargoLotStripped = CargoLot.hydrate(lotGkeys1[0]);
            // The first lot is stripped in its own block; the order is checked only after the
            // second strip.
            getCargoMngr().stripCargoLot(yardPos[0], cargoLotStripped, lotQuantity, true, srvOrdNbr);
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            CargoLot cargoLotStripped = CargoLot.hydrate(lotGkeys2[0]);
            getCargoMngr().stripCargoLot(yardPos[0], cargoLotStripped, lotQuantity, true, srvOrdNbr);

            ServiceOrder so = ServiceOrder.findServiceOrderByNbr(srvOrdNbr);
            assertNotNull(so);
            Set<ServiceOrderItem> srvoiSet = so.getSrvoItems();
            for (ServiceOrderItem srvoi: srvoiSet) {
                Set<ItemServiceType> itemServiceTypeSet = srvoi.getItemServiceTypes();
                for (ItemServiceType itemType: itemServiceTypeSet) {
                    // Two strips of 1.0 each are recorded, so every item service type is expected
                    // to hold quantity 2 (1 + 1); jts Assert throws on mismatch.
                    Assert.equals(2L, itemType.getItmsrvtypQty());
                }
            }

            assertEquals(ServiceOrderStatusEnum.COMPLETED, so.getSrvoStatus());
        }).throwIfError();
    }

    /**
     * Returns the vessel with the given id, creating it with an unknown vessel class, the first
     * test line operator and ISO stowage when none exists.
     */
    private Vessel createVessel(String inVesselId, String inLloydsId){
        Vessel vsl = Vessel.findVesselById(inVesselId);
        if (vsl == null) {
                vsl = Vessel.createVessel(inVesselId, inLloydsId, null, inVesselId,
                        VesselClass.findOrCreateUnknownVesselClass(), getTestLineOp1(),
                        StowageSchemeEnum.ISO);
        }
        return vsl;
    }

    /**
     * Queries CargoServiceOrder rows whose billing party key equals the operator's key and whose
     * status is NEW. The method opens and ends its own bracket, and its one caller here calls it
     * with no bracket open.
     */
    private List findCrgServiceOrderByBillingParty(final ScopedBizUnit inBp) {
        startHibernateAtFcy111();
        Serializable bpGkey = inBp.getBzuGkey();
        DomainQuery dq = QueryUtils.createDomainQuery("CargoServiceOrder")
                .addDqPredicate(PredicateFactory.eq(
                        OrdersField.SRVO_BILLING_PARTY, bpGkey))
                .addDqPredicate(PredicateFactory.eq(
                        OrdersField.SRVO_STATUS, ServiceOrderStatusEnum.NEW));
        List<CargoServiceOrder> serviceOrder = HibernateApi.getInstance().
                findEntitiesByDomainQuery(dq);

        endHibernate();
        return serviceOrder;
    }

    /**
     * Creates a cargo delivery order with the "ordCreateCdo" request from a billing party and
     * notes only, and checks that the response reports success.
     */
    public void testCreateDeliveryOrder() {
        final String srvoNotes = "Test Cargo Create with recorded activity";

        startHibernateAtFcy111();
        // The operator is found or created in its own bracket; the request then runs with no
        // bracket open.
        final ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("MAT");
        endHibernate();

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(CargoBizMetafield.SRVO_BILLING_PARTY, bp);
        changes.setFieldChange(CargoBizMetafield.SRVO_NOTES, "Test Cargo Create with recorded activity");
        UserContext testUser = getTestUserContextAtYrd1111();
        BizRequest request = new BizRequest(testUser);
        CrudOperation co = new CrudOperation(null,
                1,
                "CargoServiceOrder",
                changes,
                null);
        // The operation gets a new FieldChanges built from changes, replacing the instance passed
        // to the constructor.
        co.setFieldChanges(new FieldChanges(changes));
        request.addCrudOperation(co);
        request.setUserContext(testUser);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordCreateCdo");
        assertTrueResponseSuccess(response);
    }


}
