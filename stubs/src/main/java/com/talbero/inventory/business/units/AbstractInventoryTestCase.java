/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public abstract class AbstractInventoryTestCase extends com.talbero.argo.test.BaseArgoTestCase {
}
