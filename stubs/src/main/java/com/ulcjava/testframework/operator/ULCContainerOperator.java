/* Stand-in for the ULC toolkit: only what the orders module uses. */

package com.ulcjava.testframework.operator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A window of the screen under test: it holds its widgets by name (a widget looked up by a name it does not
 * hold yet is added, empty, and kept) and its tables in order. Nothing is drawn.
 */
public abstract class ULCContainerOperator {

    private final Map<String, Object> _widgets = new LinkedHashMap<String, Object>();
    private final List<ULCTableOperator> _tables = new ArrayList<ULCTableOperator>();
    private boolean _closed;

    /** The widget of the name and class held by this window. */
    public <T> T findWidget(String inName, Class<T> inClass) {
        Object widget = _widgets.get(inName);
        if (!inClass.isInstance(widget)) {
            try {
                widget = inClass.getConstructor(String.class).newInstance(inName);
            } catch (Exception e) {
                throw new IllegalStateException("cannot make " + inClass.getSimpleName() + " " + inName, e);
            }
            _widgets.put(inName, widget);
        }
        return inClass.cast(widget);
    }

    /** The table at the index (tables are added in order when asked for). */
    public ULCTableOperator findTable(int inIndex) {
        while (_tables.size() <= inIndex) {
            _tables.add(new ULCTableOperator("table" + _tables.size()));
        }
        return _tables.get(inIndex);
    }

    public void close() {
        _closed = true;
    }

    public boolean isClosed() {
        return _closed;
    }
}
