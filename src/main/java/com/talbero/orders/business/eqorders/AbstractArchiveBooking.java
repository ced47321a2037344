/*
 * Converts live booking references into the form the archive booking stores. Each special stow is
 * reduced to its id, and hazards are replaced by an archive copy before being passed to the
 * inherited setters. A null argument never clears the stored value, so an archived field keeps
 * whatever it held before.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.ArgoDatabasePurgeBean;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.inventory.business.imdg.ArchiveHazards;
import com.talbero.inventory.business.imdg.Hazards;

public class AbstractArchiveBooking extends AbstractArchiveBookingHbr {

	public AbstractArchiveBooking() {
        super();
	}
	
    /**
     * Stores only the stow id, so the archive holds no reference to the SpecialStow entity itself.
     */
    public void setArEqoSpecialStow(SpecialStow inEqoSpecialStow)
    {
        if (inEqoSpecialStow != null)
            super.setArEqoSpecialStowId(inEqoSpecialStow.getStwId());
    }
    
    public void setArEqoSpecialStow2(SpecialStow inEqoSpecialStow2)
    {
        if (inEqoSpecialStow2 != null)
            super.setArEqoSpecialStowId2(inEqoSpecialStow2.getStwId());
    }

    public void setArEqoSpecialStow3(SpecialStow inEqoSpecialStow3)
    {
        if (inEqoSpecialStow3 != null)
            super.setArEqoSpecialStowId3(inEqoSpecialStow3.getStwId());
    }
    
    /**
     * Uses {@link ArgoDatabasePurgeBean#cloneArchiveObject(Object)} to store an archive copy if the passed
     * argument is not null; otherwise leaves the ArHazards unchanged.
     *
     * @param inEqoHazards hazards entity
     */
    public void setArEqoHazards(Hazards inEqoHazards) {
        if (inEqoHazards != null) {
            ArchiveHazards hazards = (ArchiveHazards) ArgoDatabasePurgeBean.cloneArchiveObject(inEqoHazards);
            super.setArEqoArHazards(hazards);
        }
    }

}
