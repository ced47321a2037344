/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class BookingRollCutoffEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final BookingRollCutoffEnum ALL = new BookingRollCutoffEnum("ALL");
    public static final BookingRollCutoffEnum NEWVESSEL = new BookingRollCutoffEnum("NEWVESSEL");
    public static final BookingRollCutoffEnum NO = new BookingRollCutoffEnum("NO");

    private BookingRollCutoffEnum(String inKey) {
        super(inKey);
    }

    public static BookingRollCutoffEnum getEnum(String inKey) {
        return (BookingRollCutoffEnum) getEnum(BookingRollCutoffEnum.class, inKey);
    }
}
