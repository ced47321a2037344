/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ServicesBizMetafield {

    private ServicesBizMetafield() {
    }

    public static final MetafieldId EVENT_TYPE_ID = MetafieldIdFactory.valueOf("eventTypeId");
    public static final MetafieldId EVNT_QUANTITY = MetafieldIdFactory.valueOf("evntQuantity");
    public static final MetafieldId EVNT_QUANTITY_UNIT = MetafieldIdFactory.valueOf("evntQuantityUnit");
    public static final MetafieldId MUTATED_FIELDS = MetafieldIdFactory.valueOf("mutatedFields");
}
