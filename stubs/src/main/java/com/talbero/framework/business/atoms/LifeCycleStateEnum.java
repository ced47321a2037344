/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.business.atoms;

public class LifeCycleStateEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final LifeCycleStateEnum ACTIVE = new LifeCycleStateEnum("ACTIVE");
    public static final LifeCycleStateEnum OBSOLETE = new LifeCycleStateEnum("OBSOLETE");

    private LifeCycleStateEnum(String inKey) {
        super(inKey);
    }

    public static LifeCycleStateEnum getEnum(String inKey) {
        return (LifeCycleStateEnum) getEnum(LifeCycleStateEnum.class, inKey);
    }
}
