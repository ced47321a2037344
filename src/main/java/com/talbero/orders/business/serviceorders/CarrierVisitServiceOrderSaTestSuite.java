/*
 * Tests carrier visit service orders end to end against a yard-scoped persistence session. Orders
 * are created both through entity finders and through the "vslCreateServiceOrderThroughVV"
 * request, which builds an order from vessel visit details; they are then updated, deleted and
 * checked against validation rules. Further tests record a service event that should complete the
 * order and import an order via SNX from minimal properties. Each test builds its reference data
 * (line operator, event types, vessel visit) in its own transaction or between
 * startHibernateAtYard1111 and endHibernate, so later lookups read committed rows. The shared
 * purgeCvsoByNbr helper removes an order and its service types, so the fixed order numbers can be
 * reused on every run.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.model.ArgoSequence;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.argo.test.RandomEntity;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.ApiMapping;
import com.talbero.framework.portal.ApiMappings;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.services.business.rules.EventType;
import com.talbero.vessel.VesselBizMetafield;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.util.ArrayList;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CarrierVisitServiceOrderSaTestSuite extends AbstractServiceOrdersTestCase {
    /**
     * Holds the serviceable identifiers returned by the "argGetServiceables" request in
     * testVesselVisitRecordServiceEvent, which then passes them to "argRecordEvent". It is an
     * instance field so the anonymous callback can assign it.
     */
    protected LogicalEntityIdentifier[] _serviceables;

    public CarrierVisitServiceOrderSaTestSuite(String inName) {
        super(inName);
    }

    /**
     * Checks that, with auto-numbering enabled, an order created with a null number gets the next
     * value of the "CVSO" sequence. The expected number is read before the create: if
     * getSeqNextValue returns 42, the order must be found under "42"; with no sequence row yet, it
     * must be found under "1". The finally block clears the setting again even when an assertion
     * fails, so later tests run with auto-numbering off.
     */
    public void testCreateServiceOrderNumberAutoGenerate() {
        try {
            final String cvsoBillParty = "MAT";
            final String vesselVisit = "VV09091";
            // Single-element arrays let the anonymous callbacks, which may only capture final
            // locals, hand values back to the enclosing method.
            final Long[] serviceOrderNumber = new Long[1];

            // throwIfError makes an error raised inside the transaction surface in the test as an
            // exception rather than being swallowed.
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    // Enabling the setting and reading the sequence happen in the same committed
                    // transaction, so the create request below sees the setting already in place.
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, "CARRIER_VISIT_SERVICE_ORDER");
                    DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
                            .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "CVSO"));
                    ArgoSequence argoSequence = (ArgoSequence) (HibernateApi.getInstance()).getUniqueEntityByDomainQuery(dq);
                    // A missing sequence row is taken to mean no number has been issued yet, so
                    // the first generated value is expected to be 1.
                    if (argoSequence != null) {
                        serviceOrderNumber[0] = argoSequence.getSeqNextValue();
                    } else {
                        serviceOrderNumber[0] = 1L;
                    }
                }
            });

            final ScopedBizUnit[] bp = new ScopedBizUnit[1];
            final EventType[] vvBunker = new EventType[1];
            final VesselVisitDetails[] vDetails = new VesselVisitDetails[1];

            // All reference data uses findOrCreate with fixed ids, so repeated runs reuse existing
            // rows instead of failing on duplicates.
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    vvBunker[0] = EventType.findOrCreateEventType("VV_BUNKER", "Vessel Bunkering service", LogicalEntityEnum.VV, null);
                    bp[0] = LineOperator.findOrCreateLineOperator(cvsoBillParty);
                    // The carrier visit is created first under the same id that is then passed to
                    // findOrCreateVesselVisitDetails, so the details attach to that visit.
                    CarrierVisit.findOrCreateVesselVisit(getFcy111(), vesselVisit);
                    CarrierItinerary itnry = CarrierItinerary.findOrCreateCarrierItinerary("ITN", new ArrayList<String>());
                    CarrierService cs = CarrierService.findOrCreateCarrierService("HOL_XPS", "Holland_Express", LocTypeEnum.VESSEL, itnry);
                    Vessel vsl = Vessel.findOrCreateVessel("DIAMOND", "DIA09333", "HOL67", "DIAMOND", VesselClass.findOrCreateUnknownVesselClass(), bp[0], StowageSchemeEnum.UNKNOWN);
                    vDetails[0] = VesselVisitDetails.findOrCreateVesselVisitDetails(getFcy111(), vesselVisit, vsl, cs, itnry, "RT004", "RT005", "2");
                }
            });

            FieldChanges changes = new FieldChanges();
            // A null number is what leaves the number to the auto-generation path.
            changes.setFieldChange(VesselBizMetafield.CVSO_NBR, null);
            changes.setFieldChange(VesselBizMetafield.CVSO_BILLING_PARTY, bp[0].getBzuGkey());
            // Event types go in as an array of gkeys; each one is expected to become a service
            // type on the new order.
            changes.setFieldChange(VesselBizMetafield.CVSO_VSL_EVNT_TYPE_ARRAY, new java.io.Serializable[]{vvBunker[0].getEvnttypeGkey()});

            // The CrudOperation targets the vessel visit details by gkey, and the same gkey is
            // also passed as the "vVGkey" request parameter.
            CrudOperation crud = new CrudOperation(null, 1, "CarrierVisitServiceOrder", changes, new java.io.Serializable[]{vDetails[0].getCvdGkey()}
            );
            BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
            request.setParameter("vVGkey", vDetails[0].getCvdGkey());
            request.addCrudOperation(crud);

            // create cvso through vv dialog.
            BizResponse response = CrudDelegate.executeBizRequest(request, "vslCreateServiceOrderThroughVV");
            assertTrueResponseSuccess("Service Order create failed!", response);
            // A fresh session is opened after the request so the lookup reads what the request
            // committed, not cached state.
            startHibernateAtYard1111();
            CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findCvServiceOrderByNbr(String.valueOf(serviceOrderNumber[0]));
            assertNotNull(cvso);
            // The new order must be linked to the carrier visit that owns the vessel visit
            // details.
            assertEquals(vDetails[0].getCvdCv(), cvso.getCvsoCarrierVisit());
        } finally {
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                }
            });
        }

    }

    /**
     * Same flow as the auto-numbering test, but with the setting cleared, so the number supplied
     * in CVSO_NBR must be the one the order is stored under.
     */
    public void testCreateServiceOrderNumberAutoGenerateOff() {

        // A generated unique id keeps repeated runs from colliding, since this test does not purge
        // an earlier order first.
        final String cvsoNbr = ArgoTestUtil.getUniqueId("VVCVSO", 5);
        final String cvsoBillParty = "MAT";
        final String vesselVisit = "VV09091";
        final Long[] serviceOrderNumber = new Long[1];

        new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Clearing the setting to null turns auto-numbering off for this test's request.
                setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
                        .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "CVSO"));
                ArgoSequence argoSequence = (ArgoSequence) (HibernateApi.getInstance()).getUniqueEntityByDomainQuery(dq);
                if (argoSequence != null) {
                    serviceOrderNumber[0] = argoSequence.getSeqNextValue();
                } else {
                    serviceOrderNumber[0] = 1L;
                }
            }
        });

        final ScopedBizUnit[] bp = new ScopedBizUnit[1];
        final EventType[] vvBunker = new EventType[1];
        final VesselVisitDetails[] vDetails = new VesselVisitDetails[1];

        new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                vvBunker[0] = EventType.findOrCreateEventType("VV_BUNKER", "Vessel Bunkering service", LogicalEntityEnum.VV, null);
                bp[0] = LineOperator.findOrCreateLineOperator(cvsoBillParty);
                CarrierVisit.findOrCreateVesselVisit(getFcy111(), vesselVisit);
                CarrierItinerary itnry = CarrierItinerary.findOrCreateCarrierItinerary("ITN", new ArrayList<String>());
                CarrierService cs = CarrierService.findOrCreateCarrierService("HOL_XPS", "Holland_Express", LocTypeEnum.VESSEL, itnry);
                Vessel vsl = Vessel.findOrCreateVessel("DIAMOND", "DIA09333", "HOL67", "DIAMOND", VesselClass.findOrCreateUnknownVesselClass(), bp[0], StowageSchemeEnum.UNKNOWN);
                vDetails[0] = VesselVisitDetails.findOrCreateVesselVisitDetails(getFcy111(), vesselVisit, vsl, cs, itnry, "RT004", "RT005", "2");
            }

        });

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(VesselBizMetafield.CVSO_NBR, cvsoNbr);
        changes.setFieldChange(VesselBizMetafield.CVSO_BILLING_PARTY, bp[0].getBzuGkey());
        changes.setFieldChange(VesselBizMetafield.CVSO_VSL_EVNT_TYPE_ARRAY, new java.io.Serializable[]{vvBunker[0].getEvnttypeGkey()});

        CrudOperation crud = new CrudOperation(null, 1, "CarrierVisitServiceOrder", changes, new java.io.Serializable[]{vDetails[0].getCvdGkey()}
        );
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.setParameter("vVGkey", vDetails[0].getCvdGkey());
        request.addCrudOperation(crud);

        // create cvso through vv dialog.
        BizResponse response = CrudDelegate.executeBizRequest(request, "vslCreateServiceOrderThroughVV");
        assertTrueResponseSuccess("Service Order create failed!", response);
        startHibernateAtYard1111();
        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findCvServiceOrderByNbr(cvsoNbr);
        assertNotNull(cvso);
        assertEquals(vDetails[0].getCvdCv(), cvso.getCvsoCarrierVisit());
    }

    /**
     * Builds a JUnit 3 suite from every public test method of this class.
     */
    public static Test suite() {
        return new TestSuite(CarrierVisitServiceOrderSaTestSuite.class);

    }

    /**
     * Each endHibernate/startHibernateAtYard1111 pair commits and opens a new session, so every
     * find after it exercises persisted state. The test covers create, attaching services, an
     * update through FieldChanges, and deletion.
     */
    public void testServiceOrderCrudOperations() {
        final String cvsoNbr = "TEST-CVSO";
        final String cvsoBillParty = "APL";
        final String carrierVisit = "APL0067";

        // Part-1 : Verify that service order and carrier visit service order entity instance can be created
        sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        // Ensure that service order with number "TEST-CVSO" does not already exists
                        purgeCvsoByNbr("TEST-CVSO");
                    }
                }
        );

        startHibernateAtYard1111();
        // The facility comes from the thread context that startHibernateAtYard1111 has just set
        // up.
        Facility fcy = ContextHelper.getThreadFacility();

        // createing event types required later
        EventType vvBunker = EventType.findOrCreateEventType("VV_BUNKER", "Vessel Bunkering service", LogicalEntityEnum.VV, null);
        EventType vvClean = EventType.findOrCreateEventType("VV_CLEAN", "Vessel Chemical wash", LogicalEntityEnum.VV, null);
        EventType vvPropeller = EventType.findOrCreateEventType("VV_PROPELLER", "Vessel Propeller maintance service", LogicalEntityEnum.VV, null);

        endHibernate();
        startHibernateAtYard1111();

        // The same line operator serves as billing party and line below, which satisfies the rule
        // that the billing party must match the line.
        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(cvsoBillParty);
        // create VV details required to associate CVSO.
        CarrierVisit cv = CarrierVisit.findOrCreateVesselVisit(fcy, carrierVisit);

        endHibernate();
        startHibernateAtYard1111();
        // create cvso with special properties
        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findOrCreateCvServiceOrder("TEST-CVSO", bp, bp);
        // The carrier visit link is set on the managed entity and persisted when the following
        // endHibernate commits.
        cvso.setCvsoCarrierVisit(cv);

        endHibernate();
        startHibernateAtYard1111();
        // Try to get the same instance that has been created above in a different transaction
        CarrierVisitServiceOrder cvso_verify = CarrierVisitServiceOrder.findCvServiceOrderByNbr("TEST-CVSO");
        assertNotNull(cvso_verify);
        assertEquals(cvso_verify.getCvsoCarrierVisit(), cv);

        // Three distinct event types yield three service types, and each must start in REQUESTED
        // status.
        CarrierVisitServiceType cvst1 = CarrierVisitServiceType.findOrCreateServiceType(cvso_verify, vvBunker);
        CarrierVisitServiceType cvst2 = CarrierVisitServiceType.findOrCreateServiceType(cvso_verify, vvClean);
        CarrierVisitServiceType cvst3 = CarrierVisitServiceType.findOrCreateServiceType(cvso_verify, vvPropeller);

        assertEquals(ServiceOrderUnitStatusEnum.REQUESTED, cvst1.getCvsrvtypStatus());
        assertEquals(ServiceOrderUnitStatusEnum.REQUESTED, cvst2.getCvsrvtypStatus());
        assertEquals(ServiceOrderUnitStatusEnum.REQUESTED, cvst3.getCvsrvtypStatus());

        FieldChanges fieldChanges = new FieldChanges();
        // The change is recorded from a prior value of null to "Testing" and committed by the
        // endHibernate that follows applyFieldChanges.
        fieldChanges.setFieldChange(OrdersField.SRVO_NOTES, null, "Testing");
        cvso_verify.applyFieldChanges(fieldChanges);
        endHibernate();
        startHibernateAtYard1111();

        // Get existing service order fron DB layer
        CarrierVisitServiceOrder cvso_new = CarrierVisitServiceOrder.findCvServiceOrderByNbr("TEST-CVSO");
        assertNotNull(cvso_new);
        assertEquals("Testing", cvso_new.getSrvoNotes());
        endHibernate();
        // Part-2 : Verify that service order can be deleted
        startHibernateAtYard1111();
        // If the direct delete throws, the exception must carry
        // ORD_CANNOT_DELETE_CARRIER_VISIT_SERVICE_ORDER. The order is then removed through
        // purgeCvsoByNbr, which resets statuses and deletes the service types first.
        try {
            _hibernateApi.delete(cvso_new);
        } catch (Exception bv) {
            assertException(bv, OrdersPropertyKeys.ORD_CANNOT_DELETE_CARRIER_VISIT_SERVICE_ORDER);
        }

        // Cleanup
        purgeCvsoByNbr(cvso_new.getSrvoNbr());

        // A new session is opened so the null check reads the database after the purge commits.
        endHibernate();
        startHibernateAtYard1111();
        // check that the deleted entity has been deleted indeed.
        cvso_new = CarrierVisitServiceOrder.findCvServiceOrderByNbr("TEST-CVSO");
        assertNull(cvso_new);
        endHibernate();
    }

    /**
     * Creates an order through the vessel-visit request path with an explicit number and every
     * optional field filled in, including two event types, and checks it is linked to the visit's
     * carrier visit.
     */
    public void testCreateServiceOrderFromVesselVisits() {
        final String cvsoNbr = "VV-CVSO";
        final String cvsoBillParty = "MAT";
        final String vesselVisit = "VV09091";

        sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        // Ensure that service order with number "VV-CVSO" does not already exists
                        purgeCvsoByNbr("VV-CVSO");
                    }
                });

        startHibernateAtYard1111();
        Facility fcy = ContextHelper.getThreadFacility();

        // createing event types required later
        EventType vvBunker = EventType.findOrCreateEventType("VV_BUNKER", "Vessel Bunkering service", LogicalEntityEnum.VV, null);
        EventType vvPropeller = EventType.findOrCreateEventType("VV_PROPELLER", "Vessel Propeller maintance service", LogicalEntityEnum.VV, null);

        endHibernate();
        startHibernateAtYard1111();

        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(cvsoBillParty);
        //Making Vessel Visit
        CarrierVisit.findOrCreateVesselVisit(fcy, vesselVisit);
        CarrierItinerary itnry = CarrierItinerary.findOrCreateCarrierItinerary("ITN", new ArrayList<String>());
        CarrierService cs = CarrierService.findOrCreateCarrierService("HOL_XPS", "Holland_Express", LocTypeEnum.VESSEL, itnry);
        Vessel vsl = Vessel.findOrCreateVessel("DIAMOND", "DIA09333", "HOL67", "DIAMOND", VesselClass.findOrCreateUnknownVesselClass(), bp, StowageSchemeEnum.UNKNOWN);
        VesselVisitDetails vDetails = VesselVisitDetails.findOrCreateVesselVisitDetails(fcy, vesselVisit, vsl, cs, itnry, "RT004", "RT005", "2");

        // The session is closed before the request runs, in the same way the other request-based
        // tests commit their setup in a separate transaction first.
        endHibernate();

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(VesselBizMetafield.CVSO_NBR, "VV-CVSO");
        // Line and billing party get the same gkey, which keeps the billing-party-to-line match
        // rule satisfied.
        changes.setFieldChange(VesselBizMetafield.CVSO_LINE, bp.getBzuGkey());
        changes.setFieldChange(VesselBizMetafield.CVSO_BILLING_PARTY, bp.getBzuGkey());
        changes.setFieldChange(VesselBizMetafield.CVSO_COMPLETION_DATE, null);
        changes.setFieldChange(VesselBizMetafield.CVSO_NOTES, "Through test case");
        changes.setFieldChange(VesselBizMetafield.CVSO_VSL_EVNT_TYPE_ARRAY, new java.io.Serializable[]{vvBunker.getEvnttypeGkey(), vvPropeller.getEvnttypeGkey()});

        CrudOperation crud = new CrudOperation(null, 1, "CarrierVisitServiceOrder", changes, new java.io.Serializable[]{vDetails.getCvdGkey()}
        );
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.setParameter("vVGkey", vDetails.getCvdGkey());
        request.addCrudOperation(crud);

        // create cvso through vv dialog.
        BizResponse response = CrudDelegate.executeBizRequest(request, "vslCreateServiceOrderThroughVV");
        assertTrueResponseSuccess("Service Order create failed!", response);
        startHibernateAtYard1111();
        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findCvServiceOrderByNbr("VV-CVSO");
        assertNotNull(cvso);
        assertEquals(vDetails.getCvdCv(), cvso.getCvsoCarrierVisit());
        endHibernate();
    }

    /**
     * Runs the validation checks in one transaction after purging in another. The checks are a
     * billing party that differs from the line, an event type whose logical entity is not VV, and
     * a service type added twice to the same order.
     */
    public void testCvsoValidations() {
        // Part-1 : Verify that service order and carrier visit service order entity instance can be created
        final String cvsoNbr = "NEW--CVSO";
        final String cvsoBillParty = "MAT";
        final String cvsoLine = "NOL";
        // The vessel visit is created for line "MAT", the same party as the billing party of the
        // valid order.
        final String cvLine = "MAT"; // used to create vv for Carrier Visit Service order
        final String vesselVisit = "VV09072";

        // remove any existing service order.
        sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        // Ensure that service order with number "NEW--CVSO" does not already exists
                        purgeCvsoByNbr("NEW--CVSO");
                    }
                });
        sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        Facility fcy = ContextHelper.getThreadFacility();

                        // creating event types required later
                        EventType vvBunker = EventType.findOrCreateEventType("VV_BUNKER", "Vessel Bunkering service", LogicalEntityEnum.VV, null);
                        EventType vvClean = EventType.findOrCreateEventType("VV_CLEAN", "Vessel Chemical wash", LogicalEntityEnum.VV, null);
                        EventType tvPower = EventType.findOrCreateEventType("TV_POWER", "Rail power service", LogicalEntityEnum.RV, null);

                        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(cvsoBillParty);
                        ScopedBizUnit line = LineOperator.findOrCreateLineOperator(cvsoLine);

                        // The first attempt pairs billing party "MAT" with line "NOL"; if it
                        // throws, the exception must carry
                        // ERRKEY__SRVO_BILLING_PARTY_DOES_NOT_MATCH_WITH_LINE.
                        try {
                            // create service order
                            CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findOrCreateCvServiceOrder("NEW--CVSO", bp, line);
                        } catch (Exception bv) {
                            assertException(bv, OrdersPropertyKeys.ERRKEY__SRVO_BILLING_PARTY_DOES_NOT_MATCH_WITH_LINE);
                        }

                        // Billing party and line are both bp here, so this create satisfies the
                        // match rule.
                        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findOrCreateCvServiceOrder("NEW--CVSO", bp, bp);

                        // Creating service order thru carrier visit with out specifying any information to mark as CV SVO
                        CarrierVisit vv = createTestVesselVisit(vesselVisit, cvLine);
                        // The order is tied to the new vessel visit so the lookup by carrier visit
                        // further down can find it.
                        cvso.setCvsoCarrierVisit(vv);

                        // Create carrier visit service types with some valid services

                        CarrierVisitServiceType cvst1 = CarrierVisitServiceType.findOrCreateServiceType(cvso, vvBunker);
                        CarrierVisitServiceType cvst2 = CarrierVisitServiceType.findOrCreateServiceType(cvso, vvClean);

                        // Create carrier visit service types with some invalid services Logical Entity is not VV
                        try {
                            // TV_POWER is defined for LogicalEntityEnum.RV; if attaching it
                            // throws, the exception must carry the logical entity mismatch key.
                            CarrierVisitServiceType cvst3 = CarrierVisitServiceType.findOrCreateServiceType(cvso, tvPower);
                        } catch (Exception ex) {
                            assertException(ex, OrdersPropertyKeys.ORD_CANNOT_APPLY_EVENT_LOGICAL_ENTITY_TYPE_MISMTACH);
                        }

                        // Do not allow the same service type to be added to a service order
                        try {
                            // The duplicate is built with new and saveOrUpdate rather than
                            // findOrCreateServiceType, because the finder would return the
                            // existing VV_CLEAN service type. If the save throws, the exception
                            // must carry ERRKEY__SERVICE_TYPE_ALREADY_EXIST_FOR_SERVICE_ORDER.
                            CarrierVisitServiceOrder cvso_verify = CarrierVisitServiceOrder.findCvServiceOrderByCv("NEW--CVSO", vv);
                            CarrierVisitServiceType cvst = new CarrierVisitServiceType();
                            cvst.setCvsrvtypEventType(vvClean);
                            cvst.setCvsrvtypServiceOrder(cvso_verify);
                            _hibernateApi.saveOrUpdate(cvst);
                        } catch (Exception ex) {
                            assertException(ex, OrdersPropertyKeys.ERRKEY__SERVICE_TYPE_ALREADY_EXIST_FOR_SERVICE_ORDER);
                        }
                    }
                });
    }

    /**
     * Creates an order with one "VESSEL_SURVEY" service in REQUESTED status and asks
     * "argGetServiceables" for the serviceables of the visit's details. It then records the
     * VESSEL_SURVEY event against them through "argRecordEvent", naming the order. A second
     * transaction checks that every service type and the order itself are now COMPLETED.
     */
    public void testVesselVisitRecordServiceEvent() {
        final String cvsoNbr = "Service-Order-VV";
        final String lineid = "MAT";
        final String vesselVisit = "VV04578";
        // Single-element arrays carry gkeys out of the callback, as in the earlier tests.
        final java.io.Serializable[] cvsoGkey = new java.io.Serializable[1];
        final java.io.Serializable[] evntTypeGkey = new java.io.Serializable[1];
        final String SERVICE_ID1 = "VESSEL_SURVEY";
        sessionForYard1111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("MAT");
                        // create service order
                        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findOrCreateCvServiceOrder("Service-Order-VV", bp, bp);
                        // create VV details required to associate CVSO.
                        CarrierVisit vv = createTestVesselVisit("VV04578", "MAT");
                        cvso.setCvsoCarrierVisit(vv);
                        // The order gkey is captured here and later passed as the SRV_ORDR_NBR
                        // parameter of the record-event request.
                        cvsoGkey[0] = cvso.getSrvoGkey();
                        EventType serviceType = EventType.findOrCreateEventType(SERVICE_ID1, SERVICE_ID1, LogicalEntityEnum.VV, null);
                        evntTypeGkey[0] = serviceType.getEvnttypeId();
                        CarrierVisitServiceType cvst = CarrierVisitServiceType.findOrCreateServiceType(cvso, serviceType);
                        assertEquals(ServiceOrderUnitStatusEnum.REQUESTED, cvst.getCvsrvtypStatus());

                        UserContext requestContext = getTestUserContextAtYrd1111();
                        // get all the serviceables(En,Cv,Lo)
                        BizRequest req = new BizRequest(requestContext);
                        // The serviceables query takes its base entity as the type name
                        // "VesselVisitDetails" plus an array of gkeys, here holding only this
                        // visit's details gkey.
                        java.io.Serializable[] gkeys = new java.io.Serializable[1];
                        gkeys[0] = vv.getCvCvd().getCvdGkey();
                        req.setParameter(ArgoBizMetafield.BASE_ENTITY_GKEYS.getFieldId(), gkeys);
                        req.setParameter(ArgoBizMetafield.BASE_ENTITY.getFieldId(), "VesselVisitDetails");
                        // This request is routed by looking up the handler for the mapping name
                        // and calling processBizRequest, while the record-event request below is
                        // executed directly by mapping name.
                        ApiMapping mapping = ApiMappings.getApiMapping("argGetServiceables");
                        req.setUpdateTarget(mapping.getHandlerClass(), mapping.getHandlerMethod());
                        BizResponse response = CrudDelegate.processBizRequest(req);
                        assertTrueResponseSuccess("Unable to find serviceables", response);
                        QueryResult result = response.getQueryResult();
                        // The serviceables array is read from the first row of the query result.
                        _serviceables = (LogicalEntityIdentifier[]) (LogicalEntityIdentifier[]) result.getValue(0, ArgoBizMetafield.SERVICEABLES);

                        BizRequest request = new BizRequest(requestContext);
                        request.setParameter(ArgoBizMetafield.EVENT_TYPE_ID.getFieldId(), SERVICE_ID1);
                        request.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), _serviceables);
                        request.setParameter(ArgoBizMetafield.EVENT_QUANTITY.getFieldId(), null);
                        request.setParameter(ArgoBizMetafield.EVENT_QUANTITY_UNIT.getFieldId(), null);
                        request.setParameter(ArgoBizMetafield.SRV_ORDR_NBR.getFieldId(), cvsoGkey[0]);
                        request.setParameter(ArgoBizMetafield.EVENT_RESPONSIBLE_PARTY.getFieldId(), bp.getBzuGkey());
                        BizResponse rsp = CrudDelegate.executeBizRequest(request, "argRecordEvent");
                        assertTrueResponseSuccess("Unable to record service event with Service Order", rsp);
                    }
                });
        // The checks run in a separate transaction, so they see the state left by the committed
        // event recording.
        sessionForFacility111().invoke(
                new CarinaPersistenceCallback() {
                    protected void doInTransaction() {
                        // createTestVesselVisit is called again with the same id and line to
                        // obtain the visit for the lookup by carrier visit.
                        CarrierVisit vv = createTestVesselVisit("VV04578", "MAT");
                        CarrierVisitServiceOrder cvso_verify = CarrierVisitServiceOrder.findCvServiceOrderByCv("Service-Order-VV", vv);
                        assertNotNull(cvso_verify);

                        Set<CarrierVisitServiceType> services = cvso_verify.getCvsoServices();
                        assertNotNull(services);
                        // Each service type must be COMPLETED; the order status is then checked
                        // separately.
                        for (CarrierVisitServiceType service : services) {
                            ServiceOrderUnitStatusEnum status = service.getCvsrvtypStatus();
                            assertEquals(ServiceOrderUnitStatusEnum.COMPLETED, status);
                        }
                        assertEquals(ServiceOrderStatusEnum.COMPLETED, cvso_verify.getSrvoStatus());
                    }
                });
    }



    /**
     * Moves a fresh vessel visit to DEPARTED and expects the vessel-visit create request to be
     * refused with ORD_ERRKEY_CANNOT_CREATE_CVSO_CARRIER_VISIT_DEPARTED.
     */
    public void testCvsoWithDepartedCarrierVisit() {
        // Verify that a carrier visit service order cannot be created for a departed vessel visit
        final String cvsoNbr = "TEST-SER_ORD";
        final String lineid = "AKK";
        final String vesselVisit = "VV08734";
        final String vesselVisit1 = "VV02309";
        startHibernateAtYard1111();
        // Ensure that service order with number "TEST-SER_ORD" and the visits do not already exist
        purgeCvsoByNbr("TEST-SER_ORD");
        // Both visit ids are purged along with the order, so the phase steps below start from a
        // newly created visit.
        purgeCarrierVisit("VV08734");
        purgeCarrierVisit("VV02309");

        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineid);
        // creating event types required later
        Facility fcy = ContextHelper.getThreadFacility();
        EventType vvBunker = EventType.findOrCreateEventType("VV_BUNKER", "Vessel Bunkering service", LogicalEntityEnum.VV, null);
        EventType vvClean = EventType.findOrCreateEventType("VV_CLEAN", "Vessel Chemical wash", LogicalEntityEnum.VV, null);

        endHibernate();
        startHibernateAtYard1111();
        CarrierVisit vv = createTestVesselVisit(vesselVisit, lineid);
        // The phase is advanced one step at a time through ARRIVED, WORKING, COMPLETE and
        // DEPARTED, in that order.
        vv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.ARRIVED);
        vv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.WORKING);
        vv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.COMPLETE);
        vv.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.DEPARTED);
        // The phase changes are committed here, before the request is built and executed.
        endHibernate();
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(VesselBizMetafield.CVSO_NBR, "TEST-SER_ORD");
        changes.setFieldChange(VesselBizMetafield.CVSO_LINE, bp.getBzuGkey());
        changes.setFieldChange(VesselBizMetafield.CVSO_BILLING_PARTY, bp.getBzuGkey());
        changes.setFieldChange(VesselBizMetafield.CVSO_COMPLETION_DATE, null);
        changes.setFieldChange(VesselBizMetafield.CVSO_NOTES, "Through test case");
        changes.setFieldChange(VesselBizMetafield.CVSO_VSL_EVNT_TYPE_ARRAY, new java.io.Serializable[]{vvBunker.getEvnttypeGkey(), vvClean.getEvnttypeGkey()});
        CrudOperation crud = new CrudOperation(null, 1, "CarrierVisitServiceOrder", changes, new java.io.Serializable[]{vv.getCvCvd().getCvdGkey()}
        );
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.setParameter("vVGkey", vv.getCvCvd().getCvdGkey());
        request.addCrudOperation(crud);
        // create cvso through vv dialog.
        BizResponse response = CrudDelegate.executeBizRequest(request, "vslCreateServiceOrderThroughVV");
        // The request must fail with this specific key, not merely fail.
        assertResponseFailed(response, OrdersPropertyKeys.ORD_ERRKEY_CANNOT_CREATE_CVSO_CARRIER_VISIT_DEPARTED);
    }

    // Test for Snx Import of a carrier visit service order with minimal properties
    public void testSnxCvsoWithMinProperties() {
        // Seeds RandomEntity with four field values: number, carrier visit, billing party and
        // line. getEntityWithMinChanges then builds a CarrierVisitServiceOrder from them, two
        // service types are attached, and verifySnxImportWithMinProperties checks the SNX import
        // path for it.
        final String cvsoNbr = "CVSO_SNX_TEST";
        final String vesselVisit = "SNX-VV";

        // The order number and visit id are purged and committed in their own session first, so
        // the import starts from neither existing.
        startHibernateAtYard1111();
        // Ensure that service order with number "CVSO_SNX_TEST" does not already exists
        purgeCvsoByNbr(cvsoNbr);
        purgeCarrierVisit(vesselVisit);
        endHibernate();
        startHibernateAtYard1111();

        FieldChanges changes = new FieldChanges();
        LineOperator line = LineOperator.findOrCreateLineOperator("APT");
        CarrierVisit cv = createTestVesselVisit(vesselVisit, "APT");

        changes.setFieldChange(OrdersField.SRVO_NBR, cvsoNbr);
        changes.setFieldChange(OrdersField.CVSO_CARRIER_VISIT, cv.getCvGkey());
        changes.setFieldChange(OrdersField.SRVO_BILLING_PARTY, line.getBzuGkey());
        // Billing party and line are the same operator "APT", the line the vessel visit was
        // created for.
        changes.setFieldChange(OrdersField.SRVO_LINE, line.getBzuGkey());

        // creating event types required later

        EventType vvBunker = EventType.findOrCreateEventType("VV_BUNKER4", "Vessel Bunkering service", LogicalEntityEnum.VV, null);
        EventType vvClean = EventType.findOrCreateEventType("VV_CLEAN3", "Vessel Chemical wash", LogicalEntityEnum.VV, null);

        Entity entity = new RandomEntity(changes, true).getEntityWithMinChanges("CarrierVisitServiceOrder");
        CarrierVisitServiceOrder cvso = (CarrierVisitServiceOrder) entity;
        assertNotNull(cvso);

        CarrierVisitServiceType cvst1 = CarrierVisitServiceType.findOrCreateServiceType(cvso, vvBunker);
        CarrierVisitServiceType cvst2 = CarrierVisitServiceType.findOrCreateServiceType(cvso, vvClean);

        Set services = cvso.getCvsoServices();
        cvso.setCvsoServices(services);
        // The predicate matches on the order number, and verifySnxImportWithMinProperties uses it
        // to locate the order.
        PredicateIntf predicate = PredicateFactoryBase.conjunction().add(PredicateFactory.eq(OrdersField.SRVO_NBR, cvso.getSrvoNbr()));

        verifySnxImportWithMinProperties(entity, predicate);
        endHibernate();
    }

    // Resets the service types and the order to their initial statuses so that they can be deleted
    private void purgeCvsoByNbr(final String inCvsoNbr) {
        // Does nothing when no order has that number. It works inside the caller's open session
        // and does not commit on its own.
        CarrierVisitServiceOrder cvso = CarrierVisitServiceOrder.findCvServiceOrderByNbr(inCvsoNbr);
        if (cvso != null) {
            Set<CarrierVisitServiceType> services = cvso.getCvsoServices();
            for (CarrierVisitServiceType service : services) {
                // Each service type is set back to REQUESTED and deleted before the order itself.
                service.setCvsrvtypStatus(ServiceOrderUnitStatusEnum.REQUESTED);
                _hibernateApi.delete(service);
            }
            // The services set is cleared before the order is deleted, after its members have been
            // deleted one by one.
            cvso.setCvsoServices(null);
            // The order status is set back to NEW before the delete.
            cvso.setSrvoStatus(ServiceOrderStatusEnum.NEW);

            _hibernateApi.delete(cvso);
        }
    }
}
