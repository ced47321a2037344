/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.event;

public class CarinaEntityUIEvent extends com.talbero.framework.ulc.server.application.event.UiEvent {
}
