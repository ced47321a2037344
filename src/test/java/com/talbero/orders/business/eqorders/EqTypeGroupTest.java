/*
 * Tests equipment-type groups. One test fills a group through addGroupItem with a repeated
 * combination, then checks the item count, a lookup by id alone, and exact size/type/height
 * matching. The other test creates a group member through the generic CRUD delegate with the
 * group's key as parent, loads it back, and checks that it points at that group. The module is
 * started once for the class.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.EquipIsoGroupEnum;
import com.talbero.argo.business.atoms.EquipNominalHeightEnum;
import com.talbero.argo.business.atoms.EquipNominalLengthEnum;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.atoms.EqTypeGroupKindEnum;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Equipment-type groups: a group is found again by its id and holds each size/type/height once.
 */
public class EqTypeGroupTest {

    @BeforeClass
    public static void startModule() {
        // The returned context is not kept, so it is not closed by this class.
        ModuleLauncher.start();
    }

    @Test
    public void groupKeepsEachCombinationOnceAndIsFoundById() {
        // Id GRPTEST and kind DISPATCH; the third argument is null.
        EqTypeGroup group = EqTypeGroup.findOrCreateEqTypeGroup("GRPTEST", EqTypeGroupKindEnum.DISPATCH, null);
        group.addGroupItem(EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM40);
        // Repeats the first combination exactly; the size check below expects it to be ignored.
        group.addGroupItem(EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM40);
        group.addGroupItem(EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM40);

        // Three adds with one repeat leave 2 combinations: 40 GP 40 and 20 GP 40.
        assertEquals(2, group.getEqTypes().size());
        // Asking with kind RECEIVE still returns the DISPATCH group, so the lookup matches on the
        // id alone.
        assertSame(group, EqTypeGroup.findOrCreateEqTypeGroup("GRPTEST", EqTypeGroupKindEnum.RECEIVE, null));
        assertTrue(group.containsSzTpHt(EquipNominalLengthEnum.NOM20, EquipIsoGroupEnum.GP, EquipNominalHeightEnum.NOM40));
        // a partial match (same size and height, other iso group) is not in the group
        assertFalse(group.containsSzTpHt(EquipNominalLengthEnum.NOM40, EquipIsoGroupEnum.HR, EquipNominalHeightEnum.NOM40));
    }

    @Test
    public void aMemberCreatedUnderItsGroupBelongsToIt() {
        EqTypeGroup group = EqTypeGroup.findOrCreateEqTypeGroup("GRPCRUD", EqTypeGroupKindEnum.DISPATCH, null);
        // The member's size, ISO group and height are given as field changes, as a screen would
        // send them.
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(OrdersField.EQTYPEGRPI_SIZE, EquipNominalLengthEnum.NOM20);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_ISO_GROUP, EquipIsoGroupEnum.GP);
        changes.setFieldChange(OrdersField.EQTYPEGRPI_HEIGHT, EquipNominalHeightEnum.NOM86);
        // The group's primary key is passed as the parent of the new EqTypeGroupItem.
        BizResponse response = CrudDelegate.getBizDelegate().requestCreate(UserContextUtils.getSystemUserContext(), "EqTypeGroupItem",
                group.getPrimaryKey(), changes);

        // Prints the response if the create failed.
        assertFalse(String.valueOf(response), response.hasRequestFailed());
        // Loaded by the key the create response reports.
        EqTypeGroupItem member = (EqTypeGroupItem) HibernateApi.getInstance().load(EqTypeGroupItem.class, response.getCreatedPrimaryKey());
        // The member's group link is set to the parent passed in the create request.
        assertSame(group, member.getEqtypegrpiGroup());
    }
}
