/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EquipNominalLengthEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EquipNominalLengthEnum NOM20 = new EquipNominalLengthEnum("NOM20");
    public static final EquipNominalLengthEnum NOM40 = new EquipNominalLengthEnum("NOM40");
    public static final EquipNominalLengthEnum NOM48 = new EquipNominalLengthEnum("NOM48");
    public static final EquipNominalLengthEnum NOMXX = new EquipNominalLengthEnum("NOMXX");

    private EquipNominalLengthEnum(String inKey) {
        super(inKey);
    }

    public static EquipNominalLengthEnum getEnum(String inKey) {
        return (EquipNominalLengthEnum) getEnum(EquipNominalLengthEnum.class, inKey);
    }
}
