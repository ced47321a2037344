/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class ServiceOrderStatusEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final ServiceOrderStatusEnum CANCELLED = new ServiceOrderStatusEnum("CANCELLED");
    public static final ServiceOrderStatusEnum COMPLETED = new ServiceOrderStatusEnum("COMPLETED");
    public static final ServiceOrderStatusEnum INPROGRESS = new ServiceOrderStatusEnum("INPROGRESS");
    public static final ServiceOrderStatusEnum NEW = new ServiceOrderStatusEnum("NEW");

    private ServiceOrderStatusEnum(String inKey) {
        super(inKey);
    }

    public static ServiceOrderStatusEnum getEnum(String inKey) {
        return (ServiceOrderStatusEnum) getEnum(ServiceOrderStatusEnum.class, inKey);
    }
}
