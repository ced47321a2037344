/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

public abstract class AbstractSnxInventoryEntityImporter extends com.talbero.argo.business.snx.AbstractSnxEntityImporter {
}
