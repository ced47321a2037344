/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

public abstract class AbstractLovFormWidget implements com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget, com.talbero.framework.presentation.ui.ICarinaLovWidget {
}
