package com.talbero.orders.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Direction an equipment-type equivalence group applies to: the types of a DISPATCH group may
 * stand in for one another when equipment is delivered, those of a RECEIVE group when it is
 * received.
 */
public class EqTypeGroupKindEnum extends AtomizedEnum {

    /**
     * The constructor is private, so these two constants are the only instances. Their names are
     * the keys getEnum looks up.
     */
    public static final EqTypeGroupKindEnum DISPATCH = new EqTypeGroupKindEnum("DISPATCH");
    public static final EqTypeGroupKindEnum RECEIVE = new EqTypeGroupKindEnum("RECEIVE");

    private EqTypeGroupKindEnum(String inName) {
        super(inName);
    }

    /**
     * @return the kind with this name, or null if there is none
     */
    public static EqTypeGroupKindEnum getEnum(String inName) {
        // The cast holds because the lookup is keyed by this class.
        return (EqTypeGroupKindEnum) getEnum(EqTypeGroupKindEnum.class, inName);
    }
}
