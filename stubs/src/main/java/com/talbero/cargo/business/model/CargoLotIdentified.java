/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class CargoLotIdentified extends com.talbero.cargo.business.model.CargoLotHbr {

    /**
     * The lot of the id that came in on the inbound item; one (going out on the outbound item, with no quantity yet)
     * is made and kept when there is none.
     */
    public static CargoLot findOrCreateCargoLot(BlItem inBlItemInbound, BlItem inBlItemOutbound, String inLotId) {
        CargoLot lot = findCargoLot(inBlItemInbound, inLotId);
        if (lot == null) {
            lot = new CargoLot();
            lot.setLotId(inLotId);
            lot.setLotBlitemInbound(inBlItemInbound);
            lot.setLotBlitemOutbound(inBlItemOutbound);
            com.talbero.framework.persistence.HibernateApi.getInstance().save(lot);
        }
        return lot;
    }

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
