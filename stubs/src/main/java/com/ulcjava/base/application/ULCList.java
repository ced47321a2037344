/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entries with one selected (index -1: none).
 */
public class ULCList extends com.ulcjava.base.application.ULCComponent {

    private final List<Object> _entries = new ArrayList<Object>();
    private int _selectedIndex = -1;
    private final IListModel _model = new IListModel() {
        public int getSize() {
            return _entries.size();
        }

        public Object getElementAt(int inIndex) {
            return _entries.get(inIndex);
        }
    };

    public IListModel getModel() {
        return _model;
    }

    public void addEntry(Object inEntry) {
        _entries.add(inEntry);
    }

    public int getSelectedIndex() {
        return _selectedIndex;
    }

    public void setSelectedIndex(int inIndex) {
        _selectedIndex = inIndex;
    }

    public Object getSelectedValue() {
        return _selectedIndex < 0 || _selectedIndex >= _entries.size() ? null : _entries.get(_selectedIndex);
    }
}
