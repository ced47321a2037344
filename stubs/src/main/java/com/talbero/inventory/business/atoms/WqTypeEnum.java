/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.atoms;

public class WqTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final WqTypeEnum LOAD = new WqTypeEnum("LOAD");

    private WqTypeEnum(String inKey) {
        super(inKey);
    }

    public static WqTypeEnum getEnum(String inKey) {
        return (WqTypeEnum) getEnum(WqTypeEnum.class, inKey);
    }
}
