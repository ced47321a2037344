package com.talbero.orders.business;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.launch.ModuleLauncher;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.inventory.business.api.UnitField;
import com.talbero.orders.OrdersBizMetafield;
import com.talbero.orders.OrdersField;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.OrdersTestData;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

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
            final LineOperator[] line = new LineOperator[1];
            final Booking[] booking = new Booking[1];
            OrdersTestData.workAtFacility("EFFCY");
            new PersistenceTemplate(ContextHelper.getThreadUserContext()).throwIfError().invokeRunnable(new Runnable() {
                public void run() {
                    line[0] = LineOperator.findOrCreateLineOperator("EFL");
                    booking[0] = Booking.create("EFBKG1", line[0], null, FreightKindEnum.FCL, null, null, null);
                }
            });
            BizRequest request = new BizRequest(UserContextUtils.getSystemUserContext());
            request.setParameter(OrdersBizMetafield.EQOI_EQO_NBR.toString(), "EFBKG1");
            request.setParameter(UnitField.UNIT_LINE_OPERATOR.toString(), line[0].getBzuGkey());

            BizResponse response = CrudDelegate.executeBizRequest(request, "ordGetEquipmentOrderByNbrAndLine");

            assertFalse(response.toString(), response.hasRequestFailed());
            assertEquals(1, response.getQueryResult().getTotalResultCount());
            assertEquals(booking[0].getEqboGkey(), response.getQueryResult().getPrimaryKey(0));
            assertEquals(line[0].getBzuGkey(), response.getQueryResult().getValue(0, OrdersField.EQO_LINE));
        } finally {
            context.close();
        }
    }
}
