/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.testframework.operator;

/**
 * A combo box of the screen under test: it holds the item chosen.
 */
public class ULCComboBoxOperator {

    private final String _name;
    private Object _selectedItem;

    public ULCComboBoxOperator(String inName) {
        _name = inName;
    }

    public String getName() {
        return _name;
    }

    public Object getSelectedItem() {
        return _selectedItem;
    }

    public void setSelectedItem(Object inItem) {
        _selectedItem = inItem;
    }
}
