/*
 * Holds the element and attribute names for the XML form of a carrier visit service order; the
 * exporter in this package implements the interface so it can use these names without qualifying
 * them.
 */
package com.talbero.orders.business.serviceorders;

public interface SnxCarrierVisitServiceOrderBase {

    public static final String E_CV_SERVICE_ORDER = "carrier-visit-service-order";
    public static final String E_CV_SERVICE_TYPES = "carrier-visit-service-types";
    public static final String E_CV_SERVICE_TYPE = "carrier-visit-service-type";
    public static final String A_CVSO_NBR = "service-order-number";
    public static final String A_CVSO_LINE = "order-line";
    public static final String A_CVSO_CV = "carrier-visit";
    public static final String A_CVSO_START_DATE = "start-date";
    public static final String A_CVSO_COMPLETION_DATE = "completion-date";
    public static final String A_CVSO_BILLING_PARTY_ID = "billing-party";
    public static final String A_CVSO_NOTES = "notes";
    public static final String A_CVSO_STATUS = "status";
    public static final String A_CVSO_CV_MODE = "carrier-mode";

    /**
     * These two attributes go on each carrier-visit-service-type child inside the
     * carrier-visit-service-types wrapper, not on the order element itself.
     */
    public static final String A_SERVICE_TYPE = "service-type";
    public static final String A_SERVICE_STATUS = "service-status";
}
