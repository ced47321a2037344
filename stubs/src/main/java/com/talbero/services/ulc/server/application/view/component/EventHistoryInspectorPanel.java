/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.ulc.server.application.view.component;

public class EventHistoryInspectorPanel {
}
