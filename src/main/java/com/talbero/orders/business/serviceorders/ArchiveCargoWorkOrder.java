/*
 * Archived cargo work order. During a purge job it turns live cargo work order items into archive
 * items owned by this order. When archived, it copies the live entity's service event history into
 * archive events. The item setter reads the thread's data source, so the same call stores the set
 * as given outside a purge and converts it inside one.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.services.business.event.ArchiveEvent;
import com.talbero.services.business.event.Event;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ArchiveCargoWorkOrder extends ArchiveCargoWorkOrderHbr {
	private static final Logger LOGGER=Logger.getLogger(ArchiveCargoWorkOrder.class);
	/**
	 * A null argument leaves the stored set unchanged. In a purge, only the first element's type
	 * is checked. When that element is a CargoWorkOrderItem, every element is cast and cloned.
	 */
	public void setArCrgwoItems(Set inCrgwoItems) {
		if(inCrgwoItems !=null){
			// The data source is read per thread, so only calls made on the purge job's thread
			// take the conversion path.
			DataSourceEnum src = ContextHelper.getThreadDataSource();
			if (DataSourceEnum.PURGE_JOB.equals(src)) {
				if(!inCrgwoItems.isEmpty() && inCrgwoItems.iterator().next() instanceof CargoWorkOrderItem) {
					Set<ArchiveCargoWorkOrderItem> newList = new HashSet<>();
					for (Object inCrgwoItem : inCrgwoItems) {
						CargoWorkOrderItem item = ((CargoWorkOrderItem) inCrgwoItem);
						try {
							ArchiveCargoWorkOrderItem entity = (ArchiveCargoWorkOrderItem) ArgoDatabasePurgeBean.cloneArchiveObject(item);
							// Each clone points back to this order, which keeps the archive items
							// linked to the archived order.
							entity.setArCrgwoiOrder(this);
							newList.add(entity);
						} catch (Exception e) {
							LOGGER.error(e);
							// A failed clone is logged and rethrown, which ends the call before
							// any set is stored.
							throw new RuntimeException(e);
						}
					}
					inCrgwoItems = newList;
				}else if (inCrgwoItems.isEmpty()){
					// An empty set is swapped for a fresh empty HashSet instead of keeping the
					// caller's instance.
					inCrgwoItems = new HashSet(0);
				}
			}
			super.setArCrgwoArItems(inCrgwoItems);
		}
	}

	@Override
	public void onArchive(HibernatingEntity inEntity) {
		// The parent's archive handling runs before the event copy. The given entity must be
		// Serviceable for the history lookup. Each history event becomes a new ArchiveEvent that
		// is saved.
		super.onArchive(inEntity);
		ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
		List events = servicesMgr.getEventHistory((Serviceable) inEntity);
		for (Object eventObject : events) {
			Event event = (Event) eventObject;
			EventEnum.getEnum(event.getEventTypeId());
			ArchiveEvent archiveEvent = new ArchiveEvent();
			archiveEvent.copyFrom(event);
			HibernateApi.getInstance().save(archiveEvent);
		}
	}
}
