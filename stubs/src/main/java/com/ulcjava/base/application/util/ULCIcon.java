/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application.util;

public class ULCIcon {

    private final String _name;

    public ULCIcon(String inName) {
        _name = inName;
    }

    public String getName() {
        return _name;
    }
}
