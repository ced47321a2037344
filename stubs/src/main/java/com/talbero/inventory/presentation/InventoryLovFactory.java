/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.presentation;

import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;

/**
 * The inventory list keys that the module uses.
 */
public class InventoryLovFactory {

    public static final LovKey STOWPLAN_FREIGHT_KIND = LovKeyFactory.valueOf("inventoryLov.stowplanFreightKind");
}
