/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EquipClassEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EquipClassEnum ACCESSORY = new EquipClassEnum("ACCESSORY");
    public static final EquipClassEnum CHASSIS = new EquipClassEnum("CHASSIS");
    public static final EquipClassEnum CONTAINER = new EquipClassEnum("CONTAINER");

    private EquipClassEnum(String inKey) {
        super(inKey);
    }

    public static EquipClassEnum getEnum(String inKey) {
        return (EquipClassEnum) getEnum(EquipClassEnum.class, inKey);
    }
}
