/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.atoms;

public class GrossWeightSourceEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final GrossWeightSourceEnum EDI = new GrossWeightSourceEnum("EDI");
    public static final GrossWeightSourceEnum USER = new GrossWeightSourceEnum("USER");

    private GrossWeightSourceEnum(String inKey) {
        super(inKey);
    }

    public static GrossWeightSourceEnum getEnum(String inKey) {
        return (GrossWeightSourceEnum) getEnum(GrossWeightSourceEnum.class, inKey);
    }
}
