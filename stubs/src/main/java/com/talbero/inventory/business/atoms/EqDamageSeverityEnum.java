/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.atoms;

public class EqDamageSeverityEnum extends com.talbero.framework.util.AtomizedEnum {


    private EqDamageSeverityEnum(String inKey) {
        super(inKey);
    }

    public static EqDamageSeverityEnum getEnum(String inKey) {
        return (EqDamageSeverityEnum) getEnum(EqDamageSeverityEnum.class, inKey);
    }
}
