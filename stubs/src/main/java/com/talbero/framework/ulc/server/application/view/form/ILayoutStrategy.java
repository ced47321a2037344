/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

import java.util.Map;
import com.ulcjava.base.application.ULCComponent;
public interface ILayoutStrategy {

    /**
     * Lays out the form's widgets (field id to widget, in form order) and gives the form's component.
     */
    ULCComponent layout(Map inOrderedFormWidgets);
}
