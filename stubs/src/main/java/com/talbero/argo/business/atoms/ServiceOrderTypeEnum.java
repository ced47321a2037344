/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class ServiceOrderTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final ServiceOrderTypeEnum CRGSO = new ServiceOrderTypeEnum("CRGSO");
    public static final ServiceOrderTypeEnum CRGWO = new ServiceOrderTypeEnum("CRGWO");
    public static final ServiceOrderTypeEnum CVSO = new ServiceOrderTypeEnum("CVSO");
    public static final ServiceOrderTypeEnum SRVO = new ServiceOrderTypeEnum("SRVO");

    private ServiceOrderTypeEnum(String inKey) {
        super(inKey);
    }

    public static ServiceOrderTypeEnum getEnum(String inKey) {
        return (ServiceOrderTypeEnum) getEnum(ServiceOrderTypeEnum.class, inKey);
    }
}
