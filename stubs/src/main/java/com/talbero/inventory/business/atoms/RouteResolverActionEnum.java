/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.atoms;

public class RouteResolverActionEnum extends com.talbero.framework.util.AtomizedEnum {


    private RouteResolverActionEnum(String inKey) {
        super(inKey);
    }

    public static RouteResolverActionEnum getEnum(String inKey) {
        return (RouteResolverActionEnum) getEnum(RouteResolverActionEnum.class, inKey);
    }
}
