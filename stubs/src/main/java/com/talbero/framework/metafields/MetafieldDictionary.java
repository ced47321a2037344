/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's dictionary of fields: every field id that a module names is a field, described as it was
 * registered (with its measure) or else plainly by its id.
 */
public class MetafieldDictionary implements IMetafieldDictionary {

    private static final MetafieldDictionary INSTANCE = new MetafieldDictionary();

    private final Map<MetafieldId, Metafield> _metafields = new ConcurrentHashMap<MetafieldId, Metafield>();

    public static MetafieldDictionary getInstance() {
        return INSTANCE;
    }

    public void register(Metafield inMetafield) {
        _metafields.put(inMetafield.getFieldId(), inMetafield);
    }

    public Metafield findMetafield(MetafieldId inFieldId) {
        if (inFieldId == null) {
            return null;
        }
        Metafield metafield = _metafields.get(inFieldId);
        return metafield != null ? metafield : new Metafield(inFieldId);
    }
}
