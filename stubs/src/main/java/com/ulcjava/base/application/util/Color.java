/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application.util;

/**
 * A colour by its red, green and blue parts.
 */
public class Color {

    private final int _red;
    private final int _green;
    private final int _blue;

    public Color(int inRed, int inGreen, int inBlue) {
        _red = inRed;
        _green = inGreen;
        _blue = inBlue;
    }

    public int getRed() {
        return _red;
    }

    public boolean equals(Object inOther) {
        return inOther instanceof Color && ((Color) inOther)._red == _red && ((Color) inOther)._green == _green && ((Color) inOther)._blue == _blue;
    }

    public int hashCode() {
        return (_red << 16) | (_green << 8) | _blue;
    }
}
