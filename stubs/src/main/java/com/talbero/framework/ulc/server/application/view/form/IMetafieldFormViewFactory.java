/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

public interface IMetafieldFormViewFactory {

    /** Makes a new view of the form. */
    IMetafieldFormView getFormView();
}
