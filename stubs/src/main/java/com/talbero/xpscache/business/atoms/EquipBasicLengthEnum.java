/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.xpscache.business.atoms;

public class EquipBasicLengthEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EquipBasicLengthEnum BASIC20 = new EquipBasicLengthEnum("BASIC20");

    private EquipBasicLengthEnum(String inKey) {
        super(inKey);
    }

    public static EquipBasicLengthEnum getEnum(String inKey) {
        return (EquipBasicLengthEnum) getEnum(EquipBasicLengthEnum.class, inKey);
    }
}
