/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class CargoLotQuantified extends com.talbero.cargo.business.model.CargoLotIdentified {

    /** The lot's quantity (0 when it has none). */
    public double getQuantity() {
        return getLotQuantity() == null ? 0 : getLotQuantity().doubleValue();
    }
}
