/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.util;

public class DisplayMode {

    public static final DisplayMode VIEW_ONLY = new DisplayMode("VIEW_ONLY");

    private final String _name;

    private DisplayMode(String inName) {
        _name = inName;
    }

    public String toString() {
        return _name;
    }

    public static final DisplayMode EDITABLE = new DisplayMode("EDITABLE");
}
