/*
 * Tests that an SNX cargo work order can be imported without a billing party when the
 * billing-party-optional setting names CARGO_WORK_ORDER. The test creates line and agent data in
 * one session and predicts the order number from the "WO" sequence. It then imports a file and
 * checks in a new session that the order exists with a null billing party, clearing the settings
 * afterward.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.business.model.ArgoSequence;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class SnxCargoWorkOrderSaTestSuite extends AbstractInventoryTestCase {

    public SnxCargoWorkOrderSaTestSuite(String inS) {
        super(inS);
    }

    public static Test suite() {
        return new TestSuite(SnxCargoWorkOrderSaTestSuite.class);
    }

	public void testAutoGenerateCargoWorkBillingPartyOptional(){
		final String lineId = "JEY";
		final String agentId = "JEY";
		try {
			// One-element arrays carry values out of the anonymous callbacks, which can only
			// capture final locals.
			final LineOperator[] lineOperators = new LineOperator[1];
			final Agent[] agents = new Agent[1];

			sessionForYard1111().throwIfError().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					lineOperators[0] = LineOperator.findOrCreateLineOperator(lineId);
					agents[0] = Agent.findOrCreateAgent(agentId);

				}});

			// The imported order number is predicted before the import: the next value of the "WO"
			// sequence, or 1 when that sequence does not exist yet.
			final Long[] serviceOrderNumber = new Long[1];

			sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, "CARGO_WORK_ORDER");
					DomainQuery dq = QueryUtils.createDomainQuery("ArgoSequence")
							.addDqPredicate(PredicateFactory.eq(ArgoField.SEQ_ID, "WO"));
					ArgoSequence argoSequence = (ArgoSequence) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
					if(argoSequence != null){
						serviceOrderNumber[0] = argoSequence.getSeqNextValue();
					}
					else{
						serviceOrderNumber[0] = 1L;
					}

				}});
			// The XML file is expected to omit the billing party, so the importer's lookup and
			// creation both run with a null party.
			importSnxFromFile("snxTestCargoWorkOrder01.xml", getTestUserContextAtFcy111());

			sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					// Looks the order up by the predicted number with a null billing party, the
					// same key the importer used.
					CargoWorkOrder cargoWorkOrder = CargoWorkOrder.findCargoWorkOrder(
							serviceOrderNumber[0].toString(), null);

					TestCase.assertNotNull("SRVO is null",cargoWorkOrder);
					ScopedBizUnit billingParty = cargoWorkOrder.getSrvoBillingParty();
					TestCase.assertNull(billingParty);

				}});
		} finally {
			sessionForFacility111().throwIfError().invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					setSetting(ArgoConfig.AUTO_GENERATE_SERVICE_ORDER_AND_CARRIER_VISIT_SERVICE_ORDER_NUMBER, null);
					setSetting(ArgoConfig.BILLING_PARTY_AS_OPTIONAL_FIELD, null);
				}});
		}
	}

}
