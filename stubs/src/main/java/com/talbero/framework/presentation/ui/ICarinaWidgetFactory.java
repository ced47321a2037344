/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.metafields.FieldUsage;
public interface ICarinaWidgetFactory {

    /**
     * A widget for the field, or null to leave the field to the default widget.
     */
    ICarinaWidget createCarinaWidget(FieldUsage inFieldUsage);
}
