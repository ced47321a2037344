/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.ulc.server.application.view.form;

public class NullSafeLayoutStrategy implements com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy {
}
