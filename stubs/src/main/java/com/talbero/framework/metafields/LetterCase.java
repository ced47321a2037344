/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

public class LetterCase {

    public static final LetterCase MIXED = new LetterCase("MIXED");

    private final String _name;

    private LetterCase(String inName) {
        _name = inName;
    }

    public String toString() {
        return _name;
    }
}
