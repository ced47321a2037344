/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class BulkUnitEnum extends com.talbero.framework.util.AtomizedEnum {


    private BulkUnitEnum(String inKey) {
        super(inKey);
    }

    public static BulkUnitEnum getEnum(String inKey) {
        return (BulkUnitEnum) getEnum(BulkUnitEnum.class, inKey);
    }
}
