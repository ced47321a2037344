/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class BookingUsageEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final BookingUsageEnum NOTUSED = new BookingUsageEnum("NOTUSED");
    public static final BookingUsageEnum OPTIONAL = new BookingUsageEnum("OPTIONAL");
    public static final BookingUsageEnum REQUIRED = new BookingUsageEnum("REQUIRED");

    private BookingUsageEnum(String inKey) {
        super(inKey);
    }

    public static BookingUsageEnum getEnum(String inKey) {
        return (BookingUsageEnum) getEnum(BookingUsageEnum.class, inKey);
    }
}
