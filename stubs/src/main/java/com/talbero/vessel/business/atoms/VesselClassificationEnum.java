/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.atoms;

public class VesselClassificationEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final VesselClassificationEnum BARGE = new VesselClassificationEnum("BARGE");
    public static final VesselClassificationEnum DEEPSEA = new VesselClassificationEnum("DEEPSEA");

    private VesselClassificationEnum(String inKey) {
        super(inKey);
    }

    public static VesselClassificationEnum getEnum(String inKey) {
        return (VesselClassificationEnum) getEnum(VesselClassificationEnum.class, inKey);
    }
}
