/*
 * The module starts once and setup takes the "ordersLovFactory" bean. Each test fetches a list by
 * key with the current request context and copies its values into a list, so that order and
 * positions can be checked. Event types saved by one test stay in the store for the others. For
 * that reason the service-type test looks only at labels with its own prefix.
 */
package com.talbero.orders.presentation;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.services.business.rules.EventType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The module's lists of values, asked from the "ordersLovFactory" bean as the host's screens ask.
 */
public class OrdersLovFactoryTest {

    private static ClassPathXmlApplicationContext _context;
    private static LovFactory _factory;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
        _factory = (LovFactory) _context.getBean("ordersLovFactory");
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void serviceTypesListOnlyActiveBillableEventTypesOfUnitsOrEquipment() {
        // Of these five, only LOVT_WASH and LOVT_SWEEP are active, billable and for units or
        // equipment. LOVT_FREE is not billable, LOVT_OLD is obsolete and LOVT_LASH applies to
        // vessel visits.
        EventType wash = eventType("LOVT_WASH", LogicalEntityEnum.UNIT, LifeCycleStateEnum.ACTIVE, true);
        eventType("LOVT_FREE", LogicalEntityEnum.UNIT, LifeCycleStateEnum.ACTIVE, false);
        eventType("LOVT_OLD", LogicalEntityEnum.EQ, LifeCycleStateEnum.OBSOLETE, true);
        eventType("LOVT_LASH", LogicalEntityEnum.VV, LifeCycleStateEnum.ACTIVE, true);
        EventType sweep = eventType("LOVT_SWEEP", LogicalEntityEnum.EQ, LifeCycleStateEnum.ACTIVE, true);

        List<LovValue> values = values("ordersLov.srvoServiceType");
        List<String> labels = new ArrayList<String>();
        for (LovValue value : values) {
            // Other event types in the store also appear in the list, so only those with this
            // test's prefix are kept.
            if (value.getLabel(null).startsWith("LOVT_")) {
                labels.add(value.getLabel(null));
            }
        }
        // The expected order puts LOVT_SWEEP before LOVT_WASH, even though LOVT_WASH was saved
        // first.
        assertEquals(Arrays.asList("LOVT_SWEEP", "LOVT_WASH"), labels);
        // Each entry's value is the event type's primary key, found by label.
        assertEquals(sweep.getPrimaryKey(), valueOf(values, "LOVT_SWEEP"));
        assertEquals(wash.getPrimaryKey(), valueOf(values, "LOVT_WASH"));
    }

    @Test
    public void bookingCategoriesAreExportThenDomestic() {
        List<LovValue> values = values("ordersLov.bkgCategories");
        assertEquals(2, values.size());
        // Positions matter: export first, domestic second, and nothing else.
        assertEquals(UnitCategoryEnum.EXPORT, values.get(0).getValue());
        assertEquals(UnitCategoryEnum.DOMESTIC, values.get(1).getValue());
    }

    @Test
    public void aKeyTheModuleDoesNotKnowGivesNoList() {
        assertNull(_factory.fetchLov(LovKeyFactory.valueOf("ordersLov.noSuchList"), PresentationContextUtils.getRequestContext()));
    }

    private static List<LovValue> values(String inKey) {
        // Use this only with keys the factory knows. For an unknown key fetchLov returns null, as
        // the last test asserts.
        Lov lov = _factory.fetchLov(LovKeyFactory.valueOf(inKey), PresentationContextUtils.getRequestContext());
        return new ArrayList<LovValue>(lov.getCollection(PresentationContextUtils.getRequestContext(), null));
    }

    private static Object valueOf(List<LovValue> inValues, String inLabel) {
        // Returns the value of the first entry whose label equals inLabel, or null when none does.
        for (LovValue value : inValues) {
            if (inLabel.equals(value.getLabel(null))) {
                return value.getValue();
            }
        }
        return null;
    }

    private static EventType eventType(String inId, LogicalEntityEnum inAppliesTo, LifeCycleStateEnum inState, boolean inBillable) {
        // Always builds and saves a new event type, with no lookup by id.
        EventType type = new EventType();
        type.setEvnttypeId(inId);
        type.setEvnttypeAppliesTo(inAppliesTo);
        type.setEvnttypeLifeCycleState(inState);
        type.setEvnttypeIsBillable(inBillable);
        HibernateApi.getInstance().save(type);
        return type;
    }
}
