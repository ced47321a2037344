/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.atoms;

public class VesselTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final VesselTypeEnum BULK = new VesselTypeEnum("BULK");
    public static final VesselTypeEnum CELL = new VesselTypeEnum("CELL");
    public static final VesselTypeEnum UNKNOWN = new VesselTypeEnum("UNKNOWN");

    private VesselTypeEnum(String inKey) {
        super(inKey);
    }

    public static VesselTypeEnum getEnum(String inKey) {
        return (VesselTypeEnum) getEnum(VesselTypeEnum.class, inKey);
    }
}
