/*
 * Test base for service order tests. It builds a fumigation request for a unit and can delete a
 * service order together with all its children. createItemServiceTypeUnit links order, item,
 * service type and unit in that order. purgeSrvoByNbr walks the same chain from the top and
 * deletes it from the bottom: unit links first, then service types, then items, and the order
 * last.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.ServiceOrderStatusEnum;
import com.talbero.argo.business.atoms.ServiceOrderUnitStatusEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.business.api.ServiceOrderManager;
import com.talbero.orders.business.eqorders.AbstractOrdersTestCase;
import com.talbero.services.business.rules.EventType;

import java.util.Set;

public class AbstractServiceOrdersTestCase extends AbstractOrdersTestCase {

    public AbstractServiceOrdersTestCase(String inName) {
        super(inName);
    }


    /**
     * Returns a new link between the unit and a FUMIGATE service type, which is reused if it
     * exists or created if not, under the order item for the unit's equipment type.
     */
    protected ItemServiceTypeUnit createItemServiceTypeUnit(ServiceOrder inSrvo, Unit inUnit, Long inSrvoiQty) {


        // The item is keyed by the equipment type of the unit's primary equipment and is created
        // with quantity 0. The requested quantity is set on the service type instead.
        ServiceOrderItem srvoi = ServiceOrderItem.findOrCreateServiceOrderItem(inSrvo, inUnit.getUnitPrimaryUe().getUeEquipment().getEqEquipType(), 0L);

        EventType evnttyp = EventType.findOrCreateEventType("FUMIGATE", "FUMIGATE", LogicalEntityEnum.UNIT, null);
        ItemServiceType ist = ItemServiceType.findOrCreateItemServiceType(srvoi, evnttyp, inSrvoiQty);
        return ItemServiceTypeUnit.createItemServiceTypeUnit(inUnit, ist);

    }

    /**
     * Does nothing when no order has the given number.
     */
    protected void purgeSrvoByNbr(String inSrvoNbr) {

        ServiceOrder srvo = ServiceOrder.findServiceOrderByNbr(inSrvoNbr);
        if (srvo != null) {
            Set srvois = srvo.getSrvoItems();
            for (Object srvoiSet : srvois) {
                ServiceOrderItem srvoi = (ServiceOrderItem) srvoiSet;
                // Null items are skipped, so their children are not visited.
                if (srvoi != null) {
                    Set srvtyps = srvoi.getItemServiceTypes();
                    for (Object srvtypset : srvtyps) {
                        ItemServiceType srvtyp = (ItemServiceType) srvtypset;
                        Set istus = srvtyp.getItemServiceTypeUnits();
                        for (Object istuSet : istus) {
                            ItemServiceTypeUnit istu = (ItemServiceTypeUnit) istuSet;
                            // Each unit link is reset to NEW before it is deleted. Each parent
                            // then has its child collection set to null before it is deleted
                            // itself.
                            istu.setItmsrvtypunitStatus(ServiceOrderUnitStatusEnum.NEW);
                            _hibernateApi.delete(istu);
                        }
                        srvtyp.setItemServiceTypeUnits(null);
                        _hibernateApi.delete(srvtyp);
                    }
                    srvoi.setItemServiceTypes(null);
                    _hibernateApi.delete(srvoi);
                }
            }

            srvo.setSrvoItems(null);
            // The order is also reset to NEW and its item set is set to null before it is deleted.
            srvo.setSrvoStatus(ServiceOrderStatusEnum.NEW);
            _hibernateApi.delete(srvo);
        }
    }


    /**
     * Fetches the bean registered as serviceOrderManager. The cast fails if that bean is of
     * another type.
     */
    protected ServiceOrderManager getServiceOrderManager()
            {
        return (ServiceOrderManager) Roastery.getBean("serviceOrderManager");
            }

}
