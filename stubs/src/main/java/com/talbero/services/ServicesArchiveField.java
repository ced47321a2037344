/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ServicesArchiveField {

    private ServicesArchiveField() {
    }

    public static final MetafieldId AR_EVNT_APPLIED_DATE = MetafieldIdFactory.valueOf("arEvntAppliedDate");
    public static final MetafieldId AR_EVNT_APPLIED_TO_CLASS = MetafieldIdFactory.valueOf("arEvntAppliedToClass");
    public static final MetafieldId AR_EVNT_APPLIED_TO_NATURAL_KEY = MetafieldIdFactory.valueOf("arEvntAppliedToNaturalKey");
    public static final MetafieldId AR_EVNT_APPLIED_TO_PRIMARY_KEY = MetafieldIdFactory.valueOf("arEvntAppliedToPrimaryKey");
    public static final MetafieldId AR_EVNT_EVENT_TYPE = MetafieldIdFactory.valueOf("arEvntEventType");
    public static final MetafieldId AR_EVNT_GKEY = MetafieldIdFactory.valueOf("arEvntGkey");
    public static final MetafieldId AR_EVNT_RELATED_ENTITY_CLASS = MetafieldIdFactory.valueOf("arEvntRelatedEntityClass");
    public static final MetafieldId AR_EVNT_RELATED_ENTITY_GKEY = MetafieldIdFactory.valueOf("arEvntRelatedEntityGkey");
}
