/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class FlagPurposeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final FlagPurposeEnum HOLD = new FlagPurposeEnum("HOLD");

    private FlagPurposeEnum(String inKey) {
        super(inKey);
    }

    public static FlagPurposeEnum getEnum(String inKey) {
        return (FlagPurposeEnum) getEnum(FlagPurposeEnum.class, inKey);
    }
}
