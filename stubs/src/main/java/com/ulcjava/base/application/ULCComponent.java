/* Stand-in for the ULC UI toolkit: only what the orders module uses. */

package com.ulcjava.base.application;

import com.ulcjava.base.application.util.Dimension;
public class ULCComponent {

    private String _name;
    private boolean _visible = true;
    private boolean _enabled = true;
    private Dimension _preferredSize;
    private ULCContainer _parent;
    private String _borderTitle;
    private com.ulcjava.base.application.util.Color _foreground;
    private static final ThreadLocal<ULCComponent> FOCUS_OWNER = new ThreadLocal<ULCComponent>();

    public String getName() {
        return _name;
    }

    public void setName(String inName) {
        _name = inName;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean inVisible) {
        _visible = inVisible;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean inEnabled) {
        _enabled = inEnabled;
    }

    public void setPreferredSize(Dimension inPreferredSize) {
        _preferredSize = inPreferredSize;
    }

    /** The colour of the component's text. */
    public void setForeground(com.ulcjava.base.application.util.Color inColor) {
        _foreground = inColor;
    }

    /** Puts the keyboard focus on the component (its window keeps which one has it). */
    public void requestFocus() {
        // Kept per thread, not per window; unlike ULC, no request reaches a client.
        FOCUS_OWNER.set(this);
    }

    public void setBorderTitle(String inTitle) {
        _borderTitle = inTitle;
    }

    public ULCContainer getParent() {
        return _parent;
    }

    void setParent(ULCContainer inParent) {
        _parent = inParent;
    }
}
