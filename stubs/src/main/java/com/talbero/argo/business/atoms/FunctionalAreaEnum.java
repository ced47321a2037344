/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class FunctionalAreaEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final FunctionalAreaEnum CARGO = new FunctionalAreaEnum("CARGO");

    private FunctionalAreaEnum(String inKey) {
        super(inKey);
    }

    public static FunctionalAreaEnum getEnum(String inKey) {
        return (FunctionalAreaEnum) getEnum(FunctionalAreaEnum.class, inKey);
    }
}
