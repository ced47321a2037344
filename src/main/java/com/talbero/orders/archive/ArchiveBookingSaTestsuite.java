/*
 * Checks that purging a booking with the archive settings on first copies it into an
 * ArchiveBooking row, and that this row keeps the booking's category, hazard codes and vessel
 * visit values. Each test first deletes any leftovers with the same booking number and carrier
 * visit id. It then builds a booking with hazards and parties in a yard-scoped session and passes
 * the booking and carrier visit gkeys out of the callbacks through one-element arrays. Finally it
 * backdates the records and runs a purge while the archive settings are turned on in the
 * complex-scoped session. backUpBookingFields must run before any archiving, because
 * assertArchivedBookingFields later compares the archive row against the values it stored in the
 * instance fields.
 */
package com.talbero.orders.archive;

import com.talbero.argo.ArgoArchiveField;
import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoPurgeBeanExecutor;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.ArchiveCarrierVisit;
import com.talbero.argo.business.model.ArchiveVisitDetails;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryArchiveField;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.eqorders.ArchiveBooking;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.vessel.api.VesselVisitField;
import com.talbero.vessel.business.schedule.VesselVisitDetails;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.testng.annotations.BeforeMethod;

/**
 * Relies on the inherited test base for the yard and complex sessions, the Hibernate start and end
 * helpers, setSetting, getValidDateForPurging, invokePurgeBean and the test routing points.
 */
public class ArchiveBookingSaTestsuite extends AbstractInventoryTestCase {

	public ArchiveBookingSaTestsuite(String inS) {
		super(inS);
	}

	/**
	 * TestNG runs this before each test method through the annotation; it only delegates to the
	 * base setup.
	 */
	@Override
	@BeforeMethod
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}



	// --------------------------------------------------------------
	// Archive booking where the VVD is Archived but not the CV
	// --------------------------------------------------------------
	public void testArchiveBkgWhenVvdIsArchivedAndCvIsNotArchived() {
		// These ids differ from the other tests in this class, so the cleanup at the start of one
		// test does not remove another test's booking or visit.
		final String BKG_NBR = "TSTBG09";
		final String CV_ID = "ABK09";
		final String LINE_ID = "MAT";

		// One-element arrays let the anonymous callbacks hand the gkeys back to the test, since
		// captured locals must stay final.
		final Serializable[] bkgGkey = new Serializable[1];
		final Serializable[] cvGkey = new Serializable[1];

		// Making sure there is no Booking or Carrier existed by last test
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeBooking(BKG_NBR, LINE_ID);
			}
		});

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeCarrierVisit(CV_ID);
			}
		});

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				// getBooking creates the carrier visit with CV_ID and then finds or creates the
				// booking on it. Both gkeys are read inside the transaction, while the booking is
				// still attached.
				Booking bkg = getBooking(BKG_NBR, CV_ID, LINE_ID);
				bkg = setBkgFields(bkg);
				cvGkey[0] = bkg.getEqoVesselVisit().getCvGkey();
				bkgGkey[0] = bkg.getEqboGkey();
			}
		});

		// Back up Booking Fields
		backUpBookingFields(bkgGkey[0]);

		// Archive Booking prior to purge
		// do not archive CV
		archiveBooking(bkgGkey[0]);

		// Now assert if booking is Archived
		startHibernateAtYard1111();
		ArchiveBooking archiveBooking = findArchiveBookingByBookingOriginalGkey(bkgGkey[0]);
		assertNotNull(archiveBooking);
		ArchiveCarrierVisit archiveCarrierVisit = findArchiveCarrierVisitByOriginalCVGkey(cvGkey[0]);
		assertNull(archiveCarrierVisit);
		ArchiveVisitDetails archiveVisitDetails = findArchiveVisitDetailsByOriginalCVGkey(cvGkey[0]);
		assertNull(archiveVisitDetails);
		// Compares the archive row with the values captured by backUpBookingFields before the
		// purge.
		assertArchivedBookingFields(archiveBooking);
		endHibernate();

		// Backdates the vessel visit details and purges with vessel visit archiving on. Carrier
		// visit archiving stays off, so only the visit details archive should appear.
		archiveVisitDetails(cvGkey[0]);

		// Now assert if visit details are Archived but not the CV
		startHibernateAtYard1111();
		archiveVisitDetails = findArchiveVisitDetailsByOriginalCVGkey(cvGkey[0]);
		assertNotNull(archiveVisitDetails);
		archiveCarrierVisit = findArchiveCarrierVisitByOriginalCVGkey(cvGkey[0]);
		assertNull(archiveCarrierVisit);
		assertArchivedBookingFields(archiveBooking);
		endHibernate();
	}

	// --------------------------------------------------------------
	// Archive booking where the CV and VVD are both Archived
	// --------------------------------------------------------------
	public void testArchiveBkgWhenCvArchived() {
		final String BKG_NBR = "TSTBG10";
		final String CV_ID = "ABK10";
		final String LINE_ID = "MAT";

		final Serializable[] bkgGkey = new Serializable[1];
		final Serializable[] cvGkey = new Serializable[1];

		// Making sure there is no Booking or Carrier existed by last test
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeBooking(BKG_NBR, LINE_ID);
			}
		});

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeCarrierVisit(CV_ID);
			}
		});

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				Booking bkg = getBooking(BKG_NBR, CV_ID, LINE_ID);
				bkg = setBkgFields(bkg);
				cvGkey[0] = bkg.getEqoVesselVisit().getCvGkey();
				bkgGkey[0] = bkg.getEqboGkey();
			}
		});

		// Back up Booking Fields
		backUpBookingFields(bkgGkey[0]);

		// Archive Booking and CV prior to purge
		archiveBookingAndCv(bkgGkey[0], cvGkey[0]);

		// Now assert if booking is Archived
		startHibernateAtYard1111();
		ArchiveBooking archiveBooking = findArchiveBookingByBookingOriginalGkey(bkgGkey[0]);
		assertNotNull(archiveBooking);
		ArchiveCarrierVisit archiveCarrierVisit = findArchiveCarrierVisitByOriginalCVGkey(cvGkey[0]);
		assertNotNull(archiveCarrierVisit);
		ArchiveVisitDetails archiveVisitDetails = findArchiveVisitDetailsByOriginalCVGkey(cvGkey[0]);
		assertNotNull(archiveVisitDetails);
		assertArchivedBookingFields(archiveBooking);
		endHibernate();
	}

	// --------------------------------------------------------------
	// Booking Test for purge logic
	// --------------------------------------------------------------
	public void testArchiveBookingPurgeLogicUsingSetting() {
		final String BKG_NBR = "SENBG12";
		final String CV_ID = "SEN12";
		final String LINE_ID = "MAT";

		final Serializable[] bkgGkey = new Serializable[1];
		final Serializable[] cvGkey = new Serializable[1];
		final Serializable[] arBkgGkey = new Serializable[1];

		// Making sure there is no Booking existed by last test
		sessionForYard1111().invokeRunnable(() -> purgeBooking(BKG_NBR, LINE_ID))
		.throwIfError();

		//setting to archive Booking before purging
		sessionForCpx11().invokeRunnable(() -> setSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE, true))
		.throwIfError();
		sessionForCpx11()
				.invokeRunnable(() -> setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, "PURGE_CREATED_DATE"))
				.throwIfError();

		// getting booking from yard1111 session
		sessionForYard1111()
				.invokeRunnable(() ->
				{
					Booking bkg = getBooking(BKG_NBR, CV_ID, LINE_ID);
					bkg = setBkgFields(bkg);
					cvGkey[0] = bkg.getEqoVesselVisit().getCvGkey();
					bkgGkey[0] = bkg.getEqboGkey();
				}).throwIfError();

		sessionForYard1111()
				.invokeRunnable(() ->
				{
					// Sets the creation date from the booking retention setting, using the date
					// the base class computes, and sets the creator to admin, so the purge below
					// selects this booking.
					Date newDate = getValidDateForPurging(ArgoConfig.PURGE_EQUIP_BOOKINGS_DAYS_TO_RETAIN);
					Booking bkg = (Booking) HibernateApi.getInstance().load(Booking.class, bkgGkey[0]);
					bkg.setFieldValue(InventoryField.EQBO_CREATED, newDate);
					bkg.setFieldValue(InventoryField.EQBO_CREATOR, "admin");
				}).throwIfError();

		// Archive Booking to archive booking entity

		sessionForCpx11().invokeRunnable(() ->
		{
			HashMap<String, Long> failuresMap = new HashMap<String, Long>();
			// Purges only the booking with this gkey. Any failure is recorded in failuresMap, so
			// an empty map means the executor reported none.
			ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("Booking", ContextHelper.getThreadUserContext(), null,
					bkgGkey[0], failuresMap);
			purgeExecutor.call();

			assertEquals(0, failuresMap.size());
		}).throwIfError();

		//assert ArchiveBooking
		sessionForCpx11().invokeRunnable(() ->
		{
			// The archive row's own creation date is moved back using the archived-bookings
			// retention setting, so the next purge run can select the archive row itself.
			Date finalDate = getValidDateForPurging(ArgoConfig.PURGE_ARCHIVED_BOOKINGS_DAYS_TO_RETAIN);
			DomainQuery dq = QueryUtils.createDomainQuery("ArchiveBooking").addDqPredicate(
					PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, bkgGkey[0]));
			// This lambda runs with invokeRunnable and throwIfError, so a failing assertNotNull
			// here stops the test before the later steps that depend on arBkgGkey.
			ArchiveBooking arBkg = (ArchiveBooking)_hibernateApi.getUniqueEntityByDomainQuery(dq);
			assertNotNull(arBkg);
			arBkgGkey[0] = arBkg.getArEqboGkey();
			arBkg.setArEqboCreated(finalDate);
		}).throwIfError();

		sessionForCpx11().invokeRunnable(() -> {
			HashMap<String, Long> failuresMap = new HashMap<String, Long>();
			// The second purge targets the ArchiveBooking entity by the archive gkey. The query
			// that follows expects no row, which shows the archive copy was purged too.
			ArgoPurgeBeanExecutor purgeExecutor = new ArgoPurgeBeanExecutor("ArchiveBooking", ContextHelper.getThreadUserContext(), null, arBkgGkey[0], failuresMap);
			purgeExecutor.call();
			assertEquals(0, failuresMap.size());
		}).throwIfError();

		// assert Archived Booking
		//assertion with EQBO_ORIGINAL_GKEY
		sessionForCpx11().invokeRunnable(() -> {
			DomainQuery dq = QueryUtils.createDomainQuery("ArchiveBooking").addDqPredicate(
					PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, bkgGkey[0]));
			ArchiveBooking arBkg = (ArchiveBooking)_hibernateApi.getUniqueEntityByDomainQuery(dq);
			assertNull("Archive booking should be null ", arBkg);
		}).throwIfError();
		// Revert the set values.

		sessionForCpx11().invokeRunnable(() -> setSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE, false))
		.throwIfError();
		sessionForCpx11()
				.invokeRunnable(() -> setSetting(ArgoConfig.ARCHIVE_PURGE_BASED_ON_DATE, "PURGE_ARCHIVED_DATE"))
				.throwIfError();
	}

	// --------------------------------------------------------------
	// Bring up a Booking
	// --------------------------------------------------------------
	private Booking getBooking(String inBkgNbr, String inCvId, String inLineId) {

		// Find or create Booking
		try {
			// Makes sure the line operator exists and creates a vessel visit for it. The booking
			// is then found or created as FCL, with the visit facility's routing point first and
			// two routing points from the base class.
			ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP);
			CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
			assertNotNull(cv);
			Booking bkg = Booking.findOrCreateBooking(inBkgNbr, line, cv, FreightKindEnum.FCL, cv.getCvFacility()
					.getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());

			return bkg;
		}
		catch (BizViolation inBizViolation) {
			failOnException("", inBizViolation);
		}

		return null;
	}

	// --------------------------------------------------------------
	// Delete any bookings with the given number and line
	// --------------------------------------------------------------
	protected void purgeBooking(String inEqoNbr, String inLineId) {
		// If no line operator has this id there is nothing to delete. Otherwise each booking with
		// the number on that line is removed with carefulDelete, and null entries in the list are
		// skipped.
		LineOperator line = LineOperator.findLineOperatorById(inLineId);
		if (line != null) {
			List<Booking> bkglst = _ordersFinder.findBookingByNbrAndLine(inEqoNbr, line);
			for (Booking bkg : bkglst) {
				if (bkg != null) {
					ArgoUtils.carefulDelete(bkg);
				}
			}
		}
	}

	// --------------------------------------------------------------
	// Set the Booking Fields
	// --------------------------------------------------------------
	private Booking setBkgFields(Booking inBkg) {
		// Two hazard items are attached so the booking has a hazard code string.
		// backUpBookingFields stores that string, and it is compared with the archive row's hazard
		// codes.
		Hazards hzrd = Hazards.createHazardsEntity();
		hzrd.addHazardItem(ImdgClass.IMDG_22, "66");
		hzrd.addHazardItem(ImdgClass.IMDG_14, "24");
		inBkg.attachHazards(hzrd);
		inBkg.updateShipperAndConsigneeId("BKGSHPER", "BKGCONSIG");
		return inBkg;
	}

	// --------------------------------------------------------------
	// Archive Booking
	// --------------------------------------------------------------
	private void archiveBooking(final Serializable inBkgGkey) {
		// The setting is turned on in its own complex-scoped session before the yard transaction.
		// The finally block turns it off again even if the backdating or the purge throws.
		startHibernateAtCpx11();
		setSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE, true);
		endHibernate();
		try {
			// The date is computed outside the callback and captured as a final local for use
			// inside the transaction.
			final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_EQUIP_BOOKINGS_DAYS_TO_RETAIN);

			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				protected void doInTransaction() {
					Booking bkg = (Booking) HibernateApi.getInstance().load(Booking.class, inBkgGkey);
					bkg.setFieldValue(InventoryField.EQBO_CREATED, newDate);
					bkg.setFieldValue(InventoryField.EQBO_CREATOR, "admin");
				}
			});

			// Runs the purge after the backdated booking has been committed, so the purge sees the
			// old creation date.
			invokePurgeBean();

		}
		finally {
			startHibernateAtCpx11();
			setSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE, false);
			endHibernate();

		}
	}

	// --------------------------------------------------------------
	// Archive Vessel Visit Details
	// --------------------------------------------------------------
	private void archiveVisitDetails(final Serializable inCvGkey) {
		// The vessel visit details gkey is resolved from the carrier visit in a separate
		// transaction. The assertion fails the test here if the visit has no details.
		final Serializable[] vvdGkey = new Serializable[1];
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				CarrierVisit cv = (CarrierVisit) HibernateApi.getInstance().load(CarrierVisit.class, inCvGkey);
				VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
				assertNotNull("VesselVisitDetails Failed ", vvd);
				vvdGkey[0] = vvd.getCvdGkey();
			}
		});
		startHibernateAtCpx11();
		setSetting(ArgoConfig.ARCHIVE_VESSEL_VISITS_PRIOR_TO_PURGE, true);
		endHibernate();
		try {

			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				protected void doInTransaction() {

					VesselVisitDetails vvd = (VesselVisitDetails) HibernateApi.getInstance().load(
							VesselVisitDetails.class, vvdGkey[0]);
					// All four vessel visit dates get the same date, computed from the vessel
					// visit retention setting, so each date field falls on the purge side.
					final Date date = getValidDateForPurging(ArgoConfig.PURGE_VESSEL_VISITS_DAYS_TO_RETAIN);
					vvd.setFieldValue(VesselVisitField.VVD_E_T_A, date);
					vvd.setFieldValue(VesselVisitField.VVD_E_T_D, date);
					vvd.setFieldValue(VesselVisitField.VVD_TIME_END_WORK, date);
					vvd.setFieldValue(VesselVisitField.VVD_TIME_START_WORK, date);
				}
			});

			invokePurgeBean();

		}
		finally {
			startHibernateAtCpx11();
			setSetting(ArgoConfig.ARCHIVE_VESSEL_VISITS_PRIOR_TO_PURGE, true);
			endHibernate();
		}
	}

	// --------------------------------------------------------------
	// Archive Booking and CV
	// --------------------------------------------------------------
	private void archiveBookingAndCv(final Serializable inBkgGkey, final Serializable inCvGkey) {
		// All three archive settings are turned on before any record is touched, so they are
		// already in force when invokePurgeBean runs.
		startHibernateAtCpx11();
		setSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE, true);
		setSetting(ArgoConfig.ARCHIVE_CARRIER_VISITS_PRIOR_TO_PURGE, true);
		setSetting(ArgoConfig.ARCHIVE_VESSEL_VISITS_PRIOR_TO_PURGE, true);
		endHibernate();

		final Serializable[] vvdGkey = new Serializable[1];
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				CarrierVisit cv = (CarrierVisit) HibernateApi.getInstance().load(CarrierVisit.class, inCvGkey);
				VesselVisitDetails vvd = VesselVisitDetails.resolveVvdFromCv(cv);
				assertNotNull("VesselVisitDetails Failed ", vvd);
				vvdGkey[0] = vvd.getCvdGkey();
			}
		});

		try {

			sessionForYard1111().invoke(new CarinaPersistenceCallback() {
				protected void doInTransaction() {

					VesselVisitDetails vvd = (VesselVisitDetails) HibernateApi.getInstance().load(
							VesselVisitDetails.class, vvdGkey[0]);
					final Date date = getValidDateForPurging(ArgoConfig.PURGE_VESSEL_VISITS_DAYS_TO_RETAIN);
					vvd.setFieldValue(VesselVisitField.VVD_E_T_A, date);
					vvd.setFieldValue(VesselVisitField.VVD_E_T_D, date);
					vvd.setFieldValue(VesselVisitField.VVD_TIME_END_WORK, date);
					vvd.setFieldValue(VesselVisitField.VVD_TIME_START_WORK, date);
					// The carrier visit's actual departure and the booking's creation date are
					// backdated in the same transaction as the visit details, so one purge run
					// finds all three records.
					CarrierVisit cv = (CarrierVisit) HibernateApi.getInstance().load(CarrierVisit.class, inCvGkey);
					Date date1 = getValidDateForPurging(ArgoConfig.PURGE_CARRIER_VISIT_DAYS_TO_RETAIN);
					cv.setFieldValue(ArgoField.CV_A_T_D, date1);
					final Date newDate = getValidDateForPurging(ArgoConfig.PURGE_EQUIP_BOOKINGS_DAYS_TO_RETAIN);
					Booking bkg = (Booking) HibernateApi.getInstance().load(Booking.class, inBkgGkey);
					bkg.setFieldValue(InventoryField.EQBO_CREATED, newDate);
					bkg.setFieldValue(InventoryField.EQBO_CREATOR, "admin");
				}
			});

			invokePurgeBean();

		}
		finally {
			// Booking and carrier visit archiving are turned back off here, while vessel visit
			// archiving is set to true.
			startHibernateAtCpx11();
			setSetting(ArgoConfig.ARCHIVE_VESSEL_VISITS_PRIOR_TO_PURGE, true);
			setSetting(ArgoConfig.ARCHIVE_CARRIER_VISITS_PRIOR_TO_PURGE, false);
			setSetting(ArgoConfig.ARCHIVE_BOOKINGS_PRIOR_TO_PURGE, false);
			endHibernate();

		}
	}

	// --------------------------------------------------------------
	// Back up Booking and CV Values for later comparison
	// --------------------------------------------------------------
	private void backUpBookingFields(Serializable inBkgGkey) {
		// Hydrates the booking in a yard session and stores its category key, hazard codes and
		// visit values in the instance fields. If the booking has no carrier visit, or the visit
		// has no details, the related fields are left unchanged.
		startHibernateAtYard1111();
		Booking bkg = Booking.hydrate(inBkgGkey);
		assertNotNull(bkg);
		_hazardsCode = bkg.getBkgHazardCodes();
		_bkgCategory = bkg.getEqoCategory().getKey();
		CarrierVisit cv = bkg.getEqoVesselVisit();
		if (cv != null) {
			VisitDetails cvd = cv.getCvCvd();
			if (cvd != null) {
				_carrierName = cvd.getCarrierVehicleName();
			}
			_vesFacilityId = cv.getCvFacility().getFcyId();
			_vesVisitPhase = cv.getCvVisitPhase().getKey();
		}
		endHibernate();
	}

	/**
	 * Each check pairs a stored value with its archive column: category key, hazard codes, vessel
	 * name, facility id and visit phase key.
	 */
	private void assertArchivedBookingFields(ArchiveBooking inArchiveBooking) {
		assertEquals("wrong _bkgCategory", _bkgCategory, inArchiveBooking.getArEqoCategory().getKey());
		assertEquals("wrong _hazardsCode", _hazardsCode, inArchiveBooking.getArBkgHazardCodes());
		assertEquals("wrong _carrierName", _carrierName, inArchiveBooking.getArCvdVesselName());
		assertEquals("wrong _vesFacilityId", _vesFacilityId, inArchiveBooking.getArCvdCvFacilityId());
		assertEquals("wrong _vesVisitPhase", _vesVisitPhase, inArchiveBooking.getArCvdCvVisitPhase().getKey());
	}

	/**
	 * Matches the archive row by the gkey the booking had before archiving. The tests read a null
	 * result as no archive row.
	 */
	private ArchiveBooking findArchiveBookingByBookingOriginalGkey(Serializable inBkgGkey) {
		DomainQuery dq = QueryUtils.createDomainQuery("ArchiveBooking").addDqPredicate(
				PredicateFactory.eq(InventoryArchiveField.AR_EQBO_ORIGINAL_GKEY, inBkgGkey));
		return (ArchiveBooking) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
	}

	private ArchiveCarrierVisit findArchiveCarrierVisitByOriginalCVGkey(Serializable inOriginalCvGkey) {
		DomainQuery dq = QueryUtils.createDomainQuery("ArchiveCarrierVisit").addDqPredicate(
				PredicateFactory.eq(ArgoArchiveField.AR_CV_ORIGINAL_GKEY, inOriginalCvGkey));
		return (ArchiveCarrierVisit) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
	}

	private ArchiveVisitDetails findArchiveVisitDetailsByOriginalCVGkey(Serializable inOriginalCvGkey) {
		// Visit details archives are matched on AR_CVD_CV_GKEY, which the tests fill with the
		// original carrier visit gkey rather than the visit details gkey.
		DomainQuery dq = QueryUtils.createDomainQuery("ArchiveVisitDetails").addDqPredicate(
				PredicateFactory.eq(ArgoArchiveField.AR_CVD_CV_GKEY, inOriginalCvGkey));
		return (ArchiveVisitDetails) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
	}



	/**
	 * These five fields are written by backUpBookingFields and read by assertArchivedBookingFields
	 * within the same test.
	 */
	private String _hazardsCode;
	private String _bkgCategory;
	private String _carrierName;
	private String _vesFacilityId;
	private String _vesVisitPhase;

	/**
	 * The finder bean is fetched from Roastery when the test object is built and is used by
	 * purgeBooking to look up bookings by number and line.
	 */
	protected OrdersFinder _ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

}
