/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class InventoryArchiveField {

    private InventoryArchiveField() {
    }

    public static final MetafieldId AR_EQBOI_ORDER = MetafieldIdFactory.valueOf("arEqboiOrder");
    public static final MetafieldId AR_EQBOI_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arEqboiOriginalGkey");
    public static final MetafieldId AR_EQBO_ARCHIVE_DATE = MetafieldIdFactory.valueOf("arEqboArchiveDate");
    public static final MetafieldId AR_EQBO_CREATED = MetafieldIdFactory.valueOf("arEqboCreated");
    public static final MetafieldId AR_EQBO_GKEY = MetafieldIdFactory.valueOf("arEqboGkey");
    public static final MetafieldId AR_EQBO_NBR = MetafieldIdFactory.valueOf("arEqboNbr");
    public static final MetafieldId AR_EQBO_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arEqboOriginalGkey");
    public static final MetafieldId AR_HZRDI_HAZARDS = MetafieldIdFactory.valueOf("arHzrdiHazards");
    public static final MetafieldId AR_HZRD_GKEY = MetafieldIdFactory.valueOf("arHzrdGkey");
    public static final MetafieldId AR_HZRD_OWNER_ENTITY_GKEY = MetafieldIdFactory.valueOf("arHzrdOwnerEntityGkey");
    public static final MetafieldId AR_HZRD_OWNER_ENTITY_NAME = MetafieldIdFactory.valueOf("arHzrdOwnerEntityName");
    public static final MetafieldId AR_UFV_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arUfvOriginalGkey");
    public static final MetafieldId AR_UNIT_ID = MetafieldIdFactory.valueOf("arUnitId");
    public static final MetafieldId AR_UNIT_ORIGINAL_GKEY = MetafieldIdFactory.valueOf("arUnitOriginalGkey");
}
