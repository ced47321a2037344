/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.portal.BizResponse;

/**
 * Told when a form's submit has run, with its response.
 */
public interface ISubmitFormListener {

    void submitted(BizResponse inResponse);
}
