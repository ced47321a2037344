/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.vessel.business.atoms;

public class StowageSchemeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final StowageSchemeEnum ISO = new StowageSchemeEnum("ISO");
    public static final StowageSchemeEnum UNKNOWN = new StowageSchemeEnum("UNKNOWN");

    private StowageSchemeEnum(String inKey) {
        super(inKey);
    }

    public static StowageSchemeEnum getEnum(String inKey) {
        return (StowageSchemeEnum) getEnum(StowageSchemeEnum.class, inKey);
    }
}
