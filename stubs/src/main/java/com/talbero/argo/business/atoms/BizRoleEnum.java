/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class BizRoleEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final BizRoleEnum AGENT = new BizRoleEnum("AGENT");
    public static final BizRoleEnum HAULIER = new BizRoleEnum("HAULIER");
    public static final BizRoleEnum LINEOP = new BizRoleEnum("LINEOP");
    public static final BizRoleEnum RAILROAD = new BizRoleEnum("RAILROAD");
    public static final BizRoleEnum SHIPPER = new BizRoleEnum("SHIPPER");

    private BizRoleEnum(String inKey) {
        super(inKey);
    }

    public static BizRoleEnum getEnum(String inKey) {
        return (BizRoleEnum) getEnum(BizRoleEnum.class, inKey);
    }
}
