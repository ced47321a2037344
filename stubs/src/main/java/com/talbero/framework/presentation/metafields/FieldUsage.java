/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.metafields;

import java.util.Map;
import com.talbero.framework.presentation.util.DisplayMode;
import java.util.HashMap;
import com.talbero.framework.metafields.MetafieldId;
public class FieldUsage {

    private final MetafieldId _metafieldId;
    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    private DisplayMode _displayMode;

    public FieldUsage(MetafieldId inMetafieldId) {
        _metafieldId = inMetafieldId;
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public DisplayMode getDisplayMode() {
        return _displayMode;
    }

    public void setDisplayMode(DisplayMode inDisplayMode) {
        _displayMode = inDisplayMode;
    }
}
