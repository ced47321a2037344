/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.util.ULCIcon;

/**
 * A screen command shown with a text (and icon, tool tip), run on one or, if allowed, several rows.
 */
public abstract class AbstractUiEntityCommand extends AbstractEntityCommand implements IUiEntityCommand {

    private final PropertyKey _text;
    private final ULCIcon _icon;
    private final PropertyKey _toolTip;
    private final boolean _multipleRows;

    protected AbstractUiEntityCommand(PropertyKey inText, ULCIcon inIcon, PropertyKey inToolTip, boolean inMultipleRows) {
        _text = inText;
        _icon = inIcon;
        _toolTip = inToolTip;
        _multipleRows = inMultipleRows;
    }

    public PropertyKey getText() {
        return _text;
    }

    public int getPrimaryKeySupport() {
        return _multipleRows ? PK_SUPPORT_ONE | PK_SUPPORT_MANY : PK_SUPPORT_ONE;
    }
}
