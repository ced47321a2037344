/*
 * Exercises the equipment-order facade along two portal paths. The first is a generic business
 * request, dispatched by API name, that finds an order by number and line. The second is
 * OrdersDelegate.splitOrder, which moves an assigned unit onto a new booking for another vessel
 * visit. Each test starts the module, builds its data inside a PersistenceTemplate run, then makes
 * the call and checks what comes back.
 */
package com.talbero.orders.business;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.presentation.OrdersDelegate;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The equipment-order facade (bean "equipmentOrderFacade") reached as the portal reaches it: by the name of a
 * business API that the module maps to it.
 */
public class EquipmentOrderFacadeImplTest {

    @Test
    public void theOrderOfANumberAndLineComesBackWithItsLine() {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            // One-element arrays let the anonymous Runnable pass its results out, since it can
            // only capture final locals.
            final LineOperator[] line = new LineOperator[1];
            final Booking[] booking = new Booking[1];
            OrdersTestData.workAtFacility("EFFCY");
            // The line and booking are created inside this persistence run, before the lookup
            // below queries them.
            new PersistenceTemplate(ContextHelper.getThreadUserContext()).throwIfError().invokeRunnable(new Runnable() {
                public void run() {
                    line[0] = LineOperator.findOrCreateLineOperator("EFL");
                    booking[0] = Booking.create("EFBKG1", line[0], null, FreightKindEnum.FCL, null, null, null);
                }
            });
            // Parameters are keyed by field names as strings: the order number and the line's
            // primary key, which together should pick one order.
            BizRequest request = new BizRequest(UserContextUtils.getSystemUserContext());
            request.setParameter(OrdersBizMetafield.EQOI_EQO_NBR.toString(), "EFBKG1");
            request.setParameter(UnitField.UNIT_LINE_OPERATOR.toString(), line[0].getBzuGkey());

            // The request is routed only by this API name, and the answer comes back as a query
            // result of rows and columns.
            BizResponse response = CrudDelegate.executeBizRequest(request, "ordGetEquipmentOrderByNbrAndLine");

            assertFalse(response.toString(), response.hasRequestFailed());
            // Exactly one row, the booking EFBKG1 of line EFL, whose key and line column are
            // checked next.
            assertEquals(1, response.getQueryResult().getTotalResultCount());
            assertEquals(booking[0].getEqboGkey(), response.getQueryResult().getPrimaryKey(0));
            assertEquals(line[0].getBzuGkey(), response.getQueryResult().getValue(0, OrdersField.EQO_LINE));
        } finally {
            context.close();
        }
    }

    @Test
    public void aBookingWithoutPod1IsSplitOntoAnotherVessel() {
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            // Slots: 0 the booking, 1 its assigned unit, 2 the second vessel visit the split
            // targets.
            final Object[] made = new Object[3];
            OrdersTestData.workAtFacility("EFSFCY");
            new PersistenceTemplate(ContextHelper.getThreadUserContext()).throwIfError().invokeRunnable(new Runnable() {
                public void run() {
                    EquipType eqType = OrdersTestData.equipType("EFS4");
                    Booking bkg = Booking.create("EFSBKG1", OrdersTestData.line("EFSL"),
                            OrdersTestData.vesselVisit("EFSV1", ContextHelper.getThreadFacility()), FreightKindEnum.FCL, null, null, null);
                    // An item for two units of type EFS4 on the booking, so the unit below can be
                    // assigned to it.
                    EquipmentOrderItem eqoi = EquipmentOrderItem.createOrderItem(bkg, 2L, eqType);
                    Unit unit = OrdersTestData.unitInYard("EFSU1000001", eqType).getUfvUnit();
                    // The unit is made an FCL export before the assignment, matching the booking's
                    // freight kind.
                    unit.setUnitFreightKind(FreightKindEnum.FCL);
                    unit.setUnitCategory(UnitCategoryEnum.EXPORT);
                    try {
                        unit.assignToOrder(eqoi, unit.getPrimaryEq());
                    } catch (BizViolation bv) {
                        // run cannot throw the checked BizViolation, so it is wrapped in an
                        // unchecked BizFailure.
                        throw BizFailure.wrap(bv);
                    }
                    made[0] = bkg;
                    made[1] = unit;
                    // A second visit at the same facility, distinct from EFSV1 of the original
                    // booking.
                    made[2] = OrdersTestData.vesselVisit("EFSV2", ContextHelper.getThreadFacility());
                }
            });
            // Fields of the booking the split creates: its number and the second vessel visit.
            FieldChanges newBooking = new FieldChanges();
            newBooking.setFieldChange(InventoryField.EQBO_NBR, "EFSBKG2");
            newBooking.setFieldChange(OrdersField.EQO_VESSEL_VISIT, ((CarrierVisit) made[2]).getCvGkey());

            // Splits the original booking, moving only the listed unit keys to the new one.
            BizResponse response = OrdersDelegate.splitOrder(ContextHelper.getThreadUserContext(), ((Booking) made[0]).getEqboGkey(),
                    newBooking, new Serializable[]{((Unit) made[1]).getUnitGkey()});

            assertFalse(response.toString(), response.hasRequestFailed());
            // The moved unit's departure order is now the new booking EFSBKG2.
            assertEquals("EFSBKG2", ((Unit) made[1]).getDepartureOrder().getEqboNbr());
        } finally {
            context.close();
        }
    }
}
