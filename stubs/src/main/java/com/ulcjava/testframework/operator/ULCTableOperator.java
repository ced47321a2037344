/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.testframework.operator;

/**
 * A table of the screen under test: it holds its selected rows.
 */
public class ULCTableOperator {

    private final String _name;
    private int[] _selectedRows = new int[0];

    public ULCTableOperator(String inName) {
        _name = inName;
    }

    public String getName() {
        return _name;
    }

    public int[] getSelectedRows() {
        return _selectedRows.clone();
    }

    /** The first selected row, or -1. */
    public int getSelectedRow() {
        return _selectedRows.length == 0 ? -1 : _selectedRows[0];
    }

    public void selectRows(int... inRows) {
        _selectedRows = inRows.clone();
    }
}
