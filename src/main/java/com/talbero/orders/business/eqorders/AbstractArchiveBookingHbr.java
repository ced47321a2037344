/*
 * Holds the booking fields of an archived equipment order as plain properties on top of
 * ArchiveEquipmentOrder. Every getter and setter reads or writes its field directly, with no
 * checks. Special stows are kept only as id strings and hazards as an ArchiveHazards value, unlike
 * AbstractBookingHbr, which holds entity references. All setters here are public, so code outside
 * the class can fill an archive record field by field.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.inventory.business.imdg.ArchiveHazards;
import com.talbero.orders.business.atoms.ShippingModeEnum;

import java.io.Serializable;

/*
*
* This source file is the EQUIPMENT Archive Booking Entity.
*
*/

public abstract class AbstractArchiveBookingHbr extends ArchiveEquipmentOrder
	implements Serializable
{

    /**
     * The flags use Boolean wrappers rather than primitives, so each one can be null when it was
     * never set.
     */
    private Boolean				arEqoOod;
    private Boolean				arEqoOverrideCutoff;
    private Boolean				arEqoOverrideCutoffForRail;
    private Boolean				arEqoHoldPartials;
    private String				arEqoStowBlock;
    private ShippingModeEnum	arEqoShippingMode;
    /**
     * Holds the id of a special stow rather than the entity.
     * AbstractArchiveBooking.setArEqoSpecialStow fills it from SpecialStow.getStwId.
     */
    private String				arEqoSpecialStowId;
    private String				arEqoSpecialStowId2;
    private String				arEqoSpecialStowId3;
    private DrayStatusEnum		arEqoDrayOff;
    private String				arEqoMilitaryTcn;
    private String				arEqoEmptyPickupLocation;
    private String				arEqoStuffingLocation;
    private String				arEqoFullReturnLocation;
    private UnitCategoryEnum	arEqoCategory;
    /**
     * Archive copy of the hazards. It is set either directly or through
     * AbstractArchiveBooking.setArEqoHazards, which first clones a live Hazards with
     * ArgoDatabasePurgeBean.cloneArchiveObject.
     */
    private ArchiveHazards arEqoArHazards;

	/**
	 * Archive Equipment Order OOD
	 */
	public Boolean getArEqoOod() {
		return arEqoOod;
	}

	public void setArEqoOod(Boolean inOod) {
		arEqoOod = inOod;
	}

	/**
	 * Archive Equipment Order OverrideCutoff
	 */
	public Boolean getArEqoOverrideCutoff() {
		return arEqoOverrideCutoff;
	}

	public void setArEqoOverrideCutoff(Boolean inOverrideCutoff) {
		arEqoOverrideCutoff = inOverrideCutoff;
	}

	/**
	 * Archive Equipment Order OverrideCutoffForRail
	 */
	public Boolean getArEqoOverrideCutoffForRail() {
		return arEqoOverrideCutoffForRail;
	}

	public void setArEqoOverrideCutoffForRail(Boolean inOverrideCutoffForRail) {
		arEqoOverrideCutoffForRail = inOverrideCutoffForRail;
	}

	/**
	 * Archive Equipment Order Hold Partials
	 */
	public Boolean getArEqoHoldPartials() {
		return arEqoHoldPartials;
	}

	public void setArEqoHoldPartials(Boolean inHoldPartials) {
		arEqoHoldPartials = inHoldPartials;
	}

	/**
	 * Archive Equipment Order Stow Block
	 */
	public String getArEqoStowBlock() {
		return arEqoStowBlock;
	}

	public void setArEqoStowBlock(String inStowBlock) {
		arEqoStowBlock = inStowBlock;
	}

	/**
	 * Archive Equipment Order Shipping Mode
	 */
	public ShippingModeEnum getArEqoShippingMode() {
		return arEqoShippingMode;
	}

	public void setArEqoShippingMode(ShippingModeEnum inShippingMode) {
		arEqoShippingMode = inShippingMode;
	}

	/**
	 * Archive Equipment Order Special Stow
	 */
	public String getArEqoSpecialStowId() {
		return arEqoSpecialStowId;
	}

	/**
	 * Accepts any string, including null, and does not look up whether the id exists. The
	 * SpecialStow overload in the subclass skips null instead of clearing the field.
	 */
	public void setArEqoSpecialStowId(String inSpecialStowId) {
		arEqoSpecialStowId = inSpecialStowId;
	}

	/**
	 * Archive Equipment Order Special Stow2
	 */
	public String getArEqoSpecialStowId2() {
		return arEqoSpecialStowId2;
	}

	public void setArEqoSpecialStowId2(String inSpecialStowId2) {
		arEqoSpecialStowId2  = inSpecialStowId2;
	}

	/**
	 * Archive Equipment Order Special Stow3
	 */
	public String getArEqoSpecialStowId3() {
		return arEqoSpecialStowId3;
	}

	public void setArEqoSpecialStowId3(String inSpecialStowId3) {
		arEqoSpecialStowId3 = inSpecialStowId3;
	}

	/**
	 * Archive Equipment Order Dray Off
	 */
	public DrayStatusEnum getArEqoDrayOff() {
		return arEqoDrayOff;
	}

	public void setArEqoDrayOff(DrayStatusEnum inDrayOff) {
		arEqoDrayOff = inDrayOff;
	}

	/**
	 * Archive Equipment Order Military TCN
	 */
	public String getArEqoMilitaryTcn() {
		return arEqoMilitaryTcn;
	}

	public void setArEqoMilitaryTcn(String inMilitaryTcn) {
		arEqoMilitaryTcn = inMilitaryTcn;
	}

	/**
	 * Archive Equipment Order Empty pick up location
	 */
	public String getArEqoEmptyPickupLocation() {
		return arEqoEmptyPickupLocation;
	}

	public void setArEqoEmptyPickupLocation(String inEmptyPickupLocation) {
		arEqoEmptyPickupLocation = inEmptyPickupLocation;
	}

	/**
	 * Archive Equipment Order StuffingLocation
	 */
	public String getArEqoStuffingLocation() {
		return arEqoStuffingLocation;
	}

	public void setArEqoStuffingLocation(String inStuffingLocation) {
		arEqoStuffingLocation = inStuffingLocation;
	}

	/**
	 * Archive Equipment Order Full Return Location
	 */
	public String getArEqoFullReturnLocation() {
		return arEqoFullReturnLocation;
	}

	public void setArEqoFullReturnLocation(String inFullReturnLocation) {
		arEqoFullReturnLocation = inFullReturnLocation;
	}

	/**
	 * Archive Equipment Order Category.
	 */
	public UnitCategoryEnum getArEqoCategory() {
		return arEqoCategory;
	}

	/**
	 * Stores null as given. Unlike AbstractBooking.getEqoCategory, the getter here does not fall
	 * back to EXPORT when the value is null.
	 */
	public void setArEqoCategory(UnitCategoryEnum category) {
		this.arEqoCategory = category;
	}

	/**
	 * Archive Hazards object
	 */
	public ArchiveHazards getArEqoArHazards() {
		return arEqoArHazards;
	}

	/**
	 * Unlike the subclass's Hazards overload, passing null here clears the stored archive hazards.
	 */
	public void setArEqoArHazards(ArchiveHazards inArHazards) {
		this.arEqoArHazards = inArHazards;
	}
}
