/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.metafields;

/**
 * An entry a list of values shows besides its values: none, or an empty (blank) one.
 */
public class LovExtraEntry {

    public static final LovExtraEntry EXTRA_ENTRY_NONE = new LovExtraEntry("NONE");
    public static final LovExtraEntry EXTRA_ENTRY_BLANK = new LovExtraEntry("BLANK");

    private final String _name;

    private LovExtraEntry(String inName) {
        _name = inName;
    }

    public String toString() {
        return _name;
    }
}
