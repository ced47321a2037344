package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoBizMetafield;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoSecurityBizFacade;
import com.talbero.argo.business.api.IEvent;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.argo.business.atoms.ServiceQuantityUnitEnum;
import com.talbero.argo.business.atoms.ServiceTypeStatusEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.ArgoSequence;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.security.ArgoSecRole;
import com.talbero.argo.portal.LogicalEntityIdentifier;
import com.talbero.argo.security.ArgoPrivs;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.cargo.CargoPropertyKeys;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.cargo.business.model.BlGoodsBl;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryPropertyKeys;
import com.talbero.inventory.business.api.InventoryCargoManager;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.presentation.OrdersDelegate;
import com.talbero.orders.web.OrdersGuiMetafield;
import com.talbero.security.authorization.IPrivilege;
import com.talbero.services.ServicesField;
import com.talbero.services.business.api.EventManager;
import com.talbero.services.business.event.Event;
import com.talbero.services.business.event.EventFieldChange;
import com.talbero.services.business.rules.EventEffect;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;

/**
 * This is the test cases for the Service Order Engine
 */
public class ServiceOrderSaTestSuite
        extends AbstractServiceOrdersTestCase {
    /**
     * JUnit 3 builds one instance of this class per test method through this constructor, passing
     * the method name that the base test case will run. The name is handed up unchanged, so the
     * base class setup and teardown apply to every test below.
     */
    public ServiceOrderSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * TestSuite(Class) collects by reflection every public no-argument void method whose name
     * begins with test. Each method below, testtest included, therefore becomes one test of the
     * suite, and main runs this same suite with the text runner.
     */
    public static Test suite() {
        return new TestSuite(ServiceOrderSaTestSuite.class);
    }

    /**
     * Test to check whether start date is after completion date.
     */
    public void testStartDateForServiceOrder() {
        final String srvoNbr = "SRVDATE";
        final String lineid = "SRVT";

        // The two final locals above are not read again; the order number and line id are repeated
        // as literals in the calls that follow.
        LOGGER.info("testStartDateForServiceOrder - Started");
        // Removes any SRVDATE order left by an earlier run, in a yard transaction of its own, so
        // the create request below starts from a number that is not yet taken.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeSrvoByNbr("SRVDATE");
            }
        });

        // The line operator is found or created in a short session of its own, and only its gkey
        // is kept, because the create request receives the billing party as a key among the field
        // changes.
        startHibernateAtYard1111();
        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");
        Serializable bpGkey = bp.getBzuGkey();
        endHibernate();

        //Service Order
        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.SRVO_NBR, "SRVDATE");
        fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey);
        // Start is set to now and completion to now minus one calendar day. For example, with a
        // start at 10:00 today, completion is about 10:00 yesterday, so the start lies roughly one
        // day after the completion.
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1); // day before today.
        fcs.setFieldChange(OrdersField.SRVO_START_DATE, today.getTime());
        fcs.setFieldChange(OrdersField.SRVO_COMPLETION_DATE, yesterday.getTime());
        // The outcome is read from the response messages. The test passes as long as the
        // start-after-completion key is among them, whatever other messages the request also
        // returns.
        BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
        assertTrue("Start Date is after Completion date", br.containsMessage(OrdersPropertyKeys.ORD_START_DATE_IS_AFTER_COMPLETION_DATE));
        endHibernate();
    }

    /**
     * Test to check whether Service Order required fields are filled
     */
    public void testServiceOrderForRequiredFields() {
        final String srvonbr = "REQ";
        final String lineid = "SRVT";

        LOGGER.info("testServiceOrderForRequiredFields - Started");

        // A one-element array gives the anonymous callback somewhere to write the gkey, since the
        // callback can only capture effectively final locals and cannot reassign a plain local.
        final Serializable bpGkey[] = new Serializable[1];
        // The setting is changed under the facility user context, as in every other test here,
        // while the orders themselves are created under the yard user context.
        new PersistenceTemplate(getTestUserContextAtFcy111()).invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // Auto-generation is cleared so a null order number is not filled in by the
                // generator, which leaves the required-field check to answer the first request.
                setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");
                bpGkey[0] = bp.getBzuGkey();
            }
        });

        //Service Order without service order nbr
        FieldChanges fcs = new FieldChanges();
        // First case: the number is null and the billing party is set, so the response must carry
        // the generic required-field key.
        fcs.setFieldChange(OrdersField.SRVO_NBR, null);
        fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey[0]);
        BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
        assertTrue("It should not allow creating new service order with service order nbr as null",
                br.containsMessage(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD));

        // Service Order without billing party
        fcs.setFieldChange(OrdersField.SRVO_NBR, "REQ");
        fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, null);
        // Second case: the same FieldChanges object now has a number and a null billing party, so
        // each of the two requests misses a different required field and both must report the same
        // required-field key.
        br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
        assertTrue("It should not allow creating new service order with billing party as null",
                br.containsMessage(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD));

    }

    /**
     * Test to check the Service order number is auto generated or not when create service order
     */

    public void testServiceOrderNumberAutoGenerate() {
        try {
            final String srvonbr = "REQ";
            final String lineid = "SRVT";
            // One-element arrays carry the billing party gkey and the expected number out of the
            // callbacks below.
            final Serializable bpGkey[] = new Serializable[1];
            final Long[] serviceOrderNumber = new Long[1];

            // Turns auto-generation on for plain service orders only; the carrier visit test uses
            // the CARRIER_VISIT_SERVICE_ORDER value instead.
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, "SERVICE_ORDER");
                }
            });
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");
                    bpGkey[0] = bp.getBzuGkey();

                    // The expected number is read before the create, from the sequence row whose
                    // id is SO. For example, a stored next value of 42 means the new order must be
                    // numbered "42"; with no row at all the first number is taken to be 1.
                    DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
                            .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "SO"));
                    ArgoSequence argoSequence = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                    if (argoSequence != null) {
                        serviceOrderNumber[0] = argoSequence.getSeqNextValue();
                    } else {
                        serviceOrderNumber[0] = 1L;
                    }
                }
            });

            //Service Order without service order nbr
            FieldChanges fcs = new FieldChanges();
            // The number is left null so the generator has to supply it, and the create must
            // succeed with no error messages.
            fcs.setFieldChange(OrdersField.SRVO_NBR, null);
            fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey[0]);
            final BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
            assertTrueResponseSuccess(br.getMessageCollector());
            // The order is reloaded by the primary key taken from the response, in a new
            // transaction under the complex context, and its number is compared with the predicted
            // sequence value turned into a string.
            new PersistenceTemplate(getTestUserContextAtCpx11()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    Serializable serviceOrderGkey = br.getCreatedPrimaryKey();
                    ServiceOrder serviceOrder = (ServiceOrder) HibernateApi.getInstance().get(ServiceOrder.class, serviceOrderGkey);
                    assertNotNull(serviceOrder);
                    assertNotNull(serviceOrder.getSrvoNbr());
                    assertEquals(String.valueOf(serviceOrderNumber[0]), serviceOrder.getSrvoNbr());
                }
            });
        } finally {
            // Runs whether the assertions passed or failed, returning the setting to null so later
            // tests start with manual numbering.
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                }
            });
        }
    }

    /**
     * Test case to check whether service order number auto-generation is turned off
     * and service order is created with manual service order number when the facility
     * preference for autogenerating service order number is turned off
     */
    public void testServiceOrderNumberAutoGenerateOff() {

        final String lineid = "SRVT";
        // A unique number keeps a rerun from meeting an order left by an earlier run and so
        // failing on the duplicate-number check instead.
        final String srvNbr = ArgoTestUtil.getUniqueId("ManualSrvOrd5");
        final Serializable bpGkey[] = new Serializable[1];


        new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // With auto-generation off, the number given by the caller is expected to be kept
                // exactly as sent.
                setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
            }
        });
        new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");
                bpGkey[0] = bp.getBzuGkey();
            }
        });

        //Service Order with manual service order nbr
        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.SRVO_NBR, srvNbr);
        fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey[0]);
        // The response itself is not checked here. Success is judged by reloading the order
        // through the created key and comparing its number with the one sent.
        final BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);

        new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                Serializable serviceOrderGkey = br.getCreatedPrimaryKey();
                ServiceOrder serviceOrder = (ServiceOrder) HibernateApi.getInstance().get(ServiceOrder.class, serviceOrderGkey);
                assertNotNull(serviceOrder);
                assertNotNull(serviceOrder.getSrvoNbr());
                assertEquals(srvNbr, serviceOrder.getSrvoNbr());
            }
        });
    }


    /**
     * Test to check the Carrier Visit Service order number is auto generated or not
     * when create Carrier Visit service order
     */

    public void testCarrierVisitServiceOrderNumberAutoGenerate() {

        try {
            final String srvonbr = "REQ";
            final String lineid = "SRVT";
            final Serializable bpGkey[] = new Serializable[1];
            final Long[] serviceOrderNumber = new Long[1];

            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // Same flow as the plain service order test, but this setting value and the
                    // CVSO sequence id select carrier visit order numbering.
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, "CARRIER_VISIT_SERVICE_ORDER");
                }
            });
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");
                    bpGkey[0] = bp.getBzuGkey();

                    // The expected number comes from the CVSO sequence row, or 1 when no such row
                    // exists yet.
                    DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
                            .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "CVSO"));
                    ArgoSequence argoSequence = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                    if (argoSequence != null) {
                        serviceOrderNumber[0] = argoSequence.getSeqNextValue();
                    } else {
                        serviceOrderNumber[0] = 1L;
                    }
                }
            });

            FieldChanges fcs = new FieldChanges();
            fcs.setFieldChange(OrdersField.SRVO_NBR, null);
            fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey[0]);
            // The entity name CarrierVisitServiceOrder routes the create to the carrier visit
            // order type, which is why the reload below uses that class rather than ServiceOrder.
            final BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "CarrierVisitServiceOrder", null, fcs);
            assertTrueResponseSuccess(br.getMessageCollector());
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    Serializable cvServiceOrderGkey = br.getCreatedPrimaryKey();
                    CarrierVisitServiceOrder cvServiceOrder = (CarrierVisitServiceOrder) HibernateApi.getInstance().get(CarrierVisitServiceOrder.class, cvServiceOrderGkey);
                    assertNotNull(cvServiceOrder);
                    assertNotNull(cvServiceOrder.getSrvoNbr());
                    assertEquals(String.valueOf(serviceOrderNumber[0]), cvServiceOrder.getSrvoNbr());
                }
            });
        } finally {
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                }
            });
        }
    }

    /**
     * Test case to check whether carrier visit service order number auto-generation is turned off
     * and carrier visit service order is created with manual service order number when the facility
     * preference for autogenerating service order number is turned off
     */
    public void testCarrierVisitServiceOrderNumberAutoGenerateOff() {
        final String srvonbr = "REQ";
        final String lineid = "SRVT";
        // Unique manual number, so a rerun does not collide with an order left behind earlier.
        final String srvNbr = ArgoTestUtil.getUniqueId("ManualSrvOrd", 5);
        final Serializable bpGkey[] = new Serializable[1];

        // The setting is cleared and the line operator fetched in one facility-context transaction
        // before the manual create.
        new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");
                bpGkey[0] = bp.getBzuGkey();
            }
        });

        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.SRVO_NBR, srvNbr);
        fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey[0]);
        // With auto-generation off, the number passed here must come back unchanged on the
        // reloaded carrier visit order.
        final BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "CarrierVisitServiceOrder", null, fcs);
        new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                Serializable cvServiceOrderGkey = br.getCreatedPrimaryKey();
                CarrierVisitServiceOrder cvServiceOrder = (CarrierVisitServiceOrder) HibernateApi.getInstance().get(CarrierVisitServiceOrder.class, cvServiceOrderGkey);
                assertNotNull(cvServiceOrder);
                assertNotNull(cvServiceOrder.getSrvoNbr());
                assertEquals(srvNbr, cvServiceOrder.getSrvoNbr());
            }
        });
    }

    /**
     * Test to check the Service order number auto generation continues with the most recent existing value
     */

    public void testServiceOrderNumberAutoGenerateWithExistingValue() {
        try {
            final String lineid = "SRVT";
            final Serializable bpGkey[] = new Serializable[1];

            // Orders 5 and 6 are purged in one transaction so the manual creates below succeed and
            // both numbers are known to be taken afterwards.
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    purgeSrvoByNbr("5");
                    purgeSrvoByNbr("6");
                    ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");
                    bpGkey[0] = bp.getBzuGkey();
                }
            });
            // Manual numbering is in force while orders 5 and 6 are created, so the generator
            // plays no part in them.
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                }
            });

            //Service Order with service order nbr
            FieldChanges fcs = new FieldChanges();
            // Orders 5 and then 6 occupy the first two numbers the sequence will offer once it is
            // reset to 5.
            fcs.setFieldChange(OrdersField.SRVO_NBR, "5");
            fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey[0]);
            BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
            assertTrueResponseSuccess(br.getMessageCollector());

            fcs = new FieldChanges();
            fcs.setFieldChange(OrdersField.SRVO_NBR, "6");
            fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey[0]);
            br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
            assertTrueResponseSuccess(br.getMessageCollector());


            LOGGER.info("testServiceOrderForRequiredFields - Started");
            final Long[] serviceOrderNumber = new Long[1];
            // Expected outcome: the sequence is set to 5, both 5 and 6 are in use, so the first
            // free number, 7, is the one assigned.
            serviceOrderNumber[0] = 7L;


            // Auto-generation is switched on only after the manual orders exist, so it cannot have
            // consumed 5 or 6 itself.
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, "SERVICE_ORDER");
                }
            });


            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // Unlike the other tests, this lookup also filters on the facility's topology
                    // gkey, so only that facility's SO row is read and changed.
                    DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
                            .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "SO"))
                            .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_TOPOLOGY_GKEY, getFcy111().getFcyGkey()));
                    ArgoSequence argoSequence = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                    if (argoSequence != null) {
                        // An existing row is moved back to 5 and flushed at once, so the new value
                        // is written before the create request runs in a separate transaction.
                        argoSequence.setFieldValue(ArgoField.SEQ_NEXT_VALUE, 5L);
                        HibernateApi.getInstance().saveOrUpdate(argoSequence);
                        HibernateApi.getInstance().flush();
                    } else {
                        // With no row yet, one is created for the facility with next value 5,
                        // giving the same starting point as the update branch.
                        ArgoSequence sequence = new ArgoSequence();
                        sequence.setFieldValue(ArgoField.SEQ_ID, "SO");
                        sequence.setFieldValue(ArgoField.SEQ_TOPOLOGY_GKEY, getFcy111().getFcyGkey());
                        sequence.setFieldValue(ArgoField.SEQ_NEXT_VALUE, 5L);
                        HibernateApi.getInstance().save(sequence);
                    }

                }
            });
            fcs = new FieldChanges();
            // The number is left null, so the generator starts at 5, meets 5 and 6 already in use,
            // and must issue 7.
            fcs.setFieldChange(OrdersField.SRVO_NBR, null);
            fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey[0]);
            final BizResponse bizResponse = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
            assertTrueResponseSuccess(bizResponse.getMessageCollector());
            new PersistenceTemplate(getTestUserContextAtCpx11()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    Serializable serviceOrderGkey = bizResponse.getCreatedPrimaryKey();
                    ServiceOrder serviceOrder = (ServiceOrder) HibernateApi.getInstance().get(ServiceOrder.class, serviceOrderGkey);
                    assertNotNull(serviceOrder);
                    assertNotNull(serviceOrder.getSrvoNbr());
                    assertEquals(String.valueOf(serviceOrderNumber[0]), serviceOrder.getSrvoNbr());

                    // The same facility-scoped row is read again, after the create, to check how
                    // far the sequence advanced.
                    DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
                            .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "SO"))
                            .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_TOPOLOGY_GKEY, getFcy111().getFcyGkey()));
                    ArgoSequence argoSequence = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                    assertNotNull(argoSequence);
                    // After issuing 7 the stored next value must be 8, one past the number used,
                    // which shows the skipped values were not handed out.
                    Long nextSequence = 8L;
                    assertEquals(nextSequence, argoSequence.getSeqNextValue());
                }
            });
        } finally {
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                }
            });

        }
    }

    /**
     * Test to check whether service order can be created without a billing party (as per the facility preference).
     */
    public void testServiceOrderBillingPartyOptional() {
        try {
            final String srvonbr = ArgoTestUtil.getUniqueId("SRVNBR5");
            final Long[] serviceOrderNumber = new Long[1];

            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // The billing party becomes optional for plain service orders only, and
                    // auto-generation is cleared so the manual number below is the one stored.
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, "SERVICE_ORDER");
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                }
            });

            //Service Order without billing party and autogenerate facility preference turned off
            FieldChanges fcs = new FieldChanges();
            // Only the number is set; no billing party field change is sent at all.
            fcs.setFieldChange(OrdersField.SRVO_NBR, srvonbr);
            // Created under the facility user context, the same context used for the lookup that
            // follows.
            final BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtFcy111(), "ServiceOrder", null, fcs);
            assertTrueResponseSuccess(br.getMessageCollector());
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // The order is looked up by number rather than by the response key; it must
                    // exist and its billing party must be null.
                    ServiceOrder so = ServiceOrder.findServiceOrderByNbr(srvonbr);
                    assertNotNull(so);
                    assertNull(so.getSrvoBillingParty());
                }
            });
        } finally {
            // Only the billing-party setting is restored here, since auto-generation was already
            // cleared at the start of the test.
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
                }
            });
        }
    }

    /**
     * Test to check whether service order cannot be created without a billing party (as per the facility preference).
     */
    public void testServiceOrderBillingPartyMandatory() {
        try {
            final String srvonbr = ArgoTestUtil.getUniqueId("SRVNBR5");
            final Long[] serviceOrderNumber = new Long[1];

            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // Both settings are cleared, so the billing party is required and numbering is
                    // manual.
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                }
            });

            //Service Order without billing party
            FieldChanges fcs = new FieldChanges();
            fcs.setFieldChange(OrdersField.SRVO_NBR, srvonbr);
            final BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
            // The create must fail with the required-field key, and the lookup below must find no
            // order with that number, showing nothing was stored.
            assertResponseFailed(br.getMessageCollector(), FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD);
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    ServiceOrder so = ServiceOrder.findServiceOrderByNbr(srvonbr);
                    assertNull(so);
                }
            });
        } finally {
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
                }
            });
        }
    }

    /**
     * Test to check whether carrier visit service order can be created without a billing party (as per the facility preference).
     */
    public void testCarrierVisitServiceOrderBillingPartyOptional() {

        final String srvNbr = ArgoTestUtil.getUniqueId("ManualSrvOrd", 5);
        try {
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                    // The billing party becomes optional for carrier visit orders only; this value
                    // differs from the plain service order case above.
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, "CARRIER_VISIT_SERVICE_ORDER");
                }
            });
            //Carrier ServiceOrder without billing party and autogenerate facility preference turned off
            FieldChanges fcs = new FieldChanges();
            fcs.setFieldChange(OrdersField.SRVO_NBR, srvNbr);
            // Created under the facility user context with only a number; the one-argument success
            // assertion below takes the whole response.
            final BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtFcy111(), "CarrierVisitServiceOrder", null, fcs);
            assertTrueResponseSuccess(br);
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // The carrier visit order must exist under the manual number and have no
                    // billing party.
                    CarrierVisitServiceOrder cvServiceOrder = CarrierVisitServiceOrder.findCvServiceOrderByNbr(srvNbr);
                    assertNotNull(cvServiceOrder);
                    assertNull(cvServiceOrder.getSrvoBillingParty());
                }
            });
        } finally {
            // Restores the billing-party setting after the check, whether or not it passed.
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
                }
            });
        }
    }

    /**
     * Test to check whether carrier visit service order cannot be created without a billing party (as per the facility preference).
     */
    public void testCarrierVisitServiceOrderBillingPartyMandatory() {

        final String srvNbr = ArgoTestUtil.getUniqueId("ManualSrvOrd", 5);

        // Both settings cleared: the billing party is mandatory and numbering is manual.
        new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
            }
        });
        //Carrier ServiceOrder without billing party
        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.SRVO_NBR, srvNbr);
        final BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtFcy111(), "CarrierVisitServiceOrder", null, fcs);
        // Without a billing party the carrier visit create must fail with the required-field key.
        assertResponseFailed(br.getMessageCollector(), FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD);
        new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // No carrier visit order with the unique number may exist after the refused
                // create.
                CarrierVisitServiceOrder cvServiceOrder = CarrierVisitServiceOrder.findCvServiceOrderByNbr(srvNbr);
                assertNull(cvServiceOrder);
            }
        });
    }

    /**
     * Test to check Service Order uniqueness
     */
    public void testServiceOrderForUniqueness() {
        // The first order is built directly with findOrCreateServiceOrder inside this session; the
        // CRUD create after endHibernate then reuses its number.
        startHibernateAtYard1111();
        // A unique number, so the duplicate found below can only be the order made in this same
        // test.
        final String srvonbr = ArgoTestUtil.getUniqueId("TEST", 5);
        final String lineid = "SRVT";

        LOGGER.info("testServiceOrderForUniqueness - Started");
        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("SRVT");

        // Service Order
        ServiceOrder.findOrCreateServiceOrder(srvonbr, bp, null);
        Serializable bpGkey = bp.getBzuGkey();
        endHibernate();

        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.SRVO_NBR, srvonbr);
        fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, bpGkey);
        // A second create with the same number must be refused with the duplicate-natural-key
        // message.
        BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
        assertTrue("Service Order - It shouldn't allow duplicate service order nbr ",
                br.containsMessage(FrameworkPropertyKeys.CRUD__DUPLICATE_NATURAL_KEY));

    }

    /**
     * Test to Check whether service order is completed when the following conditions are satisfied:
     * <p/>
     * i) There exists only 1 item.
     * ii) There exists only 1 service for the item
     * iii) This service is for a single unit.
     */
    public void testStatusUpdateForItemServiceUnit() {
        final String lineId = "POPEYE";
        final String srvoNbr = "SERORDER21";
        final String ctrId = "FST123129";
        final String ctrEventTypeId = "EVNTCTR";
        final String fumigate = "FUMIGATE";

        startHibernateAtYard1111();
        LOGGER.info("testStatusUpdateForItemServiceUnit - Started");

        // The old order and any units for this container are purged in a session of their own
        // before the data is rebuilt in the next one.
        purgeSrvoByNbr("SERORDER21");
        purgeUnitsByEqId("FST123129");
        endHibernate();


        startHibernateAtYard1111();
        ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
        //Create Dummy Event Type
        EventType fumigateEvntTyp = EventType.findOrCreateEventType("FUMIGATE",
                "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);
        // Two unit event types are used: FUMIGATE is first offered as the service that does not
        // match, EVNTCTR is the event recorded against the unit.
        EventType ctrEventType = EventType.findOrCreateEventType("EVNTCTR",
                "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);

        Container eq1 = null;
        try {
            eq1 = findOrCreateTestContainer("FST123129", "2000");
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }

        Unit unit = null;
        try {
            unit = findOrCreatePreadvisedRoadUnit(eq1);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }
        // Mutated fields sent with each recorded event; the bad-number value is fixed test data.
        Map<MetafieldId, String> updateFields = new HashMap<MetafieldId, String>();
        updateFields.put(UnitField.UNIT_BAD_NBR, "XXYYZZ");
        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("POPEYE");


        // Service Order
        ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr("SERORDER21");
        // An order left by a previous run is reused but put back to NEW, since the test asserts
        // its move to COMPLETED.
        if (srvo != null) {
            srvo.setSrvoStatus(ServiceOrderStatusEnum.NEW);
        } else {
            srvo = ServiceOrder.findOrCreateServiceOrder("SERORDER21", bp, null);
        }

        Equipment eq = null;
        if (unit != null) {
            eq = unit.getPrimaryEq();
        }
        // Without primary equipment there is no equip type to build the item from, so the test
        // ends here without further checks.
        if (eq == null) {
            return;
        }

        IEvent evnt = null;
        try {
            // Step one: the order has no item yet, so updating its status from this event must
            // raise the no-matching-item key. fail() throws an assertion error, not a
            // BizViolation, so this catch does not swallow it.
            evnt = sm.recordEvent(ctrEventType, null, null, null, unit, updateFields);
            getServiceOrderManager().updateServiceOrderStatus(evnt, srvo.getSrvoGkey(), unit);
            fail("No matching service order item, bizviolation expected");
        } catch (BizViolation inBv) {
            assertException(inBv, OrdersPropertyKeys.ERRKEY__MATCHING_SRVOI_NOT_FOUND);
        }

        // Item for the unit's own equip type, with quantity 0.
        ServiceOrderItem soi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, eq.getEqEquipType(), 0L);

        Set<ItemServiceType> ists = new HashSet<ItemServiceType>();
        // Step two: the item now matches the unit's equip type but offers only FUMIGATE, so the
        // EVNTCTR event must raise the no-matching-service-type key.
        ists.add(ItemServiceType.findOrCreateItemServiceType(soi, fumigateEvntTyp, 1L));
        soi.setItemServiceTypes(ists);


        try {
            getServiceOrderManager().updateServiceOrderStatus(evnt, srvo.getSrvoGkey(), unit);
            fail("No matching service type for service order item, bizviolation expected");
        } catch (BizViolation inBv) {
            assertException(inBv, OrdersPropertyKeys.ERRKEY__SRVOI_MATCHING_SERVICE_TYPE_NOT_FOUND);

        }


        // Step three: EVNTCTR becomes a service with quantity 1 and the unit is linked to it. An
        // existing link from an earlier run is reset to NEW, so the COMPLETED status checked later
        // comes from this run.
        ItemServiceType itmSrvcTyp = ItemServiceType.findOrCreateItemServiceType(soi, ctrEventType, 1L);
        ItemServiceTypeUnit itmSrvcTypUnit = ItemServiceTypeUnit.findItemServiceTypeUnit(unit, itmSrvcTyp);
        if (itmSrvcTypUnit != null) {
            itmSrvcTypUnit.setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.NEW);
        } else {
            itmSrvcTypUnit = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit, itmSrvcTyp);
        }

        try {
            // The EVNTCTR event is applied first; then a FUMIGATE event is recorded and applied
            // too. After both, the order and the unit link must each be COMPLETED.
            getServiceOrderManager().updateServiceOrderStatus(evnt, srvo.getSrvoGkey(), unit);
            evnt = sm.recordEvent(fumigateEvntTyp, null, null, null, unit, updateFields);
            getServiceOrderManager().updateServiceOrderStatus(evnt, srvo.getSrvoGkey(), unit);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }

        assertEquals("Service Order status is not completed ", ServiceOrderStatusEnum.COMPLETED, srvo.getSrvoStatus());
        assertEquals("Item Service Type Unit is not completed ", ServiceOrderUnitStatusEnum.COMPLETED, itmSrvcTypUnit.getItmsrvtypunitStatus());
        endHibernate();

    }

    /**
     * Test to check whether Service Order business validations eg: Billing party and Order party names,
     * If a match is found between SOI and Unit, then Service Order item cannot be deleted etc.
     */
    public void testServiceOrderValidations() {
        final String serviceOrderNbr = "TEST-SO";
        final String lineid1 = "MAERSK";
        final String lineid2 = "APL";
        // One-element arrays carry the order and the item from the first transaction into the
        // second.
        final ServiceOrder[] so = new ServiceOrder[1];
        final ServiceOrderItem[] item = new ServiceOrderItem[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeSrvoByNbr("TEST-SO");
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ScopedBizUnit billingLine = LineOperator.findOrCreateLineOperator(lineid1);
                ScopedBizUnit orderLine = LineOperator.findOrCreateLineOperator(lineid2);
                Serializable billLineGkey = billingLine.getBzuGkey();
                Serializable orderLineGkey = orderLine.getBzuGkey();


                // Service Order - billing and order party name are different
                FieldChanges fcs = new FieldChanges();
                // Billing party and order line are two different operators, so the create must
                // report that the billing party does not match the line.
                fcs.setFieldChange(OrdersField.SRVO_NBR, serviceOrderNbr);
                fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, billLineGkey);
                fcs.setFieldChange(OrdersField.SRVO_LINE, orderLineGkey);
                BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ServiceOrder", null, fcs);
                assertTrue("Service Order - Billing Party is not same as Line ",
                        br.containsMessage(OrdersPropertyKeys.ERRKEY__SRVO_BILLING_PARTY_DOES_NOT_MATCH_WITH_LINE));

                EventType evntType = EventType.findOrCreateEventType("CONTAINER_DENT", "Container denting service", LogicalEntityEnum.UNIT, null);
                // Built directly instead, with the same operator as both billing party and line,
                // so this order passes that check.
                so[0] = ServiceOrder.findOrCreateServiceOrder(serviceOrderNbr, billingLine, billingLine);
                // One item of type 4000, quantity 1, which receives a service type on the next
                // line.
                item[0] = ServiceOrderItem.findOrCreateServiceOrderItem(so[0], EquipType.findOrCreateEquipType("4000"), 1L);
                ItemServiceType.findOrCreateItemServiceType(item[0], evntType);

                // Try deleting the SOI that has a service type, it should fail
                try {
                    // Deleting an item that already has a service type is expected to be refused
                    // with the cannot-delete-item key.
                    _hibernateApi.delete(item[0]);
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ORD_CANNOT_DELETE_SERVICE_ORDER_ITEM);

                }
                // Marked COMPLETED at the end of this transaction, so the next transaction starts
                // from a completed order.
                so[0].setSrvoStatus(ServiceOrderStatusEnum.COMPLETED);
            }
        });

        // Rest of them in a different transaction
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                so[0] = ServiceOrder.findServiceOrderByNbr(serviceOrderNbr);

                // A completed Service Order should not create any new SOI
                try {
                    // A completed order must refuse new items with the can-not-add-item key.
                    ServiceOrderItem.findOrCreateServiceOrderItem(so[0], EquipType.findOrCreateEquipType("2000"), 1L);
                    fail("allows creating order item for a completed service order ");
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__SRVOI_CAN_NOT_ADD_ITEM);
                }

                so[0] = ServiceOrder.findServiceOrderByNbr(serviceOrderNbr);
                assertNotNull("Problem finding created service order", so[0]);
                // Switched to CANCELLED and looked up again in the same transaction, so the checks
                // that follow see a cancelled order.
                so[0].setSrvoStatus(ServiceOrderStatusEnum.CANCELLED);
                so[0] = ServiceOrder.findServiceOrderByNbr(serviceOrderNbr);

                // null Service Order check
                try {
                    // A null order must be rejected with a framework failure key, and the exact
                    // message text, parameter wording included, is compared.
                    ServiceOrderItem.findOrCreateServiceOrderItem(null, EquipType.findOrCreateEquipType("2000"), 1L);
                } catch (Exception e) {
                    assertException(e, FrameworkPropertyKeys.FAILURE__NAVIS);
                    String msg = "key=FAILURE__NAVIS parms=[createServiceOrderItem called with null Service Order]";
                    assertEquals(msg, e.getMessage());

                }

                // Cancelled Service Order should not create any new SOI
                try {
                    // A cancelled order must refuse new items with the same key as a completed
                    // one.
                    ServiceOrderItem.findOrCreateServiceOrderItem(so[0], EquipType.findOrCreateEquipType("2000"), 1L);
                    fail("allows creating order item for a cancelled service order ");
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__SRVOI_CAN_NOT_ADD_ITEM);
                }

                ServiceOrderItem srvoItem = ServiceOrderItem.findServiceOrderItem(so[0],EquipType.findOrCreateEquipType("4000"));
                // SOI can not be updated if the associated Service Order is completed or cancelled
                try {
                    assertNotNull(srvoItem);
                    // The quantity change on an item of a cancelled order is flushed at once, so
                    // any refusal arises inside this try; it must carry the can-not-update-item
                    // key.
                    srvoItem.setSrvoiQty(3L);
                    _hibernateApi.flush();
                } catch (Exception e) {
                    assertException(e, OrdersPropertyKeys.ERRKEY__SRVOI_CAN_NOT_UPDATE_ITEM);
                }
            }
        });
    }

    /**
     * Test to check whether Service Order event history is recorded or not
     */
    public void testEventHistory() {
        final String srvoNbr = "TEH03";
        final String ctrNbr1 = "TEHU5234001";
        final String ctrNbr2 = "TEHU6234001";

        // Cleanup of the order and of both containers runs in transactions of their own before any
        // data is built.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeSrvoByNbr("TEH03");
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeUnitsByEqId("TEHU5234001");
                purgeUnitsByEqId("TEHU6234001");
            }
        });

        // create two units in the yard
        final Serializable ufvGkey[] = new Serializable[2];
        // Both units are placed in the yard with equip type 4200; only the visit gkeys leave the
        // transaction.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                try {
                    ufvGkey[0] = InventoryTestUtils.makeUfv("TEHU5234001", "4200", UfvTransitStateEnum.S40_YARD).getUfvGkey();
                    ufvGkey[1] = InventoryTestUtils.makeUfv("TEHU6234001", "4200", UfvTransitStateEnum.S40_YARD).getUfvGkey();
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });

        //  Create a Service Order, holding both units
        final Serializable[] srvoGkey = new Serializable[1];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // The same test line operator serves as both billing party and line.
                ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(srvoNbr, getTestLineOp1(), getTestLineOp1());
                srvoGkey[0] = srvo.getSrvoGkey();
            }
        });

        // create two service order items
        final Serializable srvoiGkey[] = new Serializable[2];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ServiceOrder srvo = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey[0]);

                // Two items, types 4200 and 2200, each with quantity 1. Only the first receives
                // services; the second exists to be deleted later.
                ServiceOrderItem srvoi1 = ServiceOrderItem.findOrCreateServiceOrderItem(
                        srvo, EquipType.findOrCreateEquipType("4200"), 1L);
                srvoiGkey[0] = srvoi1.getSrvoiGkey();

                ServiceOrderItem srvoi2 = ServiceOrderItem.findOrCreateServiceOrderItem(
                        srvo, EquipType.findOrCreateEquipType("2200"), 1L);
                srvoiGkey[1] = srvoi2.getSrvoiGkey();
            }
        });

        // Create two service types for the first SOI
        final Serializable srvcTypeGkey[] = new Serializable[2];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ServiceOrderItem srvoi = (ServiceOrderItem) _hibernateApi.load(ServiceOrderItem.class, srvoiGkey[0]);

                // Two services on the first item. The second, UNIT_PIN_ASSIGNED, is the one later
                // linked to both units and driven by an event.
                ItemServiceType srvcType1 = ItemServiceType.findOrCreateItemServiceType(srvoi, EventType.resolveIEventType(EventEnum.UNIT_SEAL));
                srvcTypeGkey[0] = srvcType1.getItmsrvtypGkey();

                ItemServiceType srvcType2 = ItemServiceType.findOrCreateItemServiceType(srvoi, EventType.resolveIEventType(EventEnum.UNIT_PIN_ASSIGNED));
                srvcTypeGkey[1] = srvcType2.getItmsrvtypGkey();
            }
        });

        // create a service type unit for the second service type, for each unit
        final Serializable srvcTypeUnitGkey[] = new Serializable[2];

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // The visits are reloaded by gkey because only keys were kept from the transaction
                // that created them.
                UnitFacilityVisit ufv1 = reloadUfv(ufvGkey[0]);
                UnitFacilityVisit ufv2 = reloadUfv(ufvGkey[1]);

                assertNotNull(ufv1);
                assertNotNull(ufv2);

                Unit unit1 = ufv1.getUfvUnit();
                Unit unit2 = ufv2.getUfvUnit();

                ItemServiceType srvcType = (ItemServiceType) _hibernateApi.load(ItemServiceType.class, srvcTypeGkey[1]);

                // Links each unit to the UNIT_PIN_ASSIGNED service; the second link is deleted
                // later to produce an equipment-removed event.
                ItemServiceTypeUnit srvcUnit1 = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit1, srvcType);
                ItemServiceTypeUnit srvcUnit2 = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit2, srvcType);

                srvcTypeUnitGkey[0] = srvcUnit1.getItmsrvtypunitGkey();
                srvcTypeUnitGkey[1] = srvcUnit2.getItmsrvtypunitGkey();
            }
        });

        ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");

        startHibernateAtYard1111();

        // The creates so far must have logged item-added, service-added and equipment-added events
        // against the order.
        ServiceOrder srvo = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey[0]);
        assertNotNull(srvo);

        // Event Checks for Service Order Item Added, Service Added, and Equip Added
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_ITEM_ADDED, srvo));
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_SERVICE_ADDED, srvo));
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_EQ_ADDED, srvo));

        endHibernate();
        // Each change below runs in its own transaction; a later session then checks that the
        // matching history event was recorded against the order.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // now remove the second service order item
                ServiceOrderItem soi = (ServiceOrderItem) _hibernateApi.load(ServiceOrderItem.class, srvoiGkey[1]);
                assertNotNull(soi);
                // Deleting the second item, which has no services, must log ITEM_REMOVED.
                _hibernateApi.delete(soi);
            }
        });


        startHibernateAtYard1111();

        ServiceOrder srvo1 = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey[0]);
        assertNotNull(srvo1);

        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_ITEM_REMOVED, srvo1));
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // delete a service type
                ItemServiceType srvcType = (ItemServiceType) _hibernateApi.load(ItemServiceType.class, srvcTypeGkey[0]);
                assertNotNull(srvcType);
                // Deleting UNIT_SEAL removes one of the two services on the first item and must
                // log SERVICE_REMOVED.
                _hibernateApi.delete(srvcType);
            }
        });

        startHibernateAtYard1111();
        ServiceOrder srvo2 = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey[0]);
        assertNotNull(srvo2);
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_SERVICE_REMOVED, srvo2));
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // delete a service type unit
                ItemServiceTypeUnit srvcTypeUnit = (ItemServiceTypeUnit) _hibernateApi.load(ItemServiceTypeUnit.class,
                        srvcTypeUnitGkey[1]);
                assertNotNull(srvcTypeUnit);
                // Removing the second unit's link must log EQ_REMOVED. After this, only the first
                // unit remains linked, to UNIT_PIN_ASSIGNED.
                _hibernateApi.delete(srvcTypeUnit);

            }
        });

        startHibernateAtYard1111();
        ServiceOrder srvo3 = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey[0]);
        assertNotNull(srvo3);
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_EQ_REMOVED, srvo3));
        endHibernate();
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // change a service order property
                ServiceOrder srvo = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey[0]);
                assertNotNull(srvo);
                // A plain property change on the order must log SERVICE_ORDER_PROPERTY_UPDATE.
                srvo.setSrvoNotes("unit testing");
            }
        });

        startHibernateAtYard1111();
        ServiceOrder srvo4 = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey[0]);
        assertNotNull(srvo4);
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_PROPERTY_UPDATE, srvo4));
        endHibernate();

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // change a service order item property
                ServiceOrderItem srvoi = (ServiceOrderItem) _hibernateApi.load(ServiceOrderItem.class, srvoiGkey[0]);
                assertNotNull(srvoi);
                // Changing the item quantity must log ITEM_PROPERTY_UPDATE, and the latest such
                // event must list SRVOI_QTY among its field changes.
                srvoi.setSrvoiQty(2L);
            }
        });

        EventManager em = (EventManager) Roastery.getBean("eventManager");

        startHibernateAtYard1111();
        ServiceOrder srvo5 = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey[0]);
        assertNotNull(srvo5);
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_ITEM_PROPERTY_UPDATE, srvo5));
        Event event = em.getMostRecentEventByType(EventType.resolveIEventType(EventEnum.SERVICE_ORDER_ITEM_PROPERTY_UPDATE),
                srvo5);
        verifyEvntHasFieldChange(event.getEvntFieldChanges(), OrdersField.SRVOI_QTY);
        endHibernate();

        // use a unit & event, and check for status changes
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                UnitFacilityVisit ufv = reloadUfv(ufvGkey[0]);
                assertNotNull(ufv);
                Unit unit = ufv.getUfvUnit();

                try {
                    // Recording UNIT_PIN_ASSIGNED on the first unit and applying it to the order
                    // is expected to produce both a unit-status change and an order-status change
                    // event.
                    IEvent evnt = sm.recordEvent(EventEnum.UNIT_PIN_ASSIGNED, null, null, null, unit, new FieldChanges());
                    getServiceOrderManager().updateServiceOrderStatus(evnt, srvoGkey[0], unit);
                } catch (BizViolation inBizViolation) {
                    failOnException("", inBizViolation);
                }
            }
        });

        startHibernateAtYard1111();
        ServiceOrder srvo6 = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey[0]);
        assertNotNull(srvo6);
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_UNIT_STATUS_CHANGED, srvo6));
        assertTrue(sm.hasEventTypeBeenRecorded(EventEnum.SERVICE_ORDER_STATUS_CHANGED, srvo6));
        // The latest unit-status event must carry the link status field, and the latest
        // order-status event the order status field.
        Event unitStatusEvent = em.getMostRecentEventByType(EventType.resolveIEventType(
                EventEnum.SERVICE_ORDER_UNIT_STATUS_CHANGED), srvo6);

        Set<EventFieldChange> unitStatusEventChanges = unitStatusEvent.getEvntFieldChanges();
        verifyEvntHasFieldChange(unitStatusEventChanges, OrdersField.ITMSRVTYPUNIT_STATUS);
        Event srvoStatusEvent = em.getMostRecentEventByType(EventType.resolveIEventType(
                EventEnum.SERVICE_ORDER_STATUS_CHANGED), srvo6);

        Set<EventFieldChange> srvoStatusEventChanges = srvoStatusEvent.getEvntFieldChanges();
        verifyEvntHasFieldChange(srvoStatusEventChanges, OrdersField.SRVO_STATUS);
        endHibernate();
    }

    /**
     * This test case tests the creation of service order using a BL.
     */
    public void testCreateServiceOrderThroughBillOfLading() {
        final String lineId = "SRVT";
        final String srvoNbr = "SERORDER3";
        final String ctrId = "FST1232811";
        final String ctrEvntTypId = "EVNTCTRBL";
        final String blNbr = "BL170941";

        // delete any units that match. Must delete any service order types that are on the units,
        // before we can delete the units.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {

                // Each lookup is null-checked because on a first run the visit, order, item, event
                // type or link may not exist yet; a missing visit ends cleanup early.
                UnitFacilityVisit ufv = reloadUfvById("FST1232811");
                if (ufv == null) {
                    return;
                }
                Unit unit = ufv.getUfvUnit();

                ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr("SERORDER3");
                ServiceOrderItem soi = null;
                if (srvo != null) {
                    soi = ServiceOrderItem.findServiceOrderItem(srvo, EquipType.findEquipType("4200"));
                }
                EventType eventType = EventType.findEventType("EVNTCTRBL");

                ItemServiceType ist = null;
                if (soi != null && eventType != null) {
                    ist = ItemServiceType.findItemServiceType(soi, eventType);
                }
                ItemServiceTypeUnit istu = null;
                if (ist != null && unit != null) {
                    istu = ItemServiceTypeUnit.findItemServiceTypeUnit(unit, ist);
                }
                if (istu != null) {
                    // The service link is deleted before the unit purge below, which works at
                    // complex level.
                    _hibernateApi.delete(istu, true);
                }

                purgeUnitsByEqId("FST1232811", getCpx11());
            }
        });

        // Create Unit
        startHibernateAtYard1111();
        UnitFacilityVisit ufv = null;
        try {
            // A yard visit is made for the container, and its unit is then given the test line as
            // operator.
            ufv = makeUfv("FST1232811", UfvTransitStateEnum.S40_YARD);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }
        ScopedBizUnit bizUnit = LineOperator.findOrCreateLineOperator("SRVT");
        Serializable lineGkey = bizUnit.getBzuGkey();

        Unit unit = null;
        if (ufv != null) {
            unit = ufv.getUfvUnit();
            unit.updateLineOperator(bizUnit);
        }
        assertNotNull("Unit is null", unit);

        // The session is restarted and the unit reloaded by id, so the BL below is built against
        // the unit read in the new session.
        endHibernate();
        startHibernateAtYard1111();

        unit = reloadUnitById("FST1232811");
        //BLUnitXRef set up
        bizUnit = ScopedBizUnit.hydrate(lineGkey);
        //store it in a final variable, so that it can be used in a different transaction.
        final BillOfLading bl = BillOfLading.findOrCreateBillOfLading(blNbr, bizUnit, unit.getUnitCategory(), ufv.getUfvObCv(), DataSourceEnum.TESTING);
        // The BL takes the line, the unit's category and the visit's outbound carrier visit; its
        // key is kept for the cleanup transaction.
        assertNotNull("BL is null", bl);
        final Serializable blGKey = bl.getPrimaryKey();

        //Updating it against the BL to get it hooked up in the BlGoodsBl.
        try {
            ufv.updateGoodsBl(bl.getBlNbr());
        } catch (BizViolation inBv) {
            failOnException("Update GoodsBl failed!", inBv);
        }

        // The cross-reference must exist and lead back through its goods to this same unit.
        BlGoodsBl blGoodsBl = BlGoodsBl.findBlGoodsBl(unit, bl);
        assertNotNull("Empty BlGoodsBL!", blGoodsBl);
        assertEquals("Units not same as expected!", unit, blGoodsBl.getBlgdsblGoodsBl().getGdsUnit());

        //Event Type
        EventType ctrEventType = EventType.findOrCreateEventType(ctrEvntTypId, "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);

        //Create ServiceOrder
        try {
            // Creates the order from the BL with a fixed number, the line as both billing party
            // and line, two null arguments and one event type gkey as the service to add.
            getServiceOrderManager().createServiceOrderThroughBillOfLading
                    (bl.getBlGkey(), srvoNbr, bizUnit, bizUnit, null,null, new Serializable[]{ctrEventType.getEvnttypeGkey()});
        } catch (BizViolation inBv) {
            failOnException("Service order creation failed!", inBv);
        }

        ServiceOrder so = ServiceOrder.findServiceOrderByNbr("SERORDER3");

        assertNotNull("Service Order was not created! ", so);
        // A freshly created order is expected in NEW status.
        assertEquals("Service Order created is not New ", ServiceOrderStatusEnum.NEW, so.getSrvoStatus());
        endHibernate();

        //Delete BillOfLading and GoodsBl xref also.
        final BillOfLading[] billOfLading = new BillOfLading[1];

        //put it in a different transaction.
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // The BL is detached from its units and then deleted in one transaction;
                // clearBLforUnits starts and ends its own session while doing so.
                if (blGKey != null) {
                    billOfLading[0] = (BillOfLading) HibernateApi.getInstance().load(BillOfLading.class, blGKey);
                    clearBLforUnits(billOfLading[0].getBlGkey());
                }
                _hibernateApi.delete(billOfLading[0]);
            }
        });

        // An error here is the refused delete, named by the key for a BL tied to service orders.
        if (mc.hasError()) {
            mc.containsMessage(CargoPropertyKeys.CANNOT_DELETE_BL_AS_IT_IS_ASSOCIATED_WITH_SERVICE_ORDERS);
        }
    }

    /**
     * This test case tests the creation of service order using a BL with empty service order number
     * when the facility preference for autogenerating service order number is turned on
     */
    public void testCreateServiceOrderThroughBillOfLadingAutoGenerate() {
        final String lineId = "SRVT";
        // Unique container and BL numbers, so reruns do not meet data left by earlier runs.
        final String ctrId = ArgoTestUtil.getUniqueId("FSTU", 8);
        final String ctrEvntTypId = "EVNTCTRBL";
        final String blNbr = ArgoTestUtil.getUniqueId("BL", 6);
        final Serializable[] lineGkey = new Serializable[1];

        // Create Unit
        final Serializable[] ufvGkey = new Serializable[1];

        try {
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // The yard visit and the line operator are created first; only their gkeys
                    // leave the transaction.
                    UnitFacilityVisit ufv = null;
                    try {
                        ufv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD);
                        assertNotNull(ufv);
                        ufvGkey[0] = ufv.getUfvGkey();
                    } catch (BizViolation inBv) {
                        failOnException("", inBv);
                    }
                    ScopedBizUnit bizUnit = LineOperator.findOrCreateLineOperator("SRVT");
                    lineGkey[0] = bizUnit.getBzuGkey();

                    Unit unit = null;
                    if (ufv != null) {
                        unit = ufv.getUfvUnit();
                        unit.updateLineOperator(bizUnit);
                    }
                    assertNotNull("Unit is null", unit);
                }
            });

            final Long[] serviceOrderNumber = new Long[1];

            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, "SERVICE_ORDER");
                }
            });
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // Predicted number: the SO sequence's next value, or 1 when no row exists yet.
                    DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
                            .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "SO"));
                    ArgoSequence argoSequence = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                    if (argoSequence != null) {
                        serviceOrderNumber[0] = argoSequence.getSeqNextValue();
                    } else {
                        serviceOrderNumber[0] = 1L;
                    }
                }
            });


            //BLUnitXRef set up
            final Serializable[] blGKey = new Serializable[2];
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    // Everything from BL creation to the order lookup runs in one yard
                    // transaction, rehydrating the visit and line from their gkeys.
                    UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey[0]);
                    Unit unit = reloadUnitById(ctrId);
                    ScopedBizUnit bizUnit = ScopedBizUnit.hydrate(lineGkey[0]);
                    final BillOfLading bl = BillOfLading.findOrCreateBillOfLading(blNbr, bizUnit, unit.getUnitCategory(), ufv.getUfvObCv(), DataSourceEnum.TESTING);
                    assertNotNull("BL is null", bl);
                    blGKey[0] = bl.getPrimaryKey();

                    //Updating it against the BL to get it hooked up in the BlGoodsBl.
                    try {
                        ufv.updateGoodsBl(bl.getBlNbr());
                    } catch (BizViolation inBv) {
                        failOnException("Update GoodsBl failed!", inBv);
                    }

                    BlGoodsBl blGoodsBl = BlGoodsBl.findBlGoodsBl(unit, bl);
                    assertNotNull("Empty BlGoodsBL!", blGoodsBl);
                    assertEquals("Units not same as expected!", unit, blGoodsBl.getBlgdsblGoodsBl().getGdsUnit());

                    //Event Type
                    EventType ctrEventType = EventType.findOrCreateEventType(ctrEvntTypId, "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);

                    //Create ServiceOrder
                    try {
                        // The number is passed as null, so the generator must supply it; the order
                        // is then found under the predicted number.
                        getServiceOrderManager().createServiceOrderThroughBillOfLading
                                (bl.getBlGkey(), null, bizUnit, bizUnit, null, null, new Serializable[]{ctrEventType.getEvnttypeGkey()});
                    } catch (BizViolation inBv) {
                        failOnException("Service order creation failed!", inBv);
                    }

                    // Looks the order up by the predicted number as a string, e.g. a next value of
                    // 12 means order "12".
                    ServiceOrder so = ServiceOrder.findServiceOrderByNbr(String.valueOf(serviceOrderNumber[0]));

                    assertNotNull("Service Order was not created! ", so);
                    assertEquals("Service Order created is not New ", ServiceOrderStatusEnum.NEW, so.getSrvoStatus());
                }
            });
        } finally {
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                }
            });
        }
    }


    /**
     * This test case tests the creation of service order using an Export Booking.
     */
    public void testCreateServiceOrderThroughExportBooking() {
        final String lineId = "SRVTBKN";
        final String srvoNbr = "SERORDBKN";
        final String ctrId = "FST3122811";
        final String ctrId2 = "FST3122812";
        final String ctrEvntTypId = "EVNTCTRBKN";
        final String bkgNbr = "BOOK170931";
        final String bkgCv = "SERBKNVV01";
        final String eqType = "2200";

        // delete any units that match. Must delete any service order types that are on the units,
        // before we can delete the units.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // The fixed order number and both containers are purged first, so the
                // find-or-create calls below build them fresh.
                purgeSrvoByNbr("SERORDBKN");
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeUnitsByEqId("FST3122811");
                purgeUnitsByEqId("FST3122812");
            }
        });

        // Create Unit
        startHibernateAtYard1111();
        UnitFacilityVisit ufv = null;
        UnitFacilityVisit ufv2 = null;
        ScopedBizUnit bizUnit = LineOperator.findOrCreateLineOperator("SRVTBKN");
        try {
            // Two export FCL units are preadvised for the same line, arriving by the generic truck
            // visit and leaving by the generic vessel visit.
            ufv = getMngr().findOrCreatePreadvisedUnit(getFcy111(), "FST3122811",
                    EquipType.findOrCreateEquipType("2200"), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bizUnit,
                    CarrierVisit.getGenericTruckVisit(getCpx11()), CarrierVisit.getGenericVesselVisit(getCpx11()), DataSourceEnum.TESTING, null);
            ufv2 = getMngr().findOrCreatePreadvisedUnit(getFcy111(), "FST3122812",
                    EquipType.findOrCreateEquipType("2200"), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bizUnit,
                    CarrierVisit.getGenericTruckVisit(getCpx11()), CarrierVisit.getGenericVesselVisit(getCpx11()), DataSourceEnum.TESTING, null);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }
        Unit unit = null;
        Unit unit2 = null;
        if (ufv != null) {
            unit = ufv.getUfvUnit();
            unit.updateLineOperator(bizUnit);
        }
        if (ufv2 != null) {
            unit2 = ufv2.getUfvUnit();
            unit2.updateLineOperator(bizUnit);
        }
        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull("Unit is null", unit);

        // Vessel visit for the booking, operated by the same line; the booking's load point is the
        // thread facility's routing point.
        CarrierVisit bkgVV = CarrierVisit.findOrCreateVesselVisit(getFcy111(), bkgCv);
        bkgVV.updateCvOperator(bizUnit);
        RoutingPoint bkgPol = ContextHelper.getThreadFacility().getFcyRoutingPoint();
        Booking bkg = null;
        try {
            bkg = Booking.findOrCreateBooking(bkgNbr, bizUnit, bkgVV, FreightKindEnum.FCL, bkgPol, getRoutingPoint1(), getRoutingPoint2());
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }
        EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
        // Booking item for five units of type 2200; both units are preadvised against it, so both
        // belong to the booking.
        EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
        try {
            eqboi.preadviseUnit(unit);
            eqboi.preadviseUnit(unit2);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }


        //Event Type
        EventType ctrEventType = EventType.findOrCreateEventType(ctrEvntTypId, "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);

        //Departure of Second Unit
        try {
            assertNotNull("Ufv2 was not created! ", ufv2);
            // The second unit is departed before the order is created, so it must be left out of
            // the order.
            ufv2.makeDeparted();
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }


        //Create ServiceOrder
        try {
            // Creates the order from the booking item gkey, with the line as billing party and
            // line, and one service type.
            getServiceOrderManager().createServiceOrderThroughExportBooking
                    (new Serializable[]{eqboi.getEqboiGkey()}, srvoNbr, bizUnit, bizUnit, null, null, new Serializable[]{ctrEventType.getEvnttypeGkey()});
        } catch (BizViolation inBv) {
            failOnException("Service order creation failed!", inBv);
        }

        ServiceOrder so = ServiceOrder.findServiceOrderByNbr("SERORDBKN");

        assertNotNull("Service Order was not created! ", so);
        assertEquals("Service Order created is not New ", ServiceOrderStatusEnum.NEW, so.getSrvoStatus());

        // Links are looked up by unit id within this order: the first must exist, the departed
        // second must have none.
        ItemServiceTypeUnit istUnit1 = ItemServiceTypeUnit.findItemServiceTypeUnit(unit.getUnitId(), so);
        ItemServiceTypeUnit istUnit2 = ItemServiceTypeUnit.findItemServiceTypeUnit(unit2.getUnitId(), so);

        assertNotNull(istUnit1);

        //Unit should be preadvised.
        UnitFacilityVisit ufvTest = istUnit1.getItmsrvtypunitUnit().getUfvForFacilityLiveOnly(fcy);
        assertNotNull(ufvTest);
        // Creating the order must not move the preadvised unit out of S20_INBOUND, and the linked
        // unit must be the first one.
        assertEquals(UfvTransitStateEnum.S20_INBOUND, ufvTest.getUfvTransitState());
        assertEquals(istUnit1.getItmsrvtypunitUnit().getUnitId(), unit.getUnitId());

        //Departed Unit should not be added.
        assertNull(istUnit2);


        endHibernate();
    }

    /**
     * This test case tests the creation of service order using an Export Booking with empty service order number
     * when the facility preference for autogenerating service order number is turned on
     */
    public void testCreateServiceOrderThroughExportBookingAutoGenerate() {

        final String lineId = "SRVTBKN";
        final String ctrId = ArgoTestUtil.getUniqueId("FSTU", 8);
        final String ctrEvntTypId = "EVNTCTRBKN";
        final String bkgNbr = ArgoTestUtil.getUniqueId("BOOK", 6);
        final String bkgCv = ArgoTestUtil.getUniqueId("SERB", 6);
        final String eqType = "2200";
        final Long[] serviceOrderNumber = new Long[1];

        try {

            // Auto-generation is on for plain service orders; the booking path must draw from the
            // same SO sequence.
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, "SERVICE_ORDER");
                }
            });

            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
                            .addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "SO"));
                    ArgoSequence argoSequence = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                    if (argoSequence != null) {
                        serviceOrderNumber[0] = argoSequence.getSeqNextValue();
                    } else {
                        serviceOrderNumber[0] = 1L;
                    }
                }
            });
            final Serializable[] equiItemGkey = new Serializable[1];
            final Serializable[] lineOprGkey = new Serializable[1];
            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    UnitFacilityVisit ufv = null;
                    ScopedBizUnit bizUnit = LineOperator.findOrCreateLineOperator("SRVTBKN");
                    try {
                        // One preadvised export unit, a booking on a unique vessel visit and a
                        // five-unit booking item it is preadvised against; only the item and line
                        // gkeys leave the transaction.
                        ufv = getMngr().findOrCreatePreadvisedUnit(getFcy111(), ctrId,
                                EquipType.findOrCreateEquipType("2200"), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bizUnit,
                                CarrierVisit.getGenericTruckVisit(getCpx11()), CarrierVisit.getGenericVesselVisit(getCpx11()), DataSourceEnum.TESTING, null);
                    } catch (BizViolation inBv) {
                        failOnException("", inBv);
                    }
                    Unit unit = null;
                    if (ufv != null) {
                        unit = ufv.getUfvUnit();
                        unit.updateLineOperator(bizUnit);
                    }
                    Facility fcy = ContextHelper.getThreadFacility();
                    assertNotNull("Unit is null", unit);

                    CarrierVisit bkgVV = CarrierVisit.findOrCreateVesselVisit(getFcy111(), bkgCv);
                    bkgVV.updateCvOperator(bizUnit);
                    RoutingPoint bkgPol = ContextHelper.getThreadFacility().getFcyRoutingPoint();
                    Booking bkg = null;
                    try {
                        bkg = Booking.findOrCreateBooking(bkgNbr, bizUnit, bkgVV, FreightKindEnum.FCL, bkgPol, getRoutingPoint1(), getRoutingPoint2());
                    } catch (BizViolation inBv) {
                        failOnException("", inBv);
                    }
                    EquipType eqtype = EquipType.findOrCreateEquipType(eqType);
                    EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg, Long.valueOf(5), eqtype);
                    try {
                        eqboi.preadviseUnit(unit);
                        equiItemGkey[0] = eqboi.getEqboiGkey();
                    } catch (BizViolation inBv) {
                        failOnException("", inBv);
                    }
                    lineOprGkey[0] = bizUnit.getBzuGkey();
                }
            });


            new PersistenceTemplate(getTestUserContextAtYrd1111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                //Event Type
                EventType ctrEventType = EventType.findOrCreateEventType(ctrEvntTypId, "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);
                ScopedBizUnit bizUnit = LineOperator.hydrate(lineOprGkey[0]);
                //Create ServiceOrder
                try {
                    // A null number with the booking item's gkey: the order must be created and
                    // found under the predicted number.
                    getServiceOrderManager().createServiceOrderThroughExportBooking
                            (new Serializable[]{equiItemGkey[0]}, null, bizUnit, bizUnit, null, null, new Serializable[]{ctrEventType.getEvnttypeGkey()});
                } catch (BizViolation inBv) {
                    failOnException("Service order creation failed!", inBv);
                }

                ServiceOrder so = ServiceOrder.findServiceOrderByNbr(String.valueOf(serviceOrderNumber[0]));

                assertNotNull("Service Order was not created! ", so);
                assertEquals("Service Order created is not New ", ServiceOrderStatusEnum.NEW, so.getSrvoStatus());
                }
            });

        } finally {
            new PersistenceTemplate(getTestUserContextAtFcy111()).throwIfError().invoke(new CarinaPersistenceCallback() {
                @Override
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                }
            });
        }
    }

    /**
     * This is to test through-srvo recordEvent.
     * It would test a happy scenario which should result in an event and also the SERVICE_ORDER_UNIT_STATUS_CHANGED event.
     * It would result in no status change in service order,
     * because item qty > one incoming event.
     */
    public void testRecordEventThroughServiceOrder() {
        startHibernateAtYard1111();
        final String srvonbr = "SRVO";
        final String lineid = "POPEYE";
        final String ctrId = "ABC90018";
        // Carries the link for the event: its gkey under SRVO_UNIT and the unit id under
        // ITMSRVTYPUNIT_ID, set once the link exists.
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        final String serviceId = "FUMIGATION";
        final String equipTypId = "2200";

        Unit unit = null;


        LOGGER.info("testRecordEventThroughServiceOrder - Started");
        try {
            Container eq1 = findOrCreateTestContainer(ctrId, "2200");
            unit = findOrCreatePreadvisedRoadUnit(eq1);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }

        //Create Event Type
        EventType serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
        // The type's id is the value handed to the delegate as the event type key.
        Serializable evntTypeGkey = serviceType.getEvnttypeId();

        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("POPEYE");
        //Service Order

        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(srvonbr, bp, null);
        final Serializable srvoGkey = srvo.getSrvoGkey();

        // SRVO Item Equip Type
        ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, EquipType.findOrCreateEquipTypeProxy("2200"), 2L);

        // Service Order Item -> Service Type
        ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType);

        // Item Service Type -> Unit
        ItemServiceTypeUnit istu = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit, ist);
        istuGkey.setFieldValue(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu.getItmsrvtypunitGkey());
        istuGkey.setFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID.getFieldId(), istu.getItmsrvtypunitUnit().getUnitId());
        // The session is closed before the delegate call, which runs its own request under the
        // yard user context.
        endHibernate();
        BizResponse rsp = OrdersDelegate.recordEventThroughServiceOrder(getTestUserContextAtYrd1111(), srvoGkey, istuGkey, evntTypeGkey, null, null, null);

        // assert
        assertTrueResponseSuccess("Unable to record service event with Service Order", rsp);
        ValueObject vao = rsp.getValueObject("Event");
        assertNotNull(vao);
        // The created event's key is used to read its order number back, showing the event is tied
        // to order SRVO.
        Serializable evntGkey = vao.getEntityPrimaryKey();
        // No much assertion, since service order status must not change
        startHibernateAtYard1111();
        
        assertEquals("Unable to Retrieve Service Order Nbr", "SRVO", getServiceOrderManager().getServiceOrderNbr(evntGkey));

        endHibernate();
    }



    /**
     * This is to test the Record Event through Service Order from Service Order Screen. This test to verify that with the user
     * entered Quantity and Quantity UOM( along with Event and Service Type UOM) are accounted fine with recording the Event Properly
     * <p/>
     * Test also asserts for changing a field effect like chaning unit Destination, where the event effect is set to updatable
     * <p/>
     * Test also asserts for the responsible party in the Event recorded through Service Order.
     */
    public void testNewRecordServiceEventUIWithUpdatedFields() {
        final String srvoNbr = "APL_SERVICE_ORDER_2";
        final String lineid = "POPEYE";
        final String ctrId = ArgoTestUtil.getUniqueId("APLU", 8);
        final String unitDestination = "MAPUTO";
        final String serviceId = "CHEMICAL_WASH";
        final String equipTypId = "2000";

        //Purging if already existing service order

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // Purges the fixed order number and, next, the unique container's units, each in
                // its own transaction.
                purgeSrvoByNbr("APL_SERVICE_ORDER_2");
            }
        });

        //Purging preadvised unit

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeUnitsByEqId(ctrId);
            }
        });

        startHibernateAtYard1111();
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        Map<MetafieldId, String> updateFields = new HashMap<MetafieldId, String>();
        Double quantity = new Double(2);
        ServiceQuantityUnitEnum qtyDesc = ServiceQuantityUnitEnum.HOURS;

        Container eq = null;
        Unit unit = null;
        try {
            Container eq1 = findOrCreateTestContainer(ctrId, "2000");
            unit = findOrCreatePreadvisedRoadUnit(eq1);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }

        //Create Event Type
        EventType serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
        // Billable, facility-service and notifiable flags are set and saved on the event type
        // before it is used.
        serviceType.setFieldValue(ServicesField.EVNTTYPE_IS_BILLABLE, Boolean.TRUE);
        serviceType.setFieldValue(ServicesField.EVNTTYPE_IS_FACILITY_SERVICE, Boolean.TRUE);
        serviceType.setFieldValue(ServicesField.EVNTTYPE_IS_NOTIFIABLE, Boolean.TRUE);
        HibernateApi.getInstance().save(serviceType);
        // An updatable effect on unitGoods.gdsDestination lets the destination passed among the
        // mutated fields be applied to the unit when the event is recorded.
        EventEffect eEffect = EventEffect.findOrCreateEventEffect("unitGoods.gdsDestination", serviceType);
        eEffect.setFieldValue(ServicesField.EVNTEFF_IS_UPDATABLE, Boolean.TRUE);
        HibernateApi.getInstance().save(eEffect);
        Serializable evntTypeGkey = serviceType.getEvnttypeId();

        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("POPEYE");
        //Service Order

        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(srvoNbr, bp, null);
        final Serializable srvoGkey = srvo.getSrvoGkey();

        // SRVO Item Equip Type
        ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, EquipType.findOrCreateEquipTypeProxy("2000"), 2L);

        // Service Order Item -> Service Type
        ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType);

        // Item Service Type -> Unit
        ItemServiceTypeUnit istu = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit, ist);
        istuGkey.setFieldValue(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu.getItmsrvtypunitGkey());
        istuGkey.setFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID.getFieldId(), istu.getItmsrvtypunitUnit().getUnitId());

        //Asserting the unit destination
        assertNotNull("Unit shouldn't be null", unit);
        // The destination starts empty, so a value after the event can only come from the mutated
        // fields.
        String unitDest = unit.getUnitGoods().getGdsDestination();
        assertNull("Destination should be null initially", unitDest);

        updateFields.put(UnitField.UNIT_GDS_DESTINATION, unitDestination);


        endHibernate();


        // Records the event through the order with quantity 2.0 in HOURS and the destination
        // change.
        BizResponse rsp = OrdersDelegate.recordEventThroughServiceOrder(getTestUserContextAtYrd1111(), srvoGkey, istuGkey, evntTypeGkey, quantity, qtyDesc, updateFields);
        assertTrueResponseSuccess("Unable to record service event with Service Order", rsp);
        ValueObject vao = rsp.getValueObject("Event");
        assertNotNull(vao);

        Serializable evntGkey = vao.getEntityPrimaryKey();

        startHibernateAtYard1111();
        assertEquals("Unable to Retrieve Service Order Nbr", "APL_SERVICE_ORDER_2",
                getServiceOrderManager().getServiceOrderNbr(evntGkey));

        UnitFinder uf = (UnitFinder) Roastery.getBean("unitFinder");
        Complex complex = ContextHelper.getThreadComplex();
        try {
            eq = findOrCreateTestContainer(ctrId, "2000");
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }
        // The active unit for the container is found again in a new session, to read the
        // destination as stored.
        Unit activeUnit = uf.findActiveUnit(complex, eq);
        // assert the unit creation and mapping
        assertNotNull("unit is not created ", activeUnit);        // unit id is same

        // assert for the change in unit destination
        assertEquals("The Units new Destination should be MAPUTO:", unitDestination, activeUnit.getUnitGoods().getGdsDestination());

        // assert for billing party and responsible party in the Event
        Event evnt = (Event) HibernateApi.getInstance().load(Event.class, evntGkey);
        // The event's responsible party must equal the order's billing party, and its quantity and
        // quantity unit must match what was passed in.
        assertEquals("The Billing Party in Service Order should be the Responsible Party in the Record Event:", srvo.getSrvoBillingParty(),
                evnt.getEvntResponsibleParty());
        // assert for the quantity and quantity UOM
        assertEquals("The Quantity should be 2 :", quantity, evnt.getEventQuantity());
        assertEquals("The Quantity unit should be Hours :", qtyDesc, evnt.getEventQuantityUnit());
        endHibernate();
    }


    /**
     * Reads the service order number auto-generation setting.
     */

    public void testtest() {
        // Only reads the setting inside a yard session; the value is not checked.
        startHibernateAtYard1111();
        getSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER);
        endHibernate();
    }

    /**
     * Test to check the service type added is valid for a service order
     */
    public void testServiceTypeValidation() {
        startHibernateAtYard1111();
        final String srvonbr = "TEST_SO_SERVICE1";
        final String lineid = "MAT";
        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("MAT");
        EventType evntType = EventType.findOrCreateEventType("CTR_CLEAN1", "Container Cleaning", LogicalEntityEnum.UNIT, null);
        // Item is created first, then the order cancelled, so the service type below is added to
        // an existing item of a cancelled order.
        ServiceOrder so = ServiceOrder.findOrCreateServiceOrder("TEST_SO_SERVICE1", bp, null);
        ServiceOrderItem soi = ServiceOrderItem.findOrCreateServiceOrderItem(so, EquipType.findOrCreateEquipType("2200"), 2L);
        so.setSrvoStatus(ServiceOrderStatusEnum.CANCELLED);
        Serializable soiGkey = soi.getSrvoiGkey();
        Serializable evntGkey = evntType.getEvnttypeGkey();
        endHibernate();
        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.ITMSRVTYP_EVENT_TYPE, evntGkey);
        fcs.setFieldChange(OrdersField.ITMSRVTYP_SERVICE_ORDER_ITEM, soiGkey);
        // The service type is created through the CRUD delegate from the event type and item
        // gkeys; the cancelled order must refuse it.
        BizResponse br = CrudDelegate.requestCreate(getTestUserContextAtYrd1111(), "ItemServiceType", null, fcs);
        assertTrue("Should not create service type to a cancelled service order",
                br.containsMessage(OrdersPropertyKeys.ERRKEY__SRVO_COMPLETED_OR_CANCELLED_CANNOT_ADD_SERVICE_TYPE));
    }

    /**
     * Test for checking the validations during adding the service type unit.
     */

    public void testServiceTypeUnit() {
        final String srvoNbr = "NEW-TEST-SO9";
        final String lineId = "TOL";
        final String ctrId = getUniqueId("GANP", 7);
        Container ctr = null;
        startHibernateAtYard1111();
        EquipType equipType2200 = EquipType.findOrCreateEquipType("2200");
        EquipType equipType4200 = EquipType.findOrCreateEquipType("4200");
        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator(lineId);
        EventType evntType = EventType.findOrCreateEventType("CTR_DENT", "Container Denting", LogicalEntityEnum.UNIT, null);
        ServiceOrder so = ServiceOrder.findOrCreateServiceOrder(srvoNbr, bp, bp);
        ServiceOrderItem soi = ServiceOrderItem.findOrCreateServiceOrderItem(so, equipType2200, 2L);
        ItemServiceType srvType = ItemServiceType.findOrCreateItemServiceType(soi, evntType);
        ServiceOrderManager srvOrdManager = (ServiceOrderManager) Roastery.getBean("serviceOrderManager");
        try {
            // Step one: no container with this id exists yet, so linking must fail with the
            // unknown-equipment key.
            srvOrdManager.createServiceTypeUnit(so, ctrId, srvType);
        } catch (BizViolation inBizViolation) {
            assertException(inBizViolation, InventoryPropertyKeys.EQ_ID_UNKOWN);
        }

        try {
            // Step two: the container now exists as type 4200 but has no unit, so the next attempt
            // must report no active or advised unit.
            ctr = Container.findOrCreateContainer(ctrId, "4200", DataSourceEnum.TESTING);
        } catch (BizViolation inBizViolation) {
            LOGGER.error("Stack Trace:: ", inBizViolation);
        }

        UnitFacilityVisit ufv = null;
        if (ctr != null) {
            try {
                srvOrdManager.createServiceTypeUnit(so, ctrId, srvType);
            } catch (BizViolation inBizViolation) {
                assertException(inBizViolation, InventoryPropertyKeys.NO_ACTIVE_ADVISED_UNIT_FOUND);
            }
            UnitManager unitManager = (UnitManager) Roastery.getBean("unitManager");
            CarrierVisit inBound = CarrierVisit.findOrCreateGenericCv(getCpx11(), LocTypeEnum.TRUCK);
            CarrierVisit outBound = CarrierVisit.findOrCreateGenericCv(getCpx11(), LocTypeEnum.VESSEL);
            try {
                // Step three: a containerized unit is created for it and rectified into the yard
                // as ACTIVE, recording UNIT_RECTIFY.
                ufv = unitManager.createContainerizedUnit("SRVO Unit", getFcy111(), inBound, outBound, ctr, null, null, bp);
                RectifyParms parms = new RectifyParms();
                parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
                parms.setUnitVisitState(UnitVisitStateEnum.ACTIVE);
                parms.setEventToRecord(EventEnum.UNIT_RECTIFY);
                parms.setEventNote("move to yard");
                ufv.rectify(parms);

            } catch (BizViolation inBizViolation) {
                LOGGER.error("Stack Trace:: ", inBizViolation);
            }

            try {
                // The unit now exists, but its 4200 equipment does not match the item's 2200 type,
                // so the equip-type-mismatch key is expected.
                srvOrdManager.createServiceTypeUnit(so, ctrId, srvType);
            } catch (BizViolation inBizViolation) {
                assertException(inBizViolation, OrdersPropertyKeys.ERRKEY__SRVOI_EQUIP_TYPE_DOESNOT_MATCH);
            }
            Equipment eq = ufv.getUfvUnit().getPrimaryEq();
            assert eq != null;
            // Step four: the equipment is upgraded to type 2200, after which linking is expected
            // to go through; a failure there is only logged.
            eq.upgradeEqType("2200", DataSourceEnum.USER_LCL);
            try {
                srvOrdManager.createServiceTypeUnit(so, ctrId, srvType);
            } catch (BizViolation inBizViolation) {
                LOGGER.error("Stack Trace:: ", inBizViolation);
            }
        }

        endHibernate();
    }


    /**
     * Test Service Order for preadvised unit
     */
    public void testCreateServiceOrderForPreadviseUnit() {

        final String bkgNbr = getUniqueId("BKG", 5);
        final String lineId = getUniqueId("MNS", 4);
        final String cvId = getUniqueId("JMP", 5);
        final String ctrId = ArgoTestUtil.getUniqueId("LNOU", 7);
        final String srvNbr = ArgoTestUtil.getUniqueId("SRVN", 3);

        // Create TEST CONTAINER WITH BOOKING
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // Vessel visit and booking are built for a unique line; the booking carries one
                // 2200 item for five units.
                CarrierVisit cv = createTestVesselVisit(cvId, lineId);
                try {
                    Booking booking = Booking.findOrCreateBooking(bkgNbr, cv.getCvOperator(), cv, FreightKindEnum.FCL,
                            cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
                    assertNotNull("Unable to create booking with BOOKING_NO " + bkgNbr, booking);
                    EquipType eqtype1 = EquipType.findOrCreateEquipType("2200");
                    EquipmentOrderItem.findOrCreateOrderItem(booking, 5L, eqtype1);

                    //Container with Active Visit
                    UnitFacilityVisit ufvAdvised1 = getMngr().findOrCreatePreadvisedUnit(getFcy111(), ctrId,
                            getBasic2200EquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, cv.getCvOperator(),
                            CarrierVisit.getGenericTruckVisit(getCpx11()), booking.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufvAdvised1.getUfvUnit();

                    // Preadvised with the truck inbound visit, the unit gets an S20_INBOUND
                    // facility visit and an ACTIVE unit.
                    assertEquals(UfvTransitStateEnum.S20_INBOUND, ufvAdvised1.getUfvTransitState());
                    assertEquals(UnitVisitStateEnum.ACTIVE, unit.getUnitVisitState());

                    //Container with no Visit
                    UnitFacilityVisit ufvAdvised2 = getMngr().findOrCreatePreadvisedUnit(getFcy111(), ctrId,
                            getBasic2200EquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, cv.getCvOperator(),
                            CarrierVisit.getGenericTrainVisit(getCpx11()), booking.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    // The same container preadvised with the train inbound visit yields a second,
                    // ADVISED unit in S10_ADVISED.
                    unit = ufvAdvised2.getUfvUnit();
                    assertEquals(UfvTransitStateEnum.S10_ADVISED, ufvAdvised2.getUfvTransitState());
                    assertEquals(UnitVisitStateEnum.ADVISED, unit.getUnitVisitState());

                } catch (BizViolation inBizViolation) {
                    LOGGER.error("Stack Trace:: ", inBizViolation);
                }
            }
        });

        // Create test Service Order
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ScopedBizUnit billingParty = LineOperator.findOrCreateLineOperator(lineId);
                EventType evntType = EventType.findOrCreateEventType("CTR_DENT", "Container Denting", LogicalEntityEnum.UNIT, null);
                ServiceOrder serviceOrder = ServiceOrder.findOrCreateServiceOrder(srvNbr, billingParty, billingParty);
                assertNotNull("Service Order was not created! ", serviceOrder);
                ServiceOrderItem srvordItem = ServiceOrderItem.findOrCreateServiceOrderItem(
                        serviceOrder, EquipType.findOrCreateEquipType("2200"), 2L);

                ItemServiceType srvType = ItemServiceType.findOrCreateItemServiceType(srvordItem, evntType);
                ServiceOrderManager srvOrdManager = (ServiceOrderManager) Roastery.getBean("serviceOrderManager");

                try {
                    // Any BizViolation raised when linking this container must carry the
                    // no-active-or-advised-unit key.
                    srvOrdManager.createServiceTypeUnit(serviceOrder, ctrId, srvType);
                } catch (BizViolation inBizViolation) {
                    assertException(inBizViolation, InventoryPropertyKeys.NO_ACTIVE_ADVISED_UNIT_FOUND);
                }

            }
        });

    }


    /**
     * this Test case is for Instances security without overlapping the visibility role.
     * it will deny any user other than admin to see the agent it is not configured in the role.
     */

    public void testServiceOrderInstanceSecurityBasedOnAgent()
    {
        String userId = ArgoTestUtil.getUniqueId("USR", 5);
        String lineId = ArgoTestUtil.getUniqueId("LNO", 5);
        String roleId = ArgoTestUtil.getUniqueId("ROLE", 5);
        String agentId = ArgoTestUtil.getUniqueId("AGT", 5);
        String srvoNbr = ArgoTestUtil.getUniqueId("SRVO", 4);

        final Serializable[] agentGkey = new Serializable[1];
        
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // The agent is created as a scoped business unit with the AGENT role; its gkey is
                // tied to the new user below.
                ScopedBizUnit agent = findOrCreateTestScopedBizUnit(agentId, BizRoleEnum.AGENT);
                // A Java assert is checked only when assertions are enabled with -ea, unlike
                // assertNotNull.
                assert agent != null;
                agentGkey[0] = agent.getBzuGkey();
            }
        });

        Serializable userGkey = createUser(userId,agentGkey[0]);

        // The role grants add, edit and delete on service orders only.
        IPrivilege[] serviceOrderPrivileges = new IPrivilege[]{ArgoPrivs.SERVICE_ORDER_ADD,
                                                               ArgoPrivs.SERVICE_ORDER_EDIT,
                                                               ArgoPrivs.SERVICE_ORDER_DELETE};
        Serializable roleGkey = createRole(roleId, serviceOrderPrivileges);
        assignUserToRole(userGkey,roleGkey);
        ScopedBizUnit billingParty = null;
        ServiceOrder so = null;

        // Authenticated context for the new user at the yard's scope coordinate; the session below
        // runs as that user.
        final UserContext uc = getAuthenticatedUserContext(userId, userId, getTestUserContextAtYrd1111().getScopeCoordinate());

        startHibernateWithUser(uc);

        // Query Agent
        DomainQuery dq = QueryUtils.createDomainQuery("Agent");
        // The agent query, run as this user, must return exactly one row: the user's own agent.
        List<Agent> agentList = (List<Agent>) _hibernateApi.findEntitiesByDomainQuery(dq);

        assertNotNull(agentList);
        assertEquals(1,agentList.size());
        assertEquals(agentId, agentList.get(0).getBzuId());
        billingParty = ScopedBizUnit.findScopedBizUnit(agentList.get(0).getBzuId(), BizRoleEnum.AGENT);

        // Service Order
        so = ServiceOrder.findOrCreateServiceOrder(srvoNbr, billingParty, null);
        // The order is created with that agent as billing party while working as the restricted
        // user.
        assertNotNull(so);
        endHibernate();
        startHibernateAtYard1111();
        // A new line operator is created in an ordinary yard session, outside what the restricted
        // user's role is set up to see.
        billingParty = LineOperator.findOrCreateLineOperator(lineId);
        endHibernate();
        // Modifies Service Order
        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.SRVO_BILLING_PARTY, billingParty);
        // Updating the order's billing party to that line, as the restricted user, must fail with
        // the not-visible key.
        BizResponse bizResponse  = CrudDelegate.requestUpdate(uc, "ServiceOrder", so.getPrimaryKey(), fcs);
        assertResponseFailed(bizResponse.getMessageCollector(), ArgoPropertyKeys.INSTANCE_SECURITY_NOT_VISIBLE);
        endHibernate();
    }

    /**
     * Finds or creates the role in its own yard transaction, uses the role id as name and
     * description, sets the creator and the thread's operator, and adds each given privilege, so
     * an empty array adds none; the gkey comes out through a one-element array.
     */
    @Override
    public Serializable createRole(final String inRoleId, final IPrivilege[] inArgoPrivs)
    {
        final Serializable[] roleGkey = new Serializable[1];
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {

                ArgoSecRole role = ArgoSecRole.findOrCreateSecRole(inRoleId);

                role.setRoleSecName(inRoleId);
                role.setRoleDescription(inRoleId);
                role.setRoleCreator("admin");

                role.setArgroleOperator(ContextHelper.getThreadOperator());

                for (IPrivilege inprivilege : inArgoPrivs) {
                    role.addPrivilege(inprivilege);

                }
                roleGkey[0] = role.getRoleGkey();
            }
        });
        return roleGkey[0];
    }

    /**
     * This is to test if Service Order can be deleted, when any service order item is present and does not refer to any unit
     */
    public void testValidateDeletion() {

        final String lineId = "POPEYE";
        final String srvoNbr = "SRVODEL124";
        // Assigned exactly once below, so it stays effectively final and the anonymous callback
        // can capture it.
        Long srvoGkey;
        startHibernateAtYard1111();
        LOGGER.info("testValidateDeletion - Started");

        purgeSrvoByNbr("SRVODEL124");
        endHibernate();

        startHibernateAtYard1111();
        // Service Order
        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("POPEYE");
        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("SRVODEL124", bp, bp);
        srvoGkey = srvo.getSrvoGkey();

        // Service Order Item
        ServiceOrderItem.findOrCreateServiceOrderItem(srvo, EquipType.findOrCreateEquipType("2200"), 2L);
        // One item of quantity 2, with no services or units, is the only thing attached to the
        // order before the delete.
        endHibernate();

        // Deletion of Service Order which has item(s)
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The delete runs in its own transaction, and its outcome is read from the
                // returned message collector: an error is expected, and no error fails the test.
                ServiceOrder so = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey);
                _hibernateApi.delete(so);
            }
        });
        if (mc.hasError()) {
            mc.containsMessage(OrdersPropertyKeys.ORD_CANNOT_DELETE_SERVICE_ORDER);
        } else {
            fail("Service Order shouldn't get deleted when item(s) referring to it, bizviolation expected");
        }
    }

    /**
     * This is to test Check whether service order is completed or status updated when update Qty for service order item.
     */
    public void testServiceOrderStausWhenUpdateServiceOrderItemQty() {
        final String srvoNbr = ArgoTestUtil.getUniqueId("LGKSRO", 4);
        final String lineid = "LGK";
        final String ctrNbr = ArgoTestUtil.getUniqueId("LGKU", 8);
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        final String serviceId = "FUMIGATION";
        final String equipTypId = "2200";
        Unit unit = null;
        ServiceOrder srvo = null;

        // Purge existing service order and preadvise units.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeSrvoByNbr(srvoNbr);
            }
        });
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeUnitsByEqId(ctrNbr);
            }
        });
        startHibernateAtYard1111();

        LOGGER.info("testRecordEventThroughServiceOrder - Started");

        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("LGK");

        //Preadvised unit
        try {
            Container eq1 = findOrCreateTestContainer(ctrNbr, "2200");
            // Unit preadvised with the line as operator, through the inventory test helper.
            unit = InventoryTestUtils.findOrCreatePreadvisedRoadUnit(eq1, bp);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }

        //Create Event Type
        EventType serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
        Serializable evntTypeGkey = serviceType.getEvnttypeId();


        //Service Order
        srvo = ServiceOrder.findOrCreateServiceOrder(srvoNbr, bp, null);
        // The order key and the link data are kept so the delegate call can run after the session
        // ends.
        final Serializable srvoGkey = srvo.getSrvoGkey();

        // SRVO Item Equip Type
        ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, EquipType.findOrCreateEquipTypeProxy("2200"), 0L);

        // Service Order Item -> Service Type
        ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType, 2L);

        // Item Service Type -> Unit Preadvised Unit
        ItemServiceTypeUnit istu = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit, ist);
        istuGkey.setFieldValue(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu.getItmsrvtypunitGkey());
        istuGkey.setFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID.getFieldId(), istu.getItmsrvtypunitUnit().getUnitId());
        endHibernate();

        // Record an event through Service.

        BizResponse rsp = OrdersDelegate.recordEventThroughServiceOrder(getTestUserContextAtYrd1111(), srvoGkey, istuGkey, evntTypeGkey, null, null, null);

        // assert
        assertTrueResponseSuccess("Unable to record service event with Service Order", rsp);
        // The delegate request must succeed and return the created event under "Event".
        ValueObject vao = rsp.getValueObject("Event");
        assertNotNull(vao);
        Serializable evntGkey = vao.getEntityPrimaryKey();
        startHibernateAtYard1111();

        // Assert Status of Service Order.
        assertEquals("Unable to Retrieve Service Order Nbr", srvoNbr, getServiceOrderManager().getServiceOrderNbr(evntGkey));
        srvo = ServiceOrder.findServiceOrderByNbr(srvoNbr);
        // Takes the first item and its first service type; this order has exactly one of each.
        Set items = srvo.getSrvoItems();
        assertNotNull(items);
        ServiceOrderItem serviceOrderItem = (ServiceOrderItem) items.iterator().next();
        Set types = serviceOrderItem.getItemServiceTypes();
        assertNotNull(types);
        ItemServiceType itemServiceType = (ItemServiceType) types.iterator().next();
        // Attach Object to hibernate session.
        itemServiceType.setFieldValue(OrdersField.ITMSRVTYP_QTY, 1);
        // The service quantity is lowered from 2 to 1 so the one recorded event covers it; update
        // and flush write the change before the session ends.
        HibernateApi.getInstance().update(itemServiceType);
        HibernateApi.getInstance().flush();
        endHibernate();
        
        startHibernateAtYard1111();
        srvo = ServiceOrder.findServiceOrderByNbr(srvoNbr);
        // A new session must see the order COMPLETED once the lowered quantity is met.
        assertEquals("The service Order status is not complete ", ServiceOrderStatusEnum.COMPLETED, srvo.getSrvoStatus());
        endHibernate();
    }

    /**
     * This test is to check the flexfields present on Record event screen are getting saved or not.
     * Test also asserts for changing a field effect like chaning unit Destination, where the event effect is set to updatable
     */
    public void testNewRecordServiceEventUIWithUpdatedFlexFields() {
        final String srvoNbr = "LGK_SERVICE_ORDER";
        final String lineid = "POPEYE";
        final String ctrId = "LGKU7163300";
        final String unitDestination = "MAPUTO";
        final String serviceId = "STRAIN_WASH";
        final String equipTypId = "2000";

        // Raw map of flex fields, keyed by metafield with FieldChange values, passed later as one
        // request parameter.
        Map eventFlexFields = new HashMap();

        String stringFlexfieldValue = "Test Flex Field";
        Double doubleFlexfieldValue = 100.0;
        LogicalEntityIdentifier serviceables = null;

        //Purging if already existing service order

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeSrvoByNbr("LGK_SERVICE_ORDER");
            }
        });

        //Purging preadvised unit

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                purgeUnitsByEqId("LGKU7163300");
            }
        });

        startHibernateAtYard1111();
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        Map<MetafieldId, String> updateFields = new HashMap<MetafieldId, String>();
        Double quantity = new Double(2);
        ServiceQuantityUnitEnum qtyDesc = ServiceQuantityUnitEnum.HOURS;

        EventType serviceType = null;
        Container eq = null;
        Unit unit = null;
        try {
            Container eq1 = findOrCreateTestContainer("LGKU7163300", "2000");
            unit = findOrCreatePreadvisedRoadUnit(eq1);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }

        //Create Event Type
        serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
        serviceType.setFieldValue(ServicesField.EVNTTYPE_IS_BILLABLE, Boolean.TRUE);
        serviceType.setFieldValue(ServicesField.EVNTTYPE_IS_FACILITY_SERVICE, Boolean.TRUE);
        serviceType.setFieldValue(ServicesField.EVNTTYPE_IS_NOTIFIABLE, Boolean.TRUE);
        // Same billable, facility-service and notifiable flags and updatable destination effect as
        // the non-flex test.
        HibernateApi.getInstance().save(serviceType);
        EventEffect eEffect = EventEffect.findOrCreateEventEffect("unitGoods.gdsDestination", serviceType);
        eEffect.setFieldValue(ServicesField.EVNTEFF_IS_UPDATABLE, Boolean.TRUE);
        HibernateApi.getInstance().save(eEffect);
        Serializable evntTypeGkey = serviceType.getEvnttypeId();

        ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("POPEYE");
        //Service Order

        ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder("LGK_SERVICE_ORDER", bp, null);
        final Serializable srvoGkey = srvo.getSrvoGkey();

        // SRVO Item Equip Type
        ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, EquipType.findOrCreateEquipTypeProxy("2000"), 2L);

        // Service Order Item -> Service Type
        ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType);

        // Item Service Type -> Unit
        ItemServiceTypeUnit istu = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit, ist);
        istuGkey.setFieldValue(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu.getItmsrvtypunitGkey());
        istuGkey.setFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID.getFieldId(), istu.getItmsrvtypunitUnit().getUnitId());

        //Asserting the unit destination
        assertNotNull("Unit shouldn't be null", unit);
        String unitDest = unit.getUnitGoods().getGdsDestination();
        assertNull("Destination should be null initially", unitDest);

        updateFields.put(UnitField.UNIT_GDS_DESTINATION, unitDestination);
        // One string and one double flex value, each wrapped in a FieldChange under its own
        // metafield.
        eventFlexFields.put(ServicesField.EVNT_FLEX_STRING05, new FieldChange(ServicesField.EVNT_FLEX_STRING05, stringFlexfieldValue));
        eventFlexFields.put(ServicesField.EVNT_FLEX_DOUBLE05, new FieldChange(ServicesField.EVNT_FLEX_DOUBLE05, doubleFlexfieldValue));

        //Record event with flex fields
        serviceables = new LogicalEntityIdentifier(unit.getUnitGkey(), LogicalEntityEnum.UNIT);
        endHibernate();
        // Creating event fereshly to assign flex values
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        // The record-event request is built by hand so flex fields can be passed, which the
        // recordEventThroughServiceOrder calls elsewhere here do not take.
        req.setParameter(ServicesField.EVNTTYPE_GKEY.getFieldId(), evntTypeGkey);
        req.setParameter(OrdersField.SRVO_GKEY.getFieldId(), srvoGkey);
        req.setParameter(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu.getItmsrvtypunitGkey());
        req.setParameter(ArgoBizMetafield.EVENT_TYPE_ID.getFieldId(), evntTypeGkey);
        // The unit is named as the only serviceable entity, via the identifier built while the
        // unit was still loaded.
        req.setParameter(ArgoBizMetafield.SERVICEABLES.getFieldId(), new LogicalEntityIdentifier[]{serviceables});
        // The casts select the Serializable parameter form; HashMap implements Serializable, so
        // they succeed at run time.
        req.setParameter(ArgoBizMetafield.EVENT_MUTATED_FIELDS.getFieldId(), (Serializable) updateFields);
        // The order gkey is also given under the order-number parameter.
        req.setParameter(ArgoBizMetafield.SRV_ORDR_NBR.getFieldId(), srvoGkey);
        req.setParameter(ArgoBizMetafield.EVENT_RESPONSIBLE_PARTY.getFieldId(), bp.getBzuGkey());
        req.setParameter(ArgoBizMetafield.EVENT_NOTE.getFieldId(), "Test Note");
        req.setParameter(ArgoBizMetafield.EVENT_EXTRA_FIELDS.getFieldId(), (Serializable) null);
        req.setParameter(ArgoBizMetafield.EVENT_FLEX_FIELDS.getFieldId(), (Serializable) eventFlexFields);


        // argRecordEvent is the named request the delegate runs with these parameters.
        BizResponse response = CrudDelegate.executeBizRequest(req, "argRecordEvent");
        assertTrueResponseSuccess("Unable to record service event with Service Order", response);

        startHibernateAtYard1111();

        UnitFinder uf = (UnitFinder) Roastery.getBean("unitFinder");
        Complex complex = ContextHelper.getThreadComplex();
        try {
            eq = findOrCreateTestContainer("LGKU7163300", "2000");
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }
        Unit activeUnit = uf.findActiveUnit(complex, eq);
        // assert the unit creation and mapping
        assertNotNull("unit is not created ", activeUnit);        // unit id is same
        ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
        EventManager em = (EventManager) Roastery.getBean("eventManager");
        final ServiceOrder serviceOrder = (ServiceOrder) _hibernateApi.load(ServiceOrder.class, srvoGkey);
        assertNotNull(serviceOrder);

        // The unit's latest event of this service type must list the string flex field as changed
        // and hold both flex values exactly as sent.
        Event unitServiceOrderEvent = em.getMostRecentEventByType(serviceType, activeUnit);
        Set<EventFieldChange> unitStatusEventChanges = unitServiceOrderEvent.getEvntFieldChanges();
        verifyEvntHasFieldChange(unitStatusEventChanges, ServicesField.EVNT_FLEX_STRING05);
        assertEquals("Flex field string is not matched ", stringFlexfieldValue, unitServiceOrderEvent.getEvntFlexString05());
        assertEquals("Flex field Double is not matched ", doubleFlexfieldValue, unitServiceOrderEvent.getEvntFlexDouble05());
        endHibernate();
    }

    /**
     * Creates a service order from the unit screen for an advised unit visit and checks that the advised unit is attached.
     */
    public void testCreateServiceOrderForAdvisedUfvFromUnitScreen() {
        final String bkgNbr = getUniqueId("LBKG", 4);
        final String lineId = "LGK";
        final String cvId = getUniqueId("LVV", 5);
        final String ctrId = ArgoTestUtil.getUniqueId("SROU", 7);
        final String srvNbr = ArgoTestUtil.getUniqueId("SRVN", 3);

        // Create TEST CONTAINER WITH BOOKING
        final Serializable[] activeUfvGkey = new Serializable[1];
        final Serializable[] adviseUfvGkey = new Serializable[1];
        // The same container is preadvised twice below: first with a truck inbound visit, then
        // with a train inbound visit.
        final String testEvt = "TST_LGK_EVT";
        ScopedBizUnit billingParty = null;
        EventType testEvntTyp = null;
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                CarrierVisit cv = createTestVesselVisit(cvId, "LGK");
                try {
                    Booking booking = Booking.findOrCreateBooking(bkgNbr, cv.getCvOperator(), cv, FreightKindEnum.FCL,
                            cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
                    assertNotNull("Unable to create booking with BOOKING_NO " + bkgNbr, booking);
                    EquipType eqtype1 = EquipType.findOrCreateEquipType("2200");
                    EquipmentOrderItem.findOrCreateOrderItem(booking, 5L, eqtype1);

                    //Container with Active Visit
                    UnitFacilityVisit ufvAdvised1 = getMngr().findOrCreatePreadvisedUnit(getFcy111(), ctrId,
                            getBasic2200EquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, cv.getCvOperator(),
                            CarrierVisit.getGenericTruckVisit(getCpx11()), booking.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    Unit unit = ufvAdvised1.getUfvUnit();
                    // Gkey of the ACTIVE visit, kept only to prove it differs from the advised
                    // one.
                    activeUfvGkey[0] = ufvAdvised1.getPrimaryKey();
                    assertEquals(UfvTransitStateEnum.S20_INBOUND, ufvAdvised1.getUfvTransitState());
                    assertEquals(UnitVisitStateEnum.ACTIVE, unit.getUnitVisitState());

                    //Container with no Visit
                    UnitFacilityVisit ufvAdvised2 = getMngr().findOrCreatePreadvisedUnit(getFcy111(), ctrId,
                            getBasic2200EquipType(), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, cv.getCvOperator(),
                            CarrierVisit.getGenericTrainVisit(getCpx11()), booking.getEqoVesselVisit(), DataSourceEnum.TESTING, null);
                    unit = ufvAdvised2.getUfvUnit();
                    // Gkey of the ADVISED visit, the one the service order is later created for.
                    adviseUfvGkey[0] = ufvAdvised2.getPrimaryKey();
                    assertEquals(UfvTransitStateEnum.S10_ADVISED, ufvAdvised2.getUfvTransitState());
                    assertEquals(UnitVisitStateEnum.ADVISED, unit.getUnitVisitState());

                    // The two visits must be distinct, or the check on the attached unit would
                    // prove nothing.
                    assertFalse(adviseUfvGkey[0].equals(activeUfvGkey[0]));
                } catch (BizViolation inBizViolation) {
                    LOGGER.error("Stack Trace:: ", inBizViolation);
                }
            }
        });

        // Create test Service Order
        startHibernateAtYard1111();
        billingParty = LineOperator.findOrCreateLineOperator("LGK");
        testEvntTyp = EventType.findOrCreateEventType("TST_LGK_EVT", "ServiceOrderSaTestSuite: TEST EVENT CREATED ", LogicalEntityEnum.UNIT, null);
        endHibernate();
        FieldChanges changes = new FieldChanges();
        // The field changes target the advised visit by primary key and carry the order number,
        // the billing party key and one event type.
        changes.setFieldChange(MetafieldId.PRIMARY_KEY, adviseUfvGkey[0]);
        changes.setFieldChange(OrdersGuiMetafield.SRVO_NBR, srvNbr);
        changes.setFieldChange(OrdersGuiMetafield.SRVO_BILLING_PARTY, billingParty.getPrimaryKey());
        changes.setFieldChange(InventoryBizMetafield.UNIT_EVNT_TYPE_ARRAY, new Serializable[]{testEvntTyp.getPrimaryKey()});
        // CrudOperation on entity Unit with the advised visit key; the request also names that
        // visit under UfvGkeys.
        CrudOperation crud = new CrudOperation(null, 2, "Unit", changes, new Serializable[]{adviseUfvGkey});
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.setParameter("UfvGkeys", new Serializable[]{adviseUfvGkey[0]});
        request.addCrudOperation(crud);
        // invCreateServiceOrderForActiveUnits is the named request run with this operation.
        BizResponse response = CrudDelegate.executeBizRequest(request, "invCreateServiceOrderForActiveUnits");
        assertTrueResponseSuccess("Create service order is failed!", response);

        // Validate SO
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr(srvNbr);
                assertNotNull(srvo);
                Set items = srvo.getSrvoItems();
                assertNotNull(items);
                ServiceOrderItem serviceOrderItem = (ServiceOrderItem) items.iterator().next();
                Set<ItemServiceType> istSet = serviceOrderItem.getItemServiceTypes();
                // Every service type's first linked unit must be ADVISED, showing the order took
                // the advised visit's unit rather than the active one.
                for (Object itmsrvtyp : istSet) {
                    ItemServiceType ist = (ItemServiceType) itmsrvtyp;
                    Set<ItemServiceTypeUnit> istus = ist.getItemServiceTypeUnits();
                    ItemServiceTypeUnit istu = (ItemServiceTypeUnit) istus.iterator().next();
                    Unit unit = istu.getItmsrvtypunitUnit();
                    assertNotNull(unit);
                    assertEquals(" The attached unit is not advised ", UnitVisitStateEnum.ADVISED, unit.getUnitVisitState());
                }
            }
        });
    }

    /*
     * Deletion of service order associated with booking is not allowed
     */
    public void testValidateServiceOrderAssociatedWithBooking() {

        final String lineId = "MAT";
        // Unique ids for the order, both containers, the event type, the booking and its vessel
        // visit, so reruns do not clash.
        final String srvoNbr = ArgoTestUtil.getUniqueId("SRVO");
        final String ctrId = ArgoTestUtil.getUniqueId("SOSU"); // Container for Service Order
        final String ctrId2 = ArgoTestUtil.getUniqueId("STSU");// Container for service transaction/testing purpose
        final String ctrEvntTypId = ArgoTestUtil.getUniqueId("SRVN");//Service Event type
        final String bkgNbr = ArgoTestUtil.getUniqueId("SBKG");// booking nbr
        final String bkgCv = ArgoTestUtil.getUniqueId("SVV", 5); // booking vessel visit

        // Create Unit
        startHibernateAtYard1111();
        UnitFacilityVisit ufv = null;
        UnitFacilityVisit ufv2 = null;
        ScopedBizUnit bizUnit = LineOperator.findOrCreateLineOperator("MAT");
        try {
            // Two preadvised export units for the line, as in the booking test; the second is
            // departed before the order is made.
            ufv = getMngr().findOrCreatePreadvisedUnit(getFcy111(), ctrId,
                    EquipType.findOrCreateEquipType("2200"), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bizUnit,
                    CarrierVisit.getGenericTruckVisit(getCpx11()), CarrierVisit.getGenericVesselVisit(getCpx11()), DataSourceEnum.TESTING, null);
            ufv2 = getMngr().findOrCreatePreadvisedUnit(getFcy111(), ctrId2,
                    EquipType.findOrCreateEquipType("2200"), UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, bizUnit,
                    CarrierVisit.getGenericTruckVisit(getCpx11()), CarrierVisit.getGenericVesselVisit(getCpx11()), DataSourceEnum.TESTING, null);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }
        Unit unit = null;
        Unit unit2 = null;
        if (ufv != null) {
            unit = ufv.getUfvUnit();
            unit.updateLineOperator(bizUnit);
        }
        if (ufv2 != null) {
            unit2 = ufv2.getUfvUnit();
            unit2.updateLineOperator(bizUnit);
        }
        assertNotNull("Unit is null", unit);

        CarrierVisit bkgVV = CarrierVisit.findOrCreateVesselVisit(getFcy111(), bkgCv);
        bkgVV.updateCvOperator(bizUnit);
        RoutingPoint bkgPol = getFcy111().getFcyRoutingPoint();
        final Booking[] bkg = new Booking[1];
        try {
            bkg[0] = Booking.findOrCreateBooking(bkgNbr, bizUnit, bkgVV, FreightKindEnum.FCL, bkgPol, getRoutingPoint1(), getRoutingPoint2());
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }
        EquipType eqtype = EquipType.findOrCreateEquipType("2200");
        // Booking item for five 2200 units, against which both units are preadvised.
        EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(bkg[0], Long.valueOf(5), eqtype);
        try {
            eqboi.preadviseUnit(unit);
            eqboi.preadviseUnit(unit2);
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }

        //Event Type
        EventType ctrEventType = EventType.findOrCreateEventType(ctrEvntTypId, "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);

        //Departure of Second Unit
        try {
            assertNotNull("Ufv2 was not created! ", ufv2);
            ufv2.makeDeparted();
        } catch (BizViolation inBv) {
            failOnException("", inBv);
        }


        //Creating  ServiceOrder for unit(1st)
        try {
            // The order is created from the booking item, so the booking now has a service order
            // tied to it.
            getServiceOrderManager().createServiceOrderThroughExportBooking
                    (new Serializable[]{eqboi.getEqboiGkey()}, srvoNbr, bizUnit, bizUnit, null, null, new Serializable[]{ctrEventType.getEvnttypeGkey()});
        } catch (BizViolation inBv) {
            failOnException("Service order creation failed!", inBv);
        }
        endHibernate();

        // Deleting a booking that a service order was created from is expected to be refused; the
        // error is read from the collector, and no error fails the test.
        MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                ServiceOrder so = ServiceOrder.findServiceOrderByNbr(srvoNbr);
                assertNotNull("Service Order was not created! ", so);
                _hibernateApi.delete(bkg[0]);/*This should fail with error message InventoryPropertyKeys.CANNOT_DELETE_ORDER_ASSOCIATED_WITH_SERVICE_ORDERS*/

            }
        });
        if (mc.hasError()) {
            mc.containsMessage(InventoryPropertyKeys.CANNOT_DELETE_ORDER_ASSOCIATED_WITH_SERVICE_ORDERS);

        } else {
            fail("Booking deleted without exception");
        }
    }

    /*
    * This is to test status of service order on updating Qty of Item service type, when service order has more than one service order item.
    *
    * The Service Order status should not be updated if the service which has been added is not completed.
    *
    * The Service Order status should be updated if and only if there is only one service of a particular Type and all the service units
    *  for that service are marked as Completed. If an item exists which has multiple services then, all the services on the
    *  service units must be marked completed.This shall be triggered by the adhoc changes of the Item Service Type and qty
    *
    * As per the above two requirements, Service Order should not be completed unless whole service with all quantity is completed.
    */
    public void testStatusUpdateServiceOrderStatusWhenUpdateQty() {

        final String lineId = "POPEYE";
        final String srvoNbr = "LGKO204451";
        final String ctrId = "LGKU0204451";
        final String ctrEventTypeId = "LGKSRO";

        final ServiceOrder[] srvo = new ServiceOrder[1];
        final ItemServiceTypeUnit[] itmSrvcTypUnit = new ItemServiceTypeUnit[1];
        final Unit[] unit = new Unit[1];
        // Keys and entities are carried between lambdas through one-element arrays, since lambdas
        // capture only effectively final locals.
        final Long[] ctrEventType = new Long[1];
        final IEvent[] evnt = new IEvent[1];
        final Serializable[] sroGkey = new Serializable[1];
        final Serializable[] sroItemGkey = new Serializable[1];
        final Serializable[] istyGkey = new Serializable[1];

        // invokeRunnable runs the lambda in a yard transaction, and throwIfError is called on what
        // it returns.
        sessionForYard1111().invokeRunnable(() -> {
            LOGGER.info("testStatusUpdateForItemServiceUnit - Started");
            purgeSrvoByNbr("LGKO204451");
            purgeUnitsByEqId("LGKU0204451");
        }).throwIfError();

        //Create Dummy Event Type
        sessionForYard1111().invokeRunnable(() -> {

            EventType eventType = EventType.findOrCreateEventType(ctrEventTypeId, "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);
            ctrEventType[0] = eventType.getEvnttypeGkey();

            Container eq1 = null;
            try {
                eq1 = findOrCreateTestContainer(ctrId, "2000");
            } catch (BizViolation inBv) {
                failOnException("", inBv);
            }

            try {
                unit[0] = findOrCreatePreadvisedRoadUnit(eq1);
            } catch (BizViolation inBv) {
                failOnException("", inBv);
            }

            ScopedBizUnit lineOp = LineOperator.findOrCreateLineOperator("POPEYE");

            // Service Order
            srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
            if (srvo[0] != null) {
                srvo[0].setSrvoStatus(ServiceOrderStatusEnum.NEW);
            } else {
                srvo[0] = ServiceOrder.findOrCreateServiceOrder(srvoNbr, lineOp, null);
            }

            Equipment eq = null;
            if (unit[0] != null) {
                eq = unit[0].getPrimaryEq();
            }
            if (eq == null) {
                // A return here ends only this runnable, not the test method.
                return;
            }
            // Item and service both ask for quantity 2, while only one event is recorded below.
            ServiceOrderItem soi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo[0], eq.getEqEquipType(), 2L);
            assertNotNull(soi);
            sroItemGkey[0] = soi.getSrvoiGkey();

            ItemServiceType itmSrvcTyp = ItemServiceType.findOrCreateItemServiceType(soi, eventType, 2L);
            istyGkey[0] = itmSrvcTyp.getPrimaryKey();
            itmSrvcTypUnit[0] = ItemServiceTypeUnit.findItemServiceTypeUnit(unit[0], itmSrvcTyp);
            if (itmSrvcTypUnit[0] != null) {
                itmSrvcTypUnit[0].setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.NEW);
            } else {
                itmSrvcTypUnit[0] = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit[0], itmSrvcTyp);
            }
            assertNotNull(itmSrvcTypUnit[0]);
            assertNotNull(srvo[0]);
            sroGkey[0] = srvo[0].getPrimaryKey();
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {

            ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
            Map<MetafieldId, String> updateFields = new HashMap<MetafieldId, String>();
            updateFields.put(UnitField.UNIT_BAD_NBR, "XXYYZZ");
            // The event type is rehydrated from its gkey inside this transaction before the event
            // is recorded.
            evnt[0] = sm.recordEvent(EventType.hydrate(ctrEventType[0]), null, null, null, unit[0], updateFields);
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            try {
                getServiceOrderManager().updateServiceOrderStatus(evnt[0], srvo[0].getSrvoGkey(), unit[0]);
            } catch (BizViolation inBv) {
                failOnException("", inBv);
            }
        }).throwIfError();

        // Srvo partially completed/ Status of Item Service Type Unit is  completed
        sessionForYard1111().invokeRunnable(() -> {
            ServiceOrder sro = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, sroGkey[0]);
            assertNotNull(sro);
            ServiceOrderItem serviceOrderItem = (ServiceOrderItem) HibernateApi.getInstance().load(ServiceOrderItem.class, sroItemGkey[0]);
            assertNotNull(serviceOrderItem);
            // With one event against quantity 2, both the order and the item must be INPROGRESS
            // rather than COMPLETED.
            assertEquals("Service Order status is completed ", ServiceOrderStatusEnum.INPROGRESS, sro.getSrvoStatus());
            assertEquals("Service Order Item  is not completed ", ServiceTypeStatusEnum.INPROGRESS, serviceOrderItem.getSrvoiStatus());

        }).throwIfError();

        //updating Qty of service type  has made Service Type Unit completed, once it has been completed, Service Order must get completed.
        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        FieldChanges fcs = new FieldChanges();
        fcs.setFieldChange(OrdersField.ITMSRVTYP_QTY, Integer.valueOf(1));
        // The lowered service quantity of 1 is sent as a CrudOperation on ItemServiceType, keyed
        // by its primary key, and run through processCrud.
        CrudOperation crudOperation = new CrudOperation(null, 2, "ItemServiceType", fcs, istyGkey);
        request.addCrudOperation(crudOperation);
        BizResponse response = CrudDelegate.executeBizRequest(request, "processCrud");
        assertTrueResponseSuccess(response);


        // Srvo Completed / Status of Item Service Type Unit is  completed
        sessionForYard1111().invokeRunnable(() -> {

            ServiceOrder sro = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, sroGkey[0]);
            assertNotNull(sro);
            ServiceOrderItem serviceOrderItem = (ServiceOrderItem) HibernateApi.getInstance().load(ServiceOrderItem.class, sroItemGkey[0]);
            assertNotNull(serviceOrderItem);
            // One event against quantity 1 now covers the service, so the order and the item must
            // both be COMPLETED.
            assertEquals("Service Order status is completed ", ServiceOrderStatusEnum.COMPLETED, sro.getSrvoStatus());
            assertEquals("Item Service Type Unit is not completed ", ServiceTypeStatusEnum.COMPLETED, serviceOrderItem.getSrvoiStatus());

        }).throwIfError();

    }

    /*
    * This is to test status of service order, on deleting service order item, when service order has more than one service order item.
    *
    * The Service Order status is updated to
    * Partially Completed when atleast one item exists and
    * if all the services of an item have been completed and
    * if not all the items have all their services completed
    */
    public void testStatusUpdateServiceOrderStatusWhenDeleteItems() {

        final String lineId = "POPEYE";
        final String srvoNbr = "LGVO204451";
        final String ctrId = "LGKU1204451";
        final String ctrEventTypeId = "LGVSRO";

        final ServiceOrder[] srvo = new ServiceOrder[1];
        final ItemServiceTypeUnit[] itmSrvcTypUnit = new ItemServiceTypeUnit[1];
        final Unit[] unit = new Unit[1];
        final Long[] ctrEventType = new Long[1];
        final IEvent[] evnt = new IEvent[1];
        final Serializable[] sroGkey = new Serializable[1];
        // Two slots, one per item: the first item gets the service and the unit, the second stays
        // empty and is deleted later.
        final Serializable[] sroItemGkey = new Serializable[2];
        final Serializable[] istyGkey = new Serializable[1];
        final EquipType[] equipTypes4200 = new EquipType[1];

        sessionForYard1111().invokeRunnable(() -> {
            LOGGER.info("testStatusUpdateForItemServiceUnit - Started");
            purgeSrvoByNbr("LGVO204451");
            purgeUnitsByEqId("LGKU1204451");
        }).throwIfError();

        //Create Dummy Event Type
        sessionForYard1111().invokeRunnable(() -> {

            EventType eventType = EventType.findOrCreateEventType(ctrEventTypeId, "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);
            ctrEventType[0] = eventType.getEvnttypeGkey();

            Container eq1 = null;
            try {
                equipTypes4200[0] = EquipType.findOrCreateEquipType("4200");
                eq1 = findOrCreateTestContainer(ctrId, "2000");
            } catch (BizViolation inBv) {
                failOnException("", inBv);
            }

            try {
                unit[0] = findOrCreatePreadvisedRoadUnit(eq1);
            } catch (BizViolation inBv) {
                failOnException("", inBv);
            }

            ScopedBizUnit lineOp = LineOperator.findOrCreateLineOperator("POPEYE");

            // Service Order
            srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
            if (srvo[0] != null) {
                srvo[0].setSrvoStatus(ServiceOrderStatusEnum.NEW);
            } else {
                srvo[0] = ServiceOrder.findOrCreateServiceOrder(srvoNbr, lineOp, null);
            }

            Equipment eq = null;
            if (unit[0] != null) {
                eq = unit[0].getPrimaryEq();
            }
            if (eq == null) {
                return;
            }
            // First item for the unit's equip type, second for type 4200, both quantity 1.
            ServiceOrderItem soi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo[0], eq.getEqEquipType(), 1L);
            assertNotNull(soi);
            sroItemGkey[0] = soi.getSrvoiGkey();
            ServiceOrderItem soi1 = ServiceOrderItem.findOrCreateServiceOrderItem(srvo[0], equipTypes4200[0], 1L);
            assertNotNull(soi1);
            sroItemGkey[1] = soi1.getSrvoiGkey();

            // Service of quantity 1 on the first item only, linked to the unit below.
            ItemServiceType itmSrvcTyp = ItemServiceType.findOrCreateItemServiceType(soi, eventType, 1L);
            istyGkey[0] = itmSrvcTyp.getPrimaryKey();
            itmSrvcTypUnit[0] = ItemServiceTypeUnit.findItemServiceTypeUnit(unit[0], itmSrvcTyp);
            if (itmSrvcTypUnit[0] != null) {
                itmSrvcTypUnit[0].setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.NEW);
            } else {
                itmSrvcTypUnit[0] = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit[0], itmSrvcTyp);
            }
            assertNotNull(itmSrvcTypUnit[0]);
            assertNotNull(srvo[0]);
            sroGkey[0] = srvo[0].getPrimaryKey();
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {

            ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
            Map<MetafieldId, String> updateFields = new HashMap<MetafieldId, String>();
            updateFields.put(UnitField.UNIT_BAD_NBR, "XXYYZZ");
            evnt[0] = sm.recordEvent(EventType.hydrate(ctrEventType[0]), null, null, null, unit[0], updateFields);
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            try {
                getServiceOrderManager().updateServiceOrderStatus(evnt[0], srvo[0].getSrvoGkey(), unit[0]);
            } catch (BizViolation inBv) {
                failOnException("", inBv);
            }
        }).throwIfError();
        // Srvo partially completed/ Status of Item Service Type Unit is  completed
        sessionForYard1111().invokeRunnable(() -> {
            ServiceOrder sro = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, sroGkey[0]);
            assertNotNull(sro);
            ServiceOrderItem serviceOrderItem = (ServiceOrderItem) HibernateApi.getInstance().load(ServiceOrderItem.class, sroItemGkey[0]);
            assertNotNull(serviceOrderItem);
            assertEquals("Service Order status is completed ", ServiceOrderStatusEnum.INPROGRESS, sro.getSrvoStatus());
            // The first item's single service is done, so it is COMPLETED, while the order stays
            // INPROGRESS because the second item has nothing done.
            assertEquals("Service Order Item  is not completed ", ServiceTypeStatusEnum.COMPLETED, serviceOrderItem.getSrvoiStatus());

        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            ServiceOrderItem serviceOrderItem = (ServiceOrderItem) HibernateApi.getInstance().load(ServiceOrderItem.class, sroItemGkey[1]);
            assertNotNull(serviceOrderItem);
            // Removing the service-less second item leaves only completed work, so the order must
            // become COMPLETED.
            HibernateApi.getInstance().delete(serviceOrderItem);
        }).throwIfError();

        sessionForYard1111().invokeRunnable(() -> {
            ServiceOrder sro = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, sroGkey[0]);
            assertNotNull(sro);
            assertEquals("Service Order status is completed ", ServiceOrderStatusEnum.COMPLETED, sro.getSrvoStatus());
        }).throwIfError();
    }


    /*
    * This is to test status of service order, on deleting service order item,Where there exists only one service order item.
    */
    public void testStatusUpdateServiceOrderStatusWhenDeleteOnlyOneItemExist() {

        final String lineId = "POPEYE";
        final String srvoNbr = "LGSO204451";
        final String ctrEventTypeId = "LGVSRO";

        final ServiceOrder[] srvo = new ServiceOrder[1];
        final Long[] ctrEventType = new Long[1];
        final Serializable[] sroGkey = new Serializable[1];
        final Serializable[] sroItemGkey = new Serializable[1];
        final EquipType[] equipTypes4200 = new EquipType[1];

        sessionForYard1111().invokeRunnable(() -> {
            LOGGER.info("testStatusUpdateForItemServiceUnit - Started");
            purgeSrvoByNbr("LGSO204451");
        }).throwIfError();

        //Create Dummy Event Type
        sessionForYard1111().invokeRunnable(() -> {

            EventType eventType = EventType.findOrCreateEventType(ctrEventTypeId, "ServiceOrderSaTestSuite: to test load UnitEquipment", LogicalEntityEnum.UNIT, null);
            ctrEventType[0] = eventType.getEvnttypeGkey();

            equipTypes4200[0] = EquipType.findOrCreateEquipType("4200");
            ScopedBizUnit lineOp = LineOperator.findOrCreateLineOperator("POPEYE");

            // Service Order
            srvo[0] = ServiceOrder.findServiceOrderByNbr(srvoNbr);
            if (srvo[0] != null) {
                srvo[0].setSrvoStatus(ServiceOrderStatusEnum.NEW);
            } else {
                srvo[0] = ServiceOrder.findOrCreateServiceOrder(srvoNbr, lineOp, null);
            }

            // The single item has no service or unit; after deleting it the order's status must
            // stay NEW.
            ServiceOrderItem soi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo[0], equipTypes4200[0], 1L);
            assertNotNull(soi);
            sroItemGkey[0] = soi.getSrvoiGkey();

            assertNotNull(srvo[0]);
            sroGkey[0] = srvo[0].getPrimaryKey();
        }).throwIfError();
        sessionForYard1111().invokeRunnable(() -> {
            ServiceOrderItem serviceOrderItem = (ServiceOrderItem) HibernateApi.getInstance().load(ServiceOrderItem.class, sroItemGkey[0]);
            assertNotNull(serviceOrderItem);
            HibernateApi.getInstance().delete(serviceOrderItem);
        }).throwIfError();
        sessionForYard1111().invokeRunnable(() -> {
            ServiceOrder sro = (ServiceOrder) HibernateApi.getInstance().load(ServiceOrder.class, sroGkey[0]);
            assertNotNull(sro);
            assertEquals("Service Order status is completed ", ServiceOrderStatusEnum.NEW, sro.getSrvoStatus());
        }).throwIfError();
    }

    /*
    * It checks that the Field is presnt in Event or not.
    */
    public boolean hasEventFieldChange(Set<EventFieldChange> inEventFieldChanges, MetafieldId inFieldId) {
        // Linear scan comparing each change's stored metafield id string with the id's toString;
        // an empty set gives false, and a null set throws a NullPointerException.
        for (EventFieldChange ef : inEventFieldChanges) {

            if (ef.getEvntfcMetafieldId().equals(inFieldId.toString())) {
                return true;
            }
        }
        return false;
    }


    public void verifyEvntHasFieldChange(Set<EventFieldChange> inEventFieldChanges, MetafieldId inMetafieldId) {
        // The failure message starts with the metafield's string form.
        assertTrue(inMetafieldId + " not recorded", hasEventFieldChange(inEventFieldChanges, inMetafieldId));
    }

    // Runs the suite with the text test runner.
    public static void main(String[] inArgs) {
        // Runs the suite with the JUnit text runner when the class is started on its own.
        TestRunner.run(suite());
    }

    /**
     * Opens its own yard session, finds the visits whose goods BL number starts with this BL's
     * number, and removes the BL from each unit through the inventory cargo manager before ending
     * the session.
     */
    public void clearBLforUnits(Serializable inBlGKey) {
        startHibernateAtYard1111();
        BillOfLading bl = (BillOfLading) HibernateApi.getInstance().load(BillOfLading.class, inBlGKey);
        // This pattern is a prefix match: for BL170941 the visits of BL1709410 would be picked up
        // as well.
        DomainQuery dq = QueryUtils.createDomainQuery("UnitFacilityVisit")
                .addDqPredicate(PredicateFactory.like(UnitField.UFV_UNIT_GDS_BL_NBR, bl.getBlNbr() + "%"));
        List units = _hibernateApi.findEntitiesByDomainQuery(dq);
        for (Object unt : units) {
            UnitFacilityVisit ufv = (UnitFacilityVisit) unt;
            if (ufv != null) {
                Unit unit = ufv.getUfvUnit();
                if (unit != null) {
                    InventoryCargoManager cargoManager = (InventoryCargoManager) Roastery.getBean("inventoryCargoManager");
                    try {
                        // Skipped when the unit has no goods or the goods have no unit; the goods'
                        // own unit is what is passed to the cargo manager.
                        if (unit.getUnitGoods() != null && unit.getUnitGoods().getGdsUnit() != null) {
                            cargoManager.removeUnitBillOfLading(unit.getUnitGoods().getGdsUnit(), bl);
                        }
                    } catch (BizViolation inBizViolation) {
                        // A refused removal fails the test with the violation's message.
                        failOnException(inBizViolation.getMessage(), inBizViolation);
                    }
                }
            }
        }
        endHibernate();
    }

    /**
     * Test for recording a service event through a service order for a departed unit.
     */
    public void testRecordEventThroughServiceOrderForDepartedUfv() {
        final String srvonbr = "SRV3";
        final String lineid = "POPEYE";
        final String ctrId = "SENT0001123";
        final Serializable[] srvoGkey = new Serializable[1];
        final ValueObject istuGkey = new ValueObject("ItemServiceTypeUnit");
        final Serializable[] evntTypeGkey = new Serializable[1];
        final String serviceId = "TESTSERV";
        final String equipTypId = "2200";

        final Container[] eq1 = new Container[1];
        final Unit[] unit = new Unit[1];
        // Both holders start as null so a failure before assignment is visible to the later steps.
        unit[0] = null;
        final Serializable[] evntGkey = new Serializable[1];
        final ItemServiceTypeUnit[] istu = new ItemServiceTypeUnit[1];
        istu[0] = null;

        // Create Prereadvised unit


        sessionForYard1111().invokeRunnable(() -> {


            try {

                eq1[0] = findOrCreateTestContainer(ctrId, "2200");

                unit[0] = findOrCreatePreadvisedRoadUnit(eq1[0]);


                //Make Departed

                UnitFacilityVisit ufv = unit[0].getUfvForFacilityLiveOnly(ContextHelper.getThreadFacility());
                // Rectify moves the live visit directly to S70_DEPARTED and the unit to DEPARTED.
                RectifyParms params = new RectifyParms();
                params.setUfvTransitState(UfvTransitStateEnum.S70_DEPARTED);
                params.setUnitVisitState(UnitVisitStateEnum.DEPARTED);
                assert ufv != null;
                ufv.rectify(params);
                //Create Event Type

                EventType serviceType = EventType.findOrCreateEventType(serviceId, serviceId, LogicalEntityEnum.UNIT, null);
                evntTypeGkey[0] = serviceType.getEvnttypeId();
                ScopedBizUnit bp = LineOperator.findOrCreateLineOperator("POPEYE");
                ServiceOrder srvo = ServiceOrder.findOrCreateServiceOrder(srvonbr, bp, null);
                srvoGkey[0] = srvo.getSrvoGkey();

                // Item quantity 20, against the single event recorded below.
                ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(srvo, EquipType.findOrCreateEquipTypeProxy("2200"), 20L);

                ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, serviceType);

                istu[0] = ItemServiceTypeUnit.findOrCreateItemServiceTypeUnit(unit[0], ist);
                istuGkey.setFieldValue(OrdersBizMetafield.SRVO_UNIT.getFieldId(), istu[0].getItmsrvtypunitGkey());
                istuGkey.setFieldValue(OrdersBizMetafield.ITMSRVTYPUNIT_ID.getFieldId(), istu[0].getItmsrvtypunitUnit().getUnitId());
            } catch (BizViolation inBv) {
                failOnException("", inBv);
            }
        });

        // Recording through the order must still succeed after the unit has departed.
        BizResponse rsp = OrdersDelegate.recordEventThroughServiceOrder(getTestUserContextAtYrd1111(), srvoGkey[0], istuGkey, evntTypeGkey[0], null, null, null);

        // assert
        assertTrueResponseSuccess("Unable to record service event with Service Order for departed Unit", rsp);
        ValueObject vao = rsp.getValueObject("Event");
        assertNotNull(vao);


        sessionForYard1111().invokeRunnable(() -> {
            // vao is effectively final, so the lambda can read it; the event key is stored for the
            // lookup of its order number.
            evntGkey[0] = vao.getEntityPrimaryKey();

            assertEquals("Unable to Retrieve Service Order Nbr", "SRV3", getServiceOrderManager().getServiceOrderNbr(evntGkey[0]));
        });
        sessionForYard1111().invokeRunnable(() -> {

            EventManager em = (EventManager) Roastery.getBean("eventManager");
            // The event history for TESTSERV on the unit must not be empty, and its first entry
            // must be of that type.
            List eventList = em.getEventHistory(EventType.findEventType(serviceId), unit[0]);
            assertFalse("Event List should not be empty", eventList.isEmpty());
            Event event = (Event) eventList.get(0);
            assertTrue("Event List should contain TESTSERV event", event.getEventTypeId().equals(serviceId));
        });


    }

    /**
     * Looked up once from the portal application context when the class is initialised.
     */
    private static final ArgoSecurityBizFacade ARGO_SECURITY_BIZ_FACADE = (ArgoSecurityBizFacade) PortalApplicationContext.getBean("argoSecurityBizFacade");
    /**
     * A static logger, so every test can use it although it is declared last.
     */
    private static final Logger LOGGER = Logger.getLogger(ServiceOrderSaTestSuite.class);
}
