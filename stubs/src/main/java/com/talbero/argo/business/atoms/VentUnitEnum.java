/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class VentUnitEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final VentUnitEnum CUBIC_M_HOUR = new VentUnitEnum("CUBIC_M_HOUR");
    public static final VentUnitEnum PERCENTAGE = new VentUnitEnum("PERCENTAGE");

    private VentUnitEnum(String inKey) {
        super(inKey);
    }

    public static VentUnitEnum getEnum(String inKey) {
        return (VentUnitEnum) getEnum(VentUnitEnum.class, inKey);
    }
}
