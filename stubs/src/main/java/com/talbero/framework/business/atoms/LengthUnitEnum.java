/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.business.atoms;

public class LengthUnitEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final LengthUnitEnum CENTIMETERS = new LengthUnitEnum("CENTIMETERS");

    private LengthUnitEnum(String inKey) {
        super(inKey);
    }

    public static LengthUnitEnum getEnum(String inKey) {
        return (LengthUnitEnum) getEnum(LengthUnitEnum.class, inKey);
    }

    public static java.util.List getEnumList() {
        return getEnumList(LengthUnitEnum.class);
    }
}
