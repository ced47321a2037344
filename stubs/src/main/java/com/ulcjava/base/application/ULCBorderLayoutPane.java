/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

public class ULCBorderLayoutPane extends com.ulcjava.base.application.ULCContainer {

    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String CENTER = "Center";

    public void add(ULCComponent inComponent, String inPosition) {
        addComponent(inPosition, inComponent);
    }

}
