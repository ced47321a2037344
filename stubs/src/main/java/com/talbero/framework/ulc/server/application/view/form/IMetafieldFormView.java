/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

import com.ulcjava.base.application.ULCComponent;
public interface IMetafieldFormView {

    IMetafieldForm getForm();

    ULCComponent getComponent();

    /** The button of the view for the action (null when it has none). */
    com.ulcjava.base.application.ULCButton getButton(com.talbero.framework.presentation.util.UserAction inAction);
}
