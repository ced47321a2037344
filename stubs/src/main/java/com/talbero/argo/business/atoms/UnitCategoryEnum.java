/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class UnitCategoryEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final UnitCategoryEnum DOMESTIC = new UnitCategoryEnum("DOMESTIC");
    public static final UnitCategoryEnum EXPORT = new UnitCategoryEnum("EXPORT", "EXPRT");
    public static final UnitCategoryEnum IMPORT = new UnitCategoryEnum("IMPORT");
    public static final UnitCategoryEnum STORAGE = new UnitCategoryEnum("STORAGE");
    public static final UnitCategoryEnum THROUGH = new UnitCategoryEnum("THROUGH");
    public static final UnitCategoryEnum TRANSSHIP = new UnitCategoryEnum("TRANSSHIP", "TRSHP");

    /** The value a category column holds: the one the module's SQL compares with, else the key. */
    private final String _dbKey;

    private UnitCategoryEnum(String inKey) {
        this(inKey, inKey);
    }

    private UnitCategoryEnum(String inKey, String inDbKey) {
        super(inKey);
        _dbKey = inDbKey;
    }

    public String getDbKey() {
        return _dbKey;
    }

    /** The category whose column value is the given one, or null. */
    public static UnitCategoryEnum getEnumByDbKey(String inDbKey) {
        for (Object category : getEnumList(UnitCategoryEnum.class)) {
            if (((UnitCategoryEnum) category).getDbKey().equals(inDbKey)) {
                return (UnitCategoryEnum) category;
            }
        }
        return null;
    }

    public static UnitCategoryEnum getEnum(String inKey) {
        return (UnitCategoryEnum) getEnum(UnitCategoryEnum.class, inKey);
    }
}
