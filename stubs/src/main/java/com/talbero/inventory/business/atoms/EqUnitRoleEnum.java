/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.atoms;

public class EqUnitRoleEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EqUnitRoleEnum PAYLOAD = new EqUnitRoleEnum("PAYLOAD");

    private EqUnitRoleEnum(String inKey) {
        super(inKey);
    }

    public static EqUnitRoleEnum getEnum(String inKey) {
        return (EqUnitRoleEnum) getEnum(EqUnitRoleEnum.class, inKey);
    }
}
