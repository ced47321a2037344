/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
public interface ICarinaWidget {

    Object getValue();

    void addFormValueListener(AbstractCarinaFormValueListener inListener);

    MetafieldId getMetafieldId();

    FieldUsage getFieldUsage();

    /** The value as the user sees it (typed text, or the label of the chosen entry). */
    String getUiValue();

    void setValue(Object inValue);

    /** Sets the value; with inFireEvent false the form value listeners are not told. */
    void setValue(Object inValue, boolean inFireEvent);

    void setEnabled(boolean inEnabled);

    void setVisible(boolean inVisible);

    void setRequired(boolean inRequired);

    void requestFocus();

    void addEventListener(AbstractCarinaEventListener inListener);
}
