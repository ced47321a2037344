/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EdiMessageAttributeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final EdiMessageAttributeEnum ORDER_AGENT = new EdiMessageAttributeEnum("ORDER_AGENT");
    public static final EdiMessageAttributeEnum UNIT_HAZARDS = new EdiMessageAttributeEnum("UNIT_HAZARDS");
    public static final EdiMessageAttributeEnum UNIT_REEFER = new EdiMessageAttributeEnum("UNIT_REEFER");

    private EdiMessageAttributeEnum(String inKey) {
        super(inKey);
    }

    public static EdiMessageAttributeEnum getEnum(String inKey) {
        return (EdiMessageAttributeEnum) getEnum(EdiMessageAttributeEnum.class, inKey);
    }
}
