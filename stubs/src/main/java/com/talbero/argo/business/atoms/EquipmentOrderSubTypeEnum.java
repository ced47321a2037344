/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EquipmentOrderSubTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EquipmentOrderSubTypeEnum BOOK = new EquipmentOrderSubTypeEnum("BOOK");
    public static final EquipmentOrderSubTypeEnum EDO = new EquipmentOrderSubTypeEnum("EDO");
    public static final EquipmentOrderSubTypeEnum ELO = new EquipmentOrderSubTypeEnum("ELO");
    public static final EquipmentOrderSubTypeEnum ERO = new EquipmentOrderSubTypeEnum("ERO");
    public static final EquipmentOrderSubTypeEnum RAIL = new EquipmentOrderSubTypeEnum("RAIL");

    private EquipmentOrderSubTypeEnum(String inKey) {
        super(inKey);
    }

    public static EquipmentOrderSubTypeEnum getEnum(String inKey) {
        return (EquipmentOrderSubTypeEnum) getEnum(EquipmentOrderSubTypeEnum.class, inKey);
    }
}
