/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class WiMoveKindEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final WiMoveKindEnum VeslLoad = new WiMoveKindEnum("VeslLoad");


    private WiMoveKindEnum(String inKey) {
        super(inKey);
    }

    public static WiMoveKindEnum getEnum(String inKey) {
        return (WiMoveKindEnum) getEnum(WiMoveKindEnum.class, inKey);
    }
}
