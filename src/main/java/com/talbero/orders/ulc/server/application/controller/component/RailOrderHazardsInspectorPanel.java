/*
 * Binds the shared booking inspector base to the RailOrder entity; the key and title key are
 * passed straight through unchanged.
 */
package com.talbero.orders.ulc.server.application.controller.component;

import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;

public class RailOrderHazardsInspectorPanel extends AbstractBookingInspectorPanel {

  public RailOrderHazardsInspectorPanel(Serializable inEqoGkey, PropertyKey inTitleNameKey) {
    super(inEqoGkey, inTitleNameKey);
  }

  @Override
  protected String getEntityName() {
    return "RailOrder";
  }
}
