/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

/**
 * A popup menu: its entries are its components.
 */
public class ULCPopupMenu extends com.ulcjava.base.application.ULCContainer {

    public int getComponentCount() {
        return getComponents().length;
    }
}
