/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EdiActionCodeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EdiActionCodeEnum O = new EdiActionCodeEnum("O");

    private EdiActionCodeEnum(String inKey) {
        super(inKey);
    }

    public static EdiActionCodeEnum getEnum(String inKey) {
        return (EdiActionCodeEnum) getEnum(EdiActionCodeEnum.class, inKey);
    }
}
