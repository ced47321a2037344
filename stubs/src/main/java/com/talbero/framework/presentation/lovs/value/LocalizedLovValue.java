/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.lovs.value;

/**
 * A list entry with a fixed value and label.
 */
public class LocalizedLovValue extends com.talbero.framework.presentation.lovs.LovValue {

    public LocalizedLovValue(String inValue, String inLabel) {
        super(inValue, inLabel);
    }
}
