/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.ulc.server.application.view;

import com.ulcjava.base.application.util.ULCIcon;

/**
 * The terminal's icons, by name.
 */
public class ArgoIcons {

    public static final ArgoIcons EQUIPMENT_ORDER_87x53_NORMAL = new ArgoIcons("equipment_order_87x53_normal");

    private final String _name;

    private ArgoIcons(String inName) {
        _name = inName;
    }

    public ULCIcon getIcon() {
        return new ULCIcon(_name);
    }
}
