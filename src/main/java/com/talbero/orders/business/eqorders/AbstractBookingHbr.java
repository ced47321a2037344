/*
 * Holds the booking state of a live equipment order on top of EquipmentOrder: flags, stow and
 * location strings, shipping mode, dray status, category, hazards, and up to three special stows
 * held as entity references. Getters are public and setters are protected, so only subclasses and
 * same-package code can change the values. AbstractBooking builds on these fields, for example by
 * reading a null category as EXPORT and by deriving its hazard checks from eqoHazards.
 */
package com.talbero.orders.business.eqorders;

import com.talbero.argo.business.atoms.DrayStatusEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.reference.SpecialStow;
import com.talbero.inventory.business.imdg.Hazards;
import com.talbero.orders.business.atoms.ShippingModeEnum;

import java.io.Serializable;

/*
 *
 * This source file is the EQUIPMENT Booking Entity.
 *
 */

public abstract class AbstractBookingHbr extends EquipmentOrder
		implements Serializable {

	private Boolean eqoOod;
	private Boolean eqoOverrideCutoff;
    private Boolean eqoOverrideCutoffForRail;
	private Boolean eqoHoldPartials;
	private String eqoStowBlock;
	private ShippingModeEnum eqoShippingMode;
	private DrayStatusEnum eqoDrayOff;
    private String eqoMilitaryTcn;
	private String eqoEmptyPickupLocation;
	private String eqoStuffingLocation;
	private String eqoFullReturnLocation;
	/**
	 * May hold null, which AbstractBooking.getEqoCategory reads as EXPORT.
	 * AbstractBooking.setFieldValue writes null when EXPORT is chosen and ignores values other
	 * than EXPORT and DOMESTIC.
	 */
	private UnitCategoryEnum eqoCategory;
	/**
	 * Null means the booking has no hazards. AbstractBooking.isHazardous also treats a Hazards
	 * with an empty or null item list as not hazardous.
	 */
	private Hazards eqoHazards;

    /**
     * Held as entity references, whereas the archive booking keeps only their ids.
     */
    private SpecialStow eqoSpecialStow;
    private SpecialStow  eqoSpecialStow2;
    private SpecialStow  eqoSpecialStow3;

	/**
	 * Equipment Order OOD
	 */
	public Boolean getEqoOod() {
		return eqoOod;
	}

	protected void setEqoOod(Boolean inOod) {
		eqoOod = inOod;
	}

	/**
	 * Equipment Order OverrideCutoff
	 */
	public Boolean getEqoOverrideCutoff() {
		return eqoOverrideCutoff;
	}

	protected void setEqoOverrideCutoff(Boolean inOverrideCutoff) {
		eqoOverrideCutoff = inOverrideCutoff;
	}

	/**
	 * Equipment Order OverrideCutoffForRail
	 */
	public Boolean getEqoOverrideCutoffForRail() {
		return eqoOverrideCutoffForRail;
	}

	protected void setEqoOverrideCutoffForRail(Boolean inOverrideCutoffForRail) {
		eqoOverrideCutoffForRail = inOverrideCutoffForRail;
	}

	/**
	 * Equipment Order Hold Partials
	 */
	public Boolean getEqoHoldPartials() {
		return eqoHoldPartials;
	}

	protected void setEqoHoldPartials(Boolean inHoldPartials) {
		eqoHoldPartials = inHoldPartials;
	}

	/**
	 * Equipment Order Stow Block
	 */
	public String getEqoStowBlock() {
		return eqoStowBlock;
	}

	protected void setEqoStowBlock(String inStowBlock) {
		eqoStowBlock = inStowBlock;
	}

	/**
	 * Equipment Order Shipping Mode
	 */
	public ShippingModeEnum getEqoShippingMode() {
		return eqoShippingMode;
	}

	protected void setEqoShippingMode(ShippingModeEnum inShippingMode) {
		eqoShippingMode = inShippingMode;
	}

	/**
	 * Equipment Order Dray Off
	 */
	public DrayStatusEnum getEqoDrayOff() {
		return eqoDrayOff;
	}

	protected void setEqoDrayOff(DrayStatusEnum inDrayOff) {
		eqoDrayOff = inDrayOff;
	}

	/**
	 * Equipment Order Military TCN
	 */
	public String getEqoMilitaryTcn() {
		return eqoMilitaryTcn;
	}

	protected void setEqoMilitaryTcn(String inMilitaryTcn) {
		eqoMilitaryTcn = inMilitaryTcn;
	}

	/**
	 * Equipment Order Empty Pickup Location
	 */
	public String getEqoEmptyPickupLocation() {
		return eqoEmptyPickupLocation;
	}

	protected void setEqoEmptyPickupLocation(String inEmptyPickupLocation) {
		eqoEmptyPickupLocation = inEmptyPickupLocation;
	}

	/**
	 * Equipment Order Stuffing Location
	 */
	public String getEqoStuffingLocation() {
		return eqoStuffingLocation;
	}

	protected void setEqoStuffingLocation(String inStuffingLocation) {
		eqoStuffingLocation = inStuffingLocation;
	}

	/**
	 * Equipment Order Full Return Location
	 */
	public String getEqoFullReturnLocation() {
		return eqoFullReturnLocation;
	}

	protected void setEqoFullReturnLocation(String inFullReturnLocation) {
		eqoFullReturnLocation = inFullReturnLocation;
	}

	/**
	 * Equipment Order Category.
	 */
	public UnitCategoryEnum getEqoCategory() {
		return eqoCategory;
	}

	/**
	 * Performs no validation. AbstractBooking's constructor calls this with EXPORT, so a newly
	 * created booking starts with a category set.
	 */
	protected void setEqoCategory(UnitCategoryEnum category) {
		this.eqoCategory = category;
	}

	/**
	 * Hazards object.
	 */
	public Hazards getEqoHazards() {
		return eqoHazards;
	}

	/**
	 * Replaces the reference outright. Passing null removes the hazards that hasHazard,
	 * isHazardous and getHazardVaoConsolidated in AbstractBooking read.
	 */
	protected void setEqoHazards(Hazards inHazards) {
		this.eqoHazards = inHazards;
	}

	/**
	 * SpecialStow
	 */
    public SpecialStow getEqoSpecialStow() {
        return eqoSpecialStow;
    }

    protected void setEqoSpecialStow(SpecialStow inEqoSpecialStow) {
        this.eqoSpecialStow = inEqoSpecialStow;
    }

    /**
     * SpecialStow2
     */
    public SpecialStow getEqoSpecialStow2()
    {
        return eqoSpecialStow2;
    }

    protected void setEqoSpecialStow2(SpecialStow inEqoSpecialStow2)
    {
        this.eqoSpecialStow2 = inEqoSpecialStow2;
    }

    /**
     * SpecialStow3
     */
    public SpecialStow getEqoSpecialStow3()
    {
        return eqoSpecialStow3;
    }

    protected void setEqoSpecialStow3(SpecialStow inEqoSpecialStow3)
    {
        this.eqoSpecialStow3 = inEqoSpecialStow3;
    }

}
