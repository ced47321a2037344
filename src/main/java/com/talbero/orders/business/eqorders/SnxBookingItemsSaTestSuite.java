/*
 * Checks that giving a booking's equipment order item a negative tally limit is rejected with the
 * negative-value error. setUp commits a vessel visit and a line operator in its own Hibernate
 * session. The test then runs two transactions in order: the first removes any booking left under
 * the same number, and the second creates the booking and an item and sets the tally limit to -20.
 * The message collector returned by that second transaction is checked for the error key once the
 * transaction has returned.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.snx.ArgoPropertyResolverProvider;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.orders.OrdersPropertyKeys;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.jetbrains.annotations.Nullable;

/**
 * Runs as a JUnit 3 suite, so every public method whose name starts with test is run, each between
 * setUp and tearDown.
 */
public class SnxBookingItemsSaTestSuite extends AbstractInventoryTestCase {

	public SnxBookingItemsSaTestSuite(String inS) {
		super(inS);
	}

	public static Test suite() {
		return new TestSuite(SnxBookingItemsSaTestSuite.class);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		// Framework logging is lowered to WARN for the test run, and tearDown sets it to ERROR
		// afterwards.
		LogUtils.setFrameworkLogLevel(Level.WARN);
		// The lookups below run in a session opened at facility 111, and endHibernate closes it,
		// so the vessel visit and line operator exist before the test opens its own sessions.
		startHibernateAtFcy111();

		// needed the vessel for booking creation
		CarrierVisit.findOrCreateVesselVisit(ArgoPropertyResolverProvider.getFacility(), CV_ID);

		// needed the Line operator for booking creation
		LineOperator.findOrCreateLineOperator(LINE_ID);

		endHibernate();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		LogUtils.setFrameworkLogLevel(Level.ERROR);
	}

	/*
	 *  In Booking, the negative value is not allowed for tally limit on booking item
	 */
	public void testBookingItems() {

		//Ensure a booking doesn't already exist and delete it if it does
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {

				// Looks the booking up with the same three constants used to create it, so a
				// booking left by an earlier run is found.
				Booking bkg = findBooking(BOOKING_ID, CV_ID, LINE_ID);
				if (bkg != null) {
					// The booking's items are detached first and the booking is deleted after, so
					// the create step below starts with no booking under this number.
					bkg.getEqboOrderItems().clear();

					ArgoUtils.carefulDelete(bkg);
				}
			}
		});

		//create the booking
		final MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {

				CarrierVisit vesselVisit = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), CV_ID);
				LineOperator line = LineOperator.findLineOperatorById(LINE_ID);

				Booking bkg = null;
				try {
					// The three trailing nulls leave the optional arguments of findOrCreateBooking
					// unset.
					bkg = Booking.findOrCreateBooking(BOOKING_ID, line, vesselVisit, FreightKindEnum.FCL, null, null, null);

				} catch (BizViolation inBizViolation) {
					// A BizViolation is turned into a test failure that names the booking number.
					failOnException("could not find or create booking <" + BOOKING_ID + ">", inBizViolation);
				}

				assertNotNull("booking is null", bkg);

				// create an order item on the booking
				_eqoi = EquipmentOrderItem.create(bkg, QUANTITY, NOMINAL_LENGTH, ISO_GROUP, NOMINAL_HEIGHT);
				assertNotNull(_eqoi);

				// TALLY_LIMIT is -20, and it is the only negative value this transaction sets.
				_eqoi.setEqoiTallyLimit(TALLY_LIMIT);

			}
		});

		// The test passes only if the collector holds ERRKEY__NEGATIVE_VALUE_NOT_ALLOWED.
		assertResponseFailed(mc, OrdersPropertyKeys.ERRKEY__NEGATIVE_VALUE_NOT_ALLOWED);
		// as the tally limit is set to negative value,
		// Exception is thrown as above message
	}

	/**
	 * Returns null when no booking matches the number, line and vessel visit, and fails the test
	 * when a lookup throws BizViolation.
	 */
	@Nullable
	private Booking findBooking(String inBkgNbr, String inCvId, String inLineId) {
		Booking bkg = null;
		try {
			CarrierVisit vesselVisit = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), inCvId);
			LineOperator line = LineOperator.findLineOperatorById(inLineId);
			bkg = Booking.findBookingByUniquenessCriteria(inBkgNbr, line, vesselVisit);
		} catch (BizViolation bizViolation) {
			failOnException("could not find booking <" + inBkgNbr + ">", bizViolation);
		}
		return bkg;
	}

	/**
	 * setUp, the cleanup step and the create step share these identifiers, so all of them resolve
	 * the same vessel visit, line and booking.
	 */
	private static final String BOOKING_ID = "TESTBKG001";
	private static final String CV_ID = "EQO001";
	private static final String LINE_ID = "EQO";

	/**
	 * Negative on purpose, while QUANTITY stays positive at 30, so only the tally limit can
	 * trigger the error.
	 */
	private static final Long TALLY_LIMIT = -20L;
	private static final Long QUANTITY = 30L;

	private static final EquipNominalLengthEnum NOMINAL_LENGTH = EquipNominalLengthEnum.NOM20;
	private static final EquipIsoGroupEnum ISO_GROUP = EquipIsoGroupEnum.HR;
	private static final EquipNominalHeightEnum NOMINAL_HEIGHT = EquipNominalHeightEnum.NOM114;
	private EquipmentOrderItem _eqoi;
	
}
