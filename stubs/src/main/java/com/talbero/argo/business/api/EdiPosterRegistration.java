/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

import java.util.Map;

/**
 * A module's declaration, in its bean file, of its EDI posters by the message type each one posts; the host's EDI
 * layer (EdiPostingLayer) takes them in at the start.
 */
public class EdiPosterRegistration {

    private Map<String, EdiPoster> _posters;

    public Map<String, EdiPoster> getPosters() {
        return _posters;
    }

    public void setPosters(Map<String, EdiPoster> inPosters) {
        _posters = inPosters;
    }
}
