/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation;

import java.io.Serializable;

/**
 * A list key for the ports of a carrier visit's itinerary, of one kind (e.g. "OB_POD", "PRIMARY").
 */
public class ItineraryLovKey extends com.talbero.framework.presentation.lovs.key.AbstractLovKey {

    private final Serializable _carrierVisitGkey;
    private final String _kind;

    public ItineraryLovKey(Serializable inCarrierVisitGkey, String inKind) {
        _carrierVisitGkey = inCarrierVisitGkey;
        _kind = inKind;
    }

    public String getKey() {
        return "argoLov.itinerary." + _kind + "." + _carrierVisitGkey;
    }

    public Serializable getCarrierVisitGkey() {
        return _carrierVisitGkey;
    }
}
