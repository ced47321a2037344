/*
 * Builds a shared fixture for pre-advise tests and supplies helpers that those tests call. setUp
 * runs setupTestData, which finds or creates line operators, an agent, a haulier, routing points,
 * vessel and truck visits, equipment types, four containers and a commodity, each step in its own
 * session. Most of these are kept only as primary keys in instance fields, and the getters reload
 * them through _hibernateApi, so callers need an open session. The remaining helpers build
 * FieldChanges for export, storage-empty and stowplan pre-advises, submit them, create bookings,
 * EROs and rail orders, and assert unit state, mostly opening and closing their own sessions. The
 * barge stow path queries an existing pre-advised unit, copies its fields into a change set, and
 * adds readable ids beside the stored gkeys.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipClassEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.PropertySource;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.CarrierManager;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.HazardPackingGroupEnum;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.units.EquipmentState;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.presentation.OrdersDelegate;

import java.io.Serializable;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class provides common APIs extended by derived test cases of PreadviseTestCase.
 * This class doesn't contain any test cases.
 * All fields/properties specific to pre-advise's JUnits are set here.
 */

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class BasePreadviseTestCase extends AbstractOrdersTestCase {
	// Id shared by the master and scoped line operators made in setupOrganizations; the vessel
	// visits in setupVesselVisit also name it as their line.
	protected static final String LINE_ID = "TESTLINE";
	// Second line id, used for the second master and scoped line operator pair.
	protected static final String LINE_ID2 = "TESTL2";


	//Constructor
	public BasePreadviseTestCase(String inS) {super(inS);}


	// The parent's setup runs before the fixture is built, so every test starts with the gkey
	// fields filled.
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		setupTestData();
	}

	// The order matters. setupContainer calls getLineOper1, which loads by _lineOper1Gkey, so
	// setupOrganizations must run first. The booking helpers read _polGkey, _pod1Gkey and
	// _pod2Gkey, which setupRoutingPoints fills. Each step opens and closes its own session.
	public void setupTestData() {
		setupOrganizations();
		setupRoutingPoints();
		setupVesselVisit();
		setupTruckVisit();
		setupEquipType();

		// create the containers
		setupContainer();

		// create the commodity
		setupCommodity();
	}


	/**
	 * setup organizations.
	 */
	protected void setupOrganizations() {
		// Every setup step follows the same pattern: open a session at the yard context, find or
		// create the entities, keep their keys, then close with endHibernate.
		startHibernateAtYard1111();

		// All the scoped units below are created through this one manager instance.
		IBizUnitManager bizUnitManager = getBizUnitManager();

		// create some line operators if they don't already exist
		_masterOrg1Gkey = MasterBizUnit.findOrCreateBizUnit(LINE_ID, BizRoleEnum.LINEOP, getOrg1()).getPrimaryKey();

		// The find-or-create calls reuse existing rows on later runs, so a fixed id like LINE_ID2
		// does not produce duplicates.
		_masterOrg2Gkey = MasterBizUnit.findOrCreateBizUnit(LINE_ID2, BizRoleEnum.LINEOP, getOrg2()).getPrimaryKey();

		// Scoped line operators with the same ids as the master units; their keys back
		// getLineOper1 and getLineOper2, which load them as LineOperator.
		_lineOper1Gkey = bizUnitManager.findOrCreateScopedBizUnit(LINE_ID, BizRoleEnum.LINEOP).getPrimaryKey();

		_lineOper2Gkey = bizUnitManager.findOrCreateScopedBizUnit(LINE_ID2, BizRoleEnum.LINEOP).getPrimaryKey();

		// add a agents if they don't already exist
		_lineAgent1Gkey = bizUnitManager.findOrCreateScopedBizUnit("Agent1", BizRoleEnum.AGENT).getPrimaryKey();
		// Haulier-role unit whose key backs getTrucker1.
		_trucker1Gkey = bizUnitManager.findOrCreateScopedBizUnit("Trucker1", BizRoleEnum.HAULIER).getPrimaryKey();

		// The complex key comes from getCpx11 directly rather than from a find-or-create call.
		_complex11Gkey = getCpx11().getCpxGkey();

		endHibernate();
	}

	// Only the EQTYP_ID type is kept as a key. The 2200 and 4200 types are kept as entity
	// references in _eqType2200 and _eqType4200.
	protected void setupEquipType() {
		startHibernateAtYard1111();
		// create the equipType
		_eqtypGkey = EquipType.findOrCreateEquipType(EQTYP_ID).getEqtypGkey();

		// Tests pass these references to the order-item helpers, which read their nominal height,
		// length and ISO group.
		_eqType2200 = EquipType.findOrCreateEquipType("2200");
		_eqType4200 = EquipType.findOrCreateEquipType("4200");

		endHibernate();
	}

	// Finds or creates the CMDY_ID commodity and keeps only its key in _cmdyGkey.
	protected void setupCommodity() {
		startHibernateAtYard1111();
		// create the commodity
		Commodity cmdy = Commodity.findOrCreateCommodity(CMDY_ID);
		_cmdyGkey = cmdy.getCmdyGkey();
		endHibernate();
	}


	// Creates four 2200 containers from the per-instance ids and sets line operator 1 as each
	// one's operator. Each container has its own try block, so a BizViolation is logged and the
	// test fails with a message naming that container. Because fail throws, any containers after
	// the failing one are not created.
	protected void setupContainer() {
		startHibernateAtYard1111();

		try {
			// create some test containers
			Container ctr = Container.findOrCreateContainer(_ctrId1, "2200", DataSourceEnum.TESTING);
			// getLineOper1 loads by _lineOper1Gkey inside this session, which is why
			// setupOrganizations has to run first.
			EquipmentState.upgradeEqOperator(ctr, getLineOper1(), DataSourceEnum.TESTING);

			_ctr1Gkey = ctr.getEqGkey();
		} catch (BizViolation ctrEx) {
			LOGGER.error(ctrEx);
			fail("Exception encountered in create container-_ctrId1: " + ctrEx.getMessage());
		}

		try {
			Container ctr = Container.findOrCreateContainer(_ctrId2, "2200", DataSourceEnum.TESTING);
			// Unlike the first and fourth containers, the second and third first find or create an
			// equipment state for the thread operator. They then record TESTING as the data source
			// of the CTR_OPERATOR property group under the thread user, and only after that
			// upgrade the operator.
			EquipmentState st = EquipmentState.findOrCreateEquipmentState(ctr, ContextHelper.getThreadOperator());
			PropertySource.updateDataSource(st, PropertyGroupEnum.CTR_OPERATOR,
							DataSourceEnum.TESTING,
							ContextHelper.getThreadUserId());
			EquipmentState.upgradeEqOperator(ctr, getLineOper1(), DataSourceEnum.TESTING);
			_ctr2Gkey = ctr.getEqGkey();
		} catch (BizViolation ctrEx) {
			LOGGER.error(ctrEx);
			fail("Exception encountered in create container-_ctrId2: " + ctrEx.getMessage());
		}

		try {
			// Same steps as the second container: state, data source for the operator property
			// group, then operator upgrade.
			Container ctr = Container.findOrCreateContainer(_ctrId3, "2200", DataSourceEnum.TESTING);
			EquipmentState st = EquipmentState.findOrCreateEquipmentState(ctr, ContextHelper.getThreadOperator());
			PropertySource.updateDataSource(st, PropertyGroupEnum.CTR_OPERATOR,
							DataSourceEnum.TESTING,
							ContextHelper.getThreadUserId());
			EquipmentState.upgradeEqOperator(ctr, getLineOper1(), DataSourceEnum.TESTING);
			_ctr3Gkey = ctr.getEqGkey();
		} catch (BizViolation ctrEx) {
			LOGGER.error(ctrEx);
			fail("Exception encountered in create container-_ctrId3: " + ctrEx.getMessage());
		}

		try {
			// Same steps as the first container, with no explicit equipment state or data source
			// step.
			Container ctr = Container.findOrCreateContainer(_ctrId4, "2200", DataSourceEnum.TESTING);
			EquipmentState.upgradeEqOperator(ctr, getLineOper1(), DataSourceEnum.TESTING);

			_ctr4Gkey = ctr.getEqGkey();
		} catch (BizViolation ctrEx) {
			LOGGER.error(ctrEx);
			fail("Exception encountered in create container-_ctrId4: " + ctrEx.getMessage());
		}

		endHibernate();
	}

	/**
	 * Setup routing points.
	 */
	protected void setupRoutingPoints() {
		// Stores keys for one port of loading and two ports of discharge; the booking helper loads
		// them by these keys.
		startHibernateAtYard1111();

		// In Hibernate's COMMIT flush mode, pending changes are written only when the transaction
		// commits, not before each query.
		HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);

		final Facility fcy = ContextHelper.getThreadFacility();
		// The facility comes from the thread context set by the yard session, so a missing context
		// fails here before any key is read.
		assertNotNull(fcy);

		// add a routing points.
		_polGkey = fcy.getFcyRoutingPoint().getPrimaryKey();
		// POL is the facility's own routing point, stored just above. The two PODs come from
		// getRoutingPoint4 and getRoutingPoint5 and end up on every booking made by
		// createBookingAndReturnGkey.
		_pod1Gkey = getRoutingPoint4().getPrimaryKey();
		_pod2Gkey = getRoutingPoint5().getPrimaryKey();

		endHibernate();
	}


	/**
	 * setup truck visit.
	 * Create a generic truck visit
	 *
	 */
	protected void setupTruckVisit() {
		startHibernateAtYard1111();
		// The find-or-create call reuses an active truck visit with id "TRK_BOTC" at getFcy111 if
		// one exists. Only its key is kept in _tvGkey.
		final CarrierVisit truckVisit = CarrierVisit.findOrCreateActiveTruckVisit(getFcy111(), "TRK_BOTC");
		_tvGkey = truckVisit.getCvGkey();
		endHibernate();
	}


	// -----------------------------------------------------------------------------------
	// Utility methods
	// -----------------------------------------------------------------------------------


	/**
	 * Setup vessel visit.
	 * create the Vessel Visit
	 */
	protected void setupVesselVisit() {
		// Two vessel visits, VES_ID and VESID2, both for LINE_ID and both set to phase INBOUND.
		// Their keys go to _vvGkey and _vv2Gkey.
		startHibernateAtYard1111();
		// create a Vessel
		CarrierVisit vesselVisit = findOrCreateVesselVisit(VES_ID, LINE_ID);
		// The phase is set every time, so a visit reused from an earlier run is returned to
		// INBOUND as well.
		vesselVisit.setCvVisitPhase(CarrierVisitPhaseEnum.INBOUND);

		_vvGkey = vesselVisit.getCvGkey();

		// create a Vessel
		vesselVisit = findOrCreateVesselVisit(VESID2, LINE_ID);
		vesselVisit.setCvVisitPhase(CarrierVisitPhaseEnum.INBOUND);

		_vv2Gkey = vesselVisit.getCvGkey();

		endHibernate();
	}

	// ---------------------------------------------------------------------
	// Utility methods to create orders
	// ---------------------------------------------------------------------
	protected Serializable createBookingAndReturnGkey(String inBkgNbr) {
		// A null number falls back to _bkgNbr, which getUniqueId generates per test instance. The
		// line comes from getLineOper1, which loads through _hibernateApi, so a session must
		// already be open.
		if (inBkgNbr == null) {
			inBkgNbr = _bkgNbr;
		}
		return createBookingAndReturnGkey(inBkgNbr, VES_ID, getLineOper1().getBzuId());
	}

	protected Serializable createBookingAndReturnGkey(
					final String inBkgNbr,
					final String inVvdId,
					final String inLineId) {

		// The line operator is taken from the vessel visit's operator and cast to LineOperator,
		// not looked up from inLineId directly.
		final CarrierVisit vesselVisit = findOrCreateVesselVisit(inVvdId, inLineId);
		final LineOperator lineOp = (LineOperator) vesselVisit.getCvOperator();

		Serializable orderGkey = null;
		try {
			// Looks the booking up by number, line and visit. On a miss the booking is created as
			// FCL with the stored POL and PODs; on a hit those same values are written over it.
			// Either way the booking ends up with the same routing.
			Booking bkg = Booking.findBookingByUniquenessCriteria(inBkgNbr, lineOp, vesselVisit);
			final RoutingPoint pol = (RoutingPoint) _hibernateApi.get(RoutingPoint.class, _polGkey);
			final RoutingPoint pod1 = (RoutingPoint) _hibernateApi.get(RoutingPoint.class, _pod1Gkey);
			final RoutingPoint pod2 = (RoutingPoint) _hibernateApi.get(RoutingPoint.class, _pod2Gkey);
			if (bkg == null) {
				bkg = Booking.findOrCreateBooking(inBkgNbr, lineOp, vesselVisit, FreightKindEnum.FCL,
					pol, pod1, pod2);
			} else {
				bkg.setEqoEqStatus(FreightKindEnum.FCL);
				bkg.setEqoPol(pol);
				bkg.setEqoPod1(pod1);
				bkg.setEqoPod2(pod2);
				_hibernateApi.update(bkg);
			}

			// Origin and destination are set on both paths and saved with a second update.
			bkg.setEqoOrigin("Here");
			bkg.setEqoDestination("There");
			_hibernateApi.update(bkg);

			orderGkey = bkg.getPrimaryKey();

		} catch (Exception e) {
			// Any exception fails the test; fail throws, so the null initial key is never returned
			// to a caller.
			fail("could not create booking: " + e);
		}
		return orderGkey;
	}


	// Loads the order by key, then finds or creates an item for the quantity and type. The
	// quantity, height, size and ISO group are written again so that a reused item also matches
	// the new arguments. Example: inQty 3 with _eqType2200 gives an item of quantity 3 carrying
	// that type's nominal height, length and ISO group.
	protected Serializable createBookingItemAndReturnGkey(final Serializable inEqoGkey,
																												EquipType inEquipType, Long inQty) {
		Serializable orderItemGkey = null;
		try {
			// update the booking item
			EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEqoGkey);
			EquipmentOrderItem eoi = EquipmentOrderItem.findOrCreateOrderItem(eqOrder, inQty, inEquipType);
			eoi.setFieldValue(OrdersField.EQOI_QTY, inQty);
			eoi.setFieldValue(OrdersField.EQOI_EQ_HEIGHT, inEquipType.getEqtypNominalHeight());
			eoi.setFieldValue(OrdersField.EQOI_EQ_SIZE, inEquipType.getEqtypNominalLength());
			eoi.setFieldValue(OrdersField.EQOI_EQ_ISO_GROUP, inEquipType.getEqtypIsoGroup());
			_hibernateApi.update(eoi);

			orderItemGkey = eoi.getPrimaryKey();
		} catch (Exception e) {
			fail("could not create order item: " + e);
		}
		return orderItemGkey;
	}

	// Same steps as createBookingItemAndReturnGkey, but returns the item entity instead of its
	// key.
	protected EquipmentOrderItem createEqoiReturnEqoi(final Serializable inEqoGkey,
																												EquipType inEquipType, Long inQty) {

		EquipmentOrderItem eoi = null;
		try {
			// update the booking item
			EquipmentOrder eqOrder = (EquipmentOrder) _hibernateApi.load(EquipmentOrder.class, inEqoGkey);
			eoi = EquipmentOrderItem.findOrCreateOrderItem(eqOrder, inQty, inEquipType);
			eoi.setFieldValue(OrdersField.EQOI_QTY, inQty);
			eoi.setFieldValue(OrdersField.EQOI_EQ_HEIGHT, inEquipType.getEqtypNominalHeight());
			eoi.setFieldValue(OrdersField.EQOI_EQ_SIZE, inEquipType.getEqtypNominalLength());
			eoi.setFieldValue(OrdersField.EQOI_EQ_ISO_GROUP, inEquipType.getEqtypIsoGroup());
			_hibernateApi.update(eoi);

		} catch (Exception e) {
			fail("could not create order item: " + e);
		}
		return eoi;
	}

	// ---------------------------------------------------------------------
	// Utility getter methods
	// ---------------------------------------------------------------------
	protected MasterBizUnit getMasterOrg1() {
		// Each getter in this group loads by a key filled during setUp. A caller needs an open
		// session, and load is used here rather than get.
		MasterBizUnit master = (MasterBizUnit) _hibernateApi.load(MasterBizUnit.class, _masterOrg1Gkey);
		return master;
	}

	protected MasterBizUnit getMasterOrg2() {
		MasterBizUnit master = (MasterBizUnit) _hibernateApi.load(MasterBizUnit.class, _masterOrg2Gkey);
		return master;
	}

	protected ScopedBizUnit getLineOper1() {
		// The declared return type is ScopedBizUnit, while the row is loaded as LineOperator.
		LineOperator line = (LineOperator) _hibernateApi.load(LineOperator.class, _lineOper1Gkey);
		return line;
	}

	protected ScopedBizUnit getLineOper2() {
		LineOperator line = (LineOperator) _hibernateApi.load(LineOperator.class, _lineOper2Gkey);
		return line;
	}

	protected ScopedBizUnit getLineAgent1() {
		// Loads the agent created in setupOrganizations by its private key.
		Agent agent = (Agent) _hibernateApi.load(Agent.class, _lineAgent1Gkey);
		return agent;
	}

	protected ScopedBizUnit getTrucker1() {
		// Loads the haulier created in setupOrganizations by its private key.
		ScopedBizUnit trucker = (ScopedBizUnit) _hibernateApi.load(ScopedBizUnit.class, _trucker1Gkey);
		return trucker;
	}

	// Cheating -- this does both preadvise and assignment
	public BizResponse submitPreAdviseEro(String inCtrId, Long inEroItemGkey) {
		// Uses the yard 1111 test user context.
		return (submitPreAdviseEro(getTestUserContextAtYrd1111(), inCtrId, inEroItemGkey));
	}

	// Cheating -- this does both preadvise and assignment
	public BizResponse submitPreAdviseEro(UserContext inUc, String inCtrId, Long inEroItemGkey) {

		// Only the full container id goes into the changes; the ERO item is passed to
		// assignPreAdvisedStorageEmpty as a separate argument.
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inCtrId);

		return OrdersDelegate.assignPreAdvisedStorageEmpty(inUc, changes, inEroItemGkey);
	}

	protected BizResponse submitPreadviseEmpty(final FieldChanges inInput) {
		// Defaults to the yard 1111 test user context.
		return submitPreadviseEmpty(inInput, getTestUserContextAtYrd1111());
	}

	protected BizResponse submitPreadviseEmpty(final FieldChanges inInput, UserContext inUserContext) {
		// Submits under the name "ordPreadviseStorageEmpty"; the export variant below uses
		// "ordPreadviseExport".
		return submit(inInput, "ordPreadviseStorageEmpty", inUserContext);
	}

	protected BizResponse submitPreadviseExport(final FieldChanges inInput) {
		return submitPreadviseExport(inInput, getTestUserContextAtYrd1111());
	}
	
	// Builds base export inputs from the container id, visit id and gross weight, submits them,
	// and asserts success instead of returning the response.
	public void  submitPreadviseExport(String inCtrId, String inCvId, Double inGrsWt){
		BizResponse exportPreadviseSubmitResponse = submitPreadviseExport(getBaseUserInputForExportPreadvise(inCtrId,
						inCvId, inGrsWt));
		assertTrueResponseSuccess(exportPreadviseSubmitResponse);
	}


	public BizResponse submitPreadviseExport(final FieldChanges inInput, UserContext inUserContext) {
		return submit(inInput, "ordPreadviseExport", inUserContext);
	}

	/**
	 * Utility method to create field changes used in submitPreadviseExport(FieldChanges inChanges)
	 *
	 * @param inCtrId  - container id
	 * @param inVvId   - vesssel id
	 * @param inUc     - user context
	 * @return changes - field changes
	 */

	protected FieldChanges getExportPadvFcs(String inCtrId, String inVvId, UserContext inUc) {
		// Passing a null phase leaves the new visit in whatever phase it was created with.
		return getExportPadvFcs(inCtrId, inVvId, null, inUc);
	}

	protected FieldChanges getExportPadvFcs(
		String inCtrId, String inVvId, CarrierVisitPhaseEnum inVisitPhase, UserContext inUc)
	{
		// Opens a session for the given user context. It creates or reuses a vessel visit for line
		// "POPEYE", optionally moves it to inVisitPhase, and reads two routing points. The field
		// changes are built after the session closes, with type 4200, TRUCK mode and gross weight
		// 5555.
		startHibernateWithUser(inUc);

		CarrierVisit cv = createTestVesselVisit(inVvId, "POPEYE");
		if (inVisitPhase != null) {
			cv.safelyUpdateVisitPhase(inVisitPhase);
		}

		RoutingPoint rp = getRoutingPoint1();
		assertNotNull("Vessel visit creation failed", cv);
		// The facility's routing point is passed to the builder just before getRoutingPoint1, in
		// the same argument position the booking variant uses for its POL.
		RoutingPoint fcyRp = getFcy111().getFcyRoutingPoint();
		endHibernate();

		return getBaseUserInputForExportPreadvise(inCtrId, "4200", "POPEYE", LocTypeEnum.TRUCK, cv, fcyRp, rp, 5555d);
	}

	/**
	 * This is just for readability - normally we create the FCs for a book, but in some places it is
	 * just more readable and transparent in the test method to see the FCs and then make a separate
	 * call to the submit method.  So the JUnits use one method or the other.
	 *
	 * @param inCtrId  - Container id
	 * @param inBkgGkey - Booking Gkey
	 * @param inUc - user context
	 * @return - Field Changes
	 */
	public FieldChanges getExportPadvFcs(String inCtrId, Serializable inBkgGkey, UserContext inUc) {
		// Every value needed from the booking is read into locals inside the session opened for
		// inUc, before the field changes are built.
		startHibernateWithUser(inUc);
		Booking bkg = Booking.hydrate(inBkgGkey);

		CarrierVisit cv = bkg.getEqoVesselVisit();
		RoutingPoint pod1 = bkg.getEqoPod1();
		assertNotNull("Vessel visit creation failed", cv);
		RoutingPoint pol = bkg.getEqoPol();
		ScopedBizUnit line = bkg.getEqoLine();
		String lineId = line.getBzuId();
		// Only the first item the collection yields is used. A booking with no items would make
		// next() throw NoSuchElementException.
		EquipmentOrderItem eqoItem = (EquipmentOrderItem) bkg.getEqboOrderItems().iterator().next();
		EquipNominalLengthEnum eqoLength = eqoItem.getEqoiEqSize();
		EquipIsoGroupEnum eqoGroup = eqoItem.getEqoiEqIsoGroup();
		EquipNominalHeightEnum eqoHeight = eqoItem.getEqoiEqHeight();
		// Looks up a CONTAINER-class type from the item's height, ISO group and length. The assert
		// fails when no type matches that combination.
		EquipType eqType = EquipType.findEquipType(eqoHeight, eqoGroup, eqoLength, EquipClassEnum.CONTAINER);
		assertNotNull(eqType);
		String eqTypeId = eqType.getEqtypId();
		Long itemGkey = eqoItem.getEqboiGkey();
		endHibernate();

		FieldChanges preadviseChanges = getBaseUserInputForExportPreadvise(inCtrId,
			eqTypeId, lineId, LocTypeEnum.TRUCK, cv, pol, pod1, 5555d);

		// The booking number and item gkey tie the pre-advise to a specific booking line.
		preadviseChanges.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bkg.getEqboNbr());
		preadviseChanges.setFieldChange(InventoryBizMetafield.EQO_ITEM, itemGkey);

		return preadviseChanges;
	}

	protected FieldChanges getStorageEmptyPadvFcs(String inCtrId) {
		// Storage-empty inputs always use type 2200, line "POPEYE" and TRUCK mode.
		return getBaseUserInputForStorageEmpty(inCtrId, "2200", "POPEYE", LocTypeEnum.TRUCK);
	}


	/*
	 * ----------------------- Creation methods for test entities ------------------------
	 */

	public CarrierVisit createTestVesselVisit(UserContext inUserContext, final String inCvId, final String inLineId) {
		// Wraps the parent's createTestVesselVisit in a session of its own for the given context
		// and asserts that a visit came back.
		CarrierVisit cv = null;
		startHibernateWithUser(inUserContext);
		cv = super.createTestVesselVisit(inCvId, inLineId);
		assertNotNull(cv);
		endHibernate();
		return cv;
	}

	@Nullable
	public EquipmentReceiveOrder findEroByNbrAndLine(final String inEroNbr, final ScopedBizUnit inLine) {

		// Matches the order number together with the line's gkey, so the same number under another
		// line does not match. The method is marked @Nullable; createEro passes its result
		// directly to carefulDelete.
		final DomainQuery dq = QueryUtils.createDomainQuery("EquipmentReceiveOrder")
			.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inEroNbr))
			.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()));

		return (EquipmentReceiveOrder) _hibernateApi.getUniqueEntityByDomainQuery(dq);
	}

	@Nullable
	public RailOrder createRailOrder(
		final String inRoNbr, final String inCvId, final String inLineId, final FreightKindEnum inFreightKind
	) {
		try {
			// The railroad operator is looked up with inRoNbr as its id under the RAILROAD role.
			// The order's routing arguments are the visit facility's point, then getRoutingPoint3,
			// then getRoutingPoint2.
			final ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP);
			CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
			assertNotNull(cv);

			final ScopedBizUnit railRoadOp = ScopedBizUnit.findScopedBizUnit(inRoNbr, BizRoleEnum.RAILROAD);

			return RailOrder.findOrCreateRailOrder(inRoNbr, line, cv, inFreightKind,
				cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2(),
				railRoadOp);
		} catch (BizViolation inBizViolation) {
			// failOnException is called with an empty message, and null is returned only if that
			// call does not throw.
			failOnException("", inBizViolation);
		}

		return null;
	}

	// ---------------------------------------------
	// Assert Transit-State utility methods
	// ----------------------------------------------
	protected void assertUfvTransitState(Serializable inUfvGkey, UfvTransitStateEnum inUfvState) {
		// Uses the yard 1111 test user context.
		assertUfvTransitState(getTestUserContextAtYrd1111(), inUfvGkey, inUfvState);
	}

	protected void assertUfvTransitState(UserContext inUc, final Serializable inUfvGkey, final UfvTransitStateEnum inUfvState) {
		startHibernateWithUser(inUc);
		final UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
		// The visit is reloaded by gkey in a new session, so the check reads persisted state
		// rather than an instance the test holds.
		assertEquals(inUfvState, ufv.getUfvTransitState());
		endHibernate();
	}

	protected void assertUnitCategory(final Serializable inUfvGkey, UnitCategoryEnum inExpectedCategory) {
		// Uses the yard 1111 test user context.
		assertUnitCategory(getTestUserContextAtYrd1111(), inUfvGkey, inExpectedCategory);
	}

	protected void assertUnitCategory(UserContext inUc, Serializable inUfvGkey, UnitCategoryEnum inExpectedCategory) {
		startHibernateWithUser(inUc);
		UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
		Unit unit = ufv.getUfvUnit();
		// Checks the category of the unit that owns the facility visit, not anything stored on the
		// visit itself.
		assertEquals(inExpectedCategory,unit.getUnitCategory());
		endHibernate();
	}

	protected void assertUnitLineOperatorNotSame(final Serializable inExistingUfvGkey,
																							 final Serializable inAdvisedUfvGkey) {
		// Uses the yard 1111 test user context.
		assertUnitLineOperatorNotSame(getTestUserContextAtYrd1111(), inExistingUfvGkey, inAdvisedUfvGkey);
	}

	protected void assertUnitLineOperatorNotSame(UserContext inUc, final Serializable inExistingUfvGkey,
																							 final Serializable inAdvisedUfvGkey) {
		startHibernateWithUser(inUc);
		final UnitFacilityVisit existingUfv = UnitFacilityVisit.hydrate(inExistingUfvGkey);
		final Unit existingUnit = existingUfv.getUfvUnit();
		final UnitFacilityVisit advisedUfv = UnitFacilityVisit.hydrate(inAdvisedUfvGkey);
		final Unit advisedUnit = advisedUfv.getUfvUnit();
		// Asserts both that the two visits belong to different units and that those units have
		// different line operators, each compared with equals.
		assertFalse(existingUnit.equals(advisedUnit));
		assertFalse(existingUnit.getUnitLineOperator().equals(advisedUnit.getUnitLineOperator()));
		endHibernate();

	}

	/**
	 * Util. to update the declared IB-CV of the unit
	 *
	 * @param inCv           - Carrier Visit
	 * @param inUfvGkey      - Unit Facility Visit
	 */
	protected void updateDeclaredIbCv(final CarrierVisit inCv, final Serializable inUfvGkey) {
		// Runs in its own transaction on the yard session. The visit is reloaded by its gkey
		// inside the callback so the update works on an instance from this transaction.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				CarrierVisit cv = CarrierVisit.hydrate(inCv.getCvGkey());
				UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
				Unit unit = ufv.getUfvUnit();
				unit.updateDeclaredIbCv(cv);
			}
		});
	}

	/**
	 * Util. to update IB-CV and POD1 in Routing
	 */
	protected void updateDeclaredIbCv(final CarrierVisit inCv,
																						final Serializable inUfvGkey,
																						final RoutingPoint inRp) {
		// Sets the unit's declared inbound carrier to the complex's generic truck visit. It then
		// points the routing's declared carrier at inCv and its POD1 at inRp. Example: a vessel
		// visit passed as inCv ends up on the routing, while the unit's declared inbound carrier
		// becomes the generic truck.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				CarrierVisit someTruck = CarrierVisit.getGenericTruckVisit(getCpx11());
				CarrierVisit tv = CarrierVisit.hydrate(inCv.getCvGkey());
				UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
				Unit unit = ufv.getUfvUnit();
				unit.updateDeclaredIbCv(someTruck);
				Routing rtg = unit.getUnitRouting();
				rtg.setRtgDeclaredCv(tv);
				rtg.setRtgPOD1(inRp);
			}
		});
	}

	// --------------------------------------
	// Utility methods to create orders
	//--------------------------------------
	public Long createEro(String inEroNbr, final String inLineId) {
		// Uses the yard 1111 test user context.
		return createEro(inEroNbr, inLineId, getTestUserContextAtYrd1111());
	}

	public Long createEro(String inEroNbr, final String inLineId, UserContext inUserContext){
		// Defaults to quantity 4 of type 4200.
		return createEro(inEroNbr, inLineId, 4L, "4200", inUserContext);
	}

	public Long createEro(String inEroNbr, final String inLineId, final Long inQty, final String inEquipTypeId,
			UserContext inUserContext) {

		// Uses two separate transactions. The first deletes any ERO with the same number and line;
		// the second creates a fresh MTY ERO with one item, so repeated runs start from a clean
		// order.
		PersistenceTemplate pt = new PersistenceTemplate(inUserContext);

		pt.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				LineOperator line = LineOperator.findOrCreateLineOperator(inLineId);
				EquipmentReceiveOrder ero = findEroByNbrAndLine(inEroNbr, line);
				ArgoUtils.carefulDelete(ero);
			}
		});

		// A one-element array carries the item gkey out of the anonymous callback, since locals
		// captured by it must be effectively final.
		final Long[] eroEqoiGkey = new Long[1];

		pt.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				try {
					LineOperator line = LineOperator.findOrCreateLineOperator(inLineId);
					EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(inEroNbr,
							line, FreightKindEnum.MTY);
					EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(ero, inQty,
							EquipType.findOrCreateEquipType(inEquipTypeId));
					eroEqoiGkey[0] = eqboi.getEqboiGkey();
				}
				catch (BizViolation inBizViolation) {
					// A BizViolation fails the test from inside the transaction callback.
					TestCase.fail("unable to create ERO" + inBizViolation);
				}
			}
		});

		return eroEqoiGkey[0];
	}

	//--------------------------------------
	// Utility methods to find units
	//--------------------------------------
	protected UnitFacilityVisit findUfv(String inEqId, Facility inFacility) {
		// Looks the container up by id, then asks the finder for that container's pre-advised unit
		// at the given facility.
		Container ctr = Container.findContainer(inEqId);
		return getFndr().findPreadvisedUnit(inFacility, ctr);
	}

	//------------------------------
	// Hazards
	//-------------------------------
	protected Hazards createHazard() {
		// Builds a Hazards entity with one UN item "1": quantity 3, packing group I, limited
		// quantity, weight 500. Only the item is saved explicitly here. A BizViolation is logged
		// and the hazards object is still returned.
		Hazards hazards = Hazards.createHazardsEntity();
		try {
			HazardItem hzi = hazards.addHazardItem("1", "UN");
			hzi.setFieldValue(InventoryField.HZRDI_QUANTITY, new Long(3));
			hzi.setFieldValue(InventoryField.HZRDI_PACKAGE_TYPE, "TYPE");
			hzi.setFieldValue(InventoryField.HZRDI_PROPER_NAME, "ANL");
			hzi.setFieldValue(InventoryField.HZRDI_EMERGENCY_TELEPHONE, "555-0100");
			hzi.setFieldValue(InventoryField.HZRDI_PACKING_GROUP, HazardPackingGroupEnum.I);
			hzi.setFieldValue(InventoryField.HZRDI_LTD_QTY, Boolean.TRUE);
			hzi.setFieldValue(InventoryField.HZRDI_WEIGHT, 500d);
			HibernateApi.getInstance().save(hzi);
		}
		catch (BizViolation bizv) {
			LOGGER.error("Problem in adding hazard item", bizv);
		}
		return hazards;
	}

	//---------------------------
	// SPECIAL STOW
	//--------------------------
	protected SpecialStow findOrCreateSpecialStow(){
		// SPECIAL_STOW is a static id generated once per class load, so every test in the run
		// shares this special stow.
		SpecialStow splStow = SpecialStow.findOrCreateSpecialStow(SPECIAL_STOW);
		return splStow;
	}

	public FieldChanges getVesselStowplanFieldChanges(
		UserContext inUc, String inCtrId, String inCvId, EquipType inEqType)
	{
		// A vessel stowplan is the general stowplan with an INBOUND phase and no barge flag.
		return getStowplanFieldChanges(inUc, inCtrId, inCvId, inEqType, CarrierVisitPhaseEnum.INBOUND, false);
	}

	public FieldChanges getStowplanFieldChanges(
		UserContext inUc, String inCtrId, String inCvId, EquipType inEqType, CarrierVisitPhaseEnum inVisitPhase,
		boolean inIsBarge)
	{
		// Defaults to category IMPORT, freight kind MTY, and a gross weight equal to the type's
		// tare weight. Example: a type with tare weight T gives a unit weighing exactly T kg.
		return getStowplanFieldChanges(inUc, inCtrId, inCvId, inEqType, inVisitPhase, inIsBarge,
								UnitCategoryEnum.IMPORT, inEqType.getEqtypTareWeightKg(), FreightKindEnum.MTY);
	}


	// Creates or reuses a test vessel visit for line "MAT"; a null phase leaves it unchanged.
	// Callers must already have a session open.
	private CarrierVisit getCarrierVisitInFcs(String inCvId, CarrierVisitPhaseEnum inVisitPhase) {
		CarrierVisit cv = createTestVesselVisit(inCvId, "MAT");
		if (inVisitPhase != null) {
			cv.safelyUpdateVisitPhase(inVisitPhase);
		}
		return cv;
	}

	public FieldChanges getStowplanFieldChanges(
					UserContext inUc, String inCtrId, String inCvId, EquipType inEqType, CarrierVisitPhaseEnum inVisitPhase,
					boolean inIsBarge, UnitCategoryEnum inUnitCategory, Double inGrossWtinKg, FreightKindEnum inFreightKind)
	{
		// The current port is the point id of the thread facility's routing point. The visit, line
		// MAT and the fixed "123456" and "HJH" values are passed through to
		// getVesselStowplanFieldChanges. The barge flag is added only when inIsBarge is true.
		startHibernateWithUser(inUc);
		final Facility facility = ContextHelper.getThreadFacility();
		assertNotNull(facility);
		String currentPort = facility.getFcyRoutingPoint().getPointId();

		FieldChanges changes = getVesselStowplanFieldChanges(
			getCarrierVisitInFcs(inCvId, inVisitPhase), inCtrId, MAT, "123456", "HJH", currentPort, inEqType,
			inUnitCategory, inGrossWtinKg, inFreightKind);

		if (inIsBarge) {
			changes.setFieldChange(InventoryBizMetafield.IS_BARGE_STOW,  Boolean.TRUE);
		}
		endHibernate();
		return changes;

	}

	public FieldChanges getBargeStowplanFieldChanges(
		UserContext inUc, String inCtrId, String inCvId, EquipType inEqType, UnitCategoryEnum inCategory)
	{
		// Builds an inbound barge stowplan, then overrides the category with inCategory.
		FieldChanges changes = getStowplanFieldChanges(inUc, inCtrId, inCvId, inEqType, CarrierVisitPhaseEnum.INBOUND, true);
		changes.setFieldChange(UnitField.UNIT_CATEGORY, inCategory);
		return changes;
	}

	public FieldChanges getBargeStowplanFieldChanges(
					UserContext inUc, String inCtrId, String inCvId, EquipType inEqType,
					UnitCategoryEnum inUnitCategory, Double inGrossWtinKg, FreightKindEnum inFreightKind)
	{
		// Inbound barge stowplan with the caller's category, gross weight and freight kind instead
		// of the defaults.
		return(getStowplanFieldChanges(inUc,inCtrId,inCvId,inEqType,CarrierVisitPhaseEnum.INBOUND,true,
						inUnitCategory,inGrossWtinKg,inFreightKind));
	}

	protected void updateLineOperator(UserContext inUc, String inLineId, Serializable inUfvGkey) {
		startHibernateWithUser(inUc);
		// The operator is found or created by id, so an unknown id creates a new line operator
		// before the unit is updated.
		final LineOperator line = LineOperator.findOrCreateLineOperator(inLineId);
		final UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
		final Unit unit = ufv.getUfvUnit();
		unit.updateLineOperator(line);
		endHibernate();
	}

	protected void updateLineOperator(String inLineId, Serializable inUfvGkey) {
		// Uses the yard 1111 test user context.
		updateLineOperator(getTestUserContextAtYrd1111(), inLineId, inUfvGkey);
	}

	protected MessageCollector departUnitFromFcy(UserContext inUc, final Serializable inCvGkey) {
		PersistenceTemplate pt = new PersistenceTemplate(inUc);
		// Skips the visit straight to COMPLETE, then moves the carrier and its onboard units to
		// DEPARTED through the carrier manager. The MessageCollector returned by invoke goes back
		// to the caller.
		return pt.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				try {
					final CarrierManager cm = (CarrierManager)Roastery.getBean("carrierManager");
					final CarrierVisit carrierVisit = CarrierVisit.hydrate(inCvGkey);
					carrierVisit.skipToPhase(CarrierVisitPhaseEnum.COMPLETE);
					cm.transitionCarrierAndUnitsOnboard(CarrierVisitPhaseEnum.DEPARTED, carrierVisit, null, false);
				} catch (BizViolation inBv) {
					failOnException("", inBv);
				}
			}
		});
	}


	protected Long createRailOrder(
		final String inTvId, final String inRoNbr, final String inRailRoadId, final String inLineId,
		final String inEquipTypeId)
	{
		// Uses the yard 1111 test user context.
		return createRailOrder(getTestUserContextAtYrd1111(), inTvId, inRoNbr, inRailRoadId, inLineId, inEquipTypeId);
	}

	protected Long createRailOrder(
		UserContext inUc, final String inTvId, final String inRoNbr, final String inRailRoadId, final String inLineId,
		final String inEquipTypeId)
	{
		// The train visit is created before the transaction opens. Inside it, the railroad
		// operator is found or created, the rail order is tied to that train visit, and one item
		// of quantity 5 is added. Its gkey comes back through the array.
		final Long[] roItemGkey = new Long[1];
		final CarrierVisit tv = createTestTrainVisit(inTvId);
		PersistenceTemplate pt = new PersistenceTemplate(inUc);
		pt.invoke(new CarinaPersistenceCallback() {

			protected void doInTransaction() {
				ScopedBizUnit railRoadOp = getBizUnitManager().findOrCreateScopedBizUnit(
					inRailRoadId, BizRoleEnum.RAILROAD);
				TestCase.assertNotNull(railRoadOp);
				RailOrder ro = createRailOrder(inRoNbr, inRailRoadId, inLineId);
				ro.setEqoTrainVisit(tv);
				EquipType eqType = EquipType.findOrCreateEquipType(inEquipTypeId);
				EquipmentOrderItem roItem = EquipmentOrderItem.findOrCreateOrderItem(ro, 5L, eqType);
				roItemGkey[0] = roItem.getEqboiGkey();
			}
		});
		return roItemGkey[0];
	}

	// findOrCreatePreadvisedUnit

	protected UnitFacilityVisit findOrCreatePreadvisedUnit(
		String inUnitId, String inEquipTypeId, final String inLineId, UnitCategoryEnum inCategory,
		FreightKindEnum inFreightKind, CarrierVisit inObCarrier, RoutingPoint inPod)
	{
		// Uses the yard 1111 test user context.
		return findOrCreatePreadvisedUnit(getTestUserContextAtYrd1111(), inUnitId, inEquipTypeId, inLineId, inCategory, inFreightKind,
						inObCarrier, inPod);
	}

	protected UnitFacilityVisit findOrCreatePreadvisedUnit(
		UserContext inUc, final String inUnitId, final String inEquipTypeId, final String inLineId,
		final UnitCategoryEnum inCategory, final FreightKindEnum inFreightKind, CarrierVisit inObCarrier,
		RoutingPoint inPod)
	{
		try {
			startHibernateWithUser(inUc);
			// Uses the complex's generic train visit as the inbound carrier and passes inPod as
			// the final argument.
			final Facility fcy = ContextHelper.getThreadFacility();
			EquipType eqType = EquipType.findOrCreateEquipType(inEquipTypeId);
			final LineOperator lineOp = LineOperator.findOrCreateLineOperator(inLineId);
			final CarrierVisit genTrain = CarrierVisit.getGenericTrainVisit(getCpx11());
			final UnitManager manager = (UnitManager)Roastery.getBean("unitManager");
			// The finally block closes the session even though the result is returned from inside
			// the try.
			return (manager.findOrCreatePreadvisedUnit(
							fcy, inUnitId, eqType, inCategory, inFreightKind, lineOp, genTrain, inObCarrier, DataSourceEnum.TESTING, null, inPod));
		} catch (BizViolation inBizViolation) {
			// null is returned only if failOnException does not throw.
			failOnException("", inBizViolation);
		} finally {
			endHibernate();
		}
		return null;
	}
	// Takes the inbound carrier explicitly and passes null for the POD, unlike the overload above.
	protected UnitFacilityVisit findOrCreatePreadvisedUnit(UserContext inUc, String inUnitId, String inEquipTypeId, final String inLineId,
																												 UnitCategoryEnum inCategory, FreightKindEnum inFreightKind,
																												 CarrierVisit inIbCarrier, CarrierVisit inObCarrier) {
		try {
			startHibernateWithUser(inUc);
			final Facility fcy = ContextHelper.getThreadFacility();
			EquipType eqType = EquipType.findOrCreateEquipType(inEquipTypeId);
			final LineOperator lineOp = LineOperator.findOrCreateLineOperator(inLineId);
			final UnitManager manager = (UnitManager)Roastery.getBean("unitManager");
			return (manager.findOrCreatePreadvisedUnit(
							fcy, inUnitId, eqType, inCategory, inFreightKind, lineOp, inIbCarrier, inObCarrier, DataSourceEnum.TESTING, null, null));
		} catch (BizViolation inBizViolation) {
			failOnException("", inBizViolation);
		} finally {
			endHibernate();
		}
		return null;
	}

	protected void assertUnitGrossWeight(UserContext inUc,Serializable inUfvGkey, Double inGrossWtinKg) {
		startHibernateWithUser(inUc);
		final UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
		// Both values are Doubles, so the comparison uses equals and needs an exact match.
		assertEquals(ufv.getUfvUnit().getUnitGoodsAndCtrWtKg(),inGrossWtinKg);
		endHibernate();
	}

	protected Serializable getLineGkey(UserContext inUc, String inLineId) {
		startHibernateWithUser(inUc);
		// The operator is found or created, so asking for an unknown id creates it.
		final Serializable lineGkey = LineOperator.findOrCreateLineOperator(inLineId).getBzuGkey();
		endHibernate();
		return lineGkey;
	}

	protected Serializable getLineGkey(String inLineId){
				// Uses the yard 1111 test user context.
				return getLineGkey(getTestUserContextAtYrd1111(),inLineId);
		}


	/**
	 *
	 * @param inUc
	 * @param inCtrId
	 * @param inCvId
	 * @param inEqType
	 * @return ffc for stow barge using those values of the preadvised unit
	 * that it is the preadvised container in barge stow exist
	 */
	protected FieldChanges getPrepopulatedBargeStowplanFieldChanges(
						UserContext inUc, String inCtrId, String inCvId, EquipType inEqType, UnitCategoryEnum inCategory) {

		// Tries to copy values from an existing pre-advised unit first. A null or empty result
		// falls back to a plain barge stowplan with the given category.
		FieldChanges bargeFcs = null;
		bargeFcs = prepopulatePreadvisedContainerFcsInBargeStow(inUc,inCtrId, inCvId, inEqType);
		if(bargeFcs != null && bargeFcs.getFieldChangeCount()!=0) {
		  return bargeFcs;
		}
		else{
			return getBargeStowplanFieldChanges(inUc, inCtrId,inCvId,inEqType,inCategory);
		}
	}


	/**
	 * @param inUserContext
	 * @param inCtrId
	 * @return  field changes populated from the preadvised unit, or empty field changes if there is none;
	 * the field changes are used in barge stow plan to stow the preadvised container
	 */
	protected FieldChanges prepopulatePreadvisedContainerFcsInBargeStow(
					@NotNull final UserContext inUserContext, @NotNull final String inCtrId, @NotNull final String inCvId, final EquipType inEqType) {
		// Find the preadvised unit
		final BizResponse rsp = OrdersDelegate.findPreadvisedUnitByEquipmentNbr(inUserContext, inCtrId, getQueryFieldsToPopulateUnitInfo());

		// An empty change set, not null, means no preadvised unit was found;
		// getPrepopulatedBargeStowplanFieldChanges relies on that count check to fall back to a
		// fresh barge stow plan.
		final ValueObject unitVao = (ValueObject)rsp.getValueObject("Unit");
		// When no unit value object comes back, the method returns an empty FieldChanges at the
		// end.
		if(unitVao != null){
			// The first transaction creates or reuses the "MAT" vessel visit and sets it to
			// INBOUND. The second transaction builds the changes, since addMoreChanges hydrates
			// the order, line operator and routing points it converts.
			PersistenceTemplate<CarrierVisit> pt = new PersistenceTemplate<>(inUserContext);
			pt.invokeCallable(() -> {
				CarrierVisit cv1 = createTestVesselVisit(inCvId, "MAT");
				cv1.safelyUpdateVisitPhase(CarrierVisitPhaseEnum.INBOUND);
				return cv1;
			});
			final CarrierVisit cv = pt.getResult();

			PersistenceTemplate<FieldChanges> fcsPt = new PersistenceTemplate<>(inUserContext);
			fcsPt.invokeCallable(()-> {
				// The gkey of the visit's details record is what goes into UNIT_INBOUND_VESSEL.
				Long cvdGkey = cv.getCvCvd().getCvdGkey();

				FieldChanges bargeFcs = new FieldChanges();
				// Unit values are copied first. addMoreChanges runs last because it needs the
				// copied gkeys, such as line operator, POL, POD1 and order, to add their readable
				// ids.
				populateByUnitFields(bargeFcs,unitVao);

				bargeFcs.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inCtrId);
				bargeFcs.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE_ID, inEqType.getEqtypId());
				bargeFcs.setFieldChange(InventoryBizMetafield.UNIT_INBOUND_VESSEL, cvdGkey);
				bargeFcs.setFieldChange(UnitField.UNIT_DECLARED_IB_ID,inCvId);

				addMoreChanges(inUserContext, bargeFcs);

				return bargeFcs;
			});
			final FieldChanges bargeFcs = fcsPt.getResult();
			return bargeFcs;
		}

		return new FieldChanges();
	}

	private static MetafieldIdList getQueryFieldsToPopulateUnitInfo() {
		// Exactly the fields that populateByUnitFields reads: orders and their items and sub
		// types, line operator, category, freight kind, weight, POL and POD1.
		MetafieldIdList fields = new MetafieldIdList(new MetafieldId[]{
						UnitField.UNIT_DEPARTURE_ORDER,
						UnitField.UNIT_ARRIVAL_ORDER,
						UnitField.UNIT_LINE_OPERATOR,
						UnitField.UNIT_CATEGORY,
						UnitField.UNIT_FREIGHT_KIND,
						UnitField.UNIT_GOODS_AND_CTR_WT_KG,

						UnitField.UNIT_RTG_POL,
						UnitField.UNIT_RTG_POD1,

						UnitField.UNIT_DEPARTURE_ORDER_ITEM,
						UnitField.UNIT_ARRIVAL_ORDER_ITEM,
						UnitField.UNIT_ARRIVAL_ORDER_SUB_TYPE,
						UnitField.UNIT_DEPARTURE_ORDER_SUB_TYPE});

		return fields;
	}
	/**
	 * @param inOutFieldChanges
	 * @param inUnitVao
	 */
   private static void populateByUnitFields(final FieldChanges inOutFieldChanges, ValueObject inUnitVao) {
	   // A BOOK departure order supplies BKG_AND_ERO and EQO_ITEM. An ERO arrival order supplies
	   // the same two fields and is applied second when both cases match.
	   if (inUnitVao != null) {
		   if (EquipmentOrderSubTypeEnum.BOOK.equals(inUnitVao.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER_SUB_TYPE))) {
			   setFieldChange(inOutFieldChanges, InventoryBizMetafield.BKG_AND_ERO,
					   inUnitVao.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER));
			   setFieldChange(inOutFieldChanges, InventoryBizMetafield.EQO_ITEM,inUnitVao.getFieldValue(UnitField.UNIT_DEPARTURE_ORDER_ITEM));
		   }
		   if (EquipmentOrderSubTypeEnum.ERO.equals(inUnitVao.getFieldValue(UnitField.UNIT_ARRIVAL_ORDER_SUB_TYPE))) {
			   setFieldChange(inOutFieldChanges, InventoryBizMetafield.BKG_AND_ERO,
					   inUnitVao.getFieldValue(UnitField.UNIT_ARRIVAL_ORDER));
			   setFieldChange(inOutFieldChanges, InventoryBizMetafield.EQO_ITEM,inUnitVao.getFieldValue(UnitField.UNIT_ARRIVAL_ORDER_ITEM));
		   }
		   // These go through setFieldChange below, so a null value leaves the field out instead
		   // of adding a null change.
		   setFieldChange(inOutFieldChanges, UnitField.UNIT_LINE_OPERATOR,inUnitVao.getFieldValue(UnitField.UNIT_LINE_OPERATOR));
		   setFieldChange(inOutFieldChanges, UnitField.UNIT_CATEGORY,inUnitVao.getFieldValue(UnitField.UNIT_CATEGORY));
		   setFieldChange(inOutFieldChanges, UnitField.UNIT_FREIGHT_KIND,inUnitVao.getFieldValue(UnitField.UNIT_FREIGHT_KIND));
		   setFieldChange(inOutFieldChanges, UnitField.UNIT_GOODS_AND_CTR_WT_KG,inUnitVao.getFieldValue(UnitField.UNIT_GOODS_AND_CTR_WT_KG));
		   setFieldChange(inOutFieldChanges, UnitField.UNIT_RTG_POL,inUnitVao.getFieldValue(UnitField.UNIT_RTG_POL));
		   setFieldChange(inOutFieldChanges, UnitField.UNIT_RTG_POD1,inUnitVao.getFieldValue(UnitField.UNIT_RTG_POD1));
	   }
   }

	private static void setFieldChange(final FieldChanges inOutFieldChanges, MetafieldId inFieldId, Object inValue) {
		// Skipping nulls keeps absent unit values out of the change set entirely.
		if (inValue != null) {
			inOutFieldChanges.setFieldChange(inFieldId, inValue);
		}
	}

	// Each helper checks for a gkey field and, when present, adds the matching readable id field.
	// updateBargeChanges also marks the set as a barge stow and replaces the order gkey.
	private static void addMoreChanges(@NotNull UserContext inUserContext, FieldChanges inOutChanges) {
		updateBargeChanges(inOutChanges);

		addEqtypId(inOutChanges);
		addOwnershipDetails(inOutChanges);         //ownership

		addSpecialStowId(inOutChanges);

		addPolId(inOutChanges);
		addOplId(inOutChanges);
		addPod1Id(inOutChanges);
		addPod2Id(inOutChanges);

		addCommodityId(inOutChanges);
	}

	//Marks the changes as a barge stow and replaces the order gkey by its sub type and order number
	private static void updateBargeChanges(FieldChanges inOutChanges){
		// Barge marking and VESSEL carrier mode are set unconditionally, even when no order is
		// present.
		inOutChanges.setFieldChange(InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE);
		inOutChanges.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, LocTypeEnum.VESSEL);
		if (inOutChanges.hasFieldChange(InventoryBizMetafield.BKG_AND_ERO)) {
			FieldChange bkgOrEroChange = inOutChanges.getFieldChange(InventoryBizMetafield.BKG_AND_ERO);
			// The order gkey is read as a String and parsed to Long to look up the order's sub
			// type. Example: "1234" looks up EqBaseOrder 1234. For BOOK or ERO the same string
			// goes into ERO_NBR. BKG_AND_ERO is removed whenever the value was non-null.
			String bkgEroGkey = (String)bkgOrEroChange.getNewValue();
			if (bkgEroGkey != null) {
				EquipmentOrderSubTypeEnum subType;
				subType = (EquipmentOrderSubTypeEnum)ViewHelper.getEntityFieldValue("EqBaseOrder",
						new Long(bkgEroGkey), InventoryField.EQBO_SUB_TYPE);
				inOutChanges.setFieldChange(InventoryField.EQBO_SUB_TYPE,subType);
				if (EquipmentOrderSubTypeEnum.BOOK.equals(subType) || EquipmentOrderSubTypeEnum.ERO.equals(subType)) {
					inOutChanges.setFieldChange(InventoryBizMetafield.ERO_NBR,bkgEroGkey);
				}
				inOutChanges.removeFieldChange(InventoryBizMetafield.BKG_AND_ERO);
			}
		}
	}

	//Equipment type Gkey -> Equipment type Id
	private static void addEqtypId(FieldChanges inOutChanges) {
		// Adds the type id alongside the type gkey when UNIT_PRIMARY_EQTYPE is present.
		if (inOutChanges.hasFieldChange(UnitField.UNIT_PRIMARY_EQTYPE)) {
			Long eqtypGkey = (Long) inOutChanges.getFieldChange(UnitField.UNIT_PRIMARY_EQTYPE).getNewValue();
			String equipTypeId = EquipType.hydrate(eqtypGkey).getEqtypId();
			inOutChanges.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE_ID, equipTypeId);
		}
	}



	private static void addCommodityId(FieldChanges inOutChanges) {
		// UNIT_CMDY_ID holds the commodity gkey on entry and is overwritten in place with the
		// commodity id read through ViewHelper.
		if (inOutChanges.hasFieldChange(UnitField.UNIT_CMDY_ID) && inOutChanges.hasFieldChange(UnitField.UNIT_CMDY_ID)) {
			Object commodityGkey = inOutChanges.getFieldChange(UnitField.UNIT_CMDY_ID).getNewValue();
			Object commodityId    = ViewHelper.getEntityFieldValue("Commodity",(Serializable) commodityGkey,ArgoRefField.CMDY_ID);
			inOutChanges.setFieldChange(UnitField.UNIT_CMDY_ID, commodityId );
		}
	}

	//Commodity Gkey -> CommodityId
	private static void addCommodityId(FieldChanges inOutChanges,UserContext inUserContext) {
		// Same conversion as the single-argument version, but it loads the Commodity through
		// HibernateApi instead of reading one field.
		if (inOutChanges.hasFieldChange(UnitField.UNIT_CMDY_ID) && inOutChanges.hasFieldChange(UnitField.UNIT_CMDY_ID)) {
			Serializable commodityGkey =  (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_CMDY_ID).getNewValue();
			Commodity commodity = (Commodity)HibernateApi.getInstance().load(Commodity.class,commodityGkey);
			//Get the details
			inOutChanges.setFieldChange(UnitField.UNIT_CMDY_ID, commodity.getCmdyId());
		}
	}

	private static void addOwnershipDetails(FieldChanges inOutChanges) {

		// Besides adding the line operator id, it sets the equipment owner and the previous
		// operator to the same line operator gkey.
		if(inOutChanges.hasFieldChange(UnitField.UNIT_LINE_OPERATOR)) {
			Serializable lineOprGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_LINE_OPERATOR).getNewValue();
			ScopedBizUnit lineOp = ScopedBizUnit.hydrate(lineOprGkey);

			String lineOpId = lineOp.getBzuId();
			inOutChanges.setFieldChange(UnitField.UNIT_LINE_OPERATOR_ID,lineOpId);
			inOutChanges.setFieldChange(UnitField.EQS_EQ_OWNER,lineOprGkey);
			inOutChanges.setFieldChange(UnitField.EQS_EQ_PREVIOUS_OPERATOR,lineOprGkey);
		}


	}

	private static void addSpecialStowId(FieldChanges inOutChanges) {
		// Loads the special stow by its gkey and adds its id as UNIT_SPECIAL_STOW_ID.
		if (inOutChanges.hasFieldChange(UnitField.UNIT_SPECIAL_STOW)) {
			Serializable stwGkey=(Serializable)inOutChanges.getFieldChange(UnitField.UNIT_SPECIAL_STOW).getNewValue();
			SpecialStow specialStow  = (SpecialStow) HibernateApi.getInstance().load(SpecialStow.class,stwGkey);
			inOutChanges.setFieldChange(UnitField.UNIT_SPECIAL_STOW_ID,specialStow.getStwId());
		}
	}

	private static void addPolId(FieldChanges inOutChanges) {
		// The routing-point helpers from here down each hydrate the point by gkey and add its
		// point id: POL, OPL, POD1 and POD2 respectively.
		if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_POL)) {
			Serializable polGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_POL).getNewValue();
			RoutingPoint rp = RoutingPoint.hydrate(polGkey);
			inOutChanges.setFieldChange(UnitField.UNIT_POL_ID,rp.getPointId());
		}
	}

	private static void addOplId(FieldChanges inOutChanges) {
		if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_OPL)) {
			Serializable oplGkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_OPL).getNewValue();
			RoutingPoint rp = RoutingPoint.hydrate(oplGkey);
			inOutChanges.setFieldChange(UnitField.UNIT_OPL_ID,rp.getPointId());
		}
	}

	private static void addPod1Id(FieldChanges inOutChanges) {
		if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_POD1)) {
			Serializable pod1Gkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_POD1).getNewValue();
			RoutingPoint rp = RoutingPoint.hydrate(pod1Gkey);
			inOutChanges.setFieldChange(UnitField.UNIT_POD_ID,rp.getPointId());
		}
	}

	private static void addPod2Id(FieldChanges inOutChanges) {
		if (inOutChanges.hasFieldChange(UnitField.UNIT_RTG_POD2)) {
			Serializable pod2Gkey = (Serializable) inOutChanges.getFieldChange(UnitField.UNIT_RTG_POD2).getNewValue();
			RoutingPoint rp = RoutingPoint.hydrate(pod2Gkey);
			inOutChanges.setFieldChange(UnitField.UNIT_POD2_ID,rp.getPointId());
		}
	}

	// ---------------------------------------------------------------------
	// Common constants
	// ---------------------------------------------------------------------

	protected static final String VES_ID = ArgoTestUtil.getUniqueId("VSL", 5);
	protected static final String VESID1 = ArgoTestUtil.getUniqueId("VSL1", 4);
	protected static final String VESID2 = ArgoTestUtil.getUniqueId("VSL2", 4);
	protected static final String TRCK_ID = ArgoTestUtil.getUniqueId("TRKC", 4);
	protected static final String VES_CLASS = ArgoTestUtil.getUniqueId("VSCL", 3);

	// Fixed ids are reused across runs through the find-or-create calls in setup.
	protected static final String CMDY_ID = "TESCMD";
	protected static final String EQTYP_ID = "TSTEQP";
	// Key of the EQTYP_ID type, filled by setupEquipType.
	protected Serializable _eqtypGkey;
	// Routing point keys filled by setupRoutingPoints and read by createBookingAndReturnGkey.
	protected Serializable _polGkey;
	protected Serializable _pod1Gkey;
	protected Serializable _pod2Gkey;

	protected static final String EQTYPE_GROUP_ID = ArgoTestUtil.getUniqueId("TSTGRP", 3);
	protected Serializable _eqGroupGkey;
	protected Serializable _eqGroupGkeyItem1;
	protected Serializable _eqGroupGkeyItem2;
	protected Serializable _eqGroupGkeyItem3;

	protected Serializable _equipType1;
	protected Serializable _equipType2;
	protected Serializable _equipType3;
	protected Serializable _equipType4;

	// Container keys filled by setupContainer, matching _ctrId1 to _ctrId4 below.
	protected Serializable _ctr1Gkey;
	protected Serializable _ctr2Gkey;
	protected Serializable _ctr3Gkey;
	protected Serializable _ctr4Gkey;

	// Instance fields, unlike the static ids. JUnit 3 creates one instance per test method, so
	// each test gets its own container ids.
	protected String _ctrId1 = ArgoTestUtil.getUniqueId("ABOU", 7);
	protected String _ctrId2 = ArgoTestUtil.getUniqueId("TBOU", 7);
	protected String _ctrId3 = ArgoTestUtil.getUniqueId("TTOU", 7);
	protected String _ctrId4 = ArgoTestUtil.getUniqueId("AAOU", 7);

	protected Serializable _cmdyGkey;
	// Private keys, read only through getMasterOrg1 and getMasterOrg2.
	private Serializable _masterOrg1Gkey;
	private Serializable _masterOrg2Gkey;
	// Keys of the scoped line operators, read by getLineOper1 and getLineOper2.
	protected Serializable _lineOper1Gkey;
	protected Serializable _lineOper2Gkey;

	// Private keys, read only through getLineAgent1 and getTrucker1.
	private Serializable _lineAgent1Gkey;
	private Serializable _trucker1Gkey;

	// Visit keys filled by setupVesselVisit and setupTruckVisit; the complex key comes from
	// setupOrganizations.
	protected Serializable _vvGkey;
	protected Serializable _vv2Gkey;
	protected Serializable _tvGkey;
	protected Serializable _complex11Gkey;

	// Per-instance booking number, used by createBookingAndReturnGkey when it is given a null
	// number.
	protected String _bkgNbr = ArgoTestUtil.getUniqueId("BKG1", 4);
	protected String _bkgNbr2 = ArgoTestUtil.getUniqueId("BKG21", 4);

	protected String _edoNbr = ArgoTestUtil.getUniqueId("EDO", 5);
	protected String _eloNbr = ArgoTestUtil.getUniqueId("ELO", 5);
	protected String _eqoNbr = ArgoTestUtil.getUniqueId("EQO", 5);

	protected Serializable _eqoiGkey1;
	protected Serializable _eqoiGkey2;
	protected Serializable _bkgGkey;
	protected Serializable _bkgGkey2;
	protected Serializable _eqoGkey1;
	protected Serializable _eqoGkey2;

	protected static final String SPECIAL_STOW = ArgoTestUtil.getUniqueId("STOW", 4);
	protected EquipClassEnum _eqClass;
	protected EquipType _eqType2200;
	protected EquipType _eqType4200;
	// Line id passed by the stowplan helpers to getVesselStowplanFieldChanges.
	protected static final String MAT = "MAT";
	protected static final String SPN = "SPN";

	private static final Logger LOGGER = Logger.getLogger(BasePreadviseTestCase.class);
}
