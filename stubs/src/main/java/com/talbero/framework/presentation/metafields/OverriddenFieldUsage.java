/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.metafields;

public class OverriddenFieldUsage extends com.talbero.framework.presentation.metafields.FieldUsage {

    /**
     * A copy of the field usage whose settings the caller then overrides; the original is not changed.
     */
    public OverriddenFieldUsage(FieldUsage inFieldUsage) {
        super(inFieldUsage.getMetafieldId());
        setDisplayMode(inFieldUsage.getDisplayMode());
    }
}
