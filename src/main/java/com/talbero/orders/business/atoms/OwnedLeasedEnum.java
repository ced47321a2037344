package com.talbero.orders.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Whether an order accepts only owned or only leased equipment.
 */
public class OwnedLeasedEnum extends AtomizedEnum {

    /**
     * OWNED and LEASED are the only instances. Renaming either string changes what getEnum finds.
     */
    public static final OwnedLeasedEnum OWNED = new OwnedLeasedEnum("OWNED");
    public static final OwnedLeasedEnum LEASED = new OwnedLeasedEnum("LEASED");

    private OwnedLeasedEnum(String inName) {
        super(inName);
    }

    /**
     * @return the value with this name, or null if there is none
     */
    public static OwnedLeasedEnum getEnum(String inName) {
        // The cast holds because the lookup is keyed by this class.
        return (OwnedLeasedEnum) getEnum(OwnedLeasedEnum.class, inName);
    }
}
