/*
 * Archived item-service-type row that stamps its own archive date when archived and can total the
 * quantities of all such rows under one archived service order, optionally for one event type
 * only. The public total method builds a domain query through the private helper, loads the
 * matching rows through HibernateApi and adds up their quantities. Setting an event type stores
 * only its id string, which is the field the query filters on.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IArchiveLifeCycle;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.orders.OrdersArchiveField;
import com.talbero.services.business.rules.EventType;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ArchiveItemServiceType extends ArchiveItemServiceTypeHbr implements IArchiveLifeCycle {

  /**
   * Ignores the passed entity and records the current time as this row's archive date.
   */
  @Override
  public void onArchive(HibernatingEntity inEntity) {
    setArItmsrvtypArchiveDate(new Date());
  }

  /**
   * Get quantity for service order and event type.
   * @param inSrvo
   * @param inEvntTypId
   * @return total quantity of archive elements
   */
  public int getQtyForArServiceOrderAndEventType(ArchiveServiceOrder inSrvo, String inEvntTypId) {
    // Starts at zero, so a query that matches no rows returns 0.
    Long qty = 0L;

    List<ArchiveItemServiceType> lst = (List<ArchiveItemServiceType>) HibernateApi.getInstance().findEntitiesByDomainQuery(getArItemServiceTypeDq(inSrvo, inEvntTypId));
     for (ArchiveItemServiceType itemServiceType : lst) {
        // Each quantity is unboxed, so a matching row with a null quantity throws
        // NullPointerException; rows with quantities 2, 3 and 5 give 10.
        qty = qty + itemServiceType.getArItmsrvtypQty();
     }
    // The long total is narrowed to int, so a sum beyond the int range wraps.
    return qty.intValue();
  }

  /**
   * Get domain query for the service order and event type.
   * @param inSrvo
   * @param inEvntTypId
   * @return DQ
   */
  private DomainQuery getArItemServiceTypeDq(ArchiveServiceOrder inSrvo, String inEvntTypId) {
    // Compound path from this row to its service order item and on to that item's service order,
    // so the filter compares the order's key.
    MetafieldId arItmsrvtypSrvo = MetafieldIdFactory.getCompoundMetafieldId(OrdersArchiveField.AR_ITMSRVTYP_SERVICE_ORDER_ITEM, OrdersArchiveField.AR_SRVOI_SERVICE_ORDER);
    DomainQuery typesDq = QueryUtils
          .createDomainQuery(ArchiveItemServiceType.class.getSimpleName())
          .addDqPredicate(PredicateFactory.eq(arItmsrvtypSrvo, inSrvo.getArSrvoGkey()));

    // With a null event type id the second predicate is left out and rows of every event type
    // under the order are counted.
    if (inEvntTypId != null) {
        typesDq.addDqPredicate(PredicateFactory.eq(OrdersArchiveField.AR_ITMSRVTYP_EVENT_TYPE_ID, inEvntTypId));
    }

    return typesDq;
  }

  /**
   * Set event type ID.
   * @param inArItmsrvtypEventType
   */
  public void setArItmsrvtypEventType(EventType inArItmsrvtypEventType) {
    // Keeps only the event type's id; a null argument throws NullPointerException.
    setArItmsrvtypEventTypeId(inArItmsrvtypEventType.getEvnttypeId());
  }

  private static final Logger LOGGER = Logger.getLogger(ArchiveItemServiceType.class);

}
