/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

public class ULCHtmlPane extends com.ulcjava.base.application.ULCComponent {

    private boolean _opaque = true;
    private String _text;

    public void setOpaque(boolean inOpaque) {
        _opaque = inOpaque;
    }

    public String getText() {
        return _text;
    }

    /** The html text shown. */
    public void setText(String inText) {
        _text = inText;
    }
}
