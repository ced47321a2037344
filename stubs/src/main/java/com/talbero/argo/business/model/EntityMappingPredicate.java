/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.model;

public class EntityMappingPredicate {

    public com.talbero.framework.util.FieldValue[] mapEntity(com.talbero.framework.util.ValueObject inValueObject) {
        return null;
    }

}
