package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.ArgoSequence;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.jdom.Document;

/**
 * Uses inherited helpers (sessions, SNX import and export, setSetting, assertion helpers and
 * _hibernateApi) from the inventory test base class.
 */
public class SnxServiceOrderSaTestSuite extends AbstractInventoryTestCase {
    public SnxServiceOrderSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * JUnit 3 suite built by reflection from every public method whose name starts with test.
     */
    public static Test suite() {
        return new TestSuite(SnxServiceOrderSaTestSuite.class);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Lowers framework log noise to WARN for each test; tearDown sets it back to ERROR once
        // the base teardown has run.
        LogUtils.setFrameworkLogLevel(Level.WARN);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        LogUtils.setFrameworkLogLevel(Level.ERROR);
    }

    /**
     * Tests the import and export of a ServiceOrder via SNX.
     */

    public void testSnxSRVOImport() {
        // The asserts below expect the imported order to use these identifiers, so they must agree
        // with what the import file carries.
        final String srvoNbr = "TSRVO001";
        final String cvId1 = "TSTVV003";
        final String ctId1 = "TUTU3234001";
        final String ctId2 = "TUSU876548";
        final String ctId3 = "SMPU2234001";
        final String eventTypeId1 = "AG_RELEASE";
        final String eventTypeId2 = "CG_RELEASE";
        final String eventTypeId3 = "AG_HOLD";
        final String bookingId = "SNXBKG1";
        final String blId = "TSTBL1";

        // test cleanup to avoid duplicate key errors
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            // Purging commits in its own transaction before the next transaction recreates units
            // and reference data with the same keys.
            protected void doInTransaction() {

                // remove srvo by srvoNbr
                ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                if (srvo != null) {
                    // Order is removed before its units, since its item service types point at
                    // units through ItemServiceTypeUnit rows.
                    purgeSrvo(srvo);
                }

                //remove unit by Id
                purgeUnitsByEqId(ctId1);
                purgeUnitsByEqId(ctId2);
                purgeUnitsByEqId(ctId3);
            }
        });

        // Creates everything the import resolves by id: line operators, event types, equipment
        // type, vessel visit, booking, bill of lading and three yard units.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                LineOperator line = LineOperator.findOrCreateLineOperatorProxy("POPEYE");
                // Sets the booking-unique flag on line POPEYE before the booking for that line is
                // created below.
                line.setFieldValue(ArgoRefField.LINEOP_BKG_UNIQUE, Boolean.TRUE);
                LineOperator.findOrCreateLineOperatorProxy("UNK");

                // find or create required event types and equipment type

                EventType.findOrCreateEventType(eventTypeId1, null, LogicalEntityEnum.UNIT, null);
                EventType.findOrCreateEventType(eventTypeId2, null, LogicalEntityEnum.UNIT, null);
                EventType.findOrCreateEventType(eventTypeId3, null, LogicalEntityEnum.UNIT, null);
                // Equipment type 2213 must exist because the first item is matched on an equip
                // type with that id.
                EquipType.findOrCreateEquipTypeProxy("2213");


                CarrierVisit carrierVisit = null;
                try {
                    // Visit id is the same literal as cvId1 and is operated by POPEYE, the line
                    // the booking and bill of lading use.
                    carrierVisit = createTestVesselVisit("TSTVV003", "POPEYE");
                    assertNotNull(carrierVisit);
                } catch (Exception inBizViolation) {
                    failOnException("carrierVisit creation failed!", inBizViolation);
                }

                // Create a booking

                try {
                    // Booking number bookingId is later compared with the order's EqBaseOrder
                    // number; the same routing point is passed in both positions.
                    Booking bkg = Booking.findOrCreateBooking(bookingId, line, carrierVisit, FreightKindEnum.FCL,
                            getRoutingPoint1(), getRoutingPoint1(), null);
                    assertNotNull(bkg);
                } catch (BizViolation inBizViolation) {
                    failOnException("Booking creation failed!", inBizViolation);
                }

                // Create a BL
                try {
                    // Bill of lading is created as IMPORT category from the SNX data source and is
                    // later expected on the order.
                    BillOfLading bl = BillOfLading.findOrCreateBillOfLading(blId,
                            line, UnitCategoryEnum.IMPORT, carrierVisit, DataSourceEnum.SNX);
                    assertNotNull(bl);
                } catch (Exception inBizViolation) {
                    failOnException("BillOfLading creation failed!", inBizViolation);
                }

                // Create a units

                try {
                    // All three units are placed in the yard state S40_YARD; ctId2 is later
                    // expected as the unit attached to the first item.
                    UnitFacilityVisit ufv1 = makeUfv(ctId1, UfvTransitStateEnum.S40_YARD);
                    assertNotNull(ufv1);
                    UnitFacilityVisit ufv2 = makeUfv(ctId2, UfvTransitStateEnum.S40_YARD);
                    assertNotNull(ufv2);
                    UnitFacilityVisit ufv3 = makeUfv(ctId3, UfvTransitStateEnum.S40_YARD);
                    assertNotNull(ufv3);
                } catch (BizViolation inBizViolation) {
                    failOnException("Unit creation failed!", inBizViolation);
                }

            }
        });


        // Send the SRVO to the TOS
        importSnxFromFile("snxTestServiceOrder01.xml", getTestUserContextAtFcy111());


        // Validate that the SRVO came through correctly
        // Restart hibernate so the SRVO will be visible to us
        startHibernateAtYard1111();
        // Read through the session opened just above, not inside a callback, so the entity stays
        // usable until endHibernate.
        ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr(srvoNbr);
        assertNotNull("SRVO is null", srvo);


        //	Export the entity to SNX
        exportSrvo(srvo);

        ScopedBizUnit billingParty = srvo.getSrvoBillingParty();
        assertNotNull(billingParty);
        assertEquals("wrong value for billing party", "POPEYE", billingParty.getBzuId());

        BillOfLading billOfLading = srvo.getSrvoBillOfLading();
        assertEquals("wrong value for billing of ladding", blId, billOfLading.getBlNbr());

        // Expected completion and start timestamps are built from date parts in the thread user's
        // time zone and compared with the stored values.
        TimeZone tz = ContextHelper.getThreadUserTimezone();
        assertTimestamp("wrong value for doc completion date", 2009, 6, 9, 0, 0, 0, tz, srvo.getSrvoCompletionDate());
        assertTimestamp("wrong value for doc start date", 2009, 3, 1, 0, 0, 0, tz, srvo.getSrvoStartDate());

        EqBaseOrder booking = srvo.getSrvoEqBaseOrder();
        assertEquals("wrong value for booking number", bookingId, booking.getEqboNbr());

        assertEquals("wrong value for order line", "POPEYE", srvo.getSrvoLine().getBzuId());
        assertEquals("wrong value for notes", "THANSK TOO", srvo.getSrvoNotes());
        assertEquals("wrong value for status", ServiceOrderStatusEnum.NEW, srvo.getSrvoStatus());

        // Set order is not fixed, so each item is identified by its quantity, height, ISO group,
        // length and equip type id rather than by position.
        Set<ServiceOrderItem> items = srvo.getSrvoItems();
        assertEquals("more than two items are found", 2, items.size());
        for (ServiceOrderItem item : items) {

            Long qty = item.getSrvoiTotalQty();
            EquipNominalHeightEnum srvoiEqHeight = item.getSrvoiEqHeight();
            EquipIsoGroupEnum eqIsoGroup = item.getSrvoiEqIsoGroup();
            EquipNominalLengthEnum srvoiEqSize = item.getSrvoiEqSize();
            EquipType type = item.getSrvoiEquipType();
            String eqTypeId = "2200";
            String eqSize = "2213";

            // first srvoitem
            if (qty.longValue() == 24 && srvoiEqHeight == EquipNominalHeightEnum.NOM86 && eqIsoGroup == EquipIsoGroupEnum.VH
                    && srvoiEqSize == EquipNominalLengthEnum.NOM20 && "2213".equals(type.getEqtypId())) {
                // First item pattern: 24 units, NOM86, VH, NOM20, type 2213; it must carry exactly
                // one service type.
                Set<ItemServiceType> serviceTypes = item.getItemServiceTypes();
                assertNotNull(serviceTypes);
                assertEquals("more than two serviceTypes are found", 1, serviceTypes.size());

                Iterator<ItemServiceType> itemServiceTypeIterator = serviceTypes.iterator();
                assertNotNull(itemServiceTypeIterator);

                // Size was asserted as 1, so this next() returns the only service type.
                ItemServiceType serviceType = itemServiceTypeIterator.next();

                EventType itmsrvtypEventType = serviceType.getItmsrvtypEventType();
                assertEquals("more than two serviceTypes are found", eventTypeId3, itmsrvtypEventType.getEvnttypeId());

                Set<ItemServiceTypeUnit> itemServiceTypeUnits = serviceType.getItemServiceTypeUnits();
                assertNotNull(itemServiceTypeUnits);
                assertEquals("more than one itemServiceTypeUnits are found", 1, itemServiceTypeUnits.size());

                Iterator<ItemServiceTypeUnit> iterator = itemServiceTypeUnits.iterator();
                assertNotNull(iterator);

                ItemServiceTypeUnit serviceTypeUnit = iterator.next();

                // The single attached unit must be ctId2, which ties the item to a unit created
                // during setup.
                Unit unit = serviceTypeUnit.getItmsrvtypunitUnit();

                assertEquals("unknow unit is attached :", ctId2, unit.getUnitId());

                // second srvoitem
            }else if (qty.longValue() == 46 && srvoiEqHeight == EquipNominalHeightEnum.NOM86 && eqIsoGroup == EquipIsoGroupEnum.GP
                    && srvoiEqSize == EquipNominalLengthEnum.NOM20 && "2200".equals(type.getEqtypId())) {

                // Second item pattern: 46 units, NOM86, GP, NOM20, type 2200; only the count of
                // its service types is checked.
                Set<ItemServiceType> serviceTypes = item.getItemServiceTypes();
                assertEquals("more than two serviceTypes are imported", 2, serviceTypes.size());

                assertNotNull(serviceTypes);

            } else {
                // Any item matching neither pattern fails the test here.
                assertFalse("Unknown ServiceOrderItem is imported", true);
            }

        }

        // Closes the session opened by startHibernateAtYard1111 after the import.
        endHibernate();
    }


    /**
     * Imports two orders and checks the billing party of each resolves to an entity of the
     * expected id and role, then checks that a third file whose billing party disagrees with its
     * line is rejected.
     */
    public void testSnxSRVOBillingParty() {

        final String srvoNbr1 = "SRO5000";
        final String srvoNbr2 = "SRO5060";
        final String lineId1 = "LONE";
        final String agentId1 = "AONE";
        final String lineId2 = "LTWO";

        // test cleanup to avoid duplicate key errors
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            // Both order numbers are purged so the import can create them again on every run.
            protected void doInTransaction() {

                // remove srvo by srvoNbr
                ServiceOrder srvo1 = ServiceOrder.findServiceOrderByNbr(srvoNbr1);
                if (srvo1 != null) {
                    purgeSrvo(srvo1);
                }

                ServiceOrder srvo2 = ServiceOrder.findServiceOrderByNbr(srvoNbr2);
                if (srvo2 != null) {
                    purgeSrvo(srvo2);
                }
            }
        });


        // throwIfError makes a failure while changing settings abort the test; both settings are
        // cleared at facility scope so order numbers come from the file and the billing party is
        // handled without the optional setting.
        sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
            }
        });


        LineOperator line1 = null;
        LineOperator line2 = null;
        Agent agent1 = null;

        // Line and agent are created in a plain session; only their ids and roles are read after
        // endHibernate.
        startHibernateAtYard1111();
        line1 = LineOperator.findOrCreateLineOperator(lineId1);
        line2 = LineOperator.findOrCreateLineOperator(lineId2);
        agent1 = Agent.findOrCreateAgent(agentId1);
        endHibernate();


        // Import the SRVOs to the TOS
        importSnxFromFile("snxTestServiceOrder02.xml", getTestUserContextAtFcy111());

        // Validate importd SRVO's billing party
        // Restart hibernate so the SRVO will be visible to us
        startHibernateAtYard1111();

        ServiceOrder srvo1 = ServiceOrder.findServiceOrderByNbr(srvoNbr1);
        assertNotNull("SRVO is null", srvo1);

        ScopedBizUnit billingParty1 = srvo1.getSrvoBillingParty();
        assertNotNull(billingParty1);
        // SRO5000 must bill to agent AONE; the role is compared as well as the id, since an agent
        // and a line can share an id.
        assertEquals("wrong value for billing party", agent1.getBzuId(), billingParty1.getBzuId());
        assertEquals("wrong value for billing party", agent1.getBzuRole(), billingParty1.getBzuRole());


        ServiceOrder srvo2 = ServiceOrder.findServiceOrderByNbr(srvoNbr2);
        assertNotNull("SRVO is null", srvo2);

        ScopedBizUnit billingParty2 = srvo2.getSrvoBillingParty();
        assertNotNull(billingParty2);
        // SRO5060 must bill to line LONE, the same id and role.
        assertEquals("wrong value for billing party", line1.getBzuId(), billingParty2.getBzuId());
        assertEquals("wrong value for billing party", line1.getBzuRole(), billingParty2.getBzuRole());

        endHibernate();


        // Now import a srvo whose billing party does not match its line; the import must fail
        Document snxDocument = loadDocumentFromClasspath("snxTestServiceOrder03.xml");
        // Imported through the element API with the yard context so the returned MessageCollector
        // can be checked for the error.
        MessageCollector mc = importSnxElement(snxDocument, getTestUserContextAtYrd1111());

        // Passes only if the collector reports the billing-party-versus-line mismatch key.
        assertResponseFailed(mc, OrdersPropertyKeys.ERRKEY__SRVO_BILLING_PARTY_DOES_NOT_MATCH_WITH_LINE);
    }

    public void testAutoGenerateSrvOrdNbrBillingPartyOptional() {
        String lineId1 = "JEY";
        String agentId1 = "JEY";

        try {
            // One-element arrays let the anonymous callbacks store values that the code outside
            // them reads later.
            final LineOperator[] line1 = new LineOperator[1];
            final Agent[] agent1 = new Agent[1];
            sessionForYard1111().throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    // Line and agent are given the same id, JEY.
                    line1[0] = LineOperator.findOrCreateLineOperator(lineId1);
                    agent1[0] = Agent.findOrCreateAgent(agentId1);

                }
            });

            final Long[] serviceOrderNumber = new Long[1];
            sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, "SERVICE_ORDER");
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, "SERVICE_ORDER");
                    // Predicts the number the import will assign by reading the next value of the
                    // SO sequence beforehand; with no sequence row, 1 is assumed. Example: a next
                    // value of 17 makes the lookup below use the order number 17.
                    DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence").addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "SO"));
                    ArgoSequence argoSequence = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                    if(argoSequence != null){
                        serviceOrderNumber[0] = argoSequence.getSeqNextValue();
                    }else{
                        serviceOrderNumber[0] = 1L;
                    }

                }
            });

            importSnxFromFile("snxTestServiceOrder04.xml", getTestUserContextAtFcy111());
            sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    // Order number is the predicted sequence value as a string.
                    ServiceOrder srvo1 = ServiceOrder.findServiceOrderByNbr(serviceOrderNumber[0].toString());
                    assertNotNull("SRVO is null", srvo1);

                    ScopedBizUnit billingParty1 = srvo1.getSrvoBillingParty();
                    // With the billing party optional, the imported order must be stored with no
                    // billing party.
                    assertNull(billingParty1);
                }
            });
        }finally {
            // Runs even when an assert above fails, clearing both settings so later tests see them
            // unset.
            sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
                }
            });
        }
    }

    /**
     * Delete the given Service Order
     *
     * @param inSrvo -- Service Order to delete
     */
    private void purgeSrvo(final ServiceOrder inSrvo) {
        // Tears down top-down: for each item, its service-type set is cleared and saved, then each
        // service type's unit set is cleared, saved, and its unit links deleted, and finally the
        // order itself is deleted.
        Set<ServiceOrderItem> items = inSrvo.getSrvoItems();

        for (ServiceOrderItem srvoi : items) {
            Set<ItemServiceType> serviceTypes = srvoi.getItemServiceTypes();

            srvoi.getItemServiceTypes().clear();
            _hibernateApi.update(srvoi);

            for (ItemServiceType type : serviceTypes) {
                Set<ItemServiceTypeUnit> units = type.getItemServiceTypeUnits();

                type.getItemServiceTypeUnits().clear();

                _hibernateApi.update(type);

                for (ItemServiceTypeUnit typeUnit : units) {
                    _hibernateApi.delete(typeUnit, true);
                }
            }
        }

        _hibernateApi.delete(inSrvo, true);
    }


    /**
     * Exports a Service Order via SNX.
     *
     * @param inSrvo -- Service Order to export
     */
    private void exportSrvo(ServiceOrder inSrvo) {
        // Exports by entity name and the order's gkey as the primary key.
        exportEntityViaSnx("ServiceOrder", new Serializable[]{inSrvo.getSrvoGkey()});
    }
}
