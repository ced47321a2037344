/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCComponent;
public interface IPanel {

    ULCComponent getComponent();
}
