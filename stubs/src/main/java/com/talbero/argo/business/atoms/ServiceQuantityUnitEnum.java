/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class ServiceQuantityUnitEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final ServiceQuantityUnitEnum HOURS = new ServiceQuantityUnitEnum("HOURS");
    public static final ServiceQuantityUnitEnum UNKNOWN = new ServiceQuantityUnitEnum("UNKNOWN");

    private ServiceQuantityUnitEnum(String inKey) {
        super(inKey);
    }

    public static ServiceQuantityUnitEnum getEnum(String inKey) {
        return (ServiceQuantityUnitEnum) getEnum(ServiceQuantityUnitEnum.class, inKey);
    }
}
