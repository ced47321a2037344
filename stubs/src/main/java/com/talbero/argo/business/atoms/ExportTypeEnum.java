/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class ExportTypeEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final ExportTypeEnum DRY = new ExportTypeEnum("DRY");
    public static final ExportTypeEnum REEFER = new ExportTypeEnum("REEFER");

    private ExportTypeEnum(String inKey) {
        super(inKey);
    }

    public static ExportTypeEnum getEnum(String inKey) {
        return (ExportTypeEnum) getEnum(ExportTypeEnum.class, inKey);
    }
}
