/*
 * Checks what happens when a carrier visit service order is imported from XML with two settings on
 * for carrier visit service orders: number auto-generation and optional billing party. The order
 * should be created under the predicted number and have no billing party. Reference data is
 * created in a yard-scoped transaction, and the settings and expected number are set in a
 * facility-scoped one. After the import runs, a final transaction looks the order up. The finally
 * block clears both settings so they do not carry over into later tests.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.ArgoSequence;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.services.business.rules.EventType;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class SnxCarrierVisitServiceOrderSaTestSuite extends AbstractInventoryTestCase {

    public SnxCarrierVisitServiceOrderSaTestSuite(String inS) {
        super(inS);
    }

    public static Test suite() {
        return new TestSuite(SnxCarrierVisitServiceOrderSaTestSuite.class);
    }

    public void testAutoGenerateCVSrvOrdNbrBillingPartyOptional() {

        String lineId1 = "JEY";
        String agentId1 = "JEY";

        try {

            // One-element arrays let the anonymous callbacks pass values out, because a captured
            // local cannot be reassigned from inside them.
            final LineOperator[] line1 = new LineOperator[1];
            final Agent[] agent1 = new Agent[1];

            sessionForYard1111().throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {

                    line1[0] = LineOperator.findOrCreateLineOperator(lineId1);
                    agent1[0] = Agent.findOrCreateAgent(agentId1);

                    String vslId = "JEYSRVNBR";
                    CarrierVisit.findOrCreateVesselVisit(getFcy111(), vslId);
                    EventType.findOrCreateEventType("VV_BUNKER", "Vessel Bunkering service", LogicalEntityEnum.VV, null);
                }
            }
            );

            final Long[] serviceOrderNumber = new Long[1];
            sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, "CARRIER_VISIT_SERVICE_ORDER");
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, "CARRIER_VISIT_SERVICE_ORDER");

                    // The expected number is read before the import: the next value of the CVSO
                    // sequence, or 1 when that sequence does not exist yet. The assertion below
                    // only holds if the import takes exactly this value.
                    DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence").
                            addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "CVSO"));
                    ArgoSequence argoSequence = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
                    if (argoSequence != null) {
                        serviceOrderNumber[0] = argoSequence.getSeqNextValue();
                    } else {
                        serviceOrderNumber[0] = 1L;
                    }
                }
            }
            );

            importSnxFromFile("snxTestCarrierVisitServiceOrder01.xml", getTestUserContextAtFcy111());

            sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    // Finding the order by the predicted number checks auto-generation. A null
                    // billing party then checks that the billing party was accepted as optional.
                    CarrierVisitServiceOrder cvSo = CarrierVisitServiceOrder.findCvServiceOrderByNbr(serviceOrderNumber[0].toString());
                    TestCase.assertNotNull("SRVO is null", cvSo);
                    ScopedBizUnit billingParty = cvSo.getSrvoBillingParty();
                    TestCase.assertNull(billingParty);
                }
            }
            );
        } finally {
            // Runs even when an assertion above fails, setting both settings back to null.
            sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
                    setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
                }
            }
            );
        }
    }
}
