/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class CarrierVisitPhaseEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final CarrierVisitPhaseEnum ARCHIVED = new CarrierVisitPhaseEnum("ARCHIVED");
    public static final CarrierVisitPhaseEnum ARRIVED = new CarrierVisitPhaseEnum("ARRIVED");
    public static final CarrierVisitPhaseEnum CANCELED = new CarrierVisitPhaseEnum("CANCELED");
    public static final CarrierVisitPhaseEnum CLOSED = new CarrierVisitPhaseEnum("CLOSED");
    public static final CarrierVisitPhaseEnum COMPLETE = new CarrierVisitPhaseEnum("COMPLETE");
    public static final CarrierVisitPhaseEnum CREATED = new CarrierVisitPhaseEnum("CREATED");
    public static final CarrierVisitPhaseEnum DEPARTED = new CarrierVisitPhaseEnum("DEPARTED");
    public static final CarrierVisitPhaseEnum INBOUND = new CarrierVisitPhaseEnum("INBOUND");
    public static final CarrierVisitPhaseEnum WORKING = new CarrierVisitPhaseEnum("WORKING");

    private CarrierVisitPhaseEnum(String inKey) {
        super(inKey);
    }

    public static CarrierVisitPhaseEnum getEnum(String inKey) {
        return (CarrierVisitPhaseEnum) getEnum(CarrierVisitPhaseEnum.class, inKey);
    }
}
