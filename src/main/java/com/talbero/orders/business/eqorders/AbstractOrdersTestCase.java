/*
 * Test fixtures for order tests, built on the inventory test base. They create or reuse equipment
 * types, vessel and train visits, bookings, rail orders, delivery and loadout orders, equipment
 * type groups, and pre-advise input maps. Some helpers open and close their own session through
 * startHibernate…/endHibernate or PersistenceTemplate transactions. Others neither open nor close
 * one, so they run in whatever session the caller has started. Most helpers report errors through
 * fail or failOnException instead of throwing them, and several hand back gkeys so callers can
 * reload entities in a later session.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.VisitDetails;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.api.UnitManager;
import com.talbero.inventory.business.atoms.HazardPackingGroupEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.AbstractInventoryTestCase;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.api.EquipmentOrderManager;
import com.talbero.orders.business.api.OrdersFinder;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import com.talbero.vessel.VesselField;
import com.talbero.vessel.business.operation.Vessel;
import com.talbero.vessel.business.schedule.VesselVisitDetails;
import com.talbero.vessel.business.schedule.VesselVisitLine;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Subclasses get both the inventory fixtures and the order-level builders below, plus the manager
 * and finder beans held in the fields at the end.
 */
public abstract class AbstractOrdersTestCase extends AbstractInventoryTestCase {

    /**
     * The string goes straight to the inventory base constructor; this class adds no state of its
     * own beyond the bean fields.
     */
    public AbstractOrdersTestCase(String inS) {
        super(inS);
    }

    /**
     * Adds nothing to the inherited setup, so an override in a subclass must still call
     * super.setUp() to get the inventory fixtures.
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    /**
     * Returns the active unit for the container in complex getCpx11, creating one first if none
     * exists. The result is null only when a BizViolation is caught and failOnException returns
     * normally.
     */
    @Nullable
    public Unit createInYardUnit(Container inCtr) {
        Unit unit = null;
        try {
            // Reusing an existing active unit keeps repeated calls from building a second active
            // unit for the same container.
            unit = getFndr().findActiveUnit(getCpx11(), inCtr);
            if (unit == null) {
                // New units arrive on the generic truck visit and leave on the generic vessel
                // visit of the thread's complex, at slot Y54.1 in yard getYrd1111.
                Complex complex = ContextHelper.getThreadComplex();
                CarrierVisit ibCv = CarrierVisit.getGenericTruckVisit(complex);
                CarrierVisit obCv = CarrierVisit.getGenericVesselVisit(complex);
                unit = createYardUnit(inCtr, getYrd1111(), "Y54.1", ibCv, obCv);
            }
        } catch (BizViolation bv) {
            failOnException("", bv);
        }
        return unit;
    }

    /**
     * Looks the container up by gkey through the HibernateApi singleton, so it needs an open
     * session.
     */
    protected Container loadContainer(Serializable inCtrGkey) {
        return (Container) HibernateApi.getInstance().get(Container.class, inCtrGkey);
    }

    /**
     * Each getBasic… helper fixes an id together with the nominal height, ISO group and nominal
     * length it must have. A clash with an existing type of that id fails the test instead of
     * quietly reusing it.
     */
    protected EquipType getBasic2200EquipType() {
        return findOrCreateArchType("2200", EquipNominalHeightEnum.NOM86, EquipIsoGroupEnum.GP,
                EquipNominalLengthEnum.NOM20);
    }

    protected EquipType getBasic2210EquipType() {
        return findOrCreateArchType("2210", EquipNominalHeightEnum.NOM86, EquipIsoGroupEnum.VH,
                EquipNominalLengthEnum.NOM20);
    }

    protected EquipType getBasic4000EquipType() {
        return findOrCreateArchType("4000", EquipNominalHeightEnum.NOM80, EquipIsoGroupEnum.GP,
                EquipNominalLengthEnum.NOM40);
    }

    /**
     * Returns the type with this id, creating it as an archetype if missing. If a type with the id
     * already exists, its nominal height, nominal length and ISO group must all equal the
     * arguments, or the test fails with both sets of values. For example, if a stored "2210" type
     * had ISO group GP, getBasic2210EquipType (which expects VH) would fail here. The archetype
     * flag of an existing type is not checked.
     */
    protected EquipType findOrCreateArchType(String inEquipType,
                                             EquipNominalHeightEnum inNomHeight,
                                             EquipIsoGroupEnum inIsoGroup,
                                             EquipNominalLengthEnum inNomLength) {
        EquipType equipType = EquipType.findEquipType(inEquipType);
        if (equipType == null) {
            equipType = createArchEquipType(inEquipType, inNomHeight, inIsoGroup, inNomLength);
        } else {
            if (!equipType.getEqtypNominalHeight().equals(inNomHeight) ||
                    !equipType.getEqtypNominalLength().equals(inNomLength) ||
                    !equipType.getEqtypIsoGroup().equals(inIsoGroup)) {
                fail("found equiptype with id " + inEquipType + ", but specifications differ. Expected: " +
                        inNomHeight + ", " + inNomLength + ", " + inIsoGroup +
                        ", found: " + equipType.getEqtypNominalHeight() + ", " +
                        equipType.getEqtypNominalLength() + ", "
                        + equipType.getEqtypIsoGroup());
            }
        }
        return equipType;
    }

    private EquipType createArchEquipType(String inEquipType,
                                          EquipNominalHeightEnum inNomHeight,
                                          EquipIsoGroupEnum inIsoGroup,
                                          EquipNominalLengthEnum inNomLength) {
        // A new type is saved with height, length, ISO group and the archetype flag set to TRUE,
        // through the inherited _hibernateApi in the caller's session.
        EquipType equipType;
        equipType = EquipType.createEquipType(inEquipType);
        equipType.setFieldValue(ArgoRefField.EQTYP_NOMINAL_HEIGHT, inNomHeight);
        equipType.setFieldValue(ArgoRefField.EQTYP_NOMINAL_LENGTH, inNomLength);
        equipType.setFieldValue(ArgoRefField.EQTYP_ISO_GROUP, inIsoGroup);
        equipType.setFieldValue(ArgoRefField.EQTYP_IS_ARCHETYPE, Boolean.TRUE);
        _hibernateApi.save(equipType);
        return equipType;
    }

    /**
     * Despite the name, this always calls createTestVesselVisit. It then points the visit details'
     * business unit and the vessel's owner at the line, links them through VesselVisitLine, and
     * adds five itinerary calls. Everything happens in the caller's session.
     */
    @Deprecated
    protected CarrierVisit findOrCreateVesselVisit(String inCvId, String inLineId) {
        CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
        // reloadProxy yields a concrete VesselVisitDetails, so the cast works even when getCvCvd
        // returns a proxy of the base details type.
        VesselVisitDetails vvd = (VesselVisitDetails) ArgoUtils.reloadProxy(cv.getCvCvd(), VesselVisitDetails.class);
        LineOperator line = LineOperator.findOrCreateLineOperator(inLineId);
        vvd.setFieldValue(VesselField.VVD_BIZU, line.getPrimaryKey());
        Vessel vessel = vvd.getVvdVessel();
        vessel.setFieldValue(VesselField.VES_OWNER, line.getPrimaryKey());
        // The details are updated before VesselVisitLine.findOrCreate runs, and the vessel
        // afterwards.
        _hibernateApi.update(vvd);
        VesselVisitLine.findOrCreate(vvd, line);
        _hibernateApi.update(vessel);
        CarrierItinerary cvdItinerary = cv.getCvCvd().getCvdItinerary();
        // Adds five calls in the order OAK, LYT, LAX, KHH, SIN. Each passes "1", a one-letter code
        // and the same two-element array of LYT and LAX.
        cvdItinerary.addCarrierCall("OAK", "1", "O", new String[]{"LYT", "LAX"});
        cvdItinerary.addCarrierCall("LYT", "1", "L", new String[]{"LYT", "LAX"});
        cvdItinerary.addCarrierCall("LAX", "1", "A", new String[]{"LYT", "LAX"});
        cvdItinerary.addCarrierCall("KHH", "1", "K", new String[]{"LYT", "LAX"});
        cvdItinerary.addCarrierCall("SIN", "1", "S", new String[]{"LYT", "LAX"});
        return cv;
    }

    /**
     * Same setup as the deprecated overload, but split across two transactions under the given
     * user. The first creates the visit and sets the business unit and owner. The second reloads
     * the visit by gkey and adds the itinerary. This version makes no explicit update calls and
     * does not call VesselVisitLine.findOrCreate.
     */
    protected void findOrCreateVesselVisit(final String inCvId, final String inLineId, UserContext inUserContext) {
        // A one-element array carries the gkey out of the first callback, because the anonymous
        // class can only capture final locals.
        final Serializable[] cvGkey = new Serializable[1];
        PersistenceTemplate pt = new PersistenceTemplate(inUserContext);
        MessageCollector mc = pt.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
                cvGkey[0] = cv.getCvGkey();
                VesselVisitDetails vvd = (VesselVisitDetails) ArgoUtils.reloadProxy(cv.getCvCvd(), VesselVisitDetails.class);
                LineOperator line = LineOperator.findOrCreateLineOperator(inLineId);
                vvd.setFieldValue(VesselField.VVD_BIZU, line.getPrimaryKey());
                Vessel vessel = vvd.getVvdVessel();
                vessel.setFieldValue(VesselField.VES_OWNER, line.getPrimaryKey());

            }
        });
        // The first transaction must succeed before the second runs. Otherwise cvGkey[0] could
        // still be null when the second callback hydrates it.
        assertTrueResponseSuccess(mc);
        mc = pt.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // Hydrating by gkey loads the visit fresh inside the second transaction instead of
                // touching an entity from the first, finished one.
                CarrierVisit cv = CarrierVisit.hydrate(cvGkey[0]);
                CarrierItinerary cvdItinerary = cv.getCvCvd().getCvdItinerary();
                cvdItinerary.addCarrierCall("OAK", "1", "O", new String[]{"LYT", "LAX"});
                cvdItinerary.addCarrierCall("LYT", "1", "L", new String[]{"LYT", "LAX"});
                cvdItinerary.addCarrierCall("LAX", "1", "A", new String[]{"LYT", "LAX"});
                cvdItinerary.addCarrierCall("KHH", "1", "K", new String[]{"LYT", "LAX"});
                cvdItinerary.addCarrierCall("SIN", "1", "S", new String[]{"LYT", "LAX"});
            }
        });
        assertTrueResponseSuccess(mc);
    }

    /**
     * Builds a Hazards entity with one item of the given class and UN number. The item gets the
     * given quantity and package type, plus fixed values: packing group I, limited quantity TRUE
     * and weight 100. Only the item is passed to save here.
     */
    protected Hazards createHazard(ImdgClass inImdgClass, String inUnNumber, Long inQty, String inPackageType) {
        Hazards hazards = Hazards.createHazardsEntity();
        HazardItem hzi = hazards.addHazardItem(inImdgClass, inUnNumber);
        hzi.setFieldValue(InventoryField.HZRDI_QUANTITY, inQty);
        hzi.setFieldValue(InventoryField.HZRDI_PACKAGE_TYPE, inPackageType);
        hzi.setFieldValue(InventoryField.HZRDI_PACKING_GROUP, HazardPackingGroupEnum.I);
        hzi.setFieldValue(InventoryField.HZRDI_LTD_QTY, Boolean.TRUE);
        hzi.setFieldValue(InventoryField.HZRDI_WEIGHT, new Double(100));
        HibernateApi.getInstance().save(hzi);
        return hazards;
    }

    /**
     * Convenience overload that runs under the test user context at yard 1111.
     */
    protected Serializable createBooking(String inBkgId, String inLineId, String inVesselVisitId, String inEqtypId) throws BizViolation {
        return createBooking(getTestUserContextAtYrd1111(), inBkgId, inLineId, inVesselVisitId, inEqtypId);
    }

    /**
     * Opens its own session for the user and creates the vessel visit. It then finds or creates
     * the line, and finds or creates an FCL export booking routed through routing points 1, 2 and
     * 2. An order item for quantity 5 of the given type is added, and the type is created if
     * missing.
     */
    protected Serializable createBooking(UserContext inUserContext, String inBkgId, String inLineId, String inVesselVisitId, String inEqtypId) throws BizViolation {
        startHibernateWithUser(inUserContext);
        CarrierVisit someVessel = createTestVesselVisit(inVesselVisitId, inLineId);
        LineOperator lop = LineOperator.findOrCreateLineOperator(inLineId);

        Booking bkg = Booking.findOrCreateBooking(inBkgId, lop, someVessel,
                FreightKindEnum.FCL, getRoutingPoint1(), getRoutingPoint2(), getRoutingPoint2(), UnitCategoryEnum.EXPORT);
        // The gkey is taken before the session ends, so the caller can reload the booking in its
        // own session; the entity itself is not returned.
        Serializable bkgGkey = bkg.getEqboGkey();
        EquipmentOrderItem.findOrCreateOrderItem(bkg, new Long(5), EquipType.findOrCreateEquipType(inEqtypId));
        endHibernate();
        return bkgGkey;
    }


    /**
     * Public overload that fixes the category to EXPORT.
     */
    public Booking createBooking(String inBkgNbr, String inVvdId,
                                 String inLineId) {
        return createBooking(inBkgNbr, inVvdId, inLineId, UnitCategoryEnum.EXPORT);
    }

    /**
     * Finds the booking by number, line and vessel visit, creating it if absent. A reused booking
     * is reset to FCL, this facility's POL, routing points 4 and 5 as PODs, and the given
     * category. Its visit loses its cargo, reefer and hazardous cutoffs, and its units are
     * detached from it. Both paths end with origin "Here" and destination "There". Any exception
     * fails the test.
     */
    protected Booking createBooking(String inBkgNbr, String inVvdId,
                                    String inLineId, UnitCategoryEnum inEqoCategory) {
        CarrierVisit vesselVisit = findOrCreateVesselVisit(inVvdId, inLineId);
        // The cast relies on the vessel visit's operator being a LineOperator, as set up by
        // findOrCreateVesselVisit above.
        LineOperator lineOp = (LineOperator) vesselVisit.getCvOperator();
        Booking bkg;
        try {
            bkg = Booking.findBookingByUniquenessCriteria(
                    inBkgNbr, lineOp, vesselVisit);

            Facility fcy = ContextHelper.getThreadFacility();
            assertNotNull(fcy);
            RoutingPoint pol = fcy.getFcyRoutingPoint();
            RoutingPoint pod1 = getRoutingPoint4();
            RoutingPoint pod2 = getRoutingPoint5();
            // Only a new booking receives inEqoCategory through the factory; an existing one gets
            // it through setEqoCategory below.
            if (bkg == null) {
                bkg = Booking.findOrCreateBooking(
                        inBkgNbr, lineOp, vesselVisit,
                        FreightKindEnum.FCL, pol, pod1, pod2, inEqoCategory);
            } else {
                bkg.setEqoEqStatus(FreightKindEnum.FCL);
                bkg.setEqoPol(pol);
                bkg.setEqoPod1(pod1);
                bkg.setEqoPod2(pod2);
                bkg.setEqoCategory(inEqoCategory);
                CarrierVisit cv = bkg.getEqoVesselVisit();
                VisitDetails cvd = cv.getCvCvd();
                // downcast is needed because getCvCvd returns the base VisitDetails type, which
                // may be a proxy.
                VesselVisitDetails vvd = (VesselVisitDetails) HibernateApi.getInstance().downcast(cvd, VesselVisitDetails.class);
                // Clearing the three cutoff times means times left on a reused visit by an earlier
                // test do not carry over.
                vvd.setFieldValue(VesselField.VVD_TIME_CARGO_CUTOFF, null);
                vvd.setFieldValue(VesselField.VVD_TIME_REEFER_CUTOFF, null);
                vvd.setFieldValue(VesselField.VVD_TIME_HAZ_CUTOFF, null);
                _hibernateApi.update(bkg);
                UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
                Collection<Unit> units = unitFinder.findUnitsForOrder(bkg);
                // Each unit's primary unit equipment drops its departure order item, so the reused
                // booking starts with no units tied to it.
                for (Unit unit : units) {
                    unit.getUnitPrimaryUe().setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, null);
                }
            }
            bkg.setEqoOrigin("Here");
            bkg.setEqoDestination("There");
            _hibernateApi.update(bkg);
        } catch (Exception e) {
            fail("could not create booking: " + e);
            bkg = null;
        }
        return bkg;
    }

    /**
     * Finds or creates an item for the order with this quantity and type. It then overwrites the
     * quantity, height, size and ISO group from the type, so a reused item matches the request. A
     * null item skips the update, and any exception fails the test.
     */
    protected EquipmentOrderItem createBookingItem(EquipmentOrder inBooking,
                                                   EquipType inEquipType,
                                                   Long inQty) {
        EquipmentOrderItem eoi;
        try {
            eoi = EquipmentOrderItem.findOrCreateOrderItem(inBooking, inQty, inEquipType);
            if (eoi != null) {
                eoi.setFieldValue(OrdersField.EQOI_QTY, inQty);
                eoi.setFieldValue(OrdersField.EQOI_EQ_HEIGHT, inEquipType.getEqtypNominalHeight());
                eoi.setFieldValue(OrdersField.EQOI_EQ_SIZE, inEquipType.getEqtypNominalLength());
                eoi.setFieldValue(OrdersField.EQOI_EQ_ISO_GROUP, inEquipType.getEqtypIsoGroup());
                _hibernateApi.update(eoi);
            }
        } catch (Exception e) {
            fail("could not create order item: " + e);
            eoi = null;
        }
        return eoi;
    }

    /**
     * Deletes every booking with this number for the line, skipping null entries. inLine must be a
     * LineOperator, because it is cast before the finder call.
     */
    protected void purgeBooking(String inEqoNbr, ScopedBizUnit inLine) {
        List<Booking> bkglst = _ordersFinder.findBookingByNbrAndLine(inEqoNbr, (LineOperator) inLine);
        for (Booking bkg : bkglst) {
            if (bkg != null) {
                ArgoUtils.carefulDelete(bkg);
            }
        }
    }

    /**
     * Does nothing when no line has this id, so purging never creates a line.
     */
    protected void purgeBooking(String inEqoNbr, String inLineId) {
        LineOperator line = LineOperator.findLineOperatorById(inLineId);
        if (line != null) {
            purgeBooking(inEqoNbr, line);
        }
    }

    /**
     * Public overload: runs as the admin at yard 1111 with freight kind FCL.
     */
    public RailOrder createRailOrder(String inRoNbr, String inLineId) {
    	return createRailOrder(getAdminUserContextAtYrd1111(), inRoNbr, inLineId, FreightKindEnum.FCL);
    }

    /**
     * The train visit id is built from the first two characters of the order number, so a number
     * shorter than two characters throws. The railroad operator is found or created with the order
     * number as its id. The order gets one item of the basic 2200 type, quantity 25.
     */
    public RailOrder createRailOrder(UserContext inUserContext, String inRoNbr, String inLineId, FreightKindEnum inFreightKind) {

		String cvId = ArgoTestUtil.getUniqueId(inRoNbr.substring(0, 2), 5);
		CarrierVisit cv = createTestTrainVisit(cvId);
    	// The train visit is created before this session opens. Only the line, railroad, order and
    	// item lookups run under inUserContext.
    	startHibernateWithUser(inUserContext);
        LineOperator lineOp = LineOperator.findOrCreateLineOperator(inLineId);
        ScopedBizUnit railRoadOp = ScopedBizUnit.findOrCreateScopedBizUnit(inRoNbr, BizRoleEnum.RAILROAD);

        Facility fcy = ContextHelper.getThreadFacility();
        assertNotNull(fcy);
        RoutingPoint pol = fcy.getFcyRoutingPoint();
        RoutingPoint pod1 = getRoutingPoint4();
        RoutingPoint pod2 = getRoutingPoint5();

        RailOrder ro = null;
        try {
		    ro = RailOrder.findOrCreateRailOrder(inRoNbr, lineOp, cv,
                inFreightKind, pol, pod1, pod2, railRoadOp);
		    createBookingItem(ro, getBasic2200EquipType(), 25L);
		} catch (BizViolation inBizViolation) {
			failOnException("", inBizViolation);
		} finally {
			endHibernate();
		}

        return ro;
    }
    
    /**
     * Unlike the overload above, the line and the railroad are only looked up, never created, and
     * a new order gets a null carrier visit. A reused order is reset to FCL, this facility's POL,
     * and routing points 4 and 5 as PODs, and its units are detached. No category or cutoff
     * handling applies here.
     */
    protected RailOrder createRailOrder(String inRoNbr, String inRailRoadId, String inLineId) {
        LineOperator lineOp = LineOperator.findLineOperatorById(inLineId);
        ScopedBizUnit railRoadOp = ScopedBizUnit.findScopedBizUnit(inRailRoadId, BizRoleEnum.RAILROAD);

        RailOrder ro;
        try {
            ro = RailOrder.findRailOrderByUniquenessCriteria(
                    inRoNbr, lineOp);

            Facility fcy = ContextHelper.getThreadFacility();
            assertNotNull(fcy);
            RoutingPoint pol = fcy.getFcyRoutingPoint();
            RoutingPoint pod1 = getRoutingPoint4();
            RoutingPoint pod2 = getRoutingPoint5();
            CarrierVisit cv = null;
            if (ro == null) {
                ro = RailOrder.findOrCreateRailOrder(
                        inRoNbr, lineOp, cv,
                        FreightKindEnum.FCL, pol, pod1, pod2, railRoadOp);
            } else {
                ro.setEqoEqStatus(FreightKindEnum.FCL);
                ro.setEqoPol(pol);
                ro.setEqoPod1(pod1);
                ro.setEqoPod2(pod2);
                _hibernateApi.update(ro);
                UnitFinder unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
                Collection<Unit> units = unitFinder.findUnitsForOrder(ro);
                // Detaches each unit's primary equipment from its departure order item, the same
                // reset that createBooking performs for a reused booking.
                for (Unit unit : units) {
                    unit.getUnitPrimaryUe().setFieldValue(InventoryField.UE_DEPARTURE_ORDER_ITEM, null);
                }
            }
            ro.setEqoOrigin("Here");
            ro.setEqoDestination("There");
            _hibernateApi.update(ro);
        } catch (Exception e) {
            fail("could not create Rail Order: " + e);
            ro = null;
        }
        return ro;
    }    

    /**
     * Finds or creates the group, then sets the kind and line again. A found group therefore ends
     * up with the requested values, even if it was stored with other ones. The primary key must be
     * non-null, or the test fails.
     */
    protected Serializable createEqTypeGroup(String inGroupId,
                                             EqTypeGroupKindEnum inGroupKind,
                                             ScopedBizUnit inLineOperator) {
        Serializable eqTypeGroupGkey = null;
        EqTypeGroup eqTypeGroup = EqTypeGroup.findOrCreateEqTypeGroup(inGroupId, inGroupKind, inLineOperator);
        eqTypeGroup.setFieldValue(OrdersField.EQTYPEGRP_KIND, inGroupKind);
        eqTypeGroup.setFieldValue(OrdersField.EQTYPEGRP_LINE, inLineOperator);
        _hibernateApi.update(eqTypeGroup);
        eqTypeGroupGkey = eqTypeGroup.getPrimaryKey();
        assertNotNull("eqTypeGroup could not be created!", eqTypeGroupGkey);
        return eqTypeGroupGkey;
    }

    /**
     * Builds the item from a FieldChanges map: the group gkey, height, size, ISO group and an
     * ACTIVE life cycle state. The test fails if the created item has no primary key.
     */
    protected Serializable createEqTypeGroupItem(Serializable inEqTypeGroupGkey, EquipNominalHeightEnum inNomHeight,
                                                 EquipNominalLengthEnum inNomLength, EquipIsoGroupEnum inIsoGroup) {
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(OrdersField.EQTYPEGRPI_GROUP, inEqTypeGroupGkey);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, inNomHeight);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, inNomLength);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, inIsoGroup);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE);
        EqTypeGroupItem eqGrpItem = EqTypeGroupItem.createEqTypeGroupItem(changes);
        Serializable createdPrimaryKey = eqGrpItem.getPrimaryKey();
        assertNotNull("eqTypeGroupItem could not be created!", createdPrimaryKey);
        return createdPrimaryKey;
    }


    /**
     * Clears the departure order item on all units using the equipment, so a fresh unit can be created.
     *
     * @param inEquipId
     */
    protected void cancelDepartureOrderRefForEquipment(String inEquipId) {
        // Does nothing for an unknown equipment id, and searches only complex getCpx11. This
        // clears the unit's own departure order item field, not the one on its primary unit
        // equipment that createBooking clears.
        Equipment eq = Equipment.findEquipment(inEquipId);
        if (eq != null) {
            Collection<Unit> allUnitsUsingEq = _unitFinder.findAllUnitsUsingEq(getCpx11(), eq);
            for (Unit unit : allUnitsUsingEq) {
                unit.setFieldValue(UnitField.UNIT_DEPARTURE_ORDER_ITEM, null);
                _hibernateApi.update(unit);
            }
        }
    }

    /**
     * Prepares a unit so it can be reserved against an order. It frees the equipment from any
     * departure order and sets the equipment type. It then marks the unit empty and, if an active
     * facility visit exists, moves its outbound carrier to the generic truck visit.
     */
    protected void makeUnitReservable(Unit inUnit, EquipType inEquipType) {
        Equipment equip = inUnit.getUnitPrimaryUe().getUeEquipment();
        cancelDepartureOrderRefForEquipment(equip.getEqIdFull());
        equip.setFieldValue(ArgoRefField.EQ_EQUIP_TYPE, inEquipType);
        _hibernateApi.update(equip);

        inUnit.setFieldValue(InventoryField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY);
        _hibernateApi.update(inUnit);

        UnitFacilityVisit ufv = inUnit.getUnitActiveUfvNowActive();
        if (ufv != null) {
            // Without an active facility visit the outbound carrier is left as it was.
            ufv.updateObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
        }
    }

    /**
     * Appends the last inOffset digits of the current time in milliseconds to the id. For example,
     * if the time string is "123456789" and inOffset is 3, "ABCU" becomes "ABCU789". Two calls in
     * the same millisecond return the same id, and an offset longer than the time string throws.
     */
    protected String getUniqueId(String inCtrId, int inOffset) {
        String strToApnd = String.valueOf(System.currentTimeMillis());
        return inCtrId + strToApnd.substring(strToApnd.length() - inOffset, strToApnd.length());
    }

    /**
     * Looks up the type and finds or creates the line in a short session of its own. It then
     * builds input with the equipment id, type gkey, line gkey and arrival mode, and explicit
     * nulls for the carrier id and remark. inEqTypeId must name an existing type, because the type
     * is not created and et is read without a null check.
     */
    protected FieldChanges getBaseUserInputForStorageEmpty(String inEqId,
                                                           String inEqTypeId,
                                                           String inLineOpId,
                                                           LocTypeEnum inArrivalMode) {
        FieldChanges input = new FieldChanges();
        startHibernateAtYard1111();
        EquipType et = EquipType.findEquipType(inEqTypeId);
        ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineOpId, BizRoleEnum.LINEOP);
        assertNotNull(line);
        endHibernate();

        input.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inEqId);
        input.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, et.getEqtypGkey());
        input.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getBzuGkey());
        input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, inArrivalMode);
        input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        input.setFieldChange(UnitField.UNIT_REMARK, null);
        return input;
    }

    /**
     * creates the base user input for pre-advise tests
     */
    protected FieldChanges getBaseUserInputForExportPreadvise(String inEqId, String inOBCarrierVisit, Double inGrossWtKg) {
        // Creates the outbound vessel visit for line POPEYE and routing point OAK (code USOAK) in
        // its own session, then passes them on. The gross weight goes through unchanged.
        startHibernateAtYard1111();
        CarrierVisit cv = createTestVesselVisit(inOBCarrierVisit, "POPEYE");
        RoutingPoint rp = RoutingPoint.findOrCreateRoutingPoint("OAK", "USOAK");
        endHibernate();

        return getBaseUserInputForExportPreadvise(inEqId, cv, rp, inGrossWtKg);
    }

    protected FieldChanges getBaseUserInputForExportPreadvise(String inEqId, CarrierVisit inOBCarrierVisit, RoutingPoint inPod1) {
        // Default gross weight is 5555 kg.
        return getBaseUserInputForExportPreadvise(inEqId, inOBCarrierVisit, inPod1, new Double(5555));
    }

    /**
     * The facility's routing point becomes the POL. Type "2200", line POPEYE and truck arrival are
     * fixed before the full overload is called.
     */
    protected FieldChanges getBaseUserInputForExportPreadvise(String inEqId, CarrierVisit inOBCarrierVisit,
                                                              RoutingPoint inPod1, Double inGrossWtinKg) {
        startHibernateAtYard1111();
        Facility facility = ContextHelper.getThreadFacility();
        assertNotNull(facility);
        RoutingPoint fcyRp = facility.getFcyRoutingPoint();
        endHibernate();
        return getBaseUserInputForExportPreadvise(inEqId, "2200", "POPEYE", LocTypeEnum.TRUCK,
                inOBCarrierVisit, fcyRp, inPod1, inGrossWtinKg);
    }

    /**
     * @param inEqId        the container id to use
     * @param inEqTypeId    the eq type to use
     * @param inLineOpId
     * @param inArrivalMode the arrival mode it belongs to
     * @param inOBCarrierVisit
     * @param inPol         the routing point pol to use
     * @param inPod1        the routing point pod to use
     * @param inGrossWtinKg the gross wt in kg to set
     * @return the field changes object containing the relevant fields
     */
    protected FieldChanges getBaseUserInputForExportPreadvise(String inEqId, String inEqTypeId, String inLineOpId,
                                                              LocTypeEnum inArrivalMode, CarrierVisit inOBCarrierVisit,
                                                              RoutingPoint inPol, RoutingPoint inPod1, Double inGrossWtinKg) {
        // Starts from the shared base input and adds only the combined goods and container weight
        // in kg.
        FieldChanges input = getBaseUserInputForExportPreadvise(inEqId, inEqTypeId, inLineOpId, inArrivalMode, inOBCarrierVisit, inPol, inPod1);
        input.setFieldChange(UnitField.UNIT_GOODS_AND_CTR_WT_KG, inGrossWtinKg);
        return input;
    }

    protected FieldChanges getBaseUserInputForExportPreadvise(String inEqId, String inEqTypeId, String inLineOpId,
                                                              LocTypeEnum inArrivalMode, CarrierVisit inOBCarrierVisit,
                                                              RoutingPoint inPol, RoutingPoint inPod1, ValueHolder[] inHazValueHolder) {
        // Starts from the shared base input and adds the hazard value holders under
        // HAZARDS_HAZ_ITEMS_VAO.
        FieldChanges input = getBaseUserInputForExportPreadvise(inEqId, inEqTypeId, inLineOpId, inArrivalMode, inOBCarrierVisit, inPol, inPod1);
        input.setFieldChange(InventoryBizMetafield.HAZARDS_HAZ_ITEMS_VAO, inHazValueHolder);
        return input;
    }

    /**
     * Shared base of the export pre-advise builders. The type and line are found or created in a
     * short session; afterwards only their gkeys are read. The map sets freight kind FCL, the
     * outbound vessel visit gkey, POL and POD1, with a null carrier id. inOBCarrierVisit, inPol
     * and inPod1 must be non-null, since their keys are read directly.
     */
    protected FieldChanges getBaseUserInputForExportPreadvise(String inEqId, String inEqTypeId, String inLineOpId,
                                                              LocTypeEnum inArrivalMode, CarrierVisit inOBCarrierVisit,
                                                              RoutingPoint inPol, RoutingPoint inPod1) {
        FieldChanges input = new FieldChanges();
        startHibernateAtYard1111();
        EquipType et = EquipType.findOrCreateEquipType(inEqTypeId);
        ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineOpId, BizRoleEnum.LINEOP);
        assertNotNull(line);
        endHibernate();

        input.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, inEqId);
        // The type gkey is omitted from the map if no type came back.
        if (et != null) {
            input.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, et.getEqtypGkey());
        }
        input.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getBzuGkey());
        input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_MODE, inArrivalMode);
        input.setFieldChange(InventoryBizMetafield.PREADV_CARRIER_ID, null);
        input.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.FCL);
        input.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, inOBCarrierVisit.getCvGkey());
        input.setFieldChange(UnitField.UNIT_RTG_POL, inPol.getPointGkey());
        input.setFieldChange(UnitField.UNIT_RTG_POD1, inPod1.getPointGkey());
        return input;
    }

    /**
     * Uses the general equipment order finder, so every equipment order with this number and line
     * is deleted, not only rail orders.
     */
    protected void purgeRailOrder(String inRailOrder, ScopedBizUnit inLine) {
        List<EquipmentOrder> orderList = _ordersFinder.findEquipmentOrderByNbrAndLine(inRailOrder, inLine);
        for (EquipmentOrder railOrder : orderList) {
            ArgoUtils.carefulDelete(railOrder);
        }
    }

    /**
     * The first transaction deletes any existing delivery order with this number for the line. The
     * second creates a fresh one with an item of quantity 4 for the type, and the item gkey comes
     * back through a one-element array. Running the delete in its own transaction lets it complete
     * before findOrCreateEdo runs, so a new order is built instead of the old one being found.
     * Neither transaction's result is checked, so the return is null if the second one does not
     * set the key.
     */
    public Long createEdo(UserContext inUserContext, String inEdoNbr, final String inLineId, final String inEqTypeId) {

        PersistenceTemplate pt = new PersistenceTemplate(inUserContext);
		pt.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				LineOperator line;
				try {
					line = LineOperator.findOrCreateLineOperator(inLineId);
					EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findEquipmentDeliveryOrder(inEdoNbr, line); 
					ArgoUtils.carefulDelete(edo);
				} catch (BizViolation inBizViolation) {
					failOnException("", inBizViolation);
				}
			}
		});
		
		final Long[] edoEqoiGkey = new Long[1];
		pt.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				LineOperator line;
				try {
					line = LineOperator.findOrCreateLineOperator(inLineId);
					EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.findOrCreateEdo(inEdoNbr, line, null, null);

					EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(edo, new Long(4), EquipType.findOrCreateEquipType(inEqTypeId));
					edoEqoiGkey[0] = eqboi.getEqboiGkey();
				} catch (BizViolation inBizViolation) {
					failOnException("unable to create ERO", inBizViolation);
				}
			}
		});

        return edoEqoiGkey[0];
    }

    /**
     * Same two-transaction pattern as createEdo, for a loadout order: delete any existing one,
     * then create it on the generic vessel visit of the thread's complex with an item of quantity
     * 4. The item gkey is returned, or null if it was never set.
     */
    public Long createElo(UserContext inUserContext, String inEloNbr, final String inLineId, final String inEqTypeId) {

        PersistenceTemplate pt = new PersistenceTemplate(inUserContext);
		pt.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				LineOperator line;
				try {
					line = LineOperator.findOrCreateLineOperator(inLineId);
					EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.findEquipmentLoadoutOrder(inEloNbr, line); 
					ArgoUtils.carefulDelete(elo);
				} catch (BizViolation inBizViolation) {
					failOnException("", inBizViolation);
				}
			}
		});
		
		final Long[] eloEqoiGkey = new Long[1];
		pt.invoke(new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				LineOperator line;
				try {
					line = LineOperator.findOrCreateLineOperator(inLineId);
					EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.findOrCreateElo(inEloNbr, CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex()), line, null, null);

					EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(elo, new Long(4), EquipType.findOrCreateEquipType(inEqTypeId));
					eloEqoiGkey[0] = eqboi.getEqboiGkey();
				} catch (BizViolation inBizViolation) {
					failOnException("unable to create ELO", inBizViolation);
				}
			}
		});

        return eloEqoiGkey[0];
    }

    /**
     * Convenience overload that runs under the test user context at yard 1111.
     */
    protected BizResponse reserveEquipment(String inCtrId, Long inEqoiGkey) {
        return reserveEquipment(getTestUserContextAtYrd1111(), inCtrId, inEqoiGkey);
    }

    /**
     * Sends the order item gkey and full equipment id as request parameters, keyed by the field
     * names as strings, to the ordReserveEquipment request. The response is returned unchecked, so
     * callers must inspect it for success or messages.
     */
    protected BizResponse reserveEquipment(UserContext inUc, String inCtrId, Long inEqoiGkey) {
        BizRequest request = new BizRequest(inUc);
        request.setParameter(InventoryField.EQBOI_GKEY.toString(), inEqoiGkey);
        request.setParameter(ArgoRefField.EQ_ID_FULL.toString(), inCtrId);
        return CrudDelegate.executeBizRequest(request, "ordReserveEquipment");
    }

    /**
     * Convenience overload that runs under the test user context at yard 1111.
     */
    protected void setEqOperator(String inEqId, String inOperatorId, DataSourceEnum inDataSource) {
        setEqOperator(getTestUserContextAtYrd1111(), inEqId, inOperatorId, inDataSource);
    }

    /**
     * Opens a session for the user, finds the equipment, and finds or creates the operator as a
     * line operator. It then hands off to the inherited three-argument setEqOperator before
     * closing the session.
     */
    protected void setEqOperator(UserContext inUc, String inEqId, String inOperatorId, DataSourceEnum inDataSource) {
        startHibernateWithUser(inUc);
        Equipment eq = Equipment.findEquipment(inEqId);
        ScopedBizUnit operator = findOrCreateTestScopedBizUnit(inOperatorId, BizRoleEnum.LINEOP);
        setEqOperator(eq, operator, inDataSource);
        endHibernate();
    }

    /**
     * Creates a DISPATCH group for the line with two items. Both items have height NOM86 and
     * length NOM20; one has ISO group GP and the other VH, the same specifications as the basic
     * 2200 and 2210 types above. Runs in the caller's session.
     */
    protected void createDispatchSubstitutionGroup(String inGroupId, String inLineOpId) {
        LineOperator line = LineOperator.findOrCreateLineOperator(inLineOpId);
        Serializable gkey = createEqTypeGroup(inGroupId, EqTypeGroupKindEnum.DISPATCH, line);
        createEqTypeGroupItem(gkey, EquipNominalHeightEnum.NOM86, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP);
        createEqTypeGroupItem(gkey, EquipNominalHeightEnum.NOM86, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.VH);
    }

    /**
     * These field initializers fetch beans from Roastery each time a test instance is constructed,
     * after the base constructor returns. The bean registry must therefore be usable before setUp
     * runs.
     */
    protected EquipmentOrderManager _eqoMgr = (EquipmentOrderManager) Roastery.getBean("equipmentOrderManager");
    protected UnitManager _unitMgr = (UnitManager) Roastery.getBean("unitManager");
    protected UnitFinder _unitFinder = (UnitFinder) Roastery.getBean("unitFinder");
    protected OrdersFinder _ordersFinder = (OrdersFinder) Roastery.getBean("ordersFinder");
    protected ServicesManager _servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
}
