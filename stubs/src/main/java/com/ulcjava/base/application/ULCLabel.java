/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

import com.ulcjava.base.application.util.ULCIcon;
public class ULCLabel extends com.ulcjava.base.application.ULCComponent {

    private String _text;
    private ULCIcon _icon;

    public ULCLabel() {
    }

    public ULCLabel(String inText) {
        _text = inText;
    }

    public ULCLabel(ULCIcon inIcon) {
        _icon = inIcon;
    }

    public String getText() {
        return _text;
    }

    public void setText(String inText) {
        _text = inText;
    }

    public ULCIcon getIcon() {
        return _icon;
    }
}
