/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class CarrierModeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final CarrierModeEnum UNKNOWN = new CarrierModeEnum("UNKNOWN");
    public static final CarrierModeEnum VESSEL = new CarrierModeEnum("VESSEL");

    private CarrierModeEnum(String inKey) {
        super(inKey);
    }

    public static CarrierModeEnum getEnum(String inKey) {
        return (CarrierModeEnum) getEnum(CarrierModeEnum.class, inKey);
    }
}
