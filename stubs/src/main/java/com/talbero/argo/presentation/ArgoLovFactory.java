/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.presentation;

import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovSearchCriteria;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The terminal's list keys that the module uses, and (as bean argoLovFactory) their lists: an itinerary key lists the
 * routing points of the stored itinerary of its visit's details (value: the point's key, label: its id).
 */
public class ArgoLovFactory implements com.talbero.framework.presentation.lovs.LovFactory {

    /** A list with no entries. */
    public static final LovKey EMPTY_LOV = LovKeyFactory.valueOf("argoLov.emptyLov");

    public Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext) {
        if (!(inLovKey instanceof ItineraryLovKey)) {
            return null;
        }
        final Object visit = ((ItineraryLovKey) inLovKey).getCarrierVisitGkey() == null ? null
                : HibernateApi.getInstance().get(CarrierVisit.class, ((ItineraryLovKey) inLovKey).getCarrierVisitGkey());
        return new Lov() {
            public Collection getCollection(RequestContext inContext, LovSearchCriteria inCriteria) {
                List<LovValue> values = new ArrayList<LovValue>();
                CarrierVisit cv = visit instanceof CarrierVisit ? (CarrierVisit) visit : null;
                if (cv != null && cv.getCvCvd() != null && cv.getCvCvd().getCvdItinerary() != null) {
                    for (RoutingPoint point : cv.getCvCvd().getCvdItinerary().getItinPoints()) {
                        values.add(new LovValue(point.getPrimaryKey(), point.getPointId()));
                    }
                }
                return values;
            }
        };
    }
}
