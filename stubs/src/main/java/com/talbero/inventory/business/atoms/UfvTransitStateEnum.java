/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.atoms;

public class UfvTransitStateEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final UfvTransitStateEnum S10_ADVISED = new UfvTransitStateEnum("S10_ADVISED");
    public static final UfvTransitStateEnum S20_INBOUND = new UfvTransitStateEnum("S20_INBOUND");
    public static final UfvTransitStateEnum S30_ECIN = new UfvTransitStateEnum("S30_ECIN");
    public static final UfvTransitStateEnum S40_YARD = new UfvTransitStateEnum("S40_YARD");
    public static final UfvTransitStateEnum S50_ECOUT = new UfvTransitStateEnum("S50_ECOUT");
    public static final UfvTransitStateEnum S60_LOADED = new UfvTransitStateEnum("S60_LOADED");
    public static final UfvTransitStateEnum S70_DEPARTED = new UfvTransitStateEnum("S70_DEPARTED");
    public static final UfvTransitStateEnum S99_RETIRED = new UfvTransitStateEnum("S99_RETIRED");

    private UfvTransitStateEnum(String inKey) {
        super(inKey);
    }

    public static UfvTransitStateEnum getEnum(String inKey) {
        return (UfvTransitStateEnum) getEnum(UfvTransitStateEnum.class, inKey);
    }
}
