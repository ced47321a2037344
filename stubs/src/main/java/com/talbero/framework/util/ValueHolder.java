/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * Field values of one entity, read outside a session.
 */
public interface ValueHolder {

    Object getFieldValue(MetafieldId inFieldId);

    Serializable getEntityPrimaryKey();

    /** The ids of the fields it holds. */
    com.talbero.framework.metafields.MetafieldIdList getFields();
}
