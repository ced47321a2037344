/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

/**
 * A child panel that is told the form it sits in (its parent form).
 */
public interface IParentMetafieldFormAware {

    void setParentForm(IMetafieldForm inForm);

    IMetafieldForm getParentForm();
}
