/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.portal.BizResponse;

/**
 * The plain listener of a form's submit: keeps the last response.
 */
public class DefaultCreateAndUpdateListener implements com.talbero.framework.presentation.ui.event.listener.ISubmitFormListener {

    private BizResponse _lastResponse;

    public void submitted(BizResponse inResponse) {
        _lastResponse = inResponse;
    }

    public BizResponse getLastResponse() {
        return _lastResponse;
    }
}
