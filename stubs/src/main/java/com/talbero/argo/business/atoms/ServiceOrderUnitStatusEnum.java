/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class ServiceOrderUnitStatusEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final ServiceOrderUnitStatusEnum CACNCELLED = new ServiceOrderUnitStatusEnum("CACNCELLED");
    public static final ServiceOrderUnitStatusEnum COMPLETED = new ServiceOrderUnitStatusEnum("COMPLETED");
    public static final ServiceOrderUnitStatusEnum INPROGRESS = new ServiceOrderUnitStatusEnum("INPROGRESS");
    public static final ServiceOrderUnitStatusEnum NEW = new ServiceOrderUnitStatusEnum("NEW");
    public static final ServiceOrderUnitStatusEnum REQUESTED = new ServiceOrderUnitStatusEnum("REQUESTED");

    private ServiceOrderUnitStatusEnum(String inKey) {
        super(inKey);
    }

    public static ServiceOrderUnitStatusEnum getEnum(String inKey) {
        return (ServiceOrderUnitStatusEnum) getEnum(ServiceOrderUnitStatusEnum.class, inKey);
    }
}
