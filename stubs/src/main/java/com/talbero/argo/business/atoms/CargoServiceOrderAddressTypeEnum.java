/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class CargoServiceOrderAddressTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final CargoServiceOrderAddressTypeEnum BILL_TO = new CargoServiceOrderAddressTypeEnum("BILL_TO");
    public static final CargoServiceOrderAddressTypeEnum DELIVERY_TO = new CargoServiceOrderAddressTypeEnum("DELIVERY_TO");
    public static final CargoServiceOrderAddressTypeEnum FORWARDING_AGENT = new CargoServiceOrderAddressTypeEnum("FORWARDING_AGENT");
    public static final CargoServiceOrderAddressTypeEnum NOTIFY_PARTY = new CargoServiceOrderAddressTypeEnum("NOTIFY_PARTY");

    private CargoServiceOrderAddressTypeEnum(String inKey) {
        super(inKey);
    }

    public static CargoServiceOrderAddressTypeEnum getEnum(String inKey) {
        return (CargoServiceOrderAddressTypeEnum) getEnum(CargoServiceOrderAddressTypeEnum.class, inKey);
    }
}
