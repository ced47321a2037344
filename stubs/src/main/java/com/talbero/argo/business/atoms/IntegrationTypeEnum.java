/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class IntegrationTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final IntegrationTypeEnum XPS_INBOUND = new IntegrationTypeEnum("XPS_INBOUND");

    private IntegrationTypeEnum(String inKey) {
        super(inKey);
    }

    public static IntegrationTypeEnum getEnum(String inKey) {
        return (IntegrationTypeEnum) getEnum(IntegrationTypeEnum.class, inKey);
    }
}
