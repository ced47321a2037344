package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IBizUnitManager;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.LocPosition;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.security.business.SecurityDAO;
import com.talbero.security.business.organization.Organization;
import com.talbero.services.business.rules.EventType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.jetbrains.annotations.Nullable;

public class BookingSaTestSuite extends AbstractOrdersTestCase {

    private static String _eqoNbr = "TESTBKG";

    private Yard _yard;
    private Facility _facility;
    private Complex _complex;
    private RoutingPoint _pol;
    private RoutingPoint _pod1;
    private Container _ctr1;
    private Organization _org1;
    private MasterBizUnit _masterOrganization1;
    private ScopedBizUnit _lineOperator1;
    private ScopedBizUnit _lineAgent1;
    private ScopedBizUnit _trucker1;
    private LineOperator _lineOperator2;
    private CarrierVisit _vv;

    private UserContext _testOrdersUser1;

    private static final Logger LOGGER = Logger.getLogger(BookingSaTestSuite.class);

    /**
     * Find unit in the system by given iun and waits for it to get unit roll done.
     * @param inUnitId iun to find unit for
     * @return Unit found with given iun and completed unit roll
     */
    @Nullable
    private Unit getUnitAfterRoll(String inUnitId) {
        // Polls once per iteration with a one-unit sleep between tries, so the wait is bounded by
        // 120 attempts; the log message treats each attempt as one second.
        int maxWaitTime = 120;
        int waitTime = 0;
        Unit unit = null;
        for (int i = 0; i < maxWaitTime; i++) {
            // The active unit must exist on every attempt; only the roll event is waited for, so a
            // missing unit fails the test at once instead of retrying.
            unit = getFndr().findActiveUnit(ContextHelper.getThreadComplex(), Container.findContainer(inUnitId));
            assertNotNull(unit);
            ServicesManager srvcMgr = (ServicesManager) Roastery.getBean("servicesManager");
            EventType evntType =  EventType.resolveIEventType(EventEnum.UNIT_ROLL);
            if (srvcMgr.hasEventTypeBeenRecorded(evntType, unit)) {
                // Records the attempt index at which the roll was seen, used only for the log line
                // below.
                waitTime = i;
                break;
            } else {
                // Reset so that exhausting the loop without seeing the roll event returns null
                // rather than the last unit found.
                unit = null;
            }
            sleep(1);
        }
        if (unit == null) {
            LOGGER.error("Unit not rolled in " + maxWaitTime + " secs");
        } else {
            LOGGER.info("Waited " + waitTime + " secs for unit " + unit + "to roll.");
        }
        return unit;
    }

    /**
     * get the Booking
     * @param inBkgNbr Booking Number
     * @param inCvId Vessel Id
     * @param inLineId LineOp ID
     */
    @Nullable
    public Booking getBooking(String inBkgNbr, String inCvId, String inLineId){
        try {
            final ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP);
            final CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
            assertNotNull(cv);
            // The booking's POL is the vessel visit facility's own routing point, so the visit's
            // facility decides where the booking loads.
            return Booking.findOrCreateBooking(inBkgNbr, line, cv, FreightKindEnum.FCL, cv.getCvFacility().getFcyRoutingPoint(), getRoutingPoint3(), getRoutingPoint2());
        } catch (BizViolation inBizViolation) {
            // failOnException is expected to fail the test; the null return only satisfies the
            // compiler.
            failOnException("", inBizViolation);
            return null;
        }
    }

    /**
     * Get the SecurityDAO
     * @return SecurityDAO
     */
    private static SecurityDAO getSecDao() {
        return (SecurityDAO) Roastery.getBean("securityDAO");
    }

    /**
     * Purges the role
     * @param inRoleGkey role gkey
     */
    private static void purgeRoleByGkey(Long inRoleGkey) {
        SecurityDAO dao = getSecDao();
        ArgoUtils.carefulDelete(dao.loadSecRole(inRoleGkey));
    }

    /**
     * get the ScopeCoordinates
     * @return ScopeCoordinates
     */
    private ScopeCoordinates getScope() {
        // Order runs from widest to narrowest scope: operator, complex, facility, yard, all taken
        // from the complex 11 / facility 111 / yard 1111 fixtures.
        return new ScopeCoordinates(new Long[]{
                getCpx11().getCpxOperator().getOprGkey(),
                getCpx11().getCpxGkey(),
                getFcy111().getFcyGkey(),
                getYrd1111().getYrdGkey()});
    }


    /**
     * Delete unit corresponding to given booking
     * @param inBkgNumber
     * @param inEqType
     */
    private void purgeUnitsByOrderItem(String inBkgNumber, String inEqType)
    {

        // Booking numbers are not unique on their own, so every booking with this number is
        // visited.
        List<Booking> lstbkg = Booking.findBookingsByNbr(inBkgNumber);
        for (Booking bkg : lstbkg)
        {
            if (bkg != null)
            {
                EquipType equipType = EquipType.findEquipType(inEqType);
                if (equipType != null)
                {
                    // Only units attached to the item of the given equipment type are deleted;
                    // items of other types on the same booking are left alone.
                    EquipmentOrderItem eqboi = _ordersFinder.findEqoItemByEqType(bkg, equipType);
                    Collection<Unit> units = getFndr().findUnitsForOrderItem(eqboi);
                    if (!units.isEmpty())
                    {
                        for (Unit unit : units)
                        {
                            ArgoUtils.carefulDelete(unit);
                        }
                    }
                }
            }
        }
    }

    /**
     * populate field changes
     * @return FieldChanges
     */
    private FieldChanges getBkgFieldChanges() {
        // All gkeys come from fields filled by the setup methods, so setupOrganizations,
        // setupRoutingPoints and setupVesselVisit must run first or this throws on a null field.
        FieldChanges bkgAttributes = new FieldChanges();
        bkgAttributes.setFieldChange(InventoryField.EQBO_NBR, _eqoNbr);
        bkgAttributes.setFieldChange(OrdersField.EQO_LINE, _lineOperator1.getBzuGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, _vv.getCvGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_COMPLEX, _complex.getCpxGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_AGENT, _lineAgent1.getBzuGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_TRUCK_CO, _trucker1.getBzuGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_POL, _pol.getPointGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_POD1, _pod1.getPointGkey());
        bkgAttributes.setFieldChange(OrdersField.EQO_ORIGIN, "origin");
        bkgAttributes.setFieldChange(OrdersField.EQO_DESTINATION, "destination");
        bkgAttributes.setFieldChange(OrdersField.EQO_EQ_STATUS, FreightKindEnum.FCL);

        return bkgAttributes;
    }

    /**
     * get UserContext
     * @return UserContext
     */
    @Override
    public UserContext getTestUserContext() {
        return _testOrdersUser1;
    }

    public static void main(String[] inArgs) {
        TestRunner.run(suite());
    }

  /**
   * Do all the things that should happen before running the test suite.
   */
   private void setupOrdersUserContext() {

        // Each setup step opens and closes its own Hibernate session so its objects are committed
        // before later steps read them.
        startHibernateAtYard1111();
        _testOrdersUser1 = getTestUserContextAtYrd1111();
        _yard = ContextHelper.getThreadYard();
        assertNotNull(_yard);
        _facility = _yard.getYrdFacility();
        _complex = _facility.getFcyComplex();
        endHibernate();
    }

    /**
     * Set a number of bizunits up, line operators, agents and truckers.
     */
    protected void setupOrganizations() {
        startHibernateAtYard1111();
        // Flushing only on commit keeps the find-or-create calls from flushing partial entities
        // mid-session.
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        IBizUnitManager bizUnitManager = getBizUnitManager();
        _org1 = Organization.findOrCreateOrganization("TestLine", "TestShippingLine", "CO");
        _masterOrganization1 = MasterBizUnit.findOrCreateBizUnit("TESTLINE", BizRoleEnum.LINEOP, _org1);
        _lineOperator1 = bizUnitManager.findOrCreateScopedBizUnit("TESTLINE", BizRoleEnum.LINEOP);
        // Uses the same id as the scoped line operator above, so both refer to the same "TESTLINE"
        // line.
        _lineOperator2 = LineOperator.findOrCreateLineOperator("TESTLINE");
        _lineAgent1 = bizUnitManager.findOrCreateScopedBizUnit("Agent1", BizRoleEnum.AGENT);
        _trucker1 = bizUnitManager.findOrCreateScopedBizUnit("_trucker1", BizRoleEnum.HAULIER);
        endHibernate();
    }

    /**
     * Set a number of routing points up.
     */
    protected void setupRoutingPoints() {
        startHibernateAtYard1111();
        HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);
        _pol = ContextHelper.getThreadFacility().getFcyRoutingPoint();
        _pod1 = getRoutingPoint5();
        endHibernate();
    }

    /**
     * Build a vessel visit with all the relevant data such as visit details, itinerar, etc.
     * @param inCvId
     * @param inLineId
     */
    private CarrierVisit createVesselVisit(String inCvId, String inLineId) {
        Facility facility = ContextHelper.getThreadFacility();
        assertNotNull(facility);
        String currentPort = facility.getFcyRoutingPoint().getPointId();
        // Lloyds id, call and voyage numbers are made distinct by suffixing the visit id, e.g.
        // "TESVSL" gives "TESVSL_L", "TESVSL_C", "TESVSL_I", "TESVSL_O".
        String lloydsId = inCvId + "_L";
        String call = inCvId + "_C";
        String ibVoy = inCvId + "_I";
        String obVoy = inCvId + "_O";

        CarrierVisit cv =    getVvFinder().createTestVesselVisit(facility, "JCLASS", inCvId, inLineId, inCvId,
                inCvId, inCvId, lloydsId, call, ibVoy, obVoy, null);
        LOGGER.info("cvd:" + cv.getCvCvd());
        LOGGER.info("Itinerary:" + cv.getCvCvd().getCvdItinerary());
        cv.getCvCvd().getCvdItinerary().addCarrierCall("OAK", "1", "O", new String[]{"LYT", "LAX"});
        // The current facility's port is placed between the other two calls so the visit both
        // arrives at and departs from this facility.
        cv.getCvCvd().getCvdItinerary().addCarrierCall(currentPort, "1", "L", new String[]{"LYT", "LAX"});
        cv.getCvCvd().getCvdItinerary().addCarrierCall("SIN", "1", "S", new String[]{"LYT", "LAX"});

        return cv;
    }

    /**
     * Create vessel visit
     */
    protected void setupVesselVisit() {
        startHibernateAtYard1111();
        _vv = createVesselVisit("TESVSL", "TESTLINE");
        endHibernate();
    }

    /**
     * Create container if not found
     */
    protected void setupContainer() {
        startHibernateAtYard1111();
        _ctr1 = Container.findContainer("TESU1111111");
        // Reuses an existing container so repeated runs do not fail on a duplicate id.
        if (_ctr1 == null) {
        	try {
        		_ctr1 = Container.findOrCreateContainer("TESU1111111", "2200", DataSourceEnum.TESTING);
            } catch (BizViolation e) {
				e.printStackTrace();
				fail("Exception encountered in create container-UNADVISED_CTR1: " + e.getMessage());
			}
        }
        endHibernate();
    }

    /**
     * Combines the booking and item hazards with the given additional hazards not yet on the booking or item.
     * @param inAdditonHazard additional hazards, may be null
     * @param inEqoi EquipmentOrderItem
     * @return the combined hazards
     */
    private static ValueHolder[] attachAdditonalHazardsToPreadvUnit(ValueHolder[] inAdditonHazard , EquipmentOrderItem inEqoi) {
        List<ValueHolder> resultVao = new ArrayList<ValueHolder>();
        // totalsize always equals resultVao.size(), so the array passed to toArray is exactly
        // sized.
        int totalsize = 0;
        ValueHolder[] bkgAnditmhzrds = getBookingAndItemHazards(inEqoi);
        if (bkgAnditmhzrds != null) {
            for (ValueHolder bkgAnditmhzrd : bkgAnditmhzrds) {
                resultVao.add(bkgAnditmhzrd);
                totalsize++;
            }
        }

        if (inAdditonHazard != null) {
            int size = inAdditonHazard.length;
            for (int i = 0; i < size; i++) {
                // An additional hazard is added only when it is absent from both the booking and
                // the item, so duplicates from either level are dropped.
                if (!inEqoi.isHazardAlreadyExistInBooking((ValueObject) inAdditonHazard[i])) {
                    if (!inEqoi.isHazardAlreadyExist((ValueObject) inAdditonHazard[i])) {
                        resultVao.add(inAdditonHazard[i]);
                        totalsize++;
                    }
                }
            }
        }
        return resultVao.toArray(new ValueHolder[totalsize]);
    }

    /**
     * gets the booking and item hazards
     * @param inEqoi EquipamentOrderItem
     * @return Booking item hazards
     */
    @Nullable
    private static ValueHolder[] getBookingAndItemHazards(EquipmentOrderItem inEqoi) {
        ValueHolder[] eqoiHzdsVao = (ValueHolder[]) inEqoi.getEqoiHazardsHazItemsVao();
        int eqoiHzdsSize = 0;
        if (eqoiHzdsVao != null) {
            eqoiHzdsSize = eqoiHzdsVao.length;
        }
        // Only booking-type orders merge booking-level hazards; any other order type returns just
        // the item's own hazards, possibly null.
        if (EquipmentOrderSubTypeEnum.BOOK.equals(inEqoi.getEqboiOrder().getEqboSubType())) {
            EquipmentOrder eqo = EquipmentOrder.resolveEqoFromEqbo(inEqoi.getEqboiOrder());
            Booking book = Booking.resolveBkgFromEqo(eqo);
            List<ValueHolder> resultVao = new ArrayList<ValueHolder>();
            ValueHolder[] bkgHzdsVao = null;
            Hazards bkgHzds = book.getEqoHazards();
            if (bkgHzds != null) {
                bkgHzdsVao = bkgHzds.getHazardsHazItemsVao();
            }
            if (bkgHzdsVao != null) {
                // Calls getHazardsHazItemsVao a second time for the length; the subList covers the
                // whole array, so every booking hazard is copied.
                int bkgHzdsSize = bkgHzds.getHazardsHazItemsVao().length;
                resultVao.addAll(Arrays.asList(bkgHzdsVao).subList(0, bkgHzdsSize));
            }
            if (eqoiHzdsVao != null) {
                for (int j = 0; j < eqoiHzdsSize; j++) {
                    // Item hazards already on the booking are skipped so each hazard appears once,
                    // booking copy first.
                    if (!inEqoi.isHazardAlreadyExistInBooking((ValueObject) eqoiHzdsVao[j])) {
                        resultVao.add(eqoiHzdsVao[j]);
                    }
                }
            }
            if (!resultVao.isEmpty()) {
                return resultVao.toArray(new ValueHolder[resultVao.size()]);
            } else {
                // Returns null rather than an empty array when neither booking nor item has
                // hazards; callers must check for null.
                return null;
            }
        }
        return eqoiHzdsVao;
    }

    public void testPopulateDataForCAPBookingTestsResEquip() {
        final String container1 = "HANJ900231";
        final String container2 = "HANJ900399";
        final String carrierVisitId = "CAX";
        final String bookingNo = "000033230";
        final String lineOp = "XPL";

        final String hazardUnNo = "123";  //UN#
        final String packageType = "TYPE"; //Package Type- Bag, Box,etc
        final long quantity = 126L; //Package Quantity
        final String slot = "1";
        final String equipType = "2200";

        final Double grossWt = new Double("5555");

        startHibernateAtYard1111();
        // Units are purged before the booking because they reference its items; purging the
        // booking first could be blocked by those references.
        purgeUnitsByEqId(container1);
        purgeUnitsByEqId(container2);
        endHibernate();

        //PURGE the TEST BOOKING & ITEMS
        startHibernateAtYard1111();
        purgeBooking("000033230", "XPL");
        purgeCarrierVisit("CAX");

        endHibernate();


        //CREATE a Booking
        startHibernateAtYard1111();

        LineOperator lineOperator = LineOperator.findOrCreateLineOperator(lineOp);

        // createBooking runs in the same session as the line operator lookup, so the line exists
        // before the booking refers to it.
        Booking booking = createBooking(bookingNo, carrierVisitId, lineOp);
        assertNotNull("Unable to create booking with bookingNo "+bookingNo , booking);

        EquipmentOrderItem equipmentOrderItem = createBookingItem(booking, getBasic2200EquipType(), quantity);
        Long eqoiGkey = equipmentOrderItem.getEqboiGkey();
        assertNotNull("Unable to order item for the booking "+bookingNo , equipmentOrderItem);

        Hazards bookingHazards = createHazard(ImdgClass.IMDG_12, hazardUnNo, quantity, packageType);
        assertNotNull("Hazard is not created", bookingHazards);
        assertNotNull("Hazard items are not created", bookingHazards.getHzrdItems());

        //attach the Hazard to Booking Item
        HazardItem bookingHazardItem = (HazardItem) bookingHazards.getHzrdItems().get(0);
        attachBookingItemHazard(equipmentOrderItem, bookingHazards);
        FieldChanges fcs = getBaseUserInputForExportPreadvise(container1, equipType, lineOp, LocTypeEnum.TRUCK,
                                                              booking.getEqoVesselVisit(), booking.getEqoPol(), booking.getEqoPod1(), grossWt);
        fcs.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bookingNo);

        //Attach the selected hazards for the unit.
        ValueHolder[] hzrds = attachAdditonalHazardsToPreadvUnit(null, equipmentOrderItem);
        fcs.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hzrds);

        endHibernate();

        //RECEIVE EXPORT
        startHibernateAtYard1111();

        UnitFacilityVisit ufvAdvised = null;

        try {
            ufvAdvised = getMngr().findOrCreatePreadvisedUnit(
                getFcy111(), container1, getBasic2200EquipType(), UnitCategoryEnum.DOMESTIC, FreightKindEnum.FCL,
                lineOperator, CarrierVisit.getGenericTruckVisit(getCpx11()), booking.getEqoVesselVisit(),
                DataSourceEnum.TESTING, null);

            // Links the unit to the booking item; without it the unit would be preadvised with no
            // departure order.
            equipmentOrderItem.preadviseUnit(ufvAdvised.getUfvUnit());


        } catch (BizViolation inBizViolation) {

            failOnException("could not pre-advise unit for bkg item; ", inBizViolation);
        }
        RectifyParms parms = new RectifyParms();
        // Moves the preadvised unit straight into the yard at slot "1" so the data looks like a
        // received export.
        parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
        parms.setPosition(LocPosition.createLocPosition(getYrd1111(), slot, "1"));
        try {
            getMngr().rectifyUfv(ufvAdvised, parms);
        } catch (BizViolation inBizViolation) {
            failOnException("no exception exptected when rectifying advised unit into yard: ", inBizViolation);

        }

        endHibernate();
                        
    }

    public void testPopulateDataForCAPBookingTestsPreAdvise() {

        final String container1 = "HANJ900232";
        final String container2 = "HANJ900398";
        final String carrierVisitId = "CAY";
        final String bookingNo = "000033231";
        final String lineOp = "XPL";
        final String unBumber1 = "125";  //UN#
        final String packageType = "TYPE"; //Package Type- Bag, Box,etc
        final String equipType = "2200";
        final Double grossWt = new Double("5555");
        final long quantity = 126L;

        startHibernateAtYard1111();
        purgeUnitsByEqId(container1);
        purgeUnitsByEqId(container2);   // for 2nd advise booking item with new container
        endHibernate();

        //PURGE the TEST BOOKING & ITEMS
        startHibernateAtYard1111();
        purgeBooking(bookingNo, lineOp);
        purgeCarrierVisit(carrierVisitId);
        endHibernate();

        //CREATE a Booking
        startHibernateAtYard1111();

        LineOperator lineOperator = LineOperator.findOrCreateLineOperator(lineOp);
        // Turning off booking validation for the line lets the preadvise requests below pass
        // without full booking checks.
        lineOperator.setFieldValue(ArgoRefField.LINEOP_BKG_IS_NOT_VALIDATED, Boolean.TRUE);
        _hibernateApi.saveOrUpdate(lineOperator);

        Booking booking = createBooking(bookingNo, carrierVisitId, lineOp);
        assertNotNull("Unable to create booking with Bkg nbr "+bookingNo , booking);

        EquipmentOrderItem equipmentOrderItem = createBookingItem(booking, getBasic2200EquipType(), quantity);
        Long eqoiGkey = equipmentOrderItem.getEqboiGkey();
        assertNotNull("Unable to order item for the bkg "+bookingNo , equipmentOrderItem);

        Hazards hazard = createHazard(ImdgClass.IMDG_12, unBumber1, quantity, packageType);
        assertNotNull("Hazard is not created", hazard);
        assertNotNull("Hazard items are not created", hazard.getHzrdItems());

        //attach the Hazard to Booking Item
        HazardItem hazardItem = (HazardItem) hazard.getHzrdItems().get(0);
        attachBookingItemHazard(equipmentOrderItem, hazard);   //Attach the hazard to Booking Item

        //GO Straight Pre-advise
        FieldChanges fieldChanges = getBaseUserInputForExportPreadvise(container1, equipType, lineOp, LocTypeEnum.TRUCK,
                                                                       booking.getEqoVesselVisit(), booking.getEqoPol(), booking.getEqoPod1(), grossWt);
        fieldChanges.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bookingNo);
        //Attach the selected hazards for the unit.
        ValueHolder[] hazards = attachAdditonalHazardsToPreadvUnit(null, equipmentOrderItem);
        fieldChanges.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazards);

        // The session is closed before the request because CrudDelegate runs the request in its
        // own transaction.
        endHibernate();

        CrudOperation co = new CrudOperation();
        co.setFieldChanges(fieldChanges);

        BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(co);
        BizResponse response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");

        assertFalse(response.hasRequestFailed());
        //Now Check if the CAP is still there after pre-advise.
        startHibernateAtYard1111();
        // The first preadvise must not strip the hazard from the booking item.
        assertTrue("Hazard got deleted in the bkg item after pre-advise" , equipmentOrderItem.isHazardAlreadyExist(hazardItem.getValueObject()));

        // A second container is preadvised against the same booking item, so the item's quantity
        // of 126 must allow more than one unit.
        FieldChanges changes = getBaseUserInputForExportPreadvise(container2, equipType, lineOp, LocTypeEnum.TRUCK,
                                                                   booking.getEqoVesselVisit(), booking.getEqoPol(), booking.getEqoPod1(), grossWt);
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, bookingNo);
        endHibernate();


        //Now create a new hazard and set to the preadvised unit
        startHibernateAtYard1111();
        //addig additional hazards
        Hazards additionalhzrds = createHazard(ImdgClass.IMDG_33, unBumber1, quantity, packageType);
        assertNotNull("Additional Hazard is not created", additionalhzrds);
        assertNotNull("Additional Hazard items are not created", additionalhzrds.getHzrdItems());

        HazardItem addnlHzrdi = (HazardItem) additionalhzrds.getHzrdItems().get(0);
        hazards = attachAdditonalHazardsToPreadvUnit(additionalhzrds.getHazardsHazItemsVao(), equipmentOrderItem);
        changes.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, hazards);
        endHibernate();


        CrudOperation operation = new CrudOperation();
        operation.setFieldChanges(changes);
        request = new BizRequest(getTestUserContextAtYrd1111());
        request.addCrudOperation(operation);
        response = CrudDelegate.executeBizRequest(request, "ordPreadviseExport");
        assertFalse(response.hasRequestFailed()); 
        //Now Check if new hazard present in the item after pre-advise
        startHibernateAtYard1111();
        // Reloaded by gkey because the earlier item instance belongs to a closed session and would
        // not show changes made by the request.
        EquipmentOrderItem item = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eqoiGkey);
        // Passes only if the preadvise copied the unit's additional hazard onto the booking item.
        assertTrue("Hazard not added to bkg item " , item.isHazardAlreadyExist(addnlHzrdi.getValueObject()));
        endHibernate();

    }



}
