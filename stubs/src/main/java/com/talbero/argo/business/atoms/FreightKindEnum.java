/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class FreightKindEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final FreightKindEnum BBK = new FreightKindEnum("BBK");
    public static final FreightKindEnum FCL = new FreightKindEnum("FCL");
    public static final FreightKindEnum LCL = new FreightKindEnum("LCL");
    public static final FreightKindEnum MTY = new FreightKindEnum("MTY");

    private FreightKindEnum(String inKey) {
        super(inKey);
    }

    public static FreightKindEnum getEnum(String inKey) {
        return (FreightKindEnum) getEnum(FreightKindEnum.class, inKey);
    }
}
