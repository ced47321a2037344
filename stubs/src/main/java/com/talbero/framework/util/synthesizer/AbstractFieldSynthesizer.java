/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.util.synthesizer;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.ValueSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Computes fields that are not stored. A module's synthesizer bean names the fields it computes
 * (synthesizedFields); an entity asked for one of them hands the question to it.
 */
public abstract class AbstractFieldSynthesizer {

    private static final Map<MetafieldId, AbstractFieldSynthesizer> SYNTHESIZERS = new ConcurrentHashMap<MetafieldId, AbstractFieldSynthesizer>();

    public abstract Object synthesizeFieldValue(MetafieldId inMetafieldId, MetafieldIdList inDependentFields, ValueSource inValues);

    public void setSynthesizedFields(List<String> inFieldIds) {
        for (String fieldId : inFieldIds) {
            SYNTHESIZERS.put(MetafieldIdFactory.valueOf(fieldId), this);
        }
    }

    /** The synthesizer that computes the field, or null for a stored field. */
    public static AbstractFieldSynthesizer findSynthesizer(MetafieldId inFieldId) {
        return SYNTHESIZERS.get(inFieldId);
    }
}
