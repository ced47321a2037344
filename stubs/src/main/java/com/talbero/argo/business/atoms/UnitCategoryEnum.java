/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class UnitCategoryEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final UnitCategoryEnum DOMESTIC = new UnitCategoryEnum("DOMESTIC");
    public static final UnitCategoryEnum EXPORT = new UnitCategoryEnum("EXPORT");
    public static final UnitCategoryEnum IMPORT = new UnitCategoryEnum("IMPORT");
    public static final UnitCategoryEnum STORAGE = new UnitCategoryEnum("STORAGE");
    public static final UnitCategoryEnum THROUGH = new UnitCategoryEnum("THROUGH");
    public static final UnitCategoryEnum TRANSSHIP = new UnitCategoryEnum("TRANSSHIP");

    private UnitCategoryEnum(String inKey) {
        super(inKey);
    }

    public static UnitCategoryEnum getEnum(String inKey) {
        return (UnitCategoryEnum) getEnum(UnitCategoryEnum.class, inKey);
    }
}
