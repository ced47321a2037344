/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

public interface IMetafieldDictionary {

    /** The description of a field, or null when the dictionary knows no such field. */
    public Metafield findMetafield(MetafieldId inFieldId);
}
