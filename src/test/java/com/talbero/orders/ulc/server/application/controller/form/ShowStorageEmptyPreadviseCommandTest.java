/*
 * Each test method gets a fresh module context and a thread user context scoped to a newly saved
 * operator, complex and facility. The test builds the storage empty preadvise screen directly,
 * fills the equipment id, type and line, submits, and checks the store for a unit with that id. It
 * then checks that the form was reset and preadvises a second unit through the same form without
 * reopening the screen. Because the form is emptied after a success, every field is set again for
 * the second unit.
 */
package com.talbero.orders.ulc.server.application.controller.form;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Operator;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.argo.portal.context.ArgoUserContext;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.inventory.InventoryBizMetafield;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The storage empty preadvise screen: a unit entered in its form is preadvised, the success is written in the
 * form's message pane and the form is emptied for the next unit, which is preadvised on the same screen.
 */
public class ShowStorageEmptyPreadviseCommandTest {

    private ClassPathXmlApplicationContext _context;

    @Before
    public void setUp() {
        _context = ModuleLauncher.start();
        // a user working at a facility: a preadvised unit comes to the user's facility
        HibernateApi api = HibernateApi.getInstance();
        // Operator, complex and facility are saved in that order because each one refers to the
        // one saved before it.
        Operator opr = new Operator();
        opr.setOprId("SE-OPR");
        api.save(opr);
        Complex cpx = new Complex();
        cpx.setCpxId("SE-CPX");
        cpx.setCpxOperator(opr);
        api.save(cpx);
        Facility fcy = new Facility();
        fcy.setFcyId("SE-FCY");
        fcy.setFcyComplex(cpx);
        api.save(fcy);
        // The coordinates run from operator down to facility; the context is set on the current
        // thread, where the screen's commands run in this test.
        ContextHelper.setThreadUserContext(new ArgoUserContext("SE-USER", "SE-USER",
                new ScopeCoordinates(new Serializable[]{opr.getPrimaryKey(), cpx.getPrimaryKey(), fcy.getPrimaryKey()})));
    }

    @After
    public void tearDown() {
        _context.close();
    }

    @Test
    public void aStorageEmptyIsPreadvisedFromTheScreen() {
        ShowStorageEmptyPreadviseCommand screen = new ShowStorageEmptyPreadviseCommand("TEST_SE_FORM", "ordPreadviseStorageEmpty");
        // Executing the screen builds its form command and view, which are only reached after this
        // call.
        screen.execute();
        IMetafieldForm form = screen.getFormCommand().getFormView().getForm();
        form.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL).setValue("SEPU1234567");
        form.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE).setValue(EquipType.findEquipType("4230").getPrimaryKey());
        // Reference widgets take primary keys, so the line operator is found or created first and
        // then passed by key.
        form.getFormWidget(UnitField.UNIT_LINE_OPERATOR).setValue(ScopedBizUnit.findOrCreateScopedBizUnit("INNN", BizRoleEnum.LINEOP).getPrimaryKey());
        screen.getFormCommand().getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();

        assertFalse(String.valueOf(screen.getFormCommand().getDataCommand().getResponse()),
                screen.getFormCommand().getDataCommand().getResponse().hasRequestFailed());
        // The unit is checked in the store by its id, independently of the form's state.
        assertTrue(HibernateApi.getInstance().existsByDomainQuery(QueryUtils.createDomainQuery("Unit")
                .addDqPredicate(PredicateFactory.eq(UnitField.UNIT_ID, "SEPU1234567"))));
        // An empty equipment id shows the form was cleared after the success.
        assertNull(form.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL).getValue());

        // the next unit on the same screen: the emptied carrier mode is truck again, and the unit is preadvised
        assertEquals(LocTypeEnum.TRUCK, form.getFormWidget(InventoryBizMetafield.PREADV_CARRIER_MODE).getValue());
        // All three fields are set again because the reset cleared them; only the id differs from
        // the first unit.
        form.getFormWidget(UnitField.UNIT_PRIMARY_EQ_ID_FULL).setValue("SEPU7654321");
        form.getFormWidget(UnitField.UNIT_PRIMARY_EQTYPE).setValue(EquipType.findEquipType("4230").getPrimaryKey());
        form.getFormWidget(UnitField.UNIT_LINE_OPERATOR).setValue(ScopedBizUnit.findOrCreateScopedBizUnit("INNN", BizRoleEnum.LINEOP).getPrimaryKey());
        screen.getFormCommand().getFormView().getButton(FrameworkUserActions.EXECUTE).doClick();
        assertFalse(String.valueOf(screen.getFormCommand().getDataCommand().getResponse()),
                screen.getFormCommand().getDataCommand().getResponse().hasRequestFailed());
        assertTrue(HibernateApi.getInstance().existsByDomainQuery(QueryUtils.createDomainQuery("Unit")
                .addDqPredicate(PredicateFactory.eq(UnitField.UNIT_ID, "SEPU7654321"))));
    }
}
