/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.view;

import java.util.Map;

/**
 * Helps a table that sits in an inspector: reads the inspector's attributes.
 */
public class InspectionSharedUiTableManagerHelper {

    private final Map<String, Object> _attributes;

    public InspectionSharedUiTableManagerHelper(Map<String, Object> inAttributes) {
        _attributes = inAttributes;
    }

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }
}
