/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.presentation.command;

public class DestinationEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final DestinationEnum DIALOG = new DestinationEnum("DIALOG");
    public static final DestinationEnum NONE = new DestinationEnum("NONE");

    private DestinationEnum(String inKey) {
        super(inKey);
    }

    public static DestinationEnum getEnum(String inKey) {
        return (DestinationEnum) getEnum(DestinationEnum.class, inKey);
    }
}
