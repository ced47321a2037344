/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.argo.business.api;

import java.util.Date;
import java.io.Serializable;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.BizViolation;
import com.talbero.argo.business.reference.ScopedBizUnit;

public interface IArgoServiceOrderManager {

    void updateRelatedEntity(IEvent inEvent, Serializable inWorkOrderGkey) throws BizViolation;

    void updateWorkOrderStatus(IEventType inEvent, Serializable inOrderGkey, Serviceable inServicedEntity, Double inQty) throws BizViolation;

    ValueObject createServiceOrderThroughExportBooking(Serializable[] inOrdItmGKey, String inSrvoNbr, ScopedBizUnit inSrvoBillingParty,
                                                      ScopedBizUnit inSrvoLine, Date inSrvoCompletionDate, String inSrvoNotes,
                                                      Serializable[] inSrvoEvntTypes) throws BizViolation;

    /** The keys of the service-order records (the units' service entries) held for the unit of the id. */
    java.util.List<Serializable> findServiceOrdersByUnitId(String inUnitId);
}
