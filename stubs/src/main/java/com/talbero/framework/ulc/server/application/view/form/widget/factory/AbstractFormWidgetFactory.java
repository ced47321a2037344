/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget.factory;

public abstract class AbstractFormWidgetFactory {
}
