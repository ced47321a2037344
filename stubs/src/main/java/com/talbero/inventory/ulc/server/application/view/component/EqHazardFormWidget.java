/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.ulc.server.application.view.component;

public class EqHazardFormWidget {
}
