/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class CargoLotIdentified extends com.talbero.cargo.business.model.CargoLotHbr {

    /** The lot of the BL item with the id, or null. */
    public static CargoLot findCargoLot(BlItem inBlItem, String inLotId) {
        com.talbero.framework.portal.query.DomainQuery dq = com.talbero.framework.portal.QueryUtils.createDomainQuery("CargoLot")
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.cargo.CargoLotFields.LOT_ID, inLotId))
                .addDqPredicate(com.talbero.framework.portal.query.PredicateFactory.eq(com.talbero.cargo.CargoLotFields.LOT_BLITEM_INBOUND,
                        inBlItem == null ? null : inBlItem.getPrimaryKey()));
        java.util.List found = com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return found.isEmpty() ? null : (CargoLot) found.get(0);
    }
}
