/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.atoms;

public class UnitVisitStateEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final UnitVisitStateEnum ACTIVE = new UnitVisitStateEnum("ACTIVE", "1ACTIVE");
    public static final UnitVisitStateEnum ADVISED = new UnitVisitStateEnum("ADVISED");
    public static final UnitVisitStateEnum DEPARTED = new UnitVisitStateEnum("DEPARTED", "3DEPARTED");
    public static final UnitVisitStateEnum RETIRED = new UnitVisitStateEnum("RETIRED", "4RETIRED");

    private UnitVisitStateEnum(String inKey) {
        super(inKey);
    }

    /** A state whose stored key (the one the module's SQL compares with) is not its name. */
    private UnitVisitStateEnum(String inName, String inKey) {
        super(inName, inKey);
    }

    /** The state of the name. */
    public static UnitVisitStateEnum getEnum(String inName) {
        return (UnitVisitStateEnum) getEnum(UnitVisitStateEnum.class, inName);
    }
}
