/*
 * Archive copy of a cargo service order, filled while a database purge job moves live data into
 * archive records. The item and address setters turn live children into archive clones that point
 * back to this order. The carrier visit setter keeps only the visit's gkey and id. The party-id
 * getters look up archived addresses by type. onArchive also copies the live order's service event
 * history into archive events.
 */
package com.talbero.orders.business.serviceorders;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.CargoServiceOrderAddressTypeEnum;
import com.talbero.argo.business.atoms.DataSourceEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.services.business.event.ArchiveEvent;
import com.talbero.services.business.event.Event;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class ArchiveCargoServiceOrder extends ArchiveCargoServiceOrderHbr {

    /**
     * Sets the archive property for the child items. During a Database Purge job, live items are cloned
     * into their archive counterparts.
     * <p/>
     *
     * @param inCrgsoItems Set of Archive-Object-types
     */
    public void setArCrgsoItems(Set inCrgsoItems) {
        // A null set is ignored and the stored set stays as it was. Outside a purge job, a
        // non-null set is passed on unchanged.
        if (inCrgsoItems != null) {
            DataSourceEnum src = ContextHelper.getThreadDataSource();
            if (DataSourceEnum.PURGE_JOB.equals(src)) {
                // Only the first element is checked, so a set is converted only when it starts
                // with a live item. A set that already holds archive items is stored as given.
                if ( ! inCrgsoItems.isEmpty() && inCrgsoItems.iterator().next() instanceof CargoServiceOrderItem) {
                    Set<ArchiveCargoServiceOrderItem> newList = new HashSet<ArchiveCargoServiceOrderItem>(  );
                    for (Object inCrgsoItem : inCrgsoItems) {
                        CargoServiceOrderItem item = (CargoServiceOrderItem) inCrgsoItem;
                        try {
                            ArchiveCargoServiceOrderItem entity = (ArchiveCargoServiceOrderItem) ArgoDatabasePurgeBean.cloneArchiveObject(item);
                            // Each clone gets this order as its parent, so the archived items stay
                            // attached to the archived order.
                            entity.setArCrgsoiCargoServiceOrder(this);
                            newList.add(entity);
                        } catch (Exception e) {
                            // A failed clone is logged and rethrown unchecked. This stops the
                            // setter before any set is stored, so no partial list is kept.
                            LOGGER.error(e);
                            throw new RuntimeException(e);
                        }
                    }
                    inCrgsoItems = newList;
                } else if (inCrgsoItems.isEmpty()) {
                    // An empty set is replaced with a new empty archive set.
                    inCrgsoItems = new HashSet<ArchiveCargoServiceOrderItem>(0);
                }
            }
            super.setArCrgsoArItems(inCrgsoItems);
        }


    }


    /**
     * Sets the archive property for the child addresses. During a Database Purge job, live addresses are cloned
     * into their archive counterparts.
     * <p/>
     *
     * @param inCrgsoAddresses Set of Archive-Object-types
     */
    public void setArCrgsoAddresses(Set inCrgsoAddresses) {
        // Follows the same rules as setArCrgsoItems, applied to addresses: null is ignored, live
        // addresses are cloned only during a purge job, and a clone failure aborts the call.
        if (inCrgsoAddresses != null) {
            DataSourceEnum src = ContextHelper.getThreadDataSource();
            if (DataSourceEnum.PURGE_JOB.equals(src)) {
                if ( ! inCrgsoAddresses.isEmpty() && inCrgsoAddresses.iterator().next() instanceof CargoServiceOrderAddress) {
                    Set<ArchiveCargoServiceOrderAddress> newList = new HashSet<ArchiveCargoServiceOrderAddress>(  );
                    for (Object inCrgsoAddress : inCrgsoAddresses) {
                        CargoServiceOrderAddress address = (CargoServiceOrderAddress) inCrgsoAddress;
                        try {
                            ArchiveCargoServiceOrderAddress entity = (ArchiveCargoServiceOrderAddress) ArgoDatabasePurgeBean.cloneArchiveObject(address);
                            entity.setArCrgsoaddrCargoServiceOrder(this);
                            newList.add(entity);
                        } catch (Exception e) {
                            LOGGER.error(e);
                            throw new RuntimeException(e);
                        }
                    }
                    inCrgsoAddresses = newList;
                } else if (inCrgsoAddresses.isEmpty()) {
                    inCrgsoAddresses = new HashSet<ArchiveCargoServiceOrderAddress>(0);
                }
            }
            super.setArCrgsoArAddresses(inCrgsoAddresses);
        }


    }

    /**
     * Method to store the Carrier Visit gkey and Id while archiving
     *
     * @param inCarrierVisit the carrier visit, ignored if null
     */
    public void setArCrgsoCv(CarrierVisit inCarrierVisit) {
        // A null visit leaves any stored gkey and id unchanged.
        if (inCarrierVisit != null) {
            setArCrgsoCvGkey(inCarrierVisit.getCvGkey());
            setArCrgsoCvId(inCarrierVisit.getCvId());
        }

    }

    @Nullable
    public String getArCrgsoNotifyToPartyId() {
        // Queries the archived address of this type that belongs to this order's gkey. It returns
        // that address's business unit id, or null when no such address exists.
        ArchiveCargoServiceOrderAddress arCrgsoaddr = ArchiveCargoServiceOrderAddress.findArchiveCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum.NOTIFY_PARTY, this);
        return arCrgsoaddr != null ? arCrgsoaddr.getArCrgsoaddrBzuId() : null;
    }

    /**
     * Returns the DeliverToPartyId
     *
     * @return DeliverToPartyId
     */
    @Nullable
    public String getArCrgsoDeliveryToPartyId() {
        ArchiveCargoServiceOrderAddress arCrgsoaddr = ArchiveCargoServiceOrderAddress.findArchiveCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum.DELIVERY_TO, this);
        return arCrgsoaddr != null ? arCrgsoaddr.getArCrgsoaddrBzuId() : null;
    }

    /**
     * Returns the ForwardingAgentId
     *
     * @return ForwardingAgentId
     */
    @Nullable
    public String getArCrgsoForwardingAgentId() {
        ArchiveCargoServiceOrderAddress arCrgsoaddr = ArchiveCargoServiceOrderAddress.findArchiveCargoServiceOrderAddress(CargoServiceOrderAddressTypeEnum.FORWARDING_AGENT, this);
        return arCrgsoaddr != null ? arCrgsoaddr.getArCrgsoaddrBzuId() : null;
    }

    @Override
    public void onArchive(HibernatingEntity inEntity) {
        // Superclass archiving runs first. After that, each event in the live entity's history is
        // copied into a new ArchiveEvent and saved.
        super.onArchive(inEntity);
        //--- archive Service Events
        ServicesManager servicesMgr = (ServicesManager) Roastery.getBean("servicesManager");
        // inEntity must implement Serviceable, or the cast fails before any event is copied.
        List events = servicesMgr.getEventHistory((Serviceable) inEntity);
        for (Object eventObj : events) {
            Event event = (Event) eventObj;
            EventEnum.getEnum(event.getEventTypeId());
            ArchiveEvent archiveEvent = new ArchiveEvent();
            archiveEvent.copyFrom(event);
            HibernateApi.getInstance().save(archiveEvent);
        }
    }

    /**
     * Used by both child setters to log a clone failure before rethrowing it.
     */
    private static final Logger LOGGER = Logger.getLogger(ArchiveCargoServiceOrder.class);

}
