/*
 * Runs a series of SNX import scenarios for bookings and checks what gets persisted: booking
 * header fields, order items, hazards, flags and the link from imported units to booking items.
 * setUp builds the shared reference data in two steps. Line operators are created first in their
 * own transaction. Agents, stows, grades, a commodity, routing points and vessel visits are then
 * created in a session that endHibernate closes. Most tests follow the same pattern: remove any
 * leftover booking or units, set a line-operator flag, import one or more classpath XML files,
 * open a yard session, read the result back through getBooking, and assert.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipMaterialEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FlagPurposeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.VentUnitEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.Agent;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.Commodity;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipGrade;
import com.talbero.argo.business.reference.Group;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.argo.util.XmlUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.atoms.HazardPackingGroupEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EquipmentOrderDispatchReservedEnum;
import com.talbero.orders.business.atoms.ShippingModeEnum;
import com.talbero.services.business.rules.FlagType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

/**
 * This class is a collection of test cases to track down issues on import/export of bookings.
 *
 */
public class SnxBookingSaTestSuite extends AbstractInventoryTestCase {

	/**
	 * Used with forceLogAtDebug so the booking number being imported, and the exported SNX XML of
	 * every booking that getBooking finds, are logged even while setUp has framework logging at
	 * WARN.
	 */
	private static final Logger LOGGER = Logger.getLogger(SnxBookingSaTestSuite.class);
	/**
	 * Vessel visit ids created in setUp, each paired with a line in the lookups: CV_ID with
	 * LINE_ID, CV_ID1 with LINE_ID1, CV_ID2 with LINE_ID2 and CV_ID3 with LINE_ID3. getBooking
	 * needs both ids of a pair to find a booking.
	 */
	private static final String CV_ID = "EQO001";
    private static final String CV_ID2 = "BBC001";
    private static final String CV_ID1 = "VSL007";
	private static final String CV_ID3 = "VSL003";

    /**
     * Line operator ids created in setUp. LINE_ID gets the booking ad hoc flag, and each of the
     * other five gets the order-item-not-unique flag set to TRUE. Tests can later switch the
     * not-unique flag through updateOrderItemFlagForLineOperator.
     */
    private static final String LINE_ID = "EQO";
    private static final String LINE_ID1 = "CGM";
    private static final String LINE_ID2 = "BBC";
    private static final String LINE_ID3 = "BAC";
    private static final String LINE_ID4 = "ITT";
    private static final String LINE_ID5 = "SHIPIT";
	/**
	 * testSnxBookingImport expects these ids on the booking's first, second and third special stow
	 * after each of the first two imports.
	 */
	private static final String STOW_ID1 = "SNXST1";
	private static final String STOW_ID2 = "SNXST2";
	private static final String STOW_ID3 = "SNXST3";
    /**
     * AGENT_ID is the agent the imported booking must carry. AGENT_ID1 has the same text as
     * LINE_ID1 but is created under the AGENT role in setUp.
     */
    private static final String AGENT_ID = "SNXA";
    private static final String AGENT_ID1 = "CGM";
	/**
	 * The grade is expected on the imported order items. The commodity is created in setUp with a
	 * maximum temperature of 100 and is expected as the commodity of the first item.
	 */
	private static final String EQGRADE_ID = "SNX";
	private static final String CMDY_ID = "FZFH";


	/**
	 * Routing points kept from setUp; the booking import expects ADL as the first discharge port
	 * and OAK as the port of load.
	 */
	private RoutingPoint _oak;
	private RoutingPoint _adl;

	/**
	 * Operator for LINE_ID; setUp sets its booking ad hoc field to TRUE inside the first
	 * transaction.
	 */
	private LineOperator _line;
    /**
     * Vessel visit returned by the first createTestVesselVisit call for CV_ID in setUp.
     */
    private CarrierVisit _cvId;
    

    /**
	 * required constructor.
	 *
	 * @param inS name of this test suite
	 */
	public SnxBookingSaTestSuite(String inS) {
		// JUnit 3 names each test instance after the method it runs, so the name is passed
		// straight to the base class.
		super(inS);
	}

	/**
	 * TestSuite built from the class picks up every public no-argument method whose name starts
	 * with "test".
	 */
	public static Test suite() {
		return new TestSuite(SnxBookingSaTestSuite.class);
	}


	@Override
	protected void setUp() throws Exception {
		// Base setUp runs first so the framework is ready before logging is lowered to WARN;
		// tearDown sets it back to ERROR.
		super.setUp();
	LogUtils.setFrameworkLogLevel(Level.WARN);

        // The line operators are written in a separate transaction at facility 111, so they are
        // committed before the second phase of setUp uses them.
        sessionForFacility111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                // For each line id, a master biz unit with the LINEOP role is created first and
                // the line operator with the same id second; the same two-step order is used for
                // the agents further down.
                MasterBizUnit.findOrCreateBizUnit(LINE_ID, BizRoleEnum.LINEOP, null);
                _line = LineOperator.findOrCreateLineOperator(LINE_ID);
                // Only LINE_ID gets the ad hoc booking flag here; testSnxExportUnitBookingItem
                // sets the same flag for MAT, and testSnxBookingWithLineOINonUniqueImport toggles
                // it for LINE_ID1.
                _line.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, Boolean.TRUE);

                MasterBizUnit.findOrCreateBizUnit(LINE_ID1, BizRoleEnum.LINEOP, null);
                LineOperator line1 = LineOperator.findOrCreateLineOperator(LINE_ID1);
                // The not-unique flag starts TRUE for LINE_ID1 through LINE_ID5; several tests
                // overwrite it for LINE_ID, LINE_ID2 and LINE_ID3 before importing.
                line1.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.TRUE);

                MasterBizUnit.findOrCreateBizUnit(LINE_ID2, BizRoleEnum.LINEOP, null);
                LineOperator line2 = LineOperator.findOrCreateLineOperator(LINE_ID2);
                line2.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.TRUE);

                MasterBizUnit.findOrCreateBizUnit(LINE_ID3, BizRoleEnum.LINEOP, null);
                LineOperator line3 = LineOperator.findOrCreateLineOperator(LINE_ID3);
                line3.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.TRUE);

                MasterBizUnit.findOrCreateBizUnit(LINE_ID4, BizRoleEnum.LINEOP, null);
                LineOperator line4 = LineOperator.findOrCreateLineOperator(LINE_ID4);
                line4.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.TRUE);

                MasterBizUnit.findOrCreateBizUnit(LINE_ID5, BizRoleEnum.LINEOP, null);
                LineOperator line5 = LineOperator.findOrCreateLineOperator(LINE_ID5);
                line5.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.TRUE);

            }
        });


		// Everything from here down to endHibernate runs in a single session at facility 111, so
		// these reference entities are committed together.
		startHibernateAtFcy111();

		MasterBizUnit.findOrCreateBizUnit(AGENT_ID, BizRoleEnum.AGENT, null);
		Agent.findOrCreateAgent(AGENT_ID);

		SpecialStow.findOrCreateSpecialStow(STOW_ID1);
		SpecialStow.findOrCreateSpecialStow(STOW_ID2);
		SpecialStow.findOrCreateSpecialStow(STOW_ID3);

		EquipGrade.findOrCreateEquipGrade(EQGRADE_ID);

        Commodity cmdy = Commodity.findOrCreateCommodity(CMDY_ID);
        // A maximum temperature of 100 on FZFH keeps the required temperature of 10 that the first
        // booking import expects within the commodity's limit.
        cmdy.updateCmdyTempMax(new Double(100));

		// SYD and MEL are the discharge ports the fourth import in testSnxBookingImport must set;
		// HON is created with the same second argument as MEL.
		RoutingPoint.findOrCreateRoutingPoint("SYD", "AUSYD");
		RoutingPoint.findOrCreateRoutingPoint("MEL", "AUMEL");
        RoutingPoint.findOrCreateRoutingPoint("HON", "AUMEL");
        RoutingPoint.findOrCreateRoutingPoint("KAH", "USKAH");

		// YBR and MAT exist for imports that refer to them; testMatsonBookingUpdate and
		// testSnxExportUnitBookingItem both use MAT.
		LineOperator.findOrCreateLineOperator("YBR");
		LineOperator.findOrCreateLineOperator("MAT");

        // These visits are what getBooking later resolves by id at the thread facility; the
        // getCvGkey results are not kept.
        _cvId=createTestVesselVisit(CV_ID,LINE_ID);
        createTestVesselVisit(CV_ID,LINE_ID).getCvGkey();
        
        createTestVesselVisit(CV_ID2,LINE_ID2).getCvGkey();
        
        createTestVesselVisit(CV_ID3,LINE_ID3).getCvGkey();

        // The CGM agent and the OAK/ADL routing points are created after the first visits in the
        // same session.
        MasterBizUnit.findOrCreateBizUnit(AGENT_ID1, BizRoleEnum.AGENT, null);
        Agent.findOrCreateAgent(AGENT_ID1);
        _oak = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        _adl = RoutingPoint.findOrCreateRoutingPoint("ADL", "XXXXX");

        createTestVesselVisit(CV_ID1, LINE_ID1);
        
        createTestVesselVisit(CV_ID3,LINE_ID3);

        
        // The USWC itinerary is created first because the carrier service of the same id is
        // attached to it as a vessel service.
        CarrierItinerary itinerary = CarrierItinerary.findOrCreateCarrierItinerary("USWC", null);
        CarrierService.findOrCreateCarrierService("USWC", "USWC", LocTypeEnum.VESSEL, itinerary);

        // A haulier ABC, group HOT and special stow UDK are made available for imports that name
        // them; testSnxExportUnitBookingItem finds or creates ABC and HOT again itself.
        findOrCreateTestScopedBizUnit("ABC", BizRoleEnum.HAULIER);
		Group.findOrCreateGroup("HOT");
		SpecialStow.findOrCreateSpecialStow("UDK");
        
		// Closes the session opened by startHibernateAtFcy111, so every test starts without an
		// open session.
		endHibernate();


	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		// Called after the base tearDown, so the raised level stays in force for whatever runs
		// next.
		LogUtils.setFrameworkLogLevel(Level.ERROR);
	}

	/**
	 * Runs one booking number through four imports plus a failing fifth. Each later file changes
	 * the existing booking rather than creating a new one, because every lookup uses the same
	 * number, CV_ID and LINE_ID.
	 */
	public void testSnxBookingImport() {

		// 1st import
		Document snxDocument = loadDocumentFromClasspath("snxTestBooking01.xml");

		// The booking number comes from the nbr attribute of the booking element in the first
		// file, so the test follows whatever number that resource holds.
		Element orderElement = snxDocument.getRootElement().getChild("booking");
		String bkgNbr = orderElement.getAttributeValue("nbr", orderElement.getNamespace());

		LogUtils.forceLogAtDebug(LOGGER, "importing: " + bkgNbr);

		// The lookup and delete need an open session; getBooking returns null on a clean database.
		startHibernateAtYard1111();

		Booking bkg = getBooking(bkgNbr, CV_ID, LINE_ID);
		if (bkg != null) {
			// Items are cleared from the booking's collection before carefulDelete so the booking
			// can be removed along with them.
			bkg.getEqboOrderItems().clear();
			ArgoUtils.carefulDelete(bkg);
		}

		// With the not-unique flag TRUE the first file is expected to yield two separate items;
		// the helper opens and ends its own session.
		updateOrderItemFlagForLineOperator(LINE_ID, Boolean.TRUE);

		importSnxFromFile("snxTestBooking01.xml", getTestUserContextAtFcy111());

		startHibernateAtYard1111();

		// The thread complex's time zone is used so assertTimestamp interprets the expected fields
		// in the same zone the import used.
		TimeZone tz = ContextHelper.getThreadComplex().getTimeZone();
		Booking bkg1 = getBooking(bkgNbr, CV_ID, LINE_ID);

		assertEquals("wrong value for line", LINE_ID, bkg1.getEqoLine().getBzuId());
		assertEquals("wrong value for discharge port1", "ADL", bkg1.getEqoPod1().getPointId());
		assertEquals("wrong value for discharge port2", "000", bkg1.getEqoPod2().getPointId());
		assertEquals("wrong value for optional discharge port", "NYC", bkg1.getEqoPodOptional().getPointId());
		assertEquals("wrong value for port of load", "OAK", bkg1.getEqoPol().getPointId());
		assertEquals("wrong value for client ref. no.", "client001", bkg1.getEqoClientRefNo());
		assertEquals("wrong value for shipper id", "SNXSHP", bkg1.getEqoShipper().getBzuId());
		// The expected shipper and consignee names are the id followed by " -", as the import
		// stores them.
		assertEquals("wrong value for shipper name", "SNXSHP -", bkg1.getEqoShipper().getBzuName());
		assertEquals("wrong value for consignee id", "SNXCON", bkg1.getEqoConsignee().getBzuId());
		assertEquals("wrong value for consignee name", "SNXCON -", bkg1.getEqoConsignee().getBzuName());
		assertEquals("wrong value for origin", "SNXORIGIN", bkg1.getEqoOrigin());
		assertEquals("wrong value for destination", "SNXDES", bkg1.getEqoDestination());
		assertEquals("wrong value for outbound carrier visit", CV_ID, bkg1.getEqoVesselVisit().getCvId());
		assertEquals("wrong value for status", FreightKindEnum.FCL, bkg1.getEqoEqStatus());
		assertEquals("wrong value for hold partials", Boolean.TRUE, bkg1.getEqoHoldPartials());
		assertEquals("wrong value for notes", "snx import", bkg1.getEqoNotes());
		assertEquals("wrong value for ood", Boolean.TRUE, bkg1.getEqoOod());
		assertEquals("wrong value for override cutoff", Boolean.FALSE, bkg1.getEqoOverrideCutoff());
		assertEquals("wrong value for prevent type subst.", Boolean.FALSE, bkg1.getEqoPreventTypeSubst());
		assertEquals("wrong value for special stow1", STOW_ID1, bkg1.getEqoSpecialStow().getStwId());
		assertEquals("wrong value for special stow2", STOW_ID2, bkg1.getEqoSpecialStow2().getStwId());
		assertEquals("wrong value for special stow3", STOW_ID3, bkg1.getEqoSpecialStow3().getStwId());
		assertEquals("wrong value for stow block", "STW", bkg1.getEqoStowBlock());
		assertEquals("wrong value for agent", AGENT_ID, bkg1.getEqoAgent().getBzuId());
		assertEquals("wrong value for dray-off", DrayStatusEnum.RETURN, bkg1.getEqoDrayOff());
		assertEquals("wrong value for dispatch reserved", EquipmentOrderDispatchReservedEnum.FIRST, bkg1.getEqoDispatchReserved());
		assertTimestamp("wrong value for earliest date", 2007, 4, 19, 23, 12, 1, tz, bkg1.getEqoEarliestDate());
		assertTimestamp("wrong value for estimated date", 2007, 3, 19, 23, 12, 1, tz, bkg1.getEqoEstimatedDate());
		assertEquals("wrong value for ignore damages", Boolean.FALSE, bkg1.getEqoIgnoreDamages());
		assertEquals("wrong value for ignore holds", Boolean.TRUE, bkg1.getEqoIgnoreHolds());
		assertTimestamp("wrong value for latest date", 2007, 3, 10, 23, 12, 1, tz, bkg1.getEqoLatestDate());
		assertEquals("wrong value for military Tcn", "001", bkg1.getEqoMilitaryTcn());
		assertEquals("wrong value for shipping mode", ShippingModeEnum.PP, bkg1.getEqoShippingMode());

		// the seq-nbr's that are expected in the order-items
		long seq1 = 19;
		long seq2 = 15;

		assertNotNull(bkg1.getEqboOrderItems());
		assertEquals(2, bkg1.getEqboOrderItems().size());
		EquipmentOrderItem eqoi = EquipmentOrderItem.findEqoItemBySequenceNbr(bkg1, seq1);
		assertNotNull("order item with seq nbr <" + seq1 + ">  not found", eqoi);
		EquipmentOrderItem eqoi2 = EquipmentOrderItem.findEqoItemBySequenceNbr(bkg1, seq2);
		assertNotNull("order item with seq nbr <" + seq2 + ">  not found", eqoi2);
		// The gkey of the item with sequence 15 is kept so that item can be deleted directly
		// before the second import.
		Serializable eqoiGkey2 = eqoi2.getEqboiGkey();

		assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM20, eqoi.getEqoiEqSize());
		assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.RE, eqoi.getEqoiEqIsoGroup());
		assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM40, eqoi.getEqoiEqHeight());
		assertEquals("wrong value for quantity", new Long(12), eqoi.getEqoiQty());
		assertEquals("wrong value for seq nbr", Long.valueOf(seq1), eqoi.getEqoiSeqNbr());
		assertEquals("wrong value for seq nbr", Long.valueOf(seq2), eqoi2.getEqoiSeqNbr());
		assertEquals("wrong value for tally", new Long(0), eqoi.getEqoiTally());
		assertEquals("wrong value for tally limit", new Long(1), eqoi.getEqoiTallyLimit());
		assertEquals("wrong value for material", EquipMaterialEnum.ALUMINUM, eqoi.getEqoiEqMaterial());
		assertEquals("wrong value for commodity id", "FZFH", eqoi.getEqoiCommodity().getCmdyId());
		assertEquals("wrong value for commodity id", "FZFH", eqoi.getEqoiCommodityDesc());
		// Reefer settings of the sequence-19 item: 10 degrees required, 12 for O2 and CO2, 3 vent
		// with percentage units, 21 humidity.
		assertEquals("wrong value for temp required", 10, eqoi.getEqoiTempRequired().doubleValue(), 0.0);
		assertEquals("wrong value for o2 required", 12, eqoi.getEqoiO2Required().doubleValue(), 0.0);
		assertEquals("wrong value for co2 required", 12, eqoi.getEqoiCo2Required().doubleValue(), 0.0);
		assertEquals("wrong value for vent required", 3, eqoi.getEqoiVentRequired().doubleValue(), 0.0);
		assertEquals("wrong value for vent unit", VentUnitEnum.PERCENTAGE, eqoi.getEqoiVentUnit());
		assertEquals("wrong value for gross weight", 1222, eqoi.getEqoiGrossWeight().doubleValue(), 0.0);
		assertEquals("wrong value for humidity required", 21, eqoi.getEqoiHumidityRequired().doubleValue(), 0.0);
		// Out-of-gauge values alternate 217 and 127 centimetres across back, front, left, right
		// and top.
		assertTrue("is_oog is false ", eqoi.getEqoiIsOog());
		assertEquals("wrong value for oog_back_cm", 217, eqoi.getEqoiOogBackCm().longValue());
		assertEquals("wrong value for oog_front_cm", 127, eqoi.getEqoiOogFrontCm().longValue());
		assertEquals("wrong value for oog_left_cm", 217, eqoi.getEqoiOogLeftCm().longValue());
		assertEquals("wrong value for oog_right_cm", 127, eqoi.getEqoiOogRightCm().longValue());
		assertEquals("wrong value for oog_top_cm", 217, eqoi.getEqoiOogTopCm().longValue());

		// The hazard item is located by the IMDG_61 class together with the number string as
		// written in the file; a missing item would give null and fail on the next line.
		HazardItem boHazardItem = eqoi.getEqoiHazards().findHazardItem(ImdgClass.IMDG_61, "5634");
		assertEquals("wrong value for ltd qty", Boolean.TRUE, boHazardItem.getHzrdiLtdQty());
		assertEquals("wrong value for package type", "BOX", boHazardItem.getHzrdiPackageType());
		assertEquals("wrong value for inhalation zone", "Z", boHazardItem.getHzrdiInhalationZone());
		assertEquals("wrong value for explosive class", "B", boHazardItem.getHzrdiExplosiveClass());
		assertEquals("wrong value for page number", "32", boHazardItem.getHzrdiPageNumber());
		assertEquals("wrong value for flash point", 98, boHazardItem.getHzrdiFlashPoint().doubleValue(), 0.0);
		assertEquals("wrong value for tech name", "TECH", boHazardItem.getHzrdiTechName());
		assertEquals("wrong value for proper name", "PROPER", boHazardItem.getHzrdiProperName());
		assertEquals("wrong value for ems-nbr", "EMS", boHazardItem.getHzrdiEMSNumber());
		assertEquals("wrong value for mfag", "MFAG", boHazardItem.getHzrdiMFAG());
		assertEquals("wrong value for hazard packaging group", HazardPackingGroupEnum.II, boHazardItem.getHzrdiPackingGroup());
		assertEquals("wrong value for hazard id upper", "UPPR", boHazardItem.getHzrdiHazIdUpper());
		assertEquals("wrong value for substance lower", "LWER", boHazardItem.getHzrdiSubstanceLower());
		assertEquals("wrong value for weight", 234, boHazardItem.getHzrdiWeight().doubleValue(), 0.0);
		assertEquals("wrong value for planner-ref", "PREF", boHazardItem.getHzrdiPlannerRef());
		assertEquals("wrong value for quantity", 5, boHazardItem.getHzrdiQuantity().longValue());
		assertEquals("wrong value for move method", "MOVE", boHazardItem.getHzrdiMoveMethod());
		assertEquals("wrong value for secondary IMO1", ImdgClass.IMDG_14, boHazardItem.getHzrdiSecondaryIMO1());
		assertEquals("wrong value for secondary IMO2", ImdgClass.IMDG_61, boHazardItem.getHzrdiSecondaryIMO2());
		assertEquals("wrong value for deck restrictions", "A", boHazardItem.getHzrdiDeckRestrictions());
		assertEquals("wrong value for marine pollutants", Boolean.TRUE, boHazardItem.getHzrdiMarinePollutants());
		assertEquals("wrong value for dc-lg-ref", "LC", boHazardItem.getHzrdiDcLgRef());
		assertEquals("wrong value for emergency telephone", "911", boHazardItem.getHzrdiEmergencyTelephone());
		assertEquals("wrong value for grade", EQGRADE_ID, eqoi.getEqoiEqGrade().getEqgrdId());

		// The same hazard values are checked again on the booking's own hazards, so the import
		// must populate the hazards of the item and of the booking.
		HazardItem hazardItem = bkg1.getEqoHazards().findHazardItem(ImdgClass.IMDG_61, "5634");
		assertEquals("wrong value for ltd qty", Boolean.TRUE, hazardItem.getHzrdiLtdQty());
		assertEquals("wrong value for package type", "BOX", hazardItem.getHzrdiPackageType());
		assertEquals("wrong value for inhalation zone", "Z", hazardItem.getHzrdiInhalationZone());
		assertEquals("wrong value for explosive class", "B", hazardItem.getHzrdiExplosiveClass());
		assertEquals("wrong value for page number", "32", hazardItem.getHzrdiPageNumber());
		assertEquals("wrong value for flash point", 98, hazardItem.getHzrdiFlashPoint().doubleValue(), 0.0);
		assertEquals("wrong value for tech name", "TECH", hazardItem.getHzrdiTechName());
		assertEquals("wrong value for proper name", "PROPER", hazardItem.getHzrdiProperName());
		assertEquals("wrong value for ems-nbr", "EMS", hazardItem.getHzrdiEMSNumber());
		assertEquals("wrong value for mfag", "MFAG", hazardItem.getHzrdiMFAG());
		assertEquals("wrong value for hazard packaging group", HazardPackingGroupEnum.II, hazardItem.getHzrdiPackingGroup());
		assertEquals("wrong value for hazard id upper", "UPPR", hazardItem.getHzrdiHazIdUpper());
		assertEquals("wrong value for substance lower", "LWER", hazardItem.getHzrdiSubstanceLower());
		assertEquals("wrong value for weight", 234, hazardItem.getHzrdiWeight().doubleValue(), 0.0);
		assertEquals("wrong value for planner-ref", "PREF", hazardItem.getHzrdiPlannerRef());
		assertEquals("wrong value for quantity", 5, hazardItem.getHzrdiQuantity().longValue());
		assertEquals("wrong value for move method", "MOVE", hazardItem.getHzrdiMoveMethod());
		assertEquals("wrong value for secondary IMO1", ImdgClass.IMDG_14, hazardItem.getHzrdiSecondaryIMO1());
		assertEquals("wrong value for secondary IMO2", ImdgClass.IMDG_61, hazardItem.getHzrdiSecondaryIMO2());
		assertEquals("wrong value for deck restrictions", "A", hazardItem.getHzrdiDeckRestrictions());
		assertEquals("wrong value for marine pollutants", Boolean.TRUE, hazardItem.getHzrdiMarinePollutants());
		assertEquals("wrong value for dc-lg-ref", "LC", hazardItem.getHzrdiDcLgRef());
		assertEquals("wrong value for emergency telephone", "911", hazardItem.getHzrdiEmergencyTelephone());

        endHibernate();


        // Second import

		startHibernateAtYard1111();
		// The sequence-15 item is removed in its own session, and the not-unique flag is switched
		// off, before the second file is imported.
		deleteByGkey(EquipmentOrderItem.class, eqoiGkey2);
		endHibernate();

		updateOrderItemFlagForLineOperator(LINE_ID, Boolean.FALSE);

        importSnxFromFile("snxTestBooking02.xml", getTestUserContextAtFcy111());

        startHibernateAtYard1111();

		TimeZone tz1 = ContextHelper.getThreadComplex().getTimeZone();
		Booking bkg2 = getBooking(bkgNbr, CV_ID, LINE_ID);

		assertEquals("wrong value for line", LINE_ID, bkg2.getEqoLine().getBzuId());
		assertEquals("wrong value for discharge port1", "ADL", bkg2.getEqoPod1().getPointId());
		assertEquals("wrong value for discharge port2", "000", bkg2.getEqoPod2().getPointId());
		assertEquals("wrong value for optional discharge port", "NYC", bkg2.getEqoPodOptional().getPointId());
		assertEquals("wrong value for port of load", "OAK", bkg2.getEqoPol().getPointId());
		assertEquals("wrong value for client ref. no.", "client001", bkg2.getEqoClientRefNo());
		assertEquals("wrong value for shipper", "SNXSHP", bkg2.getEqoShipper().getBzuId());
		assertEquals("wrong value for consignee", "SNXCON", bkg2.getEqoConsignee().getBzuId());
		assertEquals("wrong value for origin", "SNXORIGIN", bkg2.getEqoOrigin());
		assertEquals("wrong value for destination", "SNXDES", bkg2.getEqoDestination());
		assertEquals("wrong value for outbound carrier visit", CV_ID, bkg2.getEqoVesselVisit().getCvId());
		// The freight kind changes from FCL to MTY, while every other header field keeps its
		// first-import value.
		assertEquals("wrong value for status", FreightKindEnum.MTY, bkg2.getEqoEqStatus());
		assertEquals("wrong value for hold partials", Boolean.TRUE, bkg2.getEqoHoldPartials());
		assertEquals("wrong value for notes", "snx import", bkg2.getEqoNotes());
		assertEquals("wrong value for ood", Boolean.TRUE, bkg2.getEqoOod());
		assertEquals("wrong value for override cutoff", Boolean.FALSE, bkg2.getEqoOverrideCutoff());
		assertEquals("wrong value for prevent type subst.", Boolean.FALSE, bkg2.getEqoPreventTypeSubst());
		assertEquals("wrong value for special stow1", STOW_ID1, bkg2.getEqoSpecialStow().getStwId());
		assertEquals("wrong value for special stow2", STOW_ID2, bkg2.getEqoSpecialStow2().getStwId());
		assertEquals("wrong value for special stow3", STOW_ID3, bkg2.getEqoSpecialStow3().getStwId());
		assertEquals("wrong value for stow block", "STW", bkg2.getEqoStowBlock());
		assertEquals("wrong value for agent", AGENT_ID, bkg2.getEqoAgent().getBzuId());
		assertEquals("wrong value for dray-off", DrayStatusEnum.RETURN, bkg2.getEqoDrayOff());
		assertEquals("wrong value for dispatch reserved", EquipmentOrderDispatchReservedEnum.FIRST, bkg2.getEqoDispatchReserved());
		assertTimestamp("wrong value for earliest date", 2007, 4, 19, 23, 12, 1, tz1, bkg2.getEqoEarliestDate());
		assertTimestamp("wrong value for estimated date", 2007, 3, 19, 23, 12, 1, tz1, bkg2.getEqoEstimatedDate());
		assertEquals("wrong value for ignore damages", Boolean.FALSE, bkg2.getEqoIgnoreDamages());
		assertEquals("wrong value for ignore holds", Boolean.TRUE, bkg2.getEqoIgnoreHolds());
		assertTimestamp("wrong value for latest date", 2007, 3, 10, 23, 12, 1, tz1, bkg2.getEqoLatestDate());
		assertEquals("wrong value for military Tcn", "001", bkg2.getEqoMilitaryTcn());
		assertEquals("wrong value for shipping mode", ShippingModeEnum.PP, bkg2.getEqoShippingMode());

		HazardItem hazardItem1 = bkg2.getEqoHazards().findHazardItem(ImdgClass.IMDG_61, "5634");
		// The same hazard item now has ltd qty FALSE, package PALLETE, no inhalation zone and
		// explosive class A, so the second file changes the existing hazard item in place.
		assertEquals("wrong value for ltd qty", Boolean.FALSE, hazardItem1.getHzrdiLtdQty());
		assertEquals("wrong value for package type", "PALLETE", hazardItem1.getHzrdiPackageType());
		assertNull("wrong value for inhalation zone", hazardItem1.getHzrdiInhalationZone());
		assertEquals("wrong value for explosive class", "A", hazardItem1.getHzrdiExplosiveClass());

		assertNotNull(bkg2.getEqboOrderItems());
		// Only one item remains: the removed sequence-15 item is not recreated by the second
		// import.
		assertEquals(1, bkg2.getEqboOrderItems().size());
		EquipmentOrderItem eqoi1 = (EquipmentOrderItem) bkg2.getEqboOrderItems().iterator().next();
		assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM20, eqoi1.getEqoiEqSize());
		assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.RE, eqoi1.getEqoiEqIsoGroup());
		assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM40, eqoi1.getEqoiEqHeight());
		assertEquals("wrong value for quantity", new Long(12), eqoi1.getEqoiQty());
		assertEquals("wrong value for tally", new Long(0), eqoi1.getEqoiTally());
		assertEquals("wrong value for tally limit", new Long(1), eqoi1.getEqoiTallyLimit());
		assertEquals("wrong value for material", EquipMaterialEnum.ALUMINUM, eqoi1.getEqoiEqMaterial());
		assertEquals("wrong value for commodity id", "FZFH", eqoi1.getEqoiCommodity().getCmdyId());
		assertEquals("wrong value for o2 required", 12, eqoi1.getEqoiO2Required().doubleValue(), 0.0);
		assertEquals("wrong value for co2 required", 12, eqoi1.getEqoiCo2Required().doubleValue(), 0.0);
		assertEquals("wrong value for vent required", 3, eqoi1.getEqoiVentRequired().doubleValue(), 0.0);
		assertEquals("wrong value for vent unit", VentUnitEnum.PERCENTAGE, eqoi1.getEqoiVentUnit());
		assertEquals("wrong value for gross weight", 1222, eqoi1.getEqoiGrossWeight().doubleValue(), 0.0);
		assertEquals("wrong value for humidity required", 21, eqoi1.getEqoiHumidityRequired().doubleValue(), 0.0);
		assertEquals("wrong value for grade", EQGRADE_ID, eqoi1.getEqoiEqGrade().getEqgrdId());

		endHibernate();



		// Third import ----------------------------

		importSnxFromFile("snxTestBooking03.xml", getTestUserContextAtFcy111());

		startHibernateAtYard1111();

		Booking bkg3 = getBooking(bkgNbr, CV_ID, LINE_ID);
		assertEquals(3, bkg3.getEqboOrderItems().size());

		// The orders finder bean finds an item of a booking by length, ISO group, height and SNX
		// data source.
		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

		EquipmentOrderItem eqoi11 = ordersFinder.findEqoItemByEqType(bkg3, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.RE,
				EquipNominalHeightEnum.NOM40, DataSourceEnum.SNX);
		assertNotNull(eqoi11);
		assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM20, eqoi11.getEqoiEqSize());
		assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.RE, eqoi11.getEqoiEqIsoGroup());
		assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM40, eqoi11.getEqoiEqHeight());
		// Quantity and CO2 change from 12 to 14 on the 20/RE/40 item, which the third file
		// updates.
		assertEquals("wrong value for quantity", 14, eqoi11.getEqoiQty().longValue());
		assertEquals("wrong value for co2 required", 14, eqoi11.getEqoiCo2Required().doubleValue(), 0.0);

		EquipmentOrderItem eqoi21 = ordersFinder.findEqoItemByEqType(bkg3, EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.RE,
				EquipNominalHeightEnum.NOM80, DataSourceEnum.SNX);
		assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM40, eqoi21.getEqoiEqSize());
		assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.RE, eqoi21.getEqoiEqIsoGroup());
		assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM80, eqoi21.getEqoiEqHeight());
		assertEquals("wrong value for quantity", 10, eqoi21.getEqoiQty().longValue());
		assertEquals("wrong value for co2 required", 10, eqoi21.getEqoiCo2Required().doubleValue(), 0.0);
		assertEquals("wrong value for gross weight", 1200, eqoi21.getEqoiGrossWeight().doubleValue(), 0.0);
		assertNotNull(eqoi21);

		EquipmentOrderItem eqoi3 = ordersFinder.findEqoItemByEqType(bkg3, EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.GP,
				EquipNominalHeightEnum.NOM80, DataSourceEnum.SNX);
		assertEquals("wrong value for quantity", 11, eqoi3.getEqoiQty().longValue());
		assertEquals("wrong value for gross weight", 1300, eqoi3.getEqoiGrossWeight().doubleValue(), 0.0);

		// fourth import ----------------------------
		importSnxFromFile("snxTestBooking04.xml", getTestUserContextAtFcy111());

		startHibernateAtYard1111();

		Booking bkg4 = getBooking(bkgNbr, CV_ID, LINE_ID);
		assertEquals(0, bkg4.getEqboOrderItems().size());
		assertEquals("wrong pod-1", "SYD", bkg4.getEqoPod1().getPointId());
		assertEquals("wrong pod-2", "MEL", bkg4.getEqoPod2().getPointId());

		endHibernate();

        // fifth import, with an empty vessel visit ID
        boolean importFailed = false;
        try {
            importSnxFromFile("snxTestBooking06.xml", getTestUserContextAtFcy111());
        } catch (Throwable e) {
            importFailed = true;
        }
        assertTrue("Import of a booking with empty vessel visit ID should have failed", importFailed);


    }

    /**
     * Checks how items are added when LINE_ID3 has the not-unique flag off: the first file yields
     * one 20/RE/40 item, and the second leaves three items found by type.
     */
    public void testSnxBookingItemUpdateModeImport() {
		Document snxDocument = loadDocumentFromClasspath("snxTestBookingItem01.xml");

		Element orderElement = snxDocument.getRootElement().getChild("booking");
		String bkgNbr = orderElement.getAttributeValue("nbr", orderElement.getNamespace());

		startHibernateAtYard1111();
		
		// Removes any booking left under CV_ID3 and LINE_ID3 in a short session before the flag is
		// changed.
		Booking bkg = getBooking(bkgNbr, CV_ID3, LINE_ID3);
		if (bkg != null) {
			bkg.getEqboOrderItems().clear();
			ArgoUtils.carefulDelete(bkg);
		}	
		endHibernate();
		
		// setting the line operators order item 'not-unique' flag off
		updateOrderItemFlagForLineOperator(LINE_ID3, Boolean.FALSE);
		
		importSnxFromFile("snxTestBookingItem01.xml",getTestUserContextAtFcy111());
		
		startHibernateAtYard1111();
		Booking bkg1 = getBooking(bkgNbr,CV_ID3, LINE_ID3);

		assertEquals(1, bkg1.getEqboOrderItems().size());

		OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");

		EquipmentOrderItem eqoi1 = ordersFinder.findEqoItemByEqType(bkg1, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.RE,
				EquipNominalHeightEnum.NOM40, DataSourceEnum.SNX);
		assertNotNull(eqoi1);

		assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM20, eqoi1.getEqoiEqSize());
		assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.RE, eqoi1.getEqoiEqIsoGroup());
		assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM40, eqoi1.getEqoiEqHeight());
	
		endHibernate();
		
		
		// Second import
	
		updateOrderItemFlagForLineOperator(LINE_ID3, Boolean.FALSE);
		
		importSnxFromFile("snxTestBookingItem02.xml",getTestUserContextAtFcy111());

		startHibernateAtYard1111();

		Booking bkg2 = getBooking(bkgNbr, CV_ID3, LINE_ID3);
		// Three items are expected: the existing 20/RE/40 item plus 40/RE/80 and 40/GP/80 items.
		assertEquals(3, bkg2.getEqboOrderItems().size());

		OrdersFinder ordersFinder1 = (OrdersFinder) Roastery.getBean("ordersFinder");

		EquipmentOrderItem eqoi11 = ordersFinder1.findEqoItemByEqType(bkg2, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.RE,
				EquipNominalHeightEnum.NOM40, DataSourceEnum.SNX);
		assertNotNull(eqoi11);

		assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM20, eqoi11.getEqoiEqSize());
		assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.RE, eqoi11.getEqoiEqIsoGroup());
		assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM40, eqoi11.getEqoiEqHeight());

		// The bean is fetched again for each lookup; the same bean name is used every time.
		ordersFinder1 = (OrdersFinder) Roastery.getBean("ordersFinder");

		EquipmentOrderItem eqoi2 = ordersFinder1.findEqoItemByEqType(bkg2, EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.RE,
				EquipNominalHeightEnum.NOM80, DataSourceEnum.SNX);
		assertNotNull(eqoi2);

		assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM40, eqoi2.getEqoiEqSize());
		assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.RE, eqoi2.getEqoiEqIsoGroup());
		assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM80, eqoi2.getEqoiEqHeight());


		ordersFinder1 = (OrdersFinder) Roastery.getBean("ordersFinder");

		EquipmentOrderItem eqoi3 = ordersFinder1.findEqoItemByEqType(bkg2, EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.GP,
				EquipNominalHeightEnum.NOM80, DataSourceEnum.SNX);
		assertNotNull(eqoi3);

		assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM40, eqoi3.getEqoiEqSize());
		assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.GP, eqoi3.getEqoiEqIsoGroup());
		assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM80, eqoi3.getEqoiEqHeight());


		endHibernate();
    }


    /**
     * Imports snxTestBooking02 under the literal number SNXBOOK and expects a booking hazard item
     * of IMDG_61. snxTestBooking07 is then expected to leave the booking without any Hazards.
     */
    public void testSnxBookingHazards() {

		String bkgNbr = "SNXBOOK";
		LogUtils.forceLogAtDebug(LOGGER, "importing: SNXBOOK");

		startHibernateAtYard1111();
		
		Booking bkg = getBooking("SNXBOOK", CV_ID, LINE_ID);
		if (bkg != null) {
			bkg.getEqboOrderItems().clear();
			ArgoUtils.carefulDelete(bkg);
		}
		
		// The flag update runs before endHibernate here, and the helper opens and ends its own
		// session.
		updateOrderItemFlagForLineOperator(LINE_ID, Boolean.TRUE);

        endHibernate();

        importSnxFromFile("snxTestBooking02.xml", getTestUserContextAtFcy111());
		
		startHibernateAtYard1111();
        Booking bkg1 = getBooking("SNXBOOK", CV_ID, LINE_ID);


        assertNotNull("Booking not found for id < SNXBOOK >", bkg1);
        Hazards hazard = bkg1.getEqoHazards();
        assertNotNull("Hazard not found for Booking < SNXBOOK >",hazard);
        HazardItem hazardItem = hazard.findHazardItem(ImdgClass.IMDG_61, "5634");
        assertNotNull("HazardItem not found for Booking < SNXBOOK >",hazardItem);
        endHibernate();

        // second import
        importSnxFromFile("snxTestBooking07.xml", getTestUserContextAtFcy111());

        startHibernateAtYard1111();
        Booking bkg2 = getBooking("SNXBOOK", CV_ID, LINE_ID);
        assertNotNull("Booking not found for id < SNXBOOK >", bkg2);
        Hazards hazard1 = bkg2.getEqoHazards();
        // After the second file the booking must have no Hazards object at all, even though the
        // message text reads "not found".
        assertNull("Hazard not found for Booking < SNXBOOK >",hazard1);
        endHibernate();

    }
    
    
	/**
	 * Imports booking TESTEDO and then a unit file. The unit's primary equipment is then expected
	 * to point at a departure order item of that booking.
	 */
	public void testDepartureOrder() {
		
		final String edoNbr = "TESTEDO";
		final String ctrId = "TEDO1234001";
		
		// The stale booking and every unit of the container are removed in one transaction before
		// either import.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				Booking bkg = getBooking(edoNbr, CV_ID, LINE_ID);
				if (bkg != null) {
					ArgoUtils.carefulDelete(bkg);
				}
				
				purgeUnitsByEqId(ctrId);
			}
		});
		
        importSnxFromFile("snxTestBooking05.xml", getTestUserContextAtFcy111());
        
        startHibernateAtYard1111();
    	Booking bkg = getBooking(edoNbr, CV_ID, LINE_ID);
		
		assertNotNull(bkg);
		endHibernate();
        
        importSnxFromFile("snxTestUnitDepartureOrder.xml", getTestUserContextAtFcy111());
        
		startHibernateAtYard1111();
	
		Container ctr = Container.findContainer(ctrId);
		CarrierVisit obCv = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), CV_ID);
		// The unit is reached through its live facility visit for the outbound CV_ID visit, then
		// through its primary equipment.
		UnitFacilityVisit ufv = getFndr().findLiveUfvByObCarrier(ContextHelper.getThreadFacility(), ctr, obCv);
		EqBaseOrderItem depOrderItem = ufv.getUfvUnit().getUnitPrimaryUe().getUeDepartureOrderItem();
		assertNotNull(depOrderItem);
		assertEquals(edoNbr, depOrderItem.getEqboiOrder().getEqboNbr());
		
		endHibernate();
	}
	
	
	/**
	 * Tests that the tally count on a booking is correctly set as carrier item are sent in.
	 *
	 */
	public void testTallyCountBookkeep() {
		// The reserve file must leave the unit's departure item with a tally of 1. The receive
		// file must then leave a receive tally of 1 on the item it resolves to.
		final String ctrId = "MATU2123002";


        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeUnitsByEqId(ctrId);
			}
		});
       
        // Imported with the yard user context, unlike the booking-only imports that use facility
        // 111.
        importSnxFromFile("snxTestReserveEquipment.xml", getTestUserContextAtYrd1111());

		startHibernateAtYard1111();

		UnitFacilityVisit ufv = reloadUfvById(ctrId);
		assertNotNull("Unit was not imported", ufv);
		Unit unit = ufv.getUfvUnit();
		UnitEquipment ue = unit.getUnitPrimaryUe();

		EqBaseOrderItem baseItem = ue.getUeDepartureOrderItem();
		assertNotNull(baseItem);
		// The departure order item is resolved to an equipment order item so the tally fields can
		// be read.
		EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem);
		assertNotNull(eqoi);
		assertEquals(1L,eqoi.getEqoiTally().longValue());
		endHibernate();

        importSnxFromFile("snxTestReceiveEquipmentAgainstBooking.xml", getTestUserContextAtYrd1111());

        startHibernateAtYard1111();

		UnitFacilityVisit ufv1 = reloadUfvById(ctrId);
		assertNotNull("Unit was not imported", ufv1);
		Unit unit1 = ufv1.getUfvUnit();
		UnitEquipment ue1 = unit1.getUnitPrimaryUe();

		EqBaseOrderItem baseItem1 = ue1.getUeDepartureOrderItem();
		assertNotNull(baseItem1);
		EquipmentOrderItem eqoi1 = EquipmentOrderItem.resolveEqoiFromEqboi(baseItem1);
		assertNotNull(eqoi1);
		assertEquals(1L,eqoi1.getEqoiTallyReceive().longValue());
		endHibernate();
		
	}	
	

	/**
	 * Runs two Matson files against booking MATB6700001 on visit RJP072 with line MAT, after
	 * purging three containers and any old booking. The not-unique flag is turned off for MAT.
	 */
	public void testMatsonBookingUpdate() {


		final String ctr1Id1Id = "MATU6204831";
		final String ctr2Id = "MATU6204841";
		final String ctr3Id = "MATU6202001";
		final String bkgNo = "MATB6700001";
		final String vvId = "RJP072";
 		final String lineMat = "MAT";
		
		// INFO logging on the order and order item classes shows what the imports do to the items.
		Logger.getLogger(EquipmentOrderItem.class).setLevel(Level.INFO);
		Logger.getLogger(EquipmentOrder.class).setLevel(Level.INFO);

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeUnitsByEqId(ctr1Id1Id);
				purgeUnitsByEqId(ctr2Id);
				purgeUnitsByEqId(ctr3Id);
			}
		});

		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				Booking bkg = getBooking(bkgNo, vvId, lineMat);
				if (bkg != null) {
					ArgoUtils.carefulDelete(bkg);
				}

			}
		});


		// setting the line operators order item 'not-unique' flag off
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				LineOperator line = LineOperator.findOrCreateLineOperator(lineMat);
				line.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.FALSE);
			}
		});


		importSnxFromFile("snxTestMatsonBookingUpdate01.xml",
				getTestUserContextAtYrd1111());

        // Collects the gkeys of every item seen after either import, to count distinct items
        // across the two files.
        Set itemSet = new HashSet();
        
		startHibernateAtYard1111();

		UnitFacilityVisit ufv = reloadUfvById(ctr1Id1Id);
		assertNotNull("Unit was not imported", ufv);
		Unit unit = ufv.getUfvUnit();
		UnitEquipment ue = unit.getUnitPrimaryUe();

		EqBaseOrderItem baseItem = ue.getUeDepartureOrderItem();
		assertNotNull(baseItem);
		EquipmentOrderItem eqoi = EquipmentOrderItem
				.resolveEqoiFromEqboi(baseItem);
		assertNotNull(eqoi);
		EqBaseOrder booking = eqoi.getEqboiOrder();
		Set items = booking.getEqboOrderItems();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			EqBaseOrderItem eqboi = (EqBaseOrderItem) iterator.next();
			EquipmentOrderItem item = EquipmentOrderItem
					.resolveEqoiFromEqboi(eqboi);
			Long talleyReceive = item.getEqoiTallyReceive();
			// After the first file every item of the booking must have a receive tally of exactly
			// 1.
			assertEquals("wrong talley count", new Long(1), talleyReceive);
			
			itemSet.add(item.getEqboiGkey());

		}

		endHibernate();
		// wait for 3 seconds
		sleep(3);



		// second import

		importSnxFromFile("snxTestMatsonBookingUpdate02.xml",
				getTestUserContextAtYrd1111());

		startHibernateAtYard1111();

		UnitFacilityVisit ufv1 = reloadUfvById(ctr1Id1Id);
		assertNotNull("Unit was not imported", ufv1);
		Unit unit1 = ufv1.getUfvUnit();
		UnitEquipment ue1 = unit1.getUnitPrimaryUe();

		EqBaseOrderItem baseItem1 = ue1.getUeDepartureOrderItem();
		assertNotNull(baseItem1);
		EquipmentOrderItem eqoi1 = EquipmentOrderItem
				.resolveEqoiFromEqboi(baseItem1);
		assertNotNull(eqoi1);
		EqBaseOrder booking1 = eqoi1.getEqboiOrder();
		Set items1 = booking1.getEqboOrderItems();
        
        // The second file must leave five items in total.
        assertEquals("Wrong number of items", 5, items1.size());
		int totalItemsReceived = 0;
		Iterator iterator1 = items1.iterator();
		while (iterator1.hasNext()) {
			EqBaseOrderItem eqboi = (EqBaseOrderItem) iterator1.next();
			EquipmentOrderItem item = EquipmentOrderItem
					.resolveEqoiFromEqboi(eqboi);
			Long talleyReceive = item.getEqoiTallyReceive();
			// Receive tallies are summed across all items, so with five items the total must be 3;
			// a null tally would throw NullPointerException on unboxing.
			totalItemsReceived += talleyReceive;
            itemSet.add(item.getEqboiGkey());
            // The hazards of each item are read within the open session; the result is not
            // checked.
            item.getEqoiHazards();
		}
        // three items have been received in all..
        assertEquals("wrong talley count", 3, totalItemsReceived);

        // there should be 5 distinct items after the second import
        assertEquals("expected 5 distinct items", 5, itemSet.size());

		endHibernate();
	}
	
	
	/**
	 * Imports a unit that refers to booking BOOK1234 and expects that booking to be assigned to
	 * it. Every order item of the booking must have a sample equipment type.
	 */
	public void testSnxExportUnitBookingItem() {

		final String ctrId = "PAVU6723913";

        // Purges the container and makes sure haulier ABC and group HOT exist, through the
        // bizUnitManager bean, before the unit file is imported.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeUnitsByEqId(ctrId);
                IBizUnitManager bizUnitMgr = (IBizUnitManager) Roastery.getBean("bizUnitManager");
                bizUnitMgr.findOrCreateScopedBizUnit("ABC", BizRoleEnum.HAULIER);
                Group.findOrCreateGroup("HOT");
            }
		});

        startHibernateAtYard1111();
		final String lineOp = "MAT";
		LineOperator line = LineOperator.findOrCreateLineOperator(lineOp);
		// MAT is given the ad hoc booking flag before the unit import.
		line.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, Boolean.TRUE);
        
		endHibernate();

		importSnxFromFile("snxTestUnitBookingItem.xml", getTestUserContextAtYrd1111());

		startHibernateAtYard1111();

		UnitFacilityVisit ufv = reloadUfvById(ctrId);
		assertNotNull(ufv);

		Unit unit = ufv.getUfvUnit();
		String bookingNbr = "BOOK1234";

		assertEquals("Booking not assigned", bookingNbr, unit.getUnitPrimaryUe().
				getUeDepartureOrderItem().getEqboiOrder().getEqboNbr());

		// Takes the first booking returned for the number.
		List bookingList = Booking.findBookingsByNbr(bookingNbr);
		Booking booking = (Booking)bookingList.get(0);
		assertNotNull("Booking is null..",booking);

		Set eqoiSet = booking.getEqboOrderItems();
		assertNotNull("Booking Items is null..", eqoiSet);

		assertTrue("Booking Items is empty..", !(eqoiSet.isEmpty()));

		String eqTypeId = "";

		// Every item is resolved and its sample equipment type id checked; eqTypeId is overwritten
		// on each pass.
		for (Iterator iterator = eqoiSet.iterator(); iterator.hasNext();) {
		    Object eqoi = iterator.next();
			EquipmentOrderItem eqoiItem = EquipmentOrderItem.resolveEqoiFromEqboi((EqBaseOrderItem) eqoi);
			eqTypeId = eqoiItem.getEqoiSampleEquipType().getEqtypId();
		    assertNotNull("Equipment Type Id is Null",eqTypeId);
		}
        endHibernate();
	}


    /**
     * Imports equipment types and a booking for LINE_ID1 with the ad hoc flag off. It then turns
     * the flag on and imports a unit carrying the booking. The booking's item count is compared
     * before and after the unit import.
     */
    public void testSnxBookingWithLineOINonUniqueImport(){
        final String ctrId = "CAXU9557602";


        //importing a new Booking
        final Document snxDocument = loadDocumentFromClasspath("snxTestBkgWithLineOINonUnique.xml");
        final Element orderElement = snxDocument.getRootElement().getChild("booking");
        final String bkgNbr = orderElement.getAttributeValue("nbr", orderElement.getNamespace());

        LogUtils.forceLogAtDebug(LOGGER, "importing: " + bkgNbr);

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
		protected void doInTransaction() {
			// The container's units and its equipment record are both purged so the unit import
			// starts fresh.
			purgeUnitsByEqId(ctrId);
			purgeEquipment(ctrId);

				Booking bkg = getBooking(bkgNbr, CV_ID1, LINE_ID1);
				if (bkg != null) {
					bkg.getEqboOrderItems().clear();
					ArgoUtils.carefulDelete(bkg);
				}
			}
		});

        importSnxFromFile("snxTestEquipmentTypes.xml", getTestUserContextAtFcy111());

        // setting the line operators adhoc flag off
        startHibernateAtYard1111();
        LineOperator line = LineOperator.findOrCreateLineOperator(LINE_ID1);
        // The ad hoc flag is off while the booking itself is imported and switched on again before
        // the unit file.
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, Boolean.FALSE);
        endHibernate();

        importSnxFromFile("snxTestBkgWithLineOINonUnique.xml", getTestUserContextAtFcy111());

        int originalItems = 0;
        int latestItems = 0;
        Serializable bkgGkey;

        startHibernateAtYard1111();
		Booking bkg = getBooking(bkgNbr, CV_ID1, LINE_ID1);
        // The gkey is kept so the same booking can be reloaded by key after the unit import.
        bkgGkey = bkg.getEqboGkey();
		if (bkg != null) {
            originalItems = bkg.getEqboOrderItems().size();
		}
		
		endHibernate();

        startHibernateAtYard1111();
        line = LineOperator.findOrCreateLineOperator(LINE_ID1);
        line.setFieldValue(ArgoRefField.LINEOP_BKG_ADHOC, Boolean.TRUE);
        endHibernate();

        importSnxFromFile("snxTestUnitWithBooking.xml", getTestUserContextAtFcy111());

        startHibernateAtYard1111();

		UnitFacilityVisit ufv = reloadUfvById(ctrId);
		assertNotNull("Unit was not imported", ufv);
		Unit unit = ufv.getUfvUnit();
		assertNotNull(unit);
        // Reloaded with _hibernateApi.load by the stored gkey rather than by number, line and
        // visit.
        bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey);
        if (bkg != null) {
            latestItems = bkg.getEqboOrderItems().size();
        }

        assertNotSame("number of order items differ",originalItems, latestItems);

        endHibernate();

    }


    /**
     * Finds the booking by number, line and vessel visit, or returns null when there is none, and
     * needs an open session. The visit is resolved at the thread facility and the line by id. A
     * BizViolation fails the test through failOnException. A found booking is also exported to the
     * debug log.
     */
    @Nullable
	private Booking getBooking(String inBkgNbr, String inCvId, String inLineId) {

			Booking bkg = null;

			try {
				CarrierVisit vesselVisit = CarrierVisit.findVesselVisit(ContextHelper.getThreadFacility(), inCvId);
				LineOperator line = LineOperator.findLineOperatorById(inLineId);
				bkg = Booking.findBookingByUniquenessCriteria(inBkgNbr, line, vesselVisit);

            } catch (BizViolation bizViolation) {
				failOnException("could not find booking <" + inBkgNbr + ">", bizViolation);
			}

			if (bkg != null) {
				exportBooking(bkg);
			}

			return bkg;
    }
    

	/**
	 * Exports the booking by gkey as an SNX element and logs it as indented XML at forced debug
	 * level.
	 */
	private void exportBooking(Booking inBooking) {
		Element e = exportEntityViaSnx("Booking", new Serializable[]{inBooking.getEqboGkey() });
		LogUtils.forceLogAtDebug(LOGGER, XmlUtil.toString(e, true));
	}	
    
    
	/**
	 * Opens and ends its own yard session. It stores inItemUnique as the operator's
	 * order-item-not-unique setting when the line exists, then passes the operator to HibernateApi
	 * update.
	 */
	private void updateOrderItemFlagForLineOperator(String inLineId, Boolean inItemUnique) {
		startHibernateAtYard1111();
		LineOperator line = LineOperator.findLineOperatorById(inLineId);
		if (line != null) {
            line.updateLineopOrderItemNotUnique(inItemUnique);
        }

		HibernateApi.getInstance().update(line);

		endHibernate();
	}

    /**
     * With the not-unique flag on for LINE_ID2, snxTestBooking08 must produce items with sequence
     * 19 and 15. The unit in snxTestUnit09 must then be preadvised to the sequence-15 item.
     */
    public void testSnxBookingForOrderItemNotUnique() {

        //importing a new Booking

        final Document snxDocument = loadDocumentFromClasspath("snxTestBooking08.xml");
        final Element orderElement = snxDocument.getRootElement().getChild("booking");
        final String bkgNbr = orderElement.getAttributeValue("nbr", orderElement.getNamespace());
		final String ctr1 = "MATU2064632";

		// The container's units are purged in their own transaction before the booking cleanup.
		sessionForYard1111().invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				purgeUnitsByEqId(ctr1);
			}
		});

        startHibernateAtYard1111();

		Booking bkg = getBooking(bkgNbr, CV_ID2, LINE_ID2);
		if (bkg != null) {
			bkg.getEqboOrderItems().clear();
			ArgoUtils.carefulDelete(bkg);
		}

		updateOrderItemFlagForLineOperator(LINE_ID2, Boolean.TRUE);

		importSnxFromFile("snxTestBooking08.xml", getTestUserContextAtFcy111());

		startHibernateAtYard1111();
        Booking bkg1 = getBooking(bkgNbr, CV_ID2, LINE_ID2);

        long seq1 = 19;
        long seq2 = 15;
        assertNotNull(bkg1.getEqboOrderItems());
        assertEquals(2, bkg1.getEqboOrderItems().size());
        EquipmentOrderItem eqoi = EquipmentOrderItem.findEqoItemBySequenceNbr(bkg1, seq1);
        assertNotNull("order item with seq nbr <" + seq1 + ">  not found", eqoi);
        EquipmentOrderItem eqoi2 = EquipmentOrderItem.findEqoItemBySequenceNbr(bkg1, seq2);
        assertNotNull("order item with seq nbr <" + seq2 + ">  not found", eqoi2);
        eqoi2.getEqboiGkey();
        assertEquals("wrong value for seq nbr", Long.valueOf(seq1), eqoi.getEqoiSeqNbr());
        assertEquals("wrong value for seq nbr", Long.valueOf(seq2), eqoi2.getEqoiSeqNbr());

		
        importSnxFromFile("snxTestUnit09.xml", getTestUserContextAtYrd1111());

		UnitFacilityVisit ufv = reloadUfvById(ctr1);

		Unit unit = ufv.getUfvUnit();
		UnitEquipment ue = unit.getUnitPrimaryUe();
		// Equality is checked against the sequence-15 item found earlier, so the unit must link to
		// that item and not to the one with sequence 19.
		assertEquals("Unit is not preadvised to the correct order item with seq nbr " + seq2, eqoi2, ue.getUeDepartureOrderItem());
    }



    /**
     * Creates a HOLD flag type for bookings, imports a booking with one item, and expects that
     * flag to be the booking's only active flag.
     */
    public void testSnxBookingWithHpu() {

        final String flagTypeId = "TEST_HPU_ON_BKG";
        final Document snxDocument = loadDocumentFromClasspath("snxTestBookingHpu.xml");
        final Element orderElement = snxDocument.getRootElement().getChild("booking");
        final String bkgNbr = orderElement.getAttributeValue("nbr", orderElement.getNamespace());

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                Booking bkg = getBooking(bkgNbr, CV_ID, LINE_ID);
                if (bkg != null) {
                    bkg.getEqboOrderItems().clear();
                    ArgoUtils.carefulDelete(bkg);
                }

                // The flag type must exist before the import so the booking file can refer to it
                // by id.
                FlagType.findOrCreateFlagType(flagTypeId, flagTypeId, FlagPurposeEnum.HOLD, false, LogicalEntityEnum.BKG);
            }
        });

        importSnxFromFile("snxTestBookingHpu.xml", getTestUserContextAtYrd1111());

        startHibernateAtYard1111();
        Booking bkg = getBooking(bkgNbr, CV_ID, LINE_ID);
        Serializable bkgGkey = bkg.getEqboGkey();
        assertNotNull(bkg.getEqboOrderItems());
        assertEquals(1, bkg.getEqboOrderItems().size());

        OrdersFinder ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
        // The gkey is cast to Long for the finder.
        EquipmentOrder eqo = ordersFinder.findEquipmentOrderByGkey((Long)bkgGkey);
        ServicesManager sm = (ServicesManager) Roastery.getBean("servicesManager");
        String[] activeFlagIds = sm.getActiveFlagIds(eqo);
        // Exactly one active flag is expected, and containsFlag checks that it is the test's flag
        // id.
        assertEquals("expected one flag", 1, activeFlagIds.length);
        assertTrue("expected booking hold flag", containsFlag(activeFlagIds, flagTypeId));

        endHibernate();
    }
    
    /**
     * Imports snxTestBookingQty after removing any old booking and expects the booking quantity to
     * be 40.
     */
    public void testSnxBookingQtyandQtyCalc() throws Exception {
    	
    	Document snxDocument = loadDocumentFromClasspath("snxTestBookingQty.xml");
    	
    	final Element orderElement = snxDocument.getRootElement().getChild("booking");
        final String bkgNbr = orderElement.getAttributeValue("nbr", orderElement.getNamespace());
        
        startHibernateAtYard1111();
        
		Booking bkg = getBooking(bkgNbr, CV_ID, LINE_ID);
		if (bkg != null) {
			bkg.getEqboOrderItems().clear();
			ArgoUtils.carefulDelete(bkg);
		}

		endHibernate();
		
		importSnxFromFile("snxTestBookingQty.xml", getTestUserContextAtYrd1111());

        startHibernateAtYard1111();
          
        bkg = getBooking(bkgNbr, CV_ID, LINE_ID);
        assertNotNull(bkg);
        assertEquals(40,bkg.getEqoQuantity().intValue());
        
		endHibernate();
    }

    /**
     * Reads the booking number, line and carrier id from the file itself. It sets a validated
     * temperature range of -12 to 12 on commodity FBR943, then expects the import to be rejected
     * and no booking to exist.
     */
    public void testBookingCreationWhenTempRangeExceeds() {
        Document snxDocument = loadDocumentFromClasspath("snxTestBookingCommodity.xml");

        final Element element = snxDocument.getRootElement().getChild("booking");
        final String bkgNbr = element.getAttributeValue("nbr", element.getNamespace());
        final String lineId = element.getAttributeValue("line", element.getNamespace());
        final String cmdId = "FBR943";

        Element carrierElement = element.getChild("carrier", element.getNamespace());
        final String vvId = carrierElement.getAttributeValue("id", carrierElement.getNamespace());

        // Cleanup runs in its own transaction, using the line and visit ids taken from the XML.
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                Booking bkg = getBooking(bkgNbr, vvId, lineId);
                if (bkg != null) {
                    bkg.getEqboOrderItems().clear();
                    ArgoUtils.carefulDelete(bkg);
                }
            }
        });

        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                LineOperator line = LineOperator.findOrCreateLineOperator(lineId);
                // The not-unique flag is set for the file's line, and the commodity range is
                // marked validated so the import checks temperatures against it.
                line.setFieldValue(ArgoRefField.LINEOP_ORDER_ITEM_NOT_UNIQUE, Boolean.TRUE);
                Commodity cmd  = Commodity.findOrCreateCommodity(cmdId);
                cmd.updateCmdyTempMax(12d);
                cmd.updateCmdyTempMin(-12d);
                cmd.setFieldValue(ArgoRefField.CMDY_TEMP_RANGE_VALIDATED, Boolean.TRUE);
            }
        });

        // importSnxElement returns the collected messages instead of throwing, so the rejection is
        // checked through the message key.
        MessageCollector msg = importSnxElement(snxDocument, getTestUserContextAtYrd1111());
        assertResponseFailed(msg, ArgoPropertyKeys.TEMP_TOO_LOW_FOR_COMMODITY);
        sessionForYard1111().invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                Booking bkg = getBooking(bkgNbr, vvId, lineId);
                TestCase.assertNull(bkg);
            }
        });
    }

    /**
     * With an equipment type in the file, the single item must get length 20, group GP, height 86
     * and sample type 2200.
     */
    public void testSnxBookingImportWithEquipType() {

        Document snxDocument = loadDocumentFromClasspath("snxTestBooking09.xml");

        Element orderElement = snxDocument.getRootElement().getChild("booking");
        String bkgNbr = orderElement.getAttributeValue("nbr", orderElement.getNamespace());

        LogUtils.forceLogAtDebug(LOGGER, "importing: " + bkgNbr);

        startHibernateAtYard1111();

        Booking bkg = getBooking(bkgNbr, CV_ID,LINE_ID);
        if (bkg != null) {
            bkg.getEqboOrderItems().clear();
            ArgoUtils.carefulDelete(bkg);
        }

        updateOrderItemFlagForLineOperator(LINE_ID, Boolean.TRUE);

        importSnxFromFile("snxTestBooking09.xml", getTestUserContextAtFcy111());

        startHibernateAtYard1111();

        bkg = getBooking(bkgNbr, CV_ID,LINE_ID);
        assertNotNull(bkg.getEqboOrderItems());
        assertEquals(1, bkg.getEqboOrderItems().size());
        EquipmentOrderItem eqoi = (EquipmentOrderItem) bkg.getEqboOrderItems().iterator().next();
        assertEquals("wrong value for eq size", EquipNominalLengthEnum.NOM20, eqoi.getEqoiEqSize());
        assertEquals("wrong value for eq iso group", EquipIsoGroupEnum.GP, eqoi.getEqoiEqIsoGroup());
        assertEquals("wrong value for eq height", EquipNominalHeightEnum.NOM86, eqoi.getEqoiEqHeight());
        assertEquals("wrong value for equipment-type", "2200", eqoi.getEqoiSampleEquipType().getEqtypId());

        endHibernate();
    }

    /**
     * A booking item with neither an equipment type nor size, ISO group and height is expected to
     * make the import throw.
     */
    public void testSnxBookingImportWithoutEquipType() {

        Document snxDocument = loadDocumentFromClasspath("snxTestBooking10.xml");

        Element orderElement = snxDocument.getRootElement().getChild("booking");
        String bkgNbr = orderElement.getAttributeValue("nbr", orderElement.getNamespace());

        LogUtils.forceLogAtDebug(LOGGER, "importing: " + bkgNbr);

        startHibernateAtYard1111();

        Booking bkg = getBooking(bkgNbr, CV_ID, LINE_ID);
        if (bkg != null) {
            bkg.getEqboOrderItems().clear();
            ArgoUtils.carefulDelete(bkg);
        }

        updateOrderItemFlagForLineOperator(LINE_ID, Boolean.TRUE);

        boolean importFailed = false;
        try {
            importSnxFromFile("snxTestBooking10.xml", getTestUserContextAtFcy111());
        } catch (Throwable e) {
            importFailed = true;
        }
        // The import is expected to throw; the outcome is checked outside the handler.
        assertTrue("Import of a booking without equiptment-type or eq-size/eq-iso-group/eq-height should have failed", importFailed);

    }

	/**
	 * Imports a booking whose hazards include IMDG_61 and IMDG_12 items. Two hazard items are
	 * expected for the booking and two for its single order item. After a second file, one each is
	 * expected, with the IMDG_12 item gone.
	 */
	public void doNottestSnxBookingRemovePartialHazards() {

		String bkgNbr = "SNXBOOK233292";
        // A one-element array holds the item gkey because the lambdas may only capture effectively
        // final locals.
        final Serializable[] itemGkey = new Serializable[1];
        LogUtils.forceLogAtDebug(LOGGER, "importing: SNXBOOK233292");

        // invokeRunnable runs the lambda in a yard session, and throwIfError passes on any failure
        // from inside it.
        sessionForYard1111().invokeRunnable(()-> {

			Booking bkg = getBooking("SNXBOOK233292", CV_ID, LINE_ID);
			if (bkg != null) {
				bkg.getEqboOrderItems().clear();
				ArgoUtils.carefulDelete(bkg);
			}
		}).throwIfError();

		updateOrderItemFlagForLineOperator(LINE_ID, Boolean.TRUE);

		importSnxFromFile("snxTestBooking2332921.xml", getTestUserContextAtFcy111());

       	sessionForYard1111().invokeRunnable(()-> {

			Booking bkg = getBooking("SNXBOOK233292", CV_ID, LINE_ID);
			assertNotNull("Booking not found for id < SNXBOOK233292 >", bkg);

			Hazards hazard = bkg.getEqoHazards();
			assertNotNull("Hazard not found for Booking < SNXBOOK233292 >", hazard);
			HazardItem hazardItem = hazard.findHazardItem(ImdgClass.IMDG_61, "5634");
			assertNotNull("HazardItem not found for Booking < SNXBOOK233292 >", hazardItem);

			HazardItem hazardItem1 = hazard.findHazardItem(ImdgClass.IMDG_12, "1203");
			assertNotNull("HazardItem not found for Booking < SNXBOOK233292 >", hazardItem1);

			assertNotNull(bkg.getEqboOrderItems());
			assertTrue("Booking item wrongly created ", bkg.getEqboOrderItems().size() == 1);

			EquipmentOrderItem orderItem = (EquipmentOrderItem) bkg.getEqboOrderItems().iterator().next();
			assertNotNull(orderItem);
						
			itemGkey[0] = orderItem.getEqboiGkey();
			
			// The inner query selects gkeys of Hazards owned by the booking, and the outer query
			// loads every HazardItem belonging to those Hazards; this counts rows directly instead
			// of through the booking's object graph.
			DomainQuery hzrdsDq = QueryUtils.createDomainQuery("Hazards")
				.addDqField(InventoryField.HZRD_GKEY)
				.addDqPredicate(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_GKEY, bkg.getEqboGkey()));
			DomainQuery hzrdItemDq = QueryUtils.createDomainQuery("HazardItem")
				.addDqPredicate(PredicateFactoryBase.subQueryIn(hzrdsDq, InventoryField.HZRDI_HAZARDS));
			List<HazardItem> hzrdItemList = _hibernateApi.findEntitiesByDomainQuery(hzrdItemDq);
			assertEquals(" hazard items wrongly attached to Hazard - Booking ", 2, hzrdItemList.size());
			
			DomainQuery hzrdItmDq = QueryUtils.createDomainQuery("Hazards")
						.addDqField(InventoryField.HZRD_GKEY)
						.addDqPredicate(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_GKEY, itemGkey[0]));
			DomainQuery hzrdItemsDq = QueryUtils.createDomainQuery("HazardItem")
						.addDqPredicate(PredicateFactoryBase.subQueryIn(hzrdItmDq, InventoryField.HZRDI_HAZARDS));
			// The same two-step query keyed by the order item gkey counts the item's own hazard
			// items.
			List<HazardItem> hzrdItemList1 = _hibernateApi.findEntitiesByDomainQuery(hzrdItemsDq);
			assertEquals(" hazard items wrongly attached to Hazard - Order item ", 2, hzrdItemList1.size());
	        }).throwIfError();

		importSnxFromFile("snxTestBooking2332922.xml", getTestUserContextAtFcy111());

     	sessionForYard1111().invokeRunnable(()-> {

			Booking bkg = getBooking("SNXBOOK233292", CV_ID, LINE_ID);
			
			assertNotNull("Booking not found for id < SNXBOOK233292 >", bkg);

			Hazards hazard = bkg.getEqoHazards();
			HazardItem hazardItem = hazard.findHazardItem(ImdgClass.IMDG_61, "5634");
			assertNotNull("HazardItem not found for Booking < SNXBOOK233292 >", hazardItem);

			HazardItem hazardItem1 = hazard.findHazardItem(ImdgClass.IMDG_12, "1203");
			// After the second file, the IMDG_12 item must no longer exist while the IMDG_61 item
			// remains.
			assertNull("HazardItem not found for Booking < SNXBOOK233292 >", hazardItem1);

			DomainQuery hzrdsDq = QueryUtils.createDomainQuery("Hazards")
				.addDqField(InventoryField.HZRD_GKEY)
				.addDqPredicate(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_GKEY, bkg.getEqboGkey()));
			DomainQuery hzrdItemDq = QueryUtils.createDomainQuery("HazardItem")
				.addDqPredicate(PredicateFactoryBase.subQueryIn(hzrdsDq, InventoryField.HZRDI_HAZARDS));
			List<HazardItem> hzrdItemList = _hibernateApi.findEntitiesByDomainQuery(hzrdItemDq);
			assertEquals(" hazard items wrongly attached to Hazard ", 1, hzrdItemList.size());


			assertNotNull(bkg.getEqboOrderItems());
			assertTrue("Booking item wrongly created ", bkg.getEqboOrderItems().size() == 1);

			EquipmentOrderItem orderItem = (EquipmentOrderItem) bkg.getEqboOrderItems().iterator().next();
			assertNotNull(orderItem);
			
			DomainQuery hzrdItmDq = QueryUtils.createDomainQuery("Hazards")
						.addDqField(InventoryField.HZRD_GKEY)
						.addDqPredicate(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_GKEY, orderItem.getEqboiGkey()));
			DomainQuery hzrdItemsDq = QueryUtils.createDomainQuery("HazardItem")
						.addDqPredicate(PredicateFactoryBase.subQueryIn(hzrdItmDq, InventoryField.HZRDI_HAZARDS));
			List<HazardItem> hzrdItemList1 = _hibernateApi.findEntitiesByDomainQuery(hzrdItemsDq);
			assertEquals(" hazard items wrongly attached to Hazard - Order item ", 1, hzrdItemList1.size());
	        }).throwIfError();
    }
    
	/**
	 * Linear scan that returns true at the first equal id and false for an empty array; a null
	 * element in the array would throw on equals.
	 */
	private boolean containsFlag(String[] inFlagIds, String inFlagId) {
		for (int i = 0; i < inFlagIds.length; i++) {
			if (inFlagIds[i].equals(inFlagId)) {
				return true;
			}
		}
		return false;
	}



}
