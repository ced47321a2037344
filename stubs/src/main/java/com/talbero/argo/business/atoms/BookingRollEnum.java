/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class BookingRollEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final BookingRollEnum ADVISED = new BookingRollEnum("ADVISED");
    public static final BookingRollEnum NO = new BookingRollEnum("NO");
    public static final BookingRollEnum ROLL = new BookingRollEnum("ROLL");

    private BookingRollEnum(String inKey) {
        super(inKey);
    }

    public static BookingRollEnum getEnum(String inKey) {
        return (BookingRollEnum) getEnum(BookingRollEnum.class, inKey);
    }
}
