/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.message;

/**
 * One button of a message or question dialog.
 */
public class ButtonType extends com.talbero.framework.util.AtomizedEnum {

    public static final ButtonType OK = new ButtonType("OK");
    public static final ButtonType YES = new ButtonType("YES");
    public static final ButtonType NO = new ButtonType("NO");

    private ButtonType(String inKey) {
        super(inKey);
    }
}
