/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public class InventoryCargoUtils {

    /** The new value of the field when the changes hold it, else null. */
    public static Object getOptionalField(com.talbero.framework.metafields.MetafieldId inFieldId, com.talbero.framework.portal.FieldChanges inChanges) {
        return inChanges == null || !inChanges.hasFieldChange(inFieldId) ? null : inChanges.getFieldChange(inFieldId).getNewValue();
    }
}
