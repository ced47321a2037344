/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * How a table action is shown: its name and the text of its menu entry or button.
 */
public class TableActionDescription {

    private String _name;
    private PropertyKey _text;

    public String getName() {
        return _name;
    }

    public void setName(String inName) {
        _name = inName;
    }

    public PropertyKey getText() {
        return _text;
    }

    public void setText(PropertyKey inText) {
        _text = inText;
    }
}
