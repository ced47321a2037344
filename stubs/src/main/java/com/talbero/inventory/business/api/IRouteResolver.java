/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.api;

public interface IRouteResolver {

    public com.talbero.framework.util.ValueObject addRoutValues(com.talbero.argo.business.model.CarrierVisit inCarrierVisit, com.talbero.argo.business.reference.LineOperator inLineOperator, com.talbero.argo.business.reference.RoutingPoint inRoutingPoint, com.talbero.argo.business.atoms.FreightKindEnum inFreightKindEnum, boolean inBoolean, boolean inBoolean5, boolean inBoolean6);

    public com.talbero.inventory.business.api.RouteResult resolveRoute(com.talbero.argo.business.model.Facility inFacility, Object inObject, com.talbero.argo.business.reference.LineOperator inLineOperator, com.talbero.argo.business.reference.RoutingPoint inRoutingPoint, com.talbero.argo.business.atoms.FreightKindEnum inFreightKindEnum, boolean inBoolean, boolean inBoolean6, boolean inBoolean7);
}
