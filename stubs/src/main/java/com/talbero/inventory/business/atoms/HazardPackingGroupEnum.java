/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.atoms;

public class HazardPackingGroupEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final HazardPackingGroupEnum I = new HazardPackingGroupEnum("I");
    public static final HazardPackingGroupEnum II = new HazardPackingGroupEnum("II");

    private HazardPackingGroupEnum(String inKey) {
        super(inKey);
    }

    public static HazardPackingGroupEnum getEnum(String inKey) {
        return (HazardPackingGroupEnum) getEnum(HazardPackingGroupEnum.class, inKey);
    }
}
