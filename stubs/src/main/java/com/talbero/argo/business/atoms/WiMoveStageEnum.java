/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class WiMoveStageEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final WiMoveStageEnum CARRY_COMPLETE = new WiMoveStageEnum("CARRY_COMPLETE");
    public static final WiMoveStageEnum COMPLETE = new WiMoveStageEnum("COMPLETE");

    private WiMoveStageEnum(String inKey) {
        super(inKey);
    }

    public static WiMoveStageEnum getEnum(String inKey) {
        return (WiMoveStageEnum) getEnum(WiMoveStageEnum.class, inKey);
    }
}
