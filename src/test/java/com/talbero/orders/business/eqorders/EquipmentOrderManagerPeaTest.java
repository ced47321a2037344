/*
 * Exercises the equipment-order manager bean against a module context started once for the class.
 * The class setup creates a facility, a line and an equipment type that every test shares. Each
 * test builds its own orders, items, carrier visits and units under ids no other test here uses,
 * calls one manager or item operation, and then reads the outcome back from the entities or
 * through the unit-finder bean. The roll cases run their rollChangesToUnits or updateEqo call
 * inside a PersistenceTemplate transaction that rethrows a BizViolation as a BizFailure, and then
 * check the returned MessageCollector.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.api.EquipmentOrderManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * Equipment orders through the "equipmentOrderManager" bean: EDOs with TBD units, EROs with preadvised empties,
 * booking update, tally adjustment, split booking, export and storage-empty preadvise and cancel, EDO reservations, rail orders, booking roll,
 * ELO roll (the ELO moved to another vessel and port), also of an empty put on hire to the ELO's line.
 */
public class EquipmentOrderManagerPeaTest {

    /**
     * Opened in start and closed in stop; every bean lookup in this class (manager, unitFinder,
     * unitManager, servicesManager) goes through it.
     */
    private static ClassPathXmlApplicationContext _context;
    /**
     * Later code casts this to EquipmentOrderManagerPea to reach offHireOnHireByUfvs, so the bean
     * must be that implementation class as well as the interface.
     */
    private static EquipmentOrderManager _manager;
    /**
     * Shared by every test as the facility for visits, orders and units, so each test keeps its
     * own distinct ids to stay apart from the others.
     */
    private static Facility _facility;
    private static LineOperator _line;
    private static EquipType _eqType;

    /**
     * workAtFacility also binds the thread's user context, which later calls read through
     * ContextHelper.getThreadComplex and getThreadUserContext; the context must be started before
     * it.
     */
    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        _facility = OrdersTestData.workAtFacility("EQMFCY");
        _manager = (EquipmentOrderManager) _context.getBean("equipmentOrderManager");
        _line = OrdersTestData.line("EQML");
        _eqType = OrdersTestData.equipType("EQ45");
    }

    /**
     * Runs once after all tests and releases every bean the class looked up.
     */
    @AfterClass
    public static void stop() {
        _context.close();
    }

    /**
     * assertSame rather than assertEquals: one instance has to be registered under both bean
     * names.
     */
    @Test
    public void theManagerIsAlsoTheWebServicesFacade() {
        assertSame(_manager, _context.getBean("ordersWsBizFacade"));
    }

    /**
     * The item's quantity is 3: the first request for 2 TBD units fits (2 <= 3), but a second
     * request for 2 would make 4 > 3 and must be refused.
     */
    @Test
    public void edoGivesTbdUnitsUpToItsQuantity() throws BizViolation {
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("EDO-TBD-1", _line, null, null, _facility);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(edo, 3L, _eqType);
        CarrierVisit cv = OrdersTestData.vesselVisit("TBDV1", _facility);

        // TBD units are asked for by item gkey, count and carrier-visit gkey, not by entity
        // references.
        _manager.generateTbdUnits(eqoi.getEqboiGkey(), 2L, cv.getCvGkey());
        assertEquals(2, eqoi.getOrderItemTbdUnits().size());
        try {
            _manager.generateTbdUnits(eqoi.getEqboiGkey(), 2L, cv.getCvGkey());
            fail("only one more TBD unit fits the quantity of 3");
        } catch (BizViolation bv) {
            assertEquals(2, eqoi.getOrderItemTbdUnits().size());
        }
    }

    /**
     * The empty is preadvised to an ERO item through the manager and then found again as an
     * advised unit.
     */
    @Test
    public void eroPreadvisesTheEmptyForItsItem() throws BizViolation {
        EquipmentReceiveOrder ero = EquipmentReceiveOrder.create("ERO-PA-1", _line, FreightKindEnum.MTY, 1L, _facility);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(ero, 1L, _eqType);
        Container ctr = OrdersTestData.container("EROU1000001", _eqType);

        _manager.createPreadvisedStorageEmptyUnitForEro(eqoi, ctr);

        // The unit is looked up in the thread's complex by its container; it must be in the
        // ADVISED visit state and point back to the ERO item as its arrival order item.
        Unit unit = unitFinder().findAdvisedUnitByLandModes(ContextHelper.getThreadComplex(), ctr);
        assertEquals(UnitVisitStateEnum.ADVISED, unit.getUnitVisitState());
        assertSame(eqoi, unit.getUnitArrivalOrderItem());
    }

    /**
     * Notes on a booking change through updateEqo with the BOOK subtype, and the tally moves
     * through the manager.
     */
    @Test
    public void bookingUpdateAndTallyGoThroughTheManager() throws BizViolation {
        Booking bkg = Booking.create("BKG-UPD-1", _line, OrdersTestData.vesselVisit("UPDV1", _facility), FreightKindEnum.FCL, null, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 2L, _eqType);

        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(OrdersField.EQO_NOTES, "handle with care");
        // The order is addressed by its gkey plus the subtype, and only the field held in the
        // FieldChanges is changed.
        _manager.updateEqo(bkg.getEqboGkey(), changes, EquipmentOrderSubTypeEnum.BOOK);
        assertEquals("handle with care", bkg.getEqoNotes());

        // On the new item two increments and one decrement leave a tally of 1; incrementTally
        // takes the item itself, decrementTally its gkey.
        _manager.incrementTally(eqoi);
        _manager.incrementTally(eqoi);
        _manager.decrementTally(eqoi.getEqboiGkey());
        assertEquals(Long.valueOf(1), eqoi.getEqoiTally());
    }
    /**
     * The unit is first made an FCL export, like the booking, and assigned to the booking's item
     * before the split.
     */
    @Test
    public void splitBookingMovesTheUnitToTheNewBookingOnTheOtherVessel() throws BizViolation {
        CarrierVisit v1 = OrdersTestData.vesselVisit("SPLV1", _facility);
        CarrierVisit v2 = OrdersTestData.vesselVisit("SPLV2", _facility);
        RoutingPoint pod = RoutingPoint.findOrCreateRoutingPoint("SPLPOD", "SPLPD");
        Booking bkg = Booking.create("BKG-SPL-1", _line, v1, FreightKindEnum.FCL, null, pod, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 2L, _eqType);
        Unit unit = OrdersTestData.unitInYard("SPLU1000001", _eqType).getUfvUnit();
        unit.setUnitFreightKind(FreightKindEnum.FCL);
        unit.setUnitCategory(UnitCategoryEnum.EXPORT);
        unit.assignToOrder(eqoi, unit.getPrimaryEq());

        // The split takes the source booking's gkey, the new booking number, the target vessel
        // visit's gkey, the POD's key and the keys of the units to move.
        Booking newBkg = _manager.splitBooking(bkg.getEqboGkey(), "BKG-SPL-2", v2.getCvGkey(), pod.getPrimaryKey(),
                new java.io.Serializable[]{unit.getPrimaryKey()});

        // The new booking sits on the second visit, and the moved unit now departs on the new
        // booking.
        assertSame(v2, newBkg.getEqoVesselVisit());
        assertSame(newBkg, unit.getDepartureOrder());
    }

    /**
     * Preadvise and cancel are called on the booking item itself, not on the manager; the finder
     * counts advised units of the item, 1 after the preadvise and 0 after the cancel.
     */
    @Test
    public void exportPreadviseAndItsCancelGoThroughTheBookingItem() throws BizViolation {
        CarrierVisit v1 = OrdersTestData.vesselVisit("PAV1", _facility);
        Booking bkg = Booking.create("BKG-PA-1", _line, v1, FreightKindEnum.FCL, null, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 1L, _eqType);
        Unit unit = advisedUnit("PAU1000001", UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, v1);

        eqoi.preadviseUnit(unit);
        assertEquals(1, unitFinder().findUnitsAdvisedForOrderItem(eqoi).size());

        eqoi.cancelPreadvise(unit);
        assertEquals(0, unitFinder().findUnitsAdvisedForOrderItem(eqoi).size());
    }

    /**
     * advisedUnit gets a null outbound visit here, since the storage empty is advised for the ERO
     * with no vessel.
     */
    @Test
    public void storageEmptyIsPreadvisedToTheEroThroughTheManager() throws BizViolation {
        EquipmentReceiveOrder ero = EquipmentReceiveOrder.create("ERO-PA-2", _line, FreightKindEnum.MTY, 1L, _facility);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(ero, 1L, _eqType);
        Unit unit = advisedUnit("PAU1000002", UnitCategoryEnum.STORAGE, FreightKindEnum.MTY, null);

        // preadviseEquipment takes the ERO's gkey, the unit's active facility visit and the item's
        // gkey; the unit must then arrive on that item.
        _manager.preadviseEquipment(ero.getEqboGkey(), unit.getUnitActiveUfvNowActive(), eqoi.getEqboiGkey());

        assertSame(eqoi, unit.getUnitArrivalOrderItem());
    }

    /**
     * The yard unit is made an FCL export so that it matches the FCL rail order it is assigned to.
     */
    @Test
    public void railOrderIsAssignedToTheExportUnits() throws BizViolation {
        CarrierVisit train = CarrierVisit.findOrCreateTrainVisit(_facility, "RLTV1");
        RoutingPoint pod = RoutingPoint.findOrCreateRoutingPoint("RLPOD", "RLPOD");
        RailOrder ro = RailOrder.create("RO-1", _line, train, FreightKindEnum.FCL, null, pod, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(ro, 1L, _eqType);
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = OrdersTestData.unitInYard("RLU1000001", _eqType);
        ufv.getUfvUnit().setUnitFreightKind(FreightKindEnum.FCL);
        ufv.getUfvUnit().setUnitCategory(UnitCategoryEnum.EXPORT);

        // The rail order and its item are addressed by gkey and the units by the keys of their
        // facility visits.
        _manager.assignRailOrderByUfvs(ro.getEqboGkey(), eqoi.getEqboiGkey(), new java.io.Serializable[]{ufv.getPrimaryKey()}, false);

        assertSame(ro, ufv.getUfvUnit().getDepartureOrder());
    }

    /**
     * The roll applies only because the booking's line is set to ROLL and the unit is moved to
     * that same line before being preadvised.
     */
    @Test
    public void rollingTheBookingToAnotherVesselRollsItsAdvisedUnit() throws BizViolation {
        LineOperator line = OrdersTestData.line("EQMROLL");
        line.setLineopBkgRoll(com.talbero.argo.business.atoms.BookingRollEnum.ROLL);
        CarrierVisit v1 = OrdersTestData.vesselVisit("ROLV1", _facility);
        final CarrierVisit v2 = OrdersTestData.vesselVisit("ROLV2", _facility);
        final Booking bkg = Booking.create("BKG-ROL-1", line, v1, FreightKindEnum.FCL, null, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 1L, _eqType);
        Unit unit = advisedUnit("ROLU1000001", UnitCategoryEnum.EXPORT, FreightKindEnum.FCL, v1);
        unit.updateLineOperator(line);
        eqoi.preadviseUnit(unit);

        final FieldChanges changes = new FieldChanges();
        // The change records both the old visit v1 and the new visit v2, and the booking itself is
        // moved to v2 before the roll is asked for.
        changes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, v1, v2);
        bkg.setEqoVesselVisit(v2);
        // A final map filled with putAll, because the anonymous callback can read only final
        // locals and so cannot hand back a new reference.
        final java.util.Map<Long, FieldChanges> rolled = new java.util.HashMap<Long, FieldChanges>();
        // invoke runs the callback in a transaction and returns its message collector;
        // String.valueOf(mc) serves as the assertion message so the collected messages show on
        // failure.
        MessageCollector mc = new PersistenceTemplate(ContextHelper.getThreadUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    rolled.putAll(_manager.rollChangesToUnits(bkg, changes, v2.getCvGkey()));
                } catch (BizViolation bv) {
                    throw BizFailure.wrap(bv);
                }
            }
        });

        // Exactly one unit, the preadvised one, comes back in the rolled map, and its routing's
        // declared carrier visit is now v2.
        assertEquals(String.valueOf(mc), 1, rolled.size());
        assertSame(v2, unit.getUnitRouting().getRtgDeclaredCv());
    }

    /**
     * An empty of the lessor line is put on hire to the ELO's line, reserved to the ELO and rolled
     * with it; the same is then done for an export given to a booking.
     */
    @Test
    public void theEloRollsTheEmptyPutOnHireToItsLine() throws BizViolation {
        LineOperator lessor = OrdersTestData.line("EQMOHL");
        CarrierVisit v1 = OrdersTestData.vesselVisit("OHRV1", _facility);
        final CarrierVisit v2 = OrdersTestData.vesselVisit("OHRV2", _facility);
        final EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.createEquipmentLoadoutOrder("ELO-OHR-1", _line, v1, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(elo, 1L, _eqType);
        // Pending saves of the ELO and its item are flushed before the unit manager makes the
        // yard-born unit.
        com.talbero.framework.persistence.HibernateApi.getInstance().flush();
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = ((com.talbero.inventory.business.api.UnitManager) _context.getBean("unitManager"))
                .createYardBornUnit(_facility, OrdersTestData.container("OHRU1000001", _eqType), UnitCategoryEnum.STORAGE, lessor);
        ufv.getUfvUnit().setUnitFreightKind(FreightKindEnum.MTY);
        ufv.setFieldValue(com.talbero.inventory.InventoryField.UFV_CREATE_TIME, new java.util.Date(System.currentTimeMillis() - 60000L));

        // on hire to the order's line: the equipment is born again in the yard as a unit of that line
        ((EquipmentOrderManagerPea) _manager).offHireOnHireByUfvs(null, new java.io.Serializable[]{ufv.getPrimaryKey()}, null,
                _line.getPrimaryKey(), new java.util.Date(), null);
        // The unit is looked up again as the active unit of the equipment, not read from the old
        // facility visit, because on hire gives a new unit of _line.
        Unit unit = unitFinder().findActiveUnit(ContextHelper.getThreadComplex(), ufv.getUfvUnit().getPrimaryEq());
        assertSame(_line, unit.getUnitLineOperator());
        // The new unit is reserved to the ELO item through its active facility visit, so the
        // following vessel change can reach it.
        _manager.reserveEquipmentByUfvs(elo.getEqboGkey(), new java.io.Serializable[]{unit.getUnitActiveUfvNowActive().getPrimaryKey()}, eqoi.getEqboiGkey());

        // Unlike the booking roll, the changes here carry only new values, a second vessel visit
        // and a first POD, and updateEqo is called with the ELO subtype.
        final FieldChanges changes = new FieldChanges();
        changes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, v2);
        changes.setFieldChange(OrdersField.EQO_POD1, RoutingPoint.findOrCreateRoutingPoint("OHRPD", "OHRPD"));
        MessageCollector mc = new PersistenceTemplate(ContextHelper.getThreadUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    _manager.updateEqo(elo.getEqboGkey(), changes, EquipmentOrderSubTypeEnum.ELO);
                } catch (BizViolation bv) {
                    throw BizFailure.wrap(bv);
                }
            }
        });
        // The update must collect no error, and the reserved empty's declared carrier visit must
        // follow the ELO to v2.
        assertFalse(String.valueOf(mc), mc.hasError());
        assertSame(v2, unit.getUnitRouting().getRtgDeclaredCv());

        // an export put on hire to the line of the booking it is given, then the booking rolled
        com.talbero.framework.configuration.Config.setSetting(
                com.talbero.inventory.InventoryConfig.ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT.getConfigId(), "true");
        // The booking's line is set to ROLL so that the later vessel change on the booking also
        // rolls the unit.
        LineOperator bkgLine = OrdersTestData.line("EQMOHB");
        bkgLine.setLineopBkgRoll(com.talbero.argo.business.atoms.BookingRollEnum.ROLL);
        final Booking bkg = Booking.create("BKG-OHR-1", bkgLine, v1, FreightKindEnum.FCL, null, null, null);
        EquipmentOrderItem bkgItem = EquipmentOrderItem.createOrderItem(bkg, 1L, _eqType);
        com.talbero.framework.persistence.HibernateApi.getInstance().flush();
        ufv = ((com.talbero.inventory.business.api.UnitManager) _context.getBean("unitManager"))
                .createYardBornUnit(_facility, OrdersTestData.container("OHRU1000002", _eqType), UnitCategoryEnum.EXPORT, lessor);
        ufv.getUfvUnit().setUnitFreightKind(FreightKindEnum.FCL);
        ufv.setFieldValue(com.talbero.inventory.InventoryField.UFV_CREATE_TIME, new java.util.Date(System.currentTimeMillis() - 60000L));
        ((EquipmentOrderManagerPea) _manager).offHireOnHireByUfvs(null, new java.io.Serializable[]{ufv.getPrimaryKey()}, null,
                bkgLine.getPrimaryKey(), new java.util.Date(), bkgItem.getEqboiGkey(), bkg.getEqboGkey());
        final Unit export = unitFinder().findActiveUnit(ContextHelper.getThreadComplex(), ufv.getUfvUnit().getPrimaryEq());
        // The reborn export must depart on the booking's item through its primary equipment before
        // the booking is rolled.
        assertSame(bkgItem, export.getUnitPrimaryUe().getUeDepartureOrderItem());
        final FieldChanges bkgChanges = new FieldChanges();
        bkgChanges.setFieldChange(OrdersField.EQO_VESSEL_VISIT, v2);
        mc = new PersistenceTemplate(ContextHelper.getThreadUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    _manager.updateEqo(bkg.getEqboGkey(), bkgChanges, EquipmentOrderSubTypeEnum.BOOK);
                } catch (BizViolation bv) {
                    throw BizFailure.wrap(bv);
                }
            }
        });
        assertFalse(String.valueOf(mc), mc.hasError());
        // Rolling the booking to v2 moves the declared carrier visit of the export assigned to it.
        assertSame(v2, export.getUnitRouting().getRtgDeclaredCv());
    }

    /**
     * Makes a preadvised unit for a new container of the shared type through the unit manager's
     * EDI path, with line _line, the complex's generic truck visit and the given outbound visit
     * (null for none).
     */
    private static Unit advisedUnit(String inCtrId, UnitCategoryEnum inCategory, FreightKindEnum inFreightKind, CarrierVisit inObCv)
            throws BizViolation {
        Container ctr = OrdersTestData.container(inCtrId, _eqType);
        Unit unit = ((com.talbero.inventory.business.api.UnitManager) _context.getBean("unitManager")).findOrCreatePreadvisedUnitEdi(
                _facility, ctr.getEqIdFull(), _eqType, ctr, inCategory, _line, CarrierVisit.getGenericTruckVisit(ContextHelper.getThreadComplex()),
                inObCv, null, null, null).getUfvUnit();
        // The freight kind is set after creation, since the EDI call above does not take one.
        unit.setUnitFreightKind(inFreightKind);
        return unit;
    }

    /**
     * The yard unit is made an empty before it is reserved, and the EDO item must then list
     * exactly one reserved unit.
     */
    @Test
    public void edoReservesTheEquipmentInTheYard() throws BizViolation {
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.create("EDO-RSV-1", _line, null, null, _facility);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(edo, 1L, _eqType);
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = OrdersTestData.unitInYard("RSVU1000001", _eqType);
        ufv.getUfvUnit().setUnitFreightKind(FreightKindEnum.MTY);

        _manager.reserveEquipmentByUfvs(edo.getEqboGkey(), new java.io.Serializable[]{ufv.getPrimaryKey()}, eqoi.getEqboiGkey());

        assertEquals(1, eqoi.getOrderItemReservedUnits().size());
    }

    /**
     * Changing the vessel visit and first POD of an ELO must reroute its reserved empty and record
     * a roll event on it.
     */
    @Test
    public void reroutingTheEloRollsItsReservedEmpty() throws BizViolation {
        CarrierVisit v1 = OrdersTestData.vesselVisit("ELOV1", _facility);
        final CarrierVisit v2 = OrdersTestData.vesselVisit("ELOV2", _facility);
        final EquipmentLoadoutOrder elo = EquipmentLoadoutOrder.createEquipmentLoadoutOrder("ELO-ROL-1", _line, v1, null, null);
        EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(elo, 1L, _eqType);
        // Pending saves of the ELO and its item are flushed before the unit manager creates the
        // containerized unit.
        com.talbero.framework.persistence.HibernateApi.getInstance().flush();
        com.talbero.inventory.business.units.UnitFacilityVisit ufv = ((com.talbero.inventory.business.api.UnitManager) _context.getBean("unitManager"))
                .createContainerizedUnit(null, _facility, null, null, OrdersTestData.container("ELOU1000001", _eqType), "A0101",
                        UnitCategoryEnum.STORAGE, _line);
        ufv.getUfvUnit().setUnitFreightKind(FreightKindEnum.MTY);
        // The empty is reserved to the ELO item before the update, so the reroute has a unit to
        // carry.
        _manager.reserveEquipmentByUfvs(elo.getEqboGkey(), new java.io.Serializable[]{ufv.getPrimaryKey()}, eqoi.getEqboiGkey());

        final FieldChanges changes = new FieldChanges();
        changes.setFieldChange(OrdersField.EQO_VESSEL_VISIT, v2);
        final RoutingPoint pod = RoutingPoint.findOrCreateRoutingPoint("ELOPD", "ELOPD");
        changes.setFieldChange(OrdersField.EQO_POD1, pod);
        MessageCollector mc = new PersistenceTemplate(ContextHelper.getThreadUserContext()).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                try {
                    _manager.updateEqo(elo.getEqboGkey(), changes, EquipmentOrderSubTypeEnum.ELO);
                } catch (BizViolation bv) {
                    throw BizFailure.wrap(bv);
                }
            }
        });

        // The unit is read from the facility visit made above, so all assertions look at the same
        // unit object.
        Unit unit = ufv.getUfvUnit();
        assertFalse(String.valueOf(mc), mc.hasError());
        assertSame(v2, unit.getUnitRouting().getRtgDeclaredCv());
        assertSame(pod, unit.getUnitRouting().getRtgPOD1());
        // Besides the new routing, the services manager must report a UNIT_ROLL event recorded
        // against the unit.
        assertTrue(((com.talbero.argo.business.api.ServicesManager) _context.getBean("servicesManager"))
                .hasEventTypeBeenRecorded(com.talbero.argo.business.atoms.EventEnum.UNIT_ROLL, unit));
    }

    /**
     * The finder is fetched from the context on every call; it is never cached.
     */
    private static UnitFinder unitFinder() {
        return (UnitFinder) _context.getBean("unitFinder");
    }
}
