/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs;

/**
 * How the label of a list entry is made from the fields of its row.
 */
public class Style {

    /** The first field only. */
    public static final Style LABEL_ONLY = new Style("LABEL_ONLY");
    /** The first field, the second in brackets. */
    public static final Style LABEL1_PAREN_LABEL2 = new Style("LABEL1_PAREN_LABEL2");
    /** The default label of the value (an enum's key). */
    public static final Style STYLE_DEFAULT = new Style("STYLE_DEFAULT");

    private final String _name;

    private Style(String inName) {
        _name = inName;
    }

    /** The label for one row of field values. */
    public String makeLabel(Object[] inValues) {
        String first = inValues.length > 0 && inValues[0] != null ? inValues[0].toString() : "";
        if (this == LABEL1_PAREN_LABEL2 && inValues.length > 1) {
            return first + " (" + (inValues[1] == null ? "" : inValues[1]) + ")";
        }
        return first;
    }

    public String toString() {
        return _name;
    }
}
