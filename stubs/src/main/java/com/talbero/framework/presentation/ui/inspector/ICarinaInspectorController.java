/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.inspector;

import java.util.Map;

/**
 * The controller of an inspector (the screen that shows one record with its tabs).
 */
public interface ICarinaInspectorController extends com.talbero.framework.util.attributes.IAttributeHolder {

    Map<String, Object> getAttributes();

    void setAttributes(Map<String, Object> inAttributes);

    IInspectorLayoutStrategy getLayoutStrategy();

    /** How an inspector lays out its record; it can show the current record again. */
    interface IInspectorLayoutStrategy {
        void refreshCurrentInspection();
    }
}
