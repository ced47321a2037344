/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.cargo.business.model;

public abstract class AbstractCargoTestCase extends com.talbero.inventory.business.units.AbstractInventoryTestCase {
}
