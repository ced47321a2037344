/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class CargoLotQuantified extends com.talbero.cargo.business.model.CargoLotIdentified {

    /**
     * The lot (with no id of its own) of the inbound item standing at the position; one (going out on the outbound
     * item, with no quantity yet) is made and kept when there is none.
     */
    public static CargoLot findOrCreateCargoLot(BlItem inBlItemInbound, BlItem inBlItemOutbound,
                                                com.talbero.argo.business.model.LocPosition inPosition) {
        for (CargoLot lot : inBlItemInbound.getCargoLotsForBlItem()) {
            if (lot.getLotId() == null && !Boolean.TRUE.equals(lot.getLotIsDefaultLot()) && lot.getLotPosition() != null
                    && java.util.Objects.equals(lot.getLotPosition().getPosLocType(), inPosition.getPosLocType())
                    && lot.getLotPosition().isSamePosition(inPosition)) {
                return lot;
            }
        }
        CargoLot lot = new CargoLot();
        lot.setLotBlitemInbound(inBlItemInbound);
        lot.setLotBlitemOutbound(inBlItemOutbound);
        lot.setLotPosition(inPosition);
        com.talbero.framework.persistence.HibernateApi.getInstance().save(lot);
        return lot;
    }

    /** The lot's quantity (0 when it has none). */
    public double getQuantity() {
        return getLotQuantity() == null ? 0 : getLotQuantity().doubleValue();
    }
}
