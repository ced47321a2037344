/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

/** Links between units and cargo (bills of lading). */
public class InventoryCargoManager {

    /** The unit's goods are no longer under the bill of lading: its link is removed, and the goods' BL number cleared. */
    public void removeUnitBillOfLading(com.talbero.inventory.business.units.Unit inUnit, com.talbero.cargo.business.model.BillOfLading inBl)
            throws com.talbero.framework.util.BizViolation {
        com.talbero.cargo.business.model.BlGoodsBl link = com.talbero.cargo.business.model.BlGoodsBl.findBlGoodsBl(inUnit, inBl);
        if (link != null) {
            inBl.getBlBlGoodsBls().remove(link);
            com.talbero.framework.persistence.HibernateApi.getInstance().delete(link);
        }
        if (inUnit.getUnitGoods() != null && inBl.getBlNbr() != null && inBl.getBlNbr().equals(inUnit.getUnitGoods().getGdsBlNbr())) {
            inUnit.getUnitGoods().setGdsBlNbr(null);
        }
    }
}
