/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.ULCPopupMenu;

/**
 * A button that opens a menu of entries.
 */
public class ULCDropDownButton extends com.ulcjava.base.application.ULCButton {

    private final ULCPopupMenu _dropDownMenu = new ULCPopupMenu();

    public ULCDropDownButton(String inText) {
        super(inText);
    }

    public ULCPopupMenu getDropDownMenu() {
        return _dropDownMenu;
    }
}
