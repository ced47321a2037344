/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.atoms;

public class ServiceTypeStatusEnum extends com.talbero.framework.util.AtomizedEnum {

    public static final ServiceTypeStatusEnum COMPLETED = new ServiceTypeStatusEnum("COMPLETED");
    public static final ServiceTypeStatusEnum INPROGRESS = new ServiceTypeStatusEnum("INPROGRESS");
    public static final ServiceTypeStatusEnum NEW = new ServiceTypeStatusEnum("NEW");
    public static final ServiceTypeStatusEnum NOTSTARTED = new ServiceTypeStatusEnum("NOTSTARTED");

    private ServiceTypeStatusEnum(String inKey) {
        super(inKey);
    }

    public static ServiceTypeStatusEnum getEnum(String inKey) {
        return (ServiceTypeStatusEnum) getEnum(ServiceTypeStatusEnum.class, inKey);
    }
}
