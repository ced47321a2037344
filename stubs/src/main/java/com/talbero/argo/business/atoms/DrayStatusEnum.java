/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class DrayStatusEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final DrayStatusEnum DRAYIN = new DrayStatusEnum("DRAYIN");
    public static final DrayStatusEnum FORWARD = new DrayStatusEnum("FORWARD");
    public static final DrayStatusEnum OFFSITE = new DrayStatusEnum("OFFSITE");
    public static final DrayStatusEnum RETURN = new DrayStatusEnum("RETURN");

    private DrayStatusEnum(String inKey) {
        super(inKey);
    }

    public static DrayStatusEnum getEnum(String inKey) {
        return (DrayStatusEnum) getEnum(DrayStatusEnum.class, inKey);
    }
}
