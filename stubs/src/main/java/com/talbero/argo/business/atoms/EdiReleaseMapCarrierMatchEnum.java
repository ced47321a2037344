/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class EdiReleaseMapCarrierMatchEnum extends com.talbero.framework.util.AtomizedEnum {


    private EdiReleaseMapCarrierMatchEnum(String inKey) {
        super(inKey);
    }

    public static EdiReleaseMapCarrierMatchEnum getEnum(String inKey) {
        return (EdiReleaseMapCarrierMatchEnum) getEnum(EdiReleaseMapCarrierMatchEnum.class, inKey);
    }

    public static final EdiReleaseMapCarrierMatchEnum MatchByCarrierId = new EdiReleaseMapCarrierMatchEnum("MatchByCarrierId");


    public static final EdiReleaseMapCarrierMatchEnum MatchByCarrierVisit = new EdiReleaseMapCarrierMatchEnum("MatchByCarrierVisit");


    public static final EdiReleaseMapCarrierMatchEnum MatchByCarrierId2 = new EdiReleaseMapCarrierMatchEnum("MatchByCarrierId2");


    public static final EdiReleaseMapCarrierMatchEnum NoGuardian = new EdiReleaseMapCarrierMatchEnum("NoGuardian");

}
