/*
 * Archived service order that, when given items inside a purge job, swaps live ServiceOrderItem
 * instances for archived clones linked back to this order. Outside a purge job, or when the items
 * are already archived, the set is stored as passed. On archiving it runs the superclass step and
 * then copies the archived entity's event history into saved ArchiveEvent rows.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.cargo.business.model.BillOfLading;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.inventory.business.units.EqBaseOrder;
import com.talbero.services.business.event.ArchiveEvent;
import com.talbero.services.business.event.Event;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ArchiveServiceOrder extends ArchiveServiceOrderHbr {

  /**
   * Set all service order items
   * @param inSrvoItems
   */
  public void setArSrvoItems(Set inSrvoItems) {
    // A null set is ignored and the stored items stay as they were.
    if (inSrvoItems != null) {
      DataSourceEnum src = ContextHelper.getThreadDataSource();
      // Items are converted only when the thread's data source is the purge job.
      if (DataSourceEnum.PURGE_JOB.equals(src)) {
        // Only the first element's type is checked, so the set must hold only ServiceOrderItem
        // instances; any other element fails the cast below.
        if (inSrvoItems.isEmpty() == false && inSrvoItems.iterator().next() instanceof ServiceOrderItem) {
          Set<ArchiveServiceOrderItem> newList = new HashSet<>();
          for (Object inSrvoItem : inSrvoItems) {
            ServiceOrderItem item = (ServiceOrderItem) inSrvoItem;
            try {
              ArchiveServiceOrderItem entity = (ArchiveServiceOrderItem) ArgoDatabasePurgeBean.cloneArchiveObject(item);
              // The back-link makes each archived item point at this archived order.
              entity.setArSrvoiServiceOrder(this);
              newList.add(entity);
            } catch (Exception e) {
              // A clone failure is logged and rethrown unchecked, so the partly built set is never
              // stored.
              LOGGER.error(e);
              throw new RuntimeException(e);
            }
          }
          inSrvoItems = newList;
        } else if (inSrvoItems.isEmpty()) {
          // An empty set is replaced with a new empty set before storing.
          inSrvoItems = new HashSet<>(0);
        }
      }
      super.setArSrvoArItems(inSrvoItems);
    }
  }

  @Override
  public void onArchive(HibernatingEntity inEntity) {
    // The superclass archive step runs before the events are copied.
    super.onArchive(inEntity);

    ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
    // inEntity must be Serviceable or the cast throws; the history comes from the services manager
    // bean looked up by name.
    List events = servicesMgr.getEventHistory((Serviceable) inEntity);
    for (Object ev : events) {
      Event e = (Event) ev;
      EventEnum.getEnum(e.getEventTypeId());
      ArchiveEvent archiveEvent = new ArchiveEvent();

      // Each event gets its own copy and save, so three history events give three ArchiveEvent
      // saves.
      archiveEvent.copyFrom(e);

      HibernateApi.getInstance().save(archiveEvent);
    }

  }

  public void setArSrvoBillOfLading(BillOfLading inSrvoBillOfLading) {
  }

  public void arSrvoEqBaseOrder(EqBaseOrder inEqBaseOrder) {

  }

  private static final Logger LOGGER = Logger.getLogger(ArchiveServiceOrder.class);



}
