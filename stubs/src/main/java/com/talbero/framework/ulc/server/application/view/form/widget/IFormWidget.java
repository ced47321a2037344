/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form.widget;

import com.ulcjava.base.application.ULCComponent;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.metafields.MetafieldId;
public interface IFormWidget extends com.talbero.framework.presentation.ui.ICarinaWidget {

    MetafieldId getMetafieldId();

    Object getValue();

    void setValue(Object inValue);

    /**
     * @param inFireEvent whether the value listeners are told
     */
    void setValue(Object inValue, boolean inFireEvent);

    String getUiValue();

    void addFormValueListener(AbstractCarinaFormValueListener inListener);

    void setEnabled(boolean inEnabled);

    void setRequired(Boolean inRequired);

    ULCComponent getLabel();

    ULCComponent getComponent();

    void accept(AbstractFormWidgetVisitor inVisitor);
}
