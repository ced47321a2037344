/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.services.business.atoms;

public class ServiceRuleTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final ServiceRuleTypeEnum SIMPLE_HOLD = new ServiceRuleTypeEnum("SIMPLE_HOLD");

    private ServiceRuleTypeEnum(String inKey) {
        super(inKey);
    }

    public static ServiceRuleTypeEnum getEnum(String inKey) {
        return (ServiceRuleTypeEnum) getEnum(ServiceRuleTypeEnum.class, inKey);
    }
}
