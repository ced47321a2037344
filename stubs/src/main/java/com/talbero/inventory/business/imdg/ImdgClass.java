/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.imdg;

public class ImdgClass extends com.talbero.framework.persistence.HibernatingEntity {

    /** The IMDG classes the module names, keyed by their class number. */
    public static final ImdgClass IMDG_1 = new ImdgClass("1");
    public static final ImdgClass IMDG_2 = new ImdgClass("2");
    public static final ImdgClass IMDG_3 = new ImdgClass("3");
    public static final ImdgClass IMDG_12 = new ImdgClass("1.2");
    public static final ImdgClass IMDG_14 = new ImdgClass("1.4");
    public static final ImdgClass IMDG_16 = new ImdgClass("1.6");
    public static final ImdgClass IMDG_22 = new ImdgClass("2.2");
    public static final ImdgClass IMDG_32 = new ImdgClass("3.2");
    public static final ImdgClass IMDG_33 = new ImdgClass("3.3");
    public static final ImdgClass IMDG_41 = new ImdgClass("4.1");
    public static final ImdgClass IMDG_42 = new ImdgClass("4.2");
    public static final ImdgClass IMDG_52 = new ImdgClass("5.2");
    public static final ImdgClass IMDG_61 = new ImdgClass("6.1");
    public static final ImdgClass IMDG_8 = new ImdgClass("8");
    public static final ImdgClass IMDG_9 = new ImdgClass("9");
    public static final ImdgClass IMDG_X = new ImdgClass("X");

    private String _key;

    public ImdgClass() {
    }

    private ImdgClass(String inKey) {
        _key = inKey;
    }

    /** The IMDG class of the key (its class number), or null. */
    public static ImdgClass getEnum(String inKey) {
        for (java.lang.reflect.Field f : ImdgClass.class.getFields()) {
            try {
                Object c = f.get(null);
                if (c instanceof ImdgClass && ((ImdgClass) c)._key.equals(inKey)) {
                    return (ImdgClass) c;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
    public String getKey() {
        return _key;
    }

    private com.talbero.framework.util.internationalization.PropertyKey _descriptionPropertyKey;
    public com.talbero.framework.util.internationalization.PropertyKey getDescriptionPropertyKey() {
        return _descriptionPropertyKey;
    }

    /** The name of the class: its key. */
    public String getName() {
        return getKey();
    }
}
