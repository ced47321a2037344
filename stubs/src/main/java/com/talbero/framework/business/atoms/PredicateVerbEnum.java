/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.framework.business.atoms;

public class PredicateVerbEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final PredicateVerbEnum NE = new PredicateVerbEnum("NE");
    public static final PredicateVerbEnum NULL = new PredicateVerbEnum("NULL");
    public static final PredicateVerbEnum TRUE = new PredicateVerbEnum("TRUE");

    private PredicateVerbEnum(String inKey) {
        super(inKey);
    }

    public static PredicateVerbEnum getEnum(String inKey) {
        return (PredicateVerbEnum) getEnum(PredicateVerbEnum.class, inKey);
    }
}
