/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EquipIsoGroupEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EquipIsoGroupEnum GP = new EquipIsoGroupEnum("GP");
    public static final EquipIsoGroupEnum GS = new EquipIsoGroupEnum("GS");
    public static final EquipIsoGroupEnum HR = new EquipIsoGroupEnum("HR");
    public static final EquipIsoGroupEnum NA = new EquipIsoGroupEnum("NA");
    public static final EquipIsoGroupEnum PR = new EquipIsoGroupEnum("PR");
    public static final EquipIsoGroupEnum RE = new EquipIsoGroupEnum("RE");
    public static final EquipIsoGroupEnum RS = new EquipIsoGroupEnum("RS");
    public static final EquipIsoGroupEnum RT = new EquipIsoGroupEnum("RT");
    public static final EquipIsoGroupEnum VH = new EquipIsoGroupEnum("VH");

    private EquipIsoGroupEnum(String inKey) {
        super(inKey);
    }

    public static EquipIsoGroupEnum getEnum(String inKey) {
        return (EquipIsoGroupEnum) getEnum(EquipIsoGroupEnum.class, inKey);
    }
}
