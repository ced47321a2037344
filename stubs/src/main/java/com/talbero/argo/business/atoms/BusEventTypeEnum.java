/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class BusEventTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final BusEventTypeEnum DB_ENTITY_UPDATED = new BusEventTypeEnum("DB_ENTITY_UPDATED");

    private BusEventTypeEnum(String inKey) {
        super(inKey);
    }

    public static BusEventTypeEnum getEnum(String inKey) {
        return (BusEventTypeEnum) getEnum(BusEventTypeEnum.class, inKey);
    }
}
