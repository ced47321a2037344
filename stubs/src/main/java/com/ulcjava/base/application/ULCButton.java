/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

import java.util.List;
import java.util.ArrayList;
import com.ulcjava.base.application.event.IActionListener;
import com.ulcjava.base.application.event.ActionEvent;
public class ULCButton extends com.ulcjava.base.application.ULCComponent {

    private final List<IActionListener> _actionListeners = new ArrayList<IActionListener>();
    private String _text;

    public ULCButton() {
    }

    public ULCButton(String inText) {
        _text = inText;
    }

    public String getText() {
        return _text;
    }

    public void addActionListener(IActionListener inListener) {
        _actionListeners.add(inListener);
    }

    /**
     * A click: an enabled button tells its listeners.
     */
    public void doClick() {
        if (!isEnabled()) {
            return;
        }
        ActionEvent event = new ActionEvent(this);
        for (IActionListener listener : new ArrayList<IActionListener>(_actionListeners)) {
            listener.actionPerformed(event);
        }
    }
}
