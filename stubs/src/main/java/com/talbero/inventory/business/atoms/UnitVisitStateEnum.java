/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.atoms;

public class UnitVisitStateEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final UnitVisitStateEnum ACTIVE = new UnitVisitStateEnum("ACTIVE");
    public static final UnitVisitStateEnum ADVISED = new UnitVisitStateEnum("ADVISED");
    public static final UnitVisitStateEnum DEPARTED = new UnitVisitStateEnum("DEPARTED");
    public static final UnitVisitStateEnum RETIRED = new UnitVisitStateEnum("RETIRED");

    private UnitVisitStateEnum(String inKey) {
        super(inKey);
    }

    public static UnitVisitStateEnum getEnum(String inKey) {
        return (UnitVisitStateEnum) getEnum(UnitVisitStateEnum.class, inKey);
    }
}
