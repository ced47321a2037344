/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.util.ValueObject;

/**
 * The host's route resolver (bean "routeResolver"): gives the route values a facility's route rules are matched
 * against, and the route for them. The stand-in keeps no route tables, so the route resolved is the one given:
 * the visit asked for (none here) and the final port of discharge.
 */
public class RouteResolver implements IRouteResolver {

    public ValueObject addRoutValues(CarrierVisit inCv, LineOperator inLine, RoutingPoint inFinalPod, FreightKindEnum inFreightKind,
                                     boolean inIsReefer, boolean inIsOog, boolean inIsHazard) {
        ValueObject vao = new ValueObject("Route");
        vao.setFieldValue(MetafieldIdFactory.valueOf("routeCarrierVisit"), inCv);
        vao.setFieldValue(MetafieldIdFactory.valueOf("routeLineOperator"), inLine);
        vao.setFieldValue(MetafieldIdFactory.valueOf("routeFinalPod"), inFinalPod);
        vao.setFieldValue(MetafieldIdFactory.valueOf("routeFreightKind"), inFreightKind);
        vao.setFieldValue(MetafieldIdFactory.valueOf("routeIsReefer"), Boolean.valueOf(inIsReefer));
        vao.setFieldValue(MetafieldIdFactory.valueOf("routeIsOog"), Boolean.valueOf(inIsOog));
        vao.setFieldValue(MetafieldIdFactory.valueOf("routeIsHazard"), Boolean.valueOf(inIsHazard));
        return vao;
    }

    public RouteResult resolveRoute(Facility inFacility, Object inCv, LineOperator inLine, RoutingPoint inFinalPod, FreightKindEnum inFreightKind,
                                    boolean inIsReefer, boolean inIsOog, boolean inIsHazard) {
        return new RouteResult(inCv instanceof CarrierVisit ? (CarrierVisit) inCv : null, inFinalPod);
    }
}
