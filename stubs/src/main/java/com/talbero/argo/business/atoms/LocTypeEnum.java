/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class LocTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final LocTypeEnum CONTAINER = new LocTypeEnum("CONTAINER");
    public static final LocTypeEnum RAILCAR = new LocTypeEnum("RAILCAR");
    public static final LocTypeEnum TRAIN = new LocTypeEnum("TRAIN");
    public static final LocTypeEnum TRUCK = new LocTypeEnum("TRUCK");
    public static final LocTypeEnum UNKNOWN = new LocTypeEnum("UNKNOWN");
    public static final LocTypeEnum VESSEL = new LocTypeEnum("VESSEL");
    public static final LocTypeEnum YARD = new LocTypeEnum("YARD");

    private LocTypeEnum(String inKey) {
        super(inKey);
    }

    public static LocTypeEnum getEnum(String inKey) {
        return (LocTypeEnum) getEnum(LocTypeEnum.class, inKey);
    }
}
