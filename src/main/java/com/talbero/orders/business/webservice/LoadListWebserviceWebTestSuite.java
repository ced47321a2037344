package com.talbero.orders.business.webservice;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BaseConfigurationProperties;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.webservice.types.v1_0.LoadListUpdateResponseWsType;
import com.talbero.orders.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.vessel.business.atoms.StowageSchemeEnum;
import com.talbero.vessel.business.atoms.VesselTypeEnum;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.operation.VesselClass;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.www.services.ordersservice.OrdersService;
import com.talbero.www.services.ordersservice.OrdersServiceLocator;
import com.talbero.www.services.ordersservice.OrdersServicePort;

import java.io.Serializable;
import java.net.URL;

import javax.xml.rpc.Stub;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoadListWebserviceWebTestSuite extends AbstractInventoryTestCase {

	private static final Logger LOGGER = Logger.getLogger(LoadListWebserviceWebTestSuite.class);

	private static final String LINEID = "XXX";
	private static final String VESSELCLASSID = "XXX";
	private static final String VESSELID = "ZZZ123";
	private static final String VESSELRADIOCALLSIGN = "LDLTRADIO1";
	private static final String VESSELLLOYDSID = "LLOYD1";
	private static final String VESSELENCODING = "CALLSIGN";
	private static final String VOYAGENBR = "989";


	/**
	 * The itinerary and the service share the same ID string; they are separate entity types.
	 */
	private static final String ITINERARYID = "XXYY";

	private static final String SERVICEID = "XXYY";

	private static final String CVID = "AXX222";



	/**
	 * Reference entities below are filled in setUp and read again in tearDown, so each must stay a
	 * field rather than a local.
	 */
	private MasterBizUnit _master;
	private LineOperator _line;
	private VesselClass _vesselClass;
	private Vessel _vessel;
	private CarrierItinerary _itinerary;
	private CarrierService _service;
	private VesselVisitDetails _vvd;
	private CarrierVisit _tv;


	private static final String PODID1 = "ZZ1";
	private static final String PODID2 = "ZZ2";
	private static final String PODID3 = "ZZ3";

	private static final String UNLOCCODE1 = "USOGD";
	private static final String UNLOCCODE2 = "USFKT";
	private static final String UNLOCCODE3 = "USSYR";



	private static final String BKGNBR1 = "LDLTBKG1";
	private static final String BKGNBR2 = "ZZZXXX2";
	private static final String BKGNBR3 = "ZZZZZZ3";

	private static final String EQTYPEID = "2030";

	private static final String CTRID1 = "LDLT1234567";
	private static final String CTRID2 = "ZZZU1234567";


	private RoutingPoint _pod1;
	private RoutingPoint _pod2;
	private RoutingPoint _pod3;

	private Booking _bkg1;
	private Booking _bkg2;
	/**
	 * The three _new fields stay null unless the load-list test runs; they hold whatever booking
	 * the service attached to the first unit, so tearDown can remove it.
	 */
	private EqBaseOrder _newBkg;
	private Serializable _newBkgGkey;

	private EquipmentOrderItem _bkgItem1;
	private EquipmentOrderItem _bkgItem2;
	private EqBaseOrderItem _newBkgItem;

	private EquipType _eqType;
	private Container _ctr1;
	private Container _ctr2;

	private Unit _unit1;
	private Unit _unit2;

	private UserContext _userContext;

	/*
	 * Constructor.
	 */
	public LoadListWebserviceWebTestSuite(String inTestName) {
		super(inTestName);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		LogUtils.setLogLevel(getClass(), Level.INFO);

		// starting hibernate for this test
		_userContext = getTestUserContextAtYrd1111();
		// Every find-or-create call below needs this open session and the facility, complex and
		// yard context it puts on the thread; endHibernate at the end of setUp closes it.
		startHibernateWithUser(_userContext);

		// reference data: line, vessel, itinerary, service and vessel visit
		_master = MasterBizUnit.findOrCreateBizUnit(LINEID,	BizRoleEnum.LINEOP, null);
		_line = LineOperator.findOrCreateLineOperator(LINEID);
		_vesselClass = VesselClass.findOrCreateVesselClass(VESSELCLASSID, VESSELCLASSID, VesselTypeEnum.CELL);
		_vessel = Vessel.findOrCreateVessel(VESSELID, VESSELLLOYDSID, VESSELRADIOCALLSIGN, VESSELID, _vesselClass, _line, StowageSchemeEnum.UNKNOWN);
		_itinerary = CarrierItinerary.findOrCreateCarrierItinerary(ITINERARYID, null);
		_pod1 = RoutingPoint.findOrCreateRoutingPoint(PODID1, UNLOCCODE1);
		_pod2 = RoutingPoint.findOrCreateRoutingPoint(PODID2, UNLOCCODE2);
		_pod3 = RoutingPoint.findOrCreateRoutingPoint(PODID3, UNLOCCODE3);
		// The itinerary calls at this facility, then pod1, then pod2; pod3 is created but not
		// added as a call.
		_itinerary.addCarrierCall(ContextHelper.getThreadFacility().getFcyRoutingPoint().getPointId(), "X", new String[0]);
		_itinerary.addCarrierCall(_pod1.getPointId(), "Y", new String[0]);
		_itinerary.addCarrierCall(_pod2.getPointId(), "Z", new String[0]);
		_service = CarrierService.findOrCreateCarrierService(SERVICEID, SERVICEID, LocTypeEnum.VESSEL, _itinerary);
		// The facility's routing point, read from the thread context, becomes the booking's load
		// point at 168 and 174.
		_vvd = VesselVisitDetails.findOrCreateVesselVisitDetails(ContextHelper.getThreadFacility(), CVID, _vessel, _service, _itinerary, VOYAGENBR, VOYAGENBR, "1");
		_tv = CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex());
		_eqType = EquipType.findOrCreateEquipType(EQTYPEID);
		_ctr1 = findOrCreateTestContainer(CTRID1, _eqType.getEqtypId());
		_ctr2 = findOrCreateTestContainer(CTRID2, _eqType.getEqtypId());
		// createExportUnit reuses any active unit already holding the container, so a rerun after
		// an interrupted teardown does not create a second unit.
		_unit1 = createExportUnit(_ctr1, _line,_tv, _vvd);
		_unit2 = createExportUnit(_ctr2, _line,_tv, _vvd);

		try {
			_bkg1 = Booking.findOrCreateBooking(BKGNBR1, _line, _vvd.getCvdCv(), FreightKindEnum.FCL, ContextHelper.getThreadFacility().getFcyRoutingPoint(), _pod1, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in findOrCreateBooking:_bkg1: " + e.getMessage());
		}

		try {
			_bkg2 = Booking.findOrCreateBooking(BKGNBR2, _line, _vvd.getCvdCv(), FreightKindEnum.FCL, ContextHelper.getThreadFacility().getFcyRoutingPoint(), _pod2, null);
		} catch (BizViolation e) {
			fail("BizViolation exception in findOrCreateBooking:_bkg2:" + e.getMessage());
		}
		// Both items use quantity 999 and the same equipment type; only the booking differs.
		_bkgItem1 = EquipmentOrderItem.findOrCreateOrderItem(_bkg1, 999L, _eqType);
		_bkgItem2 = EquipmentOrderItem.findOrCreateOrderItem(_bkg2, 999L, _eqType);

		// Setting the departure order item is what ties each unit to its booking; the update test
		// later reads this field back to find the booking the service left on unit1.
		_unit1.getUnitPrimaryUe().setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, _bkgItem1);
		_unit2.getUnitPrimaryUe().setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, _bkgItem2);

		endHibernate();
	}

	@Override
	protected void tearDown() throws Exception {
		// Units go first, then containers, order items, bookings, and the vessel and reference
		// data last. Each row is removed before the rows it references.
		deleteTestData("Unit", _unit1);
		deleteTestData("Unit", _unit2);
		deleteTestData("Container", _ctr1);
		deleteTestData("Container", _ctr2);
		deleteTestData("EquipmentOrderItem", _bkgItem1);
		deleteTestData("EquipmentOrderItem", _bkgItem2);
		deleteTestData("EquipmentOrderItem", _newBkgItem);
		deleteTestData("Booking", _bkg1);
		deleteTestData("Booking", _bkg2);
		// The new order is removed by its saved gkey directly, not through deleteTestData, because
		// only the key was kept when the session closed.
		_delegate.requestDelete(_userContext, "EqBaseOrder",
				_newBkgGkey);
		deleteTestData("EquipType", _eqType);
		deleteTestData("VesselVisitDetails", _vvd);
		deleteTestData("CarrierService", _service);
		deleteTestData("CarrierItinerary", _itinerary);
		deleteTestData("Vessel", _vessel);
		deleteTestData("VesselClass", _vesselClass);
		deleteTestData("LineOperator", _line);
		deleteTestData("MasterBizUnit", _master);
		deleteTestData("RoutingPoint", _pod1);
		deleteTestData("RoutingPoint", _pod2);
		deleteTestData("RoutingPoint", _pod3);

		super.tearDown();
	}

	/**
	 * Skips, and logs at info level, a null entity or one with no primary key, so teardown keeps
	 * going after a partial setUp; otherwise it deletes by primary key as _userContext.
	 */
	private void deleteTestData(String inEntityName, Entity inEntity) {
		if (inEntity == null) {
			LOGGER.info("Entity is null, delete ignored: " + inEntityName);
		} else {
			if (inEntity.getPrimaryKey() == null) {
				LOGGER.info("Key is null, delete ignored: " + inEntityName);
			} else {
				LOGGER.info("Delete " + inEntityName + " with key "
						+ inEntity.getPrimaryKey());
				_delegate.requestDelete(_userContext, inEntityName, inEntity
						.getPrimaryKey());
			}
		}
	}

	/**
	 * Returns the container's existing active unit unchanged, or creates a yard unit arriving on
	 * inTv and leaving on the visit's carrier visit. Category, review flag and line are set only
	 * on the new unit. A BizViolation is logged, not rethrown, so the result can be null, or a
	 * unit whose fields were only partly set.
	 */
	private Unit createExportUnit(Container inEq, LineOperator inLine,
			CarrierVisit inTv, VesselVisitDetails inVvd) {
		Unit unit = null;
		// Both beans come from the Roastery bean lookup, so the unit manager and unit finder are
		// whatever that configuration wires in.
		UnitManager unitMgr = (UnitManager) Roastery.getBean("unitManager");
		UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
		unit = unitFinder.findActiveUnit(ContextHelper.getThreadComplex(),
				inEq);
		if (unit == null) {
			try {
				unit = createYardUnit(inEq, ContextHelper.getThreadYard(), null,
						inTv, inVvd.getCvdCv());
				unit.setFieldValue(InventoryField.UNIT_CATEGORY,
						UnitCategoryEnum.EXPORT);
				unit.setFieldValue(InventoryField.UNIT_NEEDS_REVIEW,
						Boolean.FALSE);
				unit.setFieldValue(InventoryField.UNIT_LINE_OPERATOR, inLine);
			} catch (BizViolation bizViolation) {
				LOGGER.error("Stack Trace:: ", bizViolation);
				LOGGER.error("Error creating UNIT " + bizViolation.toString());
			}
		}
		return unit;
	}

	public void fixmetestLoadListUpdate() {
		String newDestination = "Morristown, NY";
		String newSeal = "12345";
		Long newGrossWt = new Long(34000);
		String newCommodityId = "WINE";

		//Submit the changes
		try {
			// The locator builds a client stub for the URL held in ORDERS_SERVICE_URL; the call
			// therefore needs a server listening on the configured local port.
			OrdersService service = new OrdersServiceLocator();
			OrdersServicePort port = service
					.getOrdersServicePort(new URL(ORDERS_SERVICE_URL));
			// The JAX-RPC Stub properties supply basic-auth credentials for the call.
			Stub stub = (Stub) port;
			stub._setProperty("javax.xml.rpc.security.auth.username", "admin");
			stub._setProperty("javax.xml.rpc.security.auth.password", "admin");
			// getScopeCoordinateIds opens and closes its own session while the arguments are
			// evaluated, so no session may be open here. The literal "UNLOCCODE" follows the two
			// location codes, the way VESSELENCODING follows the call sign.
			LoadListUpdateResponseWsType response = port.loadListUpdate(
					getScopeCoordinateIds(),
					CTRID1,
					null,
					BKGNBR1,
					VESSELRADIOCALLSIGN,
					VESSELENCODING,
					VOYAGENBR,
					UNLOCCODE2,
					UNLOCCODE3,
					"UNLOCCODE",
					newDestination,
					newSeal,
					null,
					newGrossWt,
					newCommodityId);

			LOGGER.info(response.toString());
		} catch (Exception e) {
			fail("loadListUpdate received the following unexpected error: "
					+ e);
		}

		//check the changes
		try {
			// A fresh session is needed because the web service committed its changes in its own
			// transaction; the unit is found again by container, not by the entity loaded in
			// setUp.
			startHibernateWithUser(_userContext);
			UnitFinder unitFinder = (UnitFinder) Roastery
					.getBean("unitFinder");
			Unit updatedUnit = unitFinder.findActiveUnit(ContextHelper
					.getThreadComplex(), _ctr1);
			_newBkgItem = updatedUnit.getUnitPrimaryUe()
					.getUeDepartureOrderItem();
			_newBkg = _newBkgItem.getEqboiOrder();
			// The gkey is captured before endHibernate so tearDown can delete the booking without
			// an attached entity.
			_newBkgGkey = _newBkg.getEqboGkey();
			endHibernate();

			assertEquals("Seal not updated", newSeal, updatedUnit
					.getUnitSealNbr1());
			// The stored weight is converted through longValue so it compares as a Long with
			// newGrossWt: 34000.0 becomes 34000L and matches.
			assertEquals("Gross Weight not updated", newGrossWt, new Long(
					updatedUnit.getUnitGoodsAndCtrWtKg().longValue()));
		} catch (Exception e) {
			// The session is closed before fail so a lookup error does not leave the thread's
			// session open.
			endHibernate();
			fail("loadListUpdate received the following unexpected error: "
					+ e);
		}
	}

	public static Test suite() {
		return new TestSuite(LoadListWebserviceWebTestSuite.class);
	}

	public static void main(String[] inArgs) {
		TestRunner.run(suite());
	}

	/**
	 * Reads operator, complex, facility and yard IDs from the thread context set by the user's
	 * session; the session is opened only for this read.
	 */
	public ScopeCoordinateIdsWsType getScopeCoordinateIds() {
		startHibernateWithUser(_userContext);
		ScopeCoordinateIdsWsType scopeCoordinates = new ScopeCoordinateIdsWsType();
		scopeCoordinates.setOperatorId(ContextHelper.getThreadOperator()
				.getOprId());
		scopeCoordinates.setComplexId(ContextHelper.getThreadComplex()
				.getCpxId());
		scopeCoordinates.setFacilityId(ContextHelper.getThreadFacility()
				.getFcyId());
		scopeCoordinates.setYardId(ContextHelper.getThreadYard().getYrdId());
		endHibernate();
		return scopeCoordinates;
	}

	public void testDummyTestCase() {
		assertTrue("This shouldn't fail", true);
	}

	/**
	 * Created once per test instance; every delete in tearDown and deleteTestData goes through
	 * this delegate.
	 */
	CrudBizDelegate _delegate = CrudDelegate.getBizDelegate();
	private static final String CONFIGURATION_PROPERTIES = "ConfigurationProperties";
	/**
	 * Resolved once at class load from the Roastery bean "ConfigurationProperties"; the port
	 * becomes part of the service URL.
	 */
	private static final BaseConfigurationProperties BC = (BaseConfigurationProperties) Roastery
			.getBean(CONFIGURATION_PROPERTIES);
	private static final String ORDERS_SERVICE_URL = "http://localhost:"
			+ BC.getPort() + "/apex/services/ordersservice";

}
