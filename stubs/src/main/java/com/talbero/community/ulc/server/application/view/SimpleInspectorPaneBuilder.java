/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.community.ulc.server.application.view;

public class SimpleInspectorPaneBuilder {
}
