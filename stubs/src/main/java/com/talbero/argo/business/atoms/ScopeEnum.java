/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class ScopeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final ScopeEnum COMPLEX = new ScopeEnum("COMPLEX");
    public static final ScopeEnum OPERATOR = new ScopeEnum("OPERATOR");

    private ScopeEnum(String inKey) {
        super(inKey);
    }

    public static ScopeEnum getEnum(String inKey) {
        return (ScopeEnum) getEnum(ScopeEnum.class, inKey);
    }
}
