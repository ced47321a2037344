/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EquipMaterialEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EquipMaterialEnum ALUMINUM = new EquipMaterialEnum("ALUMINUM");
    public static final EquipMaterialEnum STEEL = new EquipMaterialEnum("STEEL");
    public static final EquipMaterialEnum UNKNOWN = new EquipMaterialEnum("UNKNOWN");

    private EquipMaterialEnum(String inKey) {
        super(inKey);
    }

    public static EquipMaterialEnum getEnum(String inKey) {
        return (EquipMaterialEnum) getEnum(EquipMaterialEnum.class, inKey);
    }
}
