/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory;

import com.talbero.framework.configuration.BooleanConfig;

public final class InventoryConfig {

    private InventoryConfig() {
    }

    public static final BooleanConfig ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT = new BooleanConfig("InventoryConfig", "InventoryConfig", "ALLOW_OFF_HIRE_ON_HIRE_FOR_EXPORT", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BARGE_POPULATE_GROSS_WEIGHT_FROM_BKG_ITEM = new BooleanConfig("InventoryConfig", "InventoryConfig", "BARGE_POPULATE_GROSS_WEIGHT_FROM_BKG_ITEM", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BARGE_POPULATE_ISO_FROM_BKG_ITEM = new BooleanConfig("InventoryConfig", "InventoryConfig", "BARGE_POPULATE_ISO_FROM_BKG_ITEM", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BILLING_CREATE_LINE_STORAGE = new BooleanConfig("InventoryConfig", "InventoryConfig", "BILLING_CREATE_LINE_STORAGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BILLING_CREATE_STORAGE = new BooleanConfig("InventoryConfig", "InventoryConfig", "BILLING_CREATE_STORAGE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig BILLING_UPDATE_EXTRACT_ON_ENTITY_UPDATE = new BooleanConfig("InventoryConfig", "InventoryConfig", "BILLING_UPDATE_EXTRACT_ON_ENTITY_UPDATE", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig SUPPORTS_DOMESTIC_CATEGORY = new BooleanConfig("InventoryConfig", "InventoryConfig", "SUPPORTS_DOMESTIC_CATEGORY", "", false, 5, 1, null, "", null, null, null);
    public static final BooleanConfig UNIT_CATEGORY_SYSTEM_DERIVED = new BooleanConfig("InventoryConfig", "InventoryConfig", "UNIT_CATEGORY_SYSTEM_DERIVED", "", false, 5, 1, null, "", null, null, null);
}
