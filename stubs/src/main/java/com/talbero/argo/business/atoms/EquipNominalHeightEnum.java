/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EquipNominalHeightEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EquipNominalHeightEnum NOM114 = new EquipNominalHeightEnum("NOM114");
    public static final EquipNominalHeightEnum NOM40 = new EquipNominalHeightEnum("NOM40");
    public static final EquipNominalHeightEnum NOM43 = new EquipNominalHeightEnum("NOM43");
    public static final EquipNominalHeightEnum NOM49 = new EquipNominalHeightEnum("NOM49");
    public static final EquipNominalHeightEnum NOM76 = new EquipNominalHeightEnum("NOM76");
    public static final EquipNominalHeightEnum NOM80 = new EquipNominalHeightEnum("NOM80");
    public static final EquipNominalHeightEnum NOM86 = new EquipNominalHeightEnum("NOM86");
    public static final EquipNominalHeightEnum NOM96 = new EquipNominalHeightEnum("NOM96");
    public static final EquipNominalHeightEnum NOMNA = new EquipNominalHeightEnum("NOMNA");

    private EquipNominalHeightEnum(String inKey) {
        super(inKey);
    }

    public static EquipNominalHeightEnum getEnum(String inKey) {
        return (EquipNominalHeightEnum) getEnum(EquipNominalHeightEnum.class, inKey);
    }
}
