/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class PropertyGroupEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final PropertyGroupEnum CTR_OPERATOR = new PropertyGroupEnum("CTR_OPERATOR");
    public static final PropertyGroupEnum DAMAGE = new PropertyGroupEnum("DAMAGE");
    public static final PropertyGroupEnum HAZARDS = new PropertyGroupEnum("HAZARDS");

    private PropertyGroupEnum(String inKey) {
        super(inKey);
    }

    public static PropertyGroupEnum getEnum(String inKey) {
        return (PropertyGroupEnum) getEnum(PropertyGroupEnum.class, inKey);
    }
}
