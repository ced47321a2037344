/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application.util;

public class Dimension {

    private final int _width;
    private final int _height;

    public Dimension(int inWidth, int inHeight) {
        _width = inWidth;
        _height = inHeight;
    }

    public int getHeight() {
        return _height;
    }
}
