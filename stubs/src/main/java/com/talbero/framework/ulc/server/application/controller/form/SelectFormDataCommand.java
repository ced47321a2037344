/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.controller.form;

import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.ulcjava.base.application.ULCRootPane;

/**
 * The OK button of a select form: the values chosen are sent through its submitter like a create.
 */
public class SelectFormDataCommand extends CreateFormDataCommand {

    public SelectFormDataCommand(IMetafieldFormView inView, ULCRootPane inWindow) {
        super(inView, inWindow);
    }
}
