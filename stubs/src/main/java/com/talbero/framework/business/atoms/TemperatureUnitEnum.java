/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.business.atoms;

public class TemperatureUnitEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final TemperatureUnitEnum C = new TemperatureUnitEnum("C");

    private TemperatureUnitEnum(String inKey) {
        super(inKey);
    }

    public static TemperatureUnitEnum getEnum(String inKey) {
        return (TemperatureUnitEnum) getEnum(TemperatureUnitEnum.class, inKey);
    }
}
