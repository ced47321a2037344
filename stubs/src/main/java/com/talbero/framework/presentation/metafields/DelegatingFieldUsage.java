/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.metafields;

/**
 * A field usage that answers as the one it wraps unless a subclass says otherwise.
 */
public class DelegatingFieldUsage extends com.talbero.framework.presentation.metafields.FieldUsage {

    private final FieldUsage _delegate;

    public DelegatingFieldUsage(FieldUsage inDelegate) {
        super(inDelegate.getMetafieldId());
        _delegate = inDelegate;
        setDisplayMode(inDelegate.getDisplayMode());
    }

    public Object getAttribute(String inName) {
        Object value = super.getAttribute(inName);
        return value != null ? value : _delegate.getAttribute(inName);
    }
}
