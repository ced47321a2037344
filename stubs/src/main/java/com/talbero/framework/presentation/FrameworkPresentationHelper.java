/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * A form's access to the stored entities.
 */
public class FrameworkPresentationHelper {

    public Object getEntityFieldValue(String inEntityName, Serializable inGkey, MetafieldId inFieldId) {
        return FrameworkPresentationUtils.getEntityFieldValue(inEntityName, inGkey, inFieldId);
    }
}
