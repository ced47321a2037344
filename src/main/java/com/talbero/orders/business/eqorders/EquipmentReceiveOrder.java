package com.talbero.orders.business.eqorders;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EquipmentOrderSubTypeEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.atoms.FreightKindEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.EquipType;
import com.talbero.argo.business.reference.Equipment;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.security.BizFieldList;
import com.talbero.argo.business.security.ISecurable;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IArchiveable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.inventory.InventoryField;
import com.talbero.inventory.business.api.UnitFinder;
import com.talbero.inventory.business.units.EqBaseOrderItem;
import com.talbero.inventory.business.units.Unit;
import com.talbero.inventory.business.units.UnitEquipment;
import com.talbero.orders.OrdersField;
import com.talbero.orders.OrdersPropertyKeys;
import com.talbero.orders.business.api.EquipmentOrderManager;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class EquipmentReceiveOrder extends EquipmentReceiveOrderHbr implements ISecurable, IArchiveable	{


	// ==========================================
    //Business Methods
    // ==========================================

	@Override
	public void preProcessInsert(FieldChanges inOutMoreChanges) {
		super.preProcessInsert(inOutMoreChanges);
		// An inserted ERO without a freight kind starts with an empty equipment status.
		if (getEqoEqStatus() == null) {
			setSelfAndFieldChange(OrdersField.EQO_EQ_STATUS, FreightKindEnum.MTY, inOutMoreChanges);
		}
	}

	@Override
	public String getHumanReadableKey() {
		return "ERO- " + getEqboNbr();
	}

    public Serializable getEqoEqoiEquipRcvOrdTableKey() {
        return getEqoEqoiTableKey();
    }


    /**
     * Returns null for a null order or one of another subtype, instead of failing on the cast.
     */
    public static EquipmentReceiveOrder resolveEroFromEqo(EquipmentOrder inEqo){
        EquipmentReceiveOrder ero=null;
        if(inEqo!=null &&
                EquipmentOrderSubTypeEnum.ERO.equals(inEqo.getEqboSubType())){
            ero=(EquipmentReceiveOrder)HibernateApi.getInstance().downcast(inEqo,EquipmentReceiveOrder.class);
        }
        return ero;
    }

	@Override
	protected void validateUniqueness(FieldChanges inChanges) throws BizViolation {
		super.validateUniqueness(inChanges);

        // Another ERO with the same number, line and complex is a duplicate
        DomainQuery dq = QueryUtils.createDomainQuery("EquipmentReceiveOrder")
				.addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, getEqboNbr()))
				.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, getEqoLine().getBzuGkey()))
				.addDqPredicate(PredicateFactory.eq(OrdersField.EQO_COMPLEX, getEqoComplex().getCpxGkey()));
		// A saved order is left out of its own duplicate check; a new one has no key yet, so
		// nothing is excluded.
		Object pkValue = getPrimaryKey();
		if (pkValue != null) {
			dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(pkValue)));
		}

		// Uniqueness here covers number, line and complex, while findEroByUniquenessCriteria
		// matches on number and line only.
		if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
			throw BizViolation.create(OrdersPropertyKeys.DUPLICATE_ERO, null, getEqboNbr(), getEqoLine().getBzuId());
		}
    }

    /**
     * Find an ERO by order number and line.
     * Will create an ERO if none was found.
     */
    public static EquipmentReceiveOrder findOrCreateEquipmentReceiveOrder(String inEqoNbr, ScopedBizUnit inLine, FreightKindEnum inFreightKind) throws BizViolation {
        return findOrCreateEquipmentReceiveOrder(inEqoNbr, inLine, inFreightKind, null);
    }

    public static EquipmentReceiveOrder findOrCreateEquipmentReceiveOrder(String inEqoNbr, ScopedBizUnit inLine, FreightKindEnum inFreightKind, Long inQty) throws BizViolation {
        return findOrCreateEquipmentReceiveOrder(inEqoNbr, inLine, inFreightKind, inQty, null);
    }

    /**
     * Find an ERO by order number and line.
     * Will create an ERO if none was found.
     */
    public static EquipmentReceiveOrder findOrCreateEquipmentReceiveOrder(String inEqoNbr, ScopedBizUnit inLine, FreightKindEnum inFreightKind, Long inQty, Facility inFacility) throws BizViolation {
        EquipmentReceiveOrder ero;
        // The caught violation is rethrown as is; more than one match for number and line is an
        // error and does not lead to a create.
        try{
            ero = findEroByUniquenessCriteria(inEqoNbr, inLine);
        }catch (BizViolation bv){
            throw bv;
        }
        if (ero == null) {
            // Both branches pass the same value, so a null quantity simply leaves the quantity
            // unset.
            if (inQty != null) {
                ero = EquipmentReceiveOrder.create(inEqoNbr, inLine, inFreightKind, inQty, inFacility);
            }else{
                ero = EquipmentReceiveOrder.create(inEqoNbr, inLine, inFreightKind, null, inFacility);
            }
        }
        return ero;
    }

    public static EquipmentReceiveOrder findEroByUniquenessCriteria(String inEroNbr, ScopedBizUnit inLine) throws BizViolation {
        // Called only for its effect on the line; the result is not used.
        LineOperator.resolveLineOprFromScopedBizUnit(inLine);

        DomainQuery dq = QueryUtils.createDomainQuery("EquipmentReceiveOrder")
                .addDqPredicate(PredicateFactory.eq(InventoryField.EQBO_NBR, inEroNbr))
                .addDqPredicate(PredicateFactory.eq(OrdersField.EQO_LINE, inLine.getBzuGkey()));
        Serializable[] eqboGkey = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
        EquipmentReceiveOrder ero = null;
        // No match leaves the result null, so the caller decides whether to create one.
        if (eqboGkey != null) {
            if (eqboGkey.length == 1) {
                ero = EquipmentReceiveOrder.hydrate(eqboGkey[0]);
            }
            else if (eqboGkey.length > 1) {
                // The number and line do not identify a single order
                throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EXPECTED_UNIQUE_IDENTIFICATION_OF_ORDER, null, inEroNbr);
            }
        }
        return ero;
    }
	  /**
     *  Specifies specific entities and their bizrole to consider when determining access to this Ero order
     *
     * @return the field list
     */
	@Override
	public synchronized BizFieldList getBizFieldList() {
		BizFieldList fieldList = new BizFieldList();
    	fieldList.add(OrdersField.EQO_LINE, BizRoleEnum.LINEOP);
    	fieldList.add(OrdersField.EQO_AGENT, BizRoleEnum.AGENT);
    	return fieldList;       
    }

	/**
     * Creates an Equipment Receive Order with the specified values. <br>
     */
    public static EquipmentReceiveOrder create(String inEqoNbr, ScopedBizUnit inLine, FreightKindEnum inFreightKind) {
        return create(inEqoNbr, inLine, inFreightKind, null);
    }

    /**
     * Creates an Equipment Receive Order with the specified values. <br>
     */
    public static EquipmentReceiveOrder create(String inEqoNbr, ScopedBizUnit inLine, FreightKindEnum inFreightKind, Long inQty) {
        return create(inEqoNbr, inLine, inFreightKind, inQty, null);
    }

    /**
     * Creates an Equipment Receive Order with the specified values. <br>
     */
    public static EquipmentReceiveOrder create(String inEqoNbr, ScopedBizUnit inLine, FreightKindEnum inFreightKind, Long inQty, Facility inFacility) {
        EquipmentReceiveOrder ero = new EquipmentReceiveOrder();
        // The complex comes from the current thread context, not from the arguments.
        ero.setEqoComplex(ContextHelper.getThreadComplex());
        ero.setEqboNbr(inEqoNbr);
        ero.setEqoEqStatus(inFreightKind);
        ero.setEqoLine(inLine);
        ero.setEqboSubType(EquipmentOrderSubTypeEnum.ERO);

        if (inQty != null) {
            ero.setEqoQuantity(inQty);
        }
        if(inFacility!=null) {
            ero.setEqoFacility(inFacility);
        }
        // The order is saved before its create event is recorded.
        HibernateApi.getInstance().saveOrUpdate(ero);
        ero.recordOrderEvent(EventEnum.ERO_CREATE, null, null);
        return ero;
    }

	@Override
	public LogicalEntityEnum getLogicalEntityType() {
		return LogicalEntityEnum.ERO;
	}


	@Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        BizViolation bv = super.validateChanges(inChanges);

        //Dates
        if (inChanges.hasFieldChange(OrdersField.EQO_LATEST_DATE) || inChanges.hasFieldChange(OrdersField.EQO_EARLIEST_DATE)) {
            try {
                validateDates();
            } catch (BizViolation inBizViolation) {
                bv = inBizViolation.appendToChain(bv);
            }
        }
        return bv;
    }

    protected void validateDates() throws BizViolation {
        Date earliestDate = getEqoEarliestDate();
        Date latestDate = getEqoLatestDate();
        // A missing date on either side passes, and equal dates are allowed.
        if (earliestDate != null && latestDate != null && earliestDate.after(latestDate)) {
            throw BizViolation.create(OrdersPropertyKeys.ERRKEY__EQO_EARLIEST_DATE_AFTER_LATEST, null, earliestDate, latestDate);
        }
    }

	
	/**
	 * Removes a set of equipment order items from this ERO. All units on those items are first 
	 * moved to the best-matching remaining item on this ERO.
	 *
	 * @param inItemsToDelete
	 */
	public void removeEroItems(Set<EquipmentOrderItem> inItemsToDelete) {
		EquipmentOrderManager eom = (EquipmentOrderManager)Roastery.getBean("equipmentOrderManager");

		// Loop over each item in the passed-in list of order items
		for (EquipmentOrderItem eqoi: inItemsToDelete) {
		    LOGGER.warn("removeEroItem: removing " + eqoi);
			// Verify that this item belongs to this ERO
			if (!this.equals(eqoi.getEqboiOrder())) {
				// One foreign item stops the loop, but items handled before it have already had
				// their units moved and been removed.
				throw BizFailure.create("item to be deleted, " + eqoi + ", does not belong to this ero, " + this);
			}

			// Find units for this item
			List<Unit> unitsList = (List<Unit>) getUnitFinder().findUnitsForOrderItem(eqoi);

			// iterate over any units for this item, and move them to best available item
			for (Unit unit : unitsList) {
				// find best-matching order item in this order
				EquipmentOrderItem bestMatchingItem = findBestMatchingOrderItem(unit, inItemsToDelete);
				UnitEquipment ue = unit.getUnitPrimaryUe();

				// The tally is adjusted before the unit switches items, so both items' counts must
				// still reflect the unit's current item when adjustTally runs.
				eom.adjustTally(bestMatchingItem, eqoi);
				ue.switchOrderItem(bestMatchingItem);

                LOGGER.warn("removeBookingItem: " + ue.getUeUnit() + " moved from item " + eqoi + " to item " +
                        bestMatchingItem);
			}

			// Flushes the unit moves before the item leaves the order's item set, so the database
			// no longer links units to the item being dropped.
			HibernateApi.getInstance().flush();
			
			// All units, if any, have been moved to other items
			// All item formerly associated with this item has now been moved away. The item can be deleted
			Set items = getEqboOrderItems();
			items.remove(eqoi);
		}
	}

	private static UnitFinder getUnitFinder() {
		return (UnitFinder)Roastery.getBean("unitFinder");
	}

	@Nullable
	private EquipmentOrderItem findBestMatchingOrderItem(Unit inUnit, Set inExcludedItems) {
		// Starts below zero so the first eligible item wins even with a score of zero; later items
		// replace it only on a strictly higher score, so ties keep the earlier item in set order.
		int bestScore = -1;
		EquipmentOrderItem bestItem = null;
		
		Set<EqBaseOrderItem> eqoItems = getEqboOrderItems();

		if (eqoItems == null || eqoItems.isEmpty()) {
			return bestItem;
		}

		// Match on size, iso group, and height, with size weighted highest
		for (EqBaseOrderItem eqboi: eqoItems) {
            EquipmentOrderItem eqoi = EquipmentOrderItem.resolveEqoiFromEqboi(eqboi);
			int score = 0;
			if (inExcludedItems.contains(eqoi)) {
				continue;
			}

			Equipment eq = inUnit.getPrimaryEq();
			if (eq == null) {
				continue;
			}

			EquipType eqType = eq.getEqEquipType();
			if (eqType.getEqtypNominalLength().equals(eqoi.getEqoiEqSize())) {
				// Size outweighs iso group and height together (11 against 5 + 5 = 10), so a size
				// match alone beats an item that matches on the other two.
				score += 11;
			}
			if (eqType.getEqtypIsoGroup().equals(eqoi.getEqoiEqIsoGroup())) {
				score += 5;
			}
			if (eqType.getEqtypNominalHeight().equals(eqoi.getEqoiEqHeight())) {
				score += 5;
			}
			if (score > bestScore) {
				bestScore = score;
				bestItem = eqoi;
			}
		}

		return bestItem;
	}


	@Override
	public String getEqboLovDescription() {
		return "ERO " + getEqoLine().getBzuId();
	}

	public Class getArchiveClass() {
		return ArchiveEquipmentReceiveOrder.class;
	}

	public boolean doArchive() {
		// Whether to archive before purge follows a setting read for the current thread user.
		UserContext userContext = ContextHelper.getThreadUserContext();
    	return ArgoConfig.ARCHIVE_EROS_PRIOR_TO_PURGE.isOn(userContext);
	}
	
	/**
	 * Units can be assigned only when both the unit and this order are empty.
	 */
	protected boolean allowUnitAssign(Unit inUnit) {
		return FreightKindEnum.MTY.equals(inUnit.getUnitFreightKind()) &&
			   FreightKindEnum.MTY.equals(this.getEqoEqStatus());
	}

	public static EquipmentReceiveOrder hydrate(Serializable inEroGkey) {
		return (EquipmentReceiveOrder)HibernateApi.getInstance().load(EquipmentReceiveOrder.class, inEroGkey);
	}
}
