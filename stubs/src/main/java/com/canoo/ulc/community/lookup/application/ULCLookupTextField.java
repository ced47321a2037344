/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.canoo.ulc.community.lookup.application;

/**
 * A text field that looks its text up in a list: it keeps the text shown and the value chosen apart.
 */
public class ULCLookupTextField extends com.ulcjava.base.application.ULCComponent {

    private String _text;
    private Object _value;

    public String getText() {
        return _text;
    }

    public void setText(String inText) {
        _text = inText;
    }

    public Object getValue() {
        return _value;
    }

    public void setValue(Object inValue) {
        _value = inValue;
    }
}
