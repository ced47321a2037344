/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.message;

/**
 * The sets of buttons a dialog offers.
 */
public class ButtonTypes {

    public static final ButtonTypes OK = new ButtonTypes(new ButtonType[]{ButtonType.OK});
    public static final ButtonTypes YES_NO = new ButtonTypes(new ButtonType[]{ButtonType.YES, ButtonType.NO});

    private final ButtonType[] _buttons;

    private ButtonTypes(ButtonType[] inButtons) {
        _buttons = inButtons;
    }

    public ButtonType[] getButtons() {
        return _buttons.clone();
    }
}
