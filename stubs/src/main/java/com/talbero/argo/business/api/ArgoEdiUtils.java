/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

public class ArgoEdiUtils {

    /** The setting of the posting (the thread user's when there is no posting), as a Boolean. */
    public static Object getConfigValue(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.framework.configuration.BooleanConfig inBooleanConfig) {
        if (inEdiPostingContext != null) {
            return Boolean.valueOf(inEdiPostingContext.getConfigValue(inBooleanConfig));
        }
        return Boolean.valueOf(inBooleanConfig.isOn(com.talbero.argo.ContextHelper.getThreadUserContext()));
    }


    public static com.talbero.argo.business.model.Facility findFacility(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.EdiFacility inEdiFacility) {
        return null;
    }


    public static com.talbero.argo.business.model.Facility findActiveFacilityByRoutingPoint(com.talbero.argo.business.reference.RoutingPoint inRoutingPoint) {
        return null;
    }


    public static boolean isNotEmpty(String inString) {
        return inString != null && inString.trim().length() > 0;
    }


    public static String ediRfrVentSettingCode2Value(String inString) {
        return null;
    }


    public static com.talbero.argo.business.atoms.UnitCategoryEnum determineCategory(com.talbero.argo.ReleaseTransactionDocument.ReleaseTransaction inReleaseTransaction) {
        return null;
    }


    public static java.util.TimeZone resolveTimeZoneFromCarrierVisit(com.talbero.argo.business.model.CarrierVisit inCarrierVisit) {
        return null;
    }


    public static com.talbero.argo.business.reference.RoutingPoint extractRoutingPoint(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.Port inPort, com.talbero.framework.metafields.MetafieldId inMetafieldId) {
        return null;
    }

    public static java.util.Date convertLocalToUtcDate(Object inObject, java.util.TimeZone inTimeZone) {
        return null;
    }

    public static com.talbero.argo.business.reference.Commodity validateCommodity(com.talbero.argo.business.model.EdiPostingContext inEdiPostingContext, com.talbero.argo.EdiCommodity inEdiCommodity) {
        return null;
    }
}
