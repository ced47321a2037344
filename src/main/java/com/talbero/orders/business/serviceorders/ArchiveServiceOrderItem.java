/*
 * Archived service order item that stamps its archive date when archived and exposes its key as
 * the service type table key. During a purge job, setting item service types replaces live
 * ItemServiceType instances with ArchiveItemServiceType clones linked back to this item, in the
 * same way ArchiveServiceOrder handles its items; otherwise the set is stored as passed.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IArchiveLifeCycle;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class ArchiveServiceOrderItem extends ArchiveServiceOrderItemHbr implements IArchiveLifeCycle {

  @Override
  public void onArchive(HibernatingEntity inEntity) {
    setArSrvoiArchiveDate(new Date());
  }

  /**
   * Returns the same value as the generated key.
   */
  public Long getArSrvoiServiceTypeTableKey() {
    return getArSrvoiGkey();
  }

  /**
   * Set item service types
   * @param inItemServiceTypes
   */
  public void setArItemServiceTypes(Set inItemServiceTypes) {
    // A null set is ignored and the stored service types stay as they were.
    if (inItemServiceTypes != null) {
      DataSourceEnum src = ContextHelper.getThreadDataSource();
      if (DataSourceEnum.PURGE_JOB.equals(src)) {
        // Only the first element's type decides whether conversion runs; every element must then
        // be an ItemServiceType.
        if (inItemServiceTypes.isEmpty() == false && inItemServiceTypes.iterator().next() instanceof ItemServiceType) {
          Set<ArchiveItemServiceType> newList = new HashSet<>();
          for (Object inItemServiceType : inItemServiceTypes) {
            ItemServiceType item = (ItemServiceType) inItemServiceType;
            try {
              ArchiveItemServiceType entity = (ArchiveItemServiceType) ArgoDatabasePurgeBean.cloneArchiveObject(item);
              // This back-link lets the service-order quantity query reach these rows through the
              // item.
              entity.setArItmsrvtypServiceOrderItem(this);
              newList.add(entity);
            } catch (Exception e) {
              // Any clone failure aborts the whole set after logging.
              LOGGER.error(e);
              throw new RuntimeException(e);
            }
          }
          inItemServiceTypes = newList;
        } else if (inItemServiceTypes.isEmpty()) {
          inItemServiceTypes = new HashSet<>(0);
        }
      }
      super.setArItemServiceArTypes(inItemServiceTypes);
    }
  }

  private static final Logger LOGGER = Logger.getLogger(ArchiveServiceOrderItem.class);

}
