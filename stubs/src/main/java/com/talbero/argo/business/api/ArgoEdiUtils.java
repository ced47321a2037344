/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class ArgoEdiUtils {

    /** The setting of the posting (the thread user's when there is no posting): a Boolean for an on/off setting, else its text. */
    public static Object getConfigValue(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.framework.configuration.Config inConfig) {
        String setting = inEdiPostingContext != null ? inEdiPostingContext.getConfigValue(inConfig)
                : inConfig.getSetting(com.talbero.argo.ContextHelper.getThreadUserContext());
        return inConfig instanceof com.talbero.framework.configuration.BooleanConfig ? (Object) Boolean.valueOf(setting) : setting;
    }


    /** The facility that the EDI facility names by its id, or null. */
    public static com.talbero.argo.business.model.Facility findFacility(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.EdiFacility inEdiFacility) {
        return inEdiFacility == null || inEdiFacility.getFacilityId() == null ? null
                : com.talbero.argo.business.model.Facility.findFacility(inEdiFacility.getFacilityId());
    }


    /** The (first kept) facility at the routing point, or null. */
    public static com.talbero.argo.business.model.Facility findActiveFacilityByRoutingPoint(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        if (inRoutingPoint == null) {
            return null;
        }
        for (Object o : com.talbero.framework.persistence.HibernateApi.getInstance().findEntitiesByDomainQuery(
                new com.talbero.framework.portal.query.DomainQuery("Facility"))) {
            com.talbero.argo.business.model.Facility fcy = (com.talbero.argo.business.model.Facility) o;
            if (inRoutingPoint.equals(fcy.getFcyRoutingPoint())) {
                return fcy;
            }
        }
        return null;
    }


    public static boolean isNotEmpty(String inString) {
        return inString != null && inString.trim().length() > 0;
    }


    /** The vent setting value of an EDI vent setting code: the code's number (the text itself when it has none). */
    public static String ediRfrVentSettingCode2Value(String inCode) {
        if (inCode == null) {
            return null;
        }
        String digits = inCode.replaceAll("[^0-9.]", "");
        return digits.length() > 0 ? digits : inCode;
    }


    /** Releases are of import units. */
    /** The category the release names (its release identifier category), or null when it names none. */
    public static com.talbero.argo.business.atoms.UnitCategoryEnum determineCategory(com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction inReleaseTransaction) {
        String category = inReleaseTransaction.getReleaseIdentifierCategory();
        return category == null || category.isEmpty() ? null : com.talbero.argo.business.atoms.UnitCategoryEnum.getEnum(category);
    }


    /** The time zone of the visit's facility (the thread user's when it has none). */
    public static java.util.TimeZone resolveTimeZoneFromCarrierVisit(com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        com.talbero.argo.business.model.Facility fcy = inCarrierVisit == null ? null : inCarrierVisit.getCvFacility();
        return fcy != null && fcy.getTimeZone() != null ? fcy.getTimeZone() : com.talbero.argo.ContextHelper.getThreadUserTimezone();
    }


    /** The routing point of the EDI port (by its id), or null; an unknown port is noted as a violation naming the field. */
    public static com.talbero.argo.business.reference.RoutingPoint extractRoutingPoint(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.Port inPort, com.talbero.framework.metafields.MetafieldId inMetafieldId) {
        if (inPort == null || inPort.getPortId() == null) {
            return null;
        }
        com.talbero.argo.business.reference.RoutingPoint point = com.talbero.argo.business.reference.RoutingPoint.findRoutingPoint(inPort.getPortId());
        if (point == null && inEdiPostingContext != null) {
            inEdiPostingContext.addViolation(com.talbero.framework.util.internationalization.PropertyKeyFactory.valueOf("EDI_UNKNOWN_ROUTING_POINT"),
                    inPort.getPortId(), inMetafieldId);
        }
        return point;
    }

    /** The date (or calendar) read in the time zone, as the same instant. */
    public static java.util.Date convertLocalToUtcDate(Object inLocalDate, java.util.TimeZone inTimeZone) {
        if (inLocalDate instanceof java.util.Calendar) {
            return ((java.util.Calendar) inLocalDate).getTime();
        }
        return inLocalDate instanceof java.util.Date ? (java.util.Date) inLocalDate : null;
    }

    /** The commodity of the EDI commodity's description (made when new), or null without one. */
    public static com.talbero.argo.business.reference.Commodity validateCommodity(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.EdiCommodity inEdiCommodity) {
        return inEdiCommodity == null || inEdiCommodity.getCommodityDescription() == null ? null
                : com.talbero.argo.business.reference.Commodity.findOrCreateCommodity(inEdiCommodity.getCommodityDescription());
    }
}
