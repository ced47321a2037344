/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.inventory.business.units;

import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IArchiveLifeCycle;

/**
 * Archived copy of an order item: the archived order it belongs to and the key of the live item
 * it was copied from.
 */
public abstract class ArchiveEqBaseOrderItem extends HibernatingEntity implements IArchiveLifeCycle {

    private ArchiveEqBaseOrder arEqboiOrder;
    private Long arEqboiOriginalGkey;

    public ArchiveEqBaseOrder getArEqboiOrder() {
        return arEqboiOrder;
    }

    public void setArEqboiOrder(ArchiveEqBaseOrder inArEqboiOrder) {
        arEqboiOrder = inArEqboiOrder;
    }

    public Long getArEqboiOriginalGkey() {
        return arEqboiOriginalGkey;
    }

    public void setArEqboiOriginalGkey(Long inArEqboiOriginalGkey) {
        arEqboiOriginalGkey = inArEqboiOriginalGkey;
    }

    /**
     * Nothing to add at this level; the archived item's own class adds its steps.
     */
    public void onArchive(HibernatingEntity inEntity) {
    }
}
