/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class UnitCategoryEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final UnitCategoryEnum DOMESTIC = new UnitCategoryEnum("DOMESTIC");
    public static final UnitCategoryEnum EXPORT = new UnitCategoryEnum("EXPORT", "EXPRT");
    public static final UnitCategoryEnum IMPORT = new UnitCategoryEnum("IMPORT");
    public static final UnitCategoryEnum STORAGE = new UnitCategoryEnum("STORAGE");
    public static final UnitCategoryEnum THROUGH = new UnitCategoryEnum("THROUGH");
    public static final UnitCategoryEnum TRANSSHIP = new UnitCategoryEnum("TRANSSHIP", "TRSHP");

    private UnitCategoryEnum(String inKey) {
        super(inKey);
    }

    /** A category whose stored key (the one the module's SQL compares with) is not its name. */
    private UnitCategoryEnum(String inName, String inKey) {
        super(inName, inKey);
    }

    /** The category of the name. */
    public static UnitCategoryEnum getEnum(String inName) {
        return (UnitCategoryEnum) getEnum(UnitCategoryEnum.class, inName);
    }
}
