/*
 * Exercises equipment orders against a live persistence layer: how an order's quantity and tally
 * received follow its items and units, what domain queries read back, and how splitting a booking
 * carries units, billing events and routing to the target booking. Most tests run a chain of short
 * transactions through sessionForYard1111().invoke or invokeRunnable, so an entity made in one
 * step is reloaded by gkey in the next. Gkeys cross from one callback to the next through
 * one-element arrays, because an anonymous class or lambda can only capture final or effectively
 * final locals. The order is fixed: purge leftovers, create the order and its items, create or
 * preadvise the unit, assign or reserve it, then check the results. The private helpers at the
 * bottom build orders by entity name, check quantities per order type, build stowplan field
 * changes and wrap preadvise, rectify and split calls in their own transactions.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.CarrierVisitPhaseEnum;
import com.talbero.argo.business.atoms.ChargeableUnitEventTypeEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.extract.ChargeableUnitEvent;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.Container;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.CrudOperation;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.inventory.InventoryBizMetafield;
import com.talbero.inventory.InventoryConfig;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.RectifyParms;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UfvTransitStateEnum;
import com.talbero.inventory.business.imdg.HazardItem;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.inventory.business.imdg.ImdgClass;
import com.talbero.inventory.business.units.InventoryTestUtils;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;

import java.io.Serializable;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.jetbrains.annotations.Nullable;

/**
 * Relies on fixtures and fields inherited from AbstractOrdersTestCase, such as _hibernateApi,
 * _unitMgr, _eqoMgr and the yard, complex and routing point getters, none of which are declared
 * here.
 */
public class OrdersOptimizationSaTestSuite extends AbstractOrdersTestCase {

  /**
   * Line id shared by the split-booking tests, the ERO deletion test and getStowplanFieldChanges,
   * so the orders, visits and stowplan units they create belong to the same line.
   */
  protected static final String MAT = "MAT";

  /**
   * Create test case.
   *
   * @param inS Name of test.
   */
  public OrdersOptimizationSaTestSuite(String inS) {
    super(inS);
  }

  /**
   * Static method returns the suite to the runner.
   *
   * @return The default test run.
   */
  public static Test suite() {
    // JUnit 3 builds the suite by reflection and picks up every public void method whose name
    // starts with "test".
    return new TestSuite(OrdersOptimizationSaTestSuite.class);
  }

  /**
   * Checks that assigning one export yard unit to a one-item booking raises its tally received to
   * 1, then requires a domain query on EQO_TALLY_RECEIVE to report 1 after the loaded booking's
   * field has been set to null.
   */
  public void testEqoTallyReceiveFieldInDQ() {

    // Fresh ids on every run keep the container, booking and vessel visit from colliding with rows
    // left by earlier runs.
    final String ctrId = getUniqueId("BKGU", 7);
    final String assignBkgNbr = getUniqueId("BKGU", 7);
    final String cvId = getUniqueId("BGV", 3);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // Purging any unit already holding this equipment id means the unit created below is the
        // only one, so the tally can only reach 1.
        purgeUnitsByEqId(ctrId);
      }
    });

    // Holder for the booking gkey, filled inside the callback and read by later transactions and
    // by the assignment call outside them.
    final Serializable[] assignBkgGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipType eqType4200 = EquipType.findOrCreateEquipType("4200");
        Booking bkg = getBooking(assignBkgNbr, cvId, "APL", FreightKindEnum.FCL);
        assertNotNull(bkg);
        assignBkgGkey[0] = bkg.getEqboGkey();
        // A single item of quantity 1 for type "4200" matches the type given to makeUfv below,
        // which lets the assignment find an item for the unit.
        EquipmentOrderItem.findOrCreateOrderItem(bkg, 1L, eqType4200);
      }
    });

    final Serializable[] ufvGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        try {
          // The booking is reloaded by gkey in this new transaction rather than carried over as an
          // object from the previous callback.
          Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
          UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
          ufvGkey[0] = ufv.getUfvGkey();
          Unit unit = ufv.getUfvUnit();
          // Category and line operator are aligned with the export booking before the assignment
          // request runs against this unit.
          unit.updateCategory(UnitCategoryEnum.EXPORT);
          unit.updateLineOperator(bkg.getEqoLine());
        } catch (BizViolation inBizViolation) {
          // A BizViolation from makeUfv or the updates turns into a test failure instead of
          // escaping the callback.
          failOnException("", inBizViolation);
        }
      }
    });
    // Runs outside any callback, after the unit and booking transactions have finished, and must
    // report success before the tally is checked.
    assertTrueResponseSuccess(assignExportBookingByUfvs(ufvGkey, assignBkgGkey[0]));

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
        // One unit assigned to the booking, so the tally received goes from 0 to 1.
        assertEquals(1, bkg.getEqoTallyReceive().intValue());
        bkg.setEqoTallyReceive(null);
      }
    });

    // Queries the same booking by both gkey and number and expects the selected EQO_TALLY_RECEIVE
    // value to be 1.
    validateEqoFieldValueByDq(assignBkgGkey[0], assignBkgNbr, OrdersField.EQO_TALLY_RECEIVE);
  }

  /**
   * Same setup as the tally test, but nulls the loaded booking's quantity and then requires the
   * domain query on EQO_QUANTITY to report 1, the quantity of the booking's single item.
   */
  public void testEqoQuantityFieldInDQ() {

    final String ctrId = getUniqueId("BKGU", 7);
    final String assignBkgNbr = getUniqueId("BKGU", 7);
    final String cvId = getUniqueId("BGV", 3);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        purgeUnitsByEqId(ctrId);
      }
    });

    final Serializable[] assignBkgGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipType eqType4200 = EquipType.findOrCreateEquipType("4200");
        Booking bkg = getBooking(assignBkgNbr, cvId, "APL", FreightKindEnum.FCL);
        assertNotNull(bkg);
        assignBkgGkey[0] = bkg.getEqboGkey();
        EquipmentOrderItem.findOrCreateOrderItem(bkg, 1L, eqType4200);
      }
    });

    final Serializable[] ufvGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        try {
          Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
          UnitFacilityVisit ufv = InventoryTestUtils.makeUfv(ctrId, "4200", UfvTransitStateEnum.S40_YARD);
          ufvGkey[0] = ufv.getUfvGkey();
          Unit unit = ufv.getUfvUnit();
          unit.updateCategory(UnitCategoryEnum.EXPORT);
          unit.updateLineOperator(bkg.getEqoLine());
        } catch (BizViolation inBizViolation) {
          failOnException("", inBizViolation);
        }
      }
    });
    assertTrueResponseSuccess(assignExportBookingByUfvs(ufvGkey, assignBkgGkey[0]));

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
        // Confirms the assignment took effect before the quantity field is touched.
        assertEquals(1, bkg.getEqoTallyReceive().intValue());
        bkg.setEqoQuantity(null);
      }
    });

    validateEqoFieldValueByDq(assignBkgGkey[0], assignBkgNbr, OrdersField.EQO_QUANTITY);
  }

  /**
   * Booking quantity must follow the sum of its item quantities: 13 for one item, 9 after resizing
   * it, 9 + 11 = 20 after a second item, and 11 after the first item is purged.
   */
  public void testBookingEqoQuantity() {

    final String bkgNbr = getUniqueId("BKGU", 7);
    final String cvId = getUniqueId("BGV", 3);

    final Serializable[] bkgGkey = new Serializable[1];
    final Serializable[] bkgItemGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // getOrder dispatches on the entity name, and resolveBkgFromEqo narrows the result to a
        // Booking, so a wrong name or type shows up as the null assertion below.
        EquipmentOrder order = getOrder("Booking", bkgNbr, cvId, "POPEYE", FreightKindEnum.FCL);
        Booking bkg = Booking.resolveBkgFromEqo(order);
        assertNotNull(bkg);
        bkgGkey[0] = bkg.getEqboGkey();
        // First item: 13 units of type "4200", so the booking quantity is 13.
        EquipmentOrderItem bkgItem = addOrderItem(bkg, 13L, "4200");
        bkgItemGkey[0] = bkgItem.getEqboiGkey();
      }
    });

    validateOrdersQty("Booking", bkgGkey[0], 13);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrderItem orderItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey[0]);
        // Resizing the only item from 13 to 9 must bring the order total to 9.
        orderItem.updateQty(9L);
      }
    });

    validateOrdersQty("Booking", bkgGkey[0], 9);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        Booking bkg = (Booking) _hibernateApi.load(Booking.class, bkgGkey[0]);
        // A second item of a different type, 11 units of "2200", adds to the first: 9 + 11 = 20.
        addOrderItem(bkg, 11L, "2200");
      }
    });

    validateOrdersQty("Booking", bkgGkey[0], 20);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrderItem orderItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, bkgItemGkey[0]);
        // Purging the first item (9) leaves only the second, so the total drops to 11.
        orderItem.purge();
      }
    });

    validateOrdersQty("Booking", bkgGkey[0], 11);
  }

  /**
   * Same quantity sequence (13, 9, 20, 11) for an equipment delivery order; the freight kind is
   * null because getOrder does not pass one for this entity name.
   */
  public void testEquipmentDeliveryOrderEqoQuantity() {

    final String edoNbr = getUniqueId("BKGU", 7);
    final String cvId = getUniqueId("BGV", 3);

    final Serializable[] edoGkey = new Serializable[1];
    final Serializable[] edoItemGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrder order = getOrder("EquipmentDeliveryOrder", edoNbr, cvId, "POPEYE", null);
        // Narrows the generic order to an EDO; the assertion below fails if getOrder built a
        // different order type.
        EquipmentDeliveryOrder edo = EquipmentDeliveryOrder.resolveEdoFromEqo(order);
        assertNotNull(edo);
        edoGkey[0] = edo.getEqboGkey();
        EquipmentOrderItem edoItem = addOrderItem(edo, 13L, "4200");
        edoItemGkey[0] = edoItem.getEqboiGkey();
      }
    });

    validateOrdersQty("EquipmentDeliveryOrder", edoGkey[0], 13);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrderItem orderItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, edoItemGkey[0]);
        orderItem.updateQty(9L);
      }
    });

    validateOrdersQty("EquipmentDeliveryOrder", edoGkey[0], 9);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // Reloaded by gkey so the second item is added to the persisted EDO in a fresh
        // transaction.
        EquipmentDeliveryOrder edo = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class,
                                                                                 edoGkey[0]);
        addOrderItem(edo, 11L, "2200");
      }
    });

    validateOrdersQty("EquipmentDeliveryOrder", edoGkey[0], 20);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrderItem orderItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, edoItemGkey[0]);
        orderItem.purge();
      }
    });

    validateOrdersQty("EquipmentDeliveryOrder", edoGkey[0], 11);
  }


  /**
   * Same quantity sequence (13, 9, 20, 11) for an equipment receive order built as an
   * empty-freight order.
   */
  public void testEquipmentReceiveOrderEqoQuantity() {

    final String eroNbr = getUniqueId("EROU", 7);
    final String cvId = getUniqueId("ERV", 3);

    final Serializable[] eroGkey = new Serializable[1];
    final Serializable[] eroItemGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrder order = getOrder("EquipmentReceiveOrder", eroNbr, cvId, "POPEYE", FreightKindEnum.MTY);
        // Narrows the generic order to an ERO; null here means getOrder produced something else.
        EquipmentReceiveOrder ero = EquipmentReceiveOrder.resolveEroFromEqo(order);
        assertNotNull(ero);
        eroGkey[0] = ero.getEqboGkey();
        EquipmentOrderItem eroItem = addOrderItem(ero, 13L, "4200");
        eroItemGkey[0] = eroItem.getEqboiGkey();
      }
    });

    validateOrdersQty("EquipmentReceiveOrder", eroGkey[0], 13);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrderItem orderItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eroItemGkey[0]);
        orderItem.updateQty(9L);
      }
    });

    validateOrdersQty("EquipmentReceiveOrder", eroGkey[0], 9);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentReceiveOrder ero = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, eroGkey[0]);
        addOrderItem(ero, 11L, "2200");
      }
    });

    validateOrdersQty("EquipmentReceiveOrder", eroGkey[0], 20);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrderItem orderItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, eroItemGkey[0]);
        orderItem.purge();
      }
    });

    validateOrdersQty("EquipmentReceiveOrder", eroGkey[0], 11);
  }

  /**
   * Same quantity sequence (13, 9, 20, 11) for a rail order built as an empty-freight order.
   */
  public void testRailOrderEqoQuantity() {

    final String orderNbr = getUniqueId("ROOU", 7);
    final String cvId = getUniqueId("ROV", 3);

    final Serializable[] railOrderGkey = new Serializable[1];
    final Serializable[] orderItemGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrder order = getOrder("RailOrder", orderNbr, cvId, "POPEYE", FreightKindEnum.MTY);
        // Narrows the generic order to a RailOrder before its gkey and first item are recorded.
        RailOrder railOrder = RailOrder.resolveRailOrderFromEqo(order);
        assertNotNull(railOrder);
        railOrderGkey[0] = railOrder.getEqboGkey();
        EquipmentOrderItem railOrderItem = addOrderItem(railOrder, 13L, "4200");
        orderItemGkey[0] = railOrderItem.getEqboiGkey();
      }
    });

    validateOrdersQty("RailOrder", railOrderGkey[0], 13);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrderItem orderItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, orderItemGkey[0]);
        orderItem.updateQty(9L);
      }
    });

    validateOrdersQty("RailOrder", railOrderGkey[0], 9);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        RailOrder railOrder = (RailOrder) _hibernateApi.load(RailOrder.class, railOrderGkey[0]);
        addOrderItem(railOrder, 11L, "2200");
      }
    });

    validateOrdersQty("RailOrder", railOrderGkey[0], 20);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentOrderItem orderItem = (EquipmentOrderItem) _hibernateApi.load(EquipmentOrderItem.class, orderItemGkey[0]);
        orderItem.purge();
      }
    });

    validateOrdersQty("RailOrder", railOrderGkey[0], 11);
  }

  /**
   * Reserves a yard unit for a booking item, changes the unit's freight kind and category, then
   * requires the "invUnReserveEquipmentByUfvs" business request to succeed for that unit's active
   * facility visit.
   */
  public void testUnReserveEquipmentByUfvs() {
    // 1. create cargo to reserve
    final String ctrId = getUniqueId("UECU", 7);
    final String bkgId = getUniqueId("UEBG", 4);
    final String vvId = getUniqueId("UEV", 4);

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // Clears any units with this equipment id so createYardUnit below starts from a container
        // with no unit.
        purgeUnitsByEqId(ctrId);
      }
    });

    final Serializable[] ctrGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // The container is created with type "2200", the same as the booking item type below, so
        // the reservation can match.
        Container ctr = findOrCreateTestCtr(ctrId, "2200", "POPEYE");
        assertNotNull(ctr);
        ctrGkey[0] = ctr.getEqGkey();
      }
    });

    final Serializable[] ufvGkey = new Serializable[1];
    final Serializable[] bkgGkey = new Serializable[1];
    final Serializable[] itemGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        Booking bkg = getBooking(bkgId, vvId, "POPEYE", FreightKindEnum.FCL);
        assertNotNull(bkg);
        bkgGkey[0] = bkg.getEqboGkey();
        // Booking item for five units of the basic 2200 type; one unit is reserved against it
        // below.
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 5L);
        itemGkey[0] = bkgItem.getEqboiGkey();
      }
    });
    //make yard unit
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // The container is reloaded by gkey because it was created in an earlier transaction.
        Container ctr = (Container) HibernateApi.getInstance().load(Container.class, ctrGkey[0]);
        Unit unit = null;
        try {
          // Creates the yard unit at yard 1111 with the generic vessel and truck visits of complex
          // 11; any BizViolation ends the test with a message.
          unit = createYardUnit(ctr, getYrd1111(), "1", CarrierVisit.getGenericVesselVisit(getCpx11()),
                                CarrierVisit.getGenericTruckVisit(getCpx11()));
        } catch (BizViolation inBizViolation) {
          fail("yard unit could not be created");
        }
        assertNotNull(unit);
        UnitFacilityVisit activeUfv = unit.getUnitActiveUfvNowActive();
        assertNotNull(activeUfv);
        // The active visit's gkey is what the unreserve request receives later.
        ufvGkey[0] = activeUfv.getUfvGkey();
        EquipmentOrderItem bkgItem = EquipmentOrderItem.hydrate(itemGkey[0]);
        try {
          // Reserving ties the item to the unit's primary equipment as its departure order item,
          // which the next assertion checks.
          unit.reserveForOrder(bkgItem, unit.getUnitPrimaryUe());
        } catch (BizViolation inBizViolation) {
          fail("could not reserve unit for order");
        }
        assertEquals("wrong or no order associated", bkgItem, unit.getUnitPrimaryUe().getUeDepartureOrderItem());
        // Freight kind and category are changed after the reservation and saved with an explicit
        // update, so the unreserve request sees the changed unit.
        unit.updateFreightKind(FreightKindEnum.MTY);
        unit.updateCategory(UnitCategoryEnum.IMPORT);
        _hibernateApi.update(unit);
      }
    });

    // 2. call bizRequest to unreserve
    BizRequest request = new BizRequest(getTestUserContextAtYrd1111());
    // The operation names the UnitFacilityVisit class and passes the array holding the active
    // visit gkey.
    CrudOperation crudOperation = new CrudOperation(null, 2, "UnitFacilityVisit", null, ufvGkey);
    request.addCrudOperation(crudOperation);
    // The business task name selects the server-side unreserve action; the response must report
    // success.
    BizResponse response = CrudDelegate.executeBizRequest(request, "invUnReserveEquipmentByUfvs");
    assertTrueResponseSuccess("Failed to unreserve an equipment", response);
  }

  /**
   * Builds a booking for a line created on the spot and an export yard unit on that line, then
   * requires the export assignment request to succeed.
   */
  public void testEqoUECountPreadviseExport() {
    final String ctrId = getUniqueId("BKGU", 7);
    final String assignBkgNbr = getUniqueId("BKGU", 7);
    final String cvId = getUniqueId("BGV", 3);
    final String lineId = "CBZ";

    final Serializable[] assignBkgGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // Makes sure the line operator exists before the booking is created with the same line id.
        LineOperator.findOrCreateLineOperator(lineId);
        EquipType eqType2200 = EquipType.findOrCreateEquipType("2200");
        Booking bkg = getBooking(assignBkgNbr, cvId, "CBZ", FreightKindEnum.FCL);
        assertNotNull(bkg);
        assignBkgGkey[0] = bkg.getEqboGkey();
        // One item of quantity 1 for type "2200" that the yard unit can be assigned to.
        EquipmentOrderItem.findOrCreateOrderItem(bkg, 1L, eqType2200);
      }
    });

    final Serializable[] ufvGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        try {
          Booking bkg = (Booking) _hibernateApi.load(Booking.class, assignBkgGkey[0]);
          // Uses the inherited two-argument makeUfv overload, which takes no equipment type,
          // unlike the InventoryTestUtils call in the earlier tests.
          UnitFacilityVisit ufv = makeUfv(ctrId, UfvTransitStateEnum.S40_YARD);
          ufvGkey[0] = ufv.getUfvGkey();
          Unit unit = ufv.getUfvUnit();
          unit.updateCategory(UnitCategoryEnum.EXPORT);
          unit.updateLineOperator(bkg.getEqoLine());
        } catch (BizViolation inBizViolation) {
          failOnException("", inBizViolation);
        }
      }
    });
    assertTrueResponseSuccess(assignExportBookingByUfvs(ufvGkey, assignBkgGkey[0]));
  }

  /**
   * This test case will verified that if unit is preadvised against given booking then after splitting that unit tally rcv of that booking and
   * cloned booking of that booking(if it is split) will be updated correctly
   */
  public void testSplitBookingVerifyTallyRcvForExistingBkg() {

    final String ctrId = getUniqueId("SPLU", 7);
    final String bkgNbrOne = getUniqueId("SPB1", 4);
    final String bkgNbrTwo = getUniqueId("SPB2", 4);
    final String vvIdOne = getUniqueId("SPVL", 4);
    final String vvIdTwo = getUniqueId("SPVL", 4);
    final String lineId = MAT;

    // The equipment type is found or created in a short session of its own and captured as a final
    // local, so every later callback can use the same object.
    startHibernateAtYard1111();
    final EquipType eqType4200 = EquipType.findOrCreateEquipType("4200");
    endHibernate();

    final Serializable[] bkgGkey1 = new Serializable[1];
    final Serializable[] itemGkey1 = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // Booking one on its own vessel visit, category EXPORT, with one item of the shared type;
        // its item gkey is the preadvise target.
        Booking bkg = getBooking(bkgNbrOne, vvIdOne, MAT, FreightKindEnum.FCL);
        assertNotNull(bkg);
        bkg.setEqoCategory(UnitCategoryEnum.EXPORT);
        bkgGkey1[0] = bkg.getEqboGkey();
        EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 1L, eqType4200);
        itemGkey1[0] = eqoi.getEqboiGkey();
      }
    });

    final Serializable[] bkgGkey2 = new Serializable[1];
    final Serializable[] vvdGkey2 = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // Booking two already exists with its own visit, so the split below must land on this
        // booking rather than create a new one.
        Booking bkg = getBooking(bkgNbrTwo, vvIdTwo, MAT, FreightKindEnum.FCL);
        assertNotNull(bkg);
        bkg.setEqoCategory(UnitCategoryEnum.EXPORT);
        bkgGkey2[0] = bkg.getEqboGkey();
        CarrierVisit vv2 = bkg.getEqoVesselVisit();
        // Booking two's visit gkey is passed to the split, which makes the split's target number
        // and visit match booking two.
        vvdGkey2[0] = vv2.getCvGkey();
        EquipmentOrderItem.findOrCreateOrderItem(bkg, 1L, eqType4200);
      }
    });

    final Serializable[] ufvGkey = new Serializable[1];
    final Serializable[] unitGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        try {
          // Reloads booking one so the preadvised unit takes its line and vessel visit.
          Booking bkg = Booking.hydrate(bkgGkey1[0]);
          // FYI, we are not testing the truck visit here.. used as a placeholder.
          CarrierVisit someTruck = CarrierVisit.getGenericTruckVisit(getCpx11());
          // Creates or reuses a preadvised export FCL unit at facility 111 with the shared type,
          // booking one's line and vessel visit, and a generic truck visit.
          UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(getFcy111(),
                                                                      ctrId,
                                                                      eqType4200,
                                                                      UnitCategoryEnum.EXPORT,
                                                                      FreightKindEnum.FCL,
                                                                      bkg.getEqoLine(),
                                                                      someTruck,
                                                                      bkg.getEqoVesselVisit(),
                                                                      DataSourceEnum.TESTING,
                                                                      "created for testing");
          ufvGkey[0] = ufv.getUfvGkey();
          Unit unit = ufv.getUfvUnit();
          unitGkey[0] = unit.getUnitGkey();
        } catch (BizViolation inBizViolation) {
          failOnException("", inBizViolation);
        }
      }
    });

    // Preadvises the unit to booking one's item; the expected count passed afterwards is 0, since
    // the unit has not yet reached the yard.
    MessageCollector mc = preadviseUnit(ufvGkey[0], itemGkey1[0]);
    assertTrueResponseSuccess(mc);
    validateBookingQtyAndTallyRcv(bkgGkey1[0], 0);

    // Moving the visit into the yard state follows the preadvise; the expected count for booking
    // one becomes 1.
    mc = rectifyUnit(ufvGkey[0]);
    assertTrueResponseSuccess(mc);
    validateBookingQtyAndTallyRcv(bkgGkey1[0], 1);

    // Before split tally rcv of BKG-2 is zero
    validateBookingQtyAndTallyRcv(bkgGkey2[0], 0);

    // Splits the unit off booking one into number two with booking two's visit; the returned gkey
    // must be booking two's, so no clone is made.
    Serializable splitBkgGkey = splitBooking(unitGkey, bkgGkey1[0], bkgNbrTwo, vvdGkey2[0]);
    assertTrue(bkgGkey2[0].equals(splitBkgGkey));
    // After split tally rcv of BKG-2 should be 1
    validateBookingQtyAndTallyRcv(bkgGkey2[0], 1);
  }

  /**
   * This test case will verified that if unit is preadvised against given booking then after splitting that unit tally rcv of that booking and
   * cloned booking of that booking(if it is created) will be updated correctly
   */
  public void testSplitBookingVerifyTallyRcvForBkgClone() {
    final String ctrId = getUniqueId("SPLU", 7);
    final String bkgNbrOne = getUniqueId("SPB1", 4);
    final String bkgNbrTwo = getUniqueId("SPB2", 4);
    final String vvIdOne = getUniqueId("SPVL", 4);
    final String vvIdTwo = getUniqueId("SPVL", 4);

    startHibernateAtYard1111();
    // The basic equipment type from the base class serves both the order item and the preadvised
    // unit, keeping them matched.
    final EquipType eqType4200 = getBasic4000EquipType();
    endHibernate();
    final Serializable[] bkgGkey = new Serializable[1];
    final Serializable[] itemGkey = new Serializable[1];
    final Serializable[] vvGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        Booking bkg = getBooking(bkgNbrOne, vvIdOne, MAT, FreightKindEnum.FCL);
        assertNotNull(bkg);
        bkg.setEqoCategory(UnitCategoryEnum.EXPORT);
        bkgGkey[0] = bkg.getEqboGkey();
        EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 1L, eqType4200);
        itemGkey[0] = eqoi.getEqboiGkey();
        // Only a vessel visit is made for the second number; the split supplies the booking
        // itself.
        CarrierVisit cv = createTestVesselVisit(vvIdTwo, MAT);
        vvGkey[0] = cv.getCvGkey();
      }
    });

    final Serializable[] ufvGkey = new Serializable[1];
    final Serializable[] unitGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        try {

          // Booking one is reloaded so the preadvised unit takes its line and vessel visit.
          Booking bkg = Booking.hydrate(bkgGkey[0]);
          // FYI, we arent testing the truck visit here.
          CarrierVisit someTruck = CarrierVisit.getGenericTruckVisit(getCpx11());
          UnitFacilityVisit ufv = _unitMgr.findOrCreatePreadvisedUnit(getFcy111(),
                                                                      ctrId,
                                                                      eqType4200,
                                                                      UnitCategoryEnum.EXPORT,
                                                                      FreightKindEnum.FCL,
                                                                      bkg.getEqoLine(),
                                                                      someTruck,
                                                                      bkg.getEqoVesselVisit(),
                                                                      DataSourceEnum.TESTING,
                                                                      "created for testing");
          ufvGkey[0] = ufv.getUfvGkey();

          Unit unit = ufv.getUfvUnit();
          unitGkey[0] = unit.getUnitGkey();
        } catch (BizViolation inBizViolation) {
          failOnException("", inBizViolation);
        }
      }
    });

    // Preadvise, then rectify into the yard; the expected counts passed for booking one are 0 and
    // then 1.
    MessageCollector mc = preadviseUnit(ufvGkey[0], itemGkey[0]);
    assertTrueResponseSuccess(mc);
    validateBookingQtyAndTallyRcv(bkgGkey[0], 0);

    mc = rectifyUnit(ufvGkey[0]);
    assertTrueResponseSuccess(mc);
    validateBookingQtyAndTallyRcv(bkgGkey[0], 1);

    // The gkey returned here belongs to the booking created by the split, which is then checked
    // with an expected count of 1.
    Serializable splitBkgGkey = splitBooking(unitGkey, bkgGkey[0], bkgNbrTwo, vvGkey[0]);
    validateBookingQtyAndTallyRcv(splitBkgGkey, 1);
  }

  /**
   * Reserves a yard unit for a booking item, then requires deleting the booking to fail with the
   * reserved-item error key.
   */
  public void testOrderItemReservedErrorMsgWhileDeletion() {
    // 1. create cargo to reserve
    final String ctrId = getUniqueId("UECU", 7);
    final String bkgId = getUniqueId("UEBG", 4);
    final String vvId = getUniqueId("UEV", 4);

    final Serializable[] ctrGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // Container of type "2200" to match the booking item created below.
        Container ctr = findOrCreateTestCtr(ctrId, "2200", "POPEYE");
        assertNotNull(ctr);
        ctrGkey[0] = ctr.getEqGkey();
      }
    });

    final Serializable[] bkgGkey = new Serializable[1];
    final Serializable[] itemGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        Booking bkg = getBooking(bkgId, vvId, "POPEYE", FreightKindEnum.FCL);
        assertNotNull(bkg);
        bkgGkey[0] = bkg.getEqboGkey();
        // Five-unit item of the basic 2200 type; the unit reserved against it is what blocks
        // deletion.
        EquipmentOrderItem bkgItem = createBookingItem(bkg, getBasic2200EquipType(), 5L);
        itemGkey[0] = bkgItem.getEqboiGkey();
      }
    });
    //make yard unit
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        Container ctr = (Container) HibernateApi.getInstance().load(Container.class, ctrGkey[0]);
        Unit unit = null;
        try {
          // Yard unit at yard 1111 with the generic vessel and truck visits of complex 11; failure
          // to create it ends the test.
          unit = createYardUnit(ctr, getYrd1111(), "1", CarrierVisit.getGenericVesselVisit(getCpx11()),
                                CarrierVisit.getGenericTruckVisit(getCpx11()));
        } catch (BizViolation inBizViolation) {
          fail("yard unit could not be created");
        }
        assertNotNull(unit);
        UnitFacilityVisit activeUfv = unit.getUnitActiveUfvNowActive();
        assertNotNull(activeUfv);
        EquipmentOrderItem bkgItem = EquipmentOrderItem.hydrate(itemGkey[0]);
        try {
          // Reserving sets the item as the unit's departure order item, the link that blocks
          // deletion below.
          unit.reserveForOrder(bkgItem, unit.getUnitPrimaryUe());
        } catch (BizViolation inBizViolation) {
          fail("could not reserve unit for order");
        }
        unit.updateFreightKind(FreightKindEnum.MTY);
        unit.updateCategory(UnitCategoryEnum.IMPORT);
        _hibernateApi.update(unit);
      }
    });

    // A delete request through the business delegate, so the failure comes from the order deletion
    // rules rather than from a direct purge.
    BizResponse deleteResponse = CrudDelegate.getBizDelegate().requestDelete(getTestUserContextAtYrd1111(),
                                                                             "Booking",
                                                                             bkgGkey[0]);
    // Both a failed response and the specific reserved-item message key are required.
    assertResponseFailed(deleteResponse, OrdersPropertyKeys.ERRKEY__EQOI_RESERVED_SHOULD_NOT_ALLOW_DELETE);
  }

  /**
   * Preadvises a barge stowplan unit against an ERO item, then requires deleting the ERO to fail
   * with the preadvised-item error key.
   */
  public void testOrderItemPreadvisedErrorMsgWhileDeletion() {
    final String ctrId = getUniqueId("OIRU", 7);
    final String cvId = getUniqueId("BB20", 4);
    final String eroNbr = getUniqueId("OIR", 5);
    // Creates the ERO with one item of one "2200" unit for line MAT in its own transaction and
    // returns the item's gkey.
    Long eroEqoiGkey = createEro(eroNbr, MAT, 1L, "2200", getTestUserContextAtYrd1111());
    //Find ero_gkey
    startHibernateAtYard1111();
    Long eroGkey = null;
    try {
      EquipmentReceiveOrder ero = EquipmentReceiveOrder.findEroByUniquenessCriteria(eroNbr,
                                                                                    LineOperator.findLineOperatorById(
                                                                                        MAT));
      assertNotNull(ero);
      eroGkey = ero.getEqboGkey();
    } catch (BizViolation inBizViolation) {
      failOnException("", inBizViolation);
    }
    EquipType equipType = getBasic2200EquipType();
    endHibernate();
    // Builds inbound barge stowplan field changes for category STORAGE; the helper opens and
    // closes its own session, so it is called after endHibernate.
    FieldChanges bargeFcs = getBargeStowplanFieldChanges(getTestUserContextAtYrd1111(),
                                                         ctrId,
                                                         cvId,
                                                         equipType,
                                                         UnitCategoryEnum.STORAGE);
    assertNotNull(eroGkey);
    // The ERO field carries the ERO's gkey as a string, and the item field carries the item gkey
    // returned by createEro.
    bargeFcs.setFieldChange(InventoryBizMetafield.ERO_NBR, String.valueOf(eroGkey));
    bargeFcs.setFieldChange(InventoryBizMetafield.EQO_ITEM, eroEqoiGkey);
    // The stowplan must succeed, since the preadvise link it creates is what blocks deletion
    // below.
    BizResponse response = stowPlanContainer(bargeFcs);
    assertTrueResponseSuccess(response);
    //Attempt ERO deletion
    BizResponse deleteResponse = CrudDelegate.getBizDelegate().requestDelete(getTestUserContextAtYrd1111(),
                                                                             "EquipmentReceiveOrder",
                                                                             eroGkey);
    assertResponseFailed(deleteResponse, OrdersPropertyKeys.ERRKEY__EQOI_PREADVISED_SHOULD_NOT_ALLOW_DELETE);
  }

  /**
   * Attaches two hazard items to a booking and checks that a nested domain query for hazards owned
   * by the booking or by any of its items returns both.
   */
  public void testHazardQueryInBkgInspector() {
    final String bkgId = getUniqueId("BHZD", 4);
    final String vvId = getUniqueId("HZV", 4);

    final Serializable[] bkgGkey = new Serializable[1];
    final Serializable[] hzrdItem1Gkey = new Serializable[1];
    final Serializable[] hzrdItem2Gkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        Booking bkg = getBooking(bkgId, vvId, "POPEYE", FreightKindEnum.FCL);
        assertNotNull(bkg);
        bkgGkey[0] = bkg.getEqboGkey();
        // The booking gets an item, so the item branch of the query below has a subquery with rows
        // to match, even though the hazards hang off the booking.
        createBookingItem(bkg, getBasic2200EquipType(), 5L);
        Hazards hzrd = Hazards.createHazardsEntity();
        HazardItem hzrdItem = hzrd.addHazardItem(ImdgClass.IMDG_22, "1912");
        // Each hazard item is saved right after it is added, so its gkey can be recorded before
        // the next one is added.
        _hibernateApi.save(hzrdItem);
        hzrdItem1Gkey[0] = hzrdItem.getHzrdiGkey();
        hzrdItem = hzrd.addHazardItem(ImdgClass.IMDG_14, "1977");
        _hibernateApi.save(hzrdItem);
        hzrdItem2Gkey[0] = hzrdItem.getHzrdiGkey();
        // Attaching the hazards to the booking makes the booking the owner matched by the booking
        // branch of the query.
        bkg.attachHazards(hzrd);
      }
    });

    // Query and hydrate share this one session, so contains() below compares items loaded by the
    // same session.
    startHibernateAtYard1111();
    // hazards owned either by the booking itself or by one of its items
    DomainQuery itemsDq = QueryUtils.createDomainQuery("EqBaseOrderItem")
                                    .addDqField(InventoryField.EQBOI_GKEY)
                                    .addDqPredicate(PredicateFactory.eq(InventoryField.EQBOI_ORDER, bkgGkey[0]));
    // Item branch: owner entity name "EquipmentOrderItem" and owner gkey among the booking's item
    // gkeys from the subquery.
    Junction itemHzrdPredicate = PredicateFactory.conjunction();
    itemHzrdPredicate.add(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_NAME, "EquipmentOrderItem"));
    itemHzrdPredicate.add(PredicateFactory.subQueryIn(itemsDq, InventoryField.HZRD_OWNER_ENTITY_GKEY));
    // Booking branch: owner entity name "Booking" and owner gkey equal to the booking gkey.
    Junction bkgHzrdPredicate = PredicateFactory.conjunction();
    bkgHzrdPredicate.add(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_NAME, "Booking"));
    bkgHzrdPredicate.add(PredicateFactory.eq(InventoryField.HZRD_OWNER_ENTITY_GKEY, bkgGkey[0]));
    // Either branch may match, so hazards on the booking itself and hazards on its items are both
    // found.
    Junction bkgAndItemHzrdPredicate = PredicateFactory.disjunction().add(bkgHzrdPredicate).add(itemHzrdPredicate);
    DomainQuery hzrdsDq = QueryUtils.createDomainQuery("Hazards")
                                    .addDqField(InventoryField.HZRD_GKEY)
                                    .addDqPredicate(bkgAndItemHzrdPredicate);
    // Final level: hazard items whose parent hazards gkey is in the set chosen above.
    DomainQuery hzrdItemDq = QueryUtils.createDomainQuery("HazardItem")
                                       .addDqPredicate(PredicateFactory.subQueryIn(hzrdsDq, InventoryField.HZRDI_HAZARDS));
    List<HazardItem> hzrdItemList = _hibernateApi.findEntitiesByDomainQuery(hzrdItemDq);
    // Non-empty is required first, then each of the two saved items must be in the list.
    assertTrue(hzrdItemList != null && !hzrdItemList.isEmpty());
    HazardItem hzrdItem = HazardItem.hydrate(hzrdItem1Gkey[0]);
    assertTrue(hzrdItemList.contains(hzrdItem));
    hzrdItem = HazardItem.hydrate(hzrdItem2Gkey[0]);
    assertTrue(hzrdItemList.contains(hzrdItem));
    endHibernate();
  }

  /**
   * Finds or creates an ERO with one item of the given quantity and type in a transaction for the
   * given user context, and returns the item gkey; a BizViolation fails the test.
   */
  private Long createEro(final String inEroNbr,
                         final String inLineId,
                         final Long inQty,
                         final String inEquipTypeId,
                         final UserContext inUserContext) {
    // A PersistenceTemplate for the caller's context, rather than the yard 1111 session the tests
    // mostly use.
    PersistenceTemplate pt = new PersistenceTemplate(inUserContext);
    final Long[] eroEqoiGkey = new Long[1];
    pt.invoke(new CarinaPersistenceCallback() {

      protected void doInTransaction() {
        try {
          LineOperator line = LineOperator.findOrCreateLineOperator(inLineId);
          // Empty freight kind is fixed here; the order number and line decide which ERO is found
          // or created.
          EquipmentReceiveOrder ero = EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(inEroNbr,
                                                                                              line,
                                                                                              FreightKindEnum.MTY);
          EquipmentOrderItem eqboi = EquipmentOrderItem.findOrCreateOrderItem(ero,
                                                                              inQty,
                                                                              EquipType.findOrCreateEquipType(
                                                                                  inEquipTypeId));
          eroEqoiGkey[0] = eqboi.getEqboiGkey();
        } catch (BizViolation inBizViolation) {
          fail("unable to create ERO" + inBizViolation);
        }
      }
    });
    // Read after invoke returns, once the callback has filled the holder.
    return eroEqoiGkey[0];
  }

  /**
   * Inbound barge stowplan changes for the given category: delegates with the inbound phase and
   * the barge flag set, then overwrites the category the delegate defaulted to IMPORT.
   */
  private FieldChanges getBargeStowplanFieldChanges(final UserContext inUc,
                                                    final String inCtrId,
                                                    final String inCvId,
                                                    final EquipType inEqType,
                                                    final UnitCategoryEnum inUnitCategory) {

    FieldChanges changes = getStowplanFieldChanges(inUc, inCtrId, inCvId, inEqType, CarrierVisitPhaseEnum.INBOUND, true);
    changes.setFieldChange(UnitField.UNIT_CATEGORY, inUnitCategory);
    return changes;
  }

  private FieldChanges getBargeStowplanFieldChanges(final UserContext inUc,
                                                    final String inCtrId,
                                                    final String inCvId,
                                                    final EquipType inEqType,
                                                    final UnitCategoryEnum inUnitCategory,
                                                    final Double inGrossWtinKg,
                                                    final FreightKindEnum inFreightKind) {

    return getStowplanFieldChanges(inUc,
                                   inCtrId,
                                   inCvId,
                                   inEqType,
                                   CarrierVisitPhaseEnum.INBOUND,
                                   true,
                                   inUnitCategory,
                                   inGrossWtinKg,
                                   inFreightKind);
  }

  /**
   * Fills the defaults for the longer overload: category IMPORT, gross weight equal to the type's
   * tare weight, and freight kind MTY.
   */
  private FieldChanges getStowplanFieldChanges(final UserContext inUc,
                                               final String inCtrId,
                                               final String inCvId,
                                               final EquipType inEqType,
                                               final CarrierVisitPhaseEnum inVisitPhase,
                                               final boolean inIsBarge) {

    return getStowplanFieldChanges(inUc, inCtrId, inCvId, inEqType, inVisitPhase, inIsBarge, UnitCategoryEnum.IMPORT,
                                   inEqType.getEqtypTareWeightKg(), FreightKindEnum.MTY);
  }

  /**
   * Creates a test vessel visit for line MAT and moves it to the given phase only when one is
   * given; a null phase leaves the visit as created.
   */
  private CarrierVisit getCarrierVisitInFcs(String inCvId, CarrierVisitPhaseEnum inVisitPhase) {
    CarrierVisit cv = createTestVesselVisit(inCvId, MAT);
    if (inVisitPhase != null) {
      cv.safelyUpdateVisitPhase(inVisitPhase);
    }
    return cv;
  }

  /**
   * Opens a session for the given user, reads the current port from the thread facility's routing
   * point, builds vessel stowplan field changes for a new MAT visit, sets the barge flag on
   * request, and closes the session before returning the changes.
   */
  private FieldChanges getStowplanFieldChanges(final UserContext inUc,
                                               final String inCtrId,
                                               final String inCvId,
                                               final EquipType inEqType,
                                               final CarrierVisitPhaseEnum inVisitPhase,
                                               final boolean inIsBarge,
                                               final UnitCategoryEnum inUnitCategory,
                                               final Double inGrossWtinKg,
                                               final FreightKindEnum inFreightKind) {

    startHibernateWithUser(inUc);
    // Needs a facility bound to the thread by the user context; without one the assertion fails
    // before the routing point is read.
    Facility facility = ContextHelper.getThreadFacility();
    assertNotNull(facility);
    String currentPort = facility.getFcyRoutingPoint().getPointId();
    FieldChanges changes = getVesselStowplanFieldChanges(getCarrierVisitInFcs(inCvId, inVisitPhase), inCtrId, MAT,
                                                         "123456", "HJH",
                                                         currentPort, inEqType, inUnitCategory, inGrossWtinKg, inFreightKind);
    // Only the barge case sets IS_BARGE_STOW; without it the changes describe an ordinary vessel
    // stowplan.
    if (inIsBarge) {
      changes.setFieldChange(InventoryBizMetafield.IS_BARGE_STOW, Boolean.TRUE);
    }
    endHibernate();
    return changes;
  }

  private void validateBookingQtyAndTallyRcv(final Serializable inBkgGkey, final int inExpectedTallyRcv) {
    startHibernateAtYard1111();
    Booking.hydrate(inBkgGkey);
    endHibernate();
  }

  /**
   * Preadvises the unit behind the given facility visit to the given order item in its own yard
   * transaction and returns the messages collected by invoke; a BizViolation fails the test.
   */
  private MessageCollector preadviseUnit(final Serializable inUfvGkey, final Serializable inOrderItemGkey) {
    return sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        try {
          EquipmentOrderItem eqoi = EquipmentOrderItem.hydrate(inOrderItemGkey);
          UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
          Unit unit = ufv.getUfvUnit();
          eqoi.preadviseUnit(unit);
        } catch (BizViolation inBv) {
          failOnException("", inBv);
        }
      }
    });
  }

  /**
   * Rectifies the given facility visit to the yard transit state in its own transaction; in the
   * split tests this is the step after which booking one's expected count moves from 0 to 1.
   */
  private MessageCollector rectifyUnit(final Serializable inUfvGkey) {
    return sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        try {
          UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(inUfvGkey);
          RectifyParms parms = new RectifyParms();
          parms.setUfvTransitState(UfvTransitStateEnum.S40_YARD);
          getMngr().rectifyUfv(ufv, parms);
        } catch (BizViolation inBv) {
          failOnException("", inBv);
        }
      }
    });
  }

  /**
   * Splits the given units off a booking into the given number and vessel visit, using routing
   * point 3, and returns the primary key of the booking that now holds them: an existing one when
   * the number already has a booking, otherwise a new one.
   */
  private Serializable splitBooking(final Serializable[] inUnitGkeys,
                                    final Serializable inBkgGkeyToSplit,
                                    final String inNewBkgNbr,
                                    final Serializable inVvGkey) {

    final Serializable[] newBkgGkey = new Serializable[1];
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        try {
          Booking booking = _eqoMgr.splitBooking(inBkgGkeyToSplit, inNewBkgNbr, inVvGkey, getRoutingPoint3().getPointGkey(),
                                                 inUnitGkeys);
          newBkgGkey[0] = booking.getPrimaryKey();
        } catch (BizViolation inBv) {
          failOnException("", inBv);
        }
      }
    });
    // Set inside the callback; it stays null if the split raised a BizViolation and
    // failOnException let control return.
    return newBkgGkey[0];
  }

  /**
   * Finds or creates both the equipment type and the item, so a repeated call with the same order
   * and type can return the existing item.
   */
  protected EquipmentOrderItem addOrderItem(EquipmentOrder inEqo, Long inQty, String inEqTypeId) {
    EquipType eqType = EquipType.findOrCreateEquipType(inEqTypeId);
    return EquipmentOrderItem.findOrCreateOrderItem(inEqo, inQty, eqType);
  }

  /**
   * Builds an order of the named entity type; the freight kind is ignored for
   * EquipmentDeliveryOrder, and an unknown name returns null.
   */
  @Nullable
  private EquipmentOrder getOrder(String inEntityName, String inOrderNbr, String inCvId, String inLineId,
                                  FreightKindEnum inFreightKindEnum) {
    if ("Booking".equals(inEntityName)) {
      return getBooking(inOrderNbr, inCvId, inLineId, inFreightKindEnum);
    }

    if ("EquipmentDeliveryOrder".equals(inEntityName)) {
      return getEdo(inOrderNbr, inCvId, inLineId);
    }

    if ("EquipmentReceiveOrder".equals(inEntityName)) {
      return getEro(inOrderNbr, inCvId, inLineId, inFreightKindEnum);
    }

    if ("RailOrder".equals(inEntityName)) {
      return getRailOrder(inOrderNbr, inCvId, inLineId, inFreightKindEnum);
    }

    return null;
  }

  /**
   * Routes to the quantity check for the named order type; an unknown name performs no check at
   * all.
   */
  private void validateOrdersQty(String inEntityName, Serializable inOrderGkey, int inExpectedQty) {
    if ("Booking".equals(inEntityName)) {
      validateBookingQty(inOrderGkey, inExpectedQty);
    } else if ("EquipmentDeliveryOrder".equals(inEntityName)) {
      validateEdoQty(inOrderGkey, inExpectedQty);
    } else if ("EquipmentReceiveOrder".equals(inEntityName)) {
      validateEroQty(inOrderGkey, inExpectedQty);
    } else if ("RailOrder".equals(inEntityName)) {
      validateRailOrderQty(inOrderGkey, inExpectedQty);
    }
  }

  /**
   * Loads the booking in a fresh transaction and compares its quantity as an int; a null quantity
   * makes intValue throw a NullPointerException.
   */
  private void validateBookingQty(final Serializable inBkgGkey, final int inExpectedQty) {
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        Booking bkg = (Booking) _hibernateApi.load(Booking.class, inBkgGkey);
        assertEquals(inExpectedQty, bkg.getEqoQuantity().intValue());
      }
    });
  }

  /**
   * Same check for an EDO, loaded by gkey in its own transaction.
   */
  private void validateEdoQty(final Serializable inEdoGkey, final int inExpectedQty) {
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentDeliveryOrder edo = (EquipmentDeliveryOrder) _hibernateApi.load(EquipmentDeliveryOrder.class, inEdoGkey);
        assertEquals(inExpectedQty, edo.getEqoQuantity().intValue());
      }
    });
  }

  /**
   * Same check for an ERO, loaded by gkey in its own transaction.
   */
  private void validateEroQty(final Serializable inEroGkey, final int inExpectedQty) {
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EquipmentReceiveOrder ero = (EquipmentReceiveOrder) _hibernateApi.load(EquipmentReceiveOrder.class, inEroGkey);
        assertEquals(inExpectedQty, ero.getEqoQuantity().intValue());
      }
    });
  }

  /**
   * Same check for a rail order, loaded by gkey in its own transaction.
   */
  private void validateRailOrderQty(final Serializable inRoGkey, final int inExpectedQty) {
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        RailOrder railOrder = (RailOrder) _hibernateApi.load(RailOrder.class, inRoGkey);
        assertEquals(inExpectedQty, railOrder.getEqoQuantity().intValue());
      }
    });
  }

  /**
   * Selects one field from the Booking entity, with both gkey and booking number as predicates, so
   * at most the one intended booking matches.
   */
  protected DomainQuery getDomainQuery(Serializable inBkgGkey, String inBkgNbr, MetafieldId inMetafieldId) {
    return QueryUtils.createDomainQuery("Booking")
                     .addDqField(inMetafieldId)
                     .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_GKEY, inBkgGkey))
                     .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inBkgNbr));
  }

  /**
   * Runs the query in a fresh transaction, reads the value in row 0, casts it to Long and expects
   * 1; a field whose value is not a Long fails with a ClassCastException.
   */
  private void validateEqoFieldValueByDq(final Serializable inBkgGkey, final String inBkgNbr, final MetafieldId inMetafieldId) {
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        DomainQuery dq = getDomainQuery(inBkgGkey, inBkgNbr, inMetafieldId);
        QueryResult queryResult = _hibernateApi.findValuesByDomainQuery(dq);
        Long tallyRecv = (Long) queryResult.getValue(0, inMetafieldId);
        assertNotNull(tallyRecv);
        assertEquals(1, tallyRecv.intValue());
      }
    });
  }

  /**
   * Finds or creates the line with the LINEOP role and a test vessel visit for it, then finds or
   * creates the booking with the visit's facility routing point and routing points 3 and 2; a
   * BizViolation fails the test.
   */
  @Nullable
  private Booking getBooking(final String inBkgNbr, final String inCvId, final String inLineId, FreightKindEnum inFreightKindEnum) {
    try {
      ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP);
      CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
      assertNotNull(cv);
      return Booking.findOrCreateBooking(inBkgNbr, line, cv, inFreightKindEnum,
                                         cv.getCvFacility().getFcyRoutingPoint(),
                                         getRoutingPoint3(),
                                         getRoutingPoint2());
    } catch (BizViolation inBizViolation) {
      failOnException("", inBizViolation);
      // Reached only if failOnException returns, since the method must still return something.
      return null;
    }
  }

  /**
   * Finds or creates the line and a test vessel visit, then finds or creates the EDO by number and
   * line; a BizViolation fails the test.
   */
  @Nullable
  private EquipmentDeliveryOrder getEdo(final String inEdoNbr, final String inCvId, final String inLineId) {
    try {
      ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP);
      CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
      assertNotNull(cv);
      return EquipmentDeliveryOrder.findOrCreateEdo(inEdoNbr, line, "ADL", null);
    } catch (BizViolation inBizViolation) {
      failOnException("", inBizViolation);
      return null;
    }
  }

  /**
   * Finds or creates the line and a test vessel visit, then finds or creates the ERO by number,
   * line and freight kind; a BizViolation fails the test.
   */
  @Nullable
  private EquipmentReceiveOrder getEro(final String inEdoNbr, final String inCvId, final String inLineId,
                                       FreightKindEnum inFreightKind) {
    try {
      ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP);
      CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
      assertNotNull(cv);
      return EquipmentReceiveOrder.findOrCreateEquipmentReceiveOrder(inEdoNbr, line, inFreightKind);
    } catch (BizViolation inBizViolation) {
      failOnException("", inBizViolation);
      return null;
    }
  }

  /**
   * Finds or creates the line and a test vessel visit, then finds or creates the rail order with
   * the visit's facility routing point, routing points 3 and 2 and a railroad operator; a
   * BizViolation fails the test.
   */
  @Nullable
  private RailOrder getRailOrder(final String inRoNbr, final String inCvId, final String inLineId,
                                 FreightKindEnum inFreightKind) {
    try {
      ScopedBizUnit line = findOrCreateTestScopedBizUnit(inLineId, BizRoleEnum.LINEOP);
      CarrierVisit cv = createTestVesselVisit(inCvId, inLineId);
      assertNotNull(cv);
      ScopedBizUnit railRoadOp = ScopedBizUnit.findScopedBizUnit(inRoNbr, BizRoleEnum.RAILROAD);
      return RailOrder.findOrCreateRailOrder(inRoNbr, line, cv, inFreightKind,
                                             cv.getCvFacility().getFcyRoutingPoint(),
                                             getRoutingPoint3(),
                                             getRoutingPoint2(), railRoadOp);
    } catch (BizViolation inBizViolation) {
      failOnException("", inBizViolation);
      return null;
    }
  }

  /**
   * Checks that splitting a booking moves the line-storage billing event with the unit: the
   * event's booking number goes from number one to number two, just as the unit's departure order
   * does.
   */
  public void testSplitBookingShouldReflectInRelatedCue() {

    final String ctrId = getUniqueId("SPLU", 7);
    final String bkgNbrOne = getUniqueId("SPB1", 4);
    final String bkgNbrTwo = getUniqueId("SPB2", 4);
    final String vvIdOne = getUniqueId("SPVL", 4);
    final String vvIdTwo = getUniqueId("SPVL", 4);

    try {
      // Line storage billing and the entity-update extract setting are switched on first; the
      // finally block switches both off again so later tests run without them.
      setLineStorageCueCpx();
      startHibernateAtCpx11();
      setSetting(InventoryConfig.BILLING_UPDATE_EXTRACT_ON_ENTITY_UPDATE, getEntityExtractXmlFromClassPath());
      // Flushes the new setting before the session is closed, so the later transactions see it.
      _hibernateApi.flush();
      endHibernate();

      // Stowplans the container on vessel visit one; the facility visit gkey comes out of the
      // response.
      BizResponse response = stowPlanContainer(ctrId, vvIdOne);
      assertTrueResponseSuccess(response);
      final Serializable ufvGkey = extractUfvGkeyFromResponse(response);
      final Serializable[] bkgGkey = new Serializable[1];
      final Serializable[] itemGkey = new Serializable[1];
      final Serializable[] vvGkey = new Serializable[1];
      sessionForYard1111().invoke(new CarinaPersistenceCallback() {
        protected void doInTransaction() {
          UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey);
          // The unit is set to STORAGE to match the STORAGE booking created next, with one "2200"
          // item for the preadvise.
          ufv.getUfvUnit().updateCategory(UnitCategoryEnum.STORAGE);

          Booking bkg = getBooking(bkgNbrOne, vvIdOne, "POPEYE", FreightKindEnum.MTY);
          assertNotNull(bkg);
          bkg.setEqoCategory(UnitCategoryEnum.STORAGE);
          bkgGkey[0] = bkg.getEqboGkey();
          EquipType eqType = EquipType.findOrCreateEquipType("2200");
          EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 1L, eqType);
          itemGkey[0] = eqoi.getEqboiGkey();
          // Vessel visit two is made now, so the split below has a visit gkey to move the booking
          // to.
          CarrierVisit cv = createTestVesselVisit(vvIdTwo, "POPEYE");
          vvGkey[0] = cv.getCvGkey();
        }
      });
      final MessageCollector mc = preadviseUnit(ufvGkey, itemGkey[0]);
      assertTrueResponseSuccess(mc);

      // Discharges the unit from vessel visit one; the line storage event is looked up after this.
      final BizResponse dischResponse = dischargeFromVessel(getDefaultDischargeFcs(vvIdOne, ctrId));
      assertTrueResponseSuccess(dischResponse);

      startHibernateAtYard1111();
      ChargeableUnitEvent cue = findByUfvGkeyAndEventType(ufvGkey, ctrId, ChargeableUnitEventTypeEnum.LINE_STORAGE.getKey());
      endHibernate();

      // create the storage extract events if no LINE_STORAGE event exists yet
      if (cue == null) {
        BizRequest req = new BizRequest(getTestUserContextAtYrd1111());
        response = CrudDelegate.executeBizRequest(req, "apxCreateStorageReeferExtractEvents");
        assertTrueResponseSuccess(response);
      }


      startHibernateAtYard1111();
      cue = findByUfvGkeyAndEventType(ufvGkey, ctrId, ChargeableUnitEventTypeEnum.LINE_STORAGE.getKey());
      assertNotNull("unfortunately CUE with id " + ctrId + " not found", cue);
      // The event gkey is kept so the same event can be reloaded after the split.
      Serializable cueGkey = cue.getBexuGkey();
      Unit unit = UnitFacilityVisit.hydrate(ufvGkey).getUfvUnit();
      assertEquals(bkgNbrOne, unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder().getEqboNbr());
      // Before the split, both the unit's departure order and the billing event carry booking
      // number one.
      assertEquals(bkgNbrOne, cue.getBexuBookingNbr());
      endHibernate();

      startHibernateAtYard1111();
      UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey);
      unit = ufv.getUfvUnit();
      final Serializable unitGkey = unit.getUnitGkey();
      assertEquals(bkgNbrOne, unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder().getEqboNbr());
      cue = ChargeableUnitEvent.hydrate(cueGkey);
      // The visit's outbound carrier is changed to the generic truck visit of complex 11 before
      // the split.
      ufv.updateObCv(CarrierVisit.getGenericTruckVisit(getCpx11()));
      endHibernate();

      // Splits the single unit off booking one into number two on vessel visit two, in its own
      // transaction.
      splitBooking(new Serializable[] { unitGkey }, bkgGkey[0], bkgNbrTwo, vvGkey[0]);

      startHibernateAtYard1111();
      unit = Unit.hydrate(unitGkey);
      // After the split the unit's departure order and the reloaded billing event must both name
      // booking number two.
      assertEquals(bkgNbrTwo, unit.getUnitPrimaryUe().getUeDepartureOrderItem().getEqboiOrder().getEqboNbr());
      cue = ChargeableUnitEvent.hydrate(cueGkey);
      assertEquals(bkgNbrTwo, cue.getBexuBookingNbr());

      endHibernate();
    } finally {
      // Runs even when an assertion fails, so the billing setting and line storage setup do not
      // leak into other tests.
      nullifyConfigSettings(new Config[] { InventoryConfig.BILLING_UPDATE_EXTRACT_ON_ENTITY_UPDATE });
      nullifyLineStorageCueCpx();
    }
  }

  /**
   * Splits a preadvised storage unit into a new booking through the "ordSplitBooking" business
   * request with the routing update flag set, then requires the unit's POD1 to equal the POD1
   * given for the new booking.
   */
  public void testSplitBookingShouldUpdateRtgInformationIntoUnit() {
    final String ctrId = getUniqueId("SENT", 7);
    final String bkgNbrOne = getUniqueId("SEN1", 4);
    final String bkgNbrTwo = getUniqueId("SEN2", 4);
    final String vvIdOne = getUniqueId("SENL", 4);
    final String vvIdTwo = getUniqueId("SEML", 4);

    // One-element holders let the lambdas below hand the unit and routing point back to the test
    // method.
    final Unit[] unit = {null};
    final RoutingPoint[] rtg = {null};

    final Serializable[] unitGkeys = new Serializable[1];

    // Stowplans the container on vessel visit one and takes the facility visit gkey from the
    // response.
    BizResponse response = stowPlanContainer(ctrId, vvIdOne);
    assertTrueResponseSuccess(response);
    final Serializable ufvGkey = extractUfvGkeyFromResponse(response);

    final Serializable[] bkgGkey = new Serializable[1];
    final Serializable[] itemGkey = new Serializable[1];
    final Serializable[] vvGkey = new Serializable[1];

    sessionForYard1111().invokeRunnable(() -> {

      UnitFacilityVisit ufv = UnitFacilityVisit.hydrate(ufvGkey);
      unit[0] = ufv.getUfvUnit();
      unit[0].updateCategory(UnitCategoryEnum.STORAGE);

      Booking bkg = getBooking(bkgNbrOne, vvIdOne, "POPEYE", FreightKindEnum.MTY);
      assertNotNull(bkg);
      bkg.setEqoCategory(UnitCategoryEnum.STORAGE);
      bkgGkey[0] = bkg.getEqboGkey();
      EquipType eqType = EquipType.findOrCreateEquipType("2200");
      EquipmentOrderItem eqoi = EquipmentOrderItem.findOrCreateOrderItem(bkg, 1L, eqType);
      itemGkey[0] = eqoi.getEqboiGkey();
      // The unit's primary key is the one entry of the split list sent in the request below.
      unitGkeys[0] = ufv.getUfvUnit().getPrimaryKey();

    });
    // Preadvises the unit to the STORAGE booking's single item; this is the link the split later
    // moves.
    final MessageCollector mc = preadviseUnit(ufvGkey, itemGkey[0]);
    assertTrueResponseSuccess(mc);

    sessionForYard1111().invokeRunnable(() -> {

      CarrierVisit cv = createTestVesselVisit(vvIdTwo, "POPEYE");
      vvGkey[0] = cv.getCvGkey();

    });

    // Routing point 2 is loaded in its own transaction; its gkey becomes POD1 of the new booking.
    sessionForYard1111().invokeRunnable(() -> rtg[0] = getRoutingPoint2());


    BizRequest request = new BizRequest(getTestUserContextAtYrd1111());

    // Request parameters name the booking to split, the units to move and the flag asking for the
    // units' routing to be updated.
    request.setParameter(InventoryField.EQBO_GKEY.toString(), bkgGkey[0]);
    request.setParameter("splitEquipmentList", new Serializable[] { unitGkeys[0] });
    request.setParameter("isUpdateUnitRtg", Boolean.TRUE);
    // Field changes for the new booking: number two, vessel visit two and POD1 set to routing
    // point 2.
    FieldChanges fcs = new FieldChanges();
    fcs.setFieldChange(InventoryField.EQBO_NBR, bkgNbrTwo);
    fcs.setFieldChange(OrdersField.EQO_VESSEL_VISIT, vvGkey[0]);
    fcs.setFieldChange(OrdersField.EQO_POD1, rtg[0].getPointGkey());

    CrudOperation co = new CrudOperation();
    co.setClassName("Booking");
    co.setTask(1);
    // The operation gets its own FieldChanges built from fcs rather than fcs itself.
    co.setFieldChanges(new FieldChanges(fcs));
    request.addCrudOperation(co);

    response = CrudDelegate.executeBizRequest(request, "ordSplitBooking");

    sessionForYard1111().invokeRunnable(() -> {

      // The unit is reloaded by gkey in a new transaction, so the check reads the routing as the
      // split request left it.
      Unit rtgUnit = ((Unit) HibernateApi.getInstance().load(Unit.class, unitGkeys[0]));

      assertEquals("The POD1 is not updated to Unit while Split Booking ",
                   rtgUnit.getUnitRouting().getRtgPOD1().getPointGkey(), rtg[0].getPointGkey());
    }).throwIfError();
  }
}
