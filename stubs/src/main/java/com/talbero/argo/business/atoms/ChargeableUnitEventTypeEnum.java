/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class ChargeableUnitEventTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final ChargeableUnitEventTypeEnum LINE_STORAGE = new ChargeableUnitEventTypeEnum("LINE_STORAGE");
    public static final ChargeableUnitEventTypeEnum REEFER = new ChargeableUnitEventTypeEnum("REEFER");
    public static final ChargeableUnitEventTypeEnum STORAGE = new ChargeableUnitEventTypeEnum("STORAGE");

    private ChargeableUnitEventTypeEnum(String inKey) {
        super(inKey);
    }

    public static ChargeableUnitEventTypeEnum getEnum(String inKey) {
        return (ChargeableUnitEventTypeEnum) getEnum(ChargeableUnitEventTypeEnum.class, inKey);
    }
}
