/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.testframework.operator;

/**
 * A text field of the screen under test: it holds the text typed in.
 */
public class ULCTextFieldOperator {

    private final String _name;
    private String _text = "";

    public ULCTextFieldOperator(String inName) {
        _name = inName;
    }

    public String getName() {
        return _name;
    }

    public String getText() {
        return _text;
    }

    public void setText(String inText) {
        _text = inText == null ? "" : inText;
    }
}
