package com.talbero.orders.business.api;

import com.talbero.argo.business.api.IArgoEquipmentOrderManager;
import com.talbero.argo.business.api.Serviceable;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.ReeferRqmnts;
import com.talbero.inventory.business.units.Routing;
import com.talbero.inventory.business.units.Unit;
import com.talbero.orders.business.eqorders.Booking;
import com.talbero.orders.business.eqorders.EquipmentOrder;
import com.talbero.orders.business.eqorders.EquipmentOrderItem;
import com.talbero.orders.business.eqorders.RailOrder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface EquipmentOrderManager extends IArgoEquipmentOrderManager {

	public void updateEqo(final Serializable eqoGkey,
						  final FieldChanges fieldChanges,
						  final EquipmentOrderSubTypeEnum type) throws BizViolation;

	/**
	 * Splits out a new booking for the given suffix, destination line, destination visit and
	 * equipment gkeys; the overload without recurring leaves that choice to the implementation.
	 */
	public Booking splitBooking(Serializable gkey,
								String suffix,
								Serializable lineDestGkey,
								Serializable cvDestGkey,
								Serializable[] eqbsGkeys,
								Boolean recurring) throws BizViolation;
	public Booking splitBooking(Serializable gkey,
								String suffix,
								Serializable lineDestGkey,
								Serializable cvDestGkey,
								Serializable[] eqbsGkeys) throws BizViolation;

    void recordService(EventEnum serviceType, Serviceable target) throws BizViolation;

    /**
	 *
 	 * @param unit	Unit whose details are to be updated
	 * @param fieldChanges	new details to be copied
     * @throws BizViolation If field changes include details not realted to order item details or to routing or to reefer
     */
	void updatePreadvisedUnitDetails(final Unit unit, final FieldChanges fieldChanges) throws BizViolation;

    /**
	 *
 	 * @param unit	Unit whose details are to be updated
	 * @param routing	new routing to be copied
     * @throws BizViolation
     */
	void updatePreadvisedUnitRouting(final Routing routing, final Unit unit)  throws BizViolation;

    /**
	 *
 	 * @param reefer	new reefer details to be copied
	 * @param unit	Unit whose reefer details are to be updated
     * @throws BizViolation
     */
	void updatePreadvisedUnitReeferDetails(final ReeferRqmnts reefer, final Unit unit) throws BizViolation;

	/**
	 * Checks if the unit is in active,yard, or vessel state
	 * @param eqbs - Equipment
	 * @param facility - Facility
	 * @throws BizViolation
	 */
	public void doesActiveReceivedUnitExist(Equipment eqbs,
											Facility facility) throws BizViolation;

	/**
	 * Same check as above, limited to units of the given category.
	 */
	public void doesActiveReceivedUnitExist(Equipment eqbs,
											Facility facility,
											UnitCategoryEnum unitCategory) throws BizViolation;
    /**
     * To increase Tally Value of order item by 1
     * @param eqoi
     */
    public void incrementTally(final EqBaseOrderItem eqoi);

    /**
     * To update the tally from old tally by 1
     */

    public void adjustTally(Equipment eqb, EqBaseOrderItem oldTally);

    /**
     * Same as the overload above, with a line operator also supplied.
     */
    public void adjustTally(Equipment eqb, EqBaseOrderItem oldTally, LineOperator lineop);

     /**
      * Moves the tally from the old order item to the current one.
      */
     public void adjustTally(EqBaseOrderItem old, EqBaseOrderItem current);
	/**
	 * If any Rail Order/Bookings exist and a unit preadvise is issued, then this BizViolation is raised
	 * @param cv
	 * @param eq
	 * @throws BizViolation
	 */
	public void checkVesselStateAndCutoffsForUnit(CarrierVisit cv, Unit eq) throws BizViolation;


	/**
	 * The business violation for ufv while unreserve.  The checks can differ with case to case.
	 * Extensions should override with correct rule for validation.
	 * @param ufvGkeys
	 * @throws BizViolation
	 */
	@Override
	public void validateUfvForUnReserve(Serializable[] ufvGkeys) throws BizViolation;


	/**
	 * Assigns a export booking whose expected quantity exceeds the number of actuals
	 * to the specified unit.
	 * @param booking The Booking whose quantities should be incremented
	 * @param refBooking The order item of the Booking above.
	 * @param unit The unit to be assigned the booking
	 * @throws BizViolation If there is no deliverable quantity on the booking.
	 */
	public void assignExportBookingToUnit(Booking booking, EquipmentOrderItem refBooking, Unit unit) throws BizViolation;

	/**
	 * Basically OK a preadvise for a storage empty unit, ASSUMING that we already
	 * know that no reservation for this equipment matches. Extensions can override this.
	 * @param eqoi The order item the new preadvised ro-ro unit should refer to
	 * @param eqbs The preadvised equipment
	 */
	public void createPreadvisedStorageEmptyUnitForEro(EquipmentOrderItem eqoi, Equipment eqbs) throws BizViolation;

	/**
	 *  Creates a specified set of units for the specified equipment order item.
	 * @param cvGkey carrier visit gkey
	 * @param eqoiGkey equipment order order item Gkey
	 * @param quantity number of units to be generated
	 * @throws BizViolation bizviolations
	 */
	public void generateTbdUnits(Long cvGkey, Long eqoiGkey, Long quantity) throws BizViolation;


	/**
	 * Overloads without a reference tare or OOG and reefer flags pass fewer matching criteria
	 * through to the item search.
	 */
	public EquipmentOrderItem findBookingOrderItem(Booking inBooking, boolean isImport, EquipType inEqType, boolean isHazard) throws BizViolation;

	public EquipmentOrderItem findBookingOrderItem(Booking inBooking, boolean isImport, EquipType inEqType, boolean isHazard, Long referenceTare) throws BizViolation;

	/**
	 * isCreateIfNull is a Boolean, so null is a possible value as well as true and false.
	 */
	public EquipmentOrderItem findEquipmentOrderItem(EquipmentOrder inEqo, boolean isImport, EquipType inEqType, boolean isHazard, Long referenceTare, boolean isOog, boolean isReefer, Boolean isCreateIfNull) throws BizViolation;

	/**
	 * inAllEqoItems supplies the candidate items for the search.
	 */
	public EquipmentOrderItem findEquipmentOrderItem(EquipmentOrder inEqo, boolean isImport, EquipType inEqType, boolean isHazard, Long referenceTare, boolean isOog, boolean isReefer, Boolean isCreateIfNull, Set inAllEqoItems) throws BizViolation;

	/**
	 * isIncrement selects whether the quantity goes up or down.
	 */
	public void updateEqoiQuantity(EquipmentOrderItem inEqoi, boolean isIncrement, Long inTotalDue);

	public void updateEqoiQuantity(EquipmentOrderItem inEqoi, boolean isIncrement, Long inDelivered, Long inReceived);

	/**
	 * The result maps a Long key to the field changes for it.
	 */
	public Map<Long, FieldChanges> rollChangesToUnits(EquipmentOrder eqo, FieldChanges fcs, Serializable policyGkey) throws BizViolation;

	/**
	 * Finds the matching rail order item for the equipment type, hazard flag and temperature
	 * requirement, creating one when isCreateIfNull is true.
	 */
	public EquipmentOrderItem findRailOrderItem(RailOrder inEqbAttachOrder, boolean isCreateIfNull, EquipType inEqType, boolean isHazard, Long inTempReq) throws BizViolation;

	public void assignExportBookingByUfvs(Serializable inOrderKey, Serializable inEqoiGkey, Serializable[] inUfvKeys, boolean inUpdateUnitWithItemValues) throws BizViolation;

	public void assignRailOrderByUfvs(Serializable inOrderKey, Serializable inEqoiGkey, Serializable[] inUfvKeys, boolean inUpdateUnitWithItemValues) throws BizViolation;

	public void reserveEquipmentByUfvs(Serializable inEquipmentOrderKey, Serializable[] inUfvKeys, Serializable inEqoiGkey) throws BizViolation;

	public void decrementTally(Serializable inOrderItemGkey);

	public void emptyReturnCreditTallyForBkg(Equipment inEquipment);

	public void preadviseEquipment(Serializable inEquipmentOrderKey, Serializable inUfv, Serializable inEqoiGkey) throws BizViolation;

	public void assignEROByUfvs(Serializable inOrderKey, Serializable[] inUfvKeys, Serializable inEqoiGkey) throws BizViolation;

	public BizResponse preadviseExportFromBarge(Serializable inUfvGkey, Serializable inEqoGkey, Serializable inEqoiGkey, UnitCategoryEnum inCategory) throws BizViolation;

	public List getEqOrderItemsQtyNotMet(Long inOrdergkey);

}
