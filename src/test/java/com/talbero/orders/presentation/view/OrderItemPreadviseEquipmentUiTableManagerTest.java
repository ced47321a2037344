/*
 * Preadvises an empty export unit through the preadvise submit command. Its field changes name the
 * equipment, type, line, freight kind, booking number and vessel visit. The test then asks the
 * preadvised-equipment table manager for its delete command on the ORD_CANCEL_PREADVISE form and
 * runs it on the resulting unit facility visit. The module context is started once for the class
 * and closed after it.
 */
package com.talbero.orders.presentation.view;

import com.talbero.argo.business.atoms.BookingUsageEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.inventory.business.atoms.UnitVisitStateEnum;
import com.talbero.inventory.business.units.UnitFacilityVisit;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.business.eqorders.OrdersTestData;
import com.talbero.orders.presentation.command.PreadviseExportDoSubmitCommand;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.Serializable;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The booking item's preadvised-equipment table: its delete cancels the preadvise of the picked unit visit.
 */
public class OrderItemPreadviseEquipmentUiTableManagerTest {

    private static ClassPathXmlApplicationContext _context;

    @BeforeClass
    public static void start() {
        _context = ModuleLauncher.start();
    }

    @AfterClass
    public static void stop() {
        _context.close();
    }

    @Test
    public void deletingARowCancelsThePreadvise() {
        Facility fcy = OrdersTestData.workAtFacility("PACAN");
        LineOperator line = OrdersTestData.line("PCL");
        // The line's booking usage and ad hoc flag are set before the preadvise, which names a
        // booking number, PC-BKG-1, that the test never creates.
        line.setLineopBkgUsage(BookingUsageEnum.OPTIONAL);
        line.setLineopBkgAdhoc(Boolean.TRUE);
        FieldChanges changes = new FieldChanges();
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQ_ID_FULL, "PCCU1000001");
        changes.setFieldChange(UnitField.UNIT_PRIMARY_EQTYPE, OrdersTestData.equipType("PCT4").getPrimaryKey());
        changes.setFieldChange(UnitField.UNIT_LINE_OPERATOR, line.getPrimaryKey());
        changes.setFieldChange(UnitField.UNIT_FREIGHT_KIND, FreightKindEnum.MTY);
        changes.setFieldChange(UnitField.UNIT_DEPARTURE_ORDER_NBR, "PC-BKG-1");
        changes.setFieldChange(OrdersBizMetafield.UNIT_EQO_VESSEL_VISIT, OrdersTestData.vesselVisit("PACAN-VV", fcy).getPrimaryKey());
        // Executed for entity "Unit" with no existing key, with only the field changes given.
        BizResponse preadvised = new PreadviseExportDoSubmitCommand().execute(null, "Unit", null, changes);
        // The new visit's key comes from the response's value object, read by the UFV_GKEY field.
        UnitFacilityVisit ufv = (UnitFacilityVisit) HibernateApi.getInstance().get(UnitFacilityVisit.class,
                (Serializable) preadvised.getValueObject(null).getFieldValue(UnitField.UFV_GKEY));

        ShowDeleteFormCommand delete = (ShowDeleteFormCommand) new OrderItemPreadviseEquipmentUiTableManager()
                .getEntityDeleteCommand("ORD_CANCEL_PREADVISE", new HashMap());
        // The delete command runs on the unit facility visit's key, not on the unit.
        delete.getDeleteCommand().execute("UnitFacilityVisit", new Serializable[]{ufv.getPrimaryKey()});

        // Only the first response of the last run is checked, and its text is the failure message.
        BizResponse cancelled = delete.getDeleteCommand().getLastResponses()[0];
        assertFalse(cancelled.toString(), cancelled.hasRequestFailed());
        assertNull(ufv.getUfvUnit().getUnitDepartureOrderItem());
        // A cancelled preadvise takes the unit off its order item and leaves the visit retired.
        assertEquals(UnitVisitStateEnum.RETIRED, ufv.getUfvVisitState());
    }
}
