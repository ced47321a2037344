/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

public class ULCBoxPane extends com.ulcjava.base.application.ULCContainer {

    public static final int BOX_LEFT_TOP = 0;
    public static final int BOX_CENTER_TOP = 1;
    public static final int BOX_EXPAND_TOP = 2;
    public static final int BOX_RIGHT_CENTER = 3;
    public static final int BOX_EXPAND_CENTER = 4;
    public static final int BOX_EXPAND_EXPAND = 5;

    private final int _columns;
    private final int _rows;

    public ULCBoxPane() {
        this(0, 0);
    }

    public ULCBoxPane(int inColumns, int inRows) {
        _columns = inColumns;
        _rows = inRows;
    }

    public void add(int inAlignment, ULCComponent inComponent) {
        addComponent(Integer.valueOf(inAlignment), inComponent);
    }

    /** Adds a component spanning the number of columns, under the alignment. */
    public void add(int inHorizontalSpan, int inAlignment, ULCComponent inComponent) {
        addComponent(inHorizontalSpan + ":" + inAlignment, inComponent);
    }
}
