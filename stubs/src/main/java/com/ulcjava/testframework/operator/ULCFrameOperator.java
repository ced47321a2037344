/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.testframework.operator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The main frame of the application under test: the panel shown and the dialogs opened from it.
 */
public class ULCFrameOperator extends ULCContainerOperator {

    private final String _title;
    private Object _panelId;
    private Object _panel;
    private final Map<String, ULCDialogOperator> _dialogs = new LinkedHashMap<String, ULCDialogOperator>();

    public ULCFrameOperator(String inTitle) {
        _title = inTitle;
    }

    public String getTitle() {
        return _title;
    }

    /** Shows the panel (the screen opened on the navigation node of the id) in the frame. */
    public void showPanel(Object inPanelId, Object inPanel) {
        _panelId = inPanelId;
        _panel = inPanel;
    }

    public Object getPanelId() {
        return _panelId;
    }

    /** The screen shown (null before a panel is shown). */
    public Object getPanel() {
        return _panel;
    }

    /** The open dialog whose title matches the pattern; the last opened one when several match. */
    public ULCDialogOperator findDialog(String inTitlePattern) {
        ULCDialogOperator found = null;
        Pattern pattern = Pattern.compile(inTitlePattern);
        for (ULCDialogOperator dialog : _dialogs.values()) {
            if (!dialog.isClosed() && pattern.matcher(dialog.getTitle()).matches()) {
                found = dialog;
            }
        }
        return found;
    }
}
