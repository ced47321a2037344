/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.ArrayList;
import java.util.List;

/**
 * What a form shows around its fields: its tabs and its status bar.
 */
public class FormUiProcessor {

    private final List<String> _removedTabs = new ArrayList<String>();
    private PropertyKey _statusBarMessage;

    public void removeTab(String inTabName) {
        _removedTabs.add(inTabName);
    }

    public void setStatusBarMessage(PropertyKey inMessage) {
        _statusBarMessage = inMessage;
    }

    public PropertyKey getStatusBarMessage() {
        return _statusBarMessage;
    }
}
