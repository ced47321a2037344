/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the one MetafieldId of each field id.
 */
public class MetafieldIdFactory {

    private static final Map<String, MetafieldId> IDS = new ConcurrentHashMap<String, MetafieldId>();

    private MetafieldIdFactory() {
    }

    /** The field of the id; none (null) for no id, as for a form attribute naming no field. */
    public static MetafieldId valueOf(String inFieldId) {
        if (inFieldId == null) {
            return null;
        }
        MetafieldId id = IDS.get(inFieldId);
        if (id == null) {
            id = new MetafieldId(inFieldId);
            IDS.put(inFieldId, id);
        }
        return id;
    }

    /**
     * The field reached by following inRelation and then inField: its id is the two ids joined by a dot.
     */
    public static MetafieldId getCompoundMetafieldId(MetafieldId inRelation, MetafieldId inField) {
        return valueOf(inRelation.getFieldId() + "." + inField.getFieldId());
    }
}
