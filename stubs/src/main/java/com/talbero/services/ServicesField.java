/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public final class ServicesField {

    private ServicesField() {
    }

    public static final MetafieldId EVNTEFF_IS_UPDATABLE = MetafieldIdFactory.valueOf("evnteffIsUpdatable");
    public static final MetafieldId EVNTTYPE_APPLIES_TO = MetafieldIdFactory.valueOf("evnttypeAppliesTo");
    public static final MetafieldId EVNTTYPE_DESCRIPTION = MetafieldIdFactory.valueOf("evnttypeDescription");
    public static final MetafieldId EVNTTYPE_FUNCTIONAL_AREA = MetafieldIdFactory.valueOf("evnttypeFunctionalArea");
    public static final MetafieldId EVNTTYPE_GKEY = MetafieldIdFactory.valueOf("evnttypeGkey");
    public static final MetafieldId EVNTTYPE_ID = MetafieldIdFactory.valueOf("evnttypeId");
    public static final MetafieldId EVNTTYPE_IS_BILLABLE = MetafieldIdFactory.valueOf("evnttypeIsBillable");
    public static final MetafieldId EVNTTYPE_IS_BUILT_IN_EVENT = MetafieldIdFactory.valueOf("evnttypeIsBuiltInEvent");
    public static final MetafieldId EVNTTYPE_IS_FACILITY_SERVICE = MetafieldIdFactory.valueOf("evnttypeIsFacilityService");
    public static final MetafieldId EVNTTYPE_IS_NOTIFIABLE = MetafieldIdFactory.valueOf("evnttypeIsNotifiable");
    public static final MetafieldId EVNTTYPE_IS_ORDERABLE = MetafieldIdFactory.valueOf("evnttypeIsOrderable");
    public static final MetafieldId EVNTTYPE_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("evnttypeLifeCycleState");
    public static final MetafieldId EVNT_APPLIED_DATE = MetafieldIdFactory.valueOf("evntAppliedDate");
    public static final MetafieldId EVNT_APPLIED_TO_CLASS = MetafieldIdFactory.valueOf("evntAppliedToClass");
    public static final MetafieldId EVNT_APPLIED_TO_NATURAL_KEY = MetafieldIdFactory.valueOf("evntAppliedToNaturalKey");
    public static final MetafieldId EVNT_APPLIED_TO_PRIMARY_KEY = MetafieldIdFactory.valueOf("evntAppliedToPrimaryKey");
    public static final MetafieldId EVNT_EVENT_TYPE = MetafieldIdFactory.valueOf("evntEventType");
    public static final MetafieldId EVNT_FLEX_DOUBLE05 = MetafieldIdFactory.valueOf("evntFlexDouble05");
    public static final MetafieldId EVNT_FLEX_STRING05 = MetafieldIdFactory.valueOf("evntFlexString05");
    public static final MetafieldId EVNT_NOTE = MetafieldIdFactory.valueOf("evntNote");
    public static final MetafieldId EVNT_QUANTITY = MetafieldIdFactory.valueOf("evntQuantity");
    public static final MetafieldId EVNT_QUANTITY_UNIT = MetafieldIdFactory.valueOf("evntQuantityUnit");
    public static final MetafieldId EVNT_RELATED_ENTITY_CLASS = MetafieldIdFactory.valueOf("evntRelatedEntityClass");
    public static final MetafieldId EVNT_RELATED_ENTITY_GKEY = MetafieldIdFactory.valueOf("evntRelatedEntityGkey");
    public static final MetafieldId EVNT_RELATED_ENTITY_ID = MetafieldIdFactory.valueOf("evntRelatedEntityId");
    public static final MetafieldId EVNT_RESPONSIBLE_PARTY = MetafieldIdFactory.valueOf("evntResponsibleParty");
}
