/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public class CargoLot extends com.talbero.cargo.business.model.CargoLotHbr {
}
