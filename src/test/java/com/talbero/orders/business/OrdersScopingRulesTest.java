/*
 * Checks that orders entities follow the entity scoper's rules. A system user makes an operator
 * and two complexes under it. A user working at complex 1 then makes a booking with one item. The
 * test asserts which complex each entity is in scope for. It then runs the same number query as a
 * user at each complex and compares the counts. The context is started inside the test and closed
 * in finally, so entities built by the helpers are saved into that context's persistence session.
 */
package com.talbero.orders.business;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.N4EntityScoper;
import com.talbero.argo.business.model.Operator;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The scoping rules of the orders entities, registered with the host's entity scoper at the start.
 */
public class OrdersScopingRulesTest {

    @Test
    public void aBookingLiesInTheScopeOfItsComplexOnly() {
        // Started here rather than in a setUp method, and released in the finally block even if an
        // assertion fails.
        ClassPathXmlApplicationContext context = ModuleLauncher.start();
        try {
            N4EntityScoper scoper = (N4EntityScoper) context.getBean("entityScoper");
            // Slots: 0 operator, 1 complex 1, 2 complex 2, 3 booking, 4 its order item.
            final Object[] made = new Object[5];
            // The unscoped system user creates the reference data that later scopes are built
            // from.
            new PersistenceTemplate(UserContextUtils.getSystemUserContext()).invokeRunnable(new Runnable() {
                public void run() {
                    Operator opr = new Operator();
                    opr.setOprId("SCOPR");
                    HibernateApi.getInstance().save(opr);
                    made[0] = opr;
                    made[1] = complex("SCCPX1", opr);
                    made[2] = complex("SCCPX2", opr);
                }
            });
            // Scope coordinates are built only after the first runnable has saved the operator and
            // complexes, because they need their primary keys.
            ScopeCoordinates atCpx1 = scope(made[0], made[1]);
            ScopeCoordinates atCpx2 = scope(made[0], made[2]);
            // a booking made by a user working at complex 1 is of complex 1
            new PersistenceTemplate(UserContextUtils.getSystemUserContext(atCpx1)).invokeRunnable(new Runnable() {
                public void run() {
                    Booking bkg = Booking.create("SCBKG1", LineOperator.findOrCreateLineOperator("SCL"), null, FreightKindEnum.FCL, null, null, null);
                    made[3] = bkg;
                    // One item of quantity 1, 20-foot GP with 86 nominal height.
                    made[4] = EquipmentOrderItem.create(bkg, 1L, EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM86);
                }
            });

            // The booking is in scope at complex 1, where it was made.
            assertTrue(scoper.isInScope(made[3], atCpx1));
            // The booking is out of scope at complex 2, although the operator is the same.
            assertFalse(scoper.isInScope(made[3], atCpx2));
            // The item passes the scope check for complex 2 as well, so the scoper does not hold
            // it to its booking's complex.
            assertTrue(scoper.isInScope(made[4], atCpx2));
            // and a query keeps to the user's scope: a user at complex 2 does not find complex 1's booking
            final int[] found = new int[2];
            new PersistenceTemplate(UserContextUtils.getSystemUserContext(atCpx2)).invokeRunnable(new Runnable() {
                public void run() {
                    // Counted under complex 2's scope, where the booking is expected to be
                    // invisible (0).
                    found[0] = Booking.findBookingsByNbr("SCBKG1").size();
                }
            });
            new PersistenceTemplate(UserContextUtils.getSystemUserContext(atCpx1)).invokeRunnable(new Runnable() {
                public void run() {
                    // Counted under complex 1's scope, where the one booking is expected (1).
                    found[1] = Booking.findBookingsByNbr("SCBKG1").size();
                }
            });
            assertEquals(0, found[0]);
            assertEquals(1, found[1]);
        } finally {
            context.close();
        }
    }

    /**
     * Saves through the current persistence session, so it is only called inside a
     * PersistenceTemplate runnable.
     */
    private static Complex complex(String inId, Operator inOperator) {
        Complex cpx = new Complex();
        cpx.setCpxId(inId);
        cpx.setCpxOperator(inOperator);
        HibernateApi.getInstance().save(cpx);
        return cpx;
    }

    /**
     * The coordinates are ordered operator key first, then complex key, matching the
     * operator-above-complex nesting.
     */
    private static ScopeCoordinates scope(Object inOperator, Object inComplex) {
        return new ScopeCoordinates(new Serializable[]{HibernateApi.primaryKeyOf(inOperator), HibernateApi.primaryKeyOf(inComplex)});
    }
}
